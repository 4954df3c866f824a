/*
 * Checks ligand contact extraction on test entry 9tst. Each test first copies the gzipped entry
 * from the classpath into the local PDB directory, overwriting any earlier copy. The first test
 * passes the protein chains through removeIsoChains and merges the contacts of the single ligand
 * chain with each remaining chain into one map. It then parses the tab row of every contact. The
 * second test builds a conformer unit for chain A and reads its first site motif.
 */
package org.elrotor.siteengine.ligandsite;

import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.StructureMap;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import junit.framework.TestCase;

import org.elrotor.external.pdb.LigandContactAtom;
import org.elrotor.ontology.funcunit.ConformerUnit;
import org.elrotor.ontology.funcunit.ConformerUnitBuilder;
import org.elrotor.ontology.motif.LigandSiteMotif;
import org.elrotor.shape.ligand.PdbLigand;
import org.elrotor.util.PdbIOUtil;

/**
 * The contact rows of the benzamidine of test entry 9tst (two equal helices A and B, three waters),
 * built as LigandSiteBuilder.main builds them, and the ligand site that a conformer unit builds from them.
 */
public class LigandSiteBuilderTest extends TestCase {

    private void copyEntry() throws Exception {
        File target = new File(PdbIOUtil.LOCAL_PDB_DIR + "/PDB/9tst.pdb.gz");
        target.getParentFile().mkdirs();
        InputStream in = getClass().getResourceAsStream("/structures/9tst.pdb.gz");
        // REPLACE_EXISTING lets the copy run before every test. Without it, Files.copy throws once
        // the file exists.
        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
    }

    public void testLigandContactRows() throws Exception {
        copyEntry();
        StructureMap map = PdbIOUtil.getStructureMap("9tst");
        List receptors = LigandSiteBuilder.removeIsoChains(PdbIOUtil.getProteinChains(map));
        Vector waters = PdbIOUtil.getWaterAtoms(map);
        Chain ligand = (Chain) PdbIOUtil.getLigandChains(map).get(0);
        // The TreeMap merges the per-chain maps. When two chains give the same key, putAll keeps
        // the value from the later chain.
        Map contacts = new TreeMap();
        for (int i = 0; i < receptors.size(); i++) {
            contacts.putAll(LigandSiteBuilder.getLigandContactAtomMap("9tst", waters, ligand, (Chain) receptors.get(i)));
        }
        // 28 contacts remain after the per-chain maps are merged.
        assertEquals(28, contacts.size());
        Map rows = new HashMap();
        for (Iterator it = contacts.values().iterator(); it.hasNext();) {
            String row = LigandSiteBuilder.toLigandContactAtomTab((LigandContactAtom) it.next());
            // Rows are trimmed before splitting so a trailing line end adds no field. Each row
            // must have 14 tab-separated fields, and field 10, the ligand distance, must be below
            // 10.0.
            String[] f = row.trim().split("\t");
            assertEquals(14, f.length);
            assertTrue(Double.parseDouble(f[10]) < 10.0);
            // Rows are indexed by field 3, the protein atom index; the checks below look rows up
            // by the values 49 and 128.
            rows.put(f[3], f);
        }
        // SER A10 CB, next to the ring; SER B10 CB, with water 168 between it and the amidine
        assertRow((String[]) rows.get("49"), "9tst A A 49 CB A10 SER BEN 160 C2 null", 2.966, 0, 0);
        assertRow((String[]) rows.get("128"), "9tst B A 128 CB B10 SER BEN 166 N1 168", 3.228, 4.995, 3.087);
    }

    /** The ligand site of a conformer unit holds the ligand named by its contact rows. */
    public void testConformerUnitLigandSite() throws Exception {
        copyEntry();
        TreeSet chains = new TreeSet();
        chains.add("A");
        ConformerUnit unit = new ConformerUnitBuilder("9tst", chains).buildConformerUnit();
        // The site id is the chain A given to the builder. The cast throws ClassCastException if
        // the first motif is not a LigandSiteMotif.
        LigandSiteMotif site = (LigandSiteMotif) unit.getSiteMotifs().get(0);
        assertEquals("A", site.getSiteId());
        PdbLigand ligand = (PdbLigand) site.getLigands().iterator().next();
        assertEquals("BEN", ligand.getName());
        assertEquals(9, ligand.getAtoms().size());
    }

    /**
     * Joins fields 0 to 9 and field 11 with spaces, so one string covers the ids, names and water
     * field. Field 10 is compared as a number within 0.001. Fields 12 and 13, the water distances,
     * are checked only when waterProtein is positive. Passing 0 skips them, as for the A10 row
     * whose water field is null.
     */
    private void assertRow(String[] f, String fields, double ligDist, double waterProtein, double waterLig) {
        assertEquals(fields, String.join(" ", Arrays.asList(f).subList(0, 10)) + " " + f[11]);
        assertEquals(ligDist, Double.parseDouble(f[10]), 0.001);
        if (waterProtein > 0) {
            assertEquals(waterProtein, Double.parseDouble(f[12]), 0.001);
            assertEquals(waterLig, Double.parseDouble(f[13]), 0.001);
        }
    }
}
