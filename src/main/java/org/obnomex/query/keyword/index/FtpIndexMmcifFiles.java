/*
 * Builds a new Lucene index from compressed mmCIF files fetched over FTP, and writes the names of
 * files that could not be indexed to a log file. main first loads a tab-separated category file
 * through getCategories, giving a map from lowercase category to field name. It then opens the
 * index writer, the missed-file log and an FTP session in the given directory. Each remote name
 * ending in ".cif.Z" is streamed into MmcifFileDocument.Document, which uses the shared map to
 * route text into fields. The transfer is completed before the next file is requested, and at the
 * end the session and log are closed and the index is optimized and closed.
 */
package org.obnomex.query.keyword.index;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.lucene.index.IndexWriter;
import org.obnomex.query.keyword.util.MmcifStandardAnalyzer;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.FTPUtils;

public class FtpIndexMmcifFiles
{
  
  /**
   * Reads one mapping per line: the first tab-separated token is the category and the second is
   * the field name, both trimmed and lowercased, so "Struct\tName" maps "struct" to "name". The
   * break skips any tokens after the second. Any failure, including a missing file, closes the
   * reader and returns null instead of a partial map.
   */
  public static Map getCategories(String categoriesFile)
  {
    TreeMap tm = new TreeMap();
    String line = "";
    int count = 1;
    String category = "";
    String attribute = "";
    LineNumberReader lnr = null;
    try
    {
      lnr = new LineNumberReader(new FileReader(categoriesFile));
      while ((line = lnr.readLine()) != null)
      {
        StringTokenizer st = new StringTokenizer(line,"\t");
        while (st.hasMoreTokens())
        {
          if (count == 1)
          {
            category = st.nextToken().trim().toLowerCase();
            ++count;
          }
          else if (count == 2)
          {
            attribute = st.nextToken().trim().toLowerCase();
            break;
          }
        }
        tm.put(category,attribute);
        count = 1;
      }
      lnr.close();
      lnr = null;
    }
    catch (Exception e)
    {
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
      PdbLogger.ignoringError(e);
      System.err.println("Could not obtain Category Data " + e.getMessage());
      tm = null;
    }
    return tm;
  }
  

  
  public static void main(String args[])
  {
    try 
    {
      String userName = "";
      String passWord = "";
      String categoriesFile = "";
      String indexPath = "";
      String ftpSite = "";
      String ftpDirectory = "";
      String missedFileName  = "";
      Map  treeMap = null;
      Date start_date = new Date();
      FTPFile[] fileList;
      String fileName = "";
      // Seven positional arguments are required; with fewer, the array access throws and the outer
      // catch only prints the error.
      categoriesFile = args[0];
      ftpSite = args[1];
      userName = args[2];
      passWord = args[3];
      ftpDirectory = args[4];
      missedFileName = args[5];
      indexPath = args[6];
      treeMap = getCategories(categoriesFile);
      if (treeMap == null)
      {
        return;
      }
      // The third argument true makes Lucene create the index, replacing any index already at
      // indexPath.
      IndexWriter writer = new IndexWriter(indexPath, new MmcifStandardAnalyzer(), true);
      
      FileWriter missedFiles = new FileWriter(missedFileName);
      
      
      FTPClient fTPClient = FTPUtils.setupFtpClient(null, ftpSite, userName, passWord, ftpDirectory);
      
      fileList = fTPClient.listFiles();
      
      for (int i = 0;i < fileList.length;++i)
      {
        fileName = fileList[i].getName();
        
        if (fileName.endsWith(".cif.Z"))
        {
          int tries = 0;
          boolean success = false;
          // tries is tested before it is incremented, so each file gets up to six attempts. After
          // a failure the client is set up again from the same site, credentials and directory
          // before the next try.
          while ((success == false) && (tries <= 5))
          {
            ++tries;
            try
            {
              System.out.println("adding " + fileName);
              writer.addDocument(MmcifFileDocument.Document(fTPClient.retrieveFileStream(fileName),
              fileName,
              treeMap
              ));
              // finish the transfer, so that the next file can be fetched
              fTPClient.completePendingCommand();
              success = true;
            }
            catch (Exception e)
            {
              System.err.println("Failure in try " + tries + " to get " + fileName + "!  " + e.getMessage());
              e.printStackTrace();
              fTPClient = FTPUtils.setupFtpClient(fTPClient, ftpSite, userName, passWord, ftpDirectory);
            }
          }
          if (success == false)
          {
            System.err.println("Missed File: " + fileName);
            missedFiles.write(fileName + "\n");
          }
        }
      }
      fTPClient.quit();
      
      missedFiles.close();
   
      writer.optimize();
      writer.close();
      Date end_date = new Date();
      System.out.print((end_date.getTime() - start_date.getTime()));
      System.out.println(" total milliseconds");
      
    }
    catch (Exception e)
    {
      System.out.println(" caught a " + e.getClass() + "\n with message: " + e.getMessage()+ " " + e.toString());
      e.printStackTrace();
    }
  }
  
}
