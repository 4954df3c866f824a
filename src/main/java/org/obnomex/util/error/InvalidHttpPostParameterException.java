package org.obnomex.util.error;

/**
 * Custom exception class for reporting of invalid HTTP POST
 * parameters.
 */
@SuppressWarnings("serial")
public class InvalidHttpPostParameterException extends BaseException {

	//~ Constructors --------------------------------------------------------------------

	/**
	 * Creates a new InvalidHttpPostParameterException object.
	 */
	public InvalidHttpPostParameterException() {
		// No message; nothing is printed.
		super();
	}

	/**
	 * Creates a new InvalidHttpPostParameterException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public InvalidHttpPostParameterException(String msg) {
		// The superclass prints a stack trace as soon as this is built.
		super(msg);
           
	}
	

	

}
