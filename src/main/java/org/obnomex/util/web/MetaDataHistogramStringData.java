package org.obnomex.util.web;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.InvalidArgumentException;

/**
 * Provides histogram or bar chart data for String fields, based on the actual values
 * meaning as opposted to field names
 */

public class MetaDataHistogramStringData extends MetaDataHistogramData {

    /**
     * Maps every journal name to itself and each of its synonyms to that name, so citation bars
     * can merge synonyms under one label. The map is read-only after class load.
     */
    private static final SortedMap journalSynonyms;
    
    static
    {
    	SortedMap labelBySynonym = new TreeMap();
    	Iterator iter;
    	String aName;
    	String synom;
    	Map synomMap = org.obnomex.query.simple.CitationJournalQuery.getJournalSynomMap();
    	for( iter = synomMap.keySet().iterator(); iter.hasNext();)
    	{
    		aName = (String)iter.next();
    		labelBySynonym.put(aName,aName);
    		List aList = (List)synomMap.get(aName);
    		for(Iterator sIter = aList.iterator(); sIter.hasNext();)
    		{
    			synom = (String)sIter.next();
    			labelBySynonym.put(synom, aName);
    		}
    	}
    	journalSynonyms = Collections.unmodifiableSortedMap(labelBySynonym);
    	
    }
    
    

    /**
     * Public constructor. 
     * At the end of this routine the following fields are filled with values:
     * category and item names, minimum, maximum,
     * subrange(TF), nonnullcount, outside range count, number of bars, labels and counts
     * @param mdcat - the metadata category, like audit, citation, etc.
     * @param mditem - the metadata item 
     * @param mdconstraint - pipe-delimited constraints of the form field:value
     * @param sess -the hibernate session 
     * parameter below are for extract query fine tuning
     * @param maxNumberOfBars - the maximum number of bars (values in label)
     * @param minVal - the starting element value to use
     * @param maxVal - the ending element value to use
     * @throws DatabaseNotAvailableException, InvalidArgumentException
     */
    public MetaDataHistogramStringData(String mdcat, String mditem, String mdconstraint, Session sess,
                           int maxNumberOfBars, String minVal, String maxVal
                         ) throws DatabaseNotAvailableException, InvalidArgumentException
    {
    	if (mdcat == null || mditem == null) throw new InvalidArgumentException("either mdcat or mditem was null!");
    	
    	this.mdcat = mdcat;
    	this.mditem = mditem;
    	
    	org.obnomex.derived.MetadataCategory mdc =  Utils.getMetadataCategory(mdcat);
    	if (mdc == null) throw new DatabaseNotAvailableException("couldn't find MetadataCategory: " + mdcat);
    	
    	org.obnomex.derived.MetadataItem mdi = Utils.getMetadataItem(mditem, mdc);
    	if (mdi == null) throw new DatabaseNotAvailableException("couldn't find MetadataItem: " + mditem);
    	
    	// chart data calculations
    	
        // get raw values: min(user provided min, actual min), max
    	String fldmin = mdi.getAcutalMinValue();
    	String fldmax = mdi.getAcutalMaxValue();
    	   	
    	barminLabel = new String[maxNumberOfBars];
    	barmaxLabel = new String[maxNumberOfBars];
    	StringBuffer aQueryString = new StringBuffer();
        
    	// if we *do not* yet have min and max values, get them
    	if (fldmin == null || fldmax == null)
    	{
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
            	// Character aggregates are converted to text. For other types the value is taken
            	// as a String and may stay null.
            	if (mdi.getDataType().equalsIgnoreCase("java.lang.Character"))
            	{
            		if (someValues[0] != null && fldmin == null) fldmin = ((Character)someValues[0]).toString();
            		if (someValues[1] != null && fldmax == null) fldmax = ((Character)someValues[1]).toString();
            	}
            	else
            	{
            		if (fldmin == null) fldmin = (String)someValues[0];
            		if (fldmax == null) fldmax = (String)someValues[1];
            	}
            }
    	}
        
        // User bounds only ever narrow the range. They compare as strings, so the order is
        // lexicographic, and a bound that widens the range is ignored.
        if (minVal != null &&  minVal.compareTo(fldmin) > 0)
        {
        	fldmin = minVal;
			this.isSubRange = true;
			this.excludesLower = true;
        }
        
        if (maxVal != null &&  maxVal.compareTo(fldmax) < 0)
        {
        	fldmax = maxVal;
			this.isSubRange = true;
			this.excludesHigher = true;
        }
        
