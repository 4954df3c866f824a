/*
 * Fills the scop_node and scop_protein_domain tables from four downloaded SCOP text files, and can
 * also replicate, clear, back up and restore those two tables. preDatabaseLoad first reads the
 * comment file and the hierarchy file into two maps keyed by node id. It then reads the
 * description file, joins those maps onto each node row and saves the nodes in one transaction,
 * and finally reads the classification file into domain rows in a second transaction. The maps
 * exist only while preDatabaseLoad runs, so the node step depends on the two map steps running
 * before it. Each step catches its own exception and records the outcome in the shared load result
 * list.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.ScopNode;
import org.obnomex.derived.ScopProteinDomain;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.logging.PdbLogger;

public class LoadScop extends AbstractLoader implements Replicable, PreLoader, Recoverable
{
	protected final static String scopServer = "scop.mrc-lmb.cam.ac.uk/";
	protected final static String scopPath = "scop/parse/";
	public static final String scopVersion = "1.71";

	/**
	 * Does nothing and adds no entry to the list.
	 */
	public void loadMissing (List loadResultList) { }

	/**
	 * The return value checks every entry in the list, so an error result that was already in the
	 * list before this call also makes it return false.
	 */
	public boolean replicateFromMaster(List loadResultList)
	{
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "scop_node", loadResultList));
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "scop_protein_domain", loadResultList));
		
		return !DataLoaderUtil.hasErrors(loadResultList);
	}
	
	public static void main(String[] args)
	{
		SortedSet ids = new TreeSet();
		ids.add("11BA");
		
		LoadScop me = new LoadScop();
		me.runLoad(ids);
	}

	/**
	 * Each resource is fetched later through getResource by its short key. Both the remote path
	 * and the local file name end in scopVersion, so changing that constant retargets all four
	 * files.
	 */
	public List getRequiredExternalResourcesList ()
	{
		List answer = new ArrayList();
		
		answer.add(new RequiredHttpExternalResource(getClass(), "des", scopServer, null, null, scopPath + "dir.des.scop.txt_" + scopVersion, "dir.des.scop.txt_" + scopVersion, null));
		answer.add(new RequiredHttpExternalResource(getClass(), "com", scopServer, null, null, scopPath + "dir.com.scop.txt_" + scopVersion, "dir.com.scop.txt_" + scopVersion, null));
		answer.add(new RequiredHttpExternalResource(getClass(), "hie", scopServer, null, null, scopPath + "dir.hie.scop.txt_" + scopVersion, "dir.hie.scop.txt_" + scopVersion, null));
		answer.add(new RequiredHttpExternalResource(getClass(), "cla", scopServer, null, null, scopPath + "dir.cla.scop.txt_" + scopVersion, "dir.cla.scop.txt_" + scopVersion, null));

		return answer;
	}
	
	/**
	 * getScopDomainCount also returns 0 when its query fails, so a failed count forces a load.
	 */
	public boolean isLoadNeeded()
	{
		if ((getScopDomainCount() == 0) || anyNewFiles())
			return true;
		
		return false;
	}

	/**
	 * Synchronized because the two maps are instance fields shared by the steps below. A failing
	 * step does not stop the later ones, so if the comment step fails, nodes are still saved, just
	 * without comments.
	 */
	public synchronized void preDatabaseLoad(List loadResultList)
	{
		this.loadResultList = loadResultList;
		
		commentMap = new HashMap(100000);
		keyMap = new HashMap(100000);

		loadCommentsFromWeb();
		loadParentIdsFromWeb();
		loadNodesFromWeb();
		loadProteinDomainsFromWeb();

		commentMap = null;
		keyMap = null;
	}

	/**
	 * The HQL count comes back as a Long in a one-row list and is narrowed to int. The value stays
	 * 0 if the list is empty or the query throws.
	 */
	protected static int getScopDomainCount()
	{
		Session s = null;
		int ans = 0;
		try
		{
			s = HibernateUtils.getSession();
			List l = s.createQuery("select count(d) from org.obnomex.derived.ScopProteinDomain as d").list();
			ListIterator structs = l.listIterator();
			if (structs.hasNext())
				ans = ((Long)structs.next()).intValue();
			s.close();
		}
		catch (Exception e)
		{
			HibernateUtils.HandleHibernateException(s, e);
		}
		return ans;								
	}

	/**
	 * Reads tab-separated lines in the order id, node type, family dots, protein domain,
	 * description, and skips lines that start with # or are under 10 characters. Requires keyMap
	 * and commentMap to be filled first, because outside preDatabaseLoad they are null.
	 */
	protected void loadNodesFromWeb()
	{
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "preLoad");
		int nodecount = 0;
		Session sess = null;
		Transaction tx = null;
		BufferedReader br = null;
		
		try
		{
			br = new BufferedReader(new InputStreamReader(getResource("des").getStream()));
			String[] fields = null;
			ScopNode sn = null;
			Integer scopId = null;
			String lineOfData = null;
			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();

			while ((lineOfData = br.readLine()) != null)
			{
				if (lineOfData.startsWith("#"))
				{
					System.out.println("Skipping comment line: " + lineOfData);
					continue;
				}
				
				if (lineOfData.length() < 10)
				{
					System.out.println("Skipping short line: " + lineOfData);
					continue;
				}
				
				fields = lineOfData.split("\t");
	
				// A non-numeric id, or a line with fewer than five fields, throws out of the loop,
				// and the catch below then rolls back every node read from this file.
				scopId = new Integer(fields[0]);
				sn = new ScopNode(scopId);
				// Ids with no entry in the hierarchy file get a null parent, which is how root
				// nodes end up stored.
				sn.setParentId((Integer) keyMap.get(scopId));
				sn.setNodeType(fields[1]);
				sn.setFamilyDots(fields[2]);
				sn.setProteinDomain(fields[3]);
				sn.setDescription(fields[4]);
				sn.setComments((String)commentMap.get(scopId));

				try
				{
					// A HibernateException on one row is caught and reported as a duplicate. That
					// row is not counted and the loop continues with the next line.
					sess.save(sn);
					nodecount++;
				}
				catch (HibernateException e)
				{
					System.out.println("Duplicate key in file for: " + sn.toString());
				}
			}
			
			br.close();
			br = null;
			// Nothing from this file is committed until the whole file has been read.
			tx.commit();
			sess.close();
			lrh.successful("Loaded " + nodecount + " nodes in loadNodesFromWeb()");
		}
		catch (Exception e)
		{
			if (tx != null)
				tx.rollback();
			if (br != null)
				try { br.close(); } catch (IOException e1) { PdbLogger.ignoringError(e1); }
			HibernateUtils.HandleHibernateException(sess, e);
			lrh.failed(e, "Unable to load SCOP nodes from web");
		}
	}

	/**
	 * Maps a node id to its comment text and lives only during preDatabaseLoad.
	 */
	protected Map commentMap = null;
	/**
	 * Splits each line on "!", so the id is the text before the first "!" and only the text
	 * between the first and second "!" is kept as the comment.
	 */
	protected void loadCommentsFromWeb()
	{
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "preLoad");
		int comcount = 0;
		BufferedReader br = null;
		
		try
		{
			br = new BufferedReader(new InputStreamReader(getResource("com").getStream()));
			String[] fields = null;
			String com = null;
			Integer id = null;
			String lineOfData = null;

			while ((lineOfData = br.readLine()) != null)
			{
				if (lineOfData.startsWith("#"))
				{
					System.out.println("Skipping comment line: " + lineOfData);
					continue;
				}
				
				fields = lineOfData.split("!");
				if (fields.length < 2)
				{
					System.out.println("Skipping short line: " + lineOfData);
					continue;
				}
				
				
				id = new Integer(fields[0].trim());
				com = fields[1];
				
				// several comment lines for one id are joined into one entry
				if (commentMap.containsKey(id))
				{
					com = (String)commentMap.get(id) + "<br>" + com;
					// Decrementing before the shared increment makes comcount count distinct ids.
					// For example, id 5 appearing twice with "a" and "b" gives a count of 1 and
					// the entry "a<br>b".
					comcount--;
				}
				
				comcount++;
				commentMap.put(id, com);
			}
			
			br.close();
			br = null;
			lrh.successful("Loaded " + comcount + " comments in loadCommentsFromWeb() ");
		}
		catch (Exception e)
		{
			if (br != null)
				try { br.close(); } catch (IOException e1) { PdbLogger.ignoringError(e1); }
			lrh.failed(e, "Unable to load SCOP comments from web");
		}		
	}

	/**
	 * Maps a child node id to its parent id. Nodes without a parent get no entry.
	 */
	protected Map keyMap = null;
	/**
	 * Reads tab-separated lines of child id then parent id, and skips lines with fewer than two
	 * fields.
	 */
	protected void loadParentIdsFromWeb()
	{
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "preLoad");
		int parentcount = 0;
		BufferedReader br = null;
		
		try
		{
			br = new BufferedReader(new InputStreamReader(getResource("hie").getStream()));
			String[] fields = null;
			Integer pid = null;
			String lineOfData = null;
			
			while ((lineOfData = br.readLine()) != null)
			{
				// Resets pid for each line, so a root line never reuses the previous line's
				// parent.
				pid = null;
				if (lineOfData.startsWith("#"))
				{
					System.out.println("Skipping comment line: " + lineOfData);
					continue;
				}

				fields = lineOfData.split("\t");

				if (fields.length < 2)
				{
					System.out.println("Skipping short line: " + lineOfData);
					continue;
				}
				
				// a parent field starting with "-" means the node has no parent
				if (!fields[1].startsWith("-"))
				{
					pid = new Integer(fields[1]);				
					parentcount++;
					keyMap.put(new Integer(fields[0]), pid);
				}
			}
			
			br.close();
			br = null;
			lrh.successful("Loaded " + parentcount + " parent IDs in loadParentIdsFromWeb() ");
		}
		catch (Exception e)
		{
			if (br != null)
				try { br.close(); } catch (IOException e1) { PdbLogger.ignoringError(e1); }
			lrh.failed(e, "Unable to load SCOP parent IDs from web");
		}
	}

	/**
	 * Reads tab-separated lines: domain info, structure id, chain info, family dots, the numeric
	 * id used as the row key, and a comma-separated list of prefixed ids. Lines that start with #,
	 * are under 20 characters, or have fewer than 7 comma entries are skipped.
	 */
	protected void loadProteinDomainsFromWeb()
	{
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "preLoad");
		int domcount = 0;
		Session sess = null;
		Transaction tx = null;
		BufferedReader br = null;
		
		try
		{
			br = new BufferedReader(new InputStreamReader(getResource("cla").getStream()));
			String[] fields = null;
			String[] idFields = null;
			ScopProteinDomain spd = null;
			String lineOfData = null;
			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();

			while ((lineOfData = br.readLine()) != null)
			{
				if (lineOfData.startsWith("#"))
				{
					System.out.println("Skipping comment line: " + lineOfData);
					continue;
				}
				
				if (lineOfData.length() < 20)
				{
					System.out.println("Skipping short line: " + lineOfData);
					continue;
				}
				
				fields = lineOfData.split("\t");
				idFields = fields[5].split(",");
				
				if (idFields.length < 7)
				{
					System.out.println("Skipping line with too few fields: " + lineOfData);
					continue;
				}
				
				// These length checks only print a warning, and the row is still saved unchanged.
				if (fields[0].length() > 20) {
					System.out.println("proteinDomainInfo too long: "+lineOfData);
				}
				if (fields[2].length() > 35) {
					System.out.println("chainInfo too long: "+lineOfData);
				}
				if (fields[3].length() > 10) {
					System.out.println("familyDots too long: "+lineOfData);
				}
				
				// each id field has a three-character prefix before the number
				spd = new ScopProteinDomain(new Integer(fields[4]));
				// The structure id is stored upper-case whatever the case in the file.
				spd.setStructId(fields[1].toUpperCase());
				spd.setProteinDomainInfo(fields[0]);
				spd.setChainInfo(fields[2]);
				spd.setFamilyDots(fields[3]);
				// Dropping the prefix turns an entry like xx=12 into 12. An entry of three
				// characters or fewer throws, which rolls back every domain from this file. Only
				// the first six comma entries are used.
				spd.setClassId(new Integer(idFields[0].substring(3)));
				spd.setFoldId(new Integer(idFields[1].substring(3)));
				spd.setSuperFamilyId(new Integer(idFields[2].substring(3)));
				spd.setFamilyId(new Integer(idFields[3].substring(3)));
				spd.setDomainId(new Integer(idFields[4].substring(3)));
				spd.setSpeciesId(new Integer(idFields[5].substring(3)));

				try
				{
					// As for nodes, a HibernateException on one row is reported as a duplicate and
					// skipped, and the rest of the file keeps loading.
					sess.save(spd);
					domcount++;
				}
				catch (HibernateException e)
				{
					System.out.println("Duplicate key in file for: " + spd.toString());
				}
			}
			
			br.close();
			br = null;
			tx.commit();
			sess.close();
			lrh.successful("Loaded " + domcount + " Protein Domains in loadProteinDomainsFromWeb() ");
		}
		catch (Exception e)
		{
			if (tx != null)
				tx.rollback();
			if (br != null)
				try { br.close(); } catch (IOException e1) { PdbLogger.ignoringError(e1); }
			HibernateUtils.HandleHibernateException(sess, e);
			lrh.failed(e, "Unable to load SCOP Protein Domains from web");
		}
	}

	/**
	 * Each clear appends its own result, so callers check the list for errors rather than a return
	 * value.
	 */
	public void preDatabaseUnload (List loadResultList)
	{
		loadResultList.add(DataLoaderUtil.clearTable(getClass(), "scop_protein_domain", "preLoad"));
		loadResultList.add(DataLoaderUtil.clearTable(getClass(), "scop_node", "preLoad"));
	}
	
	/**
	 * Because of the && chain, once one backup fails the next one is not attempted and backedUp
	 * stays false.
	 */
	public void backupTables ()
	{
		backedUp = true; // assume success
		backedUp = backedUp && DataLoaderUtil.backupTable("scop_protein_domain");
		backedUp = backedUp && DataLoaderUtil.backupTable("scop_node");
	}
	
	/**
	 * Clears both tables into a private result list. If the clear fails, nothing is restored and
	 * recovered is left as it was.
	 */
	public void restoreTables ()
	{
		// delete whatever we now have
		List loadResultList = new ArrayList();
		preDatabaseUnload(loadResultList); // delete anything in the tables
		if (!DataLoaderUtil.hasErrors(loadResultList)) // only try to restore if we could delete what we have
		{
			recovered = true;
			// Nodes are restored before domains, and a failed node restore skips the domain
			// restore.
			recovered = recovered && DataLoaderUtil.restoreTable("scop_node");
			recovered = recovered && DataLoaderUtil.restoreTable("scop_protein_domain");
		}
	}
	
	/**
	 * Deletes both backup files whatever the outcome of the backup or restore.
	 */
	public void deleteBackupFiles ()
	{
		DataLoaderUtil.deleteBackupFile("scop_protein_domain");
		DataLoaderUtil.deleteBackupFile("scop_node");
	}

}
