package org.obnomex.util.middle;

import junit.framework.TestCase;

import org.obnomex.query.QueryTestData;

/**
 * The molecule text of a loaded entry: its query reads the columns by their aliases (clen, ctsa, ty).
 */
public class MoleculeDescriptionLoadedTest extends TestCase {

	public void testDescriptionOfLoadedEntry() throws Exception {
		QueryTestData.load();
		assertEquals("multimer (protein homodimer (" + QueryTestData.SEQ_A.length() + " residues))", MoleculeDescription.getDescription("8QAA"));
	}
}
