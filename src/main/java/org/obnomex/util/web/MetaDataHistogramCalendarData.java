/*
 * Builds a date histogram for one metadata item. The range comes from the item's stored bounds,
 * replaced by any user bound and completed by a min/max query if still missing, and every bound is
 * cut to a whole day. The range is then split into at most maxNumberOfBars bars of barsize days
 * each, and one SQL CASE query with a GROUP BY counts the rows of each bar for readCounts. When no
 * usable range exists, setToNull leaves the object empty.
 */
package org.obnomex.util.web;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.obnomex.derived.MetadataCategory;
import org.obnomex.derived.MetadataItem;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.InvalidArgumentException;

/**
 * Provides histogram data for date fields, in bars of a whole number of days (labels yyyy-MM-dd)
 */
public class MetaDataHistogramCalendarData extends MetaDataHistogramData {

    private static final long DAY = 24L * 60 * 60 * 1000;

    // days per bar
    private int barsize = 0;

    /**
     * Public constructor, as MetaDataHistogramIntData's, on days.
     * @param minVal - the starting date to use (yyyy-MM-dd)
     * @param maxVal - the ending date to use (yyyy-MM-dd)
     */
    public MetaDataHistogramCalendarData(String mdcat, String mditem, Session sess,
                           int maxNumberOfBars, String minVal, String maxVal
                         ) throws DatabaseNotAvailableException, InvalidArgumentException
    {
    	MetadataCategory mdc = category(mdcat, mditem);
    	MetadataItem mdi = item(mdc, mditem);

    	Date fldmin = parse(mdi.getAcutalMinValue());
    	Date fldmax = parse(mdi.getAcutalMaxValue());

    	// A user bound that differs from the stored one replaces it and marks the chart as a
    	// subrange.
    	fldmin = (Date) bound(fldmin, parse(minVal), true);
    	fldmax = (Date) bound(fldmax, parse(maxVal), false);

        // The database is queried only when a bound is still missing after the stored and user
        // values are applied.
        Object someValues[] = (fldmin == null || fldmax == null) ? minMax(sess, mdc, mdi) : null;
        if (someValues != null)
        {
        	// Formatting and then parsing drops the time of day, so the bounds from the database
        	// fall on midnight like the parsed ones.
        	if (someValues[0] != null && fldmin == null) fldmin = parse(format(toDate(someValues[0])));
        	if (someValues[1] != null && fldmax == null) fldmax = parse(format(toDate(someValues[1])));
        }

        // A missing bound or an inverted range leaves no data rather than throwing.
        if (fldmin == null || fldmax == null || fldmin.after(fldmax))
        {
        	this.setToNull();
        	return;
        }
        long firstDay = fldmin.getTime();
        // Rounding absorbs days of 23 or 25 hours at daylight-saving changes, and the +1 makes the
        // range inclusive: 2020-01-01 to 2020-01-10 gives 10 days.
        int days = (int)Math.round((fldmax.getTime() - firstDay) / (double)DAY) + 1;
        // Rounding up keeps the bar count within maxNumberOfBars: 10 days in at most 4 bars gives
        // barsize 3, which makes bars starting on the 1st, 4th, 7th and 10th.
        barsize = (int)Math.ceil(days / (double)maxNumberOfBars);

        this.labels = new String[maxNumberOfBars];
        this.barminLabel = new String[maxNumberOfBars];
        this.barmaxLabel = new String[maxNumberOfBars];
        this.counts = new int[maxNumberOfBars];
        StringBuffer aQueryString = new StringBuffer("select case ");
        int i;
        // The last bar may run past fldmax, as in 2020-01-10 to 2020-01-12 in the example; the
        // outer WHERE still limits the rows counted to fldmax.
        for (i = 0; i * barsize < days; i++)
        {
        	barminLabel[i] = format(dayAt(fldmin, i * barsize));
        	barmaxLabel[i] = format(dayAt(fldmin, i * barsize + barsize - 1));
        	labels[i] = barsize == 1 ? barminLabel[i] : barminLabel[i] + " - " + barmaxLabel[i];
        	// Each WHEN takes two parameters, the bar's first and last day, which are bound in
        	// this same order below; a row that fits no WHEN gets a null bar, and readCounts skips
        	// it.
        	aQueryString.append(" when date(").append(mdi.getFieldName()).append(") between ? and ? then ").append(i);
        }
        actualNumberOfBars = i;
        aQueryString.append(" end as barbottom, count(*) AS qty from ");
        aQueryString.append(this.subTableQueryString(mdc));
        aQueryString.append(" where date(").append(mdi.getFieldName()).append(") between ? and ? group by barbottom");
        fieldMin = format(fldmin);
        fieldMax = format(fldmax);

        try
        {
        	PreparedStatement stmt = sess.connection().prepareStatement(aQueryString.toString());
        	int p = 1;
        	// The parameters are bound as yyyy-MM-dd text, two per bar and then the overall
        	// minimum and maximum, matching the placeholders in the order they were appended.
        	for (int j = 0; j < actualNumberOfBars; j++)
        	{
        		stmt.setString(p++, barminLabel[j]);
        		stmt.setString(p++, barmaxLabel[j]);
        	}
        	stmt.setString(p++, fieldMin);
        	stmt.setString(p, fieldMax);
        	ResultSet resultSet = stmt.executeQuery();
        	readCounts(resultSet, mdi);
        	stmt.close();
        }
        catch (HibernateException e)
        {
        	throw new DatabaseNotAvailableException("Hibernate exception: ",e);
        }
        catch (SQLException e)
        {
        	throw new DatabaseNotAvailableException("SQL exception: ",e);
        }
    }

    public int getBarsize() {
    	return barsize;
    }

    private static Date dayAt(Date first, int days)
    {
    	// Calendar.add crosses month and year ends correctly, for example 2020-01-30 plus 3 days
    	// gives 2020-02-02; the default time zone is used.
    	Calendar c = Calendar.getInstance();
    	c.setTime(first);
    	c.add(Calendar.DATE, days);
    	return c.getTime();
    }

    private static Date toDate(Object o)
    {
    	// minMax may return either a Calendar or a Date, depending on the column mapping.
    	return (o instanceof Calendar) ? ((Calendar)o).getTime() : (Date)o;
    }

    private static String format(Date d)
    {
    	// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
    	return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /**
     * The date of a yyyy-MM-dd text (a time after it is ignored), or null.
     */
    private static Date parse(String s)
    {
    	// Only the first 10 characters are parsed, so "2020-01-05 12:00:00" gives 2020-01-05;
    	// non-lenient parsing returns null for a date such as 2020-02-30 instead of rolling it
    	// over.
    	if (s == null || s.trim().length() < 10) return null;
    	try
    	{
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    		sdf.setLenient(false);
    		return sdf.parse(s.trim().substring(0, 10));
    	}
    	catch (ParseException pe)
    	{
    		return null;
    	}
    }
}
