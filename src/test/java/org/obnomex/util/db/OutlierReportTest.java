/*
 * Builds a small table that hangs off three datablock rows, describes it with a MetadataCategory
 * and MetadataItem, and checks the HTML that Utilities.outlierReport writes for a 3-sigma limit.
 * The mean and standard deviation are set on the item rather than computed from the rows, so the
 * expected limits are fixed.
 */
package org.obnomex.util.db;

import java.io.BufferedWriter;
import java.io.StringWriter;

import junit.framework.TestCase;

import org.obnomex.derived.MetadataCategory;
import org.obnomex.derived.MetadataItem;
import org.obnomex.util.load.loaders.LoadSql;

/**
 * The outlier report of one item: an entry more than n sigma below and one above the mean.
 */
public class OutlierReportTest extends TestCase {

    private static final String TABLE = "core_outlier_test";

    protected void setUp() throws Exception {
        LoadSql.getAndRunSql("/derived-tables.sql");
        // Running tearDown first clears any table or datablock rows left over from an earlier run.
        tearDown();
        QueryLookupValues.executeUpdateNativeSQL("create table " + TABLE + " (obj_id bigint, parent_obj_id bigint, val float)");
        QueryLookupValues.executeUpdateNativeSQL("insert into datablock (datablockname) values ('9OUA'), ('9OUB'), ('9OUC')");
        // This gives one value per datablock: 10 for 9OUA, 50 for 9OUB and 95 for everything else,
        // which here means 9OUC.
        QueryLookupValues.executeUpdateNativeSQL("insert into " + TABLE + " (parent_obj_id, val) select obj_id, "
                + "case datablockname when '9OUA' then 10 when '9OUB' then 50 else 95 end"
                + " from datablock where datablockname in ('9OUA', '9OUB', '9OUC')");
        // 9OUA gets a second value, so the report must list two values for one structure.
        QueryLookupValues.executeUpdateNativeSQL("insert into " + TABLE + " (parent_obj_id, val) select obj_id, 12"
                + " from datablock where datablockname = '9OUA'");
    }

    protected void tearDown() throws Exception {
        QueryLookupValues.executeUpdateNativeSQL("drop table if exists " + TABLE);
        QueryLookupValues.executeUpdateNativeSQL("delete from datablock where datablockname in ('9OUA', '9OUB', '9OUC')");
    }

    public void testOutliers() throws Exception {
        MetadataCategory mc = new MetadataCategory();
        mc.setClassName("org.obnomex.ormapping.CoreOutlierTest");
        mc.setCategoryName("core_outlier_test");
        mc.setTableName(TABLE);
        mc.setDisplayName("outlier");
        mc.setParentClassName("org.obnomex.ormapping.Datablock");
        mc.setParentTableName("datablock");
        mc.setActualRowCount(new Integer(4));
        MetadataItem item = new MetadataItem();
        item.setItemName("val");
        item.setFieldName("val");
        item.setArithmeticMean(new Double(50));
        item.setStandardDeviation(new Double(10));
        StringWriter out = new StringWriter();
        BufferedWriter bw = new BufferedWriter(out);
        // With n = 3, mean 50 and sigma 10, the limits are 20 and 80. So 9OUA (10 and 12) falls
        // below, 9OUC (95) falls above, and 9OUB (50) falls inside.
        Utilities.outlierReport(mc, item, bw, 3);
        bw.flush();
        String html = out.toString();
        // The item heading is built from the display name and the item name.
        assertTrue(html.indexOf("mmCIF Item:&nbsp;<b>outlier.val</b>") > 0);
        assertTrue(html.indexOf("Mean = 50.0 &nbsp;&nbsp;&nbsp;&nbsp;&nbsp; Std. Deviation = 10.0") > 0);
        assertTrue(html.indexOf("Sigma below the mean:</b>") > 0);
        // The values of one structure are joined by a comma and a space after its link.
        assertTrue(html.indexOf("structureId=9OUA\" target='structWindow'>9OUA</a> &nbsp;&nbsp;&nbsp;&nbsp; 10.0, 12.0 <br>") > 0);
        assertTrue(html.indexOf("<b>1 Structures with values 3 Sigma above the mean:</b>") > 0);
        assertTrue(html.indexOf(">9OUC</a> &nbsp;&nbsp;&nbsp;&nbsp; 95.0 <br>") > 0);
        // A structure inside the limits does not appear anywhere in the report.
        assertTrue(html.indexOf("9OUB") < 0);
    }
}
