/*
 * Builds IEDB external-reference rows that tie structure entities to accessions listed in the IEDB
 * export. When the class loads, a static block fetches the export page and stores the zip name in
 * httpFileName, which getRequiredExternalResourcesList then uses to request the download.
 * preDatabaseLoad registers the mapping type, getIedbIds unzips the download to a local XML file
 * and fills nameMap from the parser's list, and parseIDs joins that set against struct_ref rows,
 * saving one row per match in one transaction. nameMap must be filled before parseIDs runs and is
 * cleared afterwards.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.obnomex.derived.ExternalRefMapping;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.IEDBXmlFileParser;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.middle.PdbProperties;
import org.xml.sax.InputSource;

/**
 * <p>Loads the mapping between pdbIds and IEDB IDs 
 * needed for derived tables.</p>
 */
public class LoadPdbIEDBMap extends AbstractLoader implements PreLoader  {

	
	final static protected String refType = "IEDB_PDB_ID";
	
	final static protected String HttpServer = "www.immuneepitope.org";
	
	final static protected String httpBaseDir = "export/xml/";
	
	/**
	 * The export zip's name, picked from the export page by getIEDBXmlFileName when the class
	 * loads, before any constructor builds the resource list from it.
	 */
	protected static String httpFileName = "";

	static {
		// Does network and file work during class loading; if it fails the exception is only
		// printed and httpFileName stays empty, so the requested path is the base directory alone.
		getIEDBXmlFileName();
	}

	public void loadMissing(List loadResultList) {
		// no-op
	}
	
	/**
	 * Subdirectory under the pdbOsDependent property where both the export page and the unzipped
	 * XML are written.
	 */
	protected static final String RER_PATH = "rer" + File.separator;
	
	/**
	 * Accessions from the parsed export, shared by getIedbIds and parseIDs; null before a load and
	 * reset after one.
	 */
	protected TreeSet nameMap = null;
	
	public LoadPdbIEDBMap() {
	}
	
	public static void main(String args[]) {
		SortedSet ids = new TreeSet();
		ids.add("11BA");
		LoadPdbIEDBMap me = new LoadPdbIEDBMap();
		me.runLoad(ids);
		
	}

