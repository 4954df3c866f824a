package org.elrotor.siteengine.ligandsite;

import edu.sdsc.mbt.StructureMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.elrotor.shape.util.PdbLigandUtil;
import org.elrotor.util.PdbIOUtil;
import org.obnomex.derived.LigandComplexClstHead;
import org.obnomex.derived.LigandComplexClstHeadPK;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

/**
 * This program loads the LIGAND_COMPLEX_CLST_HEAD table. The table lists the
 * PDB protein chains in complex with valid ligands for each sequence cluster.
 * 
 * For each cluster at the 30, 50, 70, and 90 sequence identity level, all
 * chains are filtered for the presence of valid ligands (not small ligands and
 * not ions). The valid polypeptide chains are grouped by sequence and saved
 * with a cluster id and a protein id per sequence.
 */
public class LigandComplexChainClusterLoader {
	/**
	 * These limits are the maximum sequence length, the retry passes for failed clusters, and the
	 * rows saved per intermediate commit.
	 */
	private final static int MAX_SEQ_LEN = 10000;
	private final static int MAX_RETRY = 10;
	private final static int BATCH_COMMIT_NUM = 100;

	private static List _savedClstHeads = new ArrayList();
	private static List _missedClstHeads = new ArrayList();

	private static int _proteinId = 0;
	private static Map _seqIdMap = new HashMap();

