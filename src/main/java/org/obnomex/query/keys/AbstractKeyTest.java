package org.obnomex.query.keys;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

/**
 * Tests for the static helpers on AbstractKey. StructureKey stands in as the concrete key type
 * throughout.
 */
public class AbstractKeyTest extends TestCase {

	/**
	 * Constructor for the AbstractKeyTest object
	 *
	 * @param name  the test name
	 */
	public AbstractKeyTest( String name ) {
		super( name );
	}

	/**
	 * JUnit 3 builds a new test instance for each test method, so this list gets exactly the three
	 * keys from setUp every time.
	 */
	private ArrayList structKeyArray = new ArrayList();

	/**
	 * Sets up the test fixture.
	 *
	 * Called before every test case method.
	 */
	protected void setUp() {
		structKeyArray.add( new StructureKey( "100D" ) );
		structKeyArray.add( new StructureKey( "1AD6" ) );
		structKeyArray.add( new StructureKey( "1ATP" ) );
	}

	/**
	 * Test method that is supposed to return all strings associated with a Swiss-Prot number.
	 *
	 * The SQL behind this method is wrong, so this is just here as a place holder
	 * until the SQL can be fixed.
	 *
	 */
	public void testGetAllStringsForSwissProtFromListOfKeys() {
	 	System.out.println( "AbstractKey.getAllStringsForSwissProtFromListOfKeys() --- wrong SQL statement" );
	}

	/**
	 * Test method that tests a method that returns a set of all strings ... or if the string isn't a valid key returns
	 * null.
	 */
	public void testGetAllStringsFromListOfKeys() {
		TreeSet theTreeSet = new TreeSet();
		theTreeSet.add( "100D" );
		theTreeSet.add( "1AD6" );
		theTreeSet.add( "1ATP" );

		// One invalid id anywhere in the list, in the middle or at the end, makes the whole result
		// null rather than a partial set.
		assertTrue( AbstractKey.getStringsFromListOfKeys( "100D, asd, 1AMH" ) == null );
		assertTrue( AbstractKey.getStringsFromListOfKeys( "100D,1AMH,asd" ) == null );

		// Spaces after the commas must be ignored, or this set would not equal the three bare ids.
		assertTrue( AbstractKey.getStringsFromListOfKeys( "100D, 1AD6,1ATP" ).equals( theTreeSet ) );

	}

	/**
	 * Test method for getting a comma separated list of keys
	 *
	 */
	public void testGetCommaSeparated() {
		String[] sa = { "100D", "1AD6", "1ATP" };
		assertEquals( "100D,1AD6,1ATP", AbstractKey.getCommaSeparated( sa ) );
	}

	/**
	 * Test method for getting a comma separated list of keys from a key collection
	 */
	public void testGetCommaSeparatedFromKeyCollection() {
		assertEquals( "100D,1AD6,1ATP", AbstractKey.getCommaSeparatedFromKeyCollection( structKeyArray ) );
	}

	/**
	 * Test method for getting a SortedSet of ids.
	 */
	public void testGetIdSet() {
		String keysIn = "100D,1AD6,1ATP";
		SortedSet ans = AbstractKey.getIdSet( keysIn );
		assertEquals( "[100D, 1AD6, 1ATP]", ans.toString() );
	}

	/**
	 * Test method for returning a string of invalid keys.
	 */
	public void testGetInvalidKeys() {
		// Only the invalid ids come back, comma joined in input order with no spaces.
		assertEquals( "QWER,ABCD", AbstractKey.getInvalidKeys( "100D,QWER,ABCD" ) );
	}

	/**
	 * Test method for getPdbIdSet
	 */
	public void testGetPdbIdSet() {
		// Unlike getValidPdbIdsSet, invalid ids are dropped here instead of making the result
		// null.
		assertEquals( "[100D, 1ATP]", AbstractKey.getPdbIdSet( "100D,QWER,ABCD,1ATP" ).toString() );
	}

	/**
	 * Test method for getting a string array from Keys
	 */
	public void testGetStringArrayFromKeys() {
		String[] ans = AbstractKey.getStringArrayFromKeys( structKeyArray );
		assertTrue( ans[ 0 ].equals( "100D" ) && ans[ 1 ].equals( "1AD6" ) && ans[ 2 ].equals( "1ATP" ) );
	}

	/**
	 * Test method for converting keys to strings
	 */
	public void testGetStringsFromKeys() {
		assertEquals( "[100D, 1AD6, 1ATP]", AbstractKey.getStringsFromKeys( structKeyArray ).toString() );
	}

	/**
	 * Test method for getting strings from a list of keys
	 */
	public void testGetStringsFromListOfKeys() {
		assertTrue( AbstractKey.getStringsFromListOfKeys( "100D,QWER,1ATP" ) == null );
		assertEquals( "[100D, 1AD6, 1ATP]", AbstractKey.getStringsFromListOfKeys( "100D,1AD6,1ATP" ).toString() );
	}

	/**
	 * Test method for getting a SortedSet of Structure IDs from a list of keys
	 */
	public void testGetStructureIdSet() {
		SortedSet ans = AbstractKey.getStructureIdSet( "100D,1AD6,1ATP" );
		assertEquals( "[100D, 1AD6, 1ATP]", ans.toString() );
	}

	/**
	 * Test method for getting valid keys
	 */
	public void testGetValidPdbIdsSet() {
		SortedSet ans = AbstractKey.getValidPdbIdsSet( "100D,1AD6,1A10,1BER" );
		// The set sorts as strings, so "1A10" comes before "1AD6" whatever the input order.
		assertEquals( "[100D, 1A10, 1AD6, 1BER]", ans.toString() );
		// A single invalid id gives null, not the valid remainder.
		assertTrue( AbstractKey.getValidPdbIdsSet( "100D,1AD6,ABCD" ) == null );
	}

	/**
	 * Test method for compareTo
	 */
	public void testCompareTo() {
 	    System.out.println( "AbstractKey.CompareTo()... SQL statement out-dated! " );
	}

	/**
	 * Test for equals
	 */
	public void testEquals() {
		AbstractKey key1 = new StructureKey( "1ATP" );
		AbstractKey key2 = new StructureKey( "1ATP" );
		AbstractKey key3 = new StructureKey( "100D" );
		assertTrue( key1.equals( key2 ) );
		assertFalse( key1.equals( key3 ) );
	}

	public void testGetParentKey(){
	 	System.out.println( "AbstractKey.getParentKey()... SQL statement out-dated! " );
	}

	public void testGetParentKey2(){
 	    System.out.println( "AbstractKey.getParentKey()... SQL statement out-dated! " );
	}
}
