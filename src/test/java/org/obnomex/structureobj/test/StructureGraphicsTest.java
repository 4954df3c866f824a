package org.obnomex.structureobj.test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import junit.framework.TestCase;

import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.load.loaders.LoadSql;

/**
 * Loads the two-chain test entry as 1ATP, with one author helix on chain B, and builds the
 * applet's secondary-structure array of chain A.
 */
public class StructureGraphicsTest extends TestCase {

    private static final String ID = "1ATP";

    /** registers the entry's file, as an update run does after downloading it */
    private static class Loader extends StructureLoader {
        static void files(String id, SortedMap files) {
            setFileMapForStruct(id, files);
        }
    }

    public void testOtherChainsHelixIsNotDrawn() throws Exception {
        LoadSql.getAndRunSql("/derived-tables.sql");
        StructureLoader.removeStructFromDatabase(ID);
        InputStream in = getClass().getResourceAsStream("/org/obnomex/util/load/9XYZ.xml");
        String xml = new String(in.readAllBytes(), "UTF-8").replaceAll("9XYZ", ID);
        in.close();
        xml = xml.replace(" <PDBx:struct_keywordsCategory>", " <PDBx:struct_confCategory>\n"
                + "  <PDBx:struct_conf id=\"HELX_P1\"><PDBx:beg_label_asym_id>B</PDBx:beg_label_asym_id>"
                + "<PDBx:beg_label_seq_id>1</PDBx:beg_label_seq_id><PDBx:conf_type_id>HELX_P</PDBx:conf_type_id>"
                + "<PDBx:end_label_asym_id>B</PDBx:end_label_asym_id><PDBx:end_label_seq_id>2</PDBx:end_label_seq_id>"
                + "</PDBx:struct_conf>\n </PDBx:struct_confCategory>\n <PDBx:struct_keywordsCategory>");
        File f = File.createTempFile(ID, ".xml");
        FileOutputStream out = new FileOutputStream(f);
        out.write(xml.getBytes("UTF-8"));
        out.close();
        SortedMap files = new TreeMap();
        files.put(ID.toLowerCase() + ".xml", f);
        Loader.files(ID, files);
        try {
            assertNotNull(new StructureLoader().loadXml(ID, new ArrayList(), new ArrayList()));
            StructureGraphics sg = new StructureGraphics();
            sg.init();
            // chain A has no secondary structure of its own
            assertEquals("\0\0", new String(sg.secondaryStructure));
        } finally {
            f.delete();
            StructureLoader.removeStructFromDatabase(ID);
        }
    }
}
