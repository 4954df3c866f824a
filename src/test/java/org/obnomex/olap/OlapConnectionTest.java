package org.obnomex.olap;

import junit.framework.TestCase;

import mondrian.olap.Connection;
import mondrian.olap.MondrianProperties;

/**
 * The OLAP connection opens from the configured connect string and closes.
 */
public class OlapConnectionTest extends TestCase {

	public void testOpenAndClose() {
		// Set before opening; the connection's toString must echo exactly this string.
		MondrianProperties.instance().setProperty("connectString", "Provider=mondrian;Jdbc=jdbc:mysql://127.0.0.1/pdb");
		Connection c = OlapConnection.openConnection();
		assertEquals("Provider=mondrian;Jdbc=jdbc:mysql://127.0.0.1/pdb", c.toString());
		OlapConnection.closeConnection(c);
	}
}
