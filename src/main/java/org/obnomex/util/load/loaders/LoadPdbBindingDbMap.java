/*
 * Loads the BindingDB list of structure ids as external reference mappings of type BDB_PDB_ID.
 * Before the main load, preDatabaseLoad registers the mapping type with its links, reads the
 * downloaded file into the shared nameMap set, then saves one ExternalRefMapping per id in a
 * single transaction and clears the set. The file is declared as a required HTTP resource, a load
 * is needed only when new files arrived, and unloading removes all references of this type.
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

public class LoadPdbBindingDbMap extends AbstractLoader implements PreLoader {
	protected final static String refType = "BDB_PDB_ID";
	protected final static String HttpServer = "www.bindingdb.org";
	protected final static String HttpBaseDir = "bind/";
	protected final static String FtpFileName = "BindingDB_PDB.txt";
	
	public void loadMissing(List loadResultList) {

	}
	   
	public static void main(String[] args) {
	    SortedSet ids = new TreeSet();
	    ids.add("11BA");

	    LoadPdbBindingDbMap me = new LoadPdbBindingDbMap();
	    me.runLoad(ids);
	}
	protected TreeSet nameMap = null;
	

	public List getRequiredExternalResourcesList() {
		 List answer = new ArrayList();
		 Integer timeOut = new Integer(80);
		 // The resource name bdbMap is the key getPdbBdbMap later uses to open the downloaded
		 // file.
		 answer.add(new RequiredHttpExternalResource(this.getClass(), "bdbMap", HttpServer, "anonymous", "loader@mail.example", HttpBaseDir + FtpFileName, FtpFileName, timeOut));
		 return answer;
	}

	/* (non-Javadoc)
 	* @see org.obnomex.util.load.PreLoader#preDatabaseUnload(java.util.List)
 	*/
	public void preDatabaseUnload(List loadResultList) {
		loadResultList.add(DataLoaderUtil.clearExternalReferences(this.getClass(), refType, "preLoad"));
	}
	
	public boolean isLoadNeeded() {
		return anyNewFiles();
	}

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.PreLoader#preDatabaseLoad(java.util.List)
	 */
	public void preDatabaseLoad(List loadResultList) {
		this.loadResultList = loadResultList;
		// The search link carries a $ID$ placeholder for the id.
		DataLoaderUtil.checkMappingType("BindingDB", "BindingDB", refType, "http://www.bindingdb.org/bind/index.jsp", "http://www.bindingdb.org/jsp/dbsearch/PrimarySearch_pdbids.jsp?pdbids_submit=Search&pdbids=$ID$", "BIOLOGICAL_DETAILS", "");
		getPdbBdbMap();
		parseIDs();
		// The set is dropped after the save so the ids are not held between loads.
		nameMap = null;
	}
	

	private void getPdbBdbMap(){
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
		BufferedReader br = null;
		String lineOfData = null;
		try
		{
			br = new BufferedReader(new InputStreamReader(getResource("bdbMap").getStream()));
			// A TreeSet drops duplicate lines and keeps the ids sorted.
			nameMap = new TreeSet();
			while((lineOfData = br.readLine()) != null){
				// Lines shorter than 4 characters, such as blank lines, are skipped; a
				// four-character id is kept.
				if(lineOfData.length() < 4){
					continue;
				}
				else{
					nameMap.add(lineOfData);
				}
			}

			lrh.successful("Got BindingDB Map");
			br.close();
			br = null;
		}
		catch(Exception e){
			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			lrh.failed(e, "Unable to get pdb BindingDB ID map");
		}
	}

	private void parseIDs()
	{
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
		int Count = 0;
		Session sess = null;
		Transaction tx = null;
		String structId = null;
		sess = HibernateUtils.getSession();
		tx = sess.beginTransaction();
		SessionFactory sf = sess.getSessionFactory();
		try{
			// If the file could not be opened, nameMap is still null and iterating it throws
			// inside this try, which rolls back.
			Iterator  iter = nameMap.iterator();
			ExternalRefMapping erm = null;
			while(iter.hasNext()){
				structId = iter.next().toString();
				erm = new ExternalRefMapping();
				erm.setRefType(refType);
				erm.setRefId(structId);
				// refId keeps the text as read and structId its upper-cased form; for example
				// "1abc" is stored as refId 1abc and structId 1ABC.
				erm.setStructId(structId.toUpperCase());
				sess.save(erm);
				// Evicts this entity class from the second-level cache after each save.
				sf.evict(erm.getClass());
				Count++;
			}
			tx.commit();
			sess.close();
			lrh.successful("Loaded  " + Count + " pdb IDs for BindingDB in parseIDs() ");
		}
		catch(Exception e){
			if (tx != null) {
				tx.rollback();
			}
			HibernateUtils.HandleHibernateException(sess, e);
			lrh.failed(e, "Unable to load pdb BindingDB IDs");
		}
	
	}
}
