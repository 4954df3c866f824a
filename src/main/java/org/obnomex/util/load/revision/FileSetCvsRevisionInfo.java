package org.obnomex.util.load.revision;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.netbeans.lib.cvsclient.CVSRoot;
import org.netbeans.lib.cvsclient.Client;
import org.netbeans.lib.cvsclient.admin.StandardAdminHandler;
import org.netbeans.lib.cvsclient.command.GlobalOptions;
import org.netbeans.lib.cvsclient.command.history.HistoryCommand;
import org.netbeans.lib.cvsclient.connection.Connection;
import org.netbeans.lib.cvsclient.connection.PServerConnection;
import org.obnomex.util.load.CvsHistoryListener;
import org.obnomex.util.load.CvsSupportHistoryListener;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.RequiredCvsExternalResource;
import org.obnomex.util.load.loaders.LoadFiles;
import org.obnomex.util.middle.PdbProperties;

public class FileSetCvsRevisionInfo extends AbstractFileSetRevisionInfo
{
	public static void main(String[] args)
    {
        FileSetCvsRevisionInfo fsri = new FileSetCvsRevisionInfo();
        fsri.setCvsListener(new CvsSupportHistoryListener());
        fsri.execute();
        printMap(fsri.getRevisionMap(), "cvsRevsMap");
    }

	
	@Override
	public File grabSupportFolder(String folderName)
	{
		File targetFolder = null;
		
		// retrieve support PDB-folder using cvs
        String propCvsRoot = PdbProperties.get("cvsRoot");
        String propCvsArchivePath = PdbProperties.get("cvsArchivePath");
    	if( propCvsRoot != null && propCvsArchivePath != null )
    	{
    		// Splits a root like ":pserver:user:pass@host:path"; index 0 is the empty text before
    		// the first colon, so six parts are needed.
    		String[] cvsProps = propCvsRoot.split("[:@]");
    		if(cvsProps.length < 6)
    			return null;
    		
    		RequiredCvsExternalResource me = new RequiredCvsExternalResource(
    				RequiredCvsExternalResource.class, // dummy
    				"foo",   // virtual PDB files id - not using it 
    				cvsProps[5], // cvsRoot (the server path),
    				cvsProps[4], // cvsServer,
					propCvsArchivePath.trim() + "-support", // cvsRepository + "-support",
    				cvsProps[2], // userName,
					cvsProps[3], // password,
					folderName	 // folder to grab from cvs
    			);
    		
    		System.out.println(me.downloadResource());
    		
    		// This local path must match where the resource download places the folder, under the
    		// "-support" repository name.
    		String filePath = PdbProperties.get("pdbOsDependent") + 
			propCvsArchivePath + "-support" + File.separator +
			folderName;

    		targetFolder = new File(filePath);
    	}
    	
    	return targetFolder;
	}
	
    /**
     * Default folder name length; setCvsListener sets it to 3 for the support listener.
     */
    protected int foldernameLength = 4;
    // length of the folder name in the cvs archive; 3 when using the support history listener
    
    public FileSetCvsRevisionInfo()
	{
	}
	
	public FileSetCvsRevisionInfo(boolean debugMe)
	{
		this.debugMe = debugMe;
	}
	
	@Override
	protected void fillFileRevsMap()
	{
		if (customLoad)
        {
			fileRevsMap = LoadFiles.getFileTableRevisions(customLoadStructureIdSet, doLigands, false); 
        }
		else
		{
			fileRevsMap = LoadFiles.getAllFileTableRevisions(doLigands, false);
		}
		// Made read-only so the comparison cannot alter the files table snapshot.
		fileRevsMap = Collections.unmodifiableSortedMap(fileRevsMap);
	}
	
    @Override
    public void concreteExecute()
	{

		if(doLigands)
		{
			setCvsListener(new CvsSupportHistoryListener());
		}
		
    	// Only a site that is neither in a box nor marked false as world master reads CVS history;
    	// all others read the master files table.
    	if(!"true".equalsIgnoreCase(PdbProperties.get("isPdbInaBox")) && 
    	   !"false".equalsIgnoreCase(PdbProperties.get("isWorldMasterSite")))
    	{
    		// master site itself - using old way from cvs
    		sourceRevisionMap = getAllNewHistoryRevisions();
    	}
    	else
    	{
    		// remote/PDBinaBox site - using files table as source
    		sourceRevisionMap = getMasterRevisionMap();
    	}

        // Eliminate entries not in the custom load set.
        if (customLoad)
        {
            int pos = foldernameLength;
            SortedMap newMap = new TreeMap();
            String fileName = null;
            String structId = null;
            Iterator cvsIt = sourceRevisionMap.keySet().iterator();
            while(cvsIt.hasNext())
            {   
                fileName = (String)cvsIt.next();
                // Keys must contain a slash; the part before it is upper-cased to match the custom
                // id set.
                pos = fileName.indexOf('/');
                structId = fileName.substring(0, pos);
                if(customLoadStructureIdSet.contains(structId.toUpperCase()))
                {
                    newMap.put(fileName, sourceRevisionMap.get(fileName));                
                }
            }
            sourceRevisionMap = newMap;
        }
        
        sourceRevisionMap = Collections.unmodifiableSortedMap(sourceRevisionMap);
        
        // do the explicit work of "compare"
        processRevisions();
        
        // Cleanup runs after processRevisions because the comparison uses the revisions the
        // listener collected.
        myListener.cleanup();
        
	}
    