	public List getRequiredExternalResourcesList() {
		List answer = new ArrayList();
		
		// The name iedbMap is the key getIedbIds passes to getResource to open this download.
		answer.add(new RequiredHttpExternalResource(this.getClass(), "iedbMap", HttpServer, 
				"anonymous", "anonymous@loader.example", httpBaseDir + httpFileName, httpFileName , 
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
		DataLoaderUtil.checkMappingType("IEDB", "IEDB", 
				"IEDB_PDB_ID", "http://www.immuneepitope.org", 
				"http://www.immuneepitope.org/httpQuery.do?dispatch=runquery&es_accessionId=$ID$",
				"BIOLOGICAL_DETAILS", "");
	
		getIedbIds();  //get files from iedb
		// A failure in getIedbIds before the set is built leaves nameMap null, and parseIDs then
		// fails on it and rolls back.
		parseIDs(); //extract PdbIDs and load into database.
		nameMap = null;
		
	}

	/**
	 * Downloads the IEDB export page and picks the zip file name from it.
	 */
	public static void getIEDBXmlFileName()
	{
		OutputStream out = null;
		URLConnection conn = null;
		InputStream in = null;
		String localFileName = "myHtmlFile";
		String zipFileName = "";
		String address = "http://www.immuneepitope.org/downloadExport.do?dispatch=displayExports";
		int pos =0;
		try {
			
			String ospath = PdbProperties.get("pdbOsDependent");
			// Appending the separator makes the path join work whether or not the property already
			// ends with one.
			if(!ospath.endsWith(File.separator)) {
				ospath += File.separator;
			}
			// The page is saved to disk first and then reread line by line from that file.
			String filePath = ospath + RER_PATH + localFileName;
			new File(filePath).getParentFile().mkdirs();
			URL url = new URL(address);
			out = new BufferedOutputStream(new FileOutputStream(filePath));
			conn = url.openConnection();
			in = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int numRead; 
			long numWritten = 0;
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
				numWritten += numRead;
			}
			out.flush();
			out.close();
			LineNumberReader fr = new LineNumberReader(new FileReader(new File(filePath)));

			String line = "";
			while ((line = fr.readLine()) != null) {
				// Splitting on '>' makes each piece start with text following a tag; a piece
				// starting "IEDB_" is cut at its next '<', so "<a href=x>IEDB_a.zip</a>" gives
				// "IEDB_a.zip", kept only if it ends ".zip".
				String[] s = line.split(">");
				for(int i = 0; i < s.length; i++) {
					if(s[i].startsWith("IEDB_")) {
						pos = s[i].indexOf('<');
						zipFileName = s[i].substring(0, pos);
						if(zipFileName.endsWith(".zip")) {
							LoadPdbIEDBMap.httpFileName = zipFileName;
							// The break leaves only the inner loop, so a later matching line
							// replaces the name; a piece with no '<' makes substring throw, ending
							// the scan in the catch.
							break;
						}
					}
				}
			}
			fr.close();
		}catch (Exception exception) { 
			exception.printStackTrace(); 
		}finally { 
			try { 
				if (in != null) 
				in.close(); 
				if (out != null) 
				out.close(); 
			}catch (IOException ioe) { } 
		}
		
	}

	private void getIedbIds() {
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");		
		String localFileName = "IEDB_current.xml";
		
		try {
			
			String ospath = PdbProperties.get("pdbOsDependent");
			if(!ospath.endsWith(File.separator)) {
				ospath += File.separator;
			}
			String filePath = ospath + RER_PATH + localFileName;
			ZipInputStream zis = new ZipInputStream(this.getResource("iedbMap").getStream()); 
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filePath));
			int total;
			 // all zip entries are written into the one local file
			 while (true)
			 { 
				 // Each entry's bytes are copied until read returns zero or less, then the next
				 // entry follows in the same output.
				 ZipEntry ze = zis.getNextEntry();
				 if (ze == null) break;
				 byte[] buff = new byte[512];
				 total = 0;
				 
				 for (;;)
				 { 
					 int got = zis.read(buff, 0, buff.length);
					 if (got <= 0) break;
					 out.write(buff, 0, got); total += got;
				}				
			}
			// Closing the output before parsing lets the parser read the complete file.
			zis.close();
			out.flush(); 
			out.close();

			// The parser's list becomes a sorted set so parseIDs can test each database accession
			// with contains.
			IEDBXmlFileParser parser = new IEDBXmlFileParser(null);
			parser.parse(new InputSource(new FileInputStream(filePath)));
			
			nameMap = new TreeSet();	
			nameMap.addAll(parser.getUnpIdList());
				
			lrh.successful("Got IEDB Map");
					   
		} catch (Exception e) {
			lrh.failed(e, "Unable to get pdb IEDB ID map");
		}
			
	}
	
    private void parseIDs() {
    	LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
    			
		int Count = 0;		
		Session sess = null;
		Transaction tx = null;		
		ExternalRefMapping erm = null;		
		String structId = null;
		String entityId = null;
		String unpId = null;
				
		sess = HibernateUtils.getSession();
		tx = sess.beginTransaction();
		SessionFactory sf = sess.getSessionFactory();
		CachedRowSet crs = null;
		
		// Selects each distinct structure name, struct_ref id and accession whose reference
		// database is SWS or UNP; null accessions are excluded, so the third column always has a
		// value.
		String sql="select distinct d.datablockname, sr.id_, sr.pdbx_db_accession from datablock d inner join struct_ref sr on d.obj_id = sr.parent_obj_id where (sr.db_name like 'SWS' or sr.db_name like 'UNP') and sr.pdbx_db_accession is not null";
		
		try {	
			crs = QueryLookupValues.querySql(sql);
			while (crs.next()) {
			
				structId = crs.getObject(1).toString();
				entityId = crs.getObject(2).toString();
				unpId = crs.getObject(3).toString();
		        // Only accessions present in the export yield rows; each keeps the accession as
		        // ref id, the structure name as struct id and the struct_ref id as entity id.
		        if(nameMap.contains(unpId)) {
					erm = new ExternalRefMapping();
					erm.setRefType(refType);
					erm.setRefId(unpId);
					erm.setStructId(structId);
					erm.setEntityId(entityId);
					sess.save(erm);
					sf.evict(erm.getClass());				
					Count += 1;
		        	
		        }				
			}

			// All saves share one transaction, so an error on any row rolls back every row saved
			// before it.
			tx.commit();
			sess.close();
			
			lrh.successful("Loaded  "+ Count + " IEDB IDs in parseIDs() ");
				
		} catch (Exception e) {
			
			if (tx != null) {
				tx.rollback();
			}
			
			HibernateUtils.HandleHibernateException(sess, e);
			
			lrh.failed(e, "Unable to load IEDB IDs");
		}

     }
}
