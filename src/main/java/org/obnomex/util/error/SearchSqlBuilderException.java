package org.obnomex.util.error;

/**
 * Custom exception class for reporting of problems while building
 * search SQL.
 */
public class SearchSqlBuilderException extends BaseException {

	//~ Constructors --------------------------------------------------------------------

	/**
	 * Creates a new SearchSqlBuilderException object.
	 */
	public SearchSqlBuilderException() {
		// No message; nothing is printed.
		super();
	}

	/**
	 * Creates a new SearchSqlBuilderException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public SearchSqlBuilderException(String msg) {
		// The stack trace is printed at construction.
		super(msg);
	}
        
        /**
	 * Creates a new SearchSqlBuilderException object.
	 *
	 * @param msg Description of the Parameter
	 * @param exception Description of the Parameter
	 */
	public SearchSqlBuilderException(String msg, Throwable exception) {
		// A null cause throws NullPointerException inside the superclass constructor.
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
	public SearchSqlBuilderException(String callingClass, String method, String errorDescription) {
		// Example: ("B", "build(x)", "y") keeps "build(x)" and gives "ERROR : B->build(x): Invalid
		// arguments (y) received."
		super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": Invalid arguments (" + errorDescription + ") received."));
	}

}
