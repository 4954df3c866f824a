package org.obnomex.util.web;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.InvalidArgumentException;

/**
 * Provides histogram data for Int fields, based on the integer values
 * 
 */

public class MetaDataHistogramIntData extends MetaDataHistogramData {

    
    // ************ useful attributes
    
    private long barmin[]=null;
    private long barmax[]=null;
    private int barsize =0;

    // ************ end of attributes
    

    /**
     * Public constructor. 
     * At the end of this routine the following fields are filled with values:
     * category and item names, stddev, mean, minimum, maximum,
     * subrange(TF), nonnullcount, outside range count, number of bars, labels and counts
     * @param mdcat - the metadata category, like audit, citation, etc.
     * @param mditem - the metadata item 
     * @param sess - DB session 
     * parameter below are for extract query fine tuning
     * @param maxNumberOfBars - the maximum number of bars (values in label)
     * @param minVal - the starting element value to use
     * @param maxVal - the ending element value to use
     * @throws DatabaseNotAvailableException, InvalidArgumentExceptions
     */
    public MetaDataHistogramIntData(String mdcat, String mditem, Session sess,
                           int maxNumberOfBars, String minVal, String maxVal
                         ) throws DatabaseNotAvailableException, InvalidArgumentException
    {
    	// Both names are needed to look up the category and item, so a null is rejected before any
    	// lookup is made.
    	if (mdcat == null || mditem == null) throw new InvalidArgumentException("either mdcat or mditem was null!");
    	
    	this.mdcat = mdcat;
    	this.mditem = mditem;
    	
    	org.obnomex.derived.MetadataCategory mdc =  Utils.getMetadataCategory(mdcat);
    	if (mdc == null) throw new DatabaseNotAvailableException("couldn't find MetadataCategory: " + mdcat);
    	
    	org.obnomex.derived.MetadataItem mdi = Utils.getMetadataItem(mditem, mdc);
    	if (mdi == null) throw new DatabaseNotAvailableException("couldn't find MetadataItem: " + mditem);
    	
    	// chart data calculations
    	
        // get raw values: mean, stddev, min(user provided min, actual min), max
    	this.fieldMean = mdi.getArithmeticMean();
    	this.fieldStdDev = mdi.getStandardDeviation();
    	Long fldmin = null;
    	Long fldmax = null;
    	StringBuffer aQueryString = new StringBuffer();
    	
    	// Start from the stored actual min and max. Either can stay null here and be filled from
    	// the database below.
    	if (mdi.getAcutalMinValue() != null) fldmin = new Long(mdi.getAcutalMinValue());
    	if (mdi.getAcutalMaxValue() != null) fldmax = new Long(mdi.getAcutalMaxValue()); 
    	// A user minimum that parses and differs from the stored one replaces it and marks the
    	// chart as a subrange. Text that does not parse is ignored and the stored value is kept.
    	if (minVal != null)
    	{
    		try
    		{
    			Long newFldmin = new java.lang.Long(minVal);
    			if (!newFldmin.equals(fldmin))
    			{
    				fldmin = newFldmin;
    				this.isSubRange = true;
    				this.excludesLower = true;
    			}
    		}
    		catch (NumberFormatException nfe){} 
    	}
        
    	// The user maximum follows the same rule as the minimum. It only sets excludesHigher.
    	if (maxVal != null)
    	{
    		try
    		{
    			Long newFldmax = new java.lang.Long(maxVal);
    			if (!newFldmax.equals(fldmax))
    			{
    				fldmax = newFldmax;
    				this.isSubRange = true;
    				this.excludesHigher = true;
    			}
    		}
    		catch (NumberFormatException nfe){} 
    	}
    	
        // we do *not* yet have min and max values
        if( (fldmin == null || fldmax == null) && mdi.getNonNullCount() != null && mdi.getNonNullCount().intValue() > 0)
        {
        	// The query runs only when a bound is still missing and the item has non-null rows. It
        	// uses HQL on the mapped property name, which is the decapitalized Java name, so it is
        	// not the SQL column name.
        	aQueryString.append("select min(mdc." );
            aQueryString.append(java.beans.Introspector.decapitalize(mdi.getJavaName()));
            aQueryString.append("), max(mdc.");
            aQueryString.append(java.beans.Introspector.decapitalize(mdi.getJavaName()));
            aQueryString.append(") from "); 
            aQueryString.append(mdc.getClassName());
            aQueryString.append(" as mdc where mdc.");
            aQueryString.append(java.beans.Introspector.decapitalize(mdi.getJavaName()));
            aQueryString.append(" is not null"); 

            List<Object[]> objs;
            try
            {
            	objs = (List<Object[]>)sess.createQuery(aQueryString.toString()).list();
            }
            catch (HibernateException e)
            {
                throw new DatabaseNotAvailableException("Hibernate exception: ",e);
            }
            if(objs.size() >0 )
            {
            	Object someValues[] = objs.get(0);
            	// Aggregates come back in the property's own type. Short and Integer are widened
            	// to Long, and any other type is cast to Long directly. Only bounds that are still
            	// null are filled, so user-supplied values are kept.
            	if (mdi.getDataType().equalsIgnoreCase("java.lang.Short"))
            	{
            		if (someValues[0] != null && fldmin == null) fldmin = new Long(((Short)someValues[0]).longValue());
            		if (someValues[1] != null && fldmax == null) fldmax = new Long(((Short)someValues[1]).longValue());
            	}
            	else if (mdi.getDataType().equalsIgnoreCase("java.lang.Integer"))
            	{
            		if (someValues[0] != null && fldmin == null) fldmin = new java.lang.Long(((Integer)someValues[0]).longValue());
            		if (someValues[1] != null && fldmax == null) fldmax = new java.lang.Long(((Integer)someValues[1]).longValue());
            	}
            	else
            	{
            		if (someValues[0] != null && fldmin == null) fldmin = (Long)someValues[0];
            		if (someValues[1] != null && fldmax == null) fldmax = (Long)someValues[1];
            	}
            }
        }
        
        // if you still don't have either a min and/or a max, just cry uncle and figure
        // you don't have a way to get the min and max values.
        if (fldmin == null || fldmax == null)
        {
        	// Without both bounds no bars can be built, so the histogram fields are cleared.
        	this.setToNull();
        }
        else
        {
            // Arrays are sized for the maximum bar count. actualNumberOfBars records how many are
            // used.
            this.labels = new String[maxNumberOfBars];

        	long fldminint  = fldmin.longValue();
        	long fldmaxint  = fldmax.longValue();
        	
        	// round off value; the range is inclusive of both ends
        	barsize  = new Double(Math.ceil((fldmaxint - fldminint + 1) / ((double)maxNumberOfBars * 1.0))).intValue();

            
            // setup labels for bar
            long curbot  = fldminint; 
            aQueryString.setLength(0);
            aQueryString.append("select case " );
            // Each bar covers barsize consecutive integers. For example, min 1, max 10 and 4 bars
            // gives barsize ceil(10/4)=3 and bars 1-3, 4-6, 7-9, 10-12. The last bar can reach
            // past max. Because barsize*maxNumberOfBars is at least the range, the loop needs no
            // more than maxNumberOfBars bars.
            barmin = new long[maxNumberOfBars];
            barmax = new long[maxNumberOfBars];
            barminLabel = new String[maxNumberOfBars];
            barmaxLabel = new String[maxNumberOfBars];
            
            int i;
            // Each bar becomes one SQL CASE branch mapping the field to the bar index i. The
            // query's counts are later stored at that index.
            for(i=0;curbot <= fldmaxint;i++)
            {
            	aQueryString.append(" when ");
            	aQueryString.append(mdi.getFieldName());
            	aQueryString.append(" between ");
                aQueryString.append(curbot);
                barmin[i] = curbot;
                barminLabel[i] = Long.toString(curbot);
                barmaxLabel[i] = Long.toString(curbot+barsize-1);
                this.labels[i] = barminLabel[i] + " - " + barmaxLabel[i];
                
                // Moves curbot to this bar's top value, which is inclusive. curbot++ after the
                // branch starts the next bar.
                curbot += barsize-1;
                barmax[i] = curbot;
                aQueryString.append(" and ");
                aQueryString.append(curbot);
                aQueryString.append(" then ");
                aQueryString.append(i);
                
                curbot++;
            }
            actualNumberOfBars = i;
            aQueryString.append(" end as barbottom, count(*) AS qty from ");
            aQueryString.append(this.subTableQueryString(mdc));
            // Only rows inside [fldmin, fldmax] are counted, so rows outside a user subrange add
            // nothing to any bar.
            aQueryString.append(" where "); 
            aQueryString.append(mdi.getFieldName());
            aQueryString.append(" is not null and ");
            aQueryString.append(mdi.getFieldName());
            aQueryString.append(" between ");
            aQueryString.append(fldmin.toString()); 
            aQueryString.append(" and ");
            aQueryString.append(fldmax.toString());
            
            aQueryString.append(" group by barbottom");
            counts = new int[maxNumberOfBars]; 
            fieldMin = fldmin.toString();
            fieldMax = fldmax.toString();

            try
            {
                ResultSet resultSet = QueryLookupValues.querySql(aQueryString.toString(),sess.connection());

                //walk resultset, set the right counts
                while(resultSet.next())
                {
                    // Column 1 is the bar index from the CASE, so it addresses counts directly.
                    int resultNum = resultSet.getInt(1);
                    this.counts[resultNum]=resultSet.getInt(2);
                    nonNullCount+=counts[resultNum];
                    if( counts[resultNum] > maxCount) maxCount =  counts[resultNum];
                }
                
            }
            catch (HibernateException e)
            {
                throw new DatabaseNotAvailableException("Hibernate exception: ",e);
            }
            catch (SQLException e)
            {
                throw new DatabaseNotAvailableException("SQL exception: ",e);
            }
            // calculate outsideRangeCount
            Integer totcount = mdi.getNonNullCount();
            // outsideRangeCount is the item's total non-null count minus the rows that landed in
            // bars.
            if( totcount != null ) this.outsideRangeCount = totcount.intValue() - nonNullCount;
        }
    }

    public int getBarsize() {
    	return barsize;
    }
    
    

    
}
