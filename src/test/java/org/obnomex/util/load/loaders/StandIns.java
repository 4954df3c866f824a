package org.obnomex.util.load.loaders;

import java.io.File;
import java.net.BindException;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;

import org.apache.ftpserver.FtpServerConfigurationException;

import server.FtpStandIn;
import server.HttpStandIn;

/**
 * Test support: starts the FTP and HTTP stand-ins of stubs/server (or uses those already running;
 * each call tries again, so that one borrowed from a JVM that has since stopped is replaced),
 * makes the schema once per JVM, and runs plain SQL against the test database.
 */
public class StandIns {

	/**
	 * Static, so the schema script runs once per JVM although every test's setUp calls start;
	 * synchronized keeps two callers from both running it.
	 */
	private static boolean schemaMade = false;

	public static synchronized void start() throws Exception {
		try {
			FtpStandIn.start(new File("stubs/server/ftp"), new int[] { 21 });
		} catch (FtpServerConfigurationException e) {
			// already running
		}
		try {
			HttpStandIn.start(new File("stubs/server/http"), 80);
		} catch (BindException e) {
			// already running
		}
		if (schemaMade) return;
		LoadSql.getAndRunSql("/derived-tables.sql");
		schemaMade = true;
	}

	public static void sql(String[] statements) throws Exception {
		Session s = HibernateUtils.getSession();
		try {
			s.beginTransaction();
			// The statements run in order in one transaction; if one throws, commit is skipped and
			// the finally still closes the session.
			Statement st = s.connection().createStatement();
			for (int i = 0; i < statements.length; i++) st.executeUpdate(statements[i]);
			st.close();
			s.getTransaction().commit();
		} finally {
			s.close();
		}
	}

	/** runs one parameterised statement for each row of values */
	public static void rows(String sql, Object[][] rows) throws Exception {
		StatelessSession s = HibernateUtils.getStatelessSession();
		PreparedStatement ps = s.connection().prepareStatement(sql);
		for (int i = 0; i < rows.length; i++) {
			// JDBC parameters count from 1, hence j + 1; each row must have one value per
			// placeholder.
			for (int j = 0; j < rows[i].length; j++) ps.setObject(j + 1, rows[i][j]);
			ps.executeUpdate();
		}
		ps.close();
		s.close();
	}
}
