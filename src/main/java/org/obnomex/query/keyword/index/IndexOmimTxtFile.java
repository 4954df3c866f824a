package org.obnomex.query.keyword.index;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexWriter;
import org.apache.oro.text.perl.Perl5Util;
import org.obnomex.util.logging.PdbLogger;

/**
 * Class with static methods to create an index against the Omim.txt
 * file. Call createIndex(String indexPath, InputStream zi) with the appropriate
 * index path for the version of Omim.txt file.
 */
public class IndexOmimTxtFile
{
  /**
   * Creates an indexPath named "omimIndex"
   * @param args no arguments.
   */
  public static void main(String[] args)
  {
    createIndex("omimIndex");
  }

  /**
   * Do not call this method; it always throws. Call
   * createIndex(String indexPath, InputStream zi) with an
   * InputStream created with UncompressInputStream(new FileInputStream("Omim.txt.Z")).
   * @param indexPath The directory name to create the index.
   */
  public static void createIndex(String indexPath)
  {
    throw new RuntimeException("You should be using createIndex(String indexPath, InputStream zi)!!!");
  }

  /**
   * Create the index for the Omim.txt file.
   * @see UncompressInputStream
   * @param indexPath The directory name to create the index.
   * @param zi InputStream... created with <code>UncompressInputStream(new FileInputStream("Omim.txt.Z"))</code>.
   */
  public static void createIndex(String indexPath, InputStream zi)
  {
    LineNumberReader lnr = null;
    IndexWriter writer = null;

    try
    {

      String line = "";
      String discard = "";
      String omimNumber = "";
      StringBuffer recordBuf = new StringBuffer();
      String record = "";
      Perl5Util util = new Perl5Util();
      // The true flag creates a new index at indexPath, replacing any index there.
      writer = new IndexWriter(indexPath, new StandardAnalyzer(), true);
      // first open Omim.txt up and create an index.
      lnr = new LineNumberReader(new InputStreamReader(zi));
      int count = 0;
      while ((line = lnr.readLine()) != null)
      {
        // if we have reached a new entry. a record in omim is marked
        // *RECORD*.  If we are we create a Document for the old record. All before this
        // point is the header data. If we are at a new record, we will skip two
        // readLines to get at the OMIM Number.
        if (line.equals("*RECORD*"))
        {
          if (!omimNumber.equals(""))
          {
            // create and add the Document with the old record data.
            writer.addDocument(OmimFileDocument.Document(omimNumber, recordBuf.toString()));

          }

          // The line after *RECORD* is the field marker and the next holds the OMIM number, so two
          // reads are needed.
          discard = lnr.readLine();
          omimNumber = lnr.readLine();
          // create the new recordbuf to be added above in the Document creation.
          recordBuf = new StringBuffer();
          record = "";
          count = 0;
          continue;
        }
        else if (line.startsWith("*FIELD* TX"))
        {
          // we are at a field segment.  Look for the description.
          do
          {  
            // mark takes a read-ahead limit in characters, not a position; passing the line number
            // sets a small limit that a long line can exceed, making reset fail.
            lnr.mark(lnr.getLineNumber());
            line = lnr.readLine();

            // if we have found the description of the record, skip the following
            // line and add all lines containing a lowercase letter.
            if (line.startsWith("DESCRIPTION"))
            {
              lnr.mark(lnr.getLineNumber());
              line = lnr.readLine();
              // Two reads skip the blank line after the DESCRIPTION heading and land on the first
              // text line.
              line = lnr.readLine();
              if (!line.startsWith("*FIELD"))
              {
                // Description text ends at the first line with no lowercase letter, such as a
                // blank line or an upper-case heading.
                while (util.match("/[a-z]/", line))
                {                
                  recordBuf.append(line);
                  line = lnr.readLine();
                  lnr.mark(lnr.getLineNumber());
                }
              }
              // Returns to the last mark so the line that ended the description is read again by
              // the outer do-while.
              lnr.reset();
            }
            // loop through until we hit another field.
          }
          while (!line.startsWith("*FIELD"));
          // we are at a "*FIELD*..." line.
          lnr.reset();
           
        }
        // check to see if we have a line that starts with *FIELD* TI, SA, or CS.
        if (line.startsWith("*FIELD* TI") || line.startsWith("*FIELD* SA") || line.startsWith("*FIELD* CS"))
        { 
          do
          {
            lnr.mark(lnr.getLineNumber());
            line = lnr.readLine();
            
            // readLine returns null at end of input, so a field with no following "*FIELD" line
            // ends in a NullPointerException caught below.
            if (!line.startsWith("*FIELD"))
              recordBuf.append(line);
          }
          while (!line.startsWith("*FIELD"));
          lnr.reset();

        }
      }

      // add the last record, which is not followed by another *RECORD* line.
      if (omimNumber != null && !omimNumber.equals(""))
      {
        writer.addDocument(OmimFileDocument.Document(omimNumber, recordBuf.toString()));
      }

      lnr.close();
      lnr = null;
      writer.optimize();
      writer.close();
      writer = null;
    }
    catch (Exception e)
    {
      // Any failure is logged, resources are closed, and the failure is rethrown to the caller.
      PdbLogger.ignoringError(e);
      if (writer!= null)
      {
        try
        {
          writer.close();
        }
        catch (IOException e1)
        {
          PdbLogger.ignoringError(e1);
        }
      }
      if (lnr != null)
      {
        try
        {
          lnr.close();
        }
        catch (IOException e1)
        {
          PdbLogger.ignoringError(e1);
        }
      }
      throw new RuntimeException(e);
    
    }
  }
}
