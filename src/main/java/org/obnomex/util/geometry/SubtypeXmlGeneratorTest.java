/*
 * Tests SubtypeXmlGenerator. It checks file names directly, and checks generated XML by comparing
 * its MD5 digest with a fixed digest, so getData and getDataSet need a database session holding
 * rows for 1ATP chain A.
 */
package org.obnomex.util.geometry;

import junit.framework.TestCase;

import org.obnomex.util.middle.MD5;

public class SubtypeXmlGeneratorTest extends TestCase {

	public SubtypeXmlGeneratorTest(String name) {
		super(name);
	}

	public void testGetFileName()  {
		// Ids pass through unchanged, so lowercase "e" stays lowercase in the name.
		assertEquals("1atp_e_N-CA-C_P.xml", SubtypeXmlGenerator.getFileName("1atp", "e", "geometryba", "N-CA-C(P)"));
		assertEquals("1atp_e_Psi_G.xml", SubtypeXmlGenerator.getFileName("1atp", "e", "geometryda", "Psi(G)"));
		assertEquals("1atp_e_C-N.xml", SubtypeXmlGenerator.getFileName("1atp", "e", "geometrybl", "C-N"));
	}
	
	public void testGetData()  {
		StringBuffer xmlString = new StringBuffer();
		SubtypeXmlGenerator.getData(xmlString, "C-N", "A", "geometrybl", "1ATP");
		assertEquals("50b4946f367317e14a787780e2bbddfa", MD5.encode(xmlString.toString()));
	}

	public void testGetDataSet()  {
		StringBuffer xmlString = new StringBuffer();
		// Covers the standard-value dataset only, without the plot header.
		SubtypeXmlGenerator.getDataSet(xmlString, "1ATP", "geometrybl", "A", "C-N", "std_value");
		assertEquals("67642332d61112fc680c7e43eab8db99", MD5.encode(xmlString.toString()));
	}
}
