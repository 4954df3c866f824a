package org.obnomex.query.lucene;

/**
 * Thrown when a DocumentHandler cannot turn its input into a Lucene document.
 */
public class DocumentHandlerException extends Exception {
	private static final long serialVersionUID = 1L;

	public DocumentHandlerException(String message) {
		super(message);
	}

	/**
	 * Chains the cause, so its stack trace is reported with this exception.
	 */
	public DocumentHandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
