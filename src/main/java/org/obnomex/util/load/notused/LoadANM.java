/*
 * Registers each structure ID listed in a downloaded text file as an external reference of type
 * ANM_ID. getRequiredExternalResourcesList declares the file as resource "ANMtxt". preDatabaseLoad
 * makes sure the ANM mapping type exists, then parseIDs reads the file and saves one
 * ExternalRefMapping per line in a single transaction. preDatabaseUnload removes all references of
 * that type.
 */
package org.obnomex.util.load.notused;

import java.io.BufferedReader;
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
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.logging.PdbLogger;

/*
 * Loads the PDB IDs that have Anisotropic Network Model (ANM) data as external references.
 *
 */
public class LoadANM extends AbstractLoader implements PreLoader {
		protected static final String refType = "ANM_ID";
	    protected Map nameMap=null;

		  public static final String HTTP_NAME = "ignmtest.ccbb.pitt.edu";
		  public static final String HTTP_BASE_DIR = "/anmdocs/";
		  public static final String HTTP_FILE_NAME = "pdb_nodes.txt";

	    public void loadMissing(List loadResultList) {
	    	// nothing to do
	    }


	    public LoadANM() {
	        super();
	    }


	    public static void main(String[] args) {
	    	SortedSet ids = new TreeSet();
	    	ids.add("1OTT");

	    	LoadANM me = new LoadANM();
	    	me.runLoad(ids);
	    }

	    public List getRequiredExternalResourcesList() {
	    	List answer = new ArrayList();
	    	// The remote path is HTTP_BASE_DIR plus HTTP_FILE_NAME, and the resource is named
	    	// "ANMtxt", the name parseIDs reads.
	    	answer.add(new RequiredHttpExternalResource(getClass(), "ANMtxt", HTTP_NAME,null,null,HTTP_BASE_DIR+HTTP_FILE_NAME, HTTP_FILE_NAME,null));
	    	return answer;
	    }

	    public void preDatabaseUnload(List loadResultList) {
	    	loadResultList.add(DataLoaderUtil.clearExternalReferences(getClass(), refType, "preLoad"));
	    }


		public boolean isLoadNeeded() {
			// The load runs only when anyNewFiles returns true.
			return anyNewFiles();
		}

		/**
		 * nameMap is allocated for the duration of the load and set back to null afterwards.
		 * synchronized keeps two loads on one instance from sharing loadResultList and nameMap at
		 * the same time.
		 */
		public synchronized void preDatabaseLoad(List loadResultList) {
			this.loadResultList=loadResultList;
			nameMap = new HashMap(200000);
			// first check that mapping types exist in DB
		    DataLoaderUtil.checkMappingType("ANM", "Anisotropic Network Model", "ANM_ID", "http://ignmtest.ccbb.pitt.edu/cgi-bin/anm/anm1.cgi", "http://ignmtest.ccbb.pitt.edu/cgi-bin/anm1/anm_blzpack41.cgi?id=$id$","STRUCTURE FEATURES","");
			parseIDs();
			nameMap = null;
		}

		private void parseIDs() {
	    	LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "preLoad");
	    	int Count=0;
			Session sess = null;
			BufferedReader br = null;
			String lineOfData = null;
			Transaction tx = null;
			String structId = null;

			// The session and transaction are opened before the try, so a failure there leaves the
			// method instead of being reported through lrh.
			sess = HibernateUtils.getSession();
			tx   = sess.beginTransaction();
			SessionFactory sf = sess.getSessionFactory();

			try {
				br = new BufferedReader(new InputStreamReader(getResource("ANMtxt").getStream()));

				// each line is assumed to start with the 4-character PDB ID
				while ((lineOfData = br.readLine()) != null) {
					// The first four characters serve as both the reference ID and the structure
					// ID. A line shorter than four characters throws, and because all lines share
					// one transaction, the rollback discards every row saved so far.
					structId=lineOfData.substring(0,4);
					Count++;
					ExternalRefMapping erm = null;
					erm = new ExternalRefMapping();
					erm.setRefType(refType);
					erm.setRefId(structId);
					erm.setStructId(structId);
					sess.save(erm);
					// After each save, evicts all ExternalRefMapping entries from the session
					// factory's second-level cache.
					sf.evict(erm.getClass());
			   }
			   tx.commit();
			   sess.close();
			   lrh.successful("Loaded "+Count+" ANM IDs in parseIDs() ");
			   br.close();
			   br = null;

			} catch (Exception e) {
				if (br != null)  {
					try { br.close(); } catch (IOException e1) { PdbLogger.ignoringError(e1); }
				}
				if (tx != null) tx.rollback();
				HibernateUtils.HandleHibernateException(sess, e);
				lrh.failed(e, "Unable to load ANM IDs");
			}
		}
	}
