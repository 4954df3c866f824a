package org.obnomex.util.error;

/**
 * Custom exception class for reporting of problems during a search.
 */
public class SearchException extends BaseException {

	//~ Constructors --------------------------------------------------------------------

	/**
	 * Creates a new SearchException object.
	 */
	public SearchException() {
		// No message and nothing printed.
		super();
	}

	/**
	 * Creates a new SearchException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public SearchException(String msg) {
		// Prints the stack trace at construction.
		super(msg);
	}
        
        /**
	 * Creates a new SearchException object.
	 *
	 * @param msg Description of the Parameter
	 * @param exception Description of the Parameter
	 */
	public SearchException(String msg, Throwable exception) {
		// The cause must be non-null; it is printed and stored as the nested exception.
		super(msg, exception);
	}

}
