/*
 * Builds METACYC external-reference rows and a tab-separated file of chains and accessions.
 * preDatabaseLoad registers the mapping type, getUnpMetacycMap reads the FTP download into
 * nameMap, mapping each first tab column to a list of second-column values, and parseIDs walks
 * struct_ref accessions from the database. For each row parseIDs writes a file line when the
 * entity has chains and saves one ExternalRefMapping per value listed under the accession, all in
 * one transaction. After the commit the file is stored under PDB_SPMAP through LoadFiles. The map
 * must be filled before parseIDs runs.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.obnomex.derived.ExternalRefMapping;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.download.FileStreamGetter;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;

/**
 * <p>Loads the mapping between pdbIds and Metacyc IDs 
 * needed for derived tables.</p>
 */
public class LoadPdbMetacycMap extends AbstractLoader implements PreLoader  {

	
	final static protected String refType = "METACYC_ID";
	
	final static protected String FtpServer = "ftp.ai.sri.com";
	
	final static protected String FtpBaseDir = "/pub/curator/";
	
	final static protected String FtpFileName = "pdb-biocyc-link-table.dat";
	
	public void loadMissing(List loadResultList) {
		// no-op
	}
			
	/**
	 * Keys are first-column values, each mapped to an ArrayList of second-column values in file
	 * order; parseIDs looks keys up by accession.
	 */
	protected Map nameMap = null;
	
	protected static final String RER_PATH = "rer" + File.separator;
	
	public LoadPdbMetacycMap() {
	}
	
	public static void main(String args[]) {
		SortedSet ids = new TreeSet();
		ids.add("11BA");
		LoadPdbMetacycMap me = new LoadPdbMetacycMap();
		me.runLoad(ids);
		
	}

	public List getRequiredExternalResourcesList() {
		List answer = new ArrayList();
		
		// The name metacycTxt is the key getUnpMetacycMap passes to getResource to open this
		// download.
		answer.add(new RequiredFtpExternalResource(this.getClass(), "metacycTxt", FtpServer, 
				"anonymous", "anonymous@loader.example", FtpBaseDir + FtpFileName, FtpFileName , 
				false));
		return answer;
	}
	
	public void preDatabaseUnload(List loadResultList) {
		loadResultList.add(DataLoaderUtil.clearExternalReferences(
				this.getClass(), refType, "preLoad"));
	}

	public boolean isLoadNeeded() {
		return(this.anyNewFiles());
	}

    /**
     * Synchronized on this loader; nameMap is not reset here, so it stays filled after the load.
     */
    synchronized public void preDatabaseLoad(List loadResultList) {
		this.loadResultList = loadResultList;
		DataLoaderUtil.checkMappingType("METACYC","METACYC",
			    "METACYC_ID","http://metacyc.org/","http://biocyc.org/META/new-image?type=COMPOUND&object=$ID$",
			    "PATHWAYS","");
		
		getUnpMetacycMap();  //get file from metacyc
		parseIDs(); //extract PdbIDs and load into database.
		
		
	}

	private void getUnpMetacycMap() {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");		
		BufferedReader br = null;
		String lineOfData = null;
		
		
		try {
			 br = new BufferedReader(new InputStreamReader(
					 this.getResource("metacycTxt").getStream()));
			
			 nameMap = new HashMap();
			 ArrayList<String> ids;	
			 while ((lineOfData = br.readLine()) != null) {
				   String s[] = lineOfData.split("\t");
				   // Lines with at least two tab fields count; a repeated key appends, so "A\tM1"
				   // then "A\tM2" map A to [M1, M2], and a repeated pair is kept twice.
				   if(s.length > 1) {  
					   if(nameMap.containsKey(s[0])) {
						   ids = (ArrayList)nameMap.get(s[0]);
					   }
					   else {
						   ids = new ArrayList();
					   } 
					   ids.add(s[1]);
					   nameMap.put(s[0],ids);
				   }
			 }
		 
			 lrh.successful("Got UNP-Metacyc ID Map");
			 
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
			// On failure nameMap may be null or partly filled; parseIDs then fails on null or
			// saves only the values read.
			lrh.failed(e, "Unable to get UNP-MetacycID map");
		}
			
	}
	
