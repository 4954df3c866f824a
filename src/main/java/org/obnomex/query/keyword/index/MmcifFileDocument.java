/*
 * Turns one compressed mmCIF file into a Lucene document for keyword search. The path overload
 * opens the file and hands it to the stream overload, which uncompresses the data and stores the
 * data block name from the first line. It then walks the header sections until the atom
 * coordinates begin. For each item or loop whose category is in the category map, the data text
 * goes to the all_mmcif buffer and to one of six named buffers chosen by the map's field name;
 * other sections are skipped up to their "#" line. The buffers become unstored, tokenized fields
 * once parsing stops.
 */
package org.obnomex.query.keyword.index;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.UncompressInputStream;

public class MmcifFileDocument
{
  /**
   * Opens the file at mmCifFile and delegates to the stream overload. If opening fails, the stream
   * is closed if it was open, and null is returned because ans was never set.
   */
  public static Document Document(String mmCifFile, 
  String fileName, 
  Map treeMap)
  {
    FileInputStream is = null;
    Document ans = null;
    try 
    {
      is = new FileInputStream(mmCifFile);
      ans = Document(is,fileName,treeMap);
      is.close();
      is = null;
    }
    catch (Exception e)
    {
      if (is != null)
      {
        try 
        {
          is.close();
        }
        catch (IOException e1)
        {
          PdbLogger.ignoringError(e1);
        }
      }
    }
    return ans;
  }
  
