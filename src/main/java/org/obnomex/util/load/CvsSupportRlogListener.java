/*
 * Narrows the rlog listener to the chem-comp-export-v3 components tree of the support archive,
 * with a three-character leading folder.
 */
package org.obnomex.util.load;

import org.obnomex.util.middle.PdbProperties;

public class CvsSupportRlogListener extends CvsRlogListener {
    public CvsSupportRlogListener() {
	cvsArchivePath = PdbProperties.get("cvsArchivePath") + "-support/components/chem-comp-export-v3";
	apLen = cvsArchivePath.length();
	foldernameLength = 3; // cvs
    }
}
