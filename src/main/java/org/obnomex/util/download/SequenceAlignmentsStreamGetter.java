/*
 * Fetches a stored sequence alignment file for one use-case id from the database instead of a URL.
 * getSourceUrlOrName builds a SELECT statement, getStream hands it to QueryLookupValues.getBlob
 * and wraps the returned bytes in memory, and getStreamName derives a text entry name from the id.
 * No source date is available, so that method returns null.
 */
package org.obnomex.util.download;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.logging.PdbLogger;

public class SequenceAlignmentsStreamGetter implements StreamGetter {

	// FIELDS:
	
	private String useCaseId = null;
	private String sourceUrl = null;
	
	// CONSTRUCTORS:
	
	private SequenceAlignmentsStreamGetter() {
		
	}
	
	public SequenceAlignmentsStreamGetter(String useCaseId) {
		this.useCaseId = useCaseId;
	}
	
	// METHODS:
	
	public InputStream getStream() throws FileNotFoundException {
		InputStream answer = null;
		try {
			// The whole blob is loaded into memory. Any lookup failure is reported as
			// FileNotFoundException naming the id.
			answer = new ByteArrayInputStream( 
					QueryLookupValues.getBlob(getSourceUrlOrName()));
		} catch (Exception e) {
			if (answer != null) {
				try {
					answer.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			throw new FileNotFoundException(
				"Problem retrieving blob: " + this.useCaseId);
		}
		return answer;
	}
	
	public String getStreamName() {
		// Colons become underscores and the result is uppercased; "ab:12" gives
		// "AB_12.seqres.txt".
		return (useCaseId.replaceAll(":", "_").toUpperCase()) + ".seqres.txt";
	}
	
	public String getSourceUrlOrName() {
		// escape quotes so the id cannot break out of the SQL literal
		String safeId = (useCaseId == null) ? null : useCaseId.replace("'", "''");
		// Single quotes were doubled above, so an id like "a'b" stays inside the quoted literal as
		// 'a''b'.
		this.sourceUrl = "SELECT align_file FROM sequence_alignments" +
				" WHERE session_id = '" + safeId + "'";
		return this.sourceUrl;
	}
	
	public Calendar getSourceUrlDate() {
		return null;
	}
}
