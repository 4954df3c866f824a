package org.obnomex.util.error;

/**
 * This is the base exception class for most of the other exception classes that we are using in this 
 * application. This base class is capable of holding and giving access to a nested exception.
 */
@SuppressWarnings("serial")
public abstract class BaseException extends Exception {

	//~ Instance/static variables -------------------------------------------------------

	protected Throwable nestedException = null;

	//~ Constructors --------------------------------------------------------------------

	/**
	 * Creates a new BaseException object.
	 */
	public BaseException() {
		// Prints nothing and leaves nestedException null.
		super();
	}

	/**
	 * Creates a new BaseException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public BaseException(String msg) {
		super(msg);
		// Printed at construction time, so every subclass built with a message logs a trace even
		// when the exception is never thrown.
		printStackTrace();
	}

	/**
	 * Creates a new BaseException object.
	 *
	 * @param msg Description of the Parameter
	 * @param nestedException Description of the Parameter
	 */
	public BaseException(String msg, Throwable nestedException) {
		super(msg);
		printStackTrace();
		// The cause is kept only in this field and is not passed to Exception, so getCause() stays
		// null; use getNestedException().
		this.nestedException = nestedException;
		// A null nestedException fails here with NullPointerException.
		nestedException.printStackTrace();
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
	public BaseException(String callingClass, String method, String errorDescription) {
		// This message says "Database not available" for every subclass that delegates here
		// without building its own text.
		super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": Database not available (" + errorDescription + ") received."));
	}

	//~ Methods -------------------------------------------------------------------------

	/**
	 * Gets the nestedException attribute of the BaseException object
	 *
	 * @return The nestedException value
	 */
	public Throwable getNestedException() {
		// Null unless the (msg, Throwable) constructor was used.
		return nestedException;
	}

}
