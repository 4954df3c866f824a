package org.obnomex.util.middle.cached;

import java.io.File;

import junit.framework.TestCase;

import org.obnomex.util.load.loaders.StandIns;

/**
 * The lists fetched from the IUCr and Reactome sites (their stand-ins in stubs/server/http).
 */
public class RemoteListsTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
	}

	protected void tearDown() {
		// Removes the page files the lists leave in the working directory.
		new File("actapdblink_page").delete();
		new File("reactome_ec_page").delete();
	}

	public void testActaMap() {
		assertEquals("{7QLX=xx5001, 7QLY=xx5002}", new ActaMap().getMap().toString());
	}

	public void testReactomeEcSet() {
		assertEquals("[1.1.1.1, 1.1.1.2]", new ReactomeEcSet().getSet().toString());
	}
}
