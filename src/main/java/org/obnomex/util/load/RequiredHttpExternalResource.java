/*
 * Downloads one required resource over HTTP into a local file. It skips the download when an
 * existing local copy is newer than the configured age limit; otherwise it backs that copy up and
 * makes up to five transfer attempts. After a good transfer it writes an MD5 beside the file and
 * compares it with the backup's MD5, and it restores the backup when no usable file arrived. The
 * inherited status field records which of these outcomes happened. grabHttpFile does one GET per
 * call and streams the response body to disk; it returns false instead of throwing.
 */
package org.obnomex.util.load;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.obnomex.util.load.loaders.LoadFiles;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.ProgressListener;

/**
 * Like RequiredFtpExternalResource, but uses HTTP.
 *
 */
public class RequiredHttpExternalResource extends RequiredExternalResource {
	protected String httpServerName = null;
	protected int port = 80; 
	protected String username = null; // if needed
	protected String password = null; // if needed
	protected String remoteFile = null; // remote resource's name
	protected String localFile = null; // local's name
	
	/**
	 * Constructor.
	 * 
	 * @param aName - name of resource for logging.
	 * @param httpServerName - domain name of server from which to download.
	 * @param username - HTTP username on that server
	 * @param password - HTTP password on that server
	 * @param remoteFile - full path name of resource on HTTP server
	 * @param localFile - full path name of resource (where to save it) on local drive
	 * @param port - http port to use.  Defaults to 80 if null
	 */
	public RequiredHttpExternalResource(Class loader, String aName, 
			String httpServerName, String username, String password, 
			String remoteFile, String localFile, Integer port) {
		super(loader, aName, 
				new StringBuilder("ftp://").append(httpServerName)
			.append("/").append(remoteFile).toString());
		this.httpServerName = httpServerName;
		this.username = username;
		this.password = password;
		this.remoteFile = remoteFile;
		this.localFile = localFile;
		// A null port keeps the default of 80.
		if (port != null) {
			this.port  = port.intValue();
		}
	}
	
