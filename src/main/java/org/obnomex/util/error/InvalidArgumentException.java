package org.obnomex.util.error;

/**
 * Custom exception class for reporting of problems using erroneous
 * arguments.
 */
public class InvalidArgumentException extends BaseException {

	//~ Constructors --------------------------------------------------------------------

	/**
	 * Creates a new InvalidArgumentException object.
	 */
	public InvalidArgumentException() {
		// No message and nothing printed.
		super();
	}

	/**
	 * Creates a new InvalidArgumentException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public InvalidArgumentException(String msg) {
		// The stack trace is printed at construction.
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
	public InvalidArgumentException(String callingClass, String method, String errorDescription) {
		// A method without '(' gets "()" appended, so "parse" becomes "parse()".
		super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": Invalid arguments (" + errorDescription + ") received."));
	}

}
