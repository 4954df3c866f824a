/*
 * Opens a Mondrian OLAP connection using the "connectString" property of the shared
 * MondrianProperties instance, and closes a connection handed back by the caller.
 */
package org.obnomex.olap;

import mondrian.olap.Connection;
import mondrian.olap.DriverManager;
import mondrian.olap.MondrianProperties;

public class OlapConnection {

	public static Connection openConnection() {
		MondrianProperties mondrianProperties = MondrianProperties.instance();
		String connectString = mondrianProperties.getProperty("connectString");

		Connection mdxConnection = DriverManager.getConnection(connectString,
				null, false);
		return mdxConnection;
	}

	public static void closeConnection(Connection mdxConn) {
		mdxConn.close();
	}

	public static void main(String[] args) {
	}
}