	/**
	 * @see org.obnomex.util.load.RequiredExternalResource#downloadResource()
	 */
	@Override
	public boolean downloadResource() {
		boolean ans = false;
		boolean doDownload = true;
		boolean copiedExistingToBackup = false;
		
		try {
			File f = new File(this.getLocalFileName());
			File fMd5 = new File(new StringBuilder(this.getLocalFileName()).append(".md5").toString());
			
			// if a local file already exists, skip the download if it is recent enough, otherwise back it up
			if (f.exists()) {
				
				// A zero-length local copy is never treated as recent, so it is always downloaded
				// again. When onlyDownloadIfLocalIsOld is false, every call downloads.
				if ((this.onlyDownloadIfLocalIsOld) && (f.length() > 0)) {
					long now = new Date().getTime();
					// Example: with a limit of 3,600,000 ms and a file modified ten minutes ago,
					// lastModified is later than now minus one hour, so the download is skipped
					// and the method returns true.
					if (f.lastModified() > (now - this.localFileAgeLimitInMillis)) {	
						doDownload = false;
						ans = true;
						status = STATE_LOCAL_NEW_ENOUGH;
						System.out.println(new StringBuilder("Not downloading resource: ")
						.append(this.remoteFile).append(" because local copy is less than ").append(this.localFileAgeLimitInMillis)
						.append(" milliseconds old.").toString());
					}

				}
				// The existing copy is backed up before it can be overwritten.
				// copiedExistingToBackup lets the later steps know that a .bak and its MD5 exist
				// for comparison or restore.
				if (doDownload) {
					makeBackup(f, fMd5);
					copiedExistingToBackup = true;
				} 
			}
			
			// download the file if flag says to do so.
			if (doDownload) {
					
				System.out.println(new StringBuilder("Downloading resource: ")
				.append(this.remoteFile).append(" from http://").append(this.httpServerName).toString());
	
				// Status starts as a failure, so every attempt that never reaches a non-empty file
				// leaves the failure state in place.
				status = STATE_DOWNLOAD_FAILURE;
				
				boolean grabOk = false;
				// Because the check is retries-- > 0 after each pass, the loop runs once and then
				// four more times: five attempts at most.
				int retries = 4;

				do {
					try {
						grabOk = RequiredHttpExternalResource.grabHttpFile(httpServerName, username, password, 
								remoteFile, this.getLocalFileName(), port, myProgressListener);
					} catch (Exception e) {
						PdbLogger.ignoringError(e);
					}
					
					if (grabOk) {
					f = new File(this.getLocalFileName());
														
						if (f.exists()) {
							if (f.length() > 0) {
								status = STATE_FILE_DOWNLOADED;
								ans = true;
								
								System.out.println(new StringBuilder("Download successful: ")
								.append(f.length()).append(" bytes saved.").toString());
	
								// The new MD5 is written first so that readMd5 can compare it with
								// the backup's MD5. Matching sums replace STATE_FILE_DOWNLOADED
								// with STATE_SAME_MD5. A failure to read either sum is ignored and
								// leaves STATE_FILE_DOWNLOADED.
								LoadFiles.writeMd5(f.getCanonicalPath());
								// Check latest Md5 with old
								if (copiedExistingToBackup) {
									try {
										String theMd5fromPrev = LoadFiles.readMd5(
												new StringBuilder(this.getLocalFileName()).append(".bak").toString());
										
										String theMd5fromLatest = LoadFiles.readMd5(this.getLocalFileName());
										System.out.println(new StringBuilder("previous(").append(theMd5fromPrev)
												.append(")  ?==?  latest(").append(theMd5fromLatest).append(")").toString()); 
										
										if (theMd5fromPrev.equalsIgnoreCase(theMd5fromLatest)) {
											status = STATE_SAME_MD5;
										}
									} catch (Exception e) {
										PdbLogger.ignoringError(e);
									}
								}	
							} else {
								System.out.println("Download failed - zero length file!");
							}
						} else {
							System.out.println("Download failed - file not saved to local disk!");
						}
					} 
					
					// Retrying ends as soon as grabHttpFile reports a transfer. The returned
					// result still comes from ans, which only the non-empty file check sets.
					if (grabOk) {
						break;
					}
				} while (retries-- > 0);
				
				// put the previous local copy back if no usable download replaced it
				if (!ans && copiedExistingToBackup) {
					// Puts the backed-up copy and its MD5 back, so a failed run leaves the earlier
					// local file in place.
					restoreBackup(f, fMd5);
				}
				
			} // end of block allowed if downloading was needed!
		} catch (Exception e) {
			// failed
			System.out.println(new StringBuilder("Problem getting ").append(this.remoteFile)
					.append(" from ").append(this.httpServerName).toString());
			e.printStackTrace();
			// Any exception outside the retry loop yields false with the failure status.
			ans = false;
			status = STATE_DOWNLOAD_FAILURE;
		}
		return ans;
	}
	
	/**
	 * Fetches a single URL with a progress listener and reports whether the transfer succeeded.
	 */
	public static void main(String[] argv) {
		String fn = "cath_node_wrs.xml.gz";	
		ProgressListener pl = new ProgressListener(fn);
		String server = "loader-host.example";
		boolean gotIt = (RequiredHttpExternalResource.grabHttpFile(server, null, null, 
				"pdb/wrs/foo.txt?table=cath_node", fn, 80, pl));
		if (! gotIt) System.err.println("Couldn't get file!");
		else System.err.println("downloaded it!");
	}
	
