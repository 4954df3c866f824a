/*
 * Builds the eds_ids table, which holds a Y or N flag for every current structure id showing
 * whether it appears in an EDS holdings list. The list comes from the HTTP resource registered as
 * "EdsHoldings". postDatabaseLoad stores the caller's result list in a field, then calls
 * loadEdsIdsFromWeb, which reports through it. The table can also be copied from a master or
 * backed up and restored.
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
import org.obnomex.derived.EDS;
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

public class LoadEds extends AbstractLoader
	implements Replicable, PostLoader, Recoverable {

	public static final String HTTP_NAME = "eds.bmc.uu.se";
	public static final String HTTP_BASE_DIR = "/eds/";
	public static final String HTTP_FILE_NAME = "eds_holdings.txt";


	@Override
	public void loadMissing(List loadResultList) {
		// no-op
	}


	/**
	 * Runs a load for a single structure id.
	 */
	public static void main(String[] args) {
		SortedSet ids = new TreeSet();
		ids.add("11BA");

		LoadEds me = new LoadEds();
		me.runLoad(ids);

	}


	@Override
	public boolean replicateFromMaster(List loadResultList) {
		// Replication succeeds only when the result list has no errors after the table copy.
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(getClass(),
						"eds_ids", loadResultList));
		return (!DataLoaderUtil.hasErrors(loadResultList));
	}


	@Override
	public List getRequiredExternalResourcesList() {
		List answer = new ArrayList();

		// Registers the holdings file under the name "EdsHoldings", which loadEdsIdsFromWeb uses
		// to open its stream.
		answer.add(new RequiredHttpExternalResource(this.getClass(),
					"EdsHoldings", HTTP_NAME, null, null, HTTP_BASE_DIR + HTTP_FILE_NAME,
					HTTP_FILE_NAME, null));

		return answer;
	}


	@Override
	public synchronized void postDatabaseLoad(List loadResultList) {
		// Must be set before loadEdsIdsFromWeb, which builds its result helper from this field.
		this.loadResultList = loadResultList;
		this.loadEdsIdsFromWeb();
	}


	@Override
	public void postDatabaseUnload(List loadResultList) {
		loadResultList.add(DataLoaderUtil.clearTable(getClass(), "eds_ids", "postLoad"));
	}


	/**
	 * Reads the holdings list into a set of ids, then saves one EDS row per current id, with Y
	 * when the id is in the list and N otherwise.
	 */
	protected void loadEdsIdsFromWeb() {
		LoadResultHelper lrh =
			new LoadResultHelper(this.getClass(), loadResultList, "postLoad");

		Session sess = null;
		int idcount = 0;

		BufferedReader br = null;
		Transaction tx = null;
		String[] fields;
		SortedSet curIds = PdbIdType.getCurrentIds();
		SortedSet edsIds = new TreeSet();

		try {
			br = new BufferedReader(new InputStreamReader(getResource("EdsHoldings").getStream()));

			String lineOfData = null;
			while ((lineOfData = br.readLine()) != null) {
				if (lineOfData.startsWith("#")) {
					System.out.println("Skipping comment line: " + lineOfData);
					continue;
				}
				// Only the first whitespace-separated token is kept, upper-cased so it matches the
				// current ids.
				fields = lineOfData.split("\\s+");
				edsIds.add(fields[0].toUpperCase());
			}

			// I only want ids that are current
			edsIds.retainAll(curIds);

			br.close();
			br = null;

			Iterator li = curIds.iterator();
			EDS eds = null;
			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();

			while (li.hasNext()) {
				// Upper-cased to match the upper-cased holdings ids.
				String structId = li.next().toString().toUpperCase();
				Character ch = (edsIds.contains(structId)) ?
					new Character('Y') : new Character('N');

				eds = new EDS(structId);
				eds.setHasEdsData(ch);
				sess.saveOrUpdate(eds);
				// The check runs before the increment, so commits happen after the 1st, 1001st,
				// 2001st row and so on. The final commit covers the rest.
				if (idcount % 1000 == 0) {
					tx.commit();
					System.out.print(".");
					tx = sess.beginTransaction();
				}
				idcount++;
			}
			tx.commit();
			sess.close();
			lrh.successful("Loaded " + idcount + " IDs in loadEdsIdsFromWeb()");
		} catch (Exception e) {
			// Rows committed in earlier batches stay in the table; only the open batch is rolled
			// back.
			if (tx != null) {
				tx.rollback();
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}

			PdbLogger.ignoringError(e);

			HibernateUtils.HandleHibernateException(sess, e);

			lrh.failed(e, "Unable to load EDS IDs from web");
		}
	}


    @Override
    public void backupTables() {
		// backedUp ends up as the result of backing up eds_ids.
		backedUp = true;
        backedUp = (backedUp && DataLoaderUtil.backupTable("eds_ids"));
    }


    @Override
    public void restoreTables() {
    	// The table is cleared first. It is restored from backup only if that clearing reported no
    	// errors, and recovered then takes the result of the restore.
    	List loadResultList = new ArrayList();
    	
    	// No separately backed up derived data, so unload the data
		this.postDatabaseUnload(loadResultList);

		if (!DataLoaderUtil.hasErrors(loadResultList)) {
			this.recovered = true;
			recovered = (recovered && DataLoaderUtil.restoreTable("eds_ids"));
		}
    }


    @Override
    public void deleteBackupFiles() {
        DataLoaderUtil.deleteBackupFile("eds_ids");
    }
	
}