   /** Makes a document for an mmCif File. 
   *
   * @param is A compressed mmcif file stream.
   * @param fileName name for "path"
   * @param treeMap map of category names to the field they are stored in
   * @return Document of mmcif File
   */
  public static Document Document(InputStream is,
  String fileName, 
  Map treeMap)
  {
    // make a new, empty document
    Document doc = new Document();
    // lineBuffer is reused for each data line of a single item. The other buffers collect text
    // across the whole file, and each feeds the index field of the same name.
    StringBuffer lineBuffer = new StringBuffer();
    StringBuffer nameBuffer = new StringBuffer();
    StringBuffer firstBuffer = new StringBuffer();
    StringBuffer secondBuffer = new StringBuffer();
    StringBuffer thirdBuffer = new StringBuffer();
    StringBuffer fourthBuffer = new StringBuffer();
    StringBuffer fifthBuffer = new StringBuffer();
    StringBuffer sixthBuffer = new StringBuffer();
    StringBuffer allmmcifBuffer = new StringBuffer();
    BufferedReader reader = null;
    try
    {
      doc.add(new Field("path", 
      fileName, 
      Field.Store.YES, 
      Field.Index.TOKENIZED));
      UncompressInputStream zi = new UncompressInputStream(is);
      reader = new BufferedReader(new InputStreamReader(zi));
      
      String line = "";
      String discard = "";
      int lineCount = 1;
      String category = "";
      String attribute = "";
      String item = "";
      while ((line = reader.readLine()) != null)
      {
        if (lineCount == 1)
        {
          // The first line is taken as the data block header, so "data_1ABC" gives the stored,
          // untokenized struct_id "1ABC". A first line shorter than five characters throws and
          // ends parsing.
          doc.add(new Field("struct_id", line.substring(5), Field.Store.YES, Field.Index.UN_TOKENIZED));
          allmmcifBuffer.append(line.substring(5));
          ++lineCount;
          continue;
        }
        else if (line.startsWith("#"))
        {
          continue;
        }
        else if (line.startsWith("_atom_site."))
        {
        	// this is the start of the atomic coordinates, no reason to continue.
        	break;
        }
        else if (line.startsWith("loop_") && ((line = reader.readLine()) != null))
        {
          // if the line is the atomic coordinates then no reason to continue.
          if (line.startsWith("_atom_site."))
          {
            break;
          }
          // The line after loop_ is the first item name, split on spaces and dots, so
          // "_entity_poly.type" yields "_entity_poly". Without its underscore and lowercased, that
          // gives the category "entity_poly", matching the lowercase keys that getCategories
          // builds.
          StringTokenizer st = new StringTokenizer(line, " .");
          category = st.nextToken().substring(1).trim().toLowerCase();
          
          if (treeMap.containsKey(category))
          {
            attribute = (String)treeMap.get(category);
            // The remaining item-name lines of the loop header are skipped, so only the data rows
            // that follow reach the buffers, each row kept whole and followed by a space.
            while ((line != null) && (line.startsWith("_")))
            {
              line = reader.readLine();
            }
            while ((line != null) && !((line.startsWith("#"))))
            {
              // load all lines into the all mmcif area.
              allmmcifBuffer.append(line);
              allmmcifBuffer.append(' ');
              if (attribute.equalsIgnoreCase("name"))
              {
                nameBuffer.append(line);
                nameBuffer.append(' ');
              }
              else if (attribute.equalsIgnoreCase("first"))
              {
                firstBuffer.append(line);
                firstBuffer.append(' ');
              }
              else if (attribute.equalsIgnoreCase("second"))
              {
                secondBuffer.append(line);
                secondBuffer.append(' ');
              }
              else if (attribute.equalsIgnoreCase("third"))
              {
                thirdBuffer.append(line);
                thirdBuffer.append(' ');
              }
              else if (attribute.equalsIgnoreCase("fourth"))
              {
                fourthBuffer.append(line);
                fourthBuffer.append(' ');
              }
              else if (attribute.equalsIgnoreCase("fifth"))
              {
                fifthBuffer.append(line);
                fifthBuffer.append(' ');
              }
              else if (attribute.equalsIgnoreCase("sixth"))
              {
                sixthBuffer.append(line);
                sixthBuffer.append(' ');
              }
              line = reader.readLine();
            }
          }
          else
          {
            // Loops whose category is not in the map are read through to their closing "#" line
            // without being indexed.
            while ((line != null) && !((line.startsWith("#"))))
            {
              line = reader.readLine();
            }
          }
          
        }
        // Reached both for a plain item line and after a loop ends. After a loop, line is the "#"
        // line, so this test fails. At end of stream line is null, and the resulting exception
        // ends parsing through the catch below, which still returns the document.
        if (line.startsWith("_"))
        {
          
          StringTokenizer st = new StringTokenizer(line);
          item = st.nextToken();
          st = new StringTokenizer(item, ".");
          // An item such as "_struct.title" is cut at the first dot and stripped of its
          // underscore, giving the category "struct".
          category = st.nextToken().substring(1).trim().toLowerCase();
          if (treeMap.containsKey(category))
          {
            attribute = (String)treeMap.get(category);
            while ((line != null) && !(line.startsWith("#")))
            {
              st = new StringTokenizer(line);
              
              // skip first tokens as they are the item names
              // we are only interested in the data.
              if (st.countTokens() > 1)
              {
                discard = st.nextToken();
              }
              lineBuffer.setLength(0);
              while (st.hasMoreTokens())
              {
                lineBuffer.append(st.nextToken());
                lineBuffer.append(' ');
              }
              allmmcifBuffer.append(lineBuffer);
              
              // Field names other than these six still add their text to all_mmcif, but to no
              // named field.
              if (attribute.equalsIgnoreCase("name"))
              {
                nameBuffer.append(lineBuffer);                
              }
              else if (attribute.equalsIgnoreCase("first"))
              {
                firstBuffer.append(lineBuffer);
              }
              else if (attribute.equalsIgnoreCase("second"))
              {
                secondBuffer.append(lineBuffer);
              }
              else if (attribute.equalsIgnoreCase("third"))
              {
                thirdBuffer.append(lineBuffer);
              }
              else if (attribute.equalsIgnoreCase("fourth"))
              {
                
                fourthBuffer.append(lineBuffer);
                
              }
              else if (attribute.equalsIgnoreCase("fifth"))
              {
                fifthBuffer.append(lineBuffer);
              }
              else if (attribute.equalsIgnoreCase("sixth"))
              {
                sixthBuffer.append(lineBuffer);
              }
              line = reader.readLine();
            }
          }
          else
          {
            while ((line != null) && !(line.startsWith("#")))
            {
              line = reader.readLine();
            }
          }
        }
      }
      reader.close();
      reader = null;
    }
    catch (Exception e)
    {
      if (reader != null)
      {
        try 
        {
          reader.close();
        }
        catch (IOException e1)
        {
          PdbLogger.ignoringError(e1);
        }
      }
      // Errors are logged; parse errors still return the document with whatever text had been
      // read, while read errors, and a missing stream (a fetch that failed), return null.
      PdbLogger.ignoringError(e);
      System.err.println("Problems creating Document: " + e.toString());
      if (e instanceof IOException || is == null)
      {
        return null;
      }
    }
    
    // Every document gets all seven text fields, even empty ones. They are indexed for search but
    // not stored, so only path and struct_id can be read back from a hit.
    doc.add(new Field("all_mmcif", allmmcifBuffer.toString(), Field.Store.NO, Field.Index.TOKENIZED));
    doc.add(new Field("name", nameBuffer.toString(), Field.Store.NO, Field.Index.TOKENIZED));
    doc.add(new Field("first", firstBuffer.toString(), Field.Store.NO, Field.Index.TOKENIZED));
    doc.add(new Field("second", secondBuffer.toString(), Field.Store.NO, Field.Index.TOKENIZED));
    doc.add(new Field("third", thirdBuffer.toString(), Field.Store.NO, Field.Index.TOKENIZED));
    doc.add(new Field("fourth", fourthBuffer.toString(), Field.Store.NO, Field.Index.TOKENIZED));
    doc.add(new Field("fifth", fifthBuffer.toString(), Field.Store.NO, Field.Index.TOKENIZED));
    doc.add(new Field("sixth", sixthBuffer.toString(), Field.Store.NO, Field.Index.TOKENIZED));
    // return the document
    return doc;
  }


}
