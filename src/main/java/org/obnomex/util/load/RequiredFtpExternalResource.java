package org.obnomex.util.load;

import java.io.File;
import java.util.Date;

import org.obnomex.util.load.loaders.LoadFiles;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.FtpUtils2;

/**
 * A specialization that downloads via FTP after carefully checking whether this is even necessary.
 * 
 */

public class RequiredFtpExternalResource extends RequiredExternalResource {
	protected String ftpServerName = null;
	protected String username = null;
	protected String password = null;
	protected String remoteFile = null; // remote resource's name
	protected String localFile = null; // local's name
	protected boolean binaryTransfer = true;
	
	/**
	 * Constructor.
	 * 
	 * @param aName - name of resource for logging.
	 * @param ftpServerName - domain name of server from which to download FTP
	 * @param username - FTP username on that server
	 * @param password - FTP password on that server
	 * @param remoteFile - full path name of resource on FTP server
	 * @param localFile - full path name of resource (where to save it) on local drive
	 */
	public RequiredFtpExternalResource(Class loader, String aName, 
			String ftpServerName, String username, String password, 
			String remoteFile, String localFile, boolean binaryTransfer) {
		super(loader, aName, 
				new StringBuilder("ftp://").append(ftpServerName)
			.append("/").append(remoteFile).toString());
		this.ftpServerName = ftpServerName;
		this.username = username;
		this.password = password;
		this.remoteFile = remoteFile;
		this.localFile = localFile;
		this.binaryTransfer = binaryTransfer;
	}
	
