/*
 * Records, for every current structure ID, whether the Viper holdings page lists it, by writing
 * one Viper row flagged Y or N into the viper_ids table. After the database load, postDatabaseLoad
 * stores the shared result list and calls loadViperIdsFromWeb. That method reads the
 * "ViperHoldings" resource declared by getRequiredExternalResourcesList, collects the listed IDs
 * and saves rows in batched transactions. The remaining methods replicate, clear, back up and
 * restore the same viper_ids table through DataLoaderUtil.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.Viper;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.load.Recoverable;
import org.obnomex.util.load.Replicable;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

public class LoadViper extends AbstractLoader implements Replicable,PostLoader,Recoverable {
	public static final String HTTP_NAME = "viperdb.scripps.edu";
	public static final String HTTP_FILE_NAME = "tnumlist.php?N=all";
	
	public void loadMissing(List loadResultList) {
		//nothing to do
	}
	
	/**
	 * Copies viper_ids from the master database and returns false if DataLoaderUtil.hasErrors
	 * finds an error anywhere in the list, which includes results added before this call.
	 */
	public boolean replicateFromMaster(List loadResultList) {
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(), "viper_ids", loadResultList));
		return !DataLoaderUtil.hasErrors(loadResultList);
	}

	public LoadViper() {
		super();
	}

	public static void main(String[] args) {
		SortedSet ids = new TreeSet();
		ids.add("11BA");

		LoadViper me = new LoadViper();
		me.runLoad(ids);
	}

	public List getRequiredExternalResourcesList() {
		List answer = new ArrayList();
		// The resource name "ViperHoldings" must match the name passed to getResource in
		// loadViperIdsFromWeb.
		answer.add(new RequiredHttpExternalResource(getClass(), "ViperHoldings", HTTP_NAME, null,null,HTTP_FILE_NAME, "viper.html",null));
		return answer;
	}

	public void postDatabaseLoad(List loadResultList) {
		// Kept in the field so the LoadResultHelper created in loadViperIdsFromWeb appends to the
		// caller's list.
		this.loadResultList = loadResultList;
		loadViperIdsFromWeb();
	}

	private void loadViperIdsFromWeb() {
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "postLoad");
		Session sess = null;
		int idcount=0;
		BufferedReader br = null;
		Transaction tx = null;
		SortedSet curIds = PdbIdType.getCurrentIds();
		SortedSet viperIds = new TreeSet();

		try {
			br = new BufferedReader(new InputStreamReader(getResource("ViperHoldings").getStream()));
			String[] fields = null;
			String lineOfData = null;
			// Each line not starting with "#" is split on "VDB=", and every piece after the first
			// begins with an ID. Example: "x VDB=1abc y VDB=2xyz z" gives the pieces "1abc y " and
			// "2xyz z", so 1ABC and 2XYZ are added. A piece shorter than four characters throws,
			// and control goes to the catch block.
			while ((lineOfData = br.readLine()) != null) {
				if (lineOfData.startsWith("#")) {
					System.out.println("Skipping comment line: "+lineOfData);
					continue;
				}
				fields = lineOfData.split("VDB=");
				if (fields.length > 1) {
					for (int i=1;i<fields.length;i++) viperIds.add(fields[i].substring(0,4).toUpperCase());
				}
			}
			//now, filter out IDs that aren't in current list
			viperIds.retainAll(curIds);

			br.close();
			br = null;

			Iterator li = curIds.iterator();
			Viper viper = null;
			// now, iterate through all IDs, and update the table
			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();
			// Every current ID gets a row, flagged Y only when its upper-cased form was found in
			// the holdings.
			while (li.hasNext()) {
				String structId = li.next().toString().toUpperCase();
				Character ch = viperIds.contains(structId) ? new Character('Y') : new Character('N');
				  viper = new Viper(structId);
				  viper.setHasViperData(ch);
				  sess.saveOrUpdate(viper);
				  // Commits after the first saved row (idcount 0) and then after every 1000 more,
				  // starting a fresh transaction each time. The commit after the loop saves the
				  // rest; with 2500 IDs, commits fall after rows 1, 1001 and 2001, plus the final
				  // one.
				  if (idcount%1000==0) {
					  tx.commit();
					  System.out.print(".");
					  tx = sess.beginTransaction();
				  }
				  idcount++;
			}
			tx.commit();
			sess.close();
			lrh.successful("Loaded "+idcount+" IDs in loadViperIdsFromWeb()");

		} catch (Exception e) {
			// Only the open transaction is rolled back, so batches already committed stay in
			// viper_ids.
			if (tx != null) tx.rollback();
			if (br != null) {
				try { br.close(); } catch (IOException e1) { PdbLogger.ignoringError(e1); }
			}
			PdbLogger.ignoringError(e);
			HibernateUtils.HandleHibernateException(sess, e);
			lrh.failed(e, "Unable to load Viper IDs from web");
		}
	}

	public void postDatabaseUnload(List loadResultList) {
		// Empties viper_ids; restoreTables also calls this before restoring.
		loadResultList.add(DataLoaderUtil.clearTable(getClass(), "viper_ids", "postLoad"));
	}

	public void backupTables() {
		// backedUp ends true only when DataLoaderUtil.backupTable reports success for viper_ids.
		backedUp = true;
		backedUp = backedUp && DataLoaderUtil.backupTable("viper_ids");
		}

	public void restoreTables() {
		List loadResultList = new ArrayList();
		// The table is emptied first, and a restore is attempted only if that clearing added no
		// errors. Otherwise recovered is left unchanged.
		postDatabaseUnload(loadResultList);
		if (!DataLoaderUtil.hasErrors(loadResultList)) {
			recovered=true;
			recovered = recovered && DataLoaderUtil.restoreTable("viper_ids");
		}
	}


	public void deleteBackupFiles() {
		DataLoaderUtil.deleteBackupFile("viper_ids");

	}

}
