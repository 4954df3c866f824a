package org.obnomex.util.error;

/**
 * Custom exception class that gets thrown when a keyword phrase has
 * a syntax error.
 */
public class KeywordPhraseSyntaxException extends BaseException {

	//~ Constructors --------------------------------------------------------------------

	/**
	 * Creates a new KeywordPhraseSyntaxException object.
	 */
	public KeywordPhraseSyntaxException() {
		// No message; nothing printed.
		super();
	}

	/**
	 * Creates a new KeywordPhraseSyntaxException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public KeywordPhraseSyntaxException(String msg) {
		// The superclass prints the trace on construction.
		super(msg);
	}

	/**
	 * Creates this exception with preconfigured
	 * message.
	 *
	 * @param callingClass Name of the class throwing
	 * 		this exception.
	 * @param method Name of the calling method.
	 * @param errorDescription Description of the
	 * 		database action that was attempted.
	 */
	public KeywordPhraseSyntaxException(String callingClass, String method, String errorDescription) {
		// Same "Invalid arguments" format as its siblings; a null method throws.
		super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": Invalid arguments (" + errorDescription + ") received."));
	}

}
