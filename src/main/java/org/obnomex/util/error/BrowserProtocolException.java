package org.obnomex.util.error;

/**
 * Custom exception class for reporting of browser protocol problems.
 */
@SuppressWarnings("serial")
public class BrowserProtocolException extends BaseException {

	//~ Constructors --------------------------------------------------------------------

	/**
	 * Creates a new BrowserProtocolException object.
	 */
	public BrowserProtocolException() {
		// No message, and no stack trace is printed.
		super();
	}

	/**
	 * Creates a new BrowserProtocolException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public BrowserProtocolException(String msg) {
		// The stack trace is printed at construction, by the superclass.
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
	public BrowserProtocolException(String callingClass, String method, String errorDescription) {
		// The message uses the "Invalid arguments" wording; a method already ending in "(...)" is
		// kept unchanged.
		super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": Invalid arguments (" + errorDescription + ") received."));
	}

}
