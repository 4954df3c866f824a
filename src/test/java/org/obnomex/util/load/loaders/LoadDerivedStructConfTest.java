/*
 * Tests LoadDerivedStructConf one structure at a time. setUp saves collections for two structures
 * so that unloading one can be seen to leave the other, and the load test seeds raw datablock and
 * dssp rows, then reads the resulting collection back through HQL. tearDown clears both the
 * Hibernate-saved rows and the SQL-seeded ones.
 */
package org.obnomex.util.load.loaders;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import junit.framework.TestCase;

import org.hibernate.Session;
import org.obnomex.derived.DerivedStructConf;
import org.obnomex.derived.DerivedStructConfCollection;
import org.obnomex.ormapping.util.HibernateUtils;

/**
 * Unloading a structure finds its collections through the named query getForStructId and
 * deletes them with their secondary structures; loading a DSSP helix stores its weakest and
 * strongest H-bond energy.
 */
public class LoadDerivedStructConfTest extends TestCase {

	protected void setUp() {
		LoadSql.getAndRunSql("/derived-tables.sql");
		save("9DSA", "DSSP", "H");
		save("9DSA", "Stride", "E");
		save("9DSB", "DSSP", "H");
	}

	public void testUnloadDeletesTheCollectionsOfTheStructure() {
		List results = new ArrayList();
		// Problems are reported by adding to results, so an empty list means the unload succeeded.
		new LoadDerivedStructConf().perStructureUnload("9DSA", results);
		assertEquals(0, results.size());

		assertEquals(0, count("DerivedStructConfCollection", "9DSA"));
		assertEquals(0, count("DerivedStructConf", "9DSA"));
		// 9DSB's counts staying at 1 show that the unload is limited to the given structId.
		assertEquals(1, count("DerivedStructConfCollection", "9DSB"));
		assertEquals(1, count("DerivedStructConf", "9DSB"));
	}

	public void testHelixHoldsItsWeakestAndStrongestHbondEnergy() throws Exception {
		StandIns.rows("insert into datablock (datablockname) values (?)", new Object[][] {{"9DSC"}});
		// Residue 1 opens a four-turn helix ('>', offset 4, energy -2.0) and residue 2 closes one
		// ('<', offset -4, energy -1.5). The asserts below expect -1.5 in the min field and -2.0
		// in the max field, so min and max follow bond strength, not numeric order.
		StandIns.rows("insert into dssp (structure_id, residue_num_cif, chain_id, auth_chain_id, secondary_structure, turns_helix4,"
			+ " h1_offset, h1_energy) values (?, ?, 'A', 'A', 'H', ?, ?, ?)",
			new Object[][] {{"9DSC", 1, ">", 4, -2.0}, {"9DSC", 2, "<", -4, -1.5}});
		new LoadDerivedStructConf().perStructureLoad("9DSC", new ArrayList());

		Session s = HibernateUtils.getSession();
		DerivedStructConfCollection dscc = (DerivedStructConfCollection) s.createQuery(
			"from org.obnomex.derived.DerivedStructConfCollection x where x.structId = ?").setString(0, "9DSC").uniqueResult();
		s.close();
		assertEquals("min_hbond_energy", Double.valueOf(-1.5), dscc.getMinHbondEnergy());
		assertEquals("max_hbond_energy", Double.valueOf(-2.0), dscc.getMaxHbondEnergy());
	}

	/**
	 * Wraps one secondary structure, residues 1 to 8 of asym A, in a new collection with the same
	 * structId, method and ssCode. Only the collection is saved, in its own transaction; the
	 * DerivedStructConf counts in the unload test expect the member to be stored with it.
	 */
	private static void save(String structId, String method, String ssCode) {
		DerivedStructConf dsc = new DerivedStructConf();
		dsc.setStructId(structId);
		dsc.setMethod(method);
		dsc.setSsCode(ssCode);
		dsc.setAsym_id("A");
		dsc.setBeg_label_seq_id(Integer.valueOf(1));
		dsc.setEnd_label_seq_id(Integer.valueOf(8));
		DerivedStructConfCollection dscc = new DerivedStructConfCollection();
		dscc.setStructId(structId);
		dscc.setMethod(method);
		dscc.setSsCode(ssCode);
		dscc.setSecondaryStructures(new HashSet());
		dscc.getSecondaryStructures().add(dsc);
		Session s = HibernateUtils.getSession();
		s.beginTransaction();
		s.save(dscc);
		s.getTransaction().commit();
		s.close();
	}

	/**
	 * The entity name is joined into the HQL after the org.obnomex.derived package, so it must be
	 * a simple class name from that package.
	 */
	private static int count(String entity, String structId) {
		Session s = HibernateUtils.getSession();
		Number n = (Number) s.createQuery("select count(*) from org.obnomex.derived." + entity + " x where x.structId = ?")
			.setString(0, structId).uniqueResult();
		s.close();
		return n.intValue();
	}

	protected void tearDown() throws Exception {
		Session s = HibernateUtils.getSession();
		s.beginTransaction();
		// Bulk HQL deletes ignore cascade mappings, so members and collections each need their own
		// statement.
		s.createQuery("delete org.obnomex.derived.DerivedStructConf where structId in ('9DSA', '9DSB')").executeUpdate();
		s.createQuery("delete org.obnomex.derived.DerivedStructConfCollection where structId in ('9DSA', '9DSB')").executeUpdate();
		s.getTransaction().commit();
		s.close();
		String[] tables = { "derived_struct_conf_fragment", "derived_struct_conf_association", "derived_struct_conf",
			"derived_struct_conf_collection" };
		for (int i = 0; i < tables.length; i++)
			StandIns.rows("delete from " + tables[i] + " where parent_obj_id in (select obj_id from datablock where datablockname = ?)",
				new Object[][] {{"9DSC"}});
		StandIns.rows("delete from dssp where structure_id = ?", new Object[][] {{"9DSC"}});
		StandIns.rows("delete from datablock where datablockname = ?", new Object[][] {{"9DSC"}});
	}
}
