package org.obnomex.util.middle;

import junit.framework.TestCase;

/**
 * A test class showing usage and testing the class
 */

public class GrabResultTest extends TestCase {

	/** Creates a new instance of GrabResultTest */
	public GrabResultTest(String name) {
		super(name);
	}

	public void testToString() {
		long wallTime = 12345678;
		String url = "/pdb/actionURL";
		int code = 2;
		int size = 258;
		
		GrabResult theResult = new GrabResult(url,wallTime,code,size);
		
		// The expected string fixes the labels, the tab separators and the field order. A code of
		// 2 is accepted because nothing checks the value.
		assertEquals("Time(ms): 12345678\tResponse Code: 2\tResponse Size(bytes): 258\tURL: /pdb/actionURL", theResult.toString());
		
	}

}
