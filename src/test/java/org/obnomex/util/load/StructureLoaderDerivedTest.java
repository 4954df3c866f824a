/*
 * Inserts one 9RMD row into each listed derived table and runs
 * StructureLoader.removeMiscDerivedFromDatabase. It then asserts that the call reports no error
 * and that no table has a 9RMD row left.
 */
package org.obnomex.util.load;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.loaders.LoadSql;

/**
 * Removing a structure's derived rows deletes from every derived entity in one transaction.
 */
public class StructureLoaderDerivedTest extends TestCase {

	private static final String ID = "9RMD";

	/** one row of the structure in a table of each id group and in the two raw-deleted tables */
	private static final String[] INSERTS = { "v_sequence (obj_id, structure_id) values (-97, ?)",
		"v_citation (structure_id) values (?)", "author_master (structure_id) values (?)",
		"citation_author_master (struct_id) values (?)", "v_snp (struct_id) values (?)",
		"dssp (structure_id) values (?)", "stride (structure_id) values (?)",
		"derived_struct_conf_collection (struct_id) values (?)",
		"residue_translator values (?, 'A', 1, 'A', '1')", "mv_structure (struct_id) values (?)",
		"poly_stats_chain (struct_id, chain_id) values (?, 'A')" };

	protected void setUp() throws Exception {
		LoadSql.getAndRunSql("/derived-tables.sql");
		for (int i = 0; i < INSERTS.length; i++) {
			// The ? marks are replaced by the quoted id as text, not bound as parameters, so each
			// entry becomes a complete statement.
			update("insert into " + INSERTS[i].replace("?", "'" + ID + "'"));
		}
	}

	public void testRemoveMiscDerived() throws Exception {
		List results = new ArrayList();
		StructureLoader.removeMiscDerivedFromDatabase(ID, results);
		// The results' error message is the assertion text, so a failure shows why the removal
		// failed.
		assertFalse(DataLoaderUtil.getErrorMessage(results), DataLoaderUtil.hasErrors(results));
		String[] left = { "v_sequence where structure_id", "v_citation where structure_id",
			"author_master where structure_id", "citation_author_master where struct_id", "v_snp where struct_id",
			"dssp where structure_id", "stride where structure_id", "derived_struct_conf_collection where struct_id",
			"residue_translator where struct_id", "mv_structure where struct_id", "poly_stats_chain where struct_id" };
		for (int i = 0; i < left.length; i++) {
			// Each entry ends in its id column, so appending = '9RMD' completes the query; the
			// entry itself names the table in a failed assertion.
			assertEquals(left[i], 0, count("select count(*) from " + left[i] + " = '" + ID + "'"));
		}
	}

	private static void update(String sql) throws Exception {
		// Each insert runs and commits in its own session and transaction.
		Session s = HibernateUtils.getSession();
		s.beginTransaction();
		Statement st = s.connection().createStatement();
		st.executeUpdate(sql);
		st.close();
		s.getTransaction().commit();
		s.close();
	}

	/**
	 * Returns the first column of the first row, which for count(*) is always present.
	 */
	private static int count(String sql) throws Exception {
		Session s = HibernateUtils.getSession();
		Statement st = s.connection().createStatement();
		ResultSet rs = st.executeQuery(sql);
		rs.next();
		int n = rs.getInt(1);
		st.close();
		s.close();
		return n;
	}
}
