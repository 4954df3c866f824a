/*
 * Wraps one remote PDB web service stub behind static methods. The static initializer builds the
 * stub from the RCSB_URL property with "/pdb/services/pdbws" appended. If the URL is malformed or
 * the locator fails, it prints the stack trace and _pdbWs stays null. Each method except main that
 * calls the stub returns null when the call throws RemoteException. The chain-based lookups first
 * translate the given chain id with getPdbChain, then pass that result to the second call.
 */
package org.obnomex.webservices;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.rpc.ServiceException;

import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

public class RCSBWebService {
	
	/**
	 * Shared by all callers and assigned only in the static initializer.
	 */
	static private PdbWebService _pdbWs = null;
	
	static  {
		
		PdbWebServiceServiceLocator locator = new PdbWebServiceServiceLocator();

		String RCSB_URL = PdbProperties.get("RCSB_URL");
		
		URL url;
        try {
        	url = new URL(RCSB_URL + "/pdb/services/pdbws");
			_pdbWs = locator.getpdbws(url);

		} catch (MalformedURLException e) {
            e.printStackTrace();
            
        } catch (ServiceException e) {
            e.printStackTrace();
		}
    }
	
	 /**
     * Return all structures from RCSB pdb database
     * 
     * @return sorted, unique structure ids
     */
    public static String[] getAllPdbs() {
    	
    	String[] pdbIds=(String []) null;;
    	
    	List<String> tmpList=null;
    	//to get unique ids
    	Set<String> idSet= new TreeSet<String>();
    	   
    	// The three deposition windows are queried separately and merged, and the merged result is
    	// returned only if all three calls succeed.
    	pdbIds=getPdbsByDeposition("1970-01-01", "2004-12-31");
    	// If a query fails, getPdbsByDeposition returns null and this method returns null.
    	if (pdbIds == null) return null;
    	tmpList=Arrays.asList(pdbIds);
    	idSet.addAll(tmpList);
    	
    	pdbIds=getPdbsByDeposition("2004-12-31","2010-01-01");
    	if (pdbIds == null) return null;
    	tmpList=Arrays.asList(pdbIds);
    	idSet.addAll(tmpList);
    	
    	pdbIds=getPdbsByDeposition("2010-01-01", "2900-01-01");
    	if (pdbIds == null) return null;
    	tmpList=Arrays.asList(pdbIds);
    	idSet.addAll(tmpList);
    	
    	
    	// idSet holds the union of the three results in natural String order, with each id once.
    	// For example, results ["2xyz","1abc"] and ["2xyz","3def"] give the array
    	// ["1abc","2xyz","3def"].
    	List<String> idList=new ArrayList<String>(idSet);
    	    	
    	pdbIds=new String[idList.size()];
    	for (int i=0; i< idList.size(); i++) {
    		pdbIds[i]=idList.get(i);
    	}
    	
    	return pdbIds;
        
    }
    /**
     * Sends one query bounded by start and end. Both values are inserted as element text without
     * escaping, so they must contain no XML markup characters. Returns the server's id array, or
     * null after printing the stack trace of a RemoteException.
     */
    public static String[] getPdbsByDeposition(String start, String end) {
    	//call multiple times instead of calling all structures at once
    	String xmlQueryStr= "<orgPdbQuery><version>head</version><queryType>org.obnomex.query.simple.DepositDateQuery</queryType><description>" +
    			"<![CDATA[DepositDateQuery: database_PDB_rev.date_original.comparator=between database_PDB_rev.date_original.min=2009-08-25 database_PDB_rev.date_original.max=2010-08-25 database_PDB_rev.mod_type.comparator=< database_PDB_rev.mod_type.value=1 ]]></description>" +
    			"<runtimeMilliseconds>2681</runtimeMilliseconds><database_PDB_rev.date_original.comparator>between</database_PDB_rev.date_original.comparator>" +
    			"<database_PDB_rev.date_original.min>"+start+"</database_PDB_rev.date_original.min>" +
				"<database_PDB_rev.date_original.max>"+end+"</database_PDB_rev.date_original.max>"+
    			"<database_PDB_rev.mod_type.comparator><![CDATA[<]]></database_PDB_rev.mod_type.comparator><database_PDB_rev.mod_type.value>1</database_PDB_rev.mod_type.value>" +
    			"</orgPdbQuery>";
                   
        String []pdbIds=(String []) null;
		
		try {
		  pdbIds = _pdbWs.runXmlQuery(xmlQueryStr);
		  
		} catch (RemoteException e) {
			
			e.printStackTrace();
		}
          
        return pdbIds;
    }
    /**
     * Runs a fixed LastLoadQuery with no parameters and returns null on RemoteException.
     */
    public static String[] getLatestUpdate() {
    	
    	String xmlQueryStr = "<orgPdbQuery><queryType>org.obnomex.query.simple.LastLoadQuery</queryType>" +
    	                       "<description><![CDATA[This week's new structures]]></description>" +
    	                       "</orgPdbQuery>";
    	
    	String []pdbIds=(String []) null;
		
		try {
		  pdbIds = _pdbWs.runXmlQuery(xmlQueryStr);
		  
		} catch (RemoteException e) {
			
			e.printStackTrace();
		}
		
        return pdbIds;
           
    }
    
