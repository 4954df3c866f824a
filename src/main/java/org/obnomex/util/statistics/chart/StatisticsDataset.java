package org.obnomex.util.statistics.chart;

import java.io.Serializable;

/**
 * The data of one statistics chart, as the producer factories build it and DataProducerFactory
 * caches it: series and category names, counts, values and tooltips.
 */
public class StatisticsDataset implements Serializable {
    /**
     * The arrays are stored and handed out as they are, not copied. Changing one changes the
     * dataset, including a cached one.
     */
    private String[] series;
    private String[] categories;
    private int[][] counts;
    private double[][] values;
    private String[][] toolTips;

    public String[] getSeries() {
        return series;
    }

    public void setSeries(String[] series) {
        this.series = series;
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public int[][] getCounts() {
        return counts;
    }

    public void setCounts(int[][] counts) {
        this.counts = counts;
    }

    public double[][] getValues() {
        return values;
    }

    public void setValues(double[][] values) {
        this.values = values;
    }

    public String[][] getToolTips() {
        return toolTips;
    }

    public void setToolTips(String[][] toolTips) {
        this.toolTips = toolTips;
    }
}
