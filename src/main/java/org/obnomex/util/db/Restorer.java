/*
 * Restores database tables from gzipped SQL backups fetched over HTTP. run walks the table names
 * and uses the parent's flags to choose which tables to restore. restoreTheTable downloads each
 * backup and its checksum into the parent's backup directory, compares the two checksums, then
 * runs a Linux or non-Linux restore script. The synchronized running flag and the parent's
 * current-file value let another thread follow progress.
 */
package org.obnomex.util.db;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import org.obnomex.util.load.loaders.LoadFiles;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.web.DeployHelper;

public class Restorer implements Runnable {
	private String aPassword = "";
	private String fromUrl = "http://pdbbeta.rcsb.org/";
	private String currentUpdateStep = "";
	private MySqlBackup parent = null;
	/**
	 * Set true when run starts and false when it ends; synchronized accessors make the change
	 * visible to polling threads.
	 */
	private boolean running = false;
	/**
	 * A null list makes run restore every name from MySqlBackup.getTableNames.
	 */
	Collection theTables = null;

	public synchronized boolean isRunning() {
		return running;
	}
	protected synchronized void setRunning(boolean value) {
		running = value;
	}

	public Restorer(MySqlBackup parent, String aPassword, String fromUrl, Collection theTables) {
		this.theTables = theTables;
		this.aPassword = aPassword;
		this.parent = parent;
		this.fromUrl = fromUrl;
		// Adds a trailing slash so "pdb/files/" can be appended directly when the download URL is
		// built.
		if (fromUrl != null && !(fromUrl.endsWith("/"))) {
			this.fromUrl = fromUrl + "/";
		}
	}

	/**
	 * The local target is the backup directory path joined to the name with no separator. Returns
	 * false after any exception, with open streams closed, so the caller can retry.
	 */
	protected boolean grabDbBackupFileFromUrl(String aFileName) {
		System.err.println("in grabDbBackupFileFromUrl with: " + aFileName);
		boolean ans = true;
		final byte[] buf = new byte[1024 * 4];
		int len = 0;
		InputStream in = null;
		OutputStream out = null;
		try {
			URL url = new URL(fromUrl + "pdb/files/" + aFileName);
			System.err.println("URL is: " + url.toString());
			in = new BufferedInputStream(url.openStream());
			System.err.println("Opened URL");
			System.err.println("file is: " + parent.getBackupDirPath() + aFileName);
			out = new BufferedOutputStream(
					new FileOutputStream(parent.getBackupDirPath() + aFileName));
			System.err.println("Opened outfile");
			while ((len = in.read(buf)) >= 0) {
				out.write(buf, 0, len);
			}
			in.close();
			in = null;
			out.close();
			out = null;
		} catch (Exception e) {
			ans = false;
			if (in != null) {
				try {in.close();}catch (IOException e1) {e1.printStackTrace();}
			}
			if (out != null) {
				try {out.close();}catch (IOException e1) {e1.printStackTrace();}
			}
			PdbLogger.error("Problem in grabDbBackupFileFromUrl!", e);
		}
		return ans;
	}
	protected void restoreTheTable(String aTableName, String extraIn) {
		// With table "files" and extraIn "pdb" the base name becomes files_pdb. A null extraIn
		// first yields "_null", which the next line replaces with "".
		String extra = "_" + extraIn;
		if (extraIn == null) {extra = "";}
		String aCmd = "pdbrestoretable.sh " + aTableName + extra + " " + aPassword;
		String aFileName = aTableName + extra + "_backup.sql.gz";
		String theMd5fromRemote = null;
		String theMd5fromLocal = null;
		boolean gotIt = false;
		if (!parent.isRunningLinux()) {
			aCmd = "pdbrestoretable.cmd " + aTableName + extra + " " + aPassword;
		}
		// Five attempts. A failed download or a checksum mismatch uses one attempt, and the next
		// attempt fetches the checksum again.
		int triesLeft = 5;
		boolean success = false;
		while (triesLeft-- > 0) {
			gotIt = grabDbBackupFileFromUrl(aFileName + ".md5");
			if (!gotIt) {continue;}
			theMd5fromRemote = LoadFiles.readMd5(parent.getBackupDirPath() + aFileName);
			System.out.println("Remote MD5 for " + aFileName + ": " + theMd5fromRemote);
			gotIt = grabDbBackupFileFromUrl(aFileName);
			if (!gotIt) {continue;}
			theMd5fromLocal = LoadFiles.getMd5(parent.getBackupDirPath() + aFileName);
			System.out.println("Local MD5 for " + aFileName + ":  " + theMd5fromLocal);
			if (!theMd5fromRemote.equalsIgnoreCase(theMd5fromLocal)) {continue;}
			// A nonzero exit code only logs the command output; the attempt still counts as
			// success.
			int rc = DeployHelper.runAcmd(parent.getCmdpath() + aCmd, parent.getBackupDir(),
					0, null).getExitValue();
			if (rc != 0) {DeployHelper.logLastCommandOutput();}
			success = true;
			break;
		}
		// Thrown only after all five attempts fail; run catches it so the remaining tables still
		// go ahead.
		if (!success) {
			throw new RuntimeException("Couldn't restore a Table - " + aTableName + extra);
		}
	}
	@Override
	public void run() {
		this.setRunning(true);
		if (theTables == null) {theTables = MySqlBackup.getTableNames();}
		Iterator it = theTables.iterator();
		boolean doTheTable = false;
		while (it.hasNext()) {
			String aTableName = (String) it.next();
			if (aTableName.equalsIgnoreCase("images")) {
				doTheTable = parent.isDoImages();
			} else if (aTableName.equalsIgnoreCase("files")) {
				if (parent.isDoFiles()) {
					parent.setCurrentFile(aTableName);
					String[] ft = {"pdb", "cif", "xml", "mr", "sf", "kin", "other"};
					for (int i=0; i<ft.length; ++i) {
						try {this.restoreTheTable(aTableName, ft[i]);} catch (Exception e) {
							System.err.println("Could NOT restore table: " + aTableName);
							e.printStackTrace();
						}
					}
				}
				doTheTable = false;
			} else if (aTableName.equalsIgnoreCase("atom_site")) {
				doTheTable = parent.isDoAtomSite();
			} else if (aTableName.toLowerCase().startsWith("geometry")) {
				doTheTable = parent.isDoGeom();
			} else {
				doTheTable = parent.isDoOthers();
			}
			if (doTheTable) {
				parent.setCurrentFile(aTableName);
				try {restoreTheTable(aTableName, null);} catch (Exception e) {
					System.err.println("Could NOT restore table: " + aTableName);
					e.printStackTrace();
				}
			}
		}
		parent.setCurrentFile("");
		this.setRunning(false);
	}

}
