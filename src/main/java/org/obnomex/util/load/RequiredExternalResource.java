package org.obnomex.util.load;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.middle.ProgressListener;

/**
 * Base for a data file a loader needs. Each file lives in RER_PATH as <loader short
 * name>_<resource name>, so loaders that share a resource name do not collide.
 */
public abstract class RequiredExternalResource {

	/**
	 * This static string holds the directory, under the pdbOsDependent
	 * path, where the system saves locally cached copies of necessary data.
	 */
	public static String RER_PATH = "rer" + File.separator;

	static {
		// Runs once when the class loads, making RER_PATH a path under pdbOsDependent. For
		// example, "/data/os" becomes "/data/os/rer/".
		String ospath = PdbProperties.get("pdbOsDependent");
		if (!ospath.endsWith(File.separator)) ospath += File.separator;
		RER_PATH = ospath + RER_PATH;
	}

	/**
	 * This is an unknown status for the resource.
	 * If you have a "none" or "empty" type status for your resource,
	 * this is the one you'll want to have the resource be set to right away.
	 */
	public static final int STATE_UNKNOWN = 0;
	/** The local file is newer than what you are asking for. */
	public static final int STATE_LOCAL_NEWER = 1;
	/** Indicates that a proper download of the file has occurred or it's on disk. */
	public static final int STATE_FILE_DOWNLOADED = 2;
	/** Some problem occurred and the file didn't make it down. */
	public static final int STATE_DOWNLOAD_FAILURE = 3;
	/** The local file is new enough that it was used. */
	public static final int STATE_LOCAL_NEW_ENOUGH = 5;
	/** The local file is Static and was used. */
	public static final int STATE_FILE_IS_STATIC = 6;
	/** This status means we already have the same file. */
	public static final int STATE_SAME_MD5 = 7;

	/** This is the object's status. */
	protected int status = STATE_UNKNOWN;

	/** The name of the resource. */
	protected String aName = null;
	/** The url of the resource to get locally. */
	protected String aUrl = null;
	/** The loader class associated with this resource. (Important for multiple loader sharing of the resource.) */
	protected Class aLoaderClass = null;

	/**
	 * This listener allows you to listen for when the progress on a download occurs.
	 * It can be set in the implementing class.
	 */
	protected ProgressListener myProgressListener = null;
	/**
	 * This constructor is the general constructor for the type.
	 * @param loader The loader class associated with this resource.
	 * @param aName The name of the resource.
	 * @param aUrl The url of the resource to get locally.
	 */
	public RequiredExternalResource(Class loader, String aName, String aUrl) {
		super();
		this.aName = aName;
		this.aUrl = aUrl;
		this.aLoaderClass = loader;
		this.myProgressListener = new ProgressListener(aName);
		// Every new resource makes sure the RER directory exists before any download writes to it.
		checkMyDir();
	}
	/**
	 * Downloads the resource from the parameterized source
	 * and installs it locally for use.
	 * @return true if successful, false if it wasn't
	 */
	abstract public boolean downloadResource();

	/**
	 * Downloads the resource from the master server
	 * and installs it locally for replication.  Nothing is
	 * downloaded on the master site or for Replicable objects.
	 * @return true if the file was downloaded, false if not
	 */
	public boolean replicateResource() {
		// Fetches only when this site is not the world master and a master server is configured.
		// Replicable resources fetch nothing here, and an exception counts as failure.
		boolean wasSuccessful = false;
		String wmSite = PdbProperties.get("isWorldMasterSite");
		String masterServer = PdbProperties.get("masterServer");
		boolean iAmTheMaster = false;
		// Only the text "true", in any case, marks this site as the master.
		if (wmSite != null && wmSite.equalsIgnoreCase("true")) {
			iAmTheMaster = true;
		}
		if (!iAmTheMaster && masterServer != null) {
			if (this instanceof Replicable) {
				// Replicable resources are not fetched from the master here
			} else {
				try {
					// The master serves the same <loader>_<name> file, so the local path matches
					// getLocalFileName on both sides.
					wasSuccessful = RequiredHttpExternalResource.grabHttpFile(masterServer, null, null, "pdb/files/rer/" + getLoaderName(this.aLoaderClass) + "_" + this.aName, getLocalFileName(), 80, myProgressListener);
				} catch (Exception e) {
					PdbLogger.ignoringError(e);
					wasSuccessful = false;
				}
			}
		}
		return wasSuccessful;
	}

	/** Get the path to the RER path plus a passed parameter. */
	public static File getLocalFile(String fileName) {
		File ans = null;
		ans = new File(RER_PATH + fileName);
		// A missing file yields null rather than an exception.
		if (!ans.exists()) {
			ans = null;
			System.out.println("RequiredExternalResource.getLocalFile could NOT find: " + fileName);
		}
		return ans;
	}

	/**
	 * Moves a resource file, and its md5 file where there is one, aside to ".bak" copies before a
	 * download.
	 */
	protected static void makeBackup(File f, File fMd5) throws IOException {
		// For example, ".../rer/FooLoader_data" moves to ".../rer/FooLoader_data.bak". The md5
		// file is moved only when it exists.
		File newFile = new File(new StringBuilder(f.getCanonicalPath()).append(".bak").toString());
		f.renameTo(newFile);
		if (fMd5.exists()) {
			newFile = new File(new StringBuilder(fMd5.getCanonicalPath()).append(".bak").toString());
			fMd5.renameTo(newFile);
		}
	}

