/*
 * Writes a text file listing which of three SNP data files exist under each organism folder of an
 * FTP server's SNP directory, as a step run before a database load. preDatabaseLoad builds the
 * target path from the OS-dependent property and the rer folder, asks getSnpFilesList for the
 * paths, and writes them one per line. getSnpFilesList lists the base directory and probes each
 * subfolder's database/organism_data folder for each file name. isLoadNeeded defers to
 * anyNewFiles, and loadMissing and preDatabaseUnload do nothing.
 */
package org.obnomex.util.load.notused;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.net.ftp.FTPFile;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.middle.FTPUtils;
import org.obnomex.util.middle.FtpUtils2;
import org.obnomex.util.middle.PdbProperties;

/**
 * 
 * Gets organism specific lists of files that we will use later.
 * 
 */
public class LoadSnpFileList extends AbstractLoader implements PreLoader
{
    private static final String snpFtpServer = "ftp.ncbi.nih.gov";
    private static final String snpFtpBaseDir = "/snp/organisms/";

    /**
     * Each of these three names is probed on its own in every organism folder, and each one found
     * adds its own line to the output.
     */
    private static final String snpFtpFileName2 = "OmimVarLocusIdSNP.bcp.gz";
    
    private static final String snpFtpFileName3 = "SNP3D.bcp.gz";
    
    private static final String snpFtpFileName4 = "SnpPidAcc.bcp.gz";

    @Override
    public void loadMissing(List loadResultList)
    {
    }
    
    /**
     * Starts a load through runLoad with a one-element structure id set.
     */
    public static void main(String[] args)
    {
        SortedSet ids = new TreeSet();
        ids.add("11BA");
        LoadSnpFileList me = new LoadSnpFileList();
        me.runLoad(ids);
    }
	
	/**
	 * Ends in the separator so that file names can be appended directly.
	 */
	private static final String RER_PATH = "rer" + File.separator; 

	
    /**
     * Paths are relative to snpFtpBaseDir, e.g. "<organism>/database/organism_data/SNP3D.bcp.gz".
     * They follow the listing's folder order, and within a folder always the order
     * OmimVarLocusIdSNP, SNP3D, SnpPidAcc. A folder holding none of the files adds nothing, and a
     * server with no subfolders gives an empty list.
     */
    private static List getSnpFilesList()
    {
        List answer = new ArrayList();

        String fn = null;
        String fn2 = null;
        
        // get list of subfolders
        FTPFile[] snpFtpFiles = FTPUtils.getFileListing(snpFtpServer, snpFtpBaseDir, "anonymous", "anonymous@example.org");
        for(int i = 0; i < snpFtpFiles.length; i++)
        {
            // Plain files at the base level are skipped; only organism folders are probed.
            if(snpFtpFiles[i].isDirectory())
            {
                // has subsubfolder with path <organism name>/database/organism_data/OmimVarLocusIdSNP.bcp.gz
                fn = snpFtpFiles[i].getName();
                fn2 = fn + "/database/organism_data/" + snpFtpFileName2;
                fn2 = fn + "/database/organism_data/" + snpFtpFileName3;
                // check all three filenames

                if(FtpUtils2.exists(snpFtpServer, "anonymous", 21, "anonymous@example.org", 
                		snpFtpBaseDir + fn + "/database/organism_data/",
                        snpFtpFileName2))
                {
                	answer.add(fn + "/database/organism_data/" + snpFtpFileName2);
                }
                	
                // Each check is separate, so a folder can contribute zero to three entries.
                if(FtpUtils2.exists(snpFtpServer, "anonymous", 21, "anonymous@example.org", 
                		snpFtpBaseDir + fn + "/database/organism_data/",
                        snpFtpFileName3))
                {
                	answer.add(fn + "/database/organism_data/" + snpFtpFileName3);
                }
                	
                if(FtpUtils2.exists(snpFtpServer, "anonymous", 21, "anonymous@example.org", 
                		snpFtpBaseDir + fn + "/database/organism_data/",
                        snpFtpFileName4))
                {
                	answer.add(fn + "/database/organism_data/" + snpFtpFileName4);
                }
            }
        }
        
        return answer;
    }
    
    @Override
    public boolean isLoadNeeded()
    {
        return(anyNewFiles());
    }
     
    @Override
    public void preDatabaseLoad(List loadResultList)
    {
    	this.loadResultList = loadResultList;
    	
    	// write list of files to local disk
    	try
    	{
    		String ospath = PdbProperties.get("pdbOsDependent");
    		// Ensures exactly one separator before the folder name, e.g. "/data" becomes "/data/"
    		// and then "/data/rer/".
    		if (!ospath.endsWith(File.separator))
    			ospath = ospath + File.separator;

    		String filePath = ospath + RER_PATH;

    		System.out.println (" filePath " + filePath);
    		// FileWriter without the append flag truncates, so each run replaces the previous
    		// list.
    		FileWriter fw = new FileWriter(filePath + "LoadSnpMappings_RequiredFiles.txt");

    		String fileName = null;
    		ArrayList fileNames = new ArrayList(getSnpFilesList());
    		Iterator i = fileNames.iterator();
    		while (i.hasNext())
    		{
    			fileName = i.next().toString();
    			System.out.println(fileName);
    			fw.write(fileName + "\n");
    		}

    		fw.flush();
    		fw.close();

    	}
    	catch (IOException e)
    	{
    		// The exception is printed and not rethrown, so the caller gets no sign that the list
    		// was not written.
    		e.printStackTrace();
    	}

    }

	@Override
	public void preDatabaseUnload(List loadResultList) {
		
	}

}
