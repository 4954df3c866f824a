/*
 * Turns parameter arrays into a JFreeChart category dataset for cewolf and keeps the series,
 * category, tooltip and URL arrays in instance fields, so the tooltip and link callbacks can look
 * them up by index afterward. produceDataset must therefore run before generateToolTip or
 * generateLink. Until it has run with the series, categories and fractions keys present, both
 * callbacks return null. The chart id parameter, when given, becomes the producer id.
 */
package org.obnomex.util.statistics.chart;

import de.laures.cewolf.DatasetProduceException;
import de.laures.cewolf.DatasetProducer;
import de.laures.cewolf.links.CategoryItemLinkGenerator;
import de.laures.cewolf.tooltips.CategoryToolTipGenerator;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class FunctionDistDataProducer implements DatasetProducer,
						 CategoryToolTipGenerator,
						 CategoryItemLinkGenerator,
						 Serializable

{
    private static final long EXPIRE_TIME = 5000;
    public static final String SERIES_KEY = "series";
    public static final String CATEGORIES_KEY = "categories";
    public static final String FRACTIONS_VALUE_KEY = "fractions";
    public static final String COUNTS_VALUE_KEY = "counts";
    public static final String CHARTID_KEY = "chartId";
    public static final String URL_KEY = "urls";

    /**
     * This is the producer id reported to cewolf, and it stays the literal "NULL" until a chart id
     * parameter is supplied.
     */
    private String _producerId = "NULL";
    private String[][] _toolTips = null;
    private String[][] _urls = null;
    private String[] _series = null;
    private String[] _categories = null;

    public Object produceDataset(Map params) 
        throws DatasetProduceException 
    {
	DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
	
	// All three keys are required together; if any is missing, an empty dataset is returned and
	// the stored arrays keep whatever an earlier call put there.
	if(params.containsKey(SERIES_KEY) &&
	   params.containsKey(CATEGORIES_KEY) &&
	   params.containsKey(FRACTIONS_VALUE_KEY))
	{
	    _series = (String[])params.get(SERIES_KEY);
            _categories = (String[])params.get(CATEGORIES_KEY);
            // values is indexed [series][category], so it needs at least as many rows as series
            // and as many columns as categories; e.g. 2 series and 3 categories read values[0][0]
            // through values[1][2].
            double[][] values = (double[][])params.get(FRACTIONS_VALUE_KEY);
	    for(int i = 0; i < _series.length; i++)
	    {
		for(int j = 0; j < _categories.length; j++)
		{
		    dataSet.addValue(values[i][j], _series[i], _categories[j]);
		}
	    }
	    int[][] counts = (int[][])null;
	    if(params.containsKey(COUNTS_VALUE_KEY))
	    {
		// Tooltips are the raw counts as text, laid out [series][category] like the values, e.g. a
		// count of 7 becomes "7".
		_toolTips = new String[_series.length][_categories.length];
		counts = (int[][])params.get(COUNTS_VALUE_KEY);
		for(int i = 0; i < _series.length; i++)
		{
		    for(int j = 0; j < _categories.length; j++)
		    {
			_toolTips[i][j] = 
			    new StringBuilder(String.valueOf(counts[i][j])).toString();
		    }
		}			
	    }
	    // URLs are stored as given, indexed [series][category], and are read back only by
	    // generateLink.
	    if(params.containsKey(URL_KEY))
	    {
		_urls = (String[][])params.get(URL_KEY);
	    }
	}
	
	if(params.containsKey(CHARTID_KEY))
	{
	    _producerId = (String)params.get(CHARTID_KEY);
	}
	
	return dataSet;
    } 

    public boolean hasExpired(Map params, java.util.Date since) 
    {
	// Always false, so cewolf never treats a dataset produced here as stale.
	return false;
    }
    
    public String getProducerId() 
    {
	return _producerId;
    }

    public String generateToolTip(CategoryDataset dataset, int serier, int category) 
    {
	if(_toolTips != null)
	{
	    // Only the category index is checked against the stored categories; the series index is
	    // used as given.
	    if( category < _categories.length )
	    {
		return _toolTips[serier][category];
	    }
	}
	
	return null;
    }

    public String generateLink(Object data, int serier, Object category) 
    {
	if(_urls != null)
	{
	    // The link callback receives the category key rather than its index, so the index is
	    // recovered by matching its string form against the stored categories.
	    int catIndex = getCategoryIndex(category);
	    return _urls[serier][catIndex];
	}
	
	return null;
    }
    
    private int getCategoryIndex(Object category) 
    {
	// Stays -1 when no stored category equals category.toString(); if names repeat, the first
	// match wins.
	int index = -1;

	for(int i = 0; i < _categories.length; i++)
	{
	    if(_categories[i].equals(category.toString()))
	    {
		index = i;
		break;
	    }
	}
	
	return index;
    }
}
