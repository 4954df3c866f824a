/*
 * Exercises ObsoleteIdInfo against database lookups for 1BER and 1ATP, covering dates, ordering,
 * equality and text form.
 */
package org.obnomex.util.middle;

import junit.framework.TestCase;

public class ObsoleteIdInfoTest extends TestCase
{
	public ObsoleteIdInfoTest(String name)
	{
		super(name);
	}

	private ObsoleteIdInfo idInfo1 = null;
	private ObsoleteIdInfo idInfo2 = null;
	private ObsoleteIdInfo idInfo3 = null;
	
	/**
	 * Every instance triggers a real lookup; idInfo1 and idInfo2 share an id, so they must compare
	 * equal and match.
	 */
	protected void setUp() {
		idInfo1 = new ObsoleteIdInfo("1BER");

		idInfo2 = new ObsoleteIdInfo("1BER");
		idInfo3 = new ObsoleteIdInfo("1ATP");
	}
	
	public void testGetInfo()
	{
		assertEquals("1BER", idInfo1.getId());
		assertEquals(new Long("822643200000").longValue(), idInfo1.getDepDate().getTime());
		assertEquals(new Long("837068400000").longValue(), idInfo1.getRelDate().getTime());
		assertEquals(new Long("1014969600000").longValue(), idInfo1.getEndDate().getTime());
	}
	
	public void testCompareTo()
	{
		assertTrue(idInfo1.compareTo(idInfo2) == 0);
		// Expects 1BER to order after 1ATP by deposition date.
		assertTrue(idInfo1.compareTo(idInfo3) > 0);
	}
	
	public void testEquals()
	{
		assertTrue(idInfo1.equals(idInfo2));
		assertFalse(idInfo1.equals(idInfo3));
	}
	
	public void testToString()
	{
		// The end date comes from sdf.parse and prints in java.util.Date's long form, whose text
		// includes the default time zone, so this expectation depends on the JVM's zone.
		assertEquals("1BER, 1996-01-26, 1996-07-11, Fri Mar 01 00:00:00 PST 2002", idInfo1.toString());
	}
	
	public void testGetObsIdTree()
	{
		System.out.println("org.obnomex.util.middle.ObsoleteIdInfo.getObsIdTree() -- testcase not implemented yet.");
	}
}
