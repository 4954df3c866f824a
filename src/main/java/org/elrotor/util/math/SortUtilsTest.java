/*
 * JUnit 3 tests for SortUtils. Three tests check that reverse flips object, int and double arrays
 * in place. Two more check indexArray on a small double array, and that sortWithIndex with that
 * index leaves the values in ascending order.
 */
package org.elrotor.util.math;

import junit.framework.TestCase;

public class SortUtilsTest extends TestCase {
	  public SortUtilsTest(String name) {
	    super(name);
	  }

	  public void testReverseObjArr() {
		  String[] testStr = new String[] {"AAA", "CCC", "BBB"};
		  SortUtils.reverse(testStr);
		  assertEquals("BBB", testStr[0]);
		  assertEquals("CCC", testStr[1]);
		  assertEquals("AAA", testStr[2]);
	  }

	  public void testReverseIntArr() {
		  int[] testIntArr = new int[] {1,2,3};
		  SortUtils.reverse(testIntArr);
		  assertEquals( 3, testIntArr[0]);
		  assertEquals( 2, testIntArr[1]);
		  assertEquals( 1, testIntArr[2]);
	  }

	  public void testReverseDoubleArr() {
		  double[] testDoubleArr = new double[] {1.1,2.2,3.3};
		  SortUtils.reverse(testDoubleArr);
		  // The doubles are compared through their printed strings, so each value must come back
		  // exactly as written, with no tolerance.
		  assertEquals(Double.toString(3.3), Double.toString(testDoubleArr[0]));
		  assertEquals(Double.toString(2.2), Double.toString(testDoubleArr[1]));
		  assertEquals(Double.toString(1.1), Double.toString(testDoubleArr[2]));
	  }

	  public void testIndexArray() {
		  double[] testDoubleArr = new double[] {1.1,74.2,33.3};
		  try {
			  int[] indexArr = SortUtils.indexArray(testDoubleArr);
			  // For {1.1, 74.2, 33.3} the expected index array is {0, 2, 1}.
			  assertTrue(indexArr[0]==0 && indexArr[1]==2 && indexArr[2]==1);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	  }

	  public void testSortWithIndex() {
		  double[] testDoubleArr = new double[] {1.1,74.2,33.3};
		  try {
			  int[] indexArr = SortUtils.indexArray(testDoubleArr);
			  SortUtils.sortWithIndex(testDoubleArr, indexArr);
			  // Only the ascending order of the values is checked, not the index array afterwards.
			  assertTrue(testDoubleArr[0] <= testDoubleArr[1] && testDoubleArr[1] <= testDoubleArr[2]);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	  }
	  
}
