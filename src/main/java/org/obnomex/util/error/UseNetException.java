package org.obnomex.util.error;

/**
 * Custom exception class for reporting that USE-NET connection could not be made.
 */
public class UseNetException extends BaseException {
    
	//~ Constructors --------------------------------------------------------------------
    
	/**
	 * Creates a new UseNetException object.
	 */
	public UseNetException() {
		// No message and nothing printed.
		super();
	}
        
	/**
	 * Creates a new UseNetException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public UseNetException(String msg) {
		// The superclass prints a stack trace immediately.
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
	public UseNetException(String callingClass, String method, String errorDescription) {
		// The wording is "Database not available", the same as DatabaseNotAvailableException.
		super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": Database not available (" + errorDescription + ") received."));
	}
        
}
