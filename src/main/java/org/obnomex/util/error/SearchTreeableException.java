package org.obnomex.util.error;

/**
 * Custom exception class for reporting of problems with a search tree.
 */
public class SearchTreeableException extends BaseException {

	//~ Constructors --------------------------------------------------------------------

	/**
	 * Creates a new SearchTreeableException object.
	 */
	public SearchTreeableException() {
		// No message; nothing is printed.
		super();
	}

	/**
	 * Creates a new SearchTreeableException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public SearchTreeableException(String msg) {
		// The stack trace is printed during construction.
		super(msg);
	}
        
        /**
	 * Creates a new SearchTreeableException object.
	 *
	 * @param msg Description of the Parameter
	 * @param exception Description of the Parameter
	 */
	public SearchTreeableException(String msg, Throwable exception) {
		// A null cause throws NullPointerException; get it later through getNestedException().
		super(msg, exception);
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
	public SearchTreeableException(String callingClass, String method, String errorDescription) {
		// A method without '(' gets "()" appended; a null method throws.
		super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": Invalid arguments (" + errorDescription + ") received."));
	}

}
