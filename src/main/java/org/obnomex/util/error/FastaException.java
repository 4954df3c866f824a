package org.obnomex.util.error;

/**
 * Unlike several sibling classes, this one sets no serialVersionUID warning aside.
 */
@SuppressWarnings("serial")
public class FastaException extends BaseException {
    public FastaException(String msg, Throwable nestedException) {
		// The cause must not be null; it is printed and stored, not chained.
		super(msg,nestedException);
    }

    /**
     * Creates a new FastaException object.
     */
    public FastaException() {
            // Prints nothing; the message is null.
            super();
    }

    /**
     * Creates a new FastaException object.
     * @param s Description of the problem
     */
    public FastaException(String s) {
        // Printing happens in the superclass constructor.
        super(s);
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
    public FastaException(String callingClass, String method, String errorDescription) {
        // Null method throws NullPointerException before the message is built.
        super(("ERROR : " + callingClass + "->" + ((method.indexOf('(') > -1) ? method : (method + "()")) + ": Invalid arguments (" + errorDescription + ") received."));
    }
}
