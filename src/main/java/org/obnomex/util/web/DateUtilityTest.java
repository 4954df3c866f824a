/*
 * Checks DateUtility's month and year rolling and its dd-MMM-yyyy formatting against a fixed date
 * of 1 March 2006, including the null-date cases of the format overloads.
 */
package org.obnomex.util.web;

import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

public class DateUtilityTest extends TestCase {
    
    private Date testDate;
    private Calendar testCal;
    
    public DateUtilityTest(String name) {
        super(name);
    }
    
    protected void setUp() {
        testCal = Calendar.getInstance();
        // Calendar months are zero-based, so 2 is March; the time of day stays at the current
        // clock time, which none of the assertions look at.
        testCal.set(2006,  2, 1);        
        testDate = testCal.getTime();
    }
    
    public void testRollMonth() {
        // Rolling month index 2 forward by 8 gives 10, November, without crossing a year boundary.
        final int expectedMonth = 10;
        Calendar theCal = Calendar.getInstance();
        theCal.setTime(DateUtility.rollMonth(testDate, 8));
        int resultMonth = theCal.get(Calendar.MONTH);
        assertEquals(expectedMonth, resultMonth);
    }

    public void testRollMonthAndFormat() {
        // The expected strings use English month abbreviations, so these checks depend on the
        // default locale formatting months that way.
        final String expectedStr = "01-Nov-2006";
        assertTrue(expectedStr.equals(DateUtility.rollMonthAndFormat(testDate, 8)));
    }
    
    public void testFormat1() {
        final String expectedStr = "01-Mar-2006";
        assertTrue(expectedStr.equals(DateUtility.format(testDate)));
        // nulls
        String expectedStr2 = "";
        Date nullDate = null;
        assertTrue(expectedStr2.equals(DateUtility.format(nullDate)));        
    }

    public void testFormat2() {
        final String expectedStr = "01-Mar-2006";
        assertTrue(expectedStr.equals(DateUtility.format(testCal)));
    }

    public void testFormat3() {
    	String defaultAnswer = "01-Jan-2006";
    	Date nullDate = null;
        final String expectedStr = "01-Mar-2006";
        assertTrue(expectedStr.equals(DateUtility.format(testDate, defaultAnswer)));
        assertTrue(defaultAnswer.equals(DateUtility.format(nullDate, defaultAnswer)));
    }

    public void testRollYear() {
        // Rolling the year forward by 8 from 2006 gives 2014.
        final int expectedYear = 2014;
        Date theResultDate = DateUtility.rollYear(testDate, 8);
        Calendar theCal = Calendar.getInstance();
        theCal.setTime(theResultDate);
        int theResultYear = theCal.get(Calendar.YEAR);
        assertEquals(expectedYear, theResultYear);    	
    }
    
    
}
