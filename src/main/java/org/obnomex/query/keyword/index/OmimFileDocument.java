package org.obnomex.query.keyword.index;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * Builds the Lucene document for one OMIM record.
 */
public class OmimFileDocument
{

  /** Makes a document for an omimNumber and a block of text.
   *
   * @param omimNumber The Omim record's number.
   * @param omimRecord The Omim record as a String.
   * @return Document of OmimRecord
   */
  public static Document Document(String omimNumber, String omimRecord)
    throws Exception
  {
    // make a new, empty document
    Document doc = new Document();

    try
    {
      // Add the omim number as a stored, tokenized field named "path".
      doc.add(new Field("path", omimNumber, Field.Store.YES, Field.Index.TOKENIZED));
      // Add the omim number as an unstored, tokenized field named "omim_number".
      doc.add(new Field("omim_number", omimNumber, Field.Store.NO, Field.Index.TOKENIZED));
      // Add the record text as an unstored, tokenized field named "omim_record".
      doc.add(new Field("omim_record", omimRecord, Field.Store.NO, Field.Index.TOKENIZED));
    }
    catch (Exception e)
    {
      // Rethrows with the cause's text only; the original stack trace is lost.
      throw new Exception("Problems: " + e.toString());
    }

    // return the document
    return doc;
  }
    
  
}
