/*
 * Loads the taxonomy dump archive into four tables through Hibernate, and can also replicate,
 * clear, back up and restore those same tables. loadTaxonomy reads the archive entries in a fixed
 * order. Divisions and genetic codes are saved first and kept in divMap and gcMap. Names are then
 * grouped per tax id into nameMap and saved, and finally nodes are saved, looking up their
 * division, genetic codes and scientific name in those maps. preDatabaseLoad stores the shared
 * result list that every step reports into, runs the load, then drops the maps.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.obnomex.derived.TaxDivision;
import org.obnomex.derived.TaxGeneticCode;
import org.obnomex.derived.TaxName;
import org.obnomex.derived.TaxNamePK;
import org.obnomex.derived.TaxNode;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.load.TaxNameVO;
import org.obnomex.util.logging.PdbLogger;

public class LoadTaxonomy extends AbstractLoader implements Replicable, PreLoader, Recoverable {

	/**
	 * Server and directory are joined with FTP_FILE into the remote path of the single required
	 * resource; FTP_FILE also names the archive in result messages.
	 */
	public static final String  FTP_NAME = "ftp.ncbi.nih.gov";
	public static final String  FTP_BASE_DIR = "/pub/taxonomy/";
	public static final String  FTP_FILE = "taxdmp.zip";
	

	
	
	public void loadMissing(List loadResultList) {
		return;
	}

	/**
	 * Tables are copied genetic codes, divisions, nodes, names. The error check receives the whole
	 * list, including any entries it held before this call.
	 */
	public boolean replicateFromMaster(List loadResultList) {

		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "taxgencode", loadResultList));

		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "taxdivision", loadResultList));

		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "taxnode", loadResultList));

		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "taxname", loadResultList));

		return !DataLoaderUtil.hasErrors(loadResultList);
		
	}



    public static void main(String[] args) {

		SortedSet ids = new TreeSet();
		ids.add("11BA");
	
		LoadTaxonomy me = new LoadTaxonomy();
		me.runLoad(ids);



    }


	/**
	 * The resource name "taxdmp" must match the name loadTaxonomy passes to getResource to locate
	 * the downloaded archive.
	 */
	public List getRequiredExternalResourcesList() {

		List answer = new ArrayList();
		answer.add(new RequiredFtpExternalResource(this.getClass(),
				"taxdmp",
				FTP_NAME, "anonymous", "anon@loader.example",
				FTP_BASE_DIR + FTP_FILE, 
                FTP_FILE,
                true));
		
		return answer;
		
	}

	public boolean isLoadNeeded() {
		
		return anyNewFiles();
		
	}

	/**
	 * The list is kept in a field so that each LoadResultHelper created by the load steps appends
	 * to it. The maps are nulled afterwards so their contents can be garbage collected.
	 */
	public void preDatabaseLoad(List loadResultList) {

		this.loadResultList = loadResultList;
		
		this.loadTaxonomy();
		
		divMap = null;
		gcMap = null;
		nameMap = null;
		

	}

	/**
	 * Maps each division id to its saved TaxDivision; loadNodes reads it to attach a division to
	 * each node.
	 */
	protected Map divMap = new HashMap();

	/**
	 * Each line is split on '|', which must be escaped because split takes a regex, and fields 0
	 * to 3 are trimmed. For example "3 | X | Y | Z |" gives id 3, code X, name Y and comments Z.
	 * All rows go in one transaction. A line with too few fields throws, which rolls back the
	 * whole step and records a failure without stopping loadTaxonomy.
	 */
	protected void loadDivision( BufferedReader rdr) {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), this.loadResultList, "preLoad");
		
		int divCount = 0;
		String aline  = null;
		String[] flds = (String[]) null;
		TaxDivision td = null;
		Integer aKey = null;
		Session s = HibernateUtils.getTestSession();
		Transaction tx = null;
		
		try {
			tx = s.beginTransaction();
			while ((aline = rdr.readLine()) != null) {
				flds = aline.split("\\|");
				td = new TaxDivision();
				aKey = new Integer(flds[0].trim());
				td.setDivisionId(aKey);
				td.setCode(flds[1].trim());
				td.setName(flds[2].trim());
				td.setComments(flds[3].trim());
				s.save(td);
				++ divCount;
				divMap.put(aKey, td);
			}
			tx.commit();
			s.close();
			
			lrh.successful("Loaded " + divCount + " Divisions");
		} catch(Exception e) {
			if (tx!=null) tx.rollback();
			HibernateUtils.HandleHibernateException(s, e);
			lrh.failed(e, "Unable to load Divisions from web");
		}
	}
		
		
	/**
	 * Maps each genetic code id to its saved TaxGeneticCode; loadNodes reads it for both the
	 * nuclear and mitochondrial code of a node.
	 */
	protected Map gcMap = new HashMap();
	
	/**
	 * Same pattern as loadDivision, but each line needs five fields: id, abbreviation, name, code
	 * and start codons.
	 */
	protected void loadGeneticCode( BufferedReader rdr) {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), this.loadResultList, "preLoad");
		
		int gcCount = 0;
		String aline  = null;
		String[] flds = (String[]) null;
		TaxGeneticCode tgc = null;
		Integer aKey = null;
		Session s = HibernateUtils.getTestSession();
		Transaction tx = null;
		
		try {
			tx = s.beginTransaction();
			while ((aline = rdr.readLine()) != null) {
				flds = aline.split("\\|");
				tgc = new TaxGeneticCode();
				aKey = new Integer(flds[0].trim());
				tgc.setGeneticCodeId(aKey);
				tgc.setAbbreviation(flds[1].trim());
				tgc.setName(flds[2].trim());
				tgc.setCode(flds[3].trim());
				tgc.setStartCodons(flds[4].trim());
				s.save(tgc);
				++ gcCount;
				gcMap.put(aKey, tgc);
			}
			tx.commit();
			s.close();
			
			lrh.successful("Loaded " + gcCount + " Genetic Codes");
		} catch(Exception e) {
			if (tx!=null) tx.rollback();
			HibernateUtils.HandleHibernateException(s, e);
			lrh.failed(e, "Unable to load Genetic Codes from web");
		}
	}


	/**
	 * Maps each tax id to a Set of TaxNameVO. loadNames fills it, saveNames reads it, and
	 * loadNodes removes each entry as it uses it.
	 */
	protected Map nameMap = new HashMap(200000);
	
	/**
	 * Only parses into nameMap and writes nothing to the database. Grouping relies on lines for
	 * one tax id being adjacent: if an id reappears later, its new set replaces the earlier one in
	 * the map.
	 */
	protected void loadNames( BufferedReader rdr) {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), this.loadResultList, "preLoad");
		
		int nmCount = 0;
		String aline  = null;
		String[] flds = (String[]) null;
		Integer aKey = null;
		TaxNameVO nvo = null;
		Set aSet = new HashSet();
		Integer lastKey = new Integer(-1);
		
		try {
			// consecutive lines with the same tax id are grouped into one set
			while ((aline = rdr.readLine()) != null) {
				flds = aline.split("\\|");
				aKey = new Integer(flds[0].trim());
				// For ids 1,1,2 the third line differs from lastKey 1, so the two-name set is
				// stored under 1 and a new set starts. The -1 start value keeps the first change
				// from storing an empty set.
				if (aKey.intValue() != lastKey.intValue())
				{
					if (lastKey.intValue() > -1) {nameMap.put(lastKey,aSet);}
					lastKey = aKey;
					aSet = new HashSet();
				}
				// The value object receives the id followed by fields 3, 1 and 2, in that order.
				nvo = new TaxNameVO(aKey, flds[3].trim(), flds[1].trim(), flds[2].trim());
				aSet.add(nvo);
				++ nmCount;
			}
			// Stores the final group, which the loop never reaches. On empty input this stores an
			// empty set under -1, and saveNames then saves nothing for it.
			nameMap.put(lastKey,aSet);
			
			lrh.successful("Loaded " + nmCount + " Taxonomy Names");
		} catch(Exception e) {
			lrh.failed(e, "Unable to load Taxonomy Names from web");
		}
	}

	/**
	 * Walks nameMap and saves one TaxName per name. checkSet is cleared for each tax id, so names
	 * are deduplicated by TaxNameVO.getKey only within a single tax id.
	 */
	protected void saveNames( ) {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), this.loadResultList, "preLoad");
		
		int nmCount = 0;
		
		Transaction tx = null;
		Session s = HibernateUtils.getTestSession();
		TaxName tname = null;
		TaxNameVO nvo = null;
		Integer myKey = null;
		
		try {
			TaxNamePK tnpk = null;
			Set aSet = null;
			TreeSet checkSet = new TreeSet();
			String aCheckKey = null;
			Iterator setIterator = null;
			Iterator it = nameMap.keySet().iterator();
			SessionFactory sf = s.getSessionFactory();
			
			int batchCount=0;
			tx = s.beginTransaction();
			while (it.hasNext())
			{
				checkSet.clear();
				myKey = (Integer) it.next();
				aSet = (Set) nameMap.get(myKey);
				setIterator = aSet.iterator();
				while (setIterator.hasNext())
				{
					nvo = (TaxNameVO) setIterator.next();
					aCheckKey = nvo.getKey();
					// skip names whose key was already saved for this tax id
					if (checkSet.contains(aCheckKey)) {continue;}
					checkSet.add(aCheckKey);
					tnpk = new TaxNamePK();
					tnpk.setTaxId(myKey);
					tnpk.setNameClass(nvo.nameClass);
					tnpk.setName(nvo.name);
					tname = new TaxName();
					tname.setComp_key(tnpk);
					tname.setUniqueName(nvo.uniqueName);
					s.save(tname);
					++ nmCount;
					// Every 5000 saves the transaction is committed, and the session is cleared
					// and the class evicted so memory stays bounded. With 12000 names this commits
					// at 5000 and 10000, and the final commit saves the remaining 2000.
					if (++batchCount == 5000)
					{
						tx.commit();
						s.clear();
						sf.evict(tname.getClass());
						batchCount = 0;
						tx = s.beginTransaction();
					}
				}
			}
			tx.commit();
			s.close();
			
			lrh.successful("Saved " + nmCount + " Taxonomy Names");
		} catch(Exception e) {
			if (tx!=null) tx.rollback();
			HibernateUtils.HandleHibernateException(s, e);
			// The last values reached are included to help locate the row that failed.
			lrh.failed(e, "Unable to save Taxonomy Names [tname=" + tname + ",nvo.uniqueName="+(nvo == null ? null : nvo.uniqueName)+",myKey="+myKey+"]");
		}
	}

	/**
	 * Each line must have 13 '|'-separated fields. An id missing from divMap or gcMap leaves that
	 * reference null. Batching matches saveNames, and a dot goes to stderr every 5000 lines as
	 * progress.
	 */
	protected void loadNodes( BufferedReader rdr) {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), this.loadResultList, "preLoad");
		
		int batchCount=0;
		int ndCount = 0;
		String aline  = null;
		String[] flds = (String[]) null;
		TaxNode tnode = null;
		Integer aDivKey = null;
		Integer aGcKey = null;
		Integer myKey = null;
		TaxNameVO nvo = null;
		int acount = 0;
		
		Transaction tx = null;
		Session s = HibernateUtils.getTestSession();
		SessionFactory sf = s.getSessionFactory();
		
		try {
			tx = s.beginTransaction();
			while ((aline = rdr.readLine()) != null) {
				++acount;
				flds = aline.split("\\|");
				tnode = new TaxNode();
				myKey = new Integer(flds[0].trim());
				tnode.setTaxId(myKey);
				tnode.setParentTaxId(new Integer(flds[1].trim()));
				tnode.setRank(flds[2].trim());
				tnode.setEmblCode(flds[3].trim());
				aDivKey = new Integer(flds[4].trim());
				tnode.setDivision((TaxDivision) divMap.get(aDivKey));
				tnode.setInheritedDivisionFlag(new Integer(flds[5].trim()));
				aGcKey = new Integer(flds[6].trim());
				tnode.setGeneticCode((TaxGeneticCode) gcMap.get(aGcKey));
				tnode.setInheritedGeneticCodeFlag(new Integer(flds[7].trim()));
				aGcKey = new Integer(flds[8].trim());
				tnode.setMitochondrialGeneticCode((TaxGeneticCode) gcMap.get(aGcKey));
				tnode.setInheritedMitochondrialGeneticCodeFlag(new Integer(flds[9].trim()));
				tnode.setGenbankHiddenFlag(new Integer(flds[10].trim()));
				tnode.setHiddenSubtreeRootFlag(new Integer(flds[11].trim()));
				tnode.setComments(flds[12].trim());
				
				// Defaults to empty, then takes any name whose class starts with "scientific",
				// ignoring case. If several match, the last one in HashSet iteration order wins.
				tnode.setScientificName("");
				Set myNames = (Set) nameMap.get(myKey);
				// Removing the entry shrinks nameMap as nodes are processed.
				nameMap.remove(myKey);
				if (myNames != null)
				{
					Iterator iter = myNames.iterator();
					while (iter.hasNext())
					{
						nvo = (TaxNameVO) iter.next();
						if (nvo.nameClass.toLowerCase().startsWith("scientific"))
						{
							tnode.setScientificName(nvo.name);
						}
					}
				}
				else
				{
					System.out.println("looked for "+myKey.toString()+" and got null!");
				}
				s.save(tnode);
				++ ndCount;
				if (++batchCount == 5000)
				{
					tx.commit();
					s.clear();
					sf.evict(tnode.getClass());
					batchCount = 0;
					tx = s.beginTransaction();
				}
				if ((acount % 5000) == 0) { System.err.print("."); }
			}
			tx.commit();
			s.close();
			
			lrh.successful("Saved " + ndCount + " Taxonomy Nodes");
		} catch(Exception e) {
			if (tx!=null) tx.rollback();
			HibernateUtils.HandleHibernateException(s, e);
			lrh.failed(e, "Unable to save Taxonomy Nodes");
		}
	}

	/**
	 * Entry order matters: nodes need divMap, gcMap and nameMap filled first, and the names are
	 * saved before nameMap is consumed by loadNodes. Each step catches and records its own errors,
	 * so this method's catch only sees archive and reader failures. A missing entry makes getEntry
	 * return null, which then fails in getInputStream.
	 */
	protected void loadTaxonomy( ) {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), this.loadResultList, "preLoad");
		BufferedReader rdr = null;
		
		try {
			ZipFile zf = new ZipFile(this.getResource("taxdmp").getFile().getCanonicalPath());
			ZipEntry ze = zf.getEntry("division.dmp");
			rdr = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));			
			this.loadDivision(rdr);
			rdr.close();
			rdr = null;
			ze = zf.getEntry("gencode.dmp");
			rdr = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));			
			this.loadGeneticCode(rdr);
			rdr.close();
			rdr = null;
			ze = zf.getEntry("names.dmp");
			rdr = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));			
			this.loadNames(rdr);
			rdr.close();
			rdr = null;
			this.saveNames();
			ze = zf.getEntry("nodes.dmp");
			rdr = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));			
			this.loadNodes(rdr);
			rdr.close();
			rdr = null;
			

			// Reports that the archive was processed; each step's own outcome was already recorded
			// separately.
			lrh.successful("Processed " + FTP_FILE + " and completed all steps");
		} catch(Exception e) {
			// Closes whichever reader was open when the failure occurred; an error while closing
			// is logged and ignored.
			if (rdr!=null) { try { rdr.close(); } catch (IOException e1) { PdbLogger.ignoringError(e1); } } 
			lrh.failed(e, "Unable to process " + FTP_FILE + " and completed all steps");
		}
	}

	
	/**
	 * Clears names and nodes before divisions and genetic codes, the reverse of the order they are
	 * written.
	 */
	public void preDatabaseUnload(List loadResultList) {

		loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "taxname", "preLoad"));

		loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "taxnode", "preLoad"));

		loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "taxdivision", "preLoad"));

		loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "taxgencode", "preLoad"));

		
	}

	/**
	 * backedUp starts true, and && short-circuits, so once one table fails the remaining tables
	 * are not backed up.
	 */
	public void backupTables() {

		backedUp = true;

		backedUp = backedUp && DataLoaderUtil.backupTable("taxname");

		backedUp = backedUp && DataLoaderUtil.backupTable("taxnode");

		backedUp = backedUp && DataLoaderUtil.backupTable("taxdivision");

		backedUp = backedUp && DataLoaderUtil.backupTable("taxgencode");
		
	}

	/**
	 * Clears the tables into a fresh local list and restores only if that clearing reported no
	 * errors; otherwise recovered is left unchanged. The restore order is genetic codes,
	 * divisions, nodes, names, and it stops at the first table that fails.
	 */
	public void restoreTables() {

		java.util.List loadResultList = new java.util.ArrayList();
		this.preDatabaseUnload(loadResultList);
		if(!DataLoaderUtil.hasErrors(loadResultList)) {

			recovered = true;

			recovered = recovered && DataLoaderUtil.restoreTable("taxgencode");

			recovered = recovered && DataLoaderUtil.restoreTable("taxdivision");

			recovered = recovered && DataLoaderUtil.restoreTable("taxnode");

			recovered = recovered && DataLoaderUtil.restoreTable("taxname");
			
			
		}

	}

	/**
	 * Removes the backup of each of the four tables; the results of these calls are not checked.
	 */
	public void deleteBackupFiles() {

		DataLoaderUtil.deleteBackupFile("taxname");

		DataLoaderUtil.deleteBackupFile("taxnode");

		DataLoaderUtil.deleteBackupFile("taxdivision");

		DataLoaderUtil.deleteBackupFile("taxgencode");
		
	}

}
