/*
 * Bulk-inserts tab-separated, gzipped Pfam dump files (fetched by FTP) into the matching pfam_
 * tables. Two static maps keyed by file name drive the work. pfamFtpFileNames supplies each file's
 * expected column count and the list of FTP resources. pfamInsertStatements supplies each file's
 * insert SQL, and preDatabaseUnload derives the table names to clear from its keys.
 * preDatabaseLoad stores the result list and streams every file through a prepared statement,
 * committing in batches of 500 rows. replicateFromMaster instead copies the same five tables from
 * a master database.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.apache.oro.text.perl.Perl5Util;
import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.logging.PdbLogger;

/**
 * Loads the gzipped Pfam flat files fetched by FTP into the pfam_ tables.
 */

public class LoadPfam extends AbstractLoader implements PreLoader {

	/**
	 * Does nothing for this loader.
	 */
	public void loadMissing(List loadResultList) {

	}

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.Loader#getRequiredExternalResourcesList()
	 */
	public List getRequiredExternalResourcesList() {
		
		List answer = new ArrayList();
		// Creates one FTP resource per file, in TreeMap key order. The remote path is the base
		// directory plus the file name, and the column count is passed as a string.
		Iterator iter = pfamFtpFileNames.keySet().iterator();
		String fileName = "";
		while (iter.hasNext()){
			fileName = iter.next().toString();
			answer.add(new RequiredFtpExternalResource(this.getClass(), fileName, pfamFtpServer,
					"anonymous", "loader@pdb.example",  
					 pfamFtpBaseDir + fileName, pfamFtpFileNames.get(fileName).toString(),true));
		}
		
		return answer;
	}
	

