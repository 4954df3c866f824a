/*
 * Loads a two-chain test entry into the database under a chosen id, with one author-assigned helix
 * spliced into its XML. It then checks the structure model read back and the sequence image of
 * chain A. setUp runs the schema SQL once per class load and reloads the entry before every test,
 * and tearDown removes it again. The public static load is also used by other tests to place the
 * same entry under another id, with the helix on another chain.
 */
package org.obnomex.structureobj;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import junit.framework.TestCase;

import org.obnomex.structureobj.impl.StructureComponentImpl;
import org.obnomex.structureobj.test.SequenceDetails;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.load.loaders.LoadSql;

/**
 * Loads a two-chain test entry with one author helix, builds its structure model and draws the
 * sequence image of chain A.
 */
public class StructureFactoryTest extends TestCase {

    /**
     * Replaces the placeholder id in the resource XML, so every table row carries this id.
     */
    private static final String ID = "9XYS";

    /**
     * Static because JUnit 3 builds a new instance for each test method; an instance field would
     * rerun the SQL every time.
     */
    private static boolean schemaMade = false;

    /** registers the entry's file, as an update run does after downloading it */
    private static class Loader extends StructureLoader {
        /**
         * This static subclass method gives the test a way to call setFileMapForStruct.
         */
        static void files(String id, SortedMap files) {
            setFileMapForStruct(id, files);
        }
    }

    protected void setUp() throws Exception {
        if (!schemaMade) {
            LoadSql.getAndRunSql("/derived-tables.sql");
            schemaMade = true;
        }
        load(ID, "A");
    }

    /** loads the test entry as id, with one author helix on residues 1-2 of helixChain */
    public static void load(String id, String helixChain) throws Exception {
        // Removing first keeps rows left by a failed run from mixing with the fresh load.
        StructureLoader.removeStructFromDatabase(id);
        InputStream in = StructureFactoryTest.class.getResourceAsStream("/org/obnomex/util/load/9XYZ.xml");
        // Every occurrence of the placeholder is replaced, including file references inside the
        // XML.
        String xml = new String(in.readAllBytes(), "UTF-8").replaceAll("9XYZ", id);
        in.close();
        // Inserts a struct_conf block just before the keywords category, marking residues 1 to 2
        // of helixChain as HELX_P; if that tag text is absent, no helix is added.
        xml = xml.replace(" <PDBx:struct_keywordsCategory>", " <PDBx:struct_confCategory>\n"
                + "  <PDBx:struct_conf id=\"HELX_P1\"><PDBx:beg_label_asym_id>" + helixChain + "</PDBx:beg_label_asym_id>"
                + "<PDBx:beg_label_seq_id>1</PDBx:beg_label_seq_id><PDBx:conf_type_id>HELX_P</PDBx:conf_type_id>"
                + "<PDBx:end_label_asym_id>" + helixChain + "</PDBx:end_label_asym_id><PDBx:end_label_seq_id>2</PDBx:end_label_seq_id>"
                + "</PDBx:struct_conf>\n </PDBx:struct_confCategory>\n <PDBx:struct_keywordsCategory>");
        File f = File.createTempFile(id, ".xml");
        FileOutputStream out = new FileOutputStream(f);
        out.write(xml.getBytes("UTF-8"));
        out.close();
        SortedMap files = new TreeMap();
        // The key is the lower-case id plus ".xml", for example "9XYS" gives "9xys.xml".
        files.put(id.toLowerCase() + ".xml", f);
        Loader.files(id, files);
        // A null result means the load failed.
        assertNotNull(new StructureLoader().loadXml(id, new ArrayList(), new ArrayList()));
        f.delete();
    }

    protected void tearDown() {
        StructureLoader.removeStructFromDatabase(ID);
    }

    public void testModelAndSequenceImage() throws Exception {
        Structure st = StructureFactory.getStructure(ID);
        Chain a = st.getChain("A");
        // Two residues, M and G, so the helix on residues 1 to 2 covers the whole chain.
        assertEquals("MG", a.getSequence());
        assertEquals(2, a.getResidueCount());
        // a chain id the entry lacks, which sorts before A, finds no chain
        assertNull(st.getChain("0"));
        // equal components are one hash set member
        assertTrue(new java.util.HashSet(java.util.Collections.singleton(new StructureComponentImpl(ID, "1", "A")))
                .contains(new StructureComponentImpl(ID, "1", "A")));
        // The helix must be the only feature of chain A.
        Iterator helices = a.getFeatures().iterator();
        SecondaryStructure helix = (SecondaryStructure) helices.next();
        assertEquals("HELX_P1", helix.getId());
        // Expected as the method of a HELX_P row from struct_conf.
        assertEquals("Author-assigned", helix.getMethod());
        assertEquals("Helix", helix.getSecondaryStructureCategory());
        assertFalse(helices.hasNext());

        SequenceDetails sd = new SequenceDetails(a);
        sd.setSecondaryStructureMethods("a");
        sd.generateImage();
        byte[] png = sd.getImageBytes().toByteArray();
        // Bytes 1 to 3 of any PNG file spell "PNG"; ISO-8859-1 maps each byte to one character.
        assertEquals("PNG", new String(png, 1, 3, "ISO-8859-1"));
        // There is one coordinate entry per residue and one per secondary-structure element: 2 and
        // 1.
        assertEquals(2, sd.getMonomerCoords().size());
        assertEquals(1, sd.getSndstructCoords().size());
    }
}
