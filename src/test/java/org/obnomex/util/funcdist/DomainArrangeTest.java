package org.obnomex.util.funcdist;

import java.util.TreeSet;

import junit.framework.TestCase;

/**
 * Arranges the domains of one gene: ordered combinations of adjacent domains of one peptide,
 * broken by membrane and coiled-coil regions, and the printed domain set.
 */
public class DomainArrangeTest extends TestCase {

	public void testArrangeAndPrint() {
		DomainSet set = new DomainSet("G1");
		set.add(new Domain("G1", "P2", "kinase", 10, 90));
		set.add(new Domain("G1", "P1", "SH2", 120, 200));
		set.add(new Domain("G1", "P1", "SH3", 5, 60));
		set.add(new Domain("G1", "P1", "membrane", 210, 230));
		set.add(new Domain("G1", "P1", "PH", 240, 330));
		// same peptide and start as SH3: not added
		set.add(new Domain("G1", "P1", "other", 5, 70));

		// Pairs come only from one peptide, in start order: SH3 (5) then SH2 (120). The membrane
		// region breaks SH2 from PH.
		assertEquals("[G1:SH3|SH2]", new TreeSet(DomainArrange.getDomainCombinations(set, 2, "G1")).toString());
		// P1's PH follows the membrane region, and P2 is another peptide: no longer combinations
		assertEquals("[G1:PH, G1:SH2, G1:SH3, G1:kinase]", new TreeSet(DomainArrange.getDomainCombinations(set, 1, "G1")).toString());
		// The longest unbroken run is SH3, SH2.
		assertEquals(2, DomainArrange.computeMaxConinuousDomains(set));
		String report = set.toString();
		System.out.print(report);
		// Printed by peptide, then by start, with the membrane region included.
		assertEquals(">G1\nP1, SH3, 5, 60\nP1, SH2, 120, 200\nP1, membrane, 210, 230\nP1, PH, 240, 330\nP2, kinase, 10, 90\n"
			+ "-------------------\n", report);
	}
}
