package org.obnomex.query.homologue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.keys.AbstractKey;
import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.keys.Key;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.query.result.ResultTable;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.logging.PdbLogger;

/**
 * Keeps only the top-ranked member of each sequence cluster among the given keys, at one cluster
 * cutoff.
 */
public class SequenceHomologueFilter {

	/**
	 * Remove StructureKeys in the set that are not the top ranked ones of
	 * their sequence cluster
	 * 
	 * @param sk
	 * @param homologyCutoff
	 *            The cluster cutoff type whose clusters are used.
	 * @return the keys that were kept
	 */
	public static SortedSet removeStructureKeys(Collection sk, Integer homologyCutoff)
	throws SearchException, DatabaseNotAvailableException {
		// Works on a sorted copy, so the caller's collection is left unchanged; its elements must
		// be mutually comparable.
		SortedSet ans = new TreeSet(sk);
		if (ans.isEmpty()) return ans;

		TreeSet lowRanks = new TreeSet();
		TreeSet noRanks = new TreeSet();
		ResultSet resultSet = null;

		
		// --- now look for entities that fail to meet homology cutoff
		try {
			// Rows are ordered by cluster, then rank, so the first row of each cluster is its
			// top-ranked member. Keys with no row, including any that are not protein-only, are
			// kept. A null cutoff fails here and is rethrown as SearchException.
			String selectIdsToRetain = new StringBuilder()
					.append(" select ce.cluster_number, ce.rank_number, ce.struct_id ")
					.append("  from cluster_entity ce ")
					.append(" inner join molecule_type mt on ce.struct_id=mt.struct_id ")
					.append(" where ce.cluster_cutoff_type_id = '")
					.append(homologyCutoff.toString())
					.append("' and ce.struct_id in ")
					.append(AbstractKey.getIdList(ans))
					.append(" and mt.contains_protein = 'Y' and mt.contains_dna = 'N' and mt.contains_rna = 'N'")
					.append(" order by ce.cluster_number, ce.rank_number ")
					.toString();
			
			resultSet = QueryLookupValues.querySql(selectIdsToRetain);
			// start out assume last cluster is "", and proceed
			String oldClusterId = "";
			String clustId = null;

			// oldClusterId starts empty, so the first row never counts as lower-ranked; rows with
			// a null cluster do not update it.
			while (resultSet.next()) {
				clustId = resultSet.getString(1);
				Key id = new StructureKey(resultSet.getString(3));

				// did we get a homology value?
				if (null == clustId) {
					// A key seen here with a null cluster is later kept, even if another of its
					// rows ranked low.
					noRanks.add(id);
					continue; // iterator will be on next 'line' now
				}
				// anything that's not the top ranked sequence of its cluster fails
				if (clustId.equalsIgnoreCase(oldClusterId) ) {
					lowRanks.add(id);
				}
				oldClusterId = clustId;
			}
			// remove those without a rank
			lowRanks.removeAll(noRanks);

			// OK, NOW we've got the list of which ones to remove from the result
			ans.removeAll(lowRanks);

		} catch (Exception e) {
			String errMsg = "Sequence homology filter has a bug(SQLException):  "
					+ e.getMessage();
			PdbLogger.error(errMsg);
			throw new SearchException(errMsg, e);
		}

		return ans;
	}
	
	/**
	 * Remove EntityKeys in the set that are not among the top ranked sequences
	 * at that level
	 * 
	 * @param sk
	 * @param homologyCutoff
	 *            The cluster cutoff type whose clusters are used.
	 * @return the keys that were kept
	 */
	public static SortedSet removeEntityKeys(ResultTable sk, Integer homologyCutoff)
	throws SearchException, DatabaseNotAvailableException {
		return SequenceHomologueFilter.removeEntityKeys(sk.getIdKeys(), homologyCutoff);
	}
	
