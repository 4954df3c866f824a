package org.obnomex.util.load.notused;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.StandIns;

/**
 * LoadSmiles writes mol files from components.cif (stubs/server/ftp/pub/chemical_dictionaries) and
 * SMILES through babel (the Smiles zip of the pdbinabox stand-in, over Debian's openbabel).
 */
public class LoadSmilesTest extends TestCase {
	private static final String IDS = "('EOH', 'NA', 'SKE', 'ACP', 'HOH')";

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		StandIns.sql(new String[] { "insert into chem_comp_ref (chem_comp_ref_id, name) values ('EOH', 'ETHANOL'), ('NA', 'SODIUM ION'), "
			+ "('SKE', 'JNJ-7706621'), ('ACP', 'AMPPCP'), ('HOH', 'WATER')" });
	}

	public void testMolFilesAndSmiles() throws Exception {
		LoadSmiles.main(new String[0]);
		// HOH is not in the sample, so it keeps no SMILES
		assertEquals("[ACP P(=O)(O)(O)C[P@@](=O)(O)O[P@@](=O)(O)OC[C@H]1O[C@H]([C@@H]([C@@H]1O)O)n1cnc2c(N)ncnc12, EOH CCO, HOH, "
			+ "NA [Na+], SKE S(=O)(=O)(N)c1ccc(Nc2nc(N)n(n2)C(=O)c2c(F)cccc2F)cc1]", QueryLookupValues.lookup("select concat_ws(' ', "
			+ "chem_comp_ref_id, smile_strings) from chem_comp_ref where chem_comp_ref_id in " + IDS + " order by 1").toString());
		String mol = (String) QueryLookupValues.lookup("select mol_files from chem_comp_ref where chem_comp_ref_id = 'EOH'").first();
		assertTrue(mol, mol.startsWith("ETHANOL\r\n"));
		assertTrue(mol, mol.endsWith("  3  2  0        0              1 V2000\r\n"
			+ "    1.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\r\n"
			+ "    2.5000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\r\n"
			+ "    3.0000    1.2000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\r\n"
			+ "  1  2  1  0\r\n  2  3  1  0\r\nM  END\r\n"));
		// an ion without atom rows is written as one atom carrying the component's charge
		mol = (String) QueryLookupValues.lookup("select mol_files from chem_comp_ref where chem_comp_ref_id = 'NA'").first();
		assertTrue(mol, mol.indexOf("    0.0000    0.0000    0.0000 Na  0  3  0") > 0);
	}

	protected void tearDown() throws Exception {
		StandIns.sql(new String[] { "delete from chem_comp_ref where chem_comp_ref_id in " + IDS });
	}
}
