package org.obnomex.util.error;

/**
 * Custom exception class for reporting that the database is not
 * available.
 */
public class DatabaseNotAvailableException extends BaseException {

	//~ Constructors --------------------------------------------------------------------

	/**
	 * Creates a new DatabaseNotAvailableException object.
	 */
	public DatabaseNotAvailableException() {
		// No message and no cause; nothing is printed.
		super();
	}

	/**
	 * Creates a new DatabaseNotAvailableException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public DatabaseNotAvailableException(String msg) {
		// The superclass prints the stack trace immediately.
		super(msg);
	}
        
        /**
         * Create a new DatabaseNotAvailableException object.
         * 
         * @param msg Description of the Parameter
         * @param nestedException Clue to why exception was thrown
         */
        public DatabaseNotAvailableException(String msg, Throwable nestedException) {
                // Both this trace and the cause's trace are printed; a null cause throws
                // NullPointerException.
                super(msg, nestedException);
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
	public DatabaseNotAvailableException(String callingClass, String method, String errorDescription) {
		// Example: ("Dao", "load", "select x") gives "ERROR : Dao->load(): Database not available
		// (select x) received."
		super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": Database not available (" + errorDescription + ") received."));
	}

}