	/**
	 * Remove EntityKeys in the set that are not among the top ranked sequences
	 * at that level
	 * 
	 * @param sk
	 * @param homologyCutoff
	 *            The cluster cutoff type whose clusters are used.
	 * @return the keys that were kept
	 */
	public static SortedSet removeEntityKeys(SortedSet sk, Integer homologyCutoff)
	throws SearchException, DatabaseNotAvailableException {
		// Same ranking rule as removeStructureKeys, but keys are matched by prefix against
		// cluster_entity_id; the input set is copied, not changed.
		SortedSet ans = new TreeSet(sk);
		if (ans.isEmpty()) return ans;

		TreeSet lowRanks = new TreeSet();
		TreeSet noRanks = new TreeSet();
		ResultSet resultSet = null;

		PreparedStatement statement = null;

		StatelessSession s = HibernateUtils.getStatelessSession();
		
		Iterator i = ans.iterator();
		StringBuffer entityIds = new StringBuffer();
		List entityPatterns = new ArrayList();
		int count = 0; 
		while (i.hasNext()) {
			if (count > 0) entityIds.append(" OR ");

			entityIds.append("ce.cluster_entity_id like ?");
			// Each key contributes the text after its first 11 characters plus '%', giving a
			// prefix LIKE pattern. A key shorter than 11 characters throws
			// StringIndexOutOfBoundsException outside the try block.
			entityPatterns.add(new StringBuilder().append(i.next().toString().substring(11)).append("%").toString());
		    count++;		    
		}
		
		try {			
			String selectIdsToRetain = new StringBuilder()
					.append(" select ce.cluster_number, ce.rank_number, ce.cluster_entity_id ")
					.append("  from cluster_entity ce ")
					.append(" inner join molecule_type mt on ce.struct_id=mt.struct_id ")
					.append(" where ce.cluster_cutoff_type_id = ?")
					.append(" and ( ")
					.append(entityIds.toString())
					.append(" ) and mt.contains_protein = 'Y' and mt.contains_dna = 'N' and mt.contains_rna = 'N'")
					.append(" order by ce.cluster_number, ce.rank_number ")
					.toString();
			
			statement = s.connection().prepareStatement(selectIdsToRetain);
			statement.setString(1, homologyCutoff.toString());
			for (int p = 0; p < entityPatterns.size(); p++) {
				// Parameter 1 is the cutoff, so pattern p binds to index p + 2, in the same order
				// as the OR clauses.
				statement.setString(p + 2, (String) entityPatterns.get(p));
			}
			resultSet = statement.executeQuery();
			// start out assume last cluster is "", and proceed
			String oldClusterId = "";
			String clustId = null;
			String entity = null;
			
			while (resultSet.next()) {
				clustId = resultSet.getString(1);
				entity = resultSet.getString(3);
				// The last three characters of cluster_entity_id are dropped to form the entity
				// key.
				Key id = new EntityKey(entity.substring(0, entity.length() - 3));

				// did we get a homology value?
				if (null == clustId) {
					noRanks.add(id);
					continue; // iterator will be on next 'line' now
				}
				// anything that's not the top ranked sequence of its cluster fails
				if (clustId.equalsIgnoreCase(oldClusterId) ) {
					lowRanks.add(id);
				}
				oldClusterId = clustId;
			}
			// remove those without a rank
			lowRanks.removeAll(noRanks);

			// OK, NOW we've got the list of which ones to remove from the result
			ans.removeAll(lowRanks);

			resultSet.close();
			resultSet = null;
			statement.close();
			statement = null;
			s.close();
			
		} catch (SQLException e) {
			// On an SQL failure the result set and statement are closed best-effort, then the
			// session is handed over and the error rethrown.
			try {
				if (resultSet != null)
					resultSet.close();
			} catch (Exception e1) {
				PdbLogger.ignoringError(e1);
			}
			try {
				if (statement != null)
					statement.close();
			} catch (Exception e1) {
				PdbLogger.ignoringError(e1);
			}
			HibernateUtils.HandleHibernateException(s, e);
			
			String errMsg = "Sequence homology filter has a bug(SQLException):  "
					+ e.getMessage();
			PdbLogger.error(errMsg);
			throw new SearchException(errMsg, e);
		} catch (HibernateException he) {
			// Hibernate problems are ignored; the set is returned as it stands
		}

		return ans;
	}	

	public static void main(String[] args) {
	} // end main
}
