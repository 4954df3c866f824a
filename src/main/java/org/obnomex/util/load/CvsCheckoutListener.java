package org.obnomex.util.load;

import org.netbeans.lib.cvsclient.event.CVSAdapter;
import org.netbeans.lib.cvsclient.event.MessageEvent;
import org.obnomex.util.logging.PdbLogger;

/**
 * Logs the lines a CVS checkout sends back.
 */
public class CvsCheckoutListener extends CVSAdapter {

    /**
     * Pieces of a tagged line accumulate here across events until the line is complete.
     */
    private final StringBuffer taggedLine = new StringBuffer();

    public void messageSent(MessageEvent e) {
	String line = e.getMessage();
	if (e.isTagged()) {
	    // tagged output can arrive in pieces; log only completed lines
	    line = MessageEvent.parseTaggedMessage(taggedLine, line);
	}
	// Null means the tagged line is not yet complete.
	if (line != null) {
	    // Error output is logged as a warning, everything else at debug level.
	    if (e.isError()) PdbLogger.warn("cvs checkout: " + line);
	    else PdbLogger.debug("cvs checkout: " + line);
	}
    }
}