    private void parseIDs() {
    	LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
    			
		int Count = 0;		
		Session sess = null;
		Transaction tx = null;		
		String structId = null;
		String entityId = null;
		String chains = null;
		String unpId = null;
		ArrayList mIds = null;
		ListIterator li = null;
		String metacycId = null;
				
		sess = HibernateUtils.getSession();
		tx = sess.beginTransaction();
		SessionFactory sf = sess.getSessionFactory();
		CachedRowSet crs = null;
		FileWriter fw = null;
		
		String sql="select distinct d.datablockname, sr.id_, sr.pdbx_db_accession from datablock d inner join struct_ref sr on d.obj_id = sr.parent_obj_id where (sr.db_name like 'SWS' or sr.db_name like 'UNP') and sr.pdbx_db_accession is not null";
		
		try {
			String ospath = PdbProperties.get("pdbOsDependent");
			if(!ospath.endsWith(File.separator)) {
				ospath += File.separator;
			}
			String filePath = ospath + RER_PATH + "PDB_SPMAP.txt";
			fw = new FileWriter(filePath);
			
			// Clears earlier stored copies of the mapping file before the new one is written and
			// loaded.
			int res = QueryLookupValues.executeUpdateNativeSQL("delete from files where struct_id like 'PDB_SPMAP'");
			System.out.println("Deleted " + res + " preexisting mapping file from files table.");
			
			crs = QueryLookupValues.querySql(sql);
			while (crs.next()) {
			
				structId = crs.getObject(1).toString();
				entityId = crs.getObject(2).toString();
				// entityId must parse as an integer; otherwise NumberFormatException ends the loop
				// and the catch rolls back every row.
				chains = PdbIdType.getPdbChainList(structId, Integer.parseInt(entityId));
				unpId = crs.getObject(3).toString();
				
				// Rows whose chain list is null are left out of the file but can still produce
				// mapping rows below.
				if(chains != null) {
					// write ID map file
					fw.write(structId + "\t" + chains + "\t" + unpId + "\n");
				}
				
		        // Each listed value yields its own row with the same struct and entity ids, so an
		        // accession mapped to [M1, M2] saves two rows and adds two to Count.
		        if(nameMap.containsKey(unpId)) {
					mIds = (ArrayList)nameMap.get(unpId);
					li = mIds.listIterator();
					while(li.hasNext()) {
						metacycId = li.next().toString();
						ExternalRefMapping erm = null;
						erm = new ExternalRefMapping();
						erm.setRefType(refType);
						erm.setRefId(metacycId);
						erm.setStructId(structId);
						erm.setEntityId(entityId);
						sess.save(erm);
						sf.evict(erm.getClass());				
						Count += 1;
					}
		        	
		        }				
			}

			tx.commit();
			sess.close();
			// The writer is closed before the file is handed to LoadFiles, so the loaded content
			// is complete.
			fw.flush();
			fw.close();
			
			FileStreamGetter readMapFile = new FileStreamGetter(filePath, "PDB_SPMAP", "TXT");			

			// Stores the written file under the PDB_SPMAP id whose earlier rows were deleted at
			// the start.
			LoadFiles.loadaFile("PDB_SPMAP", readMapFile);
			
			lrh.successful("Loaded  "+ Count + " metacyc IDs in parseIDs() ");
				
		} catch (Exception e) {
			
			if (tx != null) {
				tx.rollback();
			}
			if (fw != null) {
				try {
					fw.close(); 
				}
				catch (IOException ie) {
					PdbLogger.ignoringError(ie);
				} 
			}
			
			HibernateUtils.HandleHibernateException(sess, e);
			
			lrh.failed(e, "Unable to load Metacyc IDs");
		}

     }
}
