/*
 * Checks the exact output for chain E of structure 1ATP by comparing MD5 digests of the generated
 * text with stored values, so any change to formatting or to that chain's database rows fails the
 * test.
 */
package org.obnomex.util.geometry;

import junit.framework.TestCase;

import org.obnomex.util.middle.MD5;

public class BpXmlGeneratorTest extends TestCase {

    public BpXmlGeneratorTest(String name){
        super(name);
    }

    public void testGetData(){
        StringBuffer xmlString=new StringBuffer();
        BpXmlGenerator.getData(xmlString, "1ATP", "E");
        assertEquals("52c031fd60097c36f7807450c939f22f",MD5.encode(xmlString.toString()));
    }

    public void testGetDataSet(){
        StringBuffer xmlString=new StringBuffer();
        BpXmlGenerator.getDataSet("1ATP", "E","BACKBONE_B", "theName", xmlString);
        assertEquals("ac94e7361eeec26461a8ce3dcc522436",MD5.encode(xmlString.toString()));
    }
}
