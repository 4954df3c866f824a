package org.obnomex.util.load;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Simple wrapper around Jakarta FTP client - just the methods I need to keep a local instance around to avoid excess network connections.
 */
public class FtpDateGetter {
  
  public FtpDateGetter(String serverName) {
    this(serverName,"anonymous","user@example.com");
  }
  
  /**
   * Connects and logs in at once, so one connection is reused for all later calls.
   */
  public FtpDateGetter(String serverName, String username, String password) {
    try {
      dateGetterClient = new FTPClient();
      dateGetterClient.connect(serverName);
      if (!dateGetterClient.login(username, password)) {
        throw new IOException("Login refused by " + serverName);
      }
      // Passive mode makes the client open the data connections.
      dateGetterClient.enterLocalPassiveMode();
    } catch (Exception e) {
      e.printStackTrace();
      // Wraps any connect or login failure so the constructor never returns a half-built object.
      throw new RuntimeException("Couldn't instatiate FtpDateGetter",e);
    }
  }
  
  /**
   * Returns false on an IO error as well as on a refused change.
   */
  public boolean setDirectory(String d) {
    boolean ans = false;
    try {
      ans = dateGetterClient.changeWorkingDirectory(d);
    } catch (IOException e) {
      e.printStackTrace(); 
    }
    return ans;
  }
  
  /**
   * Errors while quitting are ignored.
   */
  public void quit() {
    try {
      dateGetterClient.quit();
    } catch (IOException ieo) {}
  }
  
  /**
   * Get the timestamp of the given file.
   * @param fullFileName full path to the file
   * @return Date the timestamp of the file, or null if the file doesn't exist
   */
  public Date getFtpFileDate(String fullFileName) {
    Date ans = null;
    
    try {
      FTPFile[] finfo = dateGetterClient.listFiles(fullFileName);
      if (finfo.length > 0) {
        // Uses only the first listing entry, so a directory path returns the date of one of its
        // entries.
        ans = finfo[0].getTimestamp().getTime();
      }
    } catch (IOException e) {
      e.printStackTrace(); 
    }
    
    return ans;
  }
  
  /**
   * Get the size of the given file.
   * @param fullFileName full path to the file
   * @return size of the file in bytes, or -1 if the file doesn't exist
   */
  public long getFtpFileSize(String fullFileName) {
    // -1 also comes back when the listing throws an IOException.
    long ans = -1;
    
    try {
      FTPFile[] finfo = dateGetterClient.listFiles(fullFileName);
      if (finfo.length > 0) {
        ans = finfo[0].getSize();
      }
    } catch (IOException e) {
      e.printStackTrace(); 
    }
    
    return ans;
  }
  
  private FtpDateGetter() {}
  
  private FTPClient dateGetterClient = null;


}