        // setup on labels and counts
        if (fldmin == null || fldmax == null || mdi.getNonNullCount() == null || mdi.getNonNullCount().intValue() == 0)
        {
        	// No chart is built when either bound is missing or the item has no non-null rows.
        	this.setToNull();
        }
        else
        {
        	//get the constraint... if it's there (constraints are delimited by a pipe)
        	String[] constraints = null;
        	// Constraints look like "field:value|field:value". Each becomes "field = ?". Field
        	// names are quoted as identifiers and values are bound as parameters.
        	if (mdconstraint != null) constraints = mdconstraint.split("\\|");
        	aQueryString.setLength(0);
        	final String qty = "qty";
            final String barval = "barval";
            
        	aQueryString.append("select ");
        	aQueryString.append(mdi.getFieldName());
        	aQueryString.append(" as " + barval + ", count(*) as " + qty + " from ");
        	aQueryString.append(this.subTableQueryString(mdc)); 

        	//be sure to open it for "where".
        	aQueryString.append(" where ");
        	//PUT IN CONSTRAINT
        	List<String> constraintValues = new ArrayList<String>();
        	if (constraints != null)
        	{
        		String idQuote;
        		try
        		{
        			idQuote = sess.connection().getMetaData().getIdentifierQuoteString();
        		}
        		catch (HibernateException e)
        		{
        			throw new DatabaseNotAvailableException("Hibernate exception: ",e);
        		}
        		catch (SQLException e)
        		{
        			throw new DatabaseNotAvailableException("SQL exception: ",e);
        		}
        		// Parameter order must match the placeholders. Constraint values come first, then
        		// fldmin and fldmax for the BETWEEN.
        		for (int i = 0;i < constraints.length;i++)
        		{
        			String[] pair = constraints[i].split("\\:");
        			aQueryString.append( quoteIdentifier(pair[0], idQuote) + " = ? and ");
        			constraintValues.add(pair[1]);
        		}
        	}
        	
        	aQueryString.append(mdi.getFieldName());
        	aQueryString.append(" is not null and ");
        	aQueryString.append(mdi.getFieldName());
        	// Results are ordered by count, highest first, so the first maxNumberOfBars accepted
        	// rows are the most frequent values.
        	aQueryString.append(" between ? and ? group by ");
        	aQueryString.append(barval);
            aQueryString.append(" order by ");
            aQueryString.append(qty);
            aQueryString.append(" desc");
            Map journalIndex = null;
            if (mdc.getCategoryName().equals("citation"))
            {
            	journalIndex = new HashMap();
            }
            this.labels = new String[maxNumberOfBars];
            this.counts = new int[maxNumberOfBars]; 
            this.fieldMin = fldmin;
            this.fieldMax = fldmax;
            int total=0;
            int i=0;
            try
            {
                java.sql.PreparedStatement stmt = sess.connection().prepareStatement(aQueryString.toString());
                int paramIndex = 1;
                for (String value : constraintValues)
                {
                	stmt.setString(paramIndex++, value);
                }
                stmt.setString(paramIndex++, fldmin);
                stmt.setString(paramIndex, fldmax);
                ResultSet resultSet = stmt.executeQuery();
                //walk resultset, set the right counts
                while(resultSet.next())
                {
                	int aCount = resultSet.getInt(2);
                	// Rows whose value is one of these placeholder texts are skipped and do not
                	// take a bar. They are still counted in total.
                	boolean internalErrorFound = (resultSet.getString(1).equals("al., et") || //bad data from CSA import, unpublished articles (no jrnl
                			resultSet.getString(1).equals("Unpublished") || //information) will be listed as "Unpublished" or "To be
                			resultSet.getString(1).equals("To be Published") ); //Published"
                	
                	if (i < maxNumberOfBars && !internalErrorFound) //make sure we have room...
                	{
                		this.nonNullCount += aCount;
                		
                		String label = resultSet.getString(1);
                		int index = i;
                		
                		// For citations, synonyms fold into the top-level journal name. A journal
                		// seen again adds to its first bar rather than taking a new one, so i
                		// advances only for new labels.
                		if (mdc.getCategoryName().equals("citation"))
                		{
                			//if this is a synonm, set the label to the synonm top-level
                			if (journalSynonyms.get(label) != null) label = (String)journalSynonyms.get(label);
                			//if we haven't seen this label yet, get a new one
                			//if we have seen this label yet, get the old one.
                			if (journalIndex.get(label) != null)
                			{
                				index = ((Integer)journalIndex.get(label)).intValue();
                			}
                			else
                			{
                				journalIndex.put(label, new Integer(i));
                				i++;
                			}
                		}
                		else
                		{
                			i++;
                		}
                		
                		this.labels[index] = label;
                		this.barminLabel[index] = this.labels[index];
                		this.barmaxLabel[index] = this.labels[index];
                		// Uses += because several synonym rows can add to one bar.
                		this.counts[index] += aCount; //in case we have multiple in the label, as per the aliases
                		
                		if( this.counts[index] > this.maxCount) this.maxCount = this.counts[index];
                	}
                	total++;
                	// Once the bars are full, one more row is read to find out whether values were
                	// left out. If so, excludesHigher is set.
                	if (i < maxNumberOfBars) continue;
                	
                	// out of room: note whether more rows remain
                	if (resultSet.next()) this.excludesHigher = true;
                	break;
                }
                int hhh=3;
                  hhh++;
                this.actualNumberOfBars = Math.min(i, maxNumberOfBars);
                this.totalNumberOfBars = total;
                // Merging synonyms can break the count order, so citation bars are resorted and
                // the min and max labels are copied again from the new label order.
                if ( mdc.getCategoryName().equals("citation")) //we have to resort the results...
                {
                	reSortItems(this.counts, this.labels);
                	
                	for (int j=0;j < maxNumberOfBars;j++)
                	{
                		this.barminLabel[j] = this.labels[j];
                		this.barmaxLabel[j] = this.labels[j];
                	}
                	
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
            // A remainder is only computed when some values did not get a bar.
            if( totcount != null && this.actualNumberOfBars < this.totalNumberOfBars) this.outsideRangeCount = totcount.intValue() - this.nonNullCount;
        }
    }

    private static String quoteIdentifier(String name, String quote)
    {
    	// If the driver reports no quote string, a double quote is used. Quote characters inside
    	// the name are doubled, so a"b becomes "a""b".
    	if (quote == null || quote.trim().length() == 0) quote = "\"";
    	return quote + name.trim().replace(quote, quote + quote) + quote;
    }
    
}