	// populate sequence and protein_id hash map for existing ids
	private static void populateSeqIdMap() {
		System.out.println("populate sequence id map");
		String query = " select distinct sequence, protein_id from ligand_complex_clst_head ";
		CachedRowSet results = null;
		try {
			results = QueryLookupValues.querySql(query);
			while (results.next()) {
				// Sequences are uppercased so they match keys built from PdbIOUtil output. This
				// assumes that output is uppercase too.
				String sequence = results.getString(1).toUpperCase();
				Integer proteinId = Integer.valueOf(results.getString(2));
				_seqIdMap.put(sequence, proteinId);
				_proteinId = Math.max(_proteinId, proteinId.intValue());
			}
		} catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			PdbLogger.ignoringError(e);
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Loads the ligand complex cluster heads for the 90, 70, 50 and 30
	 * sequence identity levels.
	 */
	public static void loadLigandComplexClstHeadTable() {

		// The levels run from 90 down to 30 and share one sequence-to-id map. The same sequence
		// gets the same protein id at every level.
		loadLigandComplexClstHeadTable(90);
		loadLigandComplexClstHeadTable(70);
		loadLigandComplexClstHeadTable(50);
		loadLigandComplexClstHeadTable(30);
	}

	public static void loadLigandComplexClstHeadTable(int seqIden) {
		loadLigandComplexClstHeadTable(seqIden, false);
	}

	public static void loadLigandComplexClstHeadTable(int seqIden, boolean pop) {
		if (pop) {
			populateSeqIdMap();
		}
		loadLigandComplexClstHeadTable(null, seqIden);
	}

	public static void loadLigandComplexClstHeadTable(List clusters,
			int seqIden) {
		Session sess = null;
		Transaction tx = null;

		try {
			sess = HibernateUtils.getTestSession();
			tx = sess.beginTransaction();

			System.out.println("start loadding ligand complex cluster heads");

			computeLigandComplexClstHeads(sess, clusters, seqIden);
			int retry = 0;
			// Each pass recomputes only the clusters that returned null in the previous pass.
			// computeLigandComplexClstHeads clears the missed list first, so a copy is taken
			// before the call. At most MAX_RETRY extra passes run, and clusters still missing
			// after that are not loaded.
			while (_missedClstHeads.size() > 0 && retry < MAX_RETRY) {
				List missedClusters = new ArrayList();
				missedClusters.addAll(_missedClstHeads);
				computeLigandComplexClstHeads(sess, missedClusters, seqIden);
				retry++;
				System.out.println(retry + " retry for " + missedClusters.size()
						+ " missed clusters");
			}
			System.out.println("finish loadding ligand complex cluster heads");

		} catch (HibernateException e) {
			e.printStackTrace();
		} finally {
			try {
				// The commit runs in finally even after an exception. Batches already committed
				// through the raw connection stay committed whether or not this commit succeeds.
				tx.commit();
				sess.close();
			} catch (HibernateException e) {
				if (tx != null) {
					try {
						tx.rollback();
					} catch (HibernateException e2) {
						e2.printStackTrace();
					}
				}
				e.printStackTrace();
			}
		}
	}

	public static void computeLigandComplexClstHeads(Session sess, List clusters, int seqIden) {
		int total = 0;
		int batchCount = 0;
		_missedClstHeads.clear();
		if (clusters == null) {
			clusters = getClusters(seqIden);
		}

		Iterator clusterIter = clusters.iterator();
		while (clusterIter.hasNext()) {
			String cluster = (String) clusterIter.next();
			System.out.println("working on cluster: " + cluster);
			Map represents = getComplexClstHeads(cluster, seqIden);
			if (represents == null) {
				_missedClstHeads.add(cluster);
				continue;
			}
			Iterator seqIter = represents.keySet().iterator();
			while (seqIter.hasNext()) {
				String sequence = (String) seqIter.next();
				// Protein ids are keyed by exact sequence string and shared across clusters and
				// identity levels within one run. A sequence seen again reuses its id, and a new
				// one takes the next counter value.
				Integer thisProteinId = (Integer) _seqIdMap.get(sequence);
				if (thisProteinId == null) {
					// The counter starts at 0 and populateSeqIdMap raises it to the largest stored
					// id, so running with pop=true against a non-empty table hands out new ids
					// above the ones already stored.
					_proteinId++;
					thisProteinId = new Integer(_proteinId);
					_seqIdMap.put(sequence, thisProteinId);
				}
				Map structs = (Map) represents.get(sequence);
				Iterator structIter = structs.keySet().iterator();
				while (structIter.hasNext()) {
					String structId = ((String) structIter.next()).toLowerCase();
					Set chains = (Set) structs.get(structId);

					Iterator chainIter = chains.iterator();
					while (chainIter.hasNext()) {
						String chainId = (String) chainIter.next();
						LigandComplexClstHeadPK lcPk = new LigandComplexClstHeadPK();
						lcPk.setStructId(structId.toUpperCase());
						lcPk.setChainId(chainId.toUpperCase());
						lcPk.setClstId(new Integer(Integer.parseInt(cluster)));
						lcPk.setClstCutoff(new Integer(seqIden));
						LigandComplexClstHead lcHead = new LigandComplexClstHead();
						lcHead.setComp_key(lcPk);
						lcHead.setProteinId(thisProteinId);
						lcHead.setSequence(sequence);

						writeLigandComplexClstHead(sess, lcHead);
						total++;
						// Every BATCH_COMMIT_NUM (100) saved chains, the session is flushed and
						// committed, and the saved entities are evicted. This keeps the
						// first-level cache from growing across the whole load.
						if (++batchCount == BATCH_COMMIT_NUM) {
							commitTable(sess);
							System.out.println("########## " + total + " chains loaded ############");
							batchCount = 0;
						}
					}
				}
			}

		}
		// This final commit writes the last partial batch, for example the 37 rows left after 1037
		// chains.
		commitTable(sess);
	}

	private static void writeLigandComplexClstHead(Session sess, LigandComplexClstHead lcHead) {
		if (lcHead != null) {
			sess.save(lcHead);
			_savedClstHeads.add(lcHead);
		} else {
			System.out.println("\nproblem in saving domain fact: " + lcHead.getComp_key().getStructId() + ","
					+ lcHead.getComp_key().getChainId());
			System.out.flush();
		}
	}

	private static void commitTable(Session sess) {
		try {
			sess.flush();
			// The commit goes through the JDBC connection rather than the Hibernate transaction,
			// so the transaction opened by the caller stays open for later batches.
			sess.connection().commit();
		} catch (HibernateException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} 

		clearSavedLigandComplexClstHead(sess);
	}

	private static void clearSavedLigandComplexClstHead(Session sess) {
		for (ListIterator svIt = _savedClstHeads.listIterator(); svIt
				.hasNext();) {
			sess.evict(svIt.next());
		}

		_savedClstHeads.clear();
		// This also evicts the second-level cache region for the entity class, so no stale cluster
		// heads are held between batches.
		sess.getSessionFactory().evict(LigandComplexClstHead.class);
	}

	/**
	 * Gets the PDB protein chains with ligands for a given cluster, grouped by
	 * sequence. Rows are processed in order of resolution, and each valid
	 * ligand is only counted for the first chain it is found in.
	 * 
	 * @param cluster
	 *            the current cluster id
	 * @param seqId
	 *            30, 50, 70, or 90 for 30%, 50%, 70%, or 90% sequence
	 *            similarity
	 * @return map of sequence to a map of structure id to chain ids, or null
	 *         if an unexpected error occurred
	 */
	public static Map getComplexClstHeads(String cluster, int seqId) {
		PdbLigandUtil ligandInfo = PdbLigandUtil.instance();

		Map structures = new HashMap(1); // the StructureMap cache
		Map sequences = new HashMap();
		Set ligands = new HashSet();

		String queryString = queryString(cluster, seqId);
		CachedRowSet results = null;
		try {
			results = QueryLookupValues.querySql(queryString);
			while (results.next()) {
				String structId = results.getString(1).toLowerCase();
				String chainId = results.getString(2).toUpperCase();
				String ligandId = results.getString(3).toUpperCase();

				// if it is obsolete or invalid skip it
				if (PdbIdType.isObsoleteId(structId.toUpperCase())
						|| ligandInfo.isIonLigand(ligandId)
						|| ligandInfo.isSmallLigand(ligandId)
						|| ligands.contains(ligandId)) {
					// A ligand id already counted for an earlier, better-resolved row is skipped.
					// The same ligand therefore adds only its first chain in the cluster, and
					// later chains binding it are dropped.
					continue;
				}

				StructureMap structMap = (StructureMap) structures
						.get(structId);
				if (structMap == null) {
					structMap = PdbIOUtil.getStructureMap(structId);
					// Only one StructureMap is cached at a time. Rows are ordered by resolution
					// and then struct_id, so rows of one structure with equal resolution usually
					// arrive together, but a structure whose rows are split up is parsed again.
					structures.clear();
					structures.put(structId, structMap);
				}

				String sequence = PdbIOUtil.getProteinSequence(structMap,
						chainId);
				if (sequence == null || !isValidSequence(sequence)) {
					continue;
				}

				// <sequence, hash of structIds and chainIds>
				Map chains = (Map) sequences.get(sequence);
				if (chains == null) {
					chains = new HashMap();
				}

				// <structId, chainIds>
				Set chainIds = (Set) chains.get(structId);
				if (chainIds == null) {
					chainIds = new HashSet();
				}
				chainIds.add(chainId);

				chains.put(structId, chainIds);
				sequences.put(sequence, chains);

				ligands.add(ligandId);
			}
		} catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			PdbLogger.ignoringError(e);
			System.out.println(e.getMessage());
			// Only unexpected errors return null, and the caller retries those clusters. Database
			// and SQL errors fall through and return the partial map, so those clusters are never
			// retried.
			return null;
		}
		return sequences;
	}

