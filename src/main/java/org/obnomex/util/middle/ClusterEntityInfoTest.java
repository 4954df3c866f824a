/*
 * Tests the ordering, text form and id-based equality of ClusterEntityInfo. setUp parses two fixed
 * dates ten years apart before each test, and the tests use them to vary the date key.
 */
package org.obnomex.util.middle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import junit.framework.TestCase;

public class ClusterEntityInfoTest extends TestCase {

	public ClusterEntityInfoTest(String name) {
		super(name);
	}
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	
	private Date testDate1 = null;
	private Date testDate2 = null;

	/**
	 * On a parse error the stack trace is printed and the dates stay null.
	 */
	protected void setUp() {
		try {
			testDate1 = sdf.parse("1972-01-01");
			testDate2 = sdf.parse("1982-01-01");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public void testCompareTo() {
		ClusterEntityInfo theInfo = new ClusterEntityInfo("1fxd", testDate1, new Float(3.4));
		// The qualities differ, so quality decides: 3.4 above 2.0 ranks this entry first, which
		// gives a negative result.
		assertTrue(theInfo.compareTo(new ClusterEntityInfo("1fxd", testDate2, new Float(2.0))) < 0);
	  // Quality ties, so the date decides: 1972 is earlier than 1982, so this entry ranks after
	  // the other one.
	  assertTrue(theInfo.compareTo(new ClusterEntityInfo("1fxd", testDate2, new Float(3.4))) > 0);
	  // Quality and date tie, so the id decides: 1fxd sorts before 2atp.
	  assertTrue(theInfo.compareTo(new ClusterEntityInfo("2atp", testDate1, new Float(3.4))) < 0);
	}

	public void testToString() {
		ClusterEntityInfo theInfo = new ClusterEntityInfo("1fxd", testDate1, new Float(2.4));
		// The expected date text is built in the default time zone, as the date was parsed.
		assertTrue(theInfo.toString().equals("1fxd, " + testDate1 + ", 2.4"));
	}

	public void testEquals() {
		ClusterEntityInfo theInfo1 = new ClusterEntityInfo("1fxd", testDate1, new Float(2.4));
		ClusterEntityInfo theInfo2 = new ClusterEntityInfo("1fxd", testDate1, new Float(2.4));
		ClusterEntityInfo theInfo3 = new ClusterEntityInfo("2atp", testDate1, new Float(2.4));
		
		assertTrue(theInfo1.equals(theInfo2));
		assertFalse(theInfo1.equals(theInfo3));
		
	}

}
