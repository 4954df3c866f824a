/*
 * Builds the rows of the cluster_entity table from sequence-cluster files after the main database
 * load, ranking the members of each cluster. postDatabaseLoad resolves local paths, fetches the
 * sequence support folder, fills per-structure maps of deposition dates, experimental methods and
 * refinement values, then parses one cluster file per identity cutoff into ClusterEntity objects
 * collected in allClusterEntities, and finally saves them in batched transactions. The maps and
 * lists are instance state shared by these steps, so the three lookup queries must run before any
 * sort method, because getClusterEntityInfo reads them for every member. All of this state is
 * released at the end of each load. A cd-hit route (FASTA export, clustering, .clstr parsing),
 * replication from a master and backup/restore of cluster_entity are also provided.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.obnomex.derived.ClusterEntity;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.revision.AbstractFileSetRevisionInfo;
import org.obnomex.util.load.revision.FileSetFtpRevisionInfo;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.ClusterEntityInfo;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;

/**
 * Loads cluster information into the cluster_entity table.
 * 
 */
public class LoadClusterEntity extends AbstractLoader implements Replicable,
		PostLoader, Recoverable {

	protected static final String PDB_FTP_SERVER = "ftp.datastore.example";
	protected static final String USER = "anonymous";
	protected static final String PASSWORD = "loader@datastore.example";
	protected static final String FTP_BASE_DIR = "/pub/data_summary/sequence/clusters/";

	public LoadClusterEntity() {
		super();
	}

	@Override
	public void loadMissing(List loadResultList) {
		// Nothing is loaded per entry; this table is only filled in postDatabaseLoad.
		return;
	}

	@Override
	public boolean replicateFromMaster(List loadResultList) {
		// The copy result is appended to the caller's list and the whole list is then checked, so
		// errors recorded earlier in that list also make this return false.
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(),
				"cluster_entity", loadResultList));
		return !(DataLoaderUtil.hasErrors(loadResultList));
	}

	@Override
	public List getRequiredExternalResourcesList() {
		// No external resources are declared, so the list is always empty.
		List answer = new ArrayList();

		return answer;
	}

	public static void main(String[] args) {
		// Command-line entry that runs this loader for a single fixed identifier.
		SortedSet ids = new TreeSet();
		ids.add("11BA");
		LoadClusterEntity me = new LoadClusterEntity();
		me.runLoad(ids);
	}

	protected List allSeqs = null;
	/**
	 * Filled by createClusterEntities, one cluster after another across all cutoffs, and saved in
	 * this order by loadClusters.
	 */
	protected List allClusterEntities = new ArrayList(); // in rank order
	/**
	 * Parallel to allClusterEntities and holding keys of the form structure:entity:cutoff, so a
	 * member already recorded for a cutoff is skipped; contains on this list is a linear scan.
	 */
	protected List allClusterEntityIds = new ArrayList();
	protected ClusterEntity ce = null;
	/**
	 * Per-structure lookups filled by the get* queries. rVals holds the first positive R value
	 * among observed, work, all and free, and is not cleared by getRefinements itself.
	 */
	protected Map depDates = new HashMap();
	protected Map expMethods = new HashMap();
	protected Map resolutions = new HashMap();
	protected Map rValsObs = new HashMap();
	protected Map rValsWork = new HashMap();
	protected Map rValsAll = new HashMap();
	protected Map rValsFree = new HashMap();
	protected Map rVals = new HashMap();

	/**
	 * Set by init; runningWindows only ever changes from false to true there.
	 */
	protected boolean runningWindows = false;
	protected String cdhitPath = null;
	protected File cdhitDir = null;
	protected String fastaFile = null;

	/**
	 * Needs init to have run first, since it dereferences cdhitDir. The archive is chosen by
	 * platform and fetched only when the directory is absent. The port stays 21 when the property
	 * is missing or not a number.
	 */
	public void checkCdhitDeployed() {
		String filename = "";
		if (!cdhitDir.exists()) {
			System.out.println("cdhit not yet deployed");
			if (runningWindows) {
				filename = "cdhitWin32.zip";
			} else {
				filename = "cdhitLinux.zip";
			}
			String pdbinaboxSite = PdbProperties.get("pdbinaboxFtpServer");
			String pdbinaboxPort = PdbProperties.get("pdbinaboxFtpPort");
			int port = 21;
			if (pdbinaboxPort != null) {
				try {
					port = Integer.parseInt(pdbinaboxPort);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			DeployHelper.deployZip(cdhitPath, pdbinaboxSite, port, "cdhit",
					filename);
		}
	}

	@Override
	public void postDatabaseLoad(List loadResultList) {
		// Kept in the inherited field so the helper methods can record their results in the same
		// list.
		this.loadResultList = loadResultList;
		try {
			init();
			FileSetFtpRevisionInfo fsfri = new FileSetFtpRevisionInfo();
			fsfri.grabSupportFolder("sequence");
			// The lookup maps must be filled before sorting, because every member scored in
			// getClusterEntityInfo reads them.
			getDepDates();
			getExpMethods();
			getRefinements();
			sortBlastClustersFromFtp();
			loadClusters();
		} catch (Exception e) {
			e.printStackTrace();
			LoadResultHelper lrh = new LoadResultHelper(getClass(),
					loadResultList, "postLoad");
			lrh.failed(e, "Failure in LoadClusterEntity.postDatabaseLoad()");
		}
		// release the data gathered for this load
		allSeqs = null;
		allClusterEntities.clear();
		allClusterEntityIds.clear();
		ce = null;
		depDates.clear();
		expMethods.clear();
		fastaFile = null;
		resolutions.clear();
		rValsObs.clear();
		rValsWork.clear();
		rValsAll.clear();
		rValsFree.clear();
		rVals.clear();
		cdhitDir = null;
		cdhitPath = null;
	}

	/*
	 * Create the 'fasta' format input file for cdhit.
	 */
	protected void getSequences() {
		// Writes the FASTA input for cd-hit: one record per polypeptide entity whose sequence
		// stays at least 20 characters long once non-standard residues are collapsed.
		int sCount = 0;
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList,
				"postLoad");
		String allSeqSql = "select datablockname, entity_id, pdbx_seq_one_letter_code from entity_poly inner join datablock on entity_poly.parent_obj_id = datablock.obj_id "
				+ "where upper(entity_poly.type) like '%POLYPEPTIDE%' and length(pdbx_seq_one_letter_code) >= 20 order by datablockname";
		Session sess = null;
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(fastaFile);
			sess = HibernateUtils.getSession();
			System.out.println("Getting all sequences");
			ResultSet seqsRs = QueryLookupValues.querySql(allSeqSql, sess
					.connection());
			String pdbId = null;
			String entityId = null;
			String seqX = null;
			StringBuffer sb = new StringBuffer();
			while (seqsRs.next()) {
				pdbId = seqsRs.getString(1);
				entityId = seqsRs.getString(2);
				seqX = seqsRs.getString(3);
				if (seqX == null) {
					continue;
				}
				// Each parenthesised three-letter code and each '?' becomes one X, so "AC(MSE)G?"
				// turns into "ACXGX". The length is checked again because the SQL filter measured
				// the longer raw text.
				seqX = seqX.replaceAll("\\(\\w\\w\\w\\)|\\?", "X");
				if (seqX.length() < 20) {
					continue;
				}
				sCount++;
				sb.setLength(0);
				// Header line such as ">1ABC:1 1ABC:1", with the id repeated as the description.
				sb.append(">");
				sb.append(pdbId);
				sb.append(':');
				sb.append(entityId);
				sb.append(' ');
				sb.append(pdbId);
				sb.append(':');
				sb.append(entityId);
				sb.append("\n");
				int cl = seqX.length();
				int cc = 0;
				while (cl > 80) {
					sb.append(seqX.subSequence(cc * 80, (cc + 1) * 80));
					sb.append('\n');
					cl -= 80;
					cc++;
				}
				sb.append(seqX.subSequence(cc * 80, (cc * 80) + cl));
				sb.append('\n');
				// getBytes uses the platform default charset.
				fout.write(sb.toString().getBytes());
			}
			fout.flush();
			fout.close();
			System.out.println("Got " + sCount
					+ " eligible protein sequences");
			// The session is closed here only on success; on failure it is passed to
			// HandleHibernateException instead.
			sess.close();
		} catch (Exception e) {
			if (fout != null)
				try {
					fout.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			PdbLogger.ignoringError(e);
			HibernateUtils.HandleHibernateException(sess, e);
			lrh.failed(e, "Unable to get sequences");
		}
	}

	/*
	 * Run the cdhit analysis and store the results.
	 */
	protected void clusterSequences() {
		// Four cd-hit runs at identities 0.95, 0.9, 0.7 and 0.5, with word sizes 5, 5, 4 and 2 and
		// growing time limits for the looser cutoffs. File names are relative, with cdhitPath
		// passed as the directory. Only the 90, 70 and 50 outputs are read by sortClusters.
		String cmdLine = getCdhitCmd() + " -i pdb.fasta -o nr95 -c 0.95 -n 5";
		DeployHelper.runAcmd(cmdLine, new File(cdhitPath), 1800, null);
		cmdLine = getCdhitCmd() + " -i pdb.fasta -o nr90 -c 0.9 -n 5";
		DeployHelper.runAcmd(cmdLine, new File(cdhitPath), 1800, null);
		cmdLine = getCdhitCmd() + " -i pdb.fasta -o nr70 -c 0.7 -n 4";
		DeployHelper.runAcmd(cmdLine, new File(cdhitPath), 3600, null);
		cmdLine = getCdhitCmd() + " -i pdb.fasta -o nr50 -c 0.5 -n 2";
		DeployHelper.runAcmd(cmdLine, new File(cdhitPath), 7200, null);
	}

	/*
	 * Open each cluster file and sort the entries by quality
	 */
	protected void sortClusters() {
		System.out.println("Sorting clusters");
		sortCluster(new File(cdhitPath + "nr90.clstr"), "90");
		sortCluster(new File(cdhitPath + "nr70.clstr"), "70");
		sortCluster(new File(cdhitPath + "nr50.clstr"), "50");
	}

	/**
	 * Parses a cd-hit .clstr file. A line starting with '>' opens a new cluster and first flushes
	 * the members gathered for the previous one. Each other line contributes the text after its
	 * last '>' up to the first space.
	 */
	protected void sortCluster(File rawClusterFile, String clusterCutOffValue) {
		TreeSet sortedCluster = new TreeSet();
		ClusterEntityInfo ceInfo = null;
		if (rawClusterFile.exists()) {
			System.out.println("Trying to read file "
					+ rawClusterFile.toString());
			BufferedReader br = null;
			try {
				String aLine = null;
				String cString = null;
				String anEntity = null;
				int cInt = 0;
				br = new BufferedReader(new InputStreamReader(
						new FileInputStream(rawClusterFile)));
				while ((aLine = br.readLine()) != null) {
					if (aLine.startsWith(">")) {
						if (sortedCluster.size() > 0) {
							// it's time to flush the old cluster
							createClusterEntities(sortedCluster, cInt,
									clusterCutOffValue);
						}
						// Takes the cluster number from character 9 on, so ">Cluster 12" yields
						// 12.
						cString = aLine.substring(9).trim();
						cInt = Integer.parseInt(cString);
						sortedCluster.clear();
					} else {
						if (aLine.lastIndexOf(">") >= 0) {
							anEntity = aLine.substring(aLine.lastIndexOf(">") + 1);
							anEntity = anEntity.split(" ")[0].trim();
							ceInfo = getClusterEntityInfo(anEntity);
							// The TreeSet orders members by ClusterEntityInfo's natural ordering
							// and drops members that compare equal.
							sortedCluster.add(ceInfo);

						}
					}
				}
				if (sortedCluster.size() > 0) {
					// flush the last cluster
					createClusterEntities(sortedCluster, cInt,
							clusterCutOffValue);
				}
				br.close();
				br = null;
			} catch (Exception e) {
				// Read or parse errors end this file silently; clusters already flushed stay in
				// allClusterEntities.
				PdbLogger.ignoringError(e);
				if (br != null) {
					try {
						br.close();
					} catch (IOException e1) {
						PdbLogger.ignoringError(e1);
					}
				}
			}
		} else {
			System.out.println("File " + rawClusterFile.toString()
					+ " not found!");
		}
	}

	/*
	 * Open each cluster file and sort the entries by quality
	 */
	protected void sortClustersFromFtp() {
		System.out.println("Sorting clusters");
		sortClusterFromFtp("cdhit95", "95");
		sortClusterFromFtp("cdhit90", "90");
		sortClusterFromFtp("cdhit70", "70");
		sortClusterFromFtp("cdhit50", "50");
	}

	/*
	 * Open each cluster file and sort the entries by quality
	 */
	protected void sortBlastClustersFromFtp() {
		System.out.println("Sorting clusters");
		sortBlastClusterFromFtp("blast95", "95");
		sortBlastClusterFromFtp("blast90", "90");
		sortBlastClusterFromFtp("blast70", "70");
		sortBlastClusterFromFtp("blast50", "50");
		sortBlastClusterFromFtp("blast40", "40");
		sortBlastClusterFromFtp("blast30", "30");
	}

	/*
	 * Open the cluster file and sort the entries by quality
	 */
	protected void sortClusterFromFtp(String clusterFile,
			String clusterCutOffValue) {
		// Reads a whitespace-separated resource whose first field is the cluster number. A line
		// with a number above the last one seen starts a new cluster, flushes the previous cluster
		// and is not itself added. Lines whose number is not larger are members, and their third
		// field holds the chain.
		System.out.println("Sorting " + clusterFile);
		TreeSet sortedCluster = new TreeSet();
		ClusterEntityInfo ceInfo = null;
		BufferedReader br = null;
		String aLine = null;
		try {
			String aChain = null;
			String anEntity = null;
			String structId = null;
			String chainId = null;
			String entityId = null;
			int clusterNumber = 0;
			int lastClusterNumber = 0;
			String[] fields = new String[3];
			br = new BufferedReader(new InputStreamReader(getResource(
					clusterFile).getStream()));
			while ((aLine = br.readLine()) != null) {
				fields = aLine.split("\\s+");
				clusterNumber = new Integer(fields[0]).intValue();
				if (clusterNumber > lastClusterNumber) {
					if (sortedCluster.size() > 0) {
						// it's time to flush the old cluster
						createClusterEntities(sortedCluster, lastClusterNumber,
								clusterCutOffValue);
					}
					lastClusterNumber = clusterNumber;
					sortedCluster.clear();
				} else {
					// cluster file contains pdbId with chain identifier
					// separated by a space
					aChain = fields[2];
					// The first four characters are the structure id and the character at index 5
					// is the chain, so "1ABC_B" gives 1ABC and B.
					structId = aChain.substring(0, 4);
					if (!PdbIdType.isCurrentPdbId(structId)) {
						// ignore non-current entries
						continue;
					}
					chainId = aChain.substring(5, 6);
					entityId = PdbIdType.getEntityId(structId, chainId);
					// When no entity matches, chain "A" and the placeholder "_" are tried in place
					// of each other, so a structure stored under the other form still resolves.
					if (entityId == null) {
						if (chainId.equals("A")) {
							entityId = PdbIdType.getEntityId(structId, "_");
							if (entityId != null) {
								System.out.println(structId + ":A -> "
										+ structId + ":_ => " + structId + ":"
										+ entityId);
							}
						} else if (chainId.equals("_")) {
							entityId = PdbIdType.getEntityId(structId, "A");
							if (entityId != null) {
								System.out.println(structId + ":_ -> "
										+ structId + ":A => " + structId + ":"
										+ entityId);
							}
						}
					}
					if (entityId == null) {
						System.out.println("no Entity for " + structId + ":"
								+ chainId);
						continue;
					}
					anEntity = structId + ":" + entityId;
					ceInfo = getClusterEntityInfo(anEntity);
					sortedCluster.add(ceInfo);
				}
			}
			if (sortedCluster.size() > 0) {
				// flush the last cluster
				createClusterEntities(sortedCluster, clusterNumber,
						clusterCutOffValue);
			}
			br.close();
			br = null;
		} catch (Exception e) {
			System.err.println("sortClusterFromFtp failed");
			PdbLogger.ignoringError(e);
			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
		}
	}

	/*
	 * Open the cluster file and sort the entries by quality
	 */
	protected void sortBlastClusterFromFtp(String clusterFile,
			String clusterCutOffValue) {
		// Each line of bc-<cutoff>.out, for example bc-95.out, is one cluster. Its number is the
		// 1-based line count, so a line that yields no members still uses up a number.
		System.out.println("Sorting " + clusterFile);
		TreeSet sortedCluster = new TreeSet();
		ClusterEntityInfo ceInfo = null;
		BufferedReader br = null;
		String aLine = null;
		try {
			String aChain = null;
			String anEntity = null;
			String structId = null;
			String chainId = null;
			String entityId = null;
			int clusterNumber = 0;
			String filePath = AbstractFileSetRevisionInfo.localSupportDir
					+ "sequence" + File.separator + "clusters"
					+ File.separator + "bc-" + clusterCutOffValue + ".out";
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					filePath)));
			while ((aLine = br.readLine()) != null) {
				sortedCluster.clear();
				clusterNumber++;
				String[] chains = aLine.split("\\s+");
				for (int i = 0; i < chains.length; i++) {
					aChain = chains[i];
					// A token gives the structure id in its first four characters and the chain at
					// index 5. Ids that are not current are skipped.
					structId = aChain.substring(0, 4);
					if (!PdbIdType.isCurrentPdbId(structId)) {
						// ignore non-current entries
						continue;
					}
					try {
						chainId = aChain.substring(5, 6);
						entityId = PdbIdType.getEntityId(structId, chainId);
					} catch (StringIndexOutOfBoundsException e) {
						// use no chain Id, assume there's only one entity
						if (PdbIdType.getPdbChainList(structId, 1) == null
								|| PdbIdType.getPdbChainList(structId, 2) != null) {
							System.out
									.println(structId
											+ ": No chain Id in "
											+ clusterFile
											+ " and could not map to single entity");
							continue;
						}
						PdbIdType.getPdbChainList(structId, 1);
						entityId = "1";
					}
					// Same A/"_" fallback as in sortClusterFromFtp.
					if (entityId == null) {
						if (chainId.equals("A")) {
							entityId = PdbIdType.getEntityId(structId, "_");
							if (entityId != null) {
								System.out.println(structId + ":A -> "
										+ structId + ":_ => " + structId + ":"
										+ entityId);
							}
						} else if (chainId.equals("_")) {
							entityId = PdbIdType.getEntityId(structId, "A");
							if (entityId != null) {
								System.out.println(structId + ":_ -> "
										+ structId + ":A => " + structId + ":"
										+ entityId);
							}
						}
					}
					if (entityId == null) {
						System.out.println("no Entity for " + structId + ":"
								+ chainId);
					} else {
						anEntity = structId + ":" + entityId;
						ceInfo = getClusterEntityInfo(anEntity);
						sortedCluster.add(ceInfo);
					}
				}
				// Each line is flushed on its own, since the set is cleared at the top of every
				// line.
				if (sortedCluster.size() > 0) {
					// flush the cluster of this line
					createClusterEntities(sortedCluster, clusterNumber,
							clusterCutOffValue);
				}
			}
			br.close();
			br = null;
		} catch (Exception e) {
			System.err.println("sortBlastClusterFromFtp failed");
			e.printStackTrace();
			PdbLogger.ignoringError(e);
			// Unlike sortClusterFromFtp, a failure here is recorded in the load results. The next
			// cutoff is still tried, because each file is handled in its own call.
			new LoadResultHelper(getClass(), loadResultList, "postLoad")
					.failed(e, "Unable to read cluster file " + clusterFile);
			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
		}
	}

	/**
	 * Maps each structure id to its original deposition date. On an error the session goes to
	 * HandleHibernateException and the map may be left partly filled.
	 */
	protected void getDepDates() {
		Session s = null;
		try {
			depDates.clear();
			s = HibernateUtils.getSession();
			List res = s
					.createQuery(
							"select mvstr.structId, mvstr.dateOriginal from org.obnomex.derived.MvStructure mvstr "
									+ "where mvstr.structId is not NULL ")
					.list();
			ListIterator it = res.listIterator();
			while (it.hasNext()) {
				Object[] al = (Object[]) it.next();
				depDates.put((String) al[0], (Date) al[1]);
			}
			s.close();
		} catch (Exception e) {
			HibernateUtils.HandleHibernateException(s, e);
		}
	}

	/**
	 * Maps each structure id to its experimental method string; getClusterEntityInfo tests this
	 * string for X-RAY.
	 */
	protected void getExpMethods() {
		Session s = null;
		try {
			expMethods.clear();
			s = HibernateUtils.getSession();
			List res = s
					.createQuery(
							"select mvstr.structId, mvstr.expMethod from org.obnomex.derived.MvStructure mvstr"
									+ " where mvstr.structId is not NULL ")
					.list();
			ListIterator it = res.listIterator();
			while (it.hasNext()) {
				Object[] al = (Object[]) it.next();
				expMethods.put((String) al[0], (String) al[1]);
			}
			s.close();
		} catch (Exception e) {
			HibernateUtils.HandleHibernateException(s, e);
		}
	}

	protected void getRefinements() {
		Session s = null;
		try {
			s = HibernateUtils.getSession();
			resolutions.clear();
			rValsObs.clear();
			rValsWork.clear();
			rValsAll.clear();
			rValsFree.clear();
			// One row per refine record of a datablock. If a datablock has several, later rows
			// overwrite earlier ones in each map, except that rVals only changes when a row has a
			// positive value.
			String hql = "select db.datablockName, ref.ls_d_res_high, ref.ls_R_factor_obs, ref.ls_R_factor_R_work,"
					+ " ref.ls_R_factor_all, ref.ls_R_factor_R_free"
					+ " from org.obnomex.ormapping.Datablock db inner join db.refines ref ";
			List res = s.createQuery(hql).list();
			ListIterator it = res.listIterator();
			while (it.hasNext()) {
				Object[] al = (Object[]) it.next();
				String thisId = (String) al[0];
				Float f1 = (Float) al[1];
				Float f2 = (Float) al[2];
				Float f3 = (Float) al[3];
				Float f4 = (Float) al[4];
				Float f5 = (Float) al[5];
				resolutions.put(thisId, f1);
				rValsObs.put(thisId, f2);
				rValsWork.put(thisId, f3);
				rValsAll.put(thisId, f4);
				rValsFree.put(thisId, f5);
				// Picks the first positive value in the order observed, work, all, free. With
				// observed null and work 0.21, rVals gets 0.21. If none is positive, no entry is
				// written for that row.
				iff2: {
					if (f2 != null && f2.floatValue() > 0) {
						rVals.put(thisId, f2);
						break iff2;
					}
					if (f3 != null && f3.floatValue() > 0) {
						rVals.put(thisId, f3);
						break iff2;
					}
					if (f4 != null && f4.floatValue() > 0) {
						rVals.put(thisId, f4);
						break iff2;
					}
					if (f5 != null && f5.floatValue() > 0) {
						rVals.put(thisId, f5);
					}
				}
			}
			s.close();
		} catch (Exception e) {
			HibernateUtils.HandleHibernateException(s, e);
		}
	}

	/**
	 * Builds the sort key for one "structure:entity" id from the first four characters, its
	 * deposition date and a quality score.
	 */
	protected ClusterEntityInfo getClusterEntityInfo(String anId) {
		ClusterEntityInfo ceInfo = null;
		List res = null;
		ListIterator it = null;
		Object[] oa = (Object[]) null;
		Float quality = null;
		Date depDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date firstDay = null;
		try {
			firstDay = sdf.parse("1972-01-01");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String structId = anId.substring(0, 4);
		depDate = (Date) depDates.get(structId);
		// A structure without a known date gets 1972-01-01.
		if (depDate == null) {
			depDate = firstDay;
		}
		try {
			// Upper-casing makes the match case-insensitive, so "X-ray diffraction" counts as
			// X-ray.
			if (expMethods.containsKey(structId) == true
					&& expMethods.get(structId) != null
					&& ((String) expMethods.get(structId)).toUpperCase()
							.matches(".*X-RAY.*")) {
				if (resolutions.containsKey(structId) == true
						&& resolutions.get(structId) != null
						&& ((Float) resolutions.get(structId)).floatValue() > 0
						&& rVals.containsKey(structId) == true
						&& rVals.get(structId) != null
						&& ((Float) rVals.get(structId)).floatValue() > 0) {
					float f1 = ((Float) resolutions.get(structId)).floatValue();
					float f2 = ((Float) rVals.get(structId)).floatValue();
					// Quality is 1/resolution minus R, so resolution 2.0 and R 0.2 give 0.5 - 0.2
					// = 0.3, while 1.5 and 0.18 give about 0.487. Resolution and R must both be
					// positive, or the score falls back to -1.
					quality = new Float((1F / f1) - f2);
				} else {
					quality = new Float(-1F); // can't compute a quality score,
					// sort with no quality scores
				}
			} else {
				// non-x-ray, can't compute a quality score
				quality = new Float(-1F);
			}
			ceInfo = new ClusterEntityInfo(anId, depDate, quality);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when ClusterEntityInfo construction throws.
		return ceInfo;
	}

	/**
	 * Turns one sorted cluster into ClusterEntity objects in iteration order. The id part after
	 * ':' must parse as an integer, or the NumberFormatException reaches the caller's catch.
	 */
	protected void createClusterEntities(SortedSet sortedCluster,
			int clusterNumber, String clusterCutOffValue) {
		String anEntity = null;
		String structId = null;
		String clusterEntityId = null;
		ClusterEntity ce = null;
		Integer entityId = null;
		if (sortedCluster != null) {
			Iterator it = sortedCluster.iterator();
			int rankNumber = 1;
			while (it.hasNext()) {
				anEntity = ((ClusterEntityInfo) it.next()).getId();
				String[] sa = anEntity.split(":");
				structId = sa[0];
				entityId = new Integer(sa[1]);
				// Key such as "1ABC:1:95", which keeps each entity once per cutoff across all
				// clusters.
				clusterEntityId = anEntity + ":" + clusterCutOffValue;
				ce = new ClusterEntity();
				ce.setClusterCutoffTypeId(clusterCutOffValue);
				ce.setClusterNumber(new Integer(clusterNumber));
				ce.setRankNumber(new Integer(rankNumber));
				ce.setClusterEntityId(clusterEntityId);
				ce.setEntityId(entityId);
				ce.setStructId(structId);
				// A member already recorded for this cutoff is skipped without using a rank. With
				// members A, B, C and B seen before, A gets rank 1 and C gets rank 2.
				if (allClusterEntityIds.contains(clusterEntityId) == false) {
					allClusterEntities.add(ce);
					allClusterEntityIds.add(clusterEntityId);
					rankNumber++;
				}
			}
		}
	}

	/**
	 * Saves every collected entity through the test session.
	 */
	protected void loadClusters() {
		System.out.println("Loading clusters...");
		int clCount = 0;
		Session loadSession = null;
		Transaction tx = null;
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList,
				"postLoad");
		try {
			loadSession = HibernateUtils.getTestSession();
			tx = loadSession.beginTransaction();
			SessionFactory sf = loadSession.getSessionFactory();
			ListIterator li = allClusterEntities.listIterator();
			while (li.hasNext()) {
				ClusterEntity ce = (ClusterEntity) li.next();
				loadSession.save(ce);
				clCount++;
				// Commits every 1000 saves, so 2500 entities commit at 1000, 2000 and then 500 at
				// the end. evict clears the second-level cache for ClusterEntity but not this
				// session's own cache.
				if (clCount % 1000 == 0) {
					tx.commit();
					System.out.println("Loaded " + clCount
							+ " ClusterEntity objects into database");
					sf.evict(ce.getClass());
					tx = loadSession.beginTransaction();
				}
			}
			tx.commit();
			loadSession.close();
			lrh.successful("Loaded " + clCount + " cluster entries");
		} catch (Exception e) {
			// Rollback only undoes the current batch; batches committed earlier stay in the table.
			if (tx != null)
				tx.rollback();
			HibernateUtils.HandleHibernateException(loadSession, e);
			lrh.failed(e, "Unable to load cluster entries");
		}
	}

	@Override
	public void postDatabaseUnload(List loadResultList) {
		// Empties cluster_entity and appends the result to the caller's list.
		loadResultList.add(DataLoaderUtil.clearTable(getClass(),
				"cluster_entity", "postLoad"));
	}

	protected void init() {

		// An os.name starting with "win" in any case selects the Windows binaries.
		String osName = System.getProperty("os.name");
		if (osName.toLowerCase().startsWith("win")) {
			runningWindows = true;
		}

		// pdbOsDependent must be set, since endsWith is called on it. The separator is added so
		// the cdhit folder sits inside it.
		String ospath = PdbProperties.get("pdbOsDependent");
		if (!ospath.endsWith(File.separator)) {
			ospath += File.separator;
		}

		// Always ends in '/', which getCdhitCmd and sortClusters append file names to directly.
		cdhitPath = ospath + "cdhit/";
		fastaFile = cdhitPath + "pdb.fasta";
		cdhitDir = new File(cdhitPath);
	}

	private String getCdhitCmd() {
		// The binary name gets ".exe" on Windows.
		String cdhitCmd = cdhitPath + "cd-hit";
		if (runningWindows) {
			cdhitCmd += ".exe";
		}
		return cdhitCmd;
	}

	/* START Backup/Restore Methods */
	@Override
	public void backupTables() {
		backedUp = true;
		// backedUp is true only if the single table backup succeeded.
		backedUp = backedUp && DataLoaderUtil.backupTable("cluster_entity");
	}

	@Override
	public void restoreTables() {
		// Clears the table first and restores only if clearing reported no errors. Otherwise
		// recovered is left as it was.
		List loadResultList = new ArrayList();
		postDatabaseUnload(loadResultList);

		if (!DataLoaderUtil.hasErrors(loadResultList)) {
			recovered = true;
			recovered = recovered
					&& DataLoaderUtil.restoreTable("cluster_entity");
		}
	}

	@Override
	public void deleteBackupFiles() {
		// Removes the backup made by backupTables for cluster_entity.
		DataLoaderUtil.deleteBackupFile("cluster_entity");
	}

	/* END Backup/Restore Methods */

}
