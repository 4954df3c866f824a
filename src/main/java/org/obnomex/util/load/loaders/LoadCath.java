/*
 * Fills the cath_node and cath_protein_domain tables from two downloaded text listings, and
 * supports clearing, replicating, backing up and restoring those tables. postDatabaseLoad runs its
 * steps in a fixed order: structure keywords are read first, then the names listing becomes node
 * rows, then the domain listing becomes domain rows. The node map and keyword map are instance
 * fields shared by these steps, and the domain step reads both. Each step writes through a
 * stateless session, commits in batches, and reports success or failure into the shared result
 * list.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.derived.CathNode;
import org.obnomex.derived.CathProteinDomain;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.load.TimingMessage;
import org.obnomex.util.load.revision.AbstractFileSetRevisionInfo;
import org.obnomex.util.logging.PdbLogger;

/**
 * Loader to load the cath data from the web after the cif files are loaded.
 *
 */
public class LoadCath extends AbstractLoader implements Replicable, PostLoader, Recoverable {

	public static final String CATH_SERVER	= "ftp.biochem.ucl.ac.uk";
	public static final String CATH_PATH	= "/pub/cathdata/v3.1.0/";
	public static final String cathVersion	= "v3.1.0";


	@Override
	public void loadMissing(List loadResultList) {
		return;
	}


	/* (non-Javadoc)
	 * @see org.obnomex.util.load.Replicable#replicateFromMaster(java.util.List)
	 */

