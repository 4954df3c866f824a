/*
 * Adjusts a JFreeChart category chart after cewolf builds it, driven by optional entries in the
 * params map. Each recognised key triggers one helper. The subtitle key adds the subtitle and
 * restyles the domain axis, the rotation key tilts category labels and resizes the axis label
 * font, and the legend key calls processLegend. The chart object must be a JFreeChart with a
 * category plot, since every helper casts it.
 */
package org.obnomex.util.statistics.chart;

import de.laures.cewolf.ChartPostProcessor;

import java.awt.Font;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.title.TextTitle;

public class StatisticsChartPostProcessor implements ChartPostProcessor, Serializable 
{
    public static final String SUBTITLE_KEY = "subtitle";
    public static final String LABEL_ROTATION_ANGLE_KEY = "rotation_angle";
    public static final String LEGEND_POSITION_KEY = "legend_position";

    public StatisticsChartPostProcessor() 
    {
    }

    public void processChart(Object chart, Map params) 
    {
        // The helpers run in this order, so when both keys are present the rotation step's
        // 14-point axis label font replaces the 18-point one set by the subtitle step.
        if (params.containsKey(SUBTITLE_KEY)) 
        {
	    String subtitle = (String)params.get(SUBTITLE_KEY);
            processSubtitle(chart, subtitle);
        }

        if (params.containsKey(LABEL_ROTATION_ANGLE_KEY)) 
        {
	    // The angle goes to JFreeChart in radians, e.g. Math.PI / 4 tilts labels 45 degrees
	    // upward; the value must be a Double or the cast fails.
	    double rotationAngle = 
		((Double)params.get(LABEL_ROTATION_ANGLE_KEY)).doubleValue();
	    processAxisLabel(chart, rotationAngle);
	}

	if (params.containsKey(LEGEND_POSITION_KEY)) 
        {
	    // The value must be an Integer, since it is unboxed through that cast.
	    int legendPosition = 
		((Integer)params.get(LEGEND_POSITION_KEY)).intValue();

	    processLegend(chart, legendPosition);
	}
    }
    
    private void processAxisLabel(Object chart, double angle) 
    {
	CategoryPlot categoryplot =
	    ((JFreeChart)chart).getCategoryPlot();
	CategoryAxis categoryaxis = categoryplot.getDomainAxis();
	categoryaxis.setCategoryLabelPositions
	    (CategoryLabelPositions.createUpRotationLabelPositions(angle));
	// Only the size changes; the axis label keeps its font name and style.
	Font oldFont = categoryaxis.getLabelFont();
	Font newFont = new Font(oldFont.getName(), oldFont.getStyle(), 14);
	categoryaxis.setLabelFont(newFont);
    }

    private void processSubtitle(Object chart, String subtitle) 
    {
	// A null, empty or blank subtitle adds no title, but the axis restyling below still runs.
	if( (subtitle != null) && (subtitle.trim().length() > 0) )
	{
	    ((JFreeChart)chart).addSubtitle(new TextTitle(subtitle));
	}
	CategoryPlot categoryplot =
	    ((JFreeChart)chart).getCategoryPlot();
	
	CategoryAxis categoryaxis = categoryplot.getDomainAxis();
	
	// Each column key of the plot's dataset is given its own text as its category label tooltip.
	Iterator iter = categoryplot.getDataset().getColumnKeys().iterator();
	while(iter.hasNext())
	{
		Comparable cat = (Comparable)iter.next();
	    	categoryaxis.addCategoryLabelToolTip(cat, cat.toString());
	}
	
	// Labels sit directly against the axis, with margins as fractions of axis length: 0.01 leaves
	// 1% before the first category and 0.1 leaves 10% after the last.
	categoryaxis.setCategoryLabelPositionOffset(0);
	categoryaxis.setLowerMargin(0.01D);
	categoryaxis.setUpperMargin(0.1);
	
	Font oldLabelFont = categoryaxis.getLabelFont();
	Font newLabelFont = new Font(oldLabelFont.getName(),
				     oldLabelFont.getStyle(),
				     18);
	
	categoryaxis.setLabelFont(newLabelFont);
	
	// Tick labels, which are the category names, get 14 points while the axis title gets 18; each
	// keeps its original face and style.
	Font oldTickFont = categoryaxis.getTickLabelFont();
	Font newTickFont = new Font(oldTickFont.getName(),
				    oldTickFont.getStyle(),
				    14);
	categoryaxis.setTickLabelFont(newTickFont);

    }
	 
    private void processLegend(Object chart, int anchor) 
    {
	((JFreeChart)chart).getLegend();
    }
}
