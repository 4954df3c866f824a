/*
 * Compares MD5 digests of the fold deviation plot for chain E of 1ATP, and of a dataset built from
 * the CA_x column, with stored values, so any change to output or data fails.
 */
package org.obnomex.util.geometry;

import junit.framework.TestCase;

import org.obnomex.util.middle.MD5;

public class FdsXmlGeneratorTest extends TestCase {

	public FdsXmlGeneratorTest(String name) {
		super(name);
	}

	public void testGetData() {
		StringBuffer xmlString = new StringBuffer();
		FdsXmlGenerator.getData(xmlString, "1ATP", "E");
		assertEquals("628dc9c3d0bd6266f15289c9d8f03b68", MD5.encode(xmlString
				.toString()));
	}

	public void testGetDataSet() {
		StringBuffer xmlString = FdsXmlGenerator.getDataSet("1ATP", "E",
				"CA_x", "theName");
		assertEquals("3116813658046f6e245c5f0563b99a58", MD5.encode(xmlString
				.toString()));
	}

}
