/*
 * Runs PrepCodeUpdate against a folder in the system temp directory and checks the deploy folder
 * afterwards.
 */
package org.obnomex.util.load;

import java.io.File;

import junit.framework.TestCase;

import org.obnomex.util.load.loaders.StandIns;

/**
 * PrepCodeUpdate fetches the pdbinabox latestbuild/deploy folder (stubs/server/ftp) into
 * codeUpdate/deploy, emptied first.
 */
public class PrepCodeUpdateTest extends TestCase {

	public void testGetLatestCode() throws Exception {
		StandIns.start();
		File dir = new File(System.getProperty("java.io.tmpdir"), "prepCodeUpdateTest");
		File deploy = new File(dir, "codeUpdate/deploy");
		deploy.mkdirs();
		// A stale jar is planted so the final listing shows the folder was emptied before the
		// fetch.
		new File(deploy, "stale.jar").createNewFile();
		String msg = PrepCodeUpdate.getLatestCode(dir.getPath());
		assertTrue(msg, msg.indexOf("Transferred 1 files") > 0);
		// Only build.properties is left, the one file the message reports as transferred.
		assertEquals("[build.properties]", java.util.Arrays.asList(deploy.list()).toString());
	}
}
