package org.obnomex.util.error;

/**
 * Custom exception class for reporting of problems during an analysis.
 */
public class AnalysisException extends BaseException {

	//~ Constructors --------------------------------------------------------------------

	/**
	 * Creates a new AnalysisException object.
	 */
	public AnalysisException() {
		// Goes straight to Exception; unlike the message constructors of BaseException it prints
		// no stack trace.
		super();
	}

	/**
	 * Creates a new AnalysisException object.
	 *
	 * @param msg Description of the Parameter
	 */
	public AnalysisException(String msg) {
		// BaseException prints this exception's stack trace as soon as it is constructed, even if
		// the caller catches it.
		super(msg);
	}
        
        /**
	 * Creates a new AnalysisException object.
	 *
	 * @param msg Description of the Parameter
	 * @param exception Description of the Parameter
	 */
	public AnalysisException(String msg, Throwable exception) {
		// BaseException dereferences the cause, so a null exception here throws
		// NullPointerException during construction.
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
	public AnalysisException(String callingClass, String method, String errorDescription) {
		// A method name with no '(' gets "()" added, so "run" becomes "run()"; a null method
		// throws NullPointerException.
		super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": Invalid arguments (" + errorDescription + ") received."));
	}

}
