package org.obnomex.util.error;

/**
 * Custom exception class for reporting of an invalid database state.
 */
public class InvalidDatabaseStateException extends BaseException {

	/**
	 * Creates a new InvalidDatabaseStateException object.
	 */
	public InvalidDatabaseStateException() {
		// No message or cause; nothing printed.
		super();
	}

	/**
	 * Creates a new InvalidDatabaseStateException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public InvalidDatabaseStateException(String msg) {
		// Construction prints the stack trace.
		super(msg);
	}
        
        /**
	 * Creates a new InvalidDatabaseStateException object.
	 *
	 * @param msg Description of the Parameter
	 * @param exception Description of the Parameter
	 */
	public InvalidDatabaseStateException(String msg, Throwable exception) {
		// A null exception throws NullPointerException; the cause is reached only through
		// getNestedException().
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
	public InvalidDatabaseStateException(String callingClass, String method, String errorDescription) {
		// The text reads "Invalid arguments", not a state-specific wording.
		super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": Invalid arguments (" + errorDescription + ") received."));
	}

}
