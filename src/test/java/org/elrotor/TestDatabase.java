package org.elrotor;

import java.sql.Connection;
import java.sql.DriverManager;

import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.loaders.LoadSql;

/**
 * The database of the elrotor tests: the one hibernate.cfg.xml names, its tables and views made
 * once per JVM by the program's own scripts.
 */
public class TestDatabase {

	/**
	 * Guarded by the class lock through the synchronized connect.
	 */
	private static boolean schemaDone = false;

	public static synchronized Connection connect() throws Exception {
		// The flag is set only after both scripts succeed, so a failing script is run again on the
		// next connect. Every call still opens a new connection, which the caller closes.
		if (!schemaDone) {
			LoadSql.getAndRunSql("/derived-tables.sql");
			LoadSql.getAndRunSql("/02_views.sql");
			schemaDone = true;
		}
		Configuration c = HibernateUtils.getConfiguration();
		return DriverManager.getConnection(c.getProperty(Environment.URL), c.getProperty(Environment.USER),
				c.getProperty(Environment.PASS));
	}
}
