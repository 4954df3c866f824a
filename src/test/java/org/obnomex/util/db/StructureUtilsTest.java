/*
 * Stores a one-atom PDB text for 9TMP with LoadFiles.loadaFile, writes it back out with
 * StructureUtils.createTempPDBFile and compares the two. It then removes the structure and expects
 * null on the next write.
 */
package org.obnomex.util.db;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Calendar;

import junit.framework.TestCase;

import org.obnomex.util.io.FileUtils;
import org.obnomex.util.load.loaders.LoadFiles;
import org.obnomex.util.load.loaders.LoadSql;

/**
 * A stored PDB file written back out as a temporary file, then gone once the structure is removed.
 */
public class StructureUtilsTest extends TestCase {

    private static final String ID = "9TMP";

    private static final String PDB = "HEADER    TEST PROTEIN                            01-JAN-01   9TMP\n"
            + "ATOM      1  CA  MET A   1       1.000   2.000   3.000  1.00 10.50           C\nEND\n";

    public void testTempPdbFileAndRemove() throws Exception {
        LoadSql.getAndRunSql("/derived-tables.sql");
        // Removing the structure first clears anything left from an earlier run before the load.
        StructureUtils.removeStruct(ID);
        // ISO-8859-1 encodes each of these ASCII characters as one byte, so the stored bytes match
        // the string exactly.
        assertTrue(LoadFiles.loadaFile(ID, "9tmp.pdb", "test", Calendar.getInstance(),
                new ByteArrayInputStream(PDB.getBytes("ISO-8859-1"))));
        File dir = new File(System.getProperty("java.io.tmpdir"));
        File f = StructureUtils.createTempPDBFile(ID, dir);
        // The written file must match the loaded text byte for byte, including the header line and
        // END.
        assertEquals(PDB, FileUtils.readFile(f));
        f.delete();

        StructureUtils.removeStruct(ID);
        // Once the structure is removed there is nothing to write, and createTempPDBFile returns
        // null instead of a file.
        assertNull(StructureUtils.createTempPDBFile(ID, dir));
    }
}
