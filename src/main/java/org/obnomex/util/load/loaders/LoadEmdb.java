/*
 * Loads mappings from structure ids to EMDB ids as external references of type EMDB_ID.
 * preDatabaseLoad fetches the "status" support folder, registers the EMDB mapping type, and then
 * parses status/pdb_emdb_mapping.txt under the local support directory. Each id listed on a line
 * becomes a separate row, all saved in one transaction. preDatabaseUnload removes every reference
 * of this type.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.obnomex.derived.ExternalRefMapping;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.revision.AbstractFileSetRevisionInfo;
import org.obnomex.util.load.revision.FileSetFtpRevisionInfo;
import org.obnomex.util.logging.PdbLogger;

public class LoadEmdb extends AbstractLoader implements PreLoader {
	
	@Override
	public void loadMissing(List loadResultList) {
		// no-op
	}


	/**
	 * The reference type written on every row and used when the rows are cleared.
	 */
	protected static final String refType = "EMDB_ID";
	protected Map nameMap = null;

	
	public static void main(String[] args) {
		SortedSet ids = new TreeSet();
		ids.add("11BA");
		
		LoadEmdb me = new LoadEmdb();
		me.runLoad(ids);
	}


	@Override
	public List getRequiredExternalResourcesList() {
		return new ArrayList();
	}


	@Override
	public void preDatabaseUnload(List loadResultList) {
		loadResultList.add(DataLoaderUtil.clearExternalReferences(getClass(),
				refType, "preLoad"));

	}
	
	
	@Override
	public boolean isLoadNeeded() {
		return true;
	}


	@Override
	public synchronized void preDatabaseLoad(List loadResultList) {
		this.loadResultList = loadResultList;
		// Fetches the status folder before parseIDs opens the mapping file inside it.
		FileSetFtpRevisionInfo fsfri = new FileSetFtpRevisionInfo();
		fsfri.grabSupportFolder("status");
		nameMap = new HashMap(200000);
		DataLoaderUtil.checkMappingType("EMDB","Electron Microscopy Database",
				"EMDB_ID","http://www.ebi.ac.uk/msd-srv/emsearch/index.html",
				"http://www.ebi.ac.uk/msd-srv/emsearch/atlas/$ID$_summary.html",
				"STRUCTURE FEATURES","");
		parseIDs();
		nameMap = null;
	}
	
	
	/*
	 *  This parses the local status file status/pdb_emdb_mapping.txt.
	 *  A single entry listing multiple emdb ids, separated by commas,
	 *  is split into separate entries in the DB
	 */
	private void parseIDs() {
		// Each line starts with the four-character structure id, followed by a comma-separated
		// list of ids from the sixth character onward. For example, "1ABC X,Y" gives two rows, X
		// and Y, both for 1ABC. Count grows by one per id saved.
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList,
				"preLoad");
		int Count = 0;

		Session sess = null;
		BufferedReader br = null;
		String lineOfData = null;
		Transaction tx = null;
		String structId = null;

		// The session and transaction are opened before the try, so a failure here is not handled
		// by the catch below.
		sess = HibernateUtils.getSession();
		tx = sess.beginTransaction();
		SessionFactory sf = sess.getSessionFactory();
		try {
			String filePath = AbstractFileSetRevisionInfo.localSupportDir +
				"status" + File.separator + "pdb_emdb_mapping.txt";
			br = new BufferedReader(
					new InputStreamReader(new FileInputStream(filePath)));
			int loc = -1;
			while ((lineOfData = br.readLine()) != null) {
				// A line shorter than five characters throws here, which rolls back every row
				// saved so far.
				structId = lineOfData.substring(0, 4);
				String idLine = lineOfData.substring(5).trim();
				loc = idLine.indexOf(",");
				// Each pass takes the text before the next comma as one id. The text after the
				// last comma is saved below the loop.
				while (loc >= 0 ) {
					String oneId = idLine.substring(0, loc);
					idLine = idLine.substring(loc + 1);
					ExternalRefMapping erm = null;
					erm = new ExternalRefMapping();
					erm.setRefType(refType);
					erm.setRefId(oneId);
					erm.setStructId(structId);
					sess.save(erm);
					loc = idLine.indexOf(",");
					Count++;
				} 
				Count++;
				ExternalRefMapping erm = null;
				erm = new ExternalRefMapping();
				erm.setRefType(refType);
				erm.setRefId(idLine);
				erm.setStructId(structId);
				sess.save(erm);
				// Evicts this entity class from the session factory's second-level cache after
				// each line.
				sf.evict(erm.getClass());
			} 
			tx.commit();
			sess.close();
			lrh.successful("Loaded " + Count + " EMDB IDs in parseIDs() ");

			br.close();
			br = null;
		} catch (Exception e) {

			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			if (tx != null) {
				tx.rollback();
			}
			HibernateUtils.HandleHibernateException(sess, e);
			lrh.failed(e, "Unable to load EMDB IDs");
		}
	}

}