	/**
	 * @see org.obnomex.util.load.RequiredExternalResource#downloadResource()
	 */
	@Override
	public boolean downloadResource() {
		// The method returns true both when a fresh download succeeded and when an existing local
		// copy was judged good enough to keep.
		boolean ans = false;
		boolean doDownload = true;
		boolean copiedExistingToBackup = false;
		
		try {
			File f = new File(this.getLocalFileName());
			File fMd5 = new File(new StringBuilder(this.getLocalFileName()).append(".md5").toString());
			
			Date remoteFileDate = null;
			long remoteFileSize = -1;
			
			// if a local file already exists, check to see if it has same date and size as remote
			if (f.exists()) {
				
				try {
					// Remote date and size are fetched only when a local copy exists; a failure
					// here leaves remoteFileDate null, which forces a download rather than
					// aborting.
					FtpDateGetter myDateGetter = new FtpDateGetter(this.ftpServerName);
					remoteFileDate = myDateGetter.getFtpFileDate(remoteFile);
					remoteFileSize = myDateGetter.getFtpFileSize(remoteFile);

					myDateGetter.quit();
				} catch (Exception rinfoEx) {
					rinfoEx.printStackTrace();
					PdbLogger.ignoringError(rinfoEx);
				}
				
				// if we couldn't even get remote file info, let's still download it, and save it with a new time stamp
				// otherwise do checking based on remote and local timestamps and sizes.
				if (remoteFileDate == null) {
					System.out.println(new StringBuilder("Could not get file information from ftp://")
					.append(this.ftpServerName).append(" for ").append(this.remoteFile).toString());
				} else if (remoteFileSize == f.length()) {
					
					if (fileIsStatic) { // don't bother checking dates
						doDownload = false;
						ans = true;
						status = STATE_FILE_IS_STATIC;
						
						System.out.println(new StringBuilder("Not downloading resource: ")
						.append(this.remoteFile).append(" because a local copy of identical size to this static required")
						.append(" external resource exists.").toString());
					} else if (remoteFileDate.before(new Date(f.lastModified()))) {
						doDownload = false;
						ans = true;
						status = STATE_LOCAL_NEWER;
						
						System.out.println(new StringBuilder("Download not needed - local file has same date or is newer for: ")
						.append(this.remoteFile).append(" from ").append(this.ftpServerName).toString());
					} else if (this.onlyDownloadIfLocalIsOld) {
						// Example: with a limit of 86400000 ms, a local file modified less than
						// one day ago is kept even though the remote one is newer.
						long now = new Date().getTime();
						if (f.lastModified() > (now - this.localFileAgeLimitInMillis)) {		// remote is newer but local is not too old	
							doDownload = false;
							ans = true;
							status = STATE_LOCAL_NEW_ENOUGH;
							System.out.println(new StringBuilder("Not downloading resource: ")
							.append(this.remoteFile).append(" because local copy is less than ").append(this.localFileAgeLimitInMillis)
							.append(" milliseconds old.").toString());
						}
					}
				} else {
					if (fileIsStatic) {
						System.err.println(new StringBuilder("External resource ").append(this.remoteFile)
								.append(" is set to be a static resource, but the remote file is NOT the same.").toString());
					}
					
					System.out.println(new StringBuilder("Local and remote versions of ")
						.append(aName).append(" disagree:\n\n")
						.append("\t|\tLocal file\tRemote File   \n")
						.append("--------+-------------------------------------\n")
						.append("Size\t|\t").append(f.length()).append("\t\t").append(remoteFileSize).append("\n")
						.append("Time\t|\t").append(f.lastModified()).append("\t").append(remoteFileDate.getTime()).append("\n")
						.toString());
				}
				if (doDownload) {
					makeBackup(f, fMd5);
					copiedExistingToBackup = true;
				}
			}
			
			// download the file if flag says to do so.
			if (doDownload) {
					
				System.out.println(new StringBuilder("Downloading resource: ")
				.append(this.remoteFile).append(" from ftp://").append(this.ftpServerName).toString());
	
				status = STATE_DOWNLOAD_FAILURE;
				
				boolean goodXfer = false;

				// With retries at 4 and a post-decrement test, the body runs up to five times: the
				// first attempt plus four retries.
				int retries = 4;

				do {
					try {
						goodXfer = FtpUtils2.get(ftpServerName, username, password, 
								remoteFile, this.getLocalFileName(), binaryTransfer, myProgressListener);
					} catch (Exception e) {
							PdbLogger.ignoringError(e);
					}
					
					if (goodXfer) {
						f = new File(this.getLocalFileName());
															
						if (f.exists()) {
							if (f.length() > 0) {
								status = STATE_FILE_DOWNLOADED;
								ans = true;
								System.out.println(new StringBuilder("Download successful: ")
								.append(f.length()).append(" bytes saved.").toString());
	
								// The .md5 is written only after a non-empty file is confirmed, so
								// status 2 or 7 always has a checksum file beside it.
								LoadFiles.writeMd5(f.getCanonicalPath());
								// check latest Md5 against previous
								if (copiedExistingToBackup) {
									try {
										String theMd5fromPrev = LoadFiles.readMd5(
												new StringBuilder(this.getLocalFileName()).append(".bak").toString());
										
										String theMd5fromLatest = LoadFiles.readMd5(this.getLocalFileName());
										System.out.println(new StringBuilder("previous(").append(theMd5fromPrev)
												.append(")  ?==?  latest(").append(theMd5fromLatest).append(")").toString()); 
										
										// Status 7 marks a download whose content matches the
										// backed-up copy; it overrides the status 2 set just
										// above.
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
					} else {
						System.out.println("Download failed during FTP transfer!");
					}
					
					// Only a reported successful transfer stops the loop; a zero-length or missing
					// file after a successful transfer still ends retrying.
					if (goodXfer) break;

				} while (retries-- > 0);
				
				// put the previous local copy back if no usable download replaced it
				if (!ans && copiedExistingToBackup) {
					restoreBackup(f, fMd5);
				}
				
			} // end of block allowed if downloading was needed!
		} catch (Exception e) {
			// failed
			System.err.println(new StringBuilder("Problem getting ").append(this.remoteFile)
					.append(" from ").append(this.ftpServerName).toString());
			e.printStackTrace();
			ans = false;
			// Any unexpected exception leaves status 3, the same value set at download start, and
			// returns false.
			status = STATE_DOWNLOAD_FAILURE;
		}
		return ans;
	}

}
