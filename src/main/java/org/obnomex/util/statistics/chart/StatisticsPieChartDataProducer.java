/*
 * Supplies cewolf with a pie dataset chosen by the content parameter, along with its tooltips and
 * links. produceDataset first looks the content id up in the shared DataProducerFactory cache. On
 * a miss, it builds the dataset through StatisticsPieChartDataProducerFactory and caches it. The
 * cached dataset's series names and first row of counts become the pie sections.
 */
package org.obnomex.util.statistics.chart;

import de.laures.cewolf.DatasetProducer;
import de.laures.cewolf.links.LinkGenerator;
import de.laures.cewolf.tooltips.PieToolTipGenerator;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class StatisticsPieChartDataProducer 
    implements DatasetProducer, 
	       PieToolTipGenerator, 
	       LinkGenerator, 
	       Serializable
{
    private static final String CONTAIN_KEY_ID = "content";
    
    private String _producerId = null;
    
    /**
     * Returns the same fixed string for every section; the index is only printed.
     */
    public String generateLink(PieDataset dataset, Comparable section, int index) 
    {
	System.out.println(new StringBuilder("LINK: ").append(index).toString());
	
	return "www.structure-portal.example";
    }
    
    public String generateToolTip(PieDataset dataset, Comparable section, int index) 
    {
	// The tooltip is the section's value cut to an integer, e.g. 12.0 shows as "12".
	return String.valueOf(new StringBuilder(String.valueOf(dataset.getValue(index).intValue())).toString());
    }
    
    protected void finalize() 
	throws Throwable 
    {
	super.finalize();
    }
    
    public Object produceDataset(Map params) 
    {
        StatisticsDataset statisticsDataSet = null;
	
	String content = null;
	
	DefaultPieDataset ds = null;
	
	// Without a content parameter nothing is looked up and null is returned.
	if( params.get(CONTAIN_KEY_ID) != null )
	{
	    content = (String)params.get(CONTAIN_KEY_ID);
	    _producerId = content;
	    
	    // hasExpired always returns false here, so the cache is always consulted; the call also
	    // re-reads the producer id from params.
	    if( hasExpired(params, new Date(System.currentTimeMillis())) == false )
	    {
		statisticsDataSet = DataProducerFactory.getStatisticsDataSet(content);
	    }
	    if( statisticsDataSet == null )
	    {
		System.out.println(new StringBuilder("starting producing ").append(content).append(" data").toString());
		// An unknown content id yields null, which is neither cached nor converted, so null is
		// returned and the next call tries to build it again.
		statisticsDataSet = 
		    StatisticsPieChartDataProducerFactory.produceStatisticsDataset(content);

		if( statisticsDataSet != null )
		    DataProducerFactory.putStatisticsDataSet(_producerId, statisticsDataSet);
		System.out.println(new StringBuilder("ending producing ").append(content).append(" data").toString());
	    }
	    if( statisticsDataSet != null )
		ds = getDataset(statisticsDataSet);
	}
	
	return ds;
    }
    
    /**
     * Section i is named series[i] with value counts[0][i]. Only the first row of counts is used,
     * and it needs at least as many columns as there are series.
     */
    private static DefaultPieDataset getDataset(StatisticsDataset statDataSet) 
    {
	DefaultPieDataset ds = new DefaultPieDataset();
	String[] series = statDataSet.getSeries();
	int[][] counts = statDataSet.getCounts();
			
	for(int i = 0; i < series.length; i++)
	{
	    ds.setValue(series[i], counts[0][i]);
	}
	
	return ds;
    }
    
    public String getProducerId() 
    {
	return _producerId;
    }
    
    public boolean hasExpired(Map params, Date since) 
    {
	_producerId = (String)params.get(CONTAIN_KEY_ID);
	return false;
    }
    
    public static void main(String[] args) {}
}
