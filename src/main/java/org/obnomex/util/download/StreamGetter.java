/*
 * Contract for one downloadable item: its content stream, entry name, source location and source
 * date.
 */
package org.obnomex.util.download;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;

public interface StreamGetter {
	public InputStream getStream() throws FileNotFoundException;
	public String getStreamName();
	public String getSourceUrlOrName();
	public Calendar getSourceUrlDate();
}
