/*
 * Derives, for each datablock, whether it holds protein, DNA or RNA polymers, and stores one
 * MoleculeType row per datablock with a Y/N flag for each. After the main load, postDatabaseLoad
 * calls loadMoleculeTypes, which first fills four shared id lists through getMoleculeTypes in the
 * same session and then flags each id in allIds by membership in the other three lists. The lists
 * only matter during that call and are cleared afterwards. Unloading clears all MoleculeType rows,
 * and the Recoverable methods back up and restore the molecule_type table.
 */
package org.obnomex.util.load.loaders;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.MoleculeType;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;

public class LoadMoleculeType extends AbstractLoader implements Replicable, PostLoader, Recoverable {
	
	public void loadMissing(List loadResultList) {

	}

	public boolean replicateFromMaster(List loadResultList) {
		// The result is appended before the check, so the return value reflects every entry
		// already in the list, not only this replication.
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "molecule_type", loadResultList));
		return (!DataLoaderUtil.hasErrors(loadResultList));
	}

	public static void main(String[] args) {
		SortedSet<String> ids = new TreeSet<String>();
		ids.add("11BA");

		LoadMoleculeType me = new LoadMoleculeType();
		me.runLoad(ids);
	}
	
	 /* (non-Javadoc)
	 * @see org.obnomex.util.load.PostLoader#postDatabaseLoad(java.util.List)
	 */
	public void postDatabaseLoad(List loadResultList) {
		// Stored so the helpers created in loadMoleculeTypes and getMoleculeTypes report into the
		// caller's list.
		this.loadResultList = loadResultList;
		loadMoleculeTypes();
		// The lists are dropped here and refilled on each load.
		proteinIds = null;
		dnaIds = null;
		rnaIds = null;
		allIds = null;
	 }
	
	protected void getMoleculeTypes(Session sess) {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "postLoad");
		// upper(...) like makes the match case-insensitive. A polymer type such as
		// polydeoxyribonucleotide matches POLYDEOXY but not POLYRIBO, because POLYRIBO must appear
		// as one run of letters, so a DNA-only datablock gets Y for DNA and N for RNA.
		String sql = "select distinct db.datablockName from org.obnomex.ormapping.Datablock as db inner join db.entity_polys as ep where upper(ep.type) like ";
		String proteinSql = sql + " '%POLYPEPTIDE%' ";
		String dnaSql = sql + " '%POLYDEOXY%' ";
		String rnaSql = sql + " '%POLYRIBO%' ";
		// allIds holds every datablock, including ones with no polymer at all; those get N for all
		// three flags.
		String allSql = "select distinct db.datablockName from org.obnomex.ormapping.Datablock as db";

		try {
			proteinIds = sess.createQuery(proteinSql).list();
			dnaIds = sess.createQuery(dnaSql).list();
			rnaIds = sess.createQuery(rnaSql).list();
			allIds = sess.createQuery(allSql).list();
			lrh.successful("Got molecule types");
		} catch (Exception e) {
			// On failure the lists keep their earlier values, null on a first run, so
			// loadMoleculeTypes then fails when it iterates and rolls back.
			lrh.failed(e, "Unable to get molecule types");
		}
	}
	
	protected List proteinIds = null;
	protected List dnaIds = null;
	protected List rnaIds = null;
	protected List allIds = null;

	
    protected void loadMoleculeTypes() {
		Session sess = null;
		Transaction tx = null;
		int mtCount = 0;
		MoleculeType mt = null;
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "postLoad");
		ListIterator li = null;
		try {
			 sess = HibernateUtils.getSession();
			 getMoleculeTypes(sess);
			 Character p, d, r;
			 li = allIds.listIterator();
			 
			 tx = sess.beginTransaction();
			 while(li.hasNext()) {
			 	 String structId = li.next().toString();
			 	 // Each flag is Y only when the name from allIds also appears in that polymer
			 	 // query's result.
			 	 p = (proteinIds.contains(structId))?new Character('Y'):new Character('N');
			 	 d = (dnaIds.contains(structId))?new Character('Y'):new Character('N');
			 	 r = (rnaIds.contains(structId))?new Character('Y'):new Character('N');
			 	 mt = new MoleculeType(structId);
				 mt.setContainsProtein(p);
				 mt.setContainsDna(d);
				 mt.setContainsRna(r);
				 // saveOrUpdate lets a row whose identifier already exists be updated rather than
				 // inserted again.
				 sess.saveOrUpdate(mt);
				 mtCount++;
			 }
			 tx.commit();
			 sess.close();
			 lrh.successful("Loaded " + mtCount + " molecule types");
			 
		 } catch (Exception e) {
			 // A failure before beginTransaction leaves tx null, so only a started transaction is
			 // rolled back.
			 if (tx != null) {
				 tx.rollback();
			 }
			 HibernateUtils.HandleHibernateException(sess, e);
			 lrh.failed(e, "Unable to load molecule types");
		 }
	 }


 	/* (non-Javadoc)
	 * @see org.obnomex.util.load.PostLoader#postDatabaseUnload(java.util.List)
	 */

	public void postDatabaseUnload(List loadResultList) {
		loadResultList.add(DataLoaderUtil.clearClass(this.getClass(), "org.obnomex.derived.MoleculeType", "postLoad"));
	}
	
 	/* (non-Javadoc)
	 * @see org.obnomex.util.load.Recoverable#backupTables()
     */

	public void backupTables( ) {
		backedUp = true;
		// backedUp ends true only when backupTable reports success.
		backedUp = backedUp && DataLoaderUtil.backupTable("molecule_type");
	}

 	/* (non-Javadoc)
	 * @see org.obnomex.util.load.Recoverable#restoreTables()
	 */

	public void restoreTables( ) {
		List loadResultList = new ArrayList();
		// Existing MoleculeType rows are cleared first into a local result list; the backup is
		// restored only when that clear reported no errors, and otherwise recovered is left as it
		// was.
		postDatabaseUnload(loadResultList);
				
		if (!DataLoaderUtil.hasErrors(loadResultList)) {
			recovered = true;
			recovered = recovered && DataLoaderUtil.restoreTable("molecule_type");
		}
	}

 	/* (non-Javadoc)
	 * @see org.obnomex.util.load.Recoverable#deleteBackupFiles()
	 */

	public void deleteBackupFiles() {
		DataLoaderUtil.deleteBackupFile("molecule_type");
	}

 }
