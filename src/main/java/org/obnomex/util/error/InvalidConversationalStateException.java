package org.obnomex.util.error;

/**
 * Custom exception class for reporting of problems using loss of the 
 * conversation state.
 */
public class InvalidConversationalStateException extends BaseException {

	//~ Constructors --------------------------------------------------------------------

	/**
	 * Creates a new InvalidConversationalStateException object.
	 */
	public InvalidConversationalStateException() {
		// No message; the stack trace is not printed.
		super();
	}

	/**
	 * Creates a new InvalidConversationalStateException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public InvalidConversationalStateException(String msg) {
		// The superclass prints a stack trace when this is created.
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
	public InvalidConversationalStateException(String callingClass, String method, String errorDescription) {
		// Uses the "Invalid arguments" wording even though the failure concerns state; a null
		// method throws.
		super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": Invalid arguments (" + errorDescription + ") received."));
	}

}
