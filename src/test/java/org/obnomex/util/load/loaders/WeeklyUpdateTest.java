package org.obnomex.util.load.loaders;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;

import junit.framework.TestCase;

import org.hibernate.Session;
import org.obnomex.derived.LoadResult;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadRunner;
import org.obnomex.util.load.Loader;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.middle.PdbProperties;

/**
 * The weekly update from its start, on the sandbox of stubs/server/ftp/ftp-v3 (entries 7QLX and
 * 7QLY, five files each), with the default per-structure loaders enabled and the others disabled.
 */
public class WeeklyUpdateTest extends TestCase {

	private static final String[] DEFAULT_LOADERS = { "LoadFiles", "LoadSql", "LoadVSequence", "LoadResidueTranslator",
		"LoadDssp2", "LoadStride", "LoadDerivedStructConf", "LoadDerivedStructConn", "LoadDomainFragments", "LoadImages",
		"LoadVStructureDetails" };

	private static final String IDS = "('7QLX', '7QLY', '7QLW')";

	protected void setUp() throws Exception {
		StandIns.start();
		Properties disabled = new Properties();
		for (Iterator it = DataLoaderUtil.getDerivedLoaderList().iterator(); it.hasNext();) {
			String name = ((Loader) it.next()).getClass().getName();
			if (!java.util.Arrays.asList(DEFAULT_LOADERS).contains(name.substring(name.lastIndexOf('.') + 1)))
				disabled.setProperty(name, "disabled");
		}
		PdbProperties.setLoaders(disabled);
		clean();
	}

	private void clean() throws Exception {
		StructureLoader.removeMiscDerivedFromDatabase("7QLX", new ArrayList());
		StructureLoader.removeMiscDerivedFromDatabase("7QLY", new ArrayList());
		StructureLoader.removeStructFromDatabase("7QLX");
		StructureLoader.removeStructFromDatabase("7QLY");
		StructureLoader.removeStructFromDatabase("7QLW");
		StandIns.sql(new String[] { "delete from files where struct_id in " + IDS, "delete from images where struct_id in " + IDS,
			"delete from mv_structure where struct_id in " + IDS });
	}

	private void runUpdate() throws Exception {
		DataLoaderUtil.startWeeklyUpdate((ServletContext) null);
		long end = System.currentTimeMillis() + 300000;
		while (!"Update Complete".equals(DataLoaderUtil.getCurrentUpdateStep()) && System.currentTimeMillis() < end)
			Thread.sleep(500);
		assertTrue(DataLoaderUtil.isDoingUpdate());
		assertEquals("Update Complete", DataLoaderUtil.getCurrentUpdateStep());
		DataLoaderUtil.killWeeklyUpdate();
	}

	public void testLoadsTheSandboxThenOnlyTheChangedEntryAndRemovesTheVanishedOne() throws Exception {
		runUpdate();
		assertEquals("[7QLX, 7QLY]", QueryLookupValues.lookup("select datablockname from datablock where datablockname in " + IDS).toString());
		assertEquals("10", QueryLookupValues.lookup("select count(*) from atom_site a join datablock d on a.parent_obj_id = d.obj_id "
			+ "where d.datablockname in " + IDS).first());
		assertEquals("[7QLX Test protein with a zinc ion, 7QLY Test protein with a zinc ion]",
			QueryLookupValues.lookup("select concat_ws(' ', struct_id, title) from mv_structure where struct_id in " + IDS).toString());
		assertEquals("[7QLX 7qlx-250.jpg jpg, 7QLX 7qlx.cif cif, 7QLX 7qlx.xml xml, 7QLX pdb7qlx.ent pdb, 7QLX r7qlxsf.ent sf]",
			QueryLookupValues.lookup("select concat_ws(' ', struct_id, file_name, file_type) from files where struct_id = '7QLX'").toString());
		assertEquals("[7QLX A, 7QLX B, 7QLY A, 7QLY B]", QueryLookupValues.lookup("select concat_ws(' ', structure_id, chain_id) "
			+ "from v_sequence where structure_id in " + IDS).toString());
		assertEquals("[7QLX, 7QLY]", QueryLookupValues.lookup("select distinct struct_id from images where image_type_id = 'ram' "
			+ "and struct_id in " + IDS).toString());
		Session s = HibernateUtils.getSession();
		List results = DataLoaderUtil.getLoadResults(1, LoadRunner.class.getName(), false, s, 1);
		s.close();
		assertTrue(((LoadResult) results.get(0)).getMessage().startsWith("Finished Load"));

		// a newer 7qly.xml on the sandbox reloads 7QLY only; 7QLW, loaded before and gone from the sandbox, is removed
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('7QLW')", "insert into files (struct_id, file_name, "
			+ "file_type, loaded_from, loaded_from_date, hash) values ('7QLW', '7qlw.cif', 'cif', 'CVS', now(), 'ql')" });
		String x = QueryLookupValues.lookup("select obj_id from datablock where datablockname = '7QLX'").first().toString();
		String y = QueryLookupValues.lookup("select obj_id from datablock where datablockname = '7QLY'").first().toString();
		File xml = new File("stubs/server/ftp/ftp-v3/ql/7qly/7qly.xml.gz");
		long was = xml.lastModified();
		xml.setLastModified(System.currentTimeMillis() + 120000);
		try {
			runUpdate();
		} finally {
			xml.setLastModified(was);
		}
		assertEquals(x, QueryLookupValues.lookup("select obj_id from datablock where datablockname = '7QLX'").first().toString());
		assertFalse(y.equals(QueryLookupValues.lookup("select obj_id from datablock where datablockname = '7QLY'").first().toString()));
		assertEquals("[]", QueryLookupValues.lookup("select datablockname from datablock where datablockname = '7QLW' "
			+ "union select struct_id from files where struct_id = '7QLW'").toString());
	}

	protected void tearDown() throws Exception {
		new File("loaders.properties").delete();
		clean();
	}
}
