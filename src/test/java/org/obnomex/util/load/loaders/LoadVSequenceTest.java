/*
 * Tests LoadVSequence.perStructureLoad on entry 9XVS. setUp runs derived-tables.sql, clears
 * leftovers, and inserts a datablock row plus rows in four mmCIF tables: one polypeptide entity,
 * asyms A and B on it with strand ids A and C, and a UNP struct_ref. The test reads the v_sequence
 * rows back through Hibernate, ordered by chain. tearDown deletes those rows and everything
 * inserted.
 */
package org.obnomex.util.load.loaders;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.hibernate.Session;
import org.obnomex.derived.VSequence;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.DataLoaderUtil;

/**
 * LoadVSequence builds the v_sequence rows of a loaded entry through the named query vseqload.
 */
public class LoadVSequenceTest extends TestCase {

	private static final String ID = "9XVS";

	/**
	 * tearDown deletes from these tables by parent_obj_id before the datablock row, since its
	 * subquery finds them through the datablock name.
	 */
	private static final String[] MMCIF_TABLES = { "entity_poly", "struct_asym", "pdbx_poly_seq_scheme", "struct_ref" };

	protected void setUp() throws Exception {
		LoadSql.getAndRunSql("/derived-tables.sql");
		tearDown();
		// Each child insert selects obj_id from the datablock row just inserted. The sequence
		// contains a Java newline between MKT and AYI.
		run("insert into datablock (datablockname) values ('" + ID + "')",
			"insert into entity_poly (parent_obj_id, entity_id, type, pdbx_seq_one_letter_code_can) "
				+ "select obj_id, '1', 'polypeptide(L)', 'MKT\nAYI' from datablock where datablockname = '" + ID + "'",
			"insert into struct_asym (parent_obj_id, id_, entity_id) select obj_id, 'A', '1' from datablock where datablockname = '" + ID + "'",
			"insert into struct_asym (parent_obj_id, id_, entity_id) select obj_id, 'B', '1' from datablock where datablockname = '" + ID + "'",
			"insert into pdbx_poly_seq_scheme (parent_obj_id, asym_id, entity_id, seq_id, pdb_strand_id) "
				+ "select obj_id, 'A', '1', 1, 'A' from datablock where datablockname = '" + ID + "'",
			"insert into pdbx_poly_seq_scheme (parent_obj_id, asym_id, entity_id, seq_id, pdb_strand_id) "
				+ "select obj_id, 'B', '1', 1, 'C' from datablock where datablockname = '" + ID + "'",
			"insert into struct_ref (parent_obj_id, entity_id, db_name, db_code) "
				+ "select obj_id, '1', 'UNP', 'TEST_HUMAN' from datablock where datablockname = '" + ID + "'");
	}

	public void testOneRowPerChain() throws Exception {
		// The load runs for this single entry and is passed an empty list.
		new LoadVSequence().perStructureLoad(ID, new ArrayList());

		// A fresh instance lists 9XVS among its loaded ids once the load has run.
		assertTrue(new LoadVSequence().getLoadedIds().contains(ID));
		Session s = HibernateUtils.getSession();
		// The positional parameter takes ID, and the session is closed once the list is read.
		List rows = s.createQuery("from org.obnomex.derived.VSequence vs where vs.structureId = ? order by vs.chainId")
			.setString(0, ID).list();
		s.close();
		// One row for each struct_asym, so two rows.
		assertEquals(2, rows.size());
		VSequence a = (VSequence) rows.get(0);
		VSequence b = (VSequence) rows.get(1);
		assertEquals("A", a.getChainId());
		// The original chain id comes from pdb_strand_id: asym A keeps A, while asym B (second in
		// the chain order) has C.
		assertEquals("A", a.getOrigChainId());
		assertEquals("C", b.getOrigChainId());
		assertEquals("1", b.getEntityId());
		// The newline is dropped: 'MKT\nAYI' becomes 'MKTAYI', so the chain length is 6.
		assertEquals("MKTAYI", a.getSequence());
		assertEquals(Integer.valueOf(6), a.getChainLength());
		assertEquals("TEST_HUMAN", a.getDb_code());
		assertEquals("UNP", a.getDbName());
		// Each chain row gets its own obj_id.
		assertFalse(a.getObjId().equals(b.getObjId()));
	}

	protected void tearDown() throws Exception {
		// v_sequence rows are cleared first, before the tables they were built from.
		DataLoaderUtil.clearRowsForStructureId(getClass(), "v_sequence", ID);
		for (int i = 0; i < MMCIF_TABLES.length; i++) {
			run("delete from " + MMCIF_TABLES[i] + " where parent_obj_id in (select obj_id from datablock where datablockname = '" + ID + "')");
		}
		run("delete from datablock where datablockname = '" + ID + "'");
	}

	/**
	 * Runs the statements in order on the session's JDBC connection inside one transaction,
	 * committing once after the last one.
	 */
	private static void run(String... sqls) throws Exception {
		Session s = HibernateUtils.getSession();
		s.beginTransaction();
		Statement st = s.connection().createStatement();
		for (int i = 0; i < sqls.length; i++) {
			st.executeUpdate(sqls[i]);
		}
		st.close();
		s.getTransaction().commit();
		s.close();
	}
}
