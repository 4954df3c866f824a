package org.obnomex.util.statistics.chart;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.hibernate.StatelessSession;
import org.jfree.data.category.CategoryDataset;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.QueryTestData;

/**
 * The content-growth chart's dataset, as cewolf asks the producer for it, on the query test
 * entries with one of them marked as a nucleic acid structure.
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
