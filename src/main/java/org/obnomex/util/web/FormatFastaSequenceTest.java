/*
 * Checks the FASTA header layout and the 70-character wrapping against expected literal records.
 */
package org.obnomex.util.web;

import junit.framework.TestCase;

public class FormatFastaSequenceTest extends TestCase {
    public FormatFastaSequenceTest(String name) { 
        super(name); 
    } 
    
    public void testFormatSequence() {
        final String expectedStr1 = ">1FGT:A   Function unknown   CHAIN A\nGMSKMLQFNLRWPREVLDLVRKVAEENGRSVNSEIY\n";
        // sequence2 is sequence1 three times over, 108 characters, so the expected record breaks
        // after 70 and leaves 38 on the second line; sequence1, at 36, stays on one line.
        final String expectedStr2 = ">1FGT:A   Function unknown   CHAIN A\nGMSKMLQFNLRWPREVLDLVRKVAEENGRSVNSEIYGMSKMLQFNLRWPREVLDLVRKVAEENGRSVNSE\nIYGMSKMLQFNLRWPREVLDLVRKVAEENGRSVNSEIY\n";
        
        String structureId = "1FGT";
        String chainId = "A";
        String sequence1 = "GMSKMLQFNLRWPREVLDLVRKVAEENGRSVNSEIY";
        String sequence2 = "GMSKMLQFNLRWPREVLDLVRKVAEENGRSVNSEIYGMSKMLQFNLRWPREVLDLVRKVAEENGRSVNSEIYGMSKMLQFNLRWPREVLDLVRKVAEENGRSVNSEIY";
        String entityDescription = "Function unknown";
        
        String resultStr1 = FormatFastaSequence.formatSequence(structureId, chainId, sequence1, entityDescription);
        String resultStr2 = FormatFastaSequence.formatSequence(structureId, chainId, sequence2, entityDescription);
        
        assertEquals(expectedStr1, resultStr1);
        assertEquals(expectedStr2, resultStr2);
    }
}
