/*
 * Checks that PrepCodeUpdate.getLatestCode fills codeUpdate/lib and codeUpdate/deploy under a temp
 * directory with the fetched files and reports one transfer per folder in its message.
 */
package org.obnomex.util.middle;

import java.io.File;
import java.util.Arrays;

import junit.framework.TestCase;

import org.obnomex.util.load.loaders.StandIns;

/**
 * PrepCodeUpdate fetches the pdbinabox latestbuild/lib and latestbuild/deploy folders
 * (stubs/server/ftp) into codeUpdate/lib and codeUpdate/deploy, each emptied first.
 */
public class PrepCodeUpdateTest extends TestCase {

	public void testGetLatestCode() throws Exception {
		StandIns.start();
		File dir = new File(System.getProperty("java.io.tmpdir"), "middlePrepCodeUpdateTest");
		File lib = new File(dir, "codeUpdate/lib");
		lib.mkdirs();
		// old.jar must be gone afterwards, which shows that lib is emptied before the fetch rather
		// than merged with it.
		new File(lib, "old.jar").createNewFile();
		String msg = PrepCodeUpdate.getLatestCode(dir.getPath());
		assertTrue(msg, msg.indexOf("Transferred 1 files from pdbinabox/latestbuild/lib") > 0);
		assertTrue(msg, msg.indexOf("Transferred 1 files from pdbinabox/latestbuild/deploy") > 0);
		assertEquals("[obnomex.jar]", Arrays.asList(lib.list()).toString());
		assertEquals(363, new File(lib, "obnomex.jar").length());
		assertEquals("[build.properties]", Arrays.asList(new File(dir, "codeUpdate/deploy").list()).toString());
	}
}
