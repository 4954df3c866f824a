package org.obnomex.util.middle;

import junit.framework.TestCase;

/**
 * These tests read live PDB data through PdbIdType. The results hold only as long as that data
 * still lists these IDs with the expected status.
 */
public class PdbIdType_Part1_Test extends TestCase {

    public PdbIdType_Part1_Test(String name) {
        super(name);
    }

    public void testIsCurrentPdbId() {
        assertTrue(PdbIdType.isCurrentPdbId("1J59"));
        // An obsolete ID must fail the current-ID check even though it is a well-formed PDB ID.
        assertFalse(PdbIdType.isCurrentPdbId("1BER")); //Obsolete ID
        
    }
    
    public void testIsPdbId() {
        assertTrue(PdbIdType.isPdbId("1J59"));
        assertFalse(PdbIdType.isPdbId("QWER")); //Not valid
        
    }
    
    public void testHasMrFile() {
        assertTrue(PdbIdType.hasMrFile("1AO2")); //MR file exists
        assertFalse(PdbIdType.hasMrFile("1ATP")); //No MR file exists
        
    }
    
    public void testHasSfFile() {
        // Lower-case IDs are passed in, so these checks are expected to accept either case.
        assertTrue(PdbIdType.hasSfFile("112m")); //SF file exists
        assertFalse(PdbIdType.hasSfFile("1a1p")); //No SF file exists
        
    }
    
    public void testHasEdsData() {
        assertTrue(PdbIdType.hasEdsData("112m")); //EDS data exists
        assertFalse(PdbIdType.hasEdsData("1a1p")); //No EDS data exists
        
    }
    
    public void testHasViperData() {
        assertTrue(PdbIdType.hasViperData("1A34")); //Viper data available.
        assertFalse(PdbIdType.hasViperData("1ATP")); //No Viper data available.
        
    }

    
    public void testIsTheoModelPdbId() {
        assertTrue(PdbIdType.isTheoModelPdbId("163D")); //Theoretical model id
        assertFalse(PdbIdType.isTheoModelPdbId("1a1p")); //non theoretical model id
        
    }
    
    public void testIsObsoleteId() {
        assertTrue(PdbIdType.isObsoleteId("1A10")); //Obsolete id
        assertFalse(PdbIdType.isObsoleteId("1A1P")); //Not obsoleted id
    }

    public void testgetObsoleteDate() {
        assertEquals("1998-10-21" , PdbIdType.getObsoleteDate("1AMV"));

    }
    
    public void testIsSgTargetId() {
        assertTrue(PdbIdType.isSgTargetId("BSGCAIR31213")); //Sg Target
        // A single trailing extra character has to make the ID fail, so the match is exact and not
        // a prefix match.
        assertFalse(PdbIdType.isSgTargetId("BSGCAIR31213X"));//Non Sg Target
    }    
     
    
}
