/*
 * Refreshes a codeUpdate/deploy folder by emptying it and copying the latestbuild/deploy tree from
 * the FTP server named in PdbProperties, returning a log text with <br> breaks.
 */
package org.obnomex.util.load;

import java.io.File;
import java.io.IOException;

import org.obnomex.util.middle.FTPUtils;
import org.obnomex.util.middle.PdbProperties;

public class PrepCodeUpdate {

	public static String getLatestCode(String destDir) {
		String ans = "Beginning getLatestCode(" + destDir + ")!\n<br>\n";
		int txCount = 0;

		// Fix the destDir if need be
		if (destDir == null) destDir = ".";
		// With destDir null the target becomes ./codeUpdate/deploy on a system whose separator is
		// /.
		if (!destDir.endsWith(File.separator)) destDir += File.separator;

		// get the ftp information
		String pdbinaboxSite = PdbProperties.get("pdbinaboxFtpServer");
		String pdbinaboxPort = PdbProperties.get("pdbinaboxFtpPort");
		// The port falls back to 21 when pdbinaboxFtpPort is unset.
		if (pdbinaboxPort == null) pdbinaboxPort = "21";
		String pdbinabox = "pdbinabox";
		File aDir = null;
		try {
			// clean out the directory
			aDir = new File(destDir + "codeUpdate" + File.separator + "deploy");
			cleanOutDir(aDir);

			// get all the deployment stuff
			txCount = FTPUtils.getFiles(pdbinaboxSite, pdbinaboxPort, pdbinabox, "FTP_PASSWORD", "latestbuild/deploy", aDir.getCanonicalPath(), true, true);
			ans += "Transferred " + txCount + " files from pdbinabox/latestbuild/deploy to " + aDir.getCanonicalPath() + "\n<br>\n";
		} catch (IOException e) {
			e.printStackTrace();
			ans += "ERROR: getLatestCode failed: " + e + "\n<br>\n";
		}
		return ans;
	}

	/**
	 * This method fetches the latest code from pdbinabox into the pdbOsDependent directory
	 */
	public static String getLatestCodePdbOsDependent() {
		String ans = "";
		String ospath = PdbProperties.get("pdbOsDependent");
		if (!ospath.endsWith(File.separator)) ospath += File.separator;
		ans = getLatestCode(ospath);
		return ans;
	}
	
	/**
	 * Makes aDir a directory, replacing a plain file at that path, then deletes its direct
	 * entries; File.delete leaves any non-empty subdirectory in place.
	 */
	public static void cleanOutDir(File aDir) {
		// clean out the directory
		if (!aDir.exists()) {
			aDir.mkdirs();
		} else if (aDir.isFile()) {
			aDir.delete();
			aDir.mkdirs();
		}
		File[] ans = aDir.listFiles();
		if (ans != null) {
			File aFile = null;
			for (int i = 0; i < ans.length; i++) {
				aFile = ans[i];
				aFile.delete();
			}
		}
	}
	
	public static void main(String[] args) {
		getLatestCode(null);
	}

}