	/**
	 * A sequence consisting only of X's is not a valid sequence.
	 * 
	 * @param seq protein sequence
	 * @return true if sequence is a valid sequence
	 */
	private static boolean isValidSequence(String seq) {
		  // Only an all-X sequence is rejected. Sequences with some X residues, or mixed residues,
		  // pass. An empty string does not match X+, so it counts as valid.
		  if (seq.matches("^X+$")) {
			  return false;
		  }
		return true;
	}

	
	/**
	 * Gets cluster ids for pdb protein chains
	 * 
	 * @return a list of cluster ids
	 */
	public static List getClusters(int seqIden) {
		String queryString = " select distinct cluster_number "
				+ " from cluster_entity "
				+ " where cluster_cutoff_type_id = " + seqIden
				+ " order by cluster_number ";
		List clusters = new ArrayList();

		CachedRowSet results = null;
		try {
			results = QueryLookupValues.querySql(queryString);
			while (results.next()) {
				// Cluster ids are kept as strings but later parsed with Integer.parseInt. A
				// non-numeric cluster_number would throw NumberFormatException there.
				String clusterId = results.getString(1).toLowerCase();
				clusters.add(clusterId);
			}
		} catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return clusters;
	}

	/**
	 * Gets protein chain with ligands in a given cluster for a given sequence
	 * identity threshold
	 * 
	 * @param cluster
	 *            cluster id
	 * @param seqIden
	 *            sequence similarity threshold (30, 50, 70, or 90)
	 * @return the SQL query string
	 */
	private static String queryString(String cluster, int seqIden) {

		// escape quotes so the cluster id stays inside the string literal
		String safeCluster = cluster == null ? null : cluster.replace("'", "''");
		String queryString = "select cluster_entity.STRUCT_ID, v_sequence.CHAIN_ID, v_ligands.LIGAND_ID, refine.ls_d_res_high, v_sequence.entity_id "
				+ "from cluster_entity "
				+ "inner join v_ligands on cluster_entity.STRUCT_ID = v_ligands.STRUCTURE_ID "
				+ "inner join refine on cluster_entity.STRUCT_ID = refine.entry_id "
				+ "inner join v_sequence on cluster_entity.STRUCT_ID = v_sequence.STRUCTURE_ID and cluster_entity.entity_id = v_sequence.entity_id "
				+ "where cluster_entity.cluster_cutoff_type_id = " + seqIden + " "
				+ "and cluster_entity.cluster_number = '" + safeCluster + "' "
				+ "order by 0+ls_d_res_high, cluster_entity.struct_id ";
		return queryString;
	}
	
	public static void main(String[] args) {
		// Loading only the 30% level with pop=true seeds the id map from rows already in the
		// table.
		loadLigandComplexClstHeadTable(30, true);
	}
}