    /**
     * Asks the server for the CIF chain id of a PDB chain. This method and getPdbChainId print
     * failures as a stack trace, while the methods from getSequence on pass them to PdbLogger.
     */
    public static String getCifChainId(String structId, String pdbChainId) {
        
        String cifId=null;
        
        try {
			cifId=_pdbWs.getCifChain(structId,pdbChainId);
		} catch (RemoteException e) {
			
			e.printStackTrace();
		}
		
        return cifId;
           
    }

    /**
     * Inverse of getCifChainId, with the same null-on-failure result.
     */
    public static String getPdbChainId(String structId, String cifChainId) {
        String pdbId=null;
        
        try {
			pdbId=_pdbWs.getPdbChain(structId,cifChainId);
		} catch (RemoteException e) {
			
			e.printStackTrace();
		}
		
        return pdbId;
           
    }

    /**
     * The remote sequence call is keyed by the PDB chain id that getPdbChain returns for the given
     * CIF chain id. If either call throws, seq stays null. getKabschSander, getDisorder and
     * getDbRefIds follow the same two-step pattern.
     */
    public static String getSequence(String structId, String cifChainId) {
 
        String seq=null;
        String chainId;
        
		try {
			
			chainId=_pdbWs.getPdbChain(structId, cifChainId);
			
            seq=_pdbWs.getSequenceForStructureAndChain(structId,chainId);
            
		} catch (RemoteException e) {
			PdbLogger.ignoringError(e);
		}
      
        return seq;
           
    }
    /**
     * Same two-step lookup as getSequence, returning the server's Kabsch-Sander string for the
     * chain.
     */
    public static String getKabschSander(String structId, String cifChainId) {
        
        
        String ks=null;
        String chainId;
        
		try {
			
			chainId=_pdbWs.getPdbChain(structId, cifChainId);
			
            ks=_pdbWs.getKabschSander(structId,chainId);
            
		} catch (RemoteException e) {
			PdbLogger.ignoringError(e);
		}
      
        return ks;
           
    }
    /**
     * Same two-step lookup, returning the server's disorder string for the chain.
     */
    public static String getDisorder(String structId, String cifChainId) {
        
        String diso=null;
        String chainId;
        
		try {
			
			chainId=_pdbWs.getPdbChain(structId, cifChainId);
			
            diso=_pdbWs.getDisorder(structId,chainId);
            
		} catch (RemoteException e) {
			PdbLogger.ignoringError(e);
		}
      
        return diso;
           
    }
    /**
     * Fixes the database name passed to getDbRefIds as "uniprot".
     */
    public static String[] getUniProtIds(String structId, String cifChainId) {
               
       return getDbRefIds(structId,cifChainId,"uniprot");
              
   }
    /**
     * dbName goes to the server unchanged. The result is null when either remote call throws.
     */
    public static String[] getDbRefIds(String structId, String cifChainId, String dbName) {
 
		String[] dbRefIds=(String []) null;
		String chainId;
    	
		try {
			
			chainId=_pdbWs.getPdbChain(structId, cifChainId);
			
			dbRefIds=_pdbWs.getDbRefIds(structId,chainId, dbName);
			
		} catch (RemoteException e) {
			PdbLogger.ignoringError(e);
		}
		
		return dbRefIds;
   }
    /**
     * Sends all ids in a single remote call, so the whole result is null if that call throws.
     */
    public static String[] getReleaseDates(String[] structIds) {
		
		String[] dates=(String []) null;;
		
		try {
			dates=_pdbWs.getReleaseDates(structIds);
		} catch (RemoteException e) {
			PdbLogger.ignoringError(e);
		}
		return dates;        
   }
    
    /**
     * Exercises the service for structure "12as", chain "A", printing the sequence, Kabsch-Sander
     * string, disorder, reference ids and the sizes of the latest and full id lists. Only the
     * direct stub calls can raise the caught RemoteException, because the wrapper methods absorb
     * it themselves.
     */
    public static void main(String[] args) {
		
    	try {
    		
    		String chainId=_pdbWs.getPdbChain("12as", "A");
    		
    		String disorder = _pdbWs.getDisorder("12as", chainId);					
    		String seq = _pdbWs.getSequenceForStructureAndChain("12as", chainId);

    		String kb = _pdbWs.getKabschSander("12as", chainId);
    		
    		System.out.println("SEQUNCE : " + seq);
    		System.out.println("KB      : " + kb);
    		System.out.println("DISORDER: " + disorder);
    		
    		String[] dbRefIds = getDbRefIds("12as", chainId, "UNIPROT");
    		if (dbRefIds != null) {
    			for (int i=0; i < dbRefIds.length; i++) {
    				System.out.println("ID: " + dbRefIds[i]);
    			}		
    		}
    	
    		String[] latest = getLatestUpdate();
    		System.out.println("latest pdb = " + latest.length);
    		
    		String[] pdbIds = getAllPdbs();
    		
    		System.out.println("total pdb = " + pdbIds.length);
    		
    		System.out.println("DONE!");
		
    	} catch (RemoteException e) {
		
    		e.printStackTrace();

    	}
    }
}
