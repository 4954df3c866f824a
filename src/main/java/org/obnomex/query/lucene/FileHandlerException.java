package org.obnomex.query.lucene;

/**
 * Thrown when a FileHandler cannot turn its input into a Lucene document.
 */
public class FileHandlerException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileHandlerException(String message) {
		super(message);
	}

	/**
	 * Chains the cause, so its stack trace is reported with this one.
	 */
	public FileHandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
