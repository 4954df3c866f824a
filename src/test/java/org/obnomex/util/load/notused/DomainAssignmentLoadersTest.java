package org.obnomex.util.load.notused;

import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.LoadFiles;
import org.obnomex.util.load.loaders.ProgramLoadersTest;
import org.obnomex.util.load.loaders.StandIns;

/**
 * LoadPuu and LoadLocalDomainFragments run the domain programs that .ci/layout links (stubs/domains/puu,
 * Debian's mkdssp) or that come from the pdbinabox zips (dp, pdp). Entry 7DOM: one helical chain A of
 * residues 1-12 (the PDB and DSSP files of the loaders package's test resources).
 */
public class DomainAssignmentLoadersTest extends TestCase {

	/**
	 * A sorted set of ids, the form runLoad takes here.
	 */
	private static final SortedSet IDS = new TreeSet();
	static {
		IDS.add("7DOM");
	}

	private static final String FRAGMENTS = "select concat(prediction_method, ' ', method_domain_id, ' ', method_chain_id, ' ', "
		+ "method_start, '-', method_end, ' ', cif_chain_id, ' ', cif_start, '-', cif_end) from domain_fragment where struct_id = '7DOM'";

	private static final String PUU_DOMAINS = "select concat_ws(' ', puu_domain_name, pdb_chain_id, puu_class, puu_shape, "
		+ "domain_length) from puu_protein_domain where struct_id = '7DOM'";

	protected void setUp() throws Exception {
		StandIns.start();
		// Clearing first removes rows of an aborted run before the entry is loaded again.
		tearDown();
		// The same pair of arguments goes to removeEntry in tearDown.
		ProgramLoadersTest.loadEntry("7DOM", 990071);
	}

	public void testPuu() throws Exception {
		new LoadPuu().runLoad(IDS);
		assertEquals("[7DOMA1 A alpha globular 12]", QueryLookupValues.lookup(PUU_DOMAINS).toString());
		assertEquals("[puu 1 A 1-12 A 1-12]", QueryLookupValues.lookup(FRAGMENTS).toString());
	}

	public void testLocalDomainFragments() throws Exception {
		// runs mkdssp on the entry's PDB file, then pdp, dp and puu on it
		new LoadLocalDomainFragments().runLoad(IDS);
		assertEquals("[dp 0 A 1-12 A 1-12, pdp a A 1-12 A 1-12, puu 1 A 1-12 A 1-12]",
			QueryLookupValues.lookup(FRAGMENTS + " order by 1").toString());
		assertEquals("[7DOMA1 A alpha globular 12]", QueryLookupValues.lookup(PUU_DOMAINS).toString());
		// The brackets keep the leading and trailing blanks visible in a failure message; the
		// string holds one code for each of residues 1 to 12.
		assertEquals("[ HHHHHHHS   ]", "[" + QueryLookupValues.lookup("select group_concat(secondary_structure order by "
			+ "auth_residue_num separator '') from dssp where structure_id = '7DOM'").first() + "]");
	}

	protected void tearDown() throws Exception {
		// The puu rows go before the entry itself is removed.
		StandIns.sql(new String[] { "delete from puu_protein_domain where struct_id = '7DOM'" });
		ProgramLoadersTest.removeEntry("7DOM", 990071);
	}
}
