/*
 * Checks that the homologue filter keeps one entry per 95% sequence cluster. setUp loads the
 * shared test entries once per JVM and clears leftover 8QA rows through tearDown. It then inserts
 * cluster rows: 8QAB at rank 1 and 8QAA at rank 2 in cluster 99001, and 8QAC alone in cluster
 * 99002.
 */
package org.obnomex.query.homologue;

import java.util.SortedSet;
import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.query.QueryTestData;
import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.db.QueryLookupValues;

/**
 * The homologue filter over the test entries: 8QAA and 8QAB share a sequence cluster in which 8QAB
 * ranks first, 8QAC is alone in its own.
 */
public class SequenceHomologueFilterTest extends TestCase {

	protected void setUp() throws Exception {
		QueryTestData.load();
		tearDown();
		QueryLookupValues.executeUpdateNativeSQL("insert into cluster_entity (cluster_entity_id, cluster_cutoff_type_id, "
				+ "cluster_number, rank_number, entity_id, struct_id) values ('8QAB:1:95', '95', 99001, 1, 1, '8QAB'), "
				+ "('8QAA:1:95', '95', 99001, 2, 1, '8QAA'), ('8QAC:1:95', '95', 99002, 1, 1, '8QAC')");
	}

	public void testKeepsTopRankedMemberOfEachCluster() throws Exception {
		SortedSet keys = new TreeSet();
		for (int i = 0; i < QueryTestData.ENTRIES.length; i++)
			keys.add(new StructureKey(QueryTestData.ENTRIES[i][0]));
		// 8QAA drops out because 8QAB holds rank 1 in their shared cluster. 8QAC stays as the only
		// member of its cluster.
		assertEquals("[8QAB, 8QAC]", StructureKey.getStringsFromKeys(SequenceHomologueFilter.removeStructureKeys(keys, new Integer(95))).toString());
		SortedSet entities = new TreeSet();
		for (int i = 0; i < QueryTestData.ENTRIES.length; i++)
			entities.add(new EntityKey(QueryTestData.ENTRIES[i][0], new Integer(1)));
		// Entity keys follow the same rule and print as id:entity number, e.g. 8QAB and 1 give
		// 8QAB:1.
		assertEquals("[8QAB:1, 8QAC:1]", EntityKey.getStringsFromKeys(SequenceHomologueFilter.removeEntityKeys(entities, new Integer(95))).toString());
	}

	public void testEmptySetGivesEmptySet() throws Exception {
		assertTrue(SequenceHomologueFilter.removeStructureKeys(new TreeSet(), new Integer(95)).isEmpty());
		assertTrue(SequenceHomologueFilter.removeEntityKeys(new TreeSet(), new Integer(95)).isEmpty());
	}

	protected void tearDown() throws Exception {
		// The pattern 8QA% matches the three cluster_entity_ids inserted in setUp, such as
		// 8QAB:1:95.
		QueryLookupValues.executeUpdateNativeSQL("delete from cluster_entity where cluster_entity_id like '8QA%'");
	}
}
