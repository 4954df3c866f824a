/*
 * Checks getDescription for 4hhb through the real QueryLookupValues query, expecting two protein
 * homodimer entities of 146 and 141 residues.
 */
package org.obnomex.util.middle;

import junit.framework.TestCase;

public class MoleculeDescriptionTest extends TestCase
{
	public MoleculeDescriptionTest(String name)
		{
			super(name);
		}


	public void testGetDescription()
	{
		assertEquals("multimer (protein homodimer (146 residues) homodimer (141 residues))",
				MoleculeDescription.getDescription("4hhb"));

	}
}
