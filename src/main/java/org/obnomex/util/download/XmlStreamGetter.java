/*
 * Opens gzip-compressed XML structure files from an FTP archive and looks up their remote
 * timestamps. getStream and getSourceUrlDate both derive the address through getSourceUrlOrName,
 * which stores it in sourceUrl. getObsolete picks the obsolete folder instead of the divided one,
 * so it must be set before either call.
 */
package org.obnomex.util.download;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;

import org.apache.commons.net.ftp.FTPFile;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.FTPUtils;

public class XmlStreamGetter implements StreamGetter {

	private String structureId = null;
	private String sourceUrl = null;
	private boolean getObsolete = false;
	
	/**
	 * Keeps callers from building an instance without a structure id.
	 */
	@SuppressWarnings("unused")
	private XmlStreamGetter() {
	}

	public XmlStreamGetter(String structureId) {
		this.structureId = structureId;
	}

	/* (non-Javadoc)
	 * @see org.obnomex.util.download.StreamGetter#getStream()
	 */
	@Override
	public InputStream getStream() throws FileNotFoundException {
		InputStream answer = null;
		try {
			// The URL stream is wrapped so data is decompressed as it is read; any failure,
			// including a missing remote file, becomes a FileNotFoundException naming the
			// structure.
			answer = new GZIPInputStream(new URL(getSourceUrlOrName()).openStream());
		} catch (Exception e) {
			if (answer != null) {
				try {
					answer.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			throw new FileNotFoundException("Problem retrieving " + structureId);
		}
		return answer;
	}
	
	/* (non-Javadoc)
	 * @see org.obnomex.util.download.StreamGetter#getStreamName()
	 */
	@Override
	public String getStreamName() {
		return getStreamName(structureId);
	}
	
	public static String getStreamName(String sId) {
		// For example "1atp" gives "1ATP.xml".
		return sId.toUpperCase() + ".xml";
	}
	/* (non-Javadoc)
	 * @see org.obnomex.util.download.StreamGetter#getSourceUrlOrName()
	 */
	@Override
	public String getSourceUrlOrName() {
		sourceUrl = getSourceUrlOrName(structureId, getObsolete);
		return sourceUrl; 
	}
	
	public static String getSourceUrlOrName(String sId, boolean isObsolete) {
		String ans = null;
		String aFolder = "divided";
		if (isObsolete) {
			aFolder = "obsolete";
		}
		// The subfolder is the id's second and third characters in lower case: "4HHB" gives
		// ".../divided/XML/hh/4hhb.xml.gz". Ids shorter than three characters make substring
		// throw.
		ans = "ftp://ftp-update.rcsb.org/pub/pdb/data/structures/" + aFolder + "/XML/" + sId.substring(1, 3).toLowerCase() + "/" + sId.toLowerCase() + ".xml.gz";
		return ans; 
	}
	
	/* (non-Javadoc)
	 * @see org.obnomex.util.download.StreamGetter#getSourceUrlDate()
	 */
	@Override
	public Calendar getSourceUrlDate() {
		Calendar ans = null;
		String anFtpSite = null; 
		String aUrl = getSourceUrlOrName();
		if (aUrl.toLowerCase().startsWith("ftp://")) {
			aUrl = aUrl.substring(6);
			int pos = aUrl.indexOf('/');
			if (pos > 0) {
				anFtpSite = aUrl.substring(0, pos);
				aUrl = aUrl.substring(pos + 1);
			}
			FTPFile[] ff = FTPUtils.getFileListing(anFtpSite, aUrl, "anonymous", "ftpuser@mail.example", true);
			if (ff != null && ff.length > 0) {
				ans = ff[0].getTimestamp();
			}
		}
		return ans;
	}

	/**
	 * @return the getObsolete
	 */
	public boolean isGetObsolete() {
		return getObsolete;
	}

	/**
	 * @param getObsolete the getObsolete to set
	 */
	public void setGetObsolete(boolean getObsolete) {
		this.getObsolete = getObsolete;
	}

}
