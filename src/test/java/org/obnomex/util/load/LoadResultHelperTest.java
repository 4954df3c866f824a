/*
 * Records one success and one warning for the same target and saves them. It then reads them back
 * through DataLoaderUtil, both by class and target and as LoadResult entities. tearDown deletes
 * every result of this loader class.
 */
package org.obnomex.util.load;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import junit.framework.TestCase;

import org.hibernate.Session;
import org.obnomex.derived.LoadResult;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.loaders.LoadSql;

/**
 * Saves load results through LoadResultHelper and reads them back through DataLoaderUtil.
 */
public class LoadResultHelperTest extends TestCase {

	protected void setUp() {
		// Runs before every test, so the load result table exists whatever ran before.
		LoadSql.getAndRunSql("/derived-tables.sql");
	}

	public void testSavedResultsAreReadBack() throws Exception {
		List results = new ArrayList();
		new LoadResultHelper(LoadResultHelperTest.class, results, "9lrhabcdefgh").successful("loaded by test");
		new LoadResultHelper(LoadResultHelperTest.class, results, "9lrhabcdefgh").warn(null, "warned by test");
		LoadResultHelper.saveLoadResultList(results);

		// the target is stored cut to 10 characters and matched ignoring case
		Calendar last = DataLoaderUtil.getLastSuccessfulLoad(LoadResultHelperTest.class, "9LRHABCDEF", "loaded");
		assertNotNull(last);
		// The warning, saved for the same class and target, does not count as a successful load.
		assertNull(DataLoaderUtil.getLastSuccessfulLoad(LoadResultHelperTest.class, "9LRHABCDEF", "warned"));

		Session s = HibernateUtils.getSession();
		try {
			List back = DataLoaderUtil.getLoadResults(1, LoadResultHelperTest.class.getName(), false, s, 10);
			assertEquals(2, back.size());
			// The warning, saved second, comes back first.
			LoadResult warned = (LoadResult) back.get(0);
			assertEquals("warned by test", warned.getMessage());
			// A warning is stored with '?' as its success flag.
			assertEquals('?', warned.getLoadSuccessful().charValue());
			assertEquals("9lrhabcdef", warned.getTarget());
			assertNotNull(warned.getLoadTimeMilliseconds());
			assertTrue(DataLoaderUtil.getUpdateClasses(s).contains(LoadResultHelperTest.class.getName()));
		} finally {
			s.close();
		}
	}

	protected void tearDown() {
		Session s = HibernateUtils.getSession();
		s.beginTransaction();
		// The delete runs in a transaction that is committed before the session closes.
		s.createQuery("delete org.obnomex.derived.LoadResult where loaderClass = ?")
			.setString(0, LoadResultHelperTest.class.getName()).executeUpdate();
		s.getTransaction().commit();
		s.close();
	}
}
