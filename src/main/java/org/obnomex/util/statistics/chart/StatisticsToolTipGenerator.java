/*
 * Produces category-chart tooltips showing a stored count followed by " genes", looked up by
 * series and item index, e.g. a count of 42 gives "42 genes".
 */
package org.obnomex.util.statistics.chart;

import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.data.category.CategoryDataset;

public class StatisticsToolTipGenerator implements CategoryToolTipGenerator

{
    /**
     * Indexed [series][item]; an index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private int[][] _itemCounts;

    public StatisticsToolTipGenerator(int[][] itemCounts)
    {
	_itemCounts = itemCounts;
    }

    public String generateToolTip(CategoryDataset dataSet, int serier, int item)
    {
	String toolTip = null;
	int count = _itemCounts[serier][item];
	toolTip = 
	    new StringBuilder(String.valueOf(count)).append(" genes").toString();
	return toolTip;
    }

    public static void main(String[] args)
    {
	
    }
}
