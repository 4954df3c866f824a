package org.obnomex.util.middle;

import junit.framework.TestCase;

/**
 * A test class showing usage and testing the class
 */

public class MD5Test extends TestCase {

	/** Creates a new instance of MD5Test */
	public MD5Test(String name) {
		super(name);
	}

	public void testEncode() {
		String myString = "ASDF";

		// The expected digests are 32 lowercase hex characters, which matches the zero-padded
		// output of encode.
		assertEquals(MD5.encode(myString), "6d87a19f011653459575ceb722db3b69");

		myString = "dsfgfdghfdghsfd1045";

		assertEquals(MD5.encode(myString), "51f2c7acbb27b4e0b40124adb4b1e420");

	}

}
