/*
 * Unit tests that check SortUtils reverses object, int and double arrays in place, that indexArray
 * gives the positions of a double array in ascending order of value, and that sortWithIndex leaves
 * the array ascending. Each test builds its own three-element array, so no state passes between
 * tests.
 */
package org.obnomex.util.math;

import junit.framework.TestCase;

public class SortUtilsTest extends TestCase {

	public SortUtilsTest(String name) {
		super(name);
	}

	public void testReverseObjArr() {

		String[] testStr = { "AAA", "CCC", "BBB" };
		SortUtils.reverse(testStr);
		assertEquals("BBB", testStr[0]);
		assertEquals("CCC", testStr[1]);
		assertEquals("AAA", testStr[2]);

	}

	public void testReverseIntArr() {
		int[] testIntArr = { 1, 2, 3 };
		SortUtils.reverse(testIntArr);
		assertEquals(3, testIntArr[0]);
		assertEquals(2, testIntArr[1]);
		assertEquals(1, testIntArr[2]);

	}

	public void testReverseDoubleArr() {
		double[] testDoubleArr = { 1.1, 2.2, 3.3 };
		SortUtils.reverse(testDoubleArr);
		// Comparing the text forms checks the exact values without the tolerance argument that the
		// double overload takes.
		assertEquals(Double.toString(3.3), Double.toString(testDoubleArr[0]));
		assertEquals(Double.toString(2.2), Double.toString(testDoubleArr[1]));
		assertEquals(Double.toString(1.1), Double.toString(testDoubleArr[2]));

	}

	public void testIndexArray() {
		double[] testDoubleArr = { 1.1, 74.2, 33.3 };
		try {
			int[] indexArr = SortUtils.indexArray(testDoubleArr);
			// 1.1 at index 0 is the smallest, then 33.3 at index 2, then 74.2 at index 1, which
			// gives 0, 2, 1.
			assertTrue(indexArr[0] == 0 && indexArr[1] == 2 && indexArr[2] == 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void testSortWithIndex() {
		double[] testDoubleArr = { 1.1, 74.2, 33.3 };
		try {
			int[] indexArr = SortUtils.indexArray(testDoubleArr);
			SortUtils.sortWithIndex(testDoubleArr, indexArr);
			assertTrue(testDoubleArr[0] <= testDoubleArr[1] && testDoubleArr[1] <= testDoubleArr[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
