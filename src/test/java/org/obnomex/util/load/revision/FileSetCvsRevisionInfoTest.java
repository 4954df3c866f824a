package org.obnomex.util.load.revision;

import java.net.ServerSocket;

import junit.framework.TestCase;

import org.obnomex.util.middle.PdbProperties;

/**
 * On the master site FileSetCvsRevisionInfo reads the CVS history: a CVS host that cannot be
 * reached is reported to the caller with its cause.
 */
public class FileSetCvsRevisionInfoTest extends TestCase {

	public void testUnreachableCvsHostIsReported() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		String root = PdbProperties.get("cvsRoot");
		PdbProperties.set("cvsRoot", ":pserver:anonymous:anonymous@localhost:" + port + "/var/lib/cvs");
		try {
			new FileSetCvsRevisionInfo().execute();
			fail("no history, no revisions");
		} catch (RuntimeException e) {
			assertNotNull(e.toString(), e.getCause());
		} finally {
			PdbProperties.set("cvsRoot", root);
		}
	}
}
