package org.obnomex.util.load.loaders;

import java.util.TreeSet;

import junit.framework.TestCase;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.middle.PdbIdType;

/**
 * LoadClusterMethod keeps the blast clusters of bc-95.out (sandbox support folder
 * sequence/clusters) whose chains, all of 100 residues or more, come from two or more methods.
 * The sandbox entries 7QLX and 7QLY share the cluster "7QLX_A 7QLY_A 7QLY_B"; here 7QLY is made an NMR
 * entry.
 */
public class LoadClusterMethodTest extends TestCase {

	public void testMixedMethodCluster() throws Exception {
		StandIns.start();
		try {
			// Both sandbox entries belong to the cluster "7QLX_A 7QLY_A 7QLY_B".
			StructureLoader.loadAStructure("7QLX");
			StructureLoader.loadAStructure("7QLY");
			// With 7QLY made NMR, the cluster holds two methods. 120 lifts every chain of both
			// entries over the 100-residue floor.
			StandIns.sql(new String[] { "update mv_structure set exp_method = 'SOLUTION NMR' where struct_id = '7QLY'",
				"update v_sequence set chain_length = 120 where structure_id in ('7QLX', '7QLY')" });
			// Re-initialised after the method change so that the loader sees SOLUTION NMR for
			// 7QLY.
			PdbIdType.reInitAll();
			assertFalse(DataLoaderUtil.hasErrors(new LoadClusterMethod().runLoad(new TreeSet())));
			// One row per entry with its method. The rows share cluster 1 and are numbered as
			// members 1 and 2.
			assertEquals("[1:1:95 1 1 NMR 7QLY, 1:2:95 1 2 X-RAY 7QLX]", QueryLookupValues.lookup("select concat_ws(' ', "
				+ "cluster_method_id, cluster_number, member_number, exp_method, struct_id) from cluster_exp_method "
				+ "where cluster_cutoff_type_id = '95'").toString());
			// one chain under 100 residues rules the cluster out
			StandIns.sql(new String[] { "update v_sequence set chain_length = 99 where structure_id = '7QLX'" });
			assertFalse(DataLoaderUtil.hasErrors(new LoadClusterMethod().runLoad(new TreeSet())));
			assertEquals("0", QueryLookupValues.lookup("select count(*) from cluster_exp_method").first());
		} finally {
			// This runs in finally so that the rows and both entries go even when an assert fails.
			StandIns.sql(new String[] { "delete from cluster_exp_method" });
			StructureLoader.removeStruct("7QLX");
			StructureLoader.removeStruct("7QLY");
		}
	}
}