 /**
  * Adds one result per replicated table; the return value is true only if DataLoaderUtil.hasErrors
  * finds no errors in the accumulated list.
  */
 public boolean replicateFromMaster(List loadResultList) {
		
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "pfam_clan_membership",loadResultList));
        loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "pfam_clans",loadResultList));
        loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "pfam_pdb",loadResultList));
        loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "pfam_pdbmap",loadResultList));
        loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "pfam_pfama",loadResultList));

        return !DataLoaderUtil.hasErrors(loadResultList);
	}

    // When true, the tables are loaded regardless of file changes.
    	private boolean forceRun = false;
    
		/**
		 * Server and directory used to build every required FTP resource.
		 */
		private final static String pfamFtpServer = "ftp.sanger.ac.uk";
		private final static String pfamFtpBaseDir = "/pub/databases/Pfam/database_files/";

    public static void main(String[] args) {
      System.out.println("inside main");
      SortedSet ids = new TreeSet();
      ids.add("11BA");
      LoadPfam me = new LoadPfam();
      // Setting forceRun makes isLoadNeeded return true whatever the state of the files.
      me.forceRun = true;
      try{
      	me.runLoad(ids);
      }catch(Exception e ){
      	System.out.println("error: " + e.toString());
      	
      }
    }   
    // Key is ftp filename, value is the number of columns expected in the file. 
    private static TreeMap pfamFtpFileNames = new TreeMap();
    
    // Key is ftp filename, value is the sql to prepare the table name and the column values.
    
    private static TreeMap pfamInsertStatements = new TreeMap();

    static {
        	System.out.println("inside static block");
            // pfam needs to download specific files instead of whole db
            pfamFtpFileNames.put("clan_membership.txt.gz", new Integer("2"));
            // These counts are used to pad rows that come out shorter than expected.
            pfamFtpFileNames.put("clans.txt.gz", new Integer("6"));
            pfamFtpFileNames.put("pdb.txt.gz", new Integer("4"));
            pfamFtpFileNames.put("pdbmap.txt.gz", new Integer("11"));
            pfamFtpFileNames.put("pfamA.txt.gz", new Integer("10"));
        			
           	// Inserts that contain a _REF_ID column take an extra first placeholder for a row
           	// number, so clan_membership's 2 file columns need 3 placeholders.
           	pfamInsertStatements.put("clan_membership.txt.gz",  //uses PFAM_CLAN_MEMBERSHIP_REF_ID
           	                 "INSERT INTO pfam_clan_membership(PFAM_CLAN_MEMBERSHIP_REF_ID, AUTO_CLAN,AUTO_PFAMA) " +
               				 "VALUES (?,?,?)");
           		
       		pfamInsertStatements.put("clans.txt.gz", //uses no ids
       						 "INSERT INTO pfam_clans(AUTO_CLAN, CLAN_ACC, CLAN_ID, CLAN_DESCRIPTION, CLAN_AUTHOR, CLAN_COMMENT) " +   
       		                 "VALUES (?,?,?,?,?,?)");          
       		
       		pfamInsertStatements.put("pdb.txt.gz", // uses no ids
       						 "INSERT INTO pfam_pdb(AUTO_PDB,PDB_ID,HEADER,TITLE) VALUES (?,?,?,?)");
       		                 
       		pfamInsertStatements.put("pdbmap.txt.gz", //uses PFAM_PDB_MAP_REF_ID
       						 "INSERT INTO pfam_pdbmap(PFAM_PDB_MAP_REF_ID,AUTO_PDB,CHAIN,PDB_START_RES,PDB_END_RES,AUTO_PFAM, " +
       		                 	"PFAM_REGION,AUTO_PFAMSEQ,PFAM_START_RES,PFAM_END_RES,COMPLEX,HEXCOLOR) " +
       		                 	"VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
       		// 10 file columns plus the id column give 11 placeholders.
       		pfamInsertStatements.put("pfamA.txt.gz",//uses PFAM_PFAMA_REF_ID, 10 columns plus id column
       						  	"INSERT INTO pfam_pfama(PFAM_PFAMA_REF_ID, AUTO_PFAMA,PFAMA_ACC,PFAMA_ID,DESCRIPTION,MODEL_LENGTH, " + 
       						  	      "AUTHOR,SEED_SOURCE,ALIGNMENT_METHOD,TYPE,COMMENT) " +
       						  		"VALUES (?,?,?,?,?,?,?,?,?,?,?)");

    }

     /*(non-Javadoc)
 	 * @see org.obnomex.util.load.Loader#isLoadNeeded()
 	 */
 	public boolean isLoadNeeded() {
      // When forceRun is true, anyNewFiles is not called at all.
      if (forceRun  || anyNewFiles())
      	return true;
     
      return false; 
       
     }

  
	public void preDatabaseLoad(List loadResultList) {
		this.loadResultList=loadResultList;
		loadPfamTables();

	}
	 /** Load data from pfam flat files from the web into the pfam tables.*/
	 protected void loadPfamTables(){
				  
	  LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
	  
	  String line = "";
	  long rowCount = 0;
      PreparedStatement aPrepStatement= null;
      BufferedReader lnr = null;
      String[] splits = (String[])null;
      String insertSql = "";
      String tableName="";
      int incr = 1;
      int fields=0;
      Perl5Util util = new Perl5Util();
      boolean hasRefId=false;
      boolean skipCols=false;
      Session sess=null;
      Iterator iter = pfamFtpFileNames.keySet().iterator();
    
      try{
	   // Uses the session's JDBC connection directly and commits explicitly, instead of going
	   // through Hibernate mapping.
	   sess = HibernateUtils.getTestSession(); 
	   while (iter.hasNext()){
		
		// Despite its name, this holds the map key, which is a file name such as "pdb.txt.gz".
		tableName = iter.next().toString(); //using table name as key for file name
		fields = ((Integer)pfamFtpFileNames.get(tableName)).intValue();
		// Reads the resource registered under this file name and decompresses it while reading.
		lnr = new BufferedReader(new InputStreamReader(new GZIPInputStream(getResource(tableName).getStream())));
      
		rowCount = 0;
		// The row counter and column offset restart for each file.
		incr=1;
		if(pfamInsertStatements.containsKey(tableName)){ 
			insertSql = pfamInsertStatements.get(tableName).toString(); 						
			aPrepStatement = sess.connection().prepareStatement(insertSql);
			System.out.println("loading table: " + tableName);
			// A regex match on the SQL text. When it matches, file column i goes to JDBC parameter
			// i+2, for example column 0 to parameter 2, because parameter 1 holds the id.
			if(util.match("/_REF_ID/", insertSql)){
				hasRefId=true;
				incr=2; //shift value indexing
			}
			
     		
    		while ((line =  lnr.readLine()) != null){
    			// String.split drops trailing empty fields, so a row can yield fewer values than
    			// fields; the padding below fills the gap.
    			splits = line.split("\\t");
    			rowCount++;
    			
    			if(hasRefId)
    				aPrepStatement.setObject(1,new Long(rowCount)); //primary key first value in insert statement
    								
    			for(int i = 0; i < splits.length; i++){
    				
    				skipCols=false;
    				try{ //for column switcharoo
    					// For pfamA only, column 9 is replaced by column 25 (9 + 16). An exception
    					// for a single column, such as a row that is too short, is caught and the
    					// loop goes on to the next column.
    					if ( tableName.equalsIgnoreCase("pfamA.txt.gz") &&  i == 9)
    							
    						skipCols = true;
    		
    						// The dump's \N marker is stored as a single space.
    						if (splits[i] != null && splits[i].equalsIgnoreCase("\\N")) 
    							aPrepStatement.setObject(i+incr," ");
    						else if (skipCols)
    							aPrepStatement.setObject(i+incr,splits[i + 16]); //take column i + 16 in place of column 9
                			else
                				aPrepStatement.setObject(i+incr,splits[i]);
                			
               			} catch (Exception e ){
    				}
    			
    			}//splits forcondition: loop each value in a specific split

    			// Missing trailing columns are set to the string "null". For example, a pdb row
    			// with 3 values has parameter 4 set to "null".
    			if (splits.length < fields){
    				for(int j = splits.length; j < fields; j++)
    					aPrepStatement.setObject(j + incr,"null");
                              
    				
    			}//fi splits

    			aPrepStatement.addBatch();    		
    			// Every 500 rows the batch is executed, committed and cleared, so a batch never
    			// holds more than 500 rows.
    			if(rowCount % 500 == 0) {
    				aPrepStatement.executeBatch();
    				sess.connection().commit();
    				System.out.println("Loaded: " + rowCount + " rows into " + tableName);
    				aPrepStatement.clearBatch();
    			}	
    			
    	}//while

    		// Sends and commits the rows left over after the last full batch of 500.
    		aPrepStatement.executeBatch();
    		sess.connection().commit();
     		aPrepStatement.clearBatch();
     		aPrepStatement.close();
     		aPrepStatement=null;
    		lnr.close();
    		lnr=null;
    
    		// Adds one success entry per file loaded.
    		lrh.successful("Loaded file into table " + tableName);
    	}//if 
	   }// while
	   // The session is closed here only when every file loads; on failure,
	   // HandleHibernateException is given the session instead.
	   sess.close();
      }catch (Exception e) {
    	  
    	  
    	  // The first failure stops the remaining files; the message names the file that was being
    	  // processed.
    	  lrh.failed(e, "Unable to load file from web into " + tableName);
    	  
			if (aPrepStatement != null) {
				try {
					aPrepStatement.close();} 
				catch (SQLException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			if (lnr != null) {
				try {
					lnr.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
		    HibernateUtils.HandleHibernateException(sess,e);
		}
            
	} // Method

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.Loader#preDatabaseUnload(java.util.List)
	 */
	public void preDatabaseUnload(List loadResultList) {
       String tableName = "";
       Iterator iter = pfamInsertStatements.keySet().iterator();
       while (iter.hasNext()){
    	   tableName = iter.next().toString();
    	   // Turns a key into its table name, for example "pfamA.txt.gz" becomes "pfam_pfamA",
    	   // which is lowercased to "pfam_pfama" below.
    	   tableName = "pfam_" + tableName.substring(0, tableName.length() - (".txt.gz".length()));
          System.out.println("Cleaning Table: " + tableName);
          // Adds one clear-table result per table.
          loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), tableName.toLowerCase(), "preLoad"));
                     
       }
	
	}// end Method
 
}
