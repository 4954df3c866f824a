package org.obnomex.util.web;

/**
 * Common fields of the histogram data of one metadata item (see MetaDataHistogramIntData,
 * MetaDataHistogramStringData, MetaDataHistogramFloatData and MetaDataHistogramCalendarData), as
 * MetaDataHelper draws them.
 */
public abstract class MetaDataHistogramData {

    protected String mdcat;
    protected String mditem;
    protected String fieldMin;
    protected String fieldMax;
    protected Double fieldMean;
    protected Double fieldStdDev;

    protected boolean isSubRange = false;
    protected boolean excludesLower = false;
    protected boolean excludesHigher = false;

    protected String[] labels = null;
    protected String[] barminLabel = null;
    protected String[] barmaxLabel = null;
    protected int[] counts = null;

    protected int actualNumberOfBars = 0;
    protected int totalNumberOfBars = 0;
    protected int nonNullCount = 0;
    protected int maxCount = 0;
    protected int outsideRangeCount = 0;

    /**
     * No data: the arrays are dropped and the counts are 0.
     */
    protected void setToNull() {
        labels = null;
        barminLabel = null;
        barmaxLabel = null;
        counts = null;
        actualNumberOfBars = 0;
        totalNumberOfBars = 0;
        nonNullCount = 0;
        maxCount = 0;
        outsideRangeCount = 0;
    }

    /**
     * The rows of the category's table that the item statistics count (see LoadMetadata): for a
     * table under datablock, obsolete entries and models are left out.
     */
    protected String subTableQueryString(org.obnomex.derived.MetadataCategory mdc) {
        String table = mdc.getTableName();
        if (!"datablock".equalsIgnoreCase(mdc.getParentTableName())) return table;
        return "(select * from " + table + " where parent_obj_id not in"
            + " (select parent_obj_id from pdbx_database_pdb_obs_spr where id_ = 'OBSLTE')"
            + " and parent_obj_id not in (select obj_id from datablock where datablockname in (select struct_id from model))) as "
            + table;
    }

    /**
     * Sorts counts descending and labels along with them, in place.
     */
    protected void reSortItems(int[] counts, String[] labels) {
        for (int i = 1; i < counts.length; i++) {
            int c = counts[i];
            String l = labels[i];
            int j = i - 1;
            for (; j >= 0 && counts[j] < c; j--) {
                counts[j + 1] = counts[j];
                labels[j + 1] = labels[j];
            }
            counts[j + 1] = c;
            labels[j + 1] = l;
        }
    }

    public int getNonNullCount() {
        return nonNullCount;
    }

    public boolean isSubRange() {
        return isSubRange;
    }

    public String getFieldMin() {
        return fieldMin;
    }

    public String getFieldMax() {
        return fieldMax;
    }

    public Double getFieldMean() {
        return fieldMean;
    }

    public Double getFieldStdDev() {
        return fieldStdDev;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String[] getBarminLabels() {
        return barminLabel;
    }

    public String[] getBarmaxLabels() {
        return barmaxLabel;
    }

    /**
     * The comparator of the search that shows the structures of one bar.
     */
    public String getDefaultComparator() {
        return "between";
    }

    public boolean isExcludesHiger() {
        return excludesHigher;
    }

    public int getOutsideRangeCount() {
        return outsideRangeCount;
    }

    public String getMdcat() {
        return mdcat;
    }
}
