package org.obnomex.util.load.notused;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.commons.net.ftp.FTPFile;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.RequiredExternalResource;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.load.loaders.LoadStructGeneRef;
import org.obnomex.util.load.loaders.LoadStructGenome;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.FTPUtils;
import org.obnomex.util.middle.FtpUtils2;
import org.obnomex.util.middle.PdbProperties;

/**
 * A PreLoader whose set of external resources is not fixed: it is worked out from a remote
 * directory listing at download time, then read back by the table loaders through getResource and
 * the shared localFileNames set.
 */
public class LoadSnpMappings extends AbstractLoader implements PreLoader {

    /**
     * Remote locations: per-organism files sit in subdirectories of snpFtpBaseDir, the function
     * code file sits in the shared directory, and the structure-to-gi file named mmdbFtpFileName
     * sits under mmdbFtpBaseDir.
     */
    private static final String snpFtpServer	= "ftp.ncbi.nih.gov";
    private static final String snpFtpBaseDir = "/snp/organisms/";
    private static final String snpFtpSharedDir = "/snp/database/shared_data/";
    private static final String mmdbFtpBaseDir = "/mmdb/pdbeast/";
    private static final String mmdbFtpFileName = "table";
    private static final String snpFtpFileName1 = "SnpFunctionCode.bcp.gz";
    
	public void loadMissing(List loadResultList) {
	}

