package org.obnomex.util.load;

import java.util.SortedMap;
import java.util.TreeMap;

import org.netbeans.lib.cvsclient.event.CVSAdapter;
import org.netbeans.lib.cvsclient.event.MessageEvent;
import org.obnomex.util.middle.PdbProperties;

/**
 * Builds a map from file path to revision out of rlog output. Only the first revision seen after
 * each "RCS file:" line is kept.
 */
public class CvsRlogListener extends CVSAdapter {

    private final StringBuffer taggedLine = new StringBuffer();
    private String lastFileLine = null, lastRevLine = null;
    protected String cvsArchivePath = "";
    protected int apLen = 0;
    protected int foldernameLength = 4; // cvsname.length(), really. 
    
    public CvsRlogListener() {
	cvsArchivePath = PdbProperties.get("cvsArchivePath");
	apLen = cvsArchivePath.length();
    }
    
    public void messageSent(MessageEvent e) {
	// file path output looks something like the following
	/*
	  RCS file: /cvsroot/protocol/pdb-support/valf/source/build.xml,v
	  head: 1.1
	  branch:
	  locks: strict
	  access list:
	  symbolic names:
	  keyword substitution: kv
	  total revisions: 1;	selected revisions: 1
	  ----------------------------
	  revision 1.1
	  date: 2002/08/08 20:58:08;  author: ...;  state: Exp;
	  <etc>

	  get the "head" as the last revision. assume its good enough for now
	*/
	String line=e.getMessage();
	if (e.isTagged()) {
	    String message = MessageEvent.parseTaggedMessage(taggedLine, line);
	    if (message!=null) line = message;
	}
	if (line!=null) {
	    line = line.trim();

	    // bizarro world. sometimes the rcs line is "RCS file" sometimes "rcs file"
	    if (line.toLowerCase().startsWith("rcs file:")) {
		// 9 is the length of "rcs file:". The comparison is made in lower case, so either spelling
		// matches.
		line = line.substring(9).trim();

		// strip off archive root and first folder
		if (line.startsWith("/cvsroot/"+cvsArchivePath+"/")) {
		    // 9 is the length of "/cvsroot/". The archive path and foldernameLength further
		    // characters are dropped as well.
		    line = line.substring(9+foldernameLength + apLen).trim();
		}

		// trim down to just the path
		String [] words = line.split("[\\s,]"); // use space or comma as separators
		// Splitting on a comma drops the ",v" suffix of the RCS file name.
		lastFileLine = words[0];
	    }

	    // same for the revision line
	    else if (line.toLowerCase().startsWith("revision ")) {
		// 9 is the length of "revision ".
		line = line.substring(9).trim();
		//assume were getting "head" next
		lastRevLine = line;
		// if there is already a line for this file, the one that turns up first is better
		if (!revisions.keySet().contains(lastFileLine))
		    revisions.put(lastFileLine, lastRevLine );
	    }
	}
    }
    
    /** Map containing pdbids with their full paths from cvs archive and revision numbers */
    protected SortedMap revisions = new TreeMap();
    public SortedMap getRevisions() {	return revisions; }

}
