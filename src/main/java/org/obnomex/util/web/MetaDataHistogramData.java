package org.obnomex.util.web;

import java.beans.Introspector;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.obnomex.derived.MetadataCategory;
import org.obnomex.derived.MetadataItem;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.InvalidArgumentException;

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

    /**
     * These flags are set only by bound(), when a given bound differs from the stored one.
     */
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
        // fieldMin, fieldMax, mean, standard deviation and the subrange flags are kept.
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
     * The category of the item; sets mdcat and mditem.
     */
    protected MetadataCategory category(String mdcat, String mditem) throws DatabaseNotAvailableException, InvalidArgumentException {
        // Null names are rejected before anything is stored.
        if (mdcat == null || mditem == null) throw new InvalidArgumentException("either mdcat or mditem was null!");
        this.mdcat = mdcat;
        this.mditem = mditem;
        MetadataCategory mdc = Utils.getMetadataCategory(mdcat);
        if (mdc == null) throw new DatabaseNotAvailableException("couldn't find MetadataCategory: " + mdcat);
        return mdc;
    }

    protected static MetadataItem item(MetadataCategory mdc, String mditem) throws DatabaseNotAvailableException {
        MetadataItem mdi = Utils.getMetadataItem(mditem, mdc);
        if (mdi == null) throw new DatabaseNotAvailableException("couldn't find MetadataItem: " + mditem);
        return mdi;
    }

    /**
     * The bound the user gives where it differs from the stored one, which makes the chart a
     * subrange; else the stored one.
     */
    protected Object bound(Object stored, Object given, boolean lower) {
        // A given bound equal to the stored one does not make a subrange.
        if (given == null || given.equals(stored)) return stored;
        isSubRange = true;
        if (lower) excludesLower = true;
        else excludesHigher = true;
        return given;
    }

    /**
     * The least and greatest value of the item (HQL on its mapped property), or null when it has
     * no values.
     */
    protected static Object[] minMax(Session sess, MetadataCategory mdc, MetadataItem mdi) throws DatabaseNotAvailableException {
        // No query is run when the item has no non-null values.
        if (mdi.getNonNullCount() == null || mdi.getNonNullCount().intValue() == 0) return null;
        // HQL names the mapped property, the Java name with its first letter lowered: "FooBar"
        // becomes "fooBar".
        String property = Introspector.decapitalize(mdi.getJavaName());
        List objs;
        try {
            objs = sess.createQuery("select min(mdc." + property + "), max(mdc." + property + ") from "
                    + mdc.getClassName() + " as mdc where mdc." + property + " is not null").list();
        } catch (HibernateException e) {
            throw new DatabaseNotAvailableException("Hibernate exception: ", e);
        }
        // The aggregate gives one row, {min, max}; either may still be null.
        return objs.isEmpty() ? null : (Object[]) objs.get(0);
    }

    /**
     * Stores the count of each bar from (bar, count) rows, a row in no bar left out, then the
     * counts that follow from them.
     */
    protected void readCounts(ResultSet resultSet, MetadataItem mdi) throws SQLException {
        while (resultSet.next()) {
            int resultNum = resultSet.getInt(1);
            // A row in no bar has a null index and is not counted.
            if (resultSet.wasNull()) continue;
            // The index is taken as a position in counts, so counts must be allocated with at
            // least as many entries as there are bars.
            counts[resultNum] = resultSet.getInt(2);
            nonNullCount += counts[resultNum];
            if (counts[resultNum] > maxCount) maxCount = counts[resultNum];
        }
        Integer totcount = mdi.getNonNullCount();
        // Values of the item that fell in no bar, e.g. 500 stored and 420 in bars gives 80.
        if (totcount != null) outsideRangeCount = totcount.intValue() - nonNullCount;
    }

    /**
     * The rows of the category's table that the item statistics count (see LoadMetadata): for a
     * table under datablock, obsolete entries and models are left out.
     */
    protected String subTableQueryString(org.obnomex.derived.MetadataCategory mdc) {
        String table = mdc.getTableName();
        // The parent table is compared ignoring case. Other tables are counted whole.
        if (!"datablock".equalsIgnoreCase(mdc.getParentTableName())) return table;
        // The subquery gets the table's own name as alias, so the outer query's column references
        // still resolve.
        return "(select * from " + table + " where parent_obj_id not in"
            + " (select parent_obj_id from pdbx_database_pdb_obs_spr where id_ = 'OBSLTE')"
            + " and parent_obj_id not in (select obj_id from datablock where datablockname in (select struct_id from model))) as "
            + table;
    }

    /**
     * Sorts counts descending and labels along with them, in place.
     */
    protected void reSortItems(int[] counts, String[] labels) {
        // Insertion sort. The strict "<" keeps equal counts in their first order. labels must be
        // at least as long as counts.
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
        // A bar is searched by its barmin and barmax labels.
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