	/**
	 * Puts the ".bak" copies of a resource file and of its md5 file back in their places, after a
	 * download that did not replace them.
	 */
	protected static void restoreBackup(File f, File fMd5) throws IOException {
		File bak = new File(new StringBuilder(f.getCanonicalPath()).append(".bak").toString());
		// The current file is deleted before the backup is renamed back, since File.renameTo may
		// refuse to replace an existing file on some platforms.
		f.delete();
		bak.renameTo(f);
		File md5Bak = new File(new StringBuilder(fMd5.getCanonicalPath()).append(".bak").toString());
		// The md5 file is restored only when a backup of it exists, so an md5 that had no earlier
		// copy is kept.
		if (md5Bak.exists()) {
			fMd5.delete();
			md5Bak.renameTo(fMd5);
		}
	}

	/**
	 * Protected method for getting the local name of the
	 * resource, which is: rer dir + class name + resource name
	 * @return The name of the resource locally.
	 */
	protected String getLocalFileName() {
		// For example, loader class a.b.FooLoader with resource name "data.txt" gives RER_PATH +
		// "FooLoader_data.txt".
		return RER_PATH + getLoaderName(this.aLoaderClass) + "_" + this.aName;
	}

	/** Whether to download only when the local copy is older than the age limit. */
	protected boolean onlyDownloadIfLocalIsOld = false;
	/** If a file is already static, it should be run only once and not reloaded. */
	protected boolean fileIsStatic = false;
	/** Age limit for the local copy. */
	protected long localFileAgeLimitInMillis = 604800000L; //7 days in milliseconds

	/**
	 * Static method for an internal utility used commonly by other classes.
	 * This method takes a class and returns its short name w/o the package name
	 * @param c The class to return a short name for.
	 * @return The short name of the class to use somewhere in filenames for uniqueness.
	 */
	public static String getLoaderName(Class c) {
		// A class with no package gives pos -1 and the whole name. A nested class keeps its
		// "Outer$Inner" form.
		String s = c.getName();
		int pos = s.lastIndexOf('.');
		return s.substring(pos + 1);
	}

	/**
	 * Static method that makes sure the RER directory exists.
	 * @return true if the directory already existed, false if it had to be created.
	 */
	protected static boolean checkMyDir() {
		File f = new File(RER_PATH);
		if (!f.exists()) {
			// mkdir creates only the last level, so the parent of RER_PATH must already exist.
			// False is returned whether or not mkdir succeeds.
			f.mkdir();
			return false;
		}
		return true;
	}

	/**
	 * This method gets a file object to the file
	 * the loader has downloaded.
	 * @return the downloaded file
	 * @throws FileNotFoundException if the file isn't there
	 */
	public File getFile() throws FileNotFoundException {
		File f = new File(getLocalFileName());
		if (!f.exists()) {
			throw new FileNotFoundException("File not found: " + getLocalFileName());
		}
		return f;
	}

	/**
	 * This method gets an input stream from the file
	 * downloaded.
	 * @return the InputStream of the Resource.
	 * @throws FileNotFoundException
	 */
	public InputStream getStream() throws FileNotFoundException {
		InputStream answer = null;
		try {
			// The caller owns the returned stream and must close it. Any failure to open is
			// reported as FileNotFoundException naming the local path.
			answer = new FileInputStream(getLocalFileName());
		} catch (Exception e) {
			e.printStackTrace();
			if (answer != null) {
				try {
					answer.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			throw new FileNotFoundException("Problem retrieving " +getLocalFileName());
		}
		return answer;
	}

	/**
	 * This method returns the RER's status.
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * This method gets the myProgressListener.
	 * @return the myProgressListener
	 */
	public ProgressListener getMyProgressListener() {
		return myProgressListener;
	}

	/**
	 * This method gets the onlyDownloadIfLocalIsOld.
	 * @return the onlyDownloadIfLocalIsOld
	 */
	public boolean isOnlyDownloadIfLocalIsOld() {
		return onlyDownloadIfLocalIsOld;
	}

	/**
	 * This method sets the onlyDownloadIfLocalIsOld.
	 * @param onlyDownloadIfLocalIsOld the onlyDownloadIfLocalIsOld to set
	 */
	public void setOnlyDownloadIfLocalIsOld(boolean onlyDownloadIfLocalIsOld) {
		this.onlyDownloadIfLocalIsOld = onlyDownloadIfLocalIsOld;
	}

	/**
	 * This method gets the fileIsStatic.
	 * @return the fileIsStatic
	 */
	public boolean isFileStatic() {
		return fileIsStatic;
	}

	/**
	 * This method sets the fileIsStatic.
	 * @param fileIsStatic the fileIsStatic to set
	 */
	public void setFileIsStatic(boolean fileIsStatic) {
		this.fileIsStatic = fileIsStatic;
	}

	/**
	 * This method gets the localFileAgeLimitInMillis.
	 * @return the localFileAgeLimitInMillis
	 */
	public long getLocalFileAgeLimitInMillis() {
		return localFileAgeLimitInMillis;
	}

	/**
	 * This method sets the localFileAgeLimitInMillis.
	 * @param localFileAgeLimitInMillis the localFileAgeLimitInMillis to set
	 */
	public void setLocalFileAgeLimitInMillis(long localFileAgeLimitInMillis) {
		this.localFileAgeLimitInMillis = localFileAgeLimitInMillis;
	}

}