    /**
     * Get the files table revisions for all of PDB, one hash letter at a time.
     * 
     * @return SortedMap of file names with revisions. Key is structure_id + file_name
     */
    protected SortedMap getMasterRevisionMap()
    {
        SortedMap ans = new TreeMap();

        SortedSet hashLetters = LoadFiles.getHashLetters();
        // Ligand loads replace the hash set instead of adding to it.
        if(doLigands)
        {
        	hashLetters = LoadFiles.getLigandHashLetters();
        }
        
        Iterator it = hashLetters.iterator();
        while(it.hasNext())
        {
            String aHash = (String)it.next();
            System.out.println("getting master revisions for: " + aHash);
            ans.putAll(getMasterRevisionMap(aHash));
            try
            {
                // A short pause between hash queries spreads the load on the master database.
                Thread.sleep(100);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        return ans;
    }
    
    
    /**
     * Get the files table (struct_id and revision) map for one hash letter (a subset of PDB).
     * 
     * @return SortedMap of file names with revisions. Key is structure_id + file_name  
     */
    protected SortedMap getMasterRevisionMap(String hash)
    {
    	String loadedFrom = "CVS";
    	
    	// One-character hashes select ligand rows; longer ones select CVS rows.
    	if(hash.length() == 1)
    	{
    		loadedFrom = "LIGAND-FTP";
    	}
    	
    	List loadResultList = new ArrayList();
    	String sql = new StringBuilder("select concat(struct_id,'/',file_name), revision from files where loaded_from = '")
        .append(loadedFrom).append("' and hash = '")
        .append(hash).append("'").toString();
    	ResultSet rs = DataLoaderUtil.getResultSetFromMaster(FileSetCvsRevisionInfo.class, sql, loadResultList);
    	if(rs == null)
    	{
    		throw new RuntimeException("could not get master revisions for hash " + hash);
    	}
    	
    	
        SortedMap ans = new TreeMap();
        String s = null;
        
        if(rs != null)
        {
            try
            {
	            rs.beforeFirst();
	            while(rs.next())
	            {
	            	s = rs.getString(1);
	            	
		            // lower-case the structure id to match the cvs keys
	            	s = s.substring(0,4).toLowerCase() + s.substring(4);
	            	
	                ans.put(s, rs.getString(2));
	            }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return ans;
    }

    
    
    protected CvsHistoryListener myListener = new CvsHistoryListener();
    /**
     * Get the cvsroot history, which includes all add, modify and remove
     * events, and collect the revisions with the current listener.
     * 
     * @return SortedMap of file names with revisions; a failure is thrown as a RuntimeException
     */
    protected SortedMap getAllNewHistoryRevisions()
    {
    	
    	// grab cvs history to local using cvs "HISTORY"
        String cvsRoot = PdbProperties.get("cvsRoot");
        String localFolder = PdbProperties.get("pdbOsDependent") + "cvsscratch";
        SortedMap cvsRevs = null;
        
        // Parsed before the try, so a bad root throws its own exception out of this method.
        CVSRoot root = CVSRoot.parse(cvsRoot);
        GlobalOptions options = new GlobalOptions();
        options.setCVSRoot(cvsRoot);
        Connection c = null;
        Client client = null;
        try
        {
	        File chkDir = new File(localFolder);
	        if (!chkDir.exists())
	            chkDir.mkdirs();
	        c = new PServerConnection(root);
	        c.open();
	        client = new Client(c, new StandardAdminHandler());
	        client.setLocalPath(localFolder);
	        System.err.println("Will use a " + myListener.getClass().getName());
	        client.getEventManager().addCVSListener(myListener);
	        HistoryCommand command = new HistoryCommand();
	        command.setForAllUsers(true);
	        // Add, modify and remove events are needed so removed files show up with a "removed"
	        // revision.
	        command.setReportEventType("AMR");    // do Add, Modify and Remove
	        System.out.println(command.getCVSCommand());
	        // a command the server answers with an error throws no exception of its own
	        if (!client.executeCommand(command, options))
	            throw new IOException("cvs history failed");
	        c.close();
	        c = null;
	        
	        cvsRevs = myListener.getRevisions();
	
	        System.err.println("cvsRevs size : " + cvsRevs.size());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (c != null)
            {
                try
                {
                    c.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            throw new RuntimeException(e);
        }
        
        return cvsRevs;
    }
    
    /**
     * Compares source revisions with the files table: a matching revision, or a source "removed"
     * with no table row, is unchanged; anything else marks the entry changed, and core files also
     * mark it to load.
     */
    protected void processRevisions()
    {
    	String fileName = null;
    	String cvsRev = null;
    	String fileRev = null;
    	String structId = null;
    	boolean isCore = false;
    	
    	SortedSet inCvsSet = new TreeSet(); 
    	
        // Process the revisions found by the Listener, get the associated
        // structure ids
    	int pos = 0;
        Iterator cvsIt = sourceRevisionMap.keySet().iterator();
        while (cvsIt.hasNext())
        {
            fileName = (String) cvsIt.next();
        	// we will assume / else return structure id iteself, or blow
        	pos = fileName.indexOf('/');
        	// Assumes every key has a slash; without one this throws.
        	structId = fileName.substring(0, pos);
        	// update inCvsSet
        	inCvsSet.add(structId);
        	
            cvsRev = (String) sourceRevisionMap.get(fileName);
            
            // files table keys use the upper-case structure id
            fileRev = (String) fileRevsMap.get(structId.toUpperCase() + fileName.substring(pos));
            
            System.out.println(fileName + " - cvs: " + cvsRev + " file: " + fileRev);
            if ((( fileRev == null) && cvsRev.equalsIgnoreCase("removed"))
                || ( (fileRev != null) && cvsRev.equalsIgnoreCase(fileRev)))
            	// not in tree map  && has "removed" rev
            	// present in file info && has same rev as cvs
            {
                // Nothing to be done here
            }
            else if(doLigands)
            {
            	// any changed ligand file marks the entry as changed
            	isCore = isCoreLigand(fileName);
            	
                if(isCore)
                {
                	toLoadSet.add(structId);
                }
        		revChangedSet.add(structId);
            }
            else
            {
                // any changed file marks the entry as changed; core data files also mark it for loading
            	isCore = isCoreData(fileName);
            	
            	if(isCore)
                {
                    toLoadSet.add(structId);
                }
        		revChangedSet.add(structId);
            }
        }

        // one more check, also for remove we check files table in fileTable
        // resource where entry for structId is completly missing
        String file_name = null;
        // Second pass catches table files absent from the source, which the first pass cannot see.
        Iterator fileIt = fileRevsMap.keySet().iterator();
        while (fileIt.hasNext())
        {
            file_name = (String) fileIt.next();
            pos = file_name.indexOf('/');
        	
            // get revisin from cvs ~ lowercase structure_id
            cvsRev = (String) sourceRevisionMap.get(
            		file_name.substring(0, pos).toLowerCase() + file_name.substring(pos));
            
            fileRev = (String)fileRevsMap.get(file_name);
            
            if (cvsRev == null)
            {
                System.out.println(file_name + " was removed from cvs: " + fileRev);
                
                structId = file_name.substring(0, pos).toLowerCase();
                
                // a file removed from an entry still in cvs marks the entry as changed,
                // otherwise the whole entry was removed
                if(inCvsSet.contains(structId))
                {
                	if(doLigands)
                	{
	                	isCore = isCoreLigand(file_name);
	                    if(isCore)
	                    {
	                    	toLoadSet.add(structId);
	                    }
	            		revChangedSet.add(structId);
                	}
                	else
                	{
	                	isCore = isCoreData(file_name);
	                    if(isCore)
	                    {
	                    	toLoadSet.add(structId);
	                    }
	            		revChangedSet.add(structId);
                	}
                }
                else
                {
                	removedSet.add(file_name.substring(0, pos).toLowerCase());
                }
            }
        }
        
    }

    /**
     * Must be set before concreteExecute so the matching folder name length applies.
     */
    protected void setCvsListener(CvsHistoryListener myListener)
	{
		this.myListener = myListener;
		if(myListener instanceof CvsSupportHistoryListener)
		{
			this.foldernameLength = 3;
		}
	}

	
}
