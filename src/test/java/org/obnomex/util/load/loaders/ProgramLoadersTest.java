package org.obnomex.util.load.loaders;

import java.io.File;
import java.util.Calendar;
import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;

/**
 * The per-entry loaders that read an entry's PDB or DSSP file, the latter running the programs
 * that ExternalAppHelper and LoadKingFiles deploy from the pdbinabox zips
 * (stubs/server/ftp/algorithmicDomainAssignmentSoftware, Loaders/prekin). Entry 9LDS: chain A,
 * residues 2-8 helical; its files come from this package's test resources.
 */
public class ProgramLoadersTest extends TestCase {

	private static final SortedSet IDS = new TreeSet();
	static {
		IDS.add("9LDS");
	}

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		loadEntry("9LDS", 990021);
	}

	/** an entry of chain A, residues 1-12, with the PDB and DSSP files of 9LDS (this package's test resources) */
	public static void loadEntry(String id, int objId) throws Exception {
		String db = " from datablock where datablockname = '" + id + "'";
		StringBuffer rt = new StringBuffer("insert into residue_translator values ");
		for (int i = 1; i <= 12; i++) rt.append(i > 1 ? ", " : "").append("('" + id + "', 'A', " + i + ", 'A', '" + i + "')");
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('" + id + "')",
			"insert into entity_poly (parent_obj_id, entity_id, type) select obj_id, '1', 'polypeptide(L)'" + db,
			"insert into mv_structure (struct_id, parent_obj_id) select '" + id + "', obj_id" + db,
			"insert into v_sequence (obj_id, structure_id, chain_id, orig_chain_id, entity_id, sequence, parent_obj_id) "
				+ "select " + objId + ", '" + id + "', 'A', 'A', '1', 'MKVLAAGIKEAG', obj_id" + db, rt.toString() });
		String lower = id.toLowerCase();
		LoadFiles.loadaFile(id, "pdb" + lower + ".ent", "test", Calendar.getInstance(), ProgramLoadersTest.class.getResourceAsStream("pdb9lds.ent"));
		LoadFiles.loadaFile(id, lower + ".dssp", "test", Calendar.getInstance(), ProgramLoadersTest.class.getResourceAsStream("9lds.dssp"));
	}

	public void testDssp() throws Exception {
		new LoadDssp2().runLoad(IDS);
		assertEquals("[ HHHHHHHS   ]", "[" + QueryLookupValues.lookup("select group_concat(secondary_structure order by "
			+ "residue_num_cif separator '') from dssp where structure_id = '9LDS'").first() + "]");
	}

	public void testStride() throws Exception {
		// no precomputed stride output: the deployed stride runs on the PDB file
		new LoadStride().runLoad(IDS);
		assertEquals("[CHHHHHHHCCCC]", "[" + QueryLookupValues.lookup("select group_concat(secondary_structure_label order by "
			+ "residue_num_cif separator '') from stride where structure_id = '9LDS'").first() + "]");
		assertEquals("-57 -47", QueryLookupValues.lookup("select concat_ws(' ', round(phi), round(psi)) from stride where structure_id = '9LDS' "
			+ "and residue_num_cif = 4").first());
	}

	public void testDomainParsers() throws Exception {
		// dp reads the DSSP file, pdp the PDB file; each finds chain A as one domain
		new LoadDp().runLoad(IDS);
		new LoadPdp().runLoad(IDS);
		assertEquals("[dp 0 A 1-12 A 1-12, pdp a A 1-12 A 1-12]", QueryLookupValues.lookup("select concat(prediction_method, ' ', "
			+ "method_domain_id, ' ', method_chain_id, ' ', method_start, '-', method_end, ' ', cif_chain_id, ' ', cif_start, '-', "
			+ "cif_end) from domain_fragment where struct_id = '9LDS'").toString());
	}

	public void testKinemage() throws Exception {
		new LoadKingFiles().runLoad(IDS);
		assertEquals("[9LDS.kin kin]", QueryLookupValues.lookup("select concat_ws(' ', file_name, file_type) from files "
			+ "where struct_id = '9LDS' and file_type = 'kin'").toString());
	}

	public void testDeployOfAMissingZipFails() {
		try {
			DeployHelper.deployZip(System.getProperty("java.io.tmpdir") + "/", PdbProperties.get("pdbinaboxFtpServer"), 21, "Loaders", "noSuchProgram.zip");
			fail("a zip the host does not hold deploys nothing");
		} catch (RuntimeException expected) {
		}
	}

	protected void tearDown() throws Exception {
		removeEntry("9LDS", 990021);
	}

	/** removes what loadEntry and the loaders wrote */
	public static void removeEntry(String id, int objId) throws Exception {
		StandIns.sql(new String[] { "delete from dssp where structure_id = '" + id + "'", "delete from stride where structure_id = '" + id + "'",
			"delete from residue_translator where struct_id = '" + id + "'", "delete from files where struct_id = '" + id + "'",
			"delete from domain_fragment where struct_id = '" + id + "'", "delete from v_sequence where obj_id = " + objId,
			"delete from mv_structure where struct_id = '" + id + "'", "delete e from entity_poly e join datablock d on "
				+ "d.obj_id = e.parent_obj_id where d.datablockname = '" + id + "'", "delete from datablock where datablockname = '" + id + "'" });
		LoadFiles.clearDir(new File("slScratch/" + id.toLowerCase()), true);
	}
}
