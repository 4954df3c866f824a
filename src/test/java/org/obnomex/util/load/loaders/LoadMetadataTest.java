/*
 * Tests LoadMetadata on the loaded entry 7QLX. setUp runs two SQL scripts and loads the structure,
 * the test runs the loader, and tearDown removes 7QLX. The test then compares the count recorded
 * for the cell category with a live count of the cell table, and checks that the angle_gamma
 * item's statistics bracket 120.
 */
package org.obnomex.util.load.loaders;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.LoadMetadata;
import org.obnomex.util.load.StructureLoader;

/**
 * LoadMetadata counts the rows of every registered category and the statistics of its items, here
 * over the sandbox entry 7QLX.
 */
public class LoadMetadataTest extends TestCase {

	protected void setUp() throws Exception {
		StandIns.start();
		LoadSql.getAndRunSql("/04_lucene_index_mmcif_categories.sql");
		LoadSql.getAndRunSql("/03_extra_scripts.sql");
		StructureLoader.loadAStructure("7QLX");
	}

	public void testCountsAndStatistics() throws Exception {
		LoadMetadata.main(new String[0]);
		// The expected value is the live count(*) of cell rather than a fixed number, so the check
		// holds however many cell rows the entry brings.
		assertEquals(QueryLookupValues.lookup("select count(*) from cell").first(),
			QueryLookupValues.lookup("select actual_row_count from metadata_category where category_name = 'cell'").first());
		String stats = QueryLookupValues.lookup("select concat_ws(' ', acutal_min_value, acutal_max_value, non_null_count) from "
			+ "metadata_item i join metadata_category c on c.obj_id = i.metadata_category_id where c.category_name = 'cell' "
			+ "and i.item_name = 'angle_gamma'").first().toString();
		// concat_ws joins min, max and non-null count with single spaces, so the split yields them
		// in that order.
		String[] s = stats.split(" ");
		// A range check rather than exact values: "90 120 1" passes because 90 <= 120 <= 120 and
		// the count is at least 1.
		assertTrue(stats, Double.parseDouble(s[0]) <= 120 && Double.parseDouble(s[1]) >= 120 && Integer.parseInt(s[2]) >= 1);
	}

	protected void tearDown() throws Exception {
		StructureLoader.removeStruct("7QLX");
	}
}
