/*
 * Loads a PDBML test entry from the classpath under three ids, checks the stored rows and the
 * Structure built from them, and checks removal. The schema scripts run once per class load. setUp
 * then calls tearDown, which removes every test id and its citation_author_master rows, so each
 * test starts without them. Entries go through load, which rewrites the id and status in the XML
 * before StructureLoader reads it, and loads atoms only when an object id comes back.
 */
package org.obnomex.util.load;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.sql.rowset.CachedRowSet;

import junit.framework.TestCase;

import org.hibernate.Session;
import org.hibernate.mapping.PersistentClass;
import org.obnomex.derived.MetadataCategory;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.structureobj.Structure;
import org.obnomex.structureobj.StructureFactory;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.LoadSql;

/**
 * Loads the PDBML entry 9XYZ (two chains of one protein entity, a zinc ion, five atoms) into the
 * pdb database and reads it back.
 */
public class StructureLoaderTest extends TestCase {

	private static boolean schemaDone = false;

	/**
	 * 9XYZ and 9XYY are loaded as released entries, 9XYH with status HOLD.
	 */
	private static final String[] IDS = { "9XYZ", "9XYY", "9XYH" };

	protected void setUp() throws Exception {
		if (!schemaDone) {
			String[] scripts = { "/derived-tables.sql", "/createIdx.sql", "/00_mysql_increase_max_size_of_tables.sql",
					"/01_Indexes.sql", "/04_lucene_index_mmcif_categories.sql" };
			for (int i = 0; i < scripts.length; i++)
				LoadSql.getAndRunSql(scripts[i]);
			schemaDone = true;
		}
		tearDown();
	}

	protected void tearDown() {
		for (int i = 0; i < IDS.length; i++) {
			StructureLoader.removeStructFromDatabase(IDS[i]);
			DataLoaderUtil.clearRowsForStructId(getClass(), "citation_author_master", IDS[i]);
		}
	}

	/** Writes the test entry under the name id with the given status code and registers the file. */
	private Long load(String id, String status) throws Exception {
		InputStream in = getClass().getResourceAsStream("9XYZ.xml");
		String xml = new String(in.readAllBytes(), "UTF-8");
		in.close();
		// replaceAll reads its first argument as a regex, which for 9XYZ matches only that literal
		// text; the status swap targets the REL element text.
		xml = xml.replaceAll("9XYZ", id).replace(">REL<", ">" + status + "<");
		File f = new File(System.getProperty("java.io.tmpdir"), id + ".xml");
		FileOutputStream out = new FileOutputStream(f);
		out.write(xml.getBytes("UTF-8"));
		out.close();
		SortedMap files = new TreeMap();
		files.put(id.toLowerCase() + ".xml", f);
		StructureLoader.setFileMapForStruct(id, files);
		// A null object id means the entry was not loaded, and its atoms are then not loaded
		// either.
		Long oid = new StructureLoader().loadXml(id, new ArrayList(), new ArrayList());
		if (oid != null) new LoadAtoms().load(id);
		return oid;
	}

	public void testScriptsCreateEveryMappedTableAndTheMetadata() {
		Session s = HibernateUtils.getSession();
		try {
			for (Iterator it = HibernateUtils.getConfiguration().getClassMappings(); it.hasNext();) {
				String table = ((PersistentClass) it.next()).getTable().getName();
				// Counting a table fails if it is missing, so each mapped class proves the scripts
				// created its table.
				s.createSQLQuery("select count(*) from " + table).uniqueResult();
			}
		} finally {
			s.close();
		}
		Utils.reInitMetadata();
		MetadataCategory mdc = Utils.getMetadataCategory("pdbx_database_pdb_obs_spr");
		assertEquals("pdbx_database_pdb_obs_spr", mdc.getTableName());
		// The metadata item is found by its lower-case name but keeps B_iso_or_equiv as its Java
		// name.
		assertEquals("B_iso_or_equiv", Utils.getMetadataItem("b_iso_or_equiv",
				Utils.getMetadataCategory("atom_site")).getJavaName());
	}

	public void testLoadReadAndRemoveEntries() throws Exception {
		Long oid = load("9XYZ", "REL");
		assertNotNull(oid);
		assertNotNull(load("9XYY", "REL"));

		assertEquals(2, QueryLookupValues.queryCount("org.obnomex.ormapping.Datablock",
				"datablockName in ('9XYZ', '9XYY')"));
		assertEquals("[A, B, C]", QueryLookupValues.lookup(
				"select id_ from struct_asym where parent_obj_id = " + oid).toString());
		assertTrue(QueryLookupValues.lookup("org.obnomex.ormapping.Exptl", "method").contains("X-RAY DIFFRACTION"));
		assertEquals(1, QueryLookupValues.queryCount("org.obnomex.ormapping.Symmetry",
				"datablock.obj_id = " + oid + " and space_group_name_H_M = 'P 31 2 1'"));
		// Groups the citation authors by citation year, expecting one year, 2001, with two
		// authors.
		CachedRowSet rs = QueryLookupValues.querySql(
				"select c.`year`, count(m.name) from citation c, citation_author_master m "
						+ "where m.citation_id = c.obj_id and c.parent_obj_id = ? group by c.`year`", oid.intValue());
		assertTrue(rs.next());
		assertEquals(2001, rs.getInt(1));
		assertEquals(2, rs.getInt(2));

		rs = QueryLookupValues.querySql("select id_, cartn_x, label_seq_id, b_iso_or_equiv from atom_site "
				+ "where parent_obj_id = ? order by obj_id", oid.intValue());
		assertEquals(5, rs.size());
		rs.next();
		assertEquals("1", rs.getString(1));
		// Rows come in obj_id order; the first atom has id 1, x 1.0 and B factor 10.5.
		assertEquals(1.0f, rs.getFloat(2), 0.001f);
		assertEquals(10.5f, rs.getFloat(4), 0.001f);
		rs.last();
		assertEquals("5", rs.getString(1));
		// getInt returns 0 for SQL NULL, so wasNull is what shows the fifth atom has no
		// label_seq_id.
		rs.getInt(3);
		assertTrue(rs.wasNull());

		Structure st = StructureFactory.getStructure("9XYZ");
		assertEquals("Test protein with a zinc ion", st.getTitle());
		assertEquals("TEST PROTEIN", st.getEntity("1").getDescription());
		assertEquals("ZINC ION", st.getEntity("2").getDescription());
		assertEquals("1", st.getChain("B").getEntityId());
		assertEquals("2", st.getChain("C").getEntityId());
		assertEquals(2, st.getEntityCount());
		assertEquals(3, st.getChainCount());

		// Removing 9XYZ deletes its datablock, atoms and asym rows but leaves 9XYY in place.
		StructureLoader.removeStructFromDatabase("9XYZ");
		assertEquals(0, QueryLookupValues.queryCountNativeSql("select count(*) from datablock where obj_id = " + oid));
		assertEquals(0, QueryLookupValues.queryCountNativeSql("select count(*) from atom_site where parent_obj_id = " + oid));
		assertEquals(0, QueryLookupValues.queryCountNativeSql("select count(*) from struct_asym where parent_obj_id = " + oid));
		assertEquals(1, QueryLookupValues.queryCount("org.obnomex.ormapping.Datablock", "datablockName = '9XYY'"));
	}

	public void testEntryOnHoldIsRefused() throws Exception {
		// A HOLD entry returns no object id and leaves no datablock row.
		assertNull(load("9XYH", "HOLD"));
		assertEquals(0, QueryLookupValues.queryCount("org.obnomex.ormapping.Datablock", "datablockName = '9XYH'"));
	}
}
