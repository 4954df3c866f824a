/*
 * Finds and opens the compressed NMR restraint file for one structure id on an FTP archive. The
 * static helpers build the download URL and the entry name from the id. The instance builds the
 * URL once, opens it through UncompressInputStream, and can ask the FTP server for the file's
 * timestamp. The obsolete flag picks the archive folder, so it must be set before the URL is first
 * built.
 */
package org.obnomex.util.download;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTPFile;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.FTPUtils;
import org.obnomex.util.middle.UncompressInputStream;

public class NmrRestraintStreamGetter implements StreamGetter {

	// FIELDS:
	
	private String structureId = null;
	/**
	 * Cached URL, filled by the first getSourceUrlOrName call and not rebuilt after that, even if
	 * the obsolete flag changes.
	 */
	private String sourceUrl = null;
	private boolean getObsolete = false;
	
	// CONSTRUCTORS:
	
	private NmrRestraintStreamGetter() {
		
	}
	
	public NmrRestraintStreamGetter(String structureId) {
		this.structureId = structureId;
	}
	
	// METHODS:
	
	public InputStream getStream() throws FileNotFoundException {
		InputStream answer = null;
		try {
			// Every failure, from a malformed URL to a failed connection, reaches the caller as a
			// FileNotFoundException naming the id.
			answer = new UncompressInputStream(
					(new URL(getSourceUrlOrName())).openStream());
		} catch (Exception e) {
			if (answer != null) {
				try {
					answer.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			throw new FileNotFoundException(
				"Problem retrieving " + this.structureId);
		}
		return answer;
	}
	
	public String getStreamName() {
		return getStreamName(this.structureId);
	}
	
	public static String getStreamName(String sId) {
		// Example: id "1abc" gives entry name "1ABC.mr".
		return (sId.toUpperCase()) + ".mr";
	}
	
	public String getSourceUrlOrName() {
		if (this.sourceUrl == null)
			this.sourceUrl = getSourceUrlOrName(structureId, getObsolete);
		return this.sourceUrl;
	}
	
	public static String getSourceUrlOrName(String sId, boolean isObsolete) {
		String ans = null;
		String aFolder = "divided";
		if (isObsolete)
			aFolder = "obsolete";
		// The subfolder is the id's second and third characters, so the id needs at least three
		// characters; "1abc" maps to .../divided/nmr_restraints/ab/1abc.mr.Z.
		ans = "ftp://ftp-update.rcsb.org/pub/pdb/data/structures/" +
			aFolder + "/nmr_restraints/" + 
			sId.substring(1,3).toLowerCase() + "/" +
			sId.toLowerCase() + ".mr.Z";
		return ans;
	}
	
	public Calendar getSourceUrlDate() {
		Calendar ans = null;
		String anFtpSite = null;
		String aUrl = getSourceUrlOrName();
		// The host is split off at the first slash after the six-character scheme, and the rest is
		// listed as a path. The first entry's timestamp is returned, or null when the URL is not
		// FTP or the listing is empty.
		if (aUrl.toLowerCase().startsWith("ftp://")) {
			aUrl = aUrl.substring(6);
			int pos = aUrl.indexOf('/');
			if (pos > 0) {
				anFtpSite = aUrl.substring(0, pos);
				aUrl = aUrl.substring(pos + 1);
			}
			FTPFile[] ff = FTPUtils.getFileListing(anFtpSite, aUrl, 
					"anonymous", "user@mail.example", true);
			if (ff != null && ff.length > 0)
				ans = ff[0].getTimestamp();
		}
		return ans;
	}

	// Property getters/setters:

	public boolean isGetObsolete() {
		return getObsolete;
	}

	public void setGetObsolete(boolean getObsolete) {
		this.getObsolete = getObsolete;
	}
}
