/*
 * Loads test entry 9tst through the PDB I/O helpers in three formats and checks the same facts on
 * each. setUp copies three gzipped resources into the PDB and XML subdirectories of LOCAL_PDB_DIR,
 * replacing earlier copies. assertEntry checks chain A's classification, sequence, atom count and
 * helix residue, then the single ligand with its bonds and the water count. The biological unit
 * holds chain A only, so it expects one protein chain where the full entry has two.
 */
package org.elrotor.util;

import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.StructureMap;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;

import org.elrotor.siteengine.ligandsite.LigandSiteBuilder;

/**
 * Loads the test entry 9tst (helices A and B, a benzamidine of chain A, three waters) from
 * LOCAL_PDB_DIR as PDB, PDBML and biological-unit (chain A only) files.
 */
public class PdbIOUtilTest extends TestCase {

    protected void setUp() throws Exception {
        copy("9tst.pdb.gz", "PDB");
        copy("9tst.pdb1.gz", "PDB");
        copy("9tst.xml.gz", "XML");
    }

    private void copy(String name, String dir) throws Exception {
        // The dir argument picks the subdirectory: the .pdb.gz and .pdb1.gz files go to PDB, and
        // the .xml.gz file goes to XML.
        File target = new File(PdbIOUtil.LOCAL_PDB_DIR + "/" + dir + "/" + name);
        target.getParentFile().mkdirs();
        InputStream in = getClass().getResourceAsStream("/structures/" + name);
        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
    }

    private void assertEntry(StructureMap map, int proteinChains) {
        assertEquals(proteinChains, PdbIOUtil.getProteinChains(map).size());
        Chain a = PdbIOUtil.getPdbChain(map, "A");
        assertEquals("Amino Acid", a.getClassification());
        // Chain A's sequence has 16 residues and 78 atoms. Residue 5 lies in a helix, so its
        // conformation type is the helix class name of the structure library.
        assertEquals("AEALGAKAASAGAAKA", PdbIOUtil.getChainSequence(a));
        assertEquals(78, PdbIOUtil.getChainAtoms(a).size());
        assertEquals("edu.sdsc.mbt.Helix", a.getResidue(5).getConformationType());
        assertEquals(1, PdbIOUtil.getLigandChains(map).size());
        Chain ligand = (Chain) PdbIOUtil.getLigandChains(map).get(0);
        assertEquals("BEN", PdbIOUtil.getLigandName(ligand));
        assertEquals(9, map.getBonds(PdbIOUtil.getChainAtoms(ligand)).size());
        assertEquals(3, PdbIOUtil.getWaterAtoms(map).size());
    }

    public void testPdbFile() {
        assertEntry(PdbIOUtil.getStructureMap("9TST"), 2);
        // The contact map built from the entry id alone must not be empty for the PDB-format
        // entry.
        assertTrue(LigandSiteBuilder.getLigandContactAtomMap("9tst").size() > 0);
    }

    public void testPdbmlFile() {
        assertEntry(SMAPStructureLoader.loadSMAPStructureById("9tst", SMAPStructureLoader.XML_FORMAT).getStructureMap(), 2);
    }

    public void testFailedDownloadLeavesNoFile() {
        // no server has 9zzz, so the download fails
        File local = new File(PdbIOUtil.LOCAL_PDB_DIR + "/PDB/9zzz.pdb.gz");
        // Any earlier file is deleted first, so the final check shows that the failed load leaves
        // no file behind.
        local.delete();
        SMAPStructureLoader.loadSMAPStructureById("9zzz", SMAPStructureLoader.PDB_FORMAT);
        assertFalse(local.exists());
    }

    public void testBiologicalUnitFile() {
        SMAPStructure unit = SMAPStructureLoader.loadSMAPStructureById("9tst", SMAPStructureLoader.BLU_FORMAT);
        assertEntry(unit.getStructureMap(), 1);
        PdbBiologicalUnitInfo info = (PdbBiologicalUnitInfo) unit.getBiologicalUnitInfos().iterator().next();
        // The chain ids print as a collection, so the single chain gives the string [A].
        assertEquals("[A]", info.getChainIds().toString());
        assertEquals("P99999", info.getDbRef("A"));
        assertEquals("TEST HELIX_entity_1", info.getMolDescription("A"));
    }
}
