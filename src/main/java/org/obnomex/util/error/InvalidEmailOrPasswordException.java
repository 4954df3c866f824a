package org.obnomex.util.error;

/**
 *   Custom exception class that gets thrown when a user supplies the wrong
 *   email or password for a myPDB account.
 */
public class InvalidEmailOrPasswordException extends BaseException{
	
	//~ Constructors --------------------------------------------------------------------

	/**
	 * Creates a new InvalidEmailOrPasswordException object.
	 */
	public InvalidEmailOrPasswordException() {
		// No message and nothing printed.
		super();
	}

	/**
	 * Creates a new InvalidEmailOrPasswordException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public InvalidEmailOrPasswordException(String msg) {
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
	public InvalidEmailOrPasswordException(String callingClass, String method, String errorDescription) {
		// The message holds a doubled space before "("; errorDescription is inserted as given.
		super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": MyPdb Member login is incorrect  (" + errorDescription + ") received."));
	}

}