	@Override
	public boolean replicateFromMaster(List loadResultList) {
		// Each replication call also receives the list itself, and its own result is appended
		// after it returns.
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "cath_protein_domain", loadResultList));
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "cath_node", loadResultList));
		// True only when no entry in the list has errors, including entries that were already
		// present before this call.
		return !DataLoaderUtil.hasErrors(loadResultList);
	}

	/**
	 * Loads and prints the structure keyword map with timing output, without touching the CATH
	 * tables.
	 */
	public static void main(String[] args)
	{ 

		TimingMessage tm = new TimingMessage("LoadCath");
		SortedSet ids = new TreeSet();
		ids.add("11BA");

		LoadCath me = new LoadCath();

		tm.outInterval("Starting");

		me.loadStructKeywords();
		AbstractFileSetRevisionInfo.printMap(me.keywords,"keywords");

		tm.outDone("Finished");
	}

	@Override
	public List getRequiredExternalResourcesList() {
		List answer = new ArrayList();
		// The resource names given here are the keys that the two loading steps later pass to
		// getResource.
		answer.add(new RequiredFtpExternalResource(this.getClass(),"CathNames",CATH_SERVER,"anonymous","anonymous@mail.example",CATH_PATH+"CathNames."+cathVersion,"CathNames."+cathVersion+".txt",false));
		answer.add(new RequiredFtpExternalResource(this.getClass(),"CathDomainList",CATH_SERVER,"anonymous","anonymous@mail.example",CATH_PATH+"CathDomainList."+cathVersion,"CathDomainList."+cathVersion+".txt",false));
		return answer;
	}

	/**
	 * Maps structure id to its keywords text; filled by loadStructKeywords and read as the
	 * fallback description for nodes created from domain lines.
	 */
	protected SortedMap keywords 	= null;
	/**
	 * Keyed by normalized node id, it holds every node inserted during the current
	 * postDatabaseLoad, so later lines and steps skip ids already present.
	 */
	protected Map nodeMap 			= null; // to speed up loading, cause not all parent nodes are in the name file

	@Override
	public synchronized void postDatabaseLoad(List loadResultList) {
		this.loadResultList = loadResultList;

		// to be safe, the list is much larger than we will ever add
		nodeMap = new HashMap(60000);
		// Order matters: keywords and the node map must be filled before domains are read, because
		// the domain step looks up both.
		loadStructKeywords();
		loadNodesFromWeb();
		loadProteinDomainsFromWeb();
		// Both maps are dropped afterwards, so each run starts with a fresh map.
		keywords = null;
		nodeMap  = null; //let gc have it.
	}

	/**
	 * Counts all CathProteinDomain rows with a single aggregate query, whose result list holds at
	 * most one value.
	 */
	protected static int getCathDomainCount(Session s) {

		int ans = 0;

		try {
			List l = s.createQuery("select count(d) from org.obnomex.derived.CathProteinDomain as d").list();

			ListIterator structs = l.listIterator();
			if(structs.hasNext()) {
				// Hibernate returns count() as a Long. Any HibernateException is printed and 0 is
				// returned.
				ans = ((Number)structs.next()).intValue();
			}
		} catch(HibernateException e) {
			e.printStackTrace();
		}

		return ans;

	}

	protected void loadStructKeywords() {

		keywords = org.obnomex.util.db.QueryLookupValues.lookupMap("org.obnomex.derived.MvStructure","structId","keywords",true);
	}

	/* Things have to be formatted just so for inserts to work:
	 * leading zeros are stripped from each dot-separated part of the id.
	 */
	protected static String normalizeCathNodeId(String s) {

		boolean lookingForNum = true;
		// Null or blank input returns the empty string without scanning.
		if(s==null || s.trim().length()==0) {
			return "";
		}
		char[] chars = s.toCharArray();
		char[] out   = new char[chars.length];
		int   outpos = 0;

		for(int curpos = 0; curpos < chars.length; curpos++) {
			char c = chars[curpos];

			// A zero is dropped only while lookingForNum is set, that is at the start of the id or
			// right after a dot; once a nonzero digit is kept, later zeros stay, so '01.010.0020'
			// becomes '1.10.20'.
			if(c=='0' && lookingForNum == true) {
				continue;
			}

			if(c=='.') {
				lookingForNum = true;
			} else {
				lookingForNum = false;
			}

			out[outpos++] = c;
		}

		// outpos is 0 when the input held only zeros, as with '000', which also yields the empty
		// string.
		if(outpos > 0) {
			return new String(out,0,outpos);
		} else {
			return "";
		}
	}

	/**
	 * Returns string with everything up to last '.' char in id
	 */
	protected static String getParentId(String id) {

		// An id with no dot, such as '3', gets parent '0', while '1.10.20' gets '1.10'; a dot at
		// index 0 also falls back to '0'.
		String ans = "0";
		int dotpos = id.lastIndexOf('.');
		if(dotpos > 0) {
			ans = id.substring(0,dotpos);
		}
		return ans;
	}

	protected void loadNodesFromWeb() {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(),loadResultList,"postLoad");

		// reader to get data
		StatelessSession sess = null;
		int nodecount = 0;
		BufferedReader br     = null;
		Transaction  tx       = null;
		int          batchCount = 0;

		try {
			sess = org.obnomex.ormapping.util.HibernateUtils.getStatelessSession();
			tx = sess.beginTransaction();
			br = new BufferedReader( new InputStreamReader(this.getResource("CathNames").getStream()));

			// spin through the data
			String[]          fields = null;
			CathNode          cn     = null;
			String            cathId = null;
			String lineOfData        = null;
			while((lineOfData=br.readLine()) != null) {
				// sometimes nodes have long text descriptions with spaces in them
				if(lineOfData.startsWith("#")) {
					System.out.println("Skipping comment line: "+lineOfData);
					continue;
				}
				if(lineOfData.length() < 10) {
					System.out.println("Skipping short line: "+lineOfData);
					continue;
				}
				// Fields are the id, the representative domain, then a description whose words the
				// split breaks apart; the loop below rejoins them with single spaces after
				// removing a leading ':'. A line with fewer than three tokens throws and ends the
				// load.
				fields = lineOfData.split("\\s+");
				if(fields[2] != null && fields[2].startsWith(":")) {
					fields[2] = fields[2].substring(1);
				}
				for(int z = 3; z < fields.length; z++) {
					fields[2] = fields[2] + " " + fields[z];
				}
				System.out.println(fields[0]+"   ---   "+fields[1]+"   ---   "+fields[2]);
				cathId                 = normalizeCathNodeId(fields[0]);
				// When ids repeat after normalization, only the first line's values are kept.
				if(!nodeMap.keySet().contains(cathId)) {
					cn                     = new CathNode(cathId);
					cn.setParentId(getParentId(cathId));
					cn.setRepresentativeDomain(fields[1]);
					cn.setDescription(fields[2]);
					sess.insert(cn);
					batchCount++;
					nodecount++;
					nodeMap.put(cathId,cn);
					if(cn.getDescription() == null) {
						System.out.println("got null description for : "+lineOfData);
					}
				}

				// Every 500 inserts the transaction is committed and a new one begun, so a later
				// failure rolls back only the open batch.
				if(batchCount >= 500) {
					tx.commit();
					tx         = sess.beginTransaction();
					batchCount = 0;
				}
			}
			br.close();
			br = null;

			// make sure the parent of each node has a node too

			String aKey            = null;
			String parentId        = null;
			CathNode aCathNode     = null;
			Map newNodeMap         = new HashMap(); // temp map
			// Second pass: each loaded id whose parent is neither loaded nor already created gets
			// a parent row that copies the child's domain and description. New parents go into
			// newNodeMap because adding to nodeMap while iterating its key set would throw
			// ConcurrentModificationException. Created parents are not revisited, so their own
			// parents are not checked here.
			Iterator nnIt          = nodeMap.keySet().iterator();
			while(nnIt.hasNext()) {
				aKey = (String)nnIt.next();
				parentId       = getParentId(aKey);
				if(parentId.equalsIgnoreCase("0")) {
					continue;
				}
				if( !nodeMap.containsKey(parentId) && !newNodeMap.containsKey(parentId)) {
					// need new node
					aCathNode = (CathNode)nodeMap.get(aKey);
					cn        = new CathNode(parentId);
					cn.setParentId(getParentId(parentId));
					cn.setRepresentativeDomain(aCathNode.getRepresentativeDomain());
					cn.setDescription(aCathNode.getDescription());
					sess.insert(cn);
					batchCount++;
					newNodeMap.put(parentId,cn);
					System.out.println("had to create parent node: "+cn.toString());
				}
				if(batchCount >= 500) {
					tx.commit();
					tx         = sess.beginTransaction();
					batchCount = 0;
				}

			}
			// Merged so that the domain step also sees the parents created above.
			nodeMap.putAll(newNodeMap);
			tx.commit();
			sess.close();
			// nodecount counts only rows read from the listing, not the parents created in the
			// second pass.
			lrh.successful("Loaded " + nodecount + " nodes in loadNodesFromWeb()");
		} catch(Exception e) {
			// Rollback covers only the batch still open, and earlier committed batches remain in
			// the table.
			if(tx != null) {
				tx.rollback();
			}
			if(br != null) {
				try {
					br.close();
				} catch(IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			PdbLogger.ignoringError(e);
			org.obnomex.ormapping.util.HibernateUtils.HandleHibernateException(sess,e);
			lrh.failed(e, "Unable to load CATH nodes from web");
		}
	}




	protected void loadProteinDomainsFromWeb() {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(),loadResultList,"postLoad");

		// reader to get data
		int domcount  = 0;
		StatelessSession sess  = null;
		BufferedReader br      = null;
		// Holds the uppercased names of domains already inserted, so a later line with the same
		// name in any letter case is skipped.
		SortedSet domainNames  = new TreeSet();
		Transaction  tx        = null;
		int          batchCount= 0;

		try {
			sess = org.obnomex.ormapping.util.HibernateUtils.getStatelessSession();
			tx = sess.beginTransaction();

			br = new BufferedReader( new InputStreamReader(this.getResource("CathDomainList").getStream()));


			// spin through the data
			String[]          fields = null;
			CathProteinDomain cpd  = null;
			String            lineOfData = null;
			String            parentId   = null;
			String            desc       = null;
			String            cpdName    = null;
			while((lineOfData=br.readLine()) != null) {
				if(lineOfData.startsWith("#")) {
					System.out.println("Skipping comment line: "+lineOfData);
					continue;
				}
				if(lineOfData.length() < 20) {
					System.out.println("Skipping short line: "+lineOfData);
					continue;
				}
				// Fields are the domain name, four hierarchy numbers, then three cluster numbers;
				// a non-numeric value in fields 1 to 7 throws NumberFormatException and aborts the
				// load.
				fields = lineOfData.split("\\s+");
				cpdName = fields[0].toUpperCase();
				if(domainNames.contains(cpdName)) {
					continue;
				}
				domainNames.add(cpdName);
				cpd = new CathProteinDomain(fields[0]);
				cpd.setCathId(normalizeCathNodeId(fields[1]+"."+fields[2]+"."+fields[3]+"."+fields[4]));
				cpd.setStructId(fields[0].substring(0,4).toUpperCase());
				cpd.setChainInfo(fields[0].substring(4));
				cpd.setClassId(new Integer(fields[1]));
				cpd.setArchitectureId(new Integer(fields[2]));
				cpd.setTopologyId(new Integer(fields[3]));
				cpd.setHomologousSuperfamilyId(new Integer(fields[4]));
				cpd.setS35SequenceClusterId(new Integer(fields[5]));
				cpd.setS95SequenceClusterId(new Integer(fields[6]));
				cpd.setS100SequenceClusterId(new Integer(fields[7]));

				// cathOrder is the zero-based position among inserted domains, so skipped and
				// duplicate lines leave no gaps.
				cpd.setCathOrder(new Integer(domcount));

				sess.insert(cpd);
				batchCount++;
				domcount++;

				parentId = getParentId(cpd.getCathId());
				// A domain whose node or parent node is not yet in nodeMap gets one created,
				// described by the structure's keywords or 'NOT NAMED'; only one parent level is
				// added here.
				if(!nodeMap.containsKey(cpd.getCathId())) {
					desc = (String)keywords.get(cpd.getStructId());
					if(desc == null) {
						desc = "NOT NAMED";
					}
					CathNode cn = new CathNode(cpd.getCathId());
					cn.setParentId(parentId);
					cn.setRepresentativeDomain(cpd.getProteinDomainName());
					cn.setDescription(desc);
					sess.insert(cn);
					batchCount++;
					nodeMap.put(cpd.getCathId(),cn);
					System.out.println("had to create node: "+cn.toString());

				}
				if(!nodeMap.containsKey(parentId)) {
					desc = (String)keywords.get(cpd.getStructId());
					if(desc == null) {
						desc = "NOT NAMED";
					}
					CathNode cn = new CathNode(parentId);
					cn.setParentId(getParentId(parentId));
					cn.setRepresentativeDomain(cpd.getProteinDomainName());
					cn.setDescription(desc);
					sess.insert(cn);
					batchCount++;
					nodeMap.put(parentId,cn);
					System.out.println("had to create parent node: "+cn.toString());

				}
				// Batches here commit at 400 inserts, and each domain line can add up to three.
				if(batchCount >= 400) {
					tx.commit();
					tx         = sess.beginTransaction();
					batchCount = 0;
				}
			}
			br.close();
			br = null;
			tx.commit();
			sess.close();
			lrh.successful("Loaded " + domcount + " Protein Domains in loadProteinDomainsFromWeb()");
		} catch(Exception e) {
			if(tx != null) {
				tx.rollback();
			}
			if(br != null) {
				try {
					br.close();
				} catch(IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			PdbLogger.ignoringError(e);
			org.obnomex.ormapping.util.HibernateUtils.HandleHibernateException(sess,e);
			lrh.failed(e, "Unable to load CATH Protein Domains from web");
		}
	}

	@Override
	public void postDatabaseUnload(List loadResultList) {

		// Domain rows are cleared before node rows.
		loadResultList.add(DataLoaderUtil.clearTable(this.getClass(),"cath_protein_domain","postLoad"));
		loadResultList.add(DataLoaderUtil.clearTable(this.getClass(),"cath_node","postLoad"));

		return;
	}

	@Override
	public void backupTables() {
		// backedUp starts true and short-circuits, so cath_node is not backed up once the domain
		// backup fails, and backedUp then reports false.
		backedUp = true;
		backedUp = backedUp && DataLoaderUtil.backupTable("cath_protein_domain");
		backedUp = backedUp && DataLoaderUtil.backupTable("cath_node");
	}

	@Override
	public void restoreTables() {
		List loadResultList = new ArrayList();
		// Clearing reuses postDatabaseUnload with a throwaway result list that is only checked for
		// errors; if it has any, recovered keeps its previous value.
		postDatabaseUnload(loadResultList);
		// clear the tables before restoring them
		if (!DataLoaderUtil.hasErrors(loadResultList)) {
			recovered = true;
			// Nodes are restored before domains, the reverse of the clearing order, and recovered
			// short-circuits the same way as backedUp.
			recovered = recovered && DataLoaderUtil.restoreTable("cath_node");
			recovered = recovered && DataLoaderUtil.restoreTable("cath_protein_domain");
		}
	}

	@Override
	public void deleteBackupFiles() {
		// Deletes the backups for both tables whether or not the backup succeeded.
		DataLoaderUtil.deleteBackupFile("cath_protein_domain");
		DataLoaderUtil.deleteBackupFile("cath_node");

	}


}