	/**
	 * Copies each of the five tables from the master and appends each result to the list. The
	 * return value checks the whole list, so errors already in it before this call also make it
	 * false.
	 */
	public boolean replicateFromMaster(List loadResultList) {
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this
				.getClass(), "v_snp", loadResultList));
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this
				.getClass(), "snp3d", loadResultList));
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this
				.getClass(), "snp_to_omim", loadResultList));
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this
				.getClass(), "snp_function_code", loadResultList));
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this
				.getClass(), "pdb_ncbi_gi", loadResultList));
		return !DataLoaderUtil.hasErrors(loadResultList);
	}

	/**
	 * Loader classes that this loader declares must run before it.
	 */
	public List getRequiredPredecessors() {
		List answer = new ArrayList();
		answer.add(LoadStructGeneRef.class);
		answer.add(LoadStructGenome.class);
		return answer;
	}

    /**
     * Runs this loader on its own through the inherited runLoad, with a one-element id set.
     */
    public static void main(String[] args) {
    	SortedSet ids = new TreeSet();
    	ids.add("11BA");
		LoadSnpMappings me = new LoadSnpMappings();
        me.runLoad(ids);

    }

    /**
     * Subdirectory under the pdbOsDependent path where the list of required remote files is
     * written. The directory must already exist, because FileWriter does not create parent
     * directories.
     */
    private static final String RER_PATH =
        "rer" + File.separator;
    
    /**
     * Static, so it is shared by every instance and keeps its entries for the life of the process.
     * It holds "<organismDir>_<fileName>" keys added during download, and the TreeSet keeps them
     * sorted and drops duplicates. If no download ran in this process it is empty, and loadSnp3d
     * and loadSnpToOmim then load nothing without reporting an error.
     */
    private static TreeSet localFileNames = new TreeSet();
    private static final String snpFtpFileName2 = "OmimVarLocusIdSNP.bcp.gz";
    private static final String snpFtpFileName3 = "SNP3D.bcp.gz";
    private static final String snpFtpFileName4 = "SnpPidAcc.bcp.gz";
    
    /**
     * Lists the organism base directory and, for each subdirectory, checks for three files under
     * database/organism_data/. Each check is a separate FTP request, so there are three per
     * directory, and plain files in the base directory are skipped. A directory "x" that holds
     * SNP3D.bcp.gz adds "x/database/organism_data/SNP3D.bcp.gz", a path relative to snpFtpBaseDir.
     */
    private static List getSnpFilesList() {
        List answer = new ArrayList();
        String fn = null;
        String fn2 = null;
        FTPFile snpFtpFiles[] = FTPUtils.getFileListing(snpFtpServer, snpFtpBaseDir, "anonymous","ftpuser@mail.example");
        for (int i=0; i<snpFtpFiles.length; i++) {
            if (snpFtpFiles[i].isDirectory()) {
                fn = snpFtpFiles[i].getName();
                fn2 = fn + "/database/organism_data/" + snpFtpFileName2;
                fn2 = fn + "/database/organism_data/" + snpFtpFileName3;
                if (FtpUtils2.exists(snpFtpServer, "anonymous",21, "ftpuser@mail.example",snpFtpBaseDir+fn+"/database/organism_data/", snpFtpFileName2)) {
                    answer.add(fn+"/database/organism_data/"+snpFtpFileName2);
                }
                if (FtpUtils2.exists(snpFtpServer, "anonymous",21, "ftpuser@mail.example",snpFtpBaseDir+fn+"/database/organism_data/", snpFtpFileName3)) {
                    answer.add(fn+"/database/organism_data/"+snpFtpFileName3);
                }
                if (FtpUtils2.exists(snpFtpServer, "anonymous",21, "ftpuser@mail.example",snpFtpBaseDir+fn+"/database/organism_data/", snpFtpFileName4)) {
                    answer.add(fn+"/database/organism_data/"+snpFtpFileName4);
                }
            }
        }
        return answer;
    }

    /**
     * Works in two phases. First it writes the discovered relative paths to a list file, reads
     * them back and registers one resource per path plus two fixed ones. Then it fetches every
     * resource, trying replication before download. An IOException in the first phase returns
     * false before anything is fetched.
     */
    public boolean downloadRequiredExternalResources() {
        String fileName = null;
        List answer = new ArrayList();
        String fn1 = null;
        String dirName = null;
    	  // The separator is appended so that ospath + RER_PATH forms a nested path rather than a
    	  // joined name.
    	  String ospath = PdbProperties.get("pdbOsDependent");
          if (!ospath.endsWith(File.separator)) {
              ospath += File.separator;
          }
          String filePath = ospath + RER_PATH;
        try {

            if(!ospath.endsWith(File.separator))
            {
            	ospath += File.separator;
            }
            System.out.println(" filePath "+filePath);
        	FileWriter fw = new FileWriter(filePath+"LoadSnpMappings_RequiredFiles.txt");
        	fileName = null;
        	ArrayList fileNames = new ArrayList(getSnpFilesList());
        	for(Iterator i=fileNames.iterator();i.hasNext();)
        	{
        		fileName = i.next().toString();
        		System.out.println(fileName);
        		fw.write(fileName+"\n");
        	}
        	fw.flush();
        	fw.close();
        	// Each line read back is one relative path produced by getSnpFilesList.
        	LineNumberReader fr = new LineNumberReader(new FileReader(filePath+"LoadSnpMappings_RequiredFiles.txt"));
            int pos = 0;
            while((fn1= fr.readLine()) != null)
            {
            	// Splits a path into its first and last components. For
            	// "x/database/organism_data/SNP3D.bcp.gz", dirName is "x", fileName is
            	// "SNP3D.bcp.gz", and the key is "x_SNP3D.bcp.gz". A line with no '/' would make
            	// substring(0, -1) throw, so each line must contain one.
            	pos = fn1.indexOf('/');
            	dirName = fn1.substring(0,pos);
            	pos = fn1.lastIndexOf('/');
            	fileName = fn1.substring(pos+1);
              	// The key is both the resource name and the entry in localFileNames, so the
              	// loaders can later look it up through getResource. The remote path is the base
              	// directory plus the full relative line.
              	myResourcesMap.put(dirName +"_"+fileName, new RequiredFtpExternalResource(this.getClass(), dirName +"_"+fileName, snpFtpServer, "anonymous","ftpuser@mail.example",snpFtpBaseDir + fn1, fileName, true));
            	localFileNames.add(dirName +"_"+fileName);
            }
        	// The two fixed resources use the names passed to getResource in loadSnpFunction
        	// ("SnpFunctionCode.bcp.gz") and loadStructToGi ("table").
        	myResourcesMap.put(snpFtpFileName1, new RequiredFtpExternalResource(this.getClass(), snpFtpFileName1, snpFtpServer, "anonymous","ftpuser@mail.example",snpFtpSharedDir+snpFtpFileName1, snpFtpFileName1, true));
        	myResourcesMap.put(mmdbFtpFileName, new RequiredFtpExternalResource(this.getClass(), mmdbFtpFileName, snpFtpServer, "anonymous","ftpuser@mail.example",mmdbFtpBaseDir+mmdbFtpFileName, mmdbFtpFileName, false));
        	// the resources are known only now: getResource() and the download loop below use them
        	myResources = new ArrayList(myResourcesMap.values());

    	
        } catch (IOException ie) {
              ie.printStackTrace();
              return false;
      	}


	        // downloadedOk is combined with &&, so after one download fails, downloadResource is
	        // no longer called for later resources that could not be replicated.
	        downloadedOk = true;
	        for (Iterator it = myResources.iterator(); it.hasNext(); ) {
	        	RequiredExternalResource rer = (RequiredExternalResource) it.next();
	        	// The current listener is assigned under the instance lock, so a reader that also
	        	// synchronizes on this object sees the listener of the resource being fetched. It
	        	// is reset to null once the loop ends.
	        	synchronized(this) {
	        		curProgressListener = rer.getMyProgressListener();
	        	}
	        	// Replication is tried first, and a download happens only when replication returns
	        	// false.
	        	boolean replicatedIt = rer.replicateResource();
	        	if (! replicatedIt) {
	        		downloadedOk = downloadedOk && rer.downloadResource();
	        	}
	        }
	        synchronized (this) {
	        	curProgressListener = null;
	        }
	        return downloadedOk;
        
    }

    /**
     * The resources used by this loader are registered inside downloadRequiredExternalResources,
     * not through this list.
     */
    public List getRequiredExternalResourcesList() {
        return new ArrayList();
    }


	public boolean isLoadNeeded() {
		return anyNewFiles();
	}

	/**
	 * Order matters: loadSnpView selects from pdb_ncbi_gi, snp3d and snp_to_omim, so it runs after
	 * they are filled. Each loader catches its own exceptions, so a RuntimeException from setUp is
	 * the main way this method ends early, and tearDown still runs.
	 */
	public void preDatabaseLoad(List loadResultList) {
	    this.loadResultList = loadResultList;
	    try {
	        setUp();
	           System.out.println("loading pdb_ncbi_gi table .....");
	            loadStructToGi(loadResultList);
	           System.out.println("loading snp_to_omim table .....");
	            loadSnpToOmim(loadResultList);
	           System.out.println("loading snp3d table .....");        
	            loadSnp3d(loadResultList);
	           System.out.println("loading snp_function_code table .....");
	            loadSnpFunction(loadResultList);
	           System.out.println("loading v_snp table .....");
	            loadSnpView(loadResultList);
	    } finally {
	        tearDown();
	    }


	}
	

	
    /**
     * Reads the uncompressed "table" resource and skips lines that begin with '#' or '<'.
     * Whitespace tokens are used by position: token 1 is ignored, token 2 is struct_id, and token
     * 3 is the chain id when it is one character long. Otherwise token 3 is taken as the gi, the
     * chain becomes "_", and the rest of the line is ignored. "a 1ABC B 42" gives (1ABC, B, 42);
     * "a 1ABC 42" gives (1ABC, _, 42).
     */
    protected void loadStructToGi(List loadResultList) {
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(),
                loadResultList, "SNP load");
        // load pdb_ncbi_gi table
        PreparedStatement ps = null;
        LineNumberReader lnr = null;
        try {
        	
            lnr = new LineNumberReader(new InputStreamReader(getResource("table").getStream()));
            String line;
            int rowCount = 0;
            String insertSql = "INSERT into pdb_ncbi_gi (gi_ref_id, struct_id, chain_id, ncbi_gi) values (?,?,?,?)";
            ps = connection.prepareStatement(insertSql);
            int count = 0;
            String tk = "";
            boolean hasChain = true;
            while((line = lnr.readLine()) != null)
            {
            	if(!line.startsWith("#") && !line.startsWith("<"))
            	{
	            	StringTokenizer st = new StringTokenizer(line);
	            	count = 0;
	            	hasChain = true;
	            	rowCount++;
		            // gi_ref_id is the running count of accepted lines, starting at 1, so comment
		            // and markup lines use no ids.
		            ps.setInt(1,rowCount);
	            	while(st.hasMoreTokens())
	            	{
	            		tk = st.nextToken();
	            		count++;
	            		switch(count)
	            		{
		            		case 2: ps.setString(2,(tk));
		            				break;
		            		case 3:  if(tk.length() == 1){ //checking for chain id, if not assign '_' and take the token as the gi
		            					ps.setString(3,tk);	
		            					break;
		            				 }
		            				 else{
		    		        			hasChain = false;
					            		ps.setString(3,"_");
		    		        			ps.setString(4,tk);
		    		        			break;
		    		        		 }
		            		case 4:  ps.setString(4,tk);
		            			 	break;
		            		default:
		            				break;
	            		}
	            		// Once the gi came from token 3, the remaining tokens are not read, so a
	            		// later token cannot overwrite ncbi_gi.
	            		if(!hasChain)
	            			break;
	            	}
	            	ps.addBatch();
		            // Flushes and commits every 500 rows to bound the batch size. With 1234 rows,
		            // flushes happen at 500 and 1000, and the final flush after the loop sends the
		            // last 234.
		            if(rowCount % 500 == 0)
		            {
		    			ps.executeBatch();
			    		connection.commit();
			    		System.out.println("Loaded: " + rowCount + " rows into pdb_ncbi_gi");
			    		ps.clearBatch();
		            }
            	}

	    	}
            ps.executeBatch();
    		connection.commit();
    		ps.clearBatch();
            ps.close();
            ps = null;
            lnr.close();
            lnr = null;
        } catch (Exception e) {
            
            // On failure, the statement and reader are closed if still open, and batches committed
            // earlier stay in the table. lrh.failed records the error and the caller moves on to
            // the next table.
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e1) {
                    PdbLogger.ignoringError(e1);
                }
            }
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (Exception e1) {
                    PdbLogger.ignoringError(e1);
                }
            }            
        	lrh.failed(e, "Unable to Load pdb_ncbi_gi data");
        }
    }
    
    /**
     * Reads the gzipped, tab-separated shared file. Fields map as 0 code, 1 abbrev, 2 descrip, 4
     * top_level_class, 5 is_coding, and field 3 is not stored. String.split drops trailing empty
     * fields, so each line must still split into at least six fields, or the row throws and the
     * load is recorded as failed.
     */
    protected void loadSnpFunction(List loadResultList) {
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(),
                loadResultList, "SNP load");
        LineNumberReader lnr = null;// load snp_function_code table
        PreparedStatement ps = null;
        try {	
            lnr = new LineNumberReader(new InputStreamReader(
            		new java.util.zip.GZIPInputStream(getResource("SnpFunctionCode.bcp.gz").getStream())));
            String insertSql2 = "INSERT into snp_function_code (snp_function_ref_id, code, abbrev, descrip, top_level_class, is_coding) values (?,?,?,?,?,?)";
            String line;
            int rowCount = 0;
            ps = connection.prepareStatement(insertSql2);
            while((line = lnr.readLine()) != null)
            {
            	String[] s = line.split("\t");
	            	rowCount++;
		            // snp_function_ref_id is the line number within the file, starting at 1.
		            ps.setInt(1,rowCount);
		            // An empty code or is_coding field is set to NULL for this row, since a
		            // parameter already set would otherwise keep its value from the row before.
		            if(!s[0].equals(""))
		            	ps.setInt(2,Integer.parseInt(s[0]));
		            else
		            	ps.setNull(2, Types.INTEGER);
		            ps.setString(3,s[1]);
		            ps.setString(4,s[2]);
		            ps.setString(5,s[4]);
		            if(!s[5].equals(""))
		            	ps.setInt(6,Integer.parseInt(s[5]));
		            else
		            	ps.setNull(6, Types.INTEGER);
	            	ps.addBatch();
		            if(rowCount % 500 == 0)
		            {
		    			ps.executeBatch();
			    		connection.commit();
			    		System.out.println("Loaded: " + rowCount + " rows into snp_function_code");
			    		ps.clearBatch();
		            }
	    	}
            ps.executeBatch();
            connection.commit();
    		System.out.println("Loaded: " + rowCount + " rows into snp_function_code");
    		ps.clearBatch();
            ps.close();
            ps = null;
            lnr.close();
            lnr = null;
        } catch (Exception e) {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e1) {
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
        	lrh.failed(e, "Unable to Load snp_function_code data");
        }

    }
    
    /**
     * Loads every localFileNames entry ending in SNP3D.bcp.gz, one per organism directory, in the
     * set's sorted order. rowCount is not reset between files, so snp3d_ref_id stays unique across
     * all organisms. An exception inside one file leaves earlier files committed and skips the
     * remaining ones.
     */
    protected void loadSnp3d(List loadResultList) {
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(),
                loadResultList, "SNP load");
        LineNumberReader lnr = null; // load snp3d table
        PreparedStatement ps = null;        
        String insertSql3 = "INSERT into snp3d (snp3d_ref_id, snp_id, protein_acc, protein_gi, structure_gi, struct_aa_pos, master_residue, contig_residue, struct_residue, snp_type, flg_identical) values (?,?,?,?,?,?,?,?,?,?,?)";
        int rowCount = 0;
        try {
                Iterator li = localFileNames.iterator();
            	while (li.hasNext()) {
            		String fileName = li.next().toString();
            		if(fileName.endsWith("SNP3D.bcp.gz"))
            		{
                    	System.out.println("Loading: " + fileName);
                    	lnr = new LineNumberReader(new InputStreamReader(
                    		new java.util.zip.GZIPInputStream(getResource(fileName).getStream())));
	                    ps = connection.prepareStatement(insertSql3);
	                    String line;
	                    while((line = lnr.readLine()) != null)
	                    {
	                    	String[] s = line.split("\t");
	                    	rowCount++;
	                    	ps.setInt(1, rowCount);
	                    	ps.setString(2,s[0]);//snp_id                    	
	                    	ps.setString(3,s[1]);//protein_acc                 	
	                    	ps.setString(4, s[2]);//protein_gi                    	
	                    	ps.setString(5, s[3]);//structure_gi 
	                    	// struct_aa_pos comes from field 8 and must be numeric, or parseInt
	                    	// throws and ends the whole load. Field 4 is not stored.
	                    	ps.setInt(6, Integer.parseInt(s[8]));//struct_aa_pos
	                    	ps.setString(7,s[5]);//master_residue                   	
	                    	ps.setString(8, s[6]);//contig_residue                   	
	                    	ps.setString(9, s[7]);//struct_residue
	                    	// Field 9 is a numeric type code: 1 becomes "coding-synonymous", 2
	                    	// becomes "coding-nonsynonymous", and any other number becomes "n/a".
	                    	// A non-numeric value throws NumberFormatException instead.
	                    	if((s[9] !=null) && (Integer.parseInt(s[9]) == 1))
	                    				ps.setString(10, "coding-synonymous");//snp_type
	                    	else if((s[9] !=null) && (Integer.parseInt(s[9]) == 2))
	                    				ps.setString(10, "coding-nonsynonymous");//snp_type
	                    	else{
	                    		ps.setString(10, "n/a");//snp_type	
	                    	}
	                    	ps.setInt(11, Integer.parseInt(s[10]));//flg_identical
	                    	
	                    	ps.addBatch();
	                        if(rowCount % 500 == 0)
	                        {
	                			ps.executeBatch();
	                    		connection.commit();
	                    		System.out.println("Loaded: " + rowCount + " rows into snp3d");
	                    		ps.clearBatch();
	                        }
	                    }
	                    // Sends the rows left over from the current file before its reader and
	                    // statement are closed. A new statement is prepared for the next file.
	                    ps.executeBatch();
	            		connection.commit();
	            		ps.clearBatch();
	                    lnr.close();
	                    ps.close();
            		}
            	}
            ps = null;
            lnr = null;
        } catch (Exception e) {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e1) {
                    PdbLogger.ignoringError(e1);
                }
            }
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (Exception e1) {
                    PdbLogger.ignoringError(e1);
                }
            }
        	lrh.failed(e, "Unable to Load snp3d data");
        }
	
    }
    
    /**
     * Loads every localFileNames entry ending in OmimVarLocusIdSNP.bcp.gz, with one id counter
     * running across all files. Fields map as 0 omim_id, 1 locus_id, 2 var_id, 4 aa1, 5 aa_pos, 6
     * aa2, 8 snp_id, and fields 3 and 7 are not stored.
     */
    protected void loadSnpToOmim(List loadResultList) {
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(),
                loadResultList, "SNP load");
        LineNumberReader lnr = null;// load snp_to_omim table
        PreparedStatement ps = null;        
        /*loading snp_to_omim table using OmimVarLocusIdSNP.bcp file*/
        int rowCount = 0;
    	String insertSql = "INSERT into snp_to_omim (snp_omim_ref_id, omim_id, var_id, locus_id, snp_id, aa1, aa_pos, aa2) values (?,?,?,?,?,?,?,?)";
        try {
                Iterator li = localFileNames.iterator();
	           	while (li.hasNext()) {
	           		String fileName = li.next().toString();
	           		if(fileName.endsWith("OmimVarLocusIdSNP.bcp.gz"))
	           		{
	                	System.out.println("Loading: " + fileName);
	                	lnr = new LineNumberReader(new InputStreamReader(
	                		new java.util.zip.GZIPInputStream(getResource(fileName).getStream())));
	            		ps = connection.prepareStatement(insertSql);
	                    String line;
	                    while((line = lnr.readLine()) != null)
	                    {
	                    	String[] s = line.split("\t");
	                    	// Keeps only rows whose aa1 and aa2 are at most one character after
	                    	// trimming. For example, "R"/"W" is kept and "Arg"/"Trp" is skipped.
	                    	// Skipped rows do not advance rowCount, so snp_omim_ref_id has no
	                    	// gaps.
	                    	if(s[4].trim().length() <=1 && s[6].trim().length()<=1)
	                    	{
		                    	rowCount++;
		                    	ps.setInt(1, rowCount);
		                    	// omim_id, locus_id and aa_pos must parse as integers. Any
		                    	// non-numeric value, including an empty one, throws and ends the
		                    	// load for all files after this one.
		                    	ps.setInt(2,Integer.parseInt(s[0]));//omim_id                    	
		                    	ps.setString(3,s[2]);//var_id                 	
		                    	ps.setInt(4, Integer.parseInt(s[1]));//locus_id                    	
		                    	ps.setString(5, s[8]);//snp_id 
		    					ps.setString(6, s[4]);//aa1
		    					ps.setInt(7, Integer.parseInt(s[5]));//aa_pos
		    					ps.setString(8, s[6]);//aa2
		                        ps.addBatch();
		                        if(rowCount % 500 == 0)
		                        {
		                			ps.executeBatch();
		                    		connection.commit();
		                    		System.out.println("Loaded: " + rowCount + " rows into snp_to_omim");
		                    		ps.clearBatch();
		                        }
	                    	}
	                    }
	                    ps.executeBatch();
	            		connection.commit();
	            		ps.clearBatch();
	                    ps.close();
	                    lnr.close();
	            	}
	           	}
	        ps = null;
	        lnr = null;
	    } catch (Exception e) {
	        if (ps != null) {
	            try {
	                ps.close();
	            } catch (Exception e1) {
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
	    	lrh.failed(e, "Unable to Load snp_to_omim data");
	    }

    }    

    /**
     * Builds v_snp from the tables already loaded, reading and inserting over the same connection.
     * Each snp3d row is matched to structures through pdb_ncbi_gi on structure_gi, then to
     * v_sequence rows of that structure whose orig_chain_id equals the chain from pdb_ncbi_gi. An
     * outer join adds omim_id, which is null when no OMIM row shares the snp_id.
     */
    protected void loadSnpView(List loadResultList) {
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(),
                loadResultList, "SNP view load");
        LineNumberReader lnr = null;
        PreparedStatement ps = null;
        PreparedStatement ps1 = null;
        ResultSet rs = null;
        try {
	        int rowCount = 0;
	        //  load v_snp table
	        String selectSql = "select distinct sd.snp_id, png.struct_id, vs.chain_id, vs.orig_chain_id, vs.entity_id, sd.protein_acc, sd.protein_gi, sd.structure_gi, sd.struct_aa_pos, sd.master_residue, sd.contig_residue, sd.struct_residue, sd.snp_type, flg_identical, so.omim_id from snp3d sd " + 
											"inner join pdb_ncbi_gi png on png.ncbi_gi = sd.structure_gi "+
											"inner join v_sequence vs on vs.structure_id =  png.struct_id " + 
											"left outer join snp_to_omim so on sd.snp_id = so.snp_id " +
											"where vs.orig_chain_id = png.chain_id";
	        String insertSql1 = "INSERT into v_snp (snp_view_ref_id, snp_id, struct_id, chain_id, orig_chain_id, entity_id, protein_acc, protein_gi, structure_gi, struct_aa_pos, master_residue, contig_residue, struct_residue, snp_type, flg_identical, omim_id ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	        ps = connection.prepareStatement(selectSql);
	        ps1 = connection.prepareStatement(insertSql1);
            rs=ps.executeQuery();
            rowCount = 0;
            while(rs.next())
            {
            	rowCount++;
            	// snp_view_ref_id is the 1-based position of the row in the query result.
            	ps1.setLong(1,rowCount);
            	ps1.setString(2,rs.getString(1));
            	ps1.setString(3,rs.getString(2));
            	ps1.setString(4,rs.getString(3));
            	ps1.setString(5,rs.getString(4));
            	ps1.setString(6,rs.getString(5));
            	ps1.setString(7,rs.getString(6));
            	ps1.setString(8,rs.getString(7));
            	ps1.setString(9,rs.getString(8));
            	// getInt returns 0 for SQL NULL, so a null struct_aa_pos or flg_identical is
            	// stored as 0.
            	ps1.setInt(10,rs.getInt(9));
            	ps1.setString(11,rs.getString(10));
            	ps1.setString(12,rs.getString(11));
            	ps1.setString(13,rs.getString(12));
            	ps1.setString(14,rs.getString(13));
            	ps1.setInt(15,rs.getInt(14));
            	
            	// omim_id is read as a BigDecimal so that the null from the outer join stays null
            	// instead of becoming 0, as getInt would return.
            	if(rs.getBigDecimal(15) == null)
                	ps1.setBigDecimal(16,null);
            	else 
                	ps1.setBigDecimal(16,rs.getBigDecimal(15));
            		
            	
                ps1.addBatch();
                if(rowCount % 500 == 0)
                {
        			ps1.executeBatch();
            		connection.commit();
            		System.out.println("Loaded: " + rowCount + " rows into v_snp");
            		ps1.clearBatch();
                }
            }
            
            // Sends the rows left after the last multiple of 500, then closes the result set
            // before the statements that produced it.
            ps1.executeBatch();
    		connection.commit();
    		ps1.clearBatch();
            rs.close();
            rs = null;
            ps.close();
            ps = null;
            ps1.close();
            ps1 = null;
        } catch (Exception e) {
	        if (rs != null) {
	            try {
	                rs.close();
	            } catch (Exception e1) {
	                PdbLogger.ignoringError(e1);
	            }
	        }
	        if (ps != null) {
	            try {
	                ps.close();
	            } catch (Exception e1) {
	                PdbLogger.ignoringError(e1);
	            }
	        }
	        if (ps1 != null) {
	            try {
	                ps1.close();
	            } catch (Exception e1) {
	                PdbLogger.ignoringError(e1);
	            }
	        }
	        if (lnr != null) {
	            try {
	                lnr.close();
	            } catch (Exception e1) {
	                PdbLogger.ignoringError(e1);
	            }
	        }        	
	        
	    	lrh.failed(e, "Unable to Load v_snp data");
	    }

    }

    /**
     * Shared by all loader methods: set by setUp and cleared by tearDown, so the loaders may only
     * run between those two calls.
     */
    protected Session sess = null;
    protected Connection connection = null;


    /**
     * Opens a Hibernate session on each call but takes its JDBC connection only when none is held
     * yet. A failure to get the connection is rethrown as a RuntimeException.
     */
    protected void setUp() {
        sess = HibernateUtils.getTestSession();
        if (connection == null) {
            try {
                connection = sess.connection();
            } catch (HibernateException e) {
                PdbLogger.ignoringError(e);
                throw new RuntimeException("Failed to get connection to database - ", e);
            }
        }

    }

    /**
     * Closes the session only when a connection is held, then clears both fields so the next setUp
     * fetches a fresh connection.
     */
    protected void tearDown() {
        if (this.connection != null) {
            try {
                sess.close();
                sess = null;
                this.connection = null;
            } catch (HibernateException e) {
                PdbLogger.ignoringError(e);
            }

        }
    }    

	/**
	 * Empties all five tables and appends each result. restoreTables also calls this before
	 * restoring.
	 */
	public void preDatabaseUnload(List loadResultList) {
		loadResultList.add(DataLoaderUtil.clearTable(this
                .getClass(), "pdb_ncbi_gi", "preLoad"));		
		loadResultList.add(DataLoaderUtil.clearTable(this
				.getClass(), "v_snp", "preLoad"));
		loadResultList.add(DataLoaderUtil.clearTable(this
				.getClass(), "snp3d", "preLoad"));
		loadResultList.add(DataLoaderUtil.clearTable(this
				.getClass(), "snp_function_code", "preLoad"));
		loadResultList.add(DataLoaderUtil.clearTable(this
				.getClass(), "snp_to_omim", "preLoad"));

	}
	
    /**
     * backedUp ends true only if all five backups succeed. Because of &&, the first failure stops
     * the remaining tables from being backed up.
     */
    public void backupTables() {
        backedUp = true;
        backedUp = backedUp && DataLoaderUtil.backupTable("pdb_ncbi_gi");        
        backedUp = backedUp && DataLoaderUtil.backupTable("snp_function_code");
        backedUp = backedUp && DataLoaderUtil.backupTable("snp_to_omim");       
        backedUp = backedUp && DataLoaderUtil.backupTable("v_snp");
        backedUp = backedUp && DataLoaderUtil.backupTable("snp3d");
    }


    /**
     * Restores only after all five tables were cleared without errors. If clearing failed,
     * recovered is not set here. As with backups, && stops at the first table that fails to
     * restore.
     */
    public void restoreTables() {
    	List  loadResultList   = new ArrayList();
        preDatabaseUnload(loadResultList);
        if (!DataLoaderUtil.hasErrors(loadResultList)) {
            recovered = true;
            recovered = recovered && DataLoaderUtil.restoreTable("pdb_ncbi_gi");
            recovered = recovered && DataLoaderUtil.restoreTable("snp_to_omim");           
            recovered = recovered && DataLoaderUtil.restoreTable("snp_function_code");
            recovered = recovered && DataLoaderUtil.restoreTable("snp3d");
            recovered = recovered && DataLoaderUtil.restoreTable("v_snp");
        }
    }

    /**
     * Attempts to delete the backup of each of the five tables, with no result checked.
     */
    public void deleteBackupFiles() {
        DataLoaderUtil.deleteBackupFile("pdb_ncbi_gi");
        DataLoaderUtil.deleteBackupFile("v_snp");
        DataLoaderUtil.deleteBackupFile("snp3d");
        DataLoaderUtil.deleteBackupFile("snp_function_code");
        DataLoaderUtil.deleteBackupFile("snp_to_omim");
    }
}
