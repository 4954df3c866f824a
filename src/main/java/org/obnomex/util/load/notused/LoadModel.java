package org.obnomex.util.load.notused;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.Model;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.FTPUtils;

/**
 * Populates the model table from the header records of the
 * theoretical model files on the FTP server.
 * 
 * The ids are taken from the following directories:
 *   /pub/data_by_method/theoretical_models/entries/pdb/<middle 2 characters of id>/pdbid.ent.gz 
 *   /pub/data_obsolete/theoretical_models/entries/pdb/<middle 2 characters of id>/pdbid.ent.gz 
 */
public class LoadModel extends AbstractLoader
	implements Replicable, PreLoader, Recoverable {

	public static final String FTP_NAME = "ftpbeta.rcsb.org";
	public static final String FTP_BASE_DIR = "/pub";
	public static final String FTP_MOD_CURR_DIR = FTP_BASE_DIR + 
		"/data_by_method/theoretical_models/entries";
	public static final String FTP_MOD_OBS_DIR = FTP_BASE_DIR + 
		"/data_obsolete/theoretical_models/entries";

	/**
	 *  Presently unused.
	 */
	public void loadMissing(final List loadResultList) {
		// nothing
	}

	public boolean replicateFromMaster(List loadResultList) {
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(
				this.getClass(), "model", loadResultList));
		return ! DataLoaderUtil.hasErrors(loadResultList);
	}

	public static void main(String[] args) {
		SortedSet ids = new TreeSet();
		ids.add("11BA");
		
		LoadModel me = new LoadModel();
		me.runLoad(ids);
	}

	/**
	 * Does the actual retrieve of model data; 
	 * depends on FTP access at runtime
	 */
	public void preDatabaseLoad(List loadResultList) {
		// Current models are loaded before obsolete ones, each in a separate transaction, so a
		// failure in one set does not undo the other.
		this.loadResultList = loadResultList;
		//Load current models, then obsolete.
		loadModels(getCurrentModelIds(), false);

		loadModels(getObsoleteModelIds(), true);
	}

	protected Collection getCurrentModelIds() {
		return getIds(FTP_MOD_CURR_DIR + "/pdb");
	}

	protected Collection getObsoleteModelIds() {
		return getIds(FTP_MOD_OBS_DIR + "/pdb");
	}

	protected FTPClient loaderFtpClient = null;
	
	/**
	 * Parses each model file and saves the resulting models in one transaction.
	 * 
	 * @param ids The FTP paths of the model files.
	 * @param obsolete Whether the ids are obsolete models.
	 */
	protected void loadModels(final Collection ids, boolean obsolete)
	{
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), 
				loadResultList,
				"postLoad");
		Session sess = null;
		Transaction tx = null;
		int mCount = 0;
		String id = null;
		Model m = null;
		
		try {
			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();
			// The client is stored in a field because parseFile uses it and may replace it after
			// an error.
			loaderFtpClient = FTPUtils.setupFtpClient(null, FTP_NAME,
					"anonymous", "loader@pdb.example", null);
			Iterator it = ids.iterator();
			
			while (it.hasNext()) {
				id = it.next().toString();
				m = parseFile("ftp://" + id);
				if (m == null) {
					new LoadResultHelper(this.getClass(), loadResultList, "postLoad")
						.failed(null, "Unable to parse model " + id);
					continue;
				}
				sess.save(m);
				mCount++;
			}
			tx.commit();
			sess.close();
			lrh.successful("Loaded " + mCount +" models");
		}
		catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			HibernateUtils.HandleHibernateException(sess, e); 
			lrh.failed(e, "Unable to load models"); 
		}

		// The client is closed whether the load succeeded or failed.
		try {
			if (loaderFtpClient != null) {
				loaderFtpClient.quit();
				loaderFtpClient = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 		
	}

	
	/**
	 * Retrieves a compressed model file over FTP into a local temp file
	 * and parses its header records (OBSLTE, SPRSDE, AUTHOR, TITLE, TITL)
	 * up to the first ATOM record.
	 * 
	 * @param fileName The FTP path of a compressed model file.
	 * @return A database model object, or null when the file cannot be read or parsed.
	 */
	protected Model parseFile(final String fileName) 
	{
		Model answer = new Model();
		BufferedReader br = null;
		String aLine = null;  // a line
		StringBuffer titl = new StringBuffer();
		String title = null;
		int titlCount = 0;
		String supercededBy = null;
		String supercedes = null;
		//Now gather authors:
		StringBuffer authors = new StringBuffer();
		OutputStream output = null;
		
		int pos = fileName.lastIndexOf(".ent");
		// The struct id is the four characters just before ".ent", so
		// "/pub/.../pdb/ba/pdb11ba.ent.gz" gives "11BA"; a path without ".ent" makes pos -1 and
		// the substring throws.
		answer.setStructId(fileName.substring(pos - 4, pos).toUpperCase());
		// Any path containing "obsolete" counts as obsolete, which matches the data_obsolete
		// directory but no other part of the current path.
		answer.setIsObsolete(fileName.lastIndexOf("obsolete") >= 0 ? 
				new Character('Y') : new Character('N'));
		
		try {
			// Extract the directory and file name from "/pub" onwards.
			int pubStart = fileName.indexOf("/pub");
			int lastSlash = fileName.lastIndexOf("/");
			
			String dir = fileName.substring(pubStart, lastSlash);
			String name = fileName.substring(lastSlash + 1);
			loaderFtpClient.changeWorkingDirectory(dir);
			loaderFtpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
		    output = new FileOutputStream("mdlTmp.bin");
		    loaderFtpClient.retrieveFile(name, output);
		    output.flush();
		    output.close();
			output = null;
			br = new BufferedReader(new InputStreamReader(
					new GZIPInputStream(new FileInputStream("mdlTmp.bin"))));
			
			// Only header records are read; parsing stops at the first ATOM line so the coordinate
			// section is never scanned.
			while (((aLine = br.readLine()) != null) && (! aLine.startsWith("ATOM"))) {
				if (aLine.startsWith("OBSLTE")) {
					// Columns 31 to 70 hold the superseding ids; a line shorter than 70 characters
					// throws and ends parsing for this file.
					supercededBy = aLine.substring(31, 70).trim().toUpperCase();
				} else if (aLine.startsWith("SPRSDE")) {
					supercedes = aLine.substring(31, 70).trim().toUpperCase();
				} else if (aLine.startsWith("AUTHOR")) {
					authors.append(aLine.substring(10, 70).trim());
					authors.append(' ');
				} else if (aLine.startsWith("TITLE")) {
					if (title == null) {
						title = aLine.substring(10, 70).trim();
					} else {
						title += " " +  aLine.substring(10, 70).trim();
					}					
				} else if (aLine.indexOf("TITL") >= 0) {
					// A blank at column 17 marks the first line of a new TITL block; only the
					// first block is kept, later ones are skipped once titlCount exceeds 1.
					if (aLine.substring(17,18).equals(" ")) {
						titlCount++;
					}
					if (titlCount > 1) {
						continue;
					}
					if (titl.length() > 0) {
						titl.append(' ');
					}
					titl.append(aLine.substring(19, 72).trim());
				}
			}
			br.close();
			br = null;
		}
		catch (Exception e) {
			PdbLogger.ignoringError(e);
			if (output != null) {
				try {
					output.close();
				} catch (Exception anye) {
					PdbLogger.ignoringError(anye);
				}
			}

			if (br != null) {
				try {
					br.close();
				} catch (Exception anye) {
					PdbLogger.ignoringError(anye);
				}			
			}
			
			// The shared client is rebuilt after a failure so the next file in loadModels starts
			// from a fresh connection; this file gives no model.
			try {
				loaderFtpClient = FTPUtils.setupFtpClient(loaderFtpClient, FTP_NAME,
						"anonymous", "loader@pdb.example", null);
			} catch (Exception e2) {
				System.out.println("----------------   Problem resetting FTPClient!!!   ------------------------");
				PdbLogger.ignoringError(e2);
			}
			return null;
		}
				
		// TITLE records take priority; the TITL text is used only when no TITLE line was seen.
		if (title == null) {
			title = titl.toString();
		}
		answer.setTitle(title);
		String authTemp = authors.toString().trim();
		// Remove ET AL, turn AND into a separator, drop the periods of JR. and ST.
		authTemp = authTemp.replaceAll(" ET AL\\.", "");
		authTemp = authTemp.replaceAll(" AND ", ",");
		authTemp = authTemp.replaceAll(" JR\\.", "JR");
		// This also matches ST. inside a longer name, not only as a separate word.
		authTemp = authTemp.replaceAll("ST\\.", "ST"); // Saint...
		
		// Reorder each author as "LASTNAME, INITIALS" and join with "; "
		String[] authorList = authTemp.split(",");
		authors.setLength(0);
		for (int n = 0; n < authorList.length; n++) {
			authorList[n] = authorList[n].replaceAll("[\\$\\*/=]", "");
			pos = authorList[n].lastIndexOf(".");
			// Each author "A.B.SMITH" becomes "SMITH, A.B."; with no period pos is -1 and the
			// whole name moves to the front followed by ", ".
			authorList[n] = authorList[n].substring(pos + 1) + ", "
			    + authorList[n].substring(0, pos + 1);
			
			authors.append("; ");
			authors.append(authorList[n]);
		}
		// The leading "; " added before the first author is dropped here; authorList always has at
		// least one entry, so authors is never empty at this point.
		answer.setAuthors(authors.substring(2));
		answer.setSupercededBy(supercededBy);
		answer.setSupercedes(supercedes);
		return answer;
	}
		
	/**
	 * Lists the model files in the two-character hash subdirectories
	 * of the given FTP directory.
	 * @param dir The FTP directory to scan.
	 * @return The full FTP paths of the model files found.
	 */
	protected Collection getIds(final String dir) {		
		TreeSet ids = new TreeSet();
		FTPClient myFtpClient = null;
		FTPFile[] someFtpDirs;
		FTPFile[] fileArray;
		FTPFile ff = null;
		String ffName = null;
		String hashfName;
		String anId = null;
		int i;
		int j;
		try {
	    	myFtpClient = FTPUtils.setupFtpClient(null, FTP_NAME, "anonymous", "loader@pdb.example", dir);
	    	myFtpClient.changeWorkingDirectory(dir);
			fileArray = myFtpClient.listFiles();
			// Only the second listing is used; fileArray is reassigned inside the loop before it
			// is read.
			someFtpDirs = myFtpClient.listFiles();
			for (j = 0; j < someFtpDirs.length; j++) {
				ff = someFtpDirs[j];
				hashfName = ff.getName();
				// Only two-character names are hash directories; "." and ".." and other entries
				// are skipped.
				if (hashfName == null || hashfName.length() != 2 || hashfName.indexOf("..") >= 0) {
					continue;
				}
				myFtpClient.changeWorkingDirectory(dir + "/" + hashfName);
				fileArray = myFtpClient.listFiles();
				for (i = 0; i < fileArray.length; i++) {
					ff = fileArray[i];
					if (ff.isDirectory()) {
						continue;   //Not interested if it is a dir
					}
					ffName = ff.getName();
					anId = dir + "/" + hashfName + "/" + ffName;
					System.out.println(anId);
					ids.add(anId);
				}
				myFtpClient.changeToParentDirectory();
			}
		
	    	myFtpClient.quit();
	    	myFtpClient = null;
	    } catch (Exception e) {
	    	// the ids accumulated before the error are returned, and the load is marked failed
	    	new LoadResultHelper(this.getClass(), loadResultList, "postLoad")
	    		.failed(e, "Unable to list models in " + dir);
	    	if (myFtpClient != null) {
	    		try {
	    			myFtpClient.disconnect();
	    		} catch (Exception e1) {
	    			PdbLogger.ignoringError(e1);
	    		}
	    	}
	    }
	    
	    System.out.println("Found " + ids.size() + " IDs for " + dir);
		return ids;
	}

	public void preDatabaseUnload(List loadResultList) {
		loadResultList.add(DataLoaderUtil.clearClass(this.getClass(), 
				"org.obnomex.derived.Model", "postLoad"));
	}

	/**
	 * Just copies the table to restore subsequently.
	 */
	public void backupTables() {
		backedUp = true;
		backedUp = backedUp && 
		DataLoaderUtil.backupTable("model");
	}

	/**
	 * Uses backed up table from backupTables()
	 */
	public void restoreTables() {
		List loadResultList = new ArrayList();
		preDatabaseUnload(loadResultList);
		// The table is restored only when clearing the model table gave no errors.
		if (!DataLoaderUtil.hasErrors(loadResultList)) {
			recovered = true;
			recovered = recovered && 
			DataLoaderUtil.restoreTable("model");		
			}
	}

	public void deleteBackupFiles() {
		DataLoaderUtil.deleteBackupFile("model");
	}
}
