package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.StructureLoader;

/**
 * LoadDomainFragments reads the CATH domain description file (stubs/server/ftp/pub/cathdata) and
 * the SCOP classification (stubs/server/http/scop.mrc-lmb.cam.ac.uk) for the loaded entry 7QLX.
 */
public class LoadDomainFragmentsTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		// setUp does not clear first. tearDown removes the entry and its domain_fragment rows.
		StructureLoader.loadAStructure("7QLX");
	}

	public void testCathAndScopFragments() throws Exception {
		// Expects two CATH domains on chain A, covering 127-213 and 214-389, and one SCOP domain.
		LoadDomainFragments.main(new String[0]);
		// the kinase's two CATH domains, its N- and C-terminal lobes, and its one SCOP domain
		assertEquals("[CATH 01 A 1 127 213 v3.1.0 7qlxA01, CATH 02 A 1 214 389 v3.1.0 7qlxA02, SCOP _ A 1 _ _ 1.71 d7qlxa_]",
			QueryLookupValues.lookup("select concat_ws(' ', prediction_method, method_domain_id, method_chain_id, fragment_number, "
			+ "method_start, method_end, method_version, domain_name) from domain_fragment where struct_id = '7QLX'").toString());
	}

	protected void tearDown() throws Exception {
		StructureLoader.removeStruct("7QLX");
		// domain_fragment rows are keyed by struct_id, so they are deleted separately after the
		// entry.
		StandIns.sql(new String[] { "delete from domain_fragment where struct_id = '7QLX'" });
	}
}
