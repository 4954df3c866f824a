package org.obnomex.ormapping.util;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.cfg.Configuration;
import org.obnomex.util.logging.PdbLogger;

/**
 * Hands out Hibernate sessions on one SessionFactory built from /hibernate.cfg.xml.
 * Every getter returns a new session; the caller closes it.
 */
public class HibernateUtils {

	/**
	 * Null until the first getConfiguration(); guarded by the class lock.
	 */
	private static Configuration configuration = null;

	private static SessionFactory sessionFactory = null;

	public static synchronized Configuration getConfiguration() {
		if (configuration == null) {
			// Published only after buildMappings() succeeds, so a failing configure leaves the
			// field null and the next call tries again.
			Configuration c = new Configuration().configure("/hibernate.cfg.xml");
			c.buildMappings();
			configuration = c;
		}
		return configuration;
	}

	/**
	 * Synchronized so only one SessionFactory is built; it reuses the cached Configuration instead
	 * of reading the file again.
	 */
	private static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			sessionFactory = getConfiguration().buildSessionFactory();
		}
		return sessionFactory;
	}

	public static Session getSession() {
		return getSessionFactory().openSession();
	}

	public static StatelessSession getStatelessSession() {
		return getSessionFactory().openStatelessSession();
	}

	/** The loaders' session: the same database as getSession(). */
	public static Session getTestSession() {
		return getSession();
	}

	/** MyPDB users and roles are mapped in the same configuration. */
	public static Session getMyPdbSession() {
		return getSession();
	}

	public static void HandleHibernateException(Session s, Throwable e) {
		HandleHibernateException(s, e, false);
	}

	/**
	 * Logs e, rolls back an open transaction and closes s; never throws.
	 */
	public static void HandleHibernateException(Session s, Throwable e, boolean quiet) {
		log(e, quiet);
		try {
			// Rollback comes before close. Errors here are only logged, so the caller's original
			// exception is never replaced.
			if (s != null && s.isOpen()) {
				if (s.getTransaction() != null && s.getTransaction().isActive())
					s.getTransaction().rollback();
				s.close();
			}
		} catch (Throwable t) {
			PdbLogger.warn("closing session: " + t);
		}
	}

	public static void HandleHibernateException(StatelessSession s, Throwable e) {
		HandleHibernateException(s, e, false);
	}

	public static void HandleHibernateException(StatelessSession s, Throwable e, boolean quiet) {
		log(e, quiet);
		// Rollback and close sit in separate try blocks, so a failing rollback still lets close()
		// run.
		if (s == null) return;
		try {
			if (s.getTransaction() != null && s.getTransaction().isActive())
				s.getTransaction().rollback();
		} catch (Throwable t) {
			PdbLogger.warn("rolling back: " + t);
		}
		try {
			s.close();
		} catch (Throwable t) {
			// already closed
		}
	}

	private static void log(Throwable e, boolean quiet) {
		// Quiet mode logs one line without a stack trace. Errors that are not Exceptions are
		// logged the same way, because the logger overload takes an Exception.
		if (quiet || !(e instanceof Exception))
			PdbLogger.error("Hibernate: " + e);
		else
			PdbLogger.error("Hibernate", (Exception) e);
	}
}
