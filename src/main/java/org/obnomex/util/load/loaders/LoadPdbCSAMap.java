/*
 * Builds the CSA external-reference rows before the main database load. preDatabaseLoad registers
 * the mapping type, then getPdbCsaMap reads the gzipped download declared in
 * getRequiredExternalResourcesList into the nameMap set, and parseIDs saves one ExternalRefMapping
 * per set member in one transaction. The set is the state shared by those two steps, so they must
 * run in that order, and it is dropped afterwards. preDatabaseUnload removes the rows of this ref
 * type, and isLoadNeeded only asks whether any downloaded file is new.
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
import java.util.zip.GZIPInputStream;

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

/**
 * <p>Loads the mapping between pdbIds and CSA IDs 
 * needed for derived tables.</p>
 */
public class LoadPdbCSAMap extends AbstractLoader implements PreLoader  {

	
	/**
	 * Tag written on every saved row; preDatabaseUnload clears rows by this same value.
	 */
	final static protected String refType = "CSA_PDB_ID";
	
	final static protected String HttpServer = "www.ebi.ac.uk";
	
	final static protected String HttpBaseDir = "thornton-srv/databases/CSA/archive/";
	
	final static protected String FtpFileName = "CSA_2_1_10.dat.gz";
	
	public void loadMissing(List loadResultList) {
		// no-op
	}
	
	/**
	 * Sorted, duplicate-free identifiers filled by getPdbCsaMap and read by parseIDs; null before
	 * a load and reset to null after one.
	 */
	protected TreeSet nameMap = null;
	
	public LoadPdbCSAMap() {
	}
	
	public static void main(String args[]) {
		SortedSet ids = new TreeSet();
		ids.add("11BA");
		LoadPdbCSAMap me = new LoadPdbCSAMap();
		me.runLoad(ids);
		
	}

	public List getRequiredExternalResourcesList() {
		List answer = new ArrayList();
		
		// The name csaMap is the key getPdbCsaMap passes to getResource to open this download.
		answer.add(new RequiredHttpExternalResource(this.getClass(), "csaMap", HttpServer, 
				"anonymous", "anonymous@loader.example", HttpBaseDir + FtpFileName, FtpFileName , 
				new Integer(80)));
		return answer;
	}
	
	public void preDatabaseUnload(List loadResultList) {
		loadResultList.add(DataLoaderUtil.clearExternalReferences(
				this.getClass(), refType, "preLoad"));
	}

	public boolean isLoadNeeded() {
		return(this.anyNewFiles());
	}

    public void preDatabaseLoad(List loadResultList) {
		this.loadResultList = loadResultList;
		DataLoaderUtil.checkMappingType("CSA", "CSA", 
				"CSA_PDB_ID", "http://www.ebi.ac.uk/thornton-srv/databases/CSA/", 
				"http://www.ebi.ac.uk/thornton-srv/databases/cgi-bin/CSA/CSA_Site_Wrapper.pl?pdb=$ID$",
				"BIOLOGICAL_DETAILS", "");
	
		getPdbCsaMap();  //get file from ebi
		parseIDs(); //extract PdbIDs and load into database.
		// Releases the set once the rows are saved; failures in either step are only recorded in
		// the result list, never thrown.
		nameMap = null;
		
	}

    private void getPdbCsaMap() {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");		
		
		BufferedReader br = null;
		String lineOfData = null;
		
		try {
			 br = new BufferedReader(new InputStreamReader(
					 new GZIPInputStream( 
							 this.getResource("csaMap").getStream())));
		 
			 nameMap = new TreeSet();
		 
			 while ((lineOfData = br.readLine()) != null) {
				   String s[] = lineOfData.split(",");
				   // Keeps lines with at least two comma fields whose first field is four
				   // characters after trimming, but stores the untrimmed field; a line with no
				   // comma is skipped.
				   if(s.length > 1 && s[0].trim().length() == 4) {   
					nameMap.add(s[0]); 
				   }
			 }
		 
			 lrh.successful("Got CSA Map");
			 
			 br.close();
			 br = null;
		   
		} catch (Exception e) {
			if (br != null) {
				try {
					br.close();
				}
				catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
				
			}
			// A failure part way through leaves nameMap partly filled, and parseIDs then saves
			// only what was read; a failure before it was created leaves it null.
			lrh.failed(e, "Unable to get pdb CSA ID map");
		}
			
	}
	
    private void parseIDs() {
    	LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
    			
		int Count = 0;		
		Session sess = null;
		Transaction tx = null;		
		ExternalRefMapping erm = null;		
		String structId = null;
				
		sess = HibernateUtils.getSession();
		tx = sess.beginTransaction();
		SessionFactory sf = sess.getSessionFactory();

		// A null nameMap throws on the iterator call inside this try, so it is reported as a
		// failed load and the transaction is rolled back.
		try {			
	        // these come out sorted by id...
	        Iterator iter = nameMap.iterator();
	        	        
			// The stored ref id keeps its case while the struct id is upper-cased, so the entry
			// "1abc" gives ref id "1abc" and struct id "1ABC".
			while (iter.hasNext()) {
		
				structId = iter.next().toString();
				erm = new ExternalRefMapping();
				erm.setRefType(refType);
				erm.setRefId(structId);
				erm.setStructId(structId.toUpperCase());
				sess.save(erm);
				sf.evict(erm.getClass());				
				Count += 1;
			
			}
			
			// One commit covers every row, so an error on any save rolls back all rows saved
			// before it.
			tx.commit();
			sess.close();
			
			lrh.successful("Loaded  "+ Count + " pdb IDs for CSA in parseIDs() ");
				
		} catch (Exception e) {
			
			if (tx != null) {
				tx.rollback();
			}
			
			HibernateUtils.HandleHibernateException(sess, e);
			
			lrh.failed(e, "Unable to load pdb CSA IDs");
		}

     }
}
