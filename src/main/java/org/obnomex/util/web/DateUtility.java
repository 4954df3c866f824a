package org.obnomex.util.web;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.obnomex.util.logging.PdbLogger;

/**
 * For centralizing very oft used date formatting.
 */
public class DateUtility {
	
	/**
	 * Parses only yyyy-MM-dd text, for example 2006-03-01.
	 */
	private static final SimpleDateFormat mysdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Returns null when the string does not parse; the error is logged and dropped.
	 */
	public static Calendar getCalendarFromString(String s) {
		Calendar ans = null;
		try {
			Calendar cal = Calendar.getInstance();
			synchronized (mysdf) {
				cal.setTime(mysdf.parse(s));
			}
			ans = cal;
		} catch (Exception e) {
			PdbLogger.ignoringError(e);
		}

		return ans;
	}

    public static Date rollMonth( Date date, int offset) {
        Calendar calender = Calendar.getInstance();
        calender.setTime( date);
        // roll does not carry into the year. November rolled by 3 gives February of the same year.
        calender.roll( Calendar.MONTH, offset);
        return calender.getTime();
    }
       
    /**
     * rollMonthAndFormat
     * @param date a Date
     * @param offset an integer offset for rolling forward or backwards in months
     */
    public static String rollMonthAndFormat(Date date, int offset) {
    	if (date == null) return "";
        Calendar calender = Calendar.getInstance();
        calender.setTime( date);
        calender.roll( Calendar.MONTH, offset);
        return format(calender.getTime());
    }
       
    /**
     * format  
     * @param date Date
     */
    public static String format( Date date) {
    	if (date == null) return "";
    	// Produces dd-MMM-yyyy, for example 01-Mar-2006. The month abbreviation follows the
    	// default locale.
    	SimpleDateFormat dmySdf = new SimpleDateFormat( "dd-MMM-yyyy");
        return dmySdf.format( date);
    }

	/**
	 * format the calendar date as dd-MMM-yyyy
	 * @param c Calendar
	 * @return string representation of the calendar's date
	 */
	public static String format(Calendar c) {
		// c must not be null.
		Date date = c.getTime();
		if (date == null) return "";
    	SimpleDateFormat dmySdf = new SimpleDateFormat( "dd-MMM-yyyy");
		return dmySdf.format(date);
	}
    
    public static String format( Date date, String defaultAnswer) {
    	// A null date returns the caller's defaultAnswer instead of an empty string.
    	if (date == null) return defaultAnswer;
    	SimpleDateFormat dmySdf = new SimpleDateFormat( "dd-MMM-yyyy");
        return dmySdf.format( date);
    }
    
    /**
     * rollYear
     * @param date a Date
     * @param offset an integer offset for rolling forward or backwards in years
     */
    public static Date rollYear( Date date, int offset) {
        Calendar calender = Calendar.getInstance();
        calender.setTime( date);
        calender.roll( Calendar.YEAR, offset);
        return calender.getTime();
    }


	public static void main(String[] args) {
		Date nowDate = new Date( System.currentTimeMillis());
		System.out.println( "LATER: " + rollMonthAndFormat( nowDate, 3));
	}

}
