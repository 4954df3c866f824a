package org.obnomex.util.load.revision;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.net.ftp.FTPFile;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.loaders.LoadFiles;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DateUtility;

/** revision info read from the ftp sandbox server or from the master files table */
public class FileSetFtpRevisionInfo extends AbstractFileSetRevisionInfo {

    /**
     * Chooses where source revisions come from, optionally narrows them to the custom load ids,
     * freezes the map, then compares it with the file table. Master rows are used on a box install
     * or a non-master site; otherwise the sandbox ftp tree is listed.
     */
    protected void concreteExecute() {
    	String propFtpServer = PdbProperties.get("sandboxServer");
    	if(propFtpServer==null) propFtpServer = "sandbox.ftp.example";
    	if("true".equalsIgnoreCase(PdbProperties.get("isPdbInaBox")) ||
    			"false".equalsIgnoreCase(PdbProperties.get("isWorldMasterSite"))) {
    		this.sourceRevisionMap = getMasterRevisionMap();
    	} else {
        	if(this.doLigands) {
        		if(!getFileDateMap(propFtpServer, "ftp-v3-support/components/chem-comp-export-v3", this.sourceRevisionMap))
        			throw new RuntimeException("could not list ligand revisions on " + propFtpServer);
        	} else {
        		if(!getFileDateMap(propFtpServer, "ftp-v3", this.sourceRevisionMap))
        			throw new RuntimeException("could not list structure revisions on " + propFtpServer);
        	}
    	}
    	// if in customLoad mode, filter map to only customLoadStructureIdSet
    	if(this.customLoad) {
    		int pos = 0;
    		SortedMap newMap = new TreeMap();
    		String fileName = null, structId = null;
    		Iterator ftpIt = this.sourceRevisionMap.keySet().iterator();
    		while(ftpIt.hasNext()) {
    			fileName = (String)ftpIt.next();
    			// Keys are "structId/fileName"; a key with no slash makes indexOf return -1 and
    			// substring throw.
    			pos = fileName.indexOf('/');
    			structId = fileName.substring(0,pos);
    			// Ids in customLoadStructureIdSet are compared in upper case while ftp keys carry
    			// lower case ids.
    			if(this.customLoadStructureIdSet.contains(structId.toUpperCase())) newMap.put(fileName, this.sourceRevisionMap.get(fileName));
    		}
    		this.sourceRevisionMap = newMap;
    	}
        // wrap the map to make it unmodifiable
        this.sourceRevisionMap =
            Collections.unmodifiableSortedMap(this.sourceRevisionMap);
    	this.processRevisions();
    }
    
    /**
     * True when a local copy is missing, or the remote copy is more than 3 seconds newer. A
     * missing remote date with a local copy present never downloads. Example: remote 10:00:04
     * against local 10:00:00 gives true, 10:00:02 gives false.
     */
    public static boolean needDownload(Date ftpDate, Date localDate) {
		boolean ans = true;
		if(localDate!=null) {
			if(ftpDate==null) {
				ans = false;
			} else {
				// The 3000 ms slack absorbs timestamp rounding between server listing and local
				// clock.
				ans = ftpDate.getTime()>localDate.getTime() + 3000;
			}
		}
		return ans;
    }
    
