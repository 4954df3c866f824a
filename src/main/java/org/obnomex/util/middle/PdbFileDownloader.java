/*
 * Checks whether a path exists and, if it does not, creates the directories meant to hold it,
 * reporting failures only on standard error.
 */
package org.obnomex.util.middle;

import java.io.File;
import java.io.IOException;

public class PdbFileDownloader {

	public static boolean checkMyDir(String path) {
		boolean ans = true;

		File f = new File(path);

		if (!f.exists()) {

			ans = false;

			if (f.isDirectory()) {
				if (!f.mkdirs()) {
					try {
						System.err.println("Could not create directory!!! "
								+ f.getCanonicalPath());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (f.getParent() != null) {
				File pf = new File(f.getParent());
				if (!pf.mkdirs()) {
					try {
						System.err.println("Could not create directory!!! "
								+ pf.getCanonicalPath());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// True only when the path already existed; a missing path such as dir/x/file.pdb returns
		// false even after dir/x is created.
		return ans;
	}
}
