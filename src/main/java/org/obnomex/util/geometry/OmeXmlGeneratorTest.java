/*
 * Builds the XML text for entry 1ATP, chain A, hashes it with MD5 and compares it to stored
 * digests, so any change to the output, even whitespace, fails.
 */
package org.obnomex.util.geometry;

import junit.framework.TestCase;

import org.obnomex.util.middle.MD5;

public class OmeXmlGeneratorTest extends TestCase {
    public OmeXmlGeneratorTest(String name) {
        super(name);
    }
    
    public void testGetData(){
        StringBuffer xmlString = new StringBuffer();
        // The result is written into the passed buffer, so it is hashed only after this call.
        OmeXmlGenerator.getData(xmlString, "1ATP", "A");
        
		assertEquals("006cf1d3b3a9e5be27bf60b03716ee1e", 
			MD5.encode(xmlString.toString()));
    }
    
    public void testGetDataSet(){
        String trailerString;
		trailerString = OmeXmlGenerator.getDataSet("1ATP", 
			"A", "std_value", "TheDataSetName").toString();
        
		assertEquals("21cdc3b0808561e4dd6cc87ce8a7f43d", 
			MD5.encode(trailerString));
    }    
}
