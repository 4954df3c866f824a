package org.obnomex.util.statistics.chart;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.hibernate.StatelessSession;
import org.jfree.data.category.CategoryDataset;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.query.QueryTestData;
import org.obnomex.util.contentgrowth.SimpleContentQuery;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.LoadSql;

/**
 * The content-growth chart's dataset, as cewolf asks the producer for it, on the query test
 * entries with one of them marked as a nucleic acid structure; and the content query of the
 * other experimental methods.
 */
public class ContentGrowthDataProducerTest extends TestCase {

	private static void moleculeType(String protein, String dna) throws Exception {
		StatelessSession s = HibernateUtils.getStatelessSession();
		Connection c = s.connection();
		PreparedStatement ps = c.prepareStatement("update molecule_type set contains_protein = ?, contains_dna = ? where struct_id = '8QAC'");
		ps.setString(1, protein);
		ps.setString(2, dna);
		ps.executeUpdate();
		ps.close();
		s.close();
	}

	private static void released(String date) throws Exception {
		StatelessSession s = HibernateUtils.getStatelessSession();
		PreparedStatement ps = s.connection().prepareStatement("update database_pdb_rev r join datablock d on d.obj_id = r.parent_obj_id"
				+ " set r.date = ? where d.datablockname = '8QAC'");
		ps.setString(1, date);
		ps.executeUpdate();
		ps.close();
		s.close();
	}

	/** An entry released in a year after the chart's last one (the server ran past New Year) is left out. */
	public void testEntryOfANewYear() throws Exception {
		QueryTestData.load();
		int total = ContentGrowthDataProducerFactory.getCounts("total")[0][0];
		released((Integer.parseInt(ContentGrowthDataProducerFactory.CATEGORIES[0]) + 1) + "-01-05");
		try {
			assertEquals(total - 1, ContentGrowthDataProducerFactory.getCounts("total")[0][0]);
		} finally {
			released(QueryTestData.ENTRIES[2][4]);
		}
	}

	/** The other experimental methods leave out electron microscopy and models, which have counts of their own. */
	public void testOtherExpMethods() throws Exception {
		QueryTestData.load();
		LoadSql.getAndRunSql("/03_extra_scripts.sql");
		Utils.reInitMetadata();
		String set = "update mv_structure set exp_method = ";
		QueryLookupValues.executeUpdateNativeSQL(set + "'FIBER DIFFRACTION' where struct_id = '8QAA'");
		QueryLookupValues.executeUpdateNativeSQL(set + "'ELECTRON MICROSCOPY' where struct_id = '8QAB'");
		QueryLookupValues.executeUpdateNativeSQL(set + "'THEORETICAL MODEL' where struct_id = '8QAC'");
		try {
			Set ids = new TreeSet(SimpleContentQuery.otherExpMethod().getResultIds());
			ids.retainAll(Arrays.asList(new String[] { "8QAA", "8QAB", "8QAC" }));
			assertEquals("[8QAA]", ids.toString());
		} finally {
			QueryLookupValues.executeUpdateNativeSQL(set + "'X-RAY DIFFRACTION' where struct_id like '8QA%'");
		}
	}

	public void testNucleicGrowth() throws Exception {
		QueryTestData.load();
		moleculeType("N", "Y");
		try {
			Map params = new HashMap();
			params.put("content", "molType-nucleic");
			CategoryDataset d = (CategoryDataset) new ContentGrowthDataProducer().produceDataset(params);
			// the running total of the current year counts every nucleic acid entry
			assertEquals(1, d.getValue("Total", ContentGrowthDataProducerFactory.CATEGORIES[0]).intValue());
		} finally {
			moleculeType("Y", "N");
		}
	}
}
