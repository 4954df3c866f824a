package org.obnomex.util.load;

import java.util.SortedMap;
import java.util.TreeMap;

import org.netbeans.lib.cvsclient.event.CVSAdapter;
import org.netbeans.lib.cvsclient.event.MessageEvent;
import org.obnomex.util.middle.PdbProperties;

/**
 * Collects a map from archive-relative path to revision out of CVS history output lines. Entries
 * with type "R" are recorded as "removed".
 */
public class CvsHistoryListener extends CVSAdapter {

    protected String cvsArchivePath = "";
    protected int apLen = 0;
    protected int foldernameLength = 4; // cvsname.length(), really. 
    
    public CvsHistoryListener() {
	cvsArchivePath = PdbProperties.get("cvsArchivePath");
	apLen = cvsArchivePath.length();
    }

    /** Resets the collected revisions. */
    public void cleanup() {revisions = new TreeMap();}

    private final StringBuffer taggedLine = new StringBuffer();
    public void messageSent(MessageEvent e) {
	String line = e.getMessage();
	String aKey = null, aVal = null;
	String [] lineParts = null;
	String dir=null;

	if (e.isTagged()) {
	    // Tagged output can arrive in pieces. When nothing complete is parsed, the raw message is
	    // used instead.
	    String message = MessageEvent.parseTaggedMessage(taggedLine, line);
	    if (message!=null) line = message;
	}
	if (line!=null) {
	    // Field 7 is the directory, 6 the file name, 5 the revision and 0 the entry type. A later
	    // line for the same path overwrites an earlier one.
	    lineParts = line.split("\\s+");
	    // only record lines whose path lies inside the archive path
	    if (lineParts.length>7 && lineParts[7].startsWith(cvsArchivePath+"/")) {
		// strip off archive path and leading directory
		dir = lineParts[7].substring(apLen+foldernameLength);
		// the key will be path
		aKey = dir + "/" +lineParts[6];
		// the value will be version, or "removed"
		if (lineParts[0].equals("R")) aVal = "removed";
		else aVal=lineParts[5];
		// put in map
		revisions.put(aKey,aVal);
	    }
	}
    }

    /** Map containing pdbids with their full paths from cvs archive and revision numbers */
    protected SortedMap revisions = new TreeMap();
    /**
     * Returns the live map. Calling cleanup swaps in a new one rather than clearing this one.
     */
    public SortedMap getRevisions() {	return revisions;    }
}
