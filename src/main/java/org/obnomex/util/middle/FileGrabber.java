package org.obnomex.util.middle;

/**
 * Fetches the file at a URL; returns true on success.
 */
public interface FileGrabber {
	/**
	 * Failures are reported only by returning false, since no exception is declared.
	 */
	public boolean getFile(String url, String fileName);
}
