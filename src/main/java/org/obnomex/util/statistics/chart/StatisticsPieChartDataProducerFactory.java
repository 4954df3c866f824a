/*
 * Builds statistics datasets by content id. Only "status-pie" is recognised, and any other id
 * gives null. That dataset holds one row of counts, each the size of a status query result, paired
 * by position with eight status labels.
 */
package org.obnomex.util.statistics.chart;

import org.obnomex.util.contentgrowth.SimpleContentQuery;

public class StatisticsPieChartDataProducerFactory extends DataProducerFactory 
{	 
    public static StatisticsDataset produceStatisticsDataset(String content) 
    {
	StatisticsDataset statDataSet = null;

	// content must not be null, since equals is called on it.
	if( content.equals("status-pie") )
	{
	    statDataSet = getUnreleasedStatisticsDataset();
	}

	return statDataSet;
    }
  
    private static StatisticsDataset getUnreleasedStatisticsDataset() 
    {
        String [] seriers = new String[]{
	    "Release On Publication", 
	    "Release On A Certain Date",
	    "Awaiting Author Input",
	    "Currently Being Processed",
	    "Deposition Withdrawn",
	    "Processed, waiting for author review and approval",
	    "Waiting for a policy decision",
	    "Author sent new coordinates, entry to be reprocessed"
	};
	
	// A single row is built because the pie producer reads only counts[0]. Column i must line up
	// with seriers[i], so reordering either array mislabels the slices.
	int[][] counts = new int[1][8];
	counts[0][0] = SimpleContentQuery.statusReleaseOnPub().size();
	counts[0][1] = SimpleContentQuery.statusReleaseOnDate().size();
	counts[0][2] = SimpleContentQuery.statusWaited().size();
	counts[0][3] = SimpleContentQuery.statusProcessed().size();
	counts[0][4] = SimpleContentQuery.statusWithdrawn().size();
	counts[0][5] = SimpleContentQuery.statusAuthor().size();
	counts[0][6] = SimpleContentQuery.statusPolicy().size();
	counts[0][7] = SimpleContentQuery.statusReprocessed().size();
	
	StatisticsDataset statDataSet = new StatisticsDataset();
	statDataSet.setSeries(seriers);
	statDataSet.setCounts(counts);
	
	return statDataSet;
    }
}