    public static boolean grabHttpFile(String httpServerName, String username, String password, 
    		String remoteFile, String localFile, int port, ProgressListener pl) {
    	boolean ans = false;
    	
		// Credentials are used only when both username and password are non-null; otherwise the
		// request is sent without authentication.
		UsernamePasswordCredentials credentials = null;
		if ((username != null) && (password != null)) {
			credentials = new UsernamePasswordCredentials(username, password);
		}
	
		HttpClient client = new HttpClient();
		System.out.println("HttpClient created.");
		// Connecting gives up after 45 seconds.
		client.setConnectionTimeout(45000);
		System.out.println("setConnectionTimeout done.");
		if (credentials != null) {
			// The credentials go into the client's state with null realm and host, so they are
			// offered to any server that asks for them.
			client.getState().setCredentials(null, null, (Credentials) credentials);
			System.out.println("setCredentials done.");
		}
	
		// build the request URL
	    StringBuffer url = new StringBuffer();
	    url.append("http://");
	    url.append(httpServerName);
	    if (port != 80) {
	    	url.append(':').append(port);
	    }
	    url.append('/');
	    url.append(remoteFile);
      
	    HttpMethod method = null;

		System.out.println(new StringBuilder("trying to get Method with URL: ").append(url.toString()).toString());
		method = new GetMethod(url.toString());
		System.out.println(new StringBuilder("Got Method with URL: ").append(url.toString()).toString());
		// Redirects are followed, and non-strict mode relaxes HTTP parsing.
		method.setFollowRedirects(true);
		method.setStrictMode(false);

	    String responseBody = null;
	    InputStream is = null; 
	    OutputStream os = null;
	    int len = 0;
	    long lastBytesReported = 0L;
	    long bytesTx = 0l;
	    byte[] buf = new byte[10000];

	    try {
			System.out.println("Will try to execute Method.");
	        client.executeMethod(method);
	        System.out.println(new StringBuilder("Method has status code: ").append(method.getStatusCode()).toString());
      
	        // Only 2xx codes count as success. A 404, for example, returns false without creating
	        // or touching the local file.
	        if ((method.getStatusCode() < 200) || (method.getStatusCode() > 299)) {
	        	System.out.println(new StringBuilder("Http status code was a problem: '")
	        		.append(url.toString()).append("' returned ").append(method.getStatusCode()).toString());
	        	ans = false;
	        } else {
	        	try {   	
	        		is = method.getResponseBodyAsStream();
	    	    
		    	    // With a null body stream, ans stays false and no local file is created.
		    	    if (is != null) {
		    	    	os = new BufferedOutputStream(new FileOutputStream(localFile));
	    	    
		    	    	while (( len = is.read( buf ) ) >= 0) {
		    	    		os.write(buf, 0, len);
		    	    		bytesTx += len;
		    	    		if (pl != null) {
		    	    			// Progress is reported once more than 1,000,000 bytes have passed
		    	    			// since the last report. With full 10,000-byte reads, the first
		    	    			// report comes at 1,010,000 bytes, and any final remainder smaller
		    	    			// than that is never reported.
		    	    			if ((bytesTx - lastBytesReported) > 1000000l) {
		    	    				pl.bytesTransferred(bytesTx);
		    	    				lastBytesReported = bytesTx;
		    	    			}
		    	    		}
		    	    	}
	    	    
		    	    	// The buffered output is closed, which flushes it, before ans is set, so
		    	    	// success means every byte reached the file.
		    	    	os.close();
		    	    	os = null;
	
		    	    	ans = true;
	    	    
		    	    	is.close();
		    	    	is = null;
	            	    
		    	    	System.out.println("Copying to file from HTTP stream OK");
		    	    } else {
		    	    	System.out.println("Got null inputStream from getResponseBodyAsStream while trying to copy file from HTTP");
		    	    }
	        	} catch (Exception e) {
	        		System.out.println(new StringBuilder("Error copying to file from HTTP stream - ")
	        			.append(e.getMessage()).toString());	
	        		e.printStackTrace();
	        		if (is != null) {
	        			is.close();
	        		}
	        		if (os != null) {
	        			os.close();
	        		}
	        		ans = false;
	        		// Rethrowing sends control to the outer handlers, which release the connection
	        		// and return false.
	        		throw e;
	        	}
	        }
      
	        // Frees the connection on the normal path; every catch branch below does the same
	        // whenever a method exists.
	        method.releaseConnection();
	        method = null;
	        System.out.println("releaseConnection done.");
      
	    } catch (HttpException he) {
	        System.out.println(new StringBuilder("Http error connecting to '")
	        	.append(url.toString()).append("'").toString());
	        System.out.println(he.getMessage());
      
	        // Each handler logs, releases the connection and returns false, so no exception leaves
	        // grabHttpFile.
	        if (method != null) method.releaseConnection();
	        ans = false;
	    } catch (IOException ioe) {
	        System.out.println(new StringBuilder("Unable to connect to '")
	        	.append(url.toString()).append("'").toString());
	        System.out.println(ioe.getMessage());
      
	        if (method != null) method.releaseConnection();
	        ans = false;
	    } catch (Exception anye) {
	        System.out.println(new StringBuilder("Unable to connect to '")
	        	.append(url.toString()).append("'").toString());
	        System.out.println(anye.getMessage());
      
	        if (method != null) method.releaseConnection();
	        ans = false;
	    }
    	
	    return ans;
    } // end grabHttpFile method
}
