package org.obnomex.structureobj.test;

import junit.framework.TestCase;

import org.obnomex.structureobj.StructureFactoryTest;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.load.loaders.LoadSql;

/**
 * Loads the two-chain test entry as 1ATP, with one author helix on chain B, and builds the
 * applet's secondary-structure array of chain A.
 */
public class StructureGraphicsTest extends TestCase {

    private static final String ID = "1ATP";

    public void testOtherChainsHelixIsNotDrawn() throws Exception {
        LoadSql.getAndRunSql("/derived-tables.sql");
        try {
            StructureFactoryTest.load(ID, "B");
            StructureGraphics sg = new StructureGraphics();
            sg.init();
            // chain A has no secondary structure of its own
            assertEquals("\0\0", new String(sg.secondaryStructure));
        } finally {
            StructureLoader.removeStructFromDatabase(ID);
        }
    }
}
