/*
 * Fetches the sequence HTML page for up to 200 current structure ids over HTTP, saving each to
 * tmp/tmp2<id>.html and printing the ids whose fetch failed.
 */
package org.obnomex.util.load;

import java.util.Iterator;

import org.obnomex.util.middle.PdbIdType;

public class MemoryTester {
	
	static String server = "server1.example";

	public static void main(String[] args) {
		int count = 0;
		String anId = null;
		Iterator it = PdbIdType.getCurrentIds().iterator();
		while (it.hasNext()) {
			anId = (String)it.next();
			// compareTo is lexicographic, so "1EAA" and later ids are fetched while an id such as
			// "1ABC" is skipped.
			if (anId.compareTo("1EAA") < 0) continue;
			grabOne(anId);
			count++;
			if (count == 200) break;
		}
	}
	
	public static boolean grabOne(String anId) {
		boolean gotIt = false;
		String remoteFile = "pdb/explore/sequence.do?structureId=" + anId;
		gotIt = RequiredHttpExternalResource.grabHttpFile(server, null, null, remoteFile, "tmp/tmp2" + anId + ".html", 80, null);
		if (!gotIt) {
	        System.err.println("Couldn't get " + anId);
		}
		return gotIt;
	}
	
}
