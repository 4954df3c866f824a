package org.obnomex.util.load.loaders;

import java.io.File;
import java.util.List;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.RequiredExternalResource;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.middle.PdbIdType;

/**
 * LoadUniprot reads the PDBSWS residue mapping (stubs/server/http/www.bioinf.org.uk) for the protein
 * entries not mapped yet, here the loaded entry 7QLX.
 */
public class LoadUniprotTest extends TestCase {

	/**
	 * Shared by setUp and tearDown. Both clear only 7QLX's UNI_ACC mappings and its residue rows.
	 */
	private static final String[] CLEAN = { "delete from external_ref_mapping where ref_type = 'UNI_ACC' and struct_id = '7QLX'",
		"delete from uniprot_pdb where structure_id = '7QLX'" };

	protected void setUp() throws Exception {
		StandIns.start();
		StandIns.sql(CLEAN);
		// a copy downloaded within the last 7 days would be used again: start from the stand-in's file
		File[] old = new File(RequiredExternalResource.RER_PATH).listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			if (old[i].getName().startsWith("LoadUniprot_")) old[i].delete();
		// The entry is loaded and the ids reinitialised before LoadMoleculeType, so 7QLX is in
		// place as a protein entry when LoadUniprot runs.
		StructureLoader.loadAStructure("7QLX");
		PdbIdType.reInitAll();
		new LoadMoleculeType().runLoad(new TreeSet());
	}

	public void testChainAndResidueMappings() throws Exception {
		LoadUniprot.main(new String[0]);
		// 9zzz is not a loaded protein
		assertEquals("[7QLX A O14965]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, chain_id, ref_id) "
			+ "from external_ref_mapping where ref_type = 'UNI_ACC' and struct_id in ('7QLX', '9ZZZ')").toString());
		// one row for each residue of the file's chain A
		assertEquals("259", QueryLookupValues.lookup("select count(*) from uniprot_pdb where structure_id = '7QLX'").first());
		// PDB residue 127 sits at sequence number 4 of chain A and maps to UniProt residue 127 of
		// the same type.
		assertEquals("[A 4 GLN 127 Q 127]", QueryLookupValues.lookup("select concat_ws(' ', pdb_chain_id, pdb_seq_residue_number, "
			+ "pdb_residue_type, pdb_residue_number, uni_prot_residue_type, uni_prot_residue_number) from uniprot_pdb "
			+ "where structure_id = '7QLX' and pdb_residue_number = '127'").toString());
		// a second run finds 7QLX mapped already: its mappings and residue rows stay as they are
		List results = new LoadUniprot().runLoad(new TreeSet());
		// The dumped result list is the failure message, so a failing second run shows its errors.
		assertFalse(LoadResultHelper.dumpLoadResultList(results), DataLoaderUtil.hasErrors(results));
		assertEquals("[7QLX A O14965]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, chain_id, ref_id) "
			+ "from external_ref_mapping where ref_type = 'UNI_ACC' and struct_id = '7QLX'").toString());
		assertEquals("rows after a second run", "259", QueryLookupValues.lookup("select count(*) from uniprot_pdb where structure_id = '7QLX'").first());
	}

	protected void tearDown() throws Exception {
		// removeStruct does not cover CLEAN's tables, so those are cleared separately afterwards.
		StructureLoader.removeStruct("7QLX");
		StandIns.sql(CLEAN);
	}
}
