package org.obnomex.util.error;

/**
 * Custom exception class for reporting that User-provided lookup may not be valid.
 */
public class InvalidLookupException extends BaseException {
    
	//~ Constructors --------------------------------------------------------------------
    
	/**
	 * Creates a new InvalidLookupException object.
	 */
	public InvalidLookupException() {
		// No message and nothing printed.
		super();
	}
        
	/**
	 * Creates a new InvalidLookupException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public InvalidLookupException(String msg) {
		// The stack trace is printed during construction.
		super(msg);
	}
        
}
