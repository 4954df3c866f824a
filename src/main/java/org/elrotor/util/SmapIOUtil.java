package org.elrotor.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.logging.PdbLogger;

public class SmapIOUtil {
    
    

    /**
     * 
     * This method builds a chain Id mapping from a Pdb Cluster table
     * for a specified sequence identity value 
     * @param seqId
     * @return Map of "structId_chainId" keys to chain Id sets
     */
    public static Map getChainMapFromDb(String seqId){
      
        Map chainMap = new TreeMap();
        
        // escape single quotes for the SQL string literal
        String safeSeqId = seqId == null ? null : seqId.replace("'", "''");
        // A null seqId ends up as the text 'null' in the query, which becomes seq_iden = 'null'.
        String queryString = "select distinct head_struct_id, head_chain_id " +
                             "from pdb_cluster where seq_iden = '" + safeSeqId + "' ";
        CachedRowSet results = null;
        
        try {
            results = QueryLookupValues.querySql(queryString);
            while (results.next()) {
                String thisStructId = results.getString(1);
                String thisChainId = results.getString(2);
                // Keys have the form "structId_chainId". The TreeMap keeps them sorted, and a
                // repeated key keeps the last chain set.
                String thisKey = thisStructId + "_" + thisChainId;
                TreeSet chainIdSet = PdbIOUtil.getChainIdSet(thisChainId);
                
                chainMap.put(thisKey, chainIdSet);
            }
        }
        catch (DatabaseNotAvailableException e){
            e.printStackTrace();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
         
            PdbLogger.ignoringError(e);
            System.out.println(e.getMessage());
        }
        return chainMap;
    }
  
    
    /**
     * Factory method.  
     * Delegates to getChainMap(String) or getChainMapFromFile 
     * depending on whether queryChain is null. 
     * @param queryChain
     * @param queryListFile
     * @return
     */
    public static Map getChainMap(String queryChain, String queryListFile){
        Map queryChainMap = null;
                
        // queryChain wins whenever it is non-null. If both arguments are null, opening the file
        // throws an uncaught NullPointerException.
        if (queryChain != null){
            queryChainMap = getChainMap(queryChain);
        } else {
            queryChainMap = getChainMapFromFile(queryListFile); 
        } 
        
        return queryChainMap;    
    }   
        
    /**
     * This method builds a chain Id mapping from a whitespace-delimited file,
     * using the first field of each line.
     * Comment lines starting with "#" and blank lines are skipped.
     * @param fileName
     * @return
     */
    public static Map getChainMapFromFile(String fileName){
        Map chainMap = new TreeMap();
        String line = null;
        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));  
         
            //Note that readLine() is insensitive the the type of line break characters
           while ( (line = br.readLine())!=null){
                //discard comment lines that start with "#"
                if (!(line.trim()).startsWith("#") && line.trim().length()>0){
                    // A line with leading whitespace splits into an empty first field, for example
                    // "  1abc_A" gives {"", "1abc_A"}. The check below then drops that line.
                    String[] fields = line.split("\\s+");
                    
                    if (fields[0].length() > 0){
                        
                        Map thisChainMap = getChainMap(fields[0]);
                        // A key already read from an earlier line is overwritten by a later line.
                        chainMap.putAll(thisChainMap);        
                    }
                }
            }
            br.close();
            br = null;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        
        return chainMap; 
    }   
    
    /**
     * This method splits the specified key by the "_" delimiter
     * and builds a new chain Map with the chainId set from
     * the formated key = pdb_chainId
     * @param chainStr
     * @return
     */
    public static Map getChainMap(String chainStr){
        Map chainMap = new TreeMap();
        TreeSet chainIdSet = null; 
        String[] fields = null;

        // Examples: "1abc_A" maps "1abc_A" to the chain set for "A", "1abc" maps to a null set,
        // "1abc_A_B" uses only "A", and a string of zero or one characters gives an empty map. A
        // null chainStr throws NullPointerException.
        if (chainStr.length() > 1) {
            fields = chainStr.split("_");
            
            if (fields.length > 1){ // chain id specified
                chainIdSet = PdbIOUtil.getChainIdSet(fields[1]);
            }
            chainMap.put(chainStr, chainIdSet);
        }
        else if (chainStr.length() == 4){ // pdb id is 4-char only
            chainMap.put(chainStr, chainIdSet);
        }
        return chainMap;
    }
    
    /**
     * formats a double pValueStr into a 
     * 0.000E00 String format
     * @param pvalue
     * @return
     */
    public static String formatPValueStr(double pvalue){
        // Example: 0.000123 becomes "1.230E-04", with at least two exponent digits.
        NumberFormat formatter = new DecimalFormat("0.000E00");
        return formatter.format(pvalue);
    }
}
