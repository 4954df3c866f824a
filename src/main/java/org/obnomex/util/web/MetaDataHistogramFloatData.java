package org.obnomex.util.web;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.obnomex.derived.MetadataCategory;
import org.obnomex.derived.MetadataItem;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.InvalidArgumentException;

/**
 * Provides histogram data for Float and Double fields, in bars of equal width
 */
public class MetaDataHistogramFloatData extends MetaDataHistogramData {

    /**
     * Public constructor, as MetaDataHistogramIntData's: the bars split [min, max] in
     * maxNumberOfBars bars of equal width; each bar holds its bottom, the last one also max.
     * @param minVal - the starting element value to use
     * @param maxVal - the ending element value to use
     */
    public MetaDataHistogramFloatData(String mdcat, String mditem, Session sess,
                           int maxNumberOfBars, String minVal, String maxVal
                         ) throws DatabaseNotAvailableException, InvalidArgumentException
    {
    	MetadataCategory mdc = category(mdcat, mditem);
    	MetadataItem mdi = item(mdc, mditem);

    	this.fieldMean = mdi.getArithmeticMean();
    	this.fieldStdDev = mdi.getStandardDeviation();
    	// Stored bounds are text. Text that is no number gives null, and the database bounds are
    	// used instead.
    	Double fldmin = parse(mdi.getAcutalMinValue());
    	Double fldmax = parse(mdi.getAcutalMaxValue());

    	fldmin = (Double) bound(fldmin, parse(minVal), true);
    	fldmax = (Double) bound(fldmax, parse(maxVal), false);

        Object someValues[] = (fldmin == null || fldmax == null) ? minMax(sess, mdc, mdi) : null;
        if (someValues != null)
        {
        	// The database may give any Number type, so the value is read through Number.
        	if (someValues[0] != null && fldmin == null) fldmin = new Double(((Number)someValues[0]).doubleValue());
        	if (someValues[1] != null && fldmax == null) fldmax = new Double(((Number)someValues[1]).doubleValue());
        }

        if (fldmin == null || fldmax == null || fldmin.doubleValue() > fldmax.doubleValue())
        {
        	this.setToNull();
        	return;
        }
        double lo = fldmin.doubleValue();
        double hi = fldmax.doubleValue();
        // For example, lo 0, hi 10 and 4 bars give width 2.5, thresholds 2.5, 5 and 7.5, and bar 3
        // through the else.
        double width = (hi - lo) / maxNumberOfBars;
        // a single value gives a single bar
        int bars = (width == 0) ? 1 : maxNumberOfBars;
        DecimalFormat df = new DecimalFormat("#0.###");

        // Arrays are sized to maxNumberOfBars even when only one bar is used.
        this.labels = new String[maxNumberOfBars];
        this.barminLabel = new String[maxNumberOfBars];
        this.barmaxLabel = new String[maxNumberOfBars];
        this.counts = new int[maxNumberOfBars];
        // Bars are tested in order (below the top of bar 0, of bar 1, ...); the bounds are widened by
        // a hair, since a float column holds 1.8 as 1.79999995.
        double eps = Math.max(Math.abs(lo), Math.abs(hi)) * 1e-6;
        StringBuffer aQueryString = new StringBuffer("select case ");
        for (int i = 0; i < bars; i++)
        {
        	double bot = lo + i * width;
        	// The last bar tops out at hi itself, so rounding in lo + n * width cannot shift it.
        	double top = (i == bars - 1) ? hi : lo + (i + 1) * width;
        	barminLabel[i] = df.format(bot);
        	barmaxLabel[i] = df.format(top);
        	labels[i] = barminLabel[i] + " - " + barmaxLabel[i];
        	// The first matching "when" wins, so each test only needs the top of its bar. The last
        	// bar comes from the else.
        	if (i < bars - 1) aQueryString.append(" when ").append(mdi.getFieldName()).append(" < ? then ").append(i);
        }
        aQueryString.append(" else ").append(bars - 1);
        actualNumberOfBars = bars;
        aQueryString.append(" end as barbottom, count(*) AS qty from ");
        aQueryString.append(this.subTableQueryString(mdc));
        aQueryString.append(" where ").append(mdi.getFieldName()).append(" between ? and ? group by barbottom");
        fieldMin = df.format(lo);
        fieldMax = df.format(hi);

        try
        {
        	PreparedStatement stmt = sess.connection().prepareStatement(aQueryString.toString());
        	int p = 1;
        	// Thresholds are bound in the order of the "when" placeholders, with the same formula
        	// as the bar tops.
        	for (int i = 0; i < bars - 1; i++)
        	{
        		stmt.setDouble(p++, lo + (i + 1) * width);
        	}
        	stmt.setDouble(p++, lo - eps);
        	stmt.setDouble(p, hi + eps);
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

    private static Double parse(String s)
    {
    	if (s == null) return null;
    	try
    	{
    		return new Double(s.trim());
    	}
    	catch (NumberFormatException nfe)
    	{
    		return null;
    	}
    }
}