    /**
     * Fills toLoadSet, revChangedSet and removedSet by comparing sourceRevisionMap (lower case
     * ids) with fileRevsMap (upper case ids).
     */
    protected void processRevisions() {
    	String fileName = null;
    	Date ftpDate = null, fileDate = null;
    	Object tstFd;
    	String structId = null;
    	boolean isCore = false;
    	SortedSet inFtpSet = new TreeSet();
    	// check for up or down revisions
    	int pos = 0;
    	// Get a set of the entries
        Iterator ftpIt = this.sourceRevisionMap.keySet().iterator();
        // loop through all entries in ftp
        while (ftpIt.hasNext()) {
            fileName = (String) ftpIt.next();
            pos = fileName.indexOf('/');
            structId = fileName.substring(0,pos);
            inFtpSet.add(structId);
            ftpDate = (Date)sourceRevisionMap.get(fileName);
            // Local names are stored without the ".gz" suffix, so it is cut before the lookup;
            // e.g. "1abc/x.cif.gz" becomes "1ABC/x.cif".
            if(fileName.endsWith(".gz")) fileName = fileName.substring(0, fileName.length()-3);
            // pos still points at the slash, since trimming the tail leaves the prefix unchanged.
            tstFd = this.fileRevsMap.get(structId.toUpperCase() + fileName.substring(pos));
            // The file table may hold either Date or Calendar values; anything else counts as no
            // local copy.
            if(tstFd instanceof Date) {
            	fileDate = (Date)tstFd;
            } else if(tstFd instanceof Calendar) {
            	fileDate = ((Calendar)tstFd).getTime();
            } else {
            	fileDate = null;
            }
            System.out.println(fileName + " - ftp: " + ftpDate + " file: " + fileDate);
            // if it isn't there or is newer, add it!  recall locally the names are saved with
            // all upper case entry ids, ftp has all lower case.
            if(needDownload(ftpDate, fileDate)) {
        		if(this.doLigands) {
        			isCore = AbstractFileSetRevisionInfo.isCoreLigand(fileName);
                } else {
                	isCore = AbstractFileSetRevisionInfo.isCoreData(fileName);
                }
    			// Every changed id goes into revChangedSet, but only core files put it into
    			// toLoadSet, which needs a database load.
    			if(isCore) this.toLoadSet.add(structId);
            	this.revChangedSet.add(structId);
            }
        }
        
		// Get a set of the entries in filerevsmap
        Iterator fileIt = this.fileRevsMap.keySet().iterator();
        // loop through all entries in filerevsmap
        while (fileIt.hasNext()) {
            fileName = (String) fileIt.next();
            pos = fileName.indexOf('/');
            // Local keys are upper case ids without ".gz", so the id is lowered to look up the
            // ftp key, with and without the ".gz" suffix.
            String ftpKey = fileName.substring(0,pos).toLowerCase() + fileName.substring(pos);
            ftpDate = (Date)sourceRevisionMap.get(ftpKey);
            if(ftpDate == null) ftpDate = (Date)sourceRevisionMap.get(ftpKey + ".gz");
            // if not on ftp, say truly removed
            if(ftpDate == null) {
            	System.out.println(fileName + " was removed from ftp");
                structId=fileName.substring(0,pos).toLowerCase();
                // only say truly removed if entire structure removed from ftp
                if(inFtpSet.contains(structId)) {
                	// only say removed core file if core file
            		if(this.doLigands) {
            			isCore = AbstractFileSetRevisionInfo.isCoreLigand(fileName);
                    } else {
                    	isCore = AbstractFileSetRevisionInfo.isCoreData(fileName);
                    }
            		if(isCore) this.toLoadSet.add(structId);
                	this.revChangedSet.add(structId);
                } else {
					this.removedSet.add(fileName.substring(0,pos).toLowerCase());
                }
            }
        }
    }
    /** gets master revisions for all hashes */
    protected SortedMap getMasterRevisionMap() {
    	SortedMap ans = new TreeMap();
    	// Ligand loads use their own hash set in place of the structure hashes.
    	SortedSet hashLetters = LoadFiles.getHashLetters();
    	if(this.doLigands) {
    		hashLetters = LoadFiles.getLigandHashLetters();
    	}
    	Iterator it = hashLetters.iterator();
    	String aHash;
    	while(it.hasNext()) {
    		aHash = (String)it.next();
    		System.out.println("getting master revisions for: " + aHash);
    		ans.putAll(this.getMasterRevisionMap(aHash));
    		// short pause between hash queries
    		try {
				// 100 ms pause between per-hash queries to the master.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    	return ans;
    }
    /** gets master revisions for a particular hash */
    protected SortedMap getMasterRevisionMap(String hash) {
    	List loadResultList = new ArrayList();
    	String loadedFrom = "CVS";
    	// A one-character hash marks ligand rows, which are recorded as loaded from "LIGAND-FTP".
    	if(hash.length()==1) loadedFrom = "LIGAND-FTP";
    	String sql = "select concat(struct_id,'/',file_name), loaded_from_date from files where loaded_from = '" + loadedFrom +
    		"' and hash = '" + hash + "'";
    	ResultSet rs = DataLoaderUtil.getResultSetFromMaster(FileSetFtpRevisionInfo.class, sql, loadResultList);
    	if(rs==null) throw new RuntimeException("could not get master revisions for hash " + hash);
    	SortedMap ans = new TreeMap();
    	String s = null;
    	Date loadedFromDate = null;
    	if(rs!=null) {
	    	try {
				rs.beforeFirst();
		    	while(rs.next()) {
		    		s = rs.getString(1);
		    		// Lowers the first four characters, the structure id, to match ftp keys; a
		    		// value shorter than four characters throws and is caught below, failing the
		    		// whole read.
		    		s = s.substring(0,4).toLowerCase() + s.substring(4);
		    		java.sql.Date tmp = rs.getDate(2);
		    		// Round trip through the date string drops the time of day, so times become
		    		// midnight.
		    		loadedFromDate = DateUtility.getCalendarFromString(tmp.toString()).getTime();
		    		ans.put(s, loadedFromDate);
		    	}	    		
				return ans;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
    	}
    	return ans;
    }
    /** fills fileRevsMap with file table revisions for the data files */
    protected void fillFileRevsMap() {
    	if(this.customLoad) {
    		this.fileRevsMap = LoadFiles.getFileTableRevisions(this.customLoadStructureIdSet, this.doLigands, true);
    	} else {
        	this.fileRevsMap = LoadFiles.getAllFileTableRevisions(this.doLigands, true);
    	}
        // unmodifiableSortedMap as defensive step
        this.fileRevsMap = Collections.unmodifiableSortedMap(this.fileRevsMap);
    }
    
    ////////////////////////////////////////////////
    // static methods for downloading support files
    ////////////////////////////////////////////////

    /** downloads the update-lists support folder */
	public static void main(String[] args) {
		FileSetFtpRevisionInfo fsri = new FileSetFtpRevisionInfo();
		fsri.grabSupportFolder("update-lists");
	}
	/** 
	 * grabs all files in a support folder
	 * @param  folderName - folder below ftp-v3-support on the ftp server
	 * @return local File reference to newly populated directory that was filled
	 */
	public File grabSupportFolder(String folderName) {
    	String propFtpServer = PdbProperties.get("sandboxServer");
    	if(propFtpServer==null) propFtpServer = "sandbox.ftp.example";
		return FileSetFtpRevisionInfo.getDir(propFtpServer, "ftp-v3-support/" + folderName, 
				localSupportDir + folderName, new ArrayList());
	}
	/** 
	 *  convenience method
	 * @param  localDir - a subdir of localSupportDir
	 * @return local File reference to newly populated directory that was filled
	 */
	public static File grabStructureDir(String structId, String localDir, List<FTPFile> downloadedFileInfo) {
		String propFtpServer = PdbProperties.get("sandboxServer");
		if(propFtpServer==null) propFtpServer = "sandbox.ftp.example";
		return FileSetFtpRevisionInfo.getDir(propFtpServer, "ftp-v3/" + 
				structId.substring(1, 3).toLowerCase() + "/" +
				structId.toLowerCase(), localSupportDir + 
				localDir + "/" +
				structId.toLowerCase(), downloadedFileInfo);
	}
	/** convenience method */
	public static File grabLigandDir(String ligandId, String localDir, List<FTPFile> downloadedFileInfo) {
		String propFtpServer = PdbProperties.get("sandboxServer");
		if(propFtpServer==null) propFtpServer = "sandbox.ftp.example";
		return FileSetFtpRevisionInfo.getDir(propFtpServer, "ftp-v3-support/components/chem-comp-export-v3/" + 
				ligandId.substring(0, 1).toUpperCase() + "/" +
				ligandId.toUpperCase(), localSupportDir + 
				localDir + "/" +
				ligandId.toUpperCase(), downloadedFileInfo);		
	}

	/** Get the directory specified by dir on the host specified by serverName.  Retries up to 5 times if fails */
	public static File getDir(String serverName, String dir, String localDir, List<FTPFile> downloadedFileInfo) {
		File ans = null;
		int tries = 0;
		// Up to 5 attempts; getDirNoRetry signals failure by throwing, and null is returned once
		// all attempts fail.
		while(ans==null && tries<5) {
			tries++;
			try {
				ans = getDirNoRetry(serverName, dir, localDir, downloadedFileInfo);
			} catch(RuntimeException e) {
				e.printStackTrace();
			}
		}
		return ans;
	}
	
	/** 
	 * Get the directory specified by dir on the host specified by the serverName.
	 * Does not retry if fails
	 * @param dir
	 * @return File reference to the directory requested
	 */
	protected static File getDirNoRetry(String serverName, String dir, String localDir, List<FTPFile> downloadedFileInfo) {
		// The local directory is created up front so canonical path checks below have a real base.
		File ans = new File(localDir);
        if (!ans.exists()) ans.mkdirs();
		FTPFile[] finfo;
		org.apache.commons.net.ftp.FTPClient aClient = null;
		OutputStream os = null;
		String dirToDo = null;
		// subdirs are saved and only recursed into after this connection is closed
		Map<String,String> dirsToDo = new TreeMap<String,String>();
	    try {
	    	aClient = new org.apache.commons.net.ftp.FTPClient(); 
	    	aClient.connect(serverName);
	    	aClient.login("anonymous", "anonymous@mail.example");
	    	aClient.enterLocalPassiveMode();
	    	aClient.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
	    	// grab all files in this dir then recurse on all subdirs
	    	boolean cdOk = aClient.changeWorkingDirectory(dir);
	    	if(cdOk) {
	    		System.out.println("just starting: " + dir);
	    		finfo = aClient.listFiles();
				for(int i=0; i<finfo.length; i++) {
					FTPFile file = finfo[i];
					if(!file.isDirectory()) {
						File localFile = new File(localDir + File.separator + file.getName());
						// Skips any remote name that would resolve outside the local directory,
						// such as one holding "..".
						if(!isWithinDir(ans, localFile)) continue;
						// see if we should download the file
						boolean needDownload = true;
						if(localFile.exists()) needDownload = needDownload(file.getTimestamp().getTime(), new Date(localFile.lastModified()));
						// Also downloads when sizes differ, even if dates say the copy is current.
						if(!needDownload && localFile.length()!=file.getSize()) {
							needDownload = true;
						}
						// Dot files are never downloaded.
						if(file.getName().startsWith(".")) needDownload = false;
						if(needDownload) {
							os = new FileOutputStream(localFile);
							aClient.retrieveFile(file.getName(), os);
							os.close();
                            os = null;
		                    // Each downloaded file is appended, so the caller's list collects
		                    // files across all recursion levels and retries.
		                    downloadedFileInfo.add(file);
						}
					} else if(!file.getName().equalsIgnoreCase("cvs") &&
							isWithinDir(ans, new File(localDir + File.separator + file.getName()))) {
						// actually did not do this subdir yet
						dirToDo = dir + File.separator + file.getName();
						System.out.println("didnt do dir yet: " + dirToDo);
						dirsToDo.put(dirToDo, localDir + File.separator + file.getName());
					}
				}
	    	}
	    	aClient.disconnect();
            aClient = null;
			System.out.println("just finished: " + dir);
	    } catch (Exception e) {
	    	e.printStackTrace();
            if(aClient!=null) {
                try {
					aClient.disconnect();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            }
            if(os!=null) {
            	try {
					os.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
            }
	    	// sleep 10 seconds
	    	try {
				Thread.sleep(10000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
	    	// let getDir retry
	    	throw new RuntimeException(e);
	    }
	    // now that the connection is closed, can recurse into the subdirs
	    Iterator<String> it = dirsToDo.keySet().iterator();
	    while(it.hasNext()) {
	    	dirToDo = it.next();
	    	// Subfolder failures are retried by getDir; a subfolder that still fails is skipped
	    	// without failing this call.
	    	FileSetFtpRevisionInfo.getDir(serverName, dirToDo, dirsToDo.get(dirToDo), downloadedFileInfo);
	    }
		// convenience return
		return ans;
    }

	/** true if child resolves to a location strictly below base */
	private static boolean isWithinDir(File base, File child) throws IOException {
		// Canonical paths resolve ".." and links; the trailing separator stops "/a/bc" matching
		// base "/a/b".
		String basePath = base.getCanonicalPath();
		// Because only paths strictly below base match, the base itself returns false.
		if(!basePath.endsWith(File.separator)) basePath = basePath + File.separator;
		return child.getCanonicalPath().startsWith(basePath);
	}
	
	/** 
	 * Get the hash-folders directory specified by dir on the host specified by the serverName. 
	 * These directories only have one level of subdirs beneath them, then the files.
	 * This method retries up to 5 times if it fails.  Also note fileDateMap keeps growing
	 * if called multiple times.  Finally the dir argument is the root dir containing the
	 * hash subfolders.
	 */
	protected static boolean getFileDateMap(String serverName, String dir, SortedMap fileDateMap) {
		boolean ans = false;
		org.apache.commons.net.ftp.FTPClient aClient = null;
		FTPFile[] hashdirs = null, structdirs;
		// configure start of loop
		int hashdirPos = 0;
		// retry up to 5 times
		int retries = 0;
		// retry the setup and the listing of the hash dirs
		while(hashdirs==null && retries<5) {
		    try {
				aClient = org.obnomex.util.middle.FTPUtils.setupFtpClient(aClient, serverName, "anonymous", "anonymous@mail.example", dir);
		    	System.err.println("getting hash dirs");
				hashdirs = aClient.listFiles();
		    	System.err.println("got hash dirs");
			} catch (Exception e) {
				hashdirs = null;
				retries++;
				// After five failed setups retries reaches 5, so the listing loop below is
				// skipped and false is returned.
				ans = false;
				e.printStackTrace();
		    }
		}
		while(!ans && retries<5) {
		    	try {
					// hashdirPos is kept outside the loop, so a retry resumes at the hash folder
					// that failed instead of starting over.
					for( ; hashdirPos<hashdirs.length; hashdirPos++) {
						FTPFile aHashDir = hashdirs[hashdirPos];
						if(aHashDir.isDirectory() && !aHashDir.getName().equalsIgnoreCase("cvs")) {
							aClient.changeWorkingDirectory(aHashDir.getName());
							System.out.println("changed dir to: " + dir + "/" +  aHashDir.getName());
							structdirs = aClient.listFiles();
							for(int i=0; i<structdirs.length; i++) {
								FTPFile aStructDir = structdirs[i];
								if(!aStructDir.getName().equalsIgnoreCase("cvs")) {
									aClient.changeWorkingDirectory(aStructDir.getName());
									FileSetFtpRevisionInfo.getFileDateMapNoRetry(aClient, aStructDir.getName(), fileDateMap);
									aClient.changeToParentDirectory();
								}
							}
							// finish up change
							aClient.changeToParentDirectory();
						}
					}
					// if get to this point, success
					ans = true;
				} catch (Exception e) {
					// After the fifth failure the loop ends and false is returned.
					++retries;
					ans = false;
					e.printStackTrace();
			    	// reconnect before retrying
			    	try {
						aClient = org.obnomex.util.middle.FTPUtils.setupFtpClient(aClient, serverName, "anonymous", "anonymous@mail.example", dir);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
			    	// sleep 10 seconds
			    	try {
						Thread.sleep(10000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
		    }	
		return ans;
    }
	/** 
	 * Adds the files of the client's current directory to fileDateMap,
	 * keyed by the lower case structId and the file name.  Does not retry if fails.
	 */
	protected static void getFileDateMapNoRetry(org.apache.commons.net.ftp.FTPClient aClient, String structId, SortedMap fileDateMap) throws IOException {
		FTPFile[] finfo;
		finfo = aClient.listFiles();
		Date aDate;
		for(int i=0; i<finfo.length; i++) {
			FTPFile file = finfo[i];
			if(!file.isDirectory()) {
				aDate = file.getTimestamp().getTime();
				// Later calls add to the same map; an equal key overwrites the earlier date.
				fileDateMap.put(structId.toLowerCase() + "/" + file.getName(), aDate);
			}
		}
    }

}
