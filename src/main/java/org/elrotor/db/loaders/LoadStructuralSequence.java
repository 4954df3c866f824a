/*
 * Fills ligand_complex_clst_head with one row per chain that has no row there yet. Chains can be
 * limited to one structure, one chain, or both. For each chain with a usable database sequence, it
 * loads the structure, takes the protein sequence from its coordinates, and gives each distinct
 * coordinate sequence a protein id numbered above the largest id already stored. Each row records
 * whether the coordinate sequence equals the database sequence. Rows are saved through the
 * Hibernate session, which is committed every thousand chains and once at the end, and the saved
 * objects are evicted after each commit.
 */
package org.elrotor.db.loaders;

import edu.sdsc.mbt.StructureMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.elrotor.util.PdbIOUtil;
import org.obnomex.derived.LigandComplexClstHead;
import org.obnomex.derived.LigandComplexClstHeadPK;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.logging.PdbLogger;

public class LoadStructuralSequence {
    
    private static final int MAX_SEQ_LEN = 10000;

    private static final int MAX_RETRY = 10;

    /**
     * computeStructuralSequences commits and evicts after this many saved chains, and once more
     * after the loop.
     */
    private static final int BATCH_COMMIT_NUM = 1000;
            
    /**
     * Holds the heads saved since the last commit, so clearSavedLigandComplexClstHead can evict
     * them.
     */
    private static List _savedClstHeads = new ArrayList();
    private static List _missedClstHeads = new ArrayList();
    
    /**
     * The last protein id handed out. Each load starts above the largest id stored in
     * ligand_complex_clst_head, so a new sequence never takes an id already in use.
     */
    private static int _proteinId = 0;
    
    /**
     * Maps a coordinate-derived sequence to its protein id. It starts empty and is static, so only
     * sequences met during this JVM share an id. A sequence stored by an earlier run gets a new
     * id.
     */
    private static Map _seqIdMap = new HashMap();
    
    /**
     * With null structure and chain, every chain still missing from the table is loaded.
     */
    public static void loadStructralSequenceTable() {
        loadStructralSequenceTable(null, null);
    }
    
    /**
     * Opens a session and transaction, runs the load, and commits in the finally block. If the
     * commit or close fails, the transaction is rolled back.
     */
    public static void loadStructralSequenceTable(String structId, String chainId) {
        Session sess = null;
        Transaction tx = null;
        try {
            sess = HibernateUtils.getTestSession();
            tx = sess.beginTransaction();
            System.out.println("start loadding structural sequence");
            computeStructuralSequences(sess, structId, chainId);
            System.out.println("finish loadding structural sequence");
        } catch (HibernateException e) {
            e.printStackTrace();
        } finally {
            try {
                tx.commit();
                sess.close();
            } catch (HibernateException e) {
                if (tx != null)
                    try { tx.rollback(); } catch (HibernateException e1) {e1.printStackTrace(); }
                e.printStackTrace();
            }
        }
    }
                
    public static void computeStructuralSequences(Session sess, String structId, String chainId) {
        int total = 0;
        int batchCount = 0;
        
        Map structures = new HashMap(1);
        
        String queryString = queryString(structId, chainId);
        CachedRowSet results = null;
        
        try {
            // ifnull makes an empty table count as 0. For example, with a stored maximum of 57 and
            // _proteinId at 0, _proteinId becomes 57 and the next new sequence gets 58.
            _proteinId = Math.max(_proteinId,
                    QueryLookupValues.queryCountNativeSql("select ifnull(max(protein_id), 0) from ligand_complex_clst_head"));
            results = QueryLookupValues.querySql(queryString);
            while(results.next()) {
                // The structure id is lowercased for the structure lookup and uppercased again for
                // the key.
                String thisStructId = results.getString(1).toLowerCase();
                String thisChainId = results.getString(2).toUpperCase();
                String thisSequence = results.getString(3).toUpperCase();
                
                if (!isValidSequence(thisSequence)) {
                    System.err.println("is not a valid sequence: " + thisSequence);
                    continue;
                }
                
                System.out.println("CHAIN: " + thisStructId 
                                    + thisChainId);
                
                // The single-entry cache helps only when the next row has the same structure. The
                // query sorts by sequence first, so rows of one structure need not be adjacent.
                StructureMap structMap = (StructureMap)structures.get(thisStructId);
                if (structMap == null) {
                    structMap = PdbIOUtil.getStructureMap(thisStructId);
                    structures.clear();
                    structures.put(thisStructId, structMap);
                }
                
               String strSequence = PdbIOUtil.getProteinSequence(structMap, thisChainId);
               // A chain whose coordinates give no sequence is skipped before an id is taken, so
               // no protein id is used up.
               if (strSequence == null) {
                   System.err.println("cannot get sequence from structure");
                   continue;
               }
                   
                // new proteinId?
                Integer thisProteinId = null;
                
                // Ids are keyed on the coordinate sequence, not on the database sequence read from
                // the query.
                thisProteinId = (Integer)_seqIdMap.get(strSequence);
                if (thisProteinId == null) {
                    _proteinId++;
                    thisProteinId = new Integer(_proteinId);
                    _seqIdMap.put(strSequence, thisProteinId);
                }
                
                LigandComplexClstHeadPK lcPk = new LigandComplexClstHeadPK();
                lcPk.setStructId(thisStructId.toUpperCase());
                lcPk.setChainId(thisChainId.toUpperCase());
                
                // The cluster id is 1 when the coordinate sequence equals the upper-cased database
                // sequence and 0 otherwise. For example, "MKV" in both places gives 1, while "MKV"
                // against "MKVL" gives 0.
                if (strSequence.equals(thisSequence))
                    lcPk.setClstId(new Integer(1));
                else
                    lcPk.setClstId(new Integer(0));
                
                lcPk.setClstCutoff(new Integer(100));
                
                LigandComplexClstHead lcHead = new LigandComplexClstHead();
                lcHead.setComp_key(lcPk);
                lcHead.setProteinId(thisProteinId);
                lcHead.setSequence(strSequence);
                
                writeLigandComplexClstHead(sess, lcHead);
                
                total++;
                batchCount++;
                
                if (batchCount == BATCH_COMMIT_NUM) {
                    commitTable(sess);
                    System.out.println("########## " + total + " chains loaded ############");
                    batchCount = 0;
                }
            }
        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception ends the loop and is logged. The commit after the block still
            // saves the rows written so far.
            PdbLogger.ignoringError(e);
            System.out.println(e.getMessage());
        }
        
        commitTable(sess);
    }
    
    private static void writeLigandComplexClstHead(Session sess,
                                                   LigandComplexClstHead lcHead) {
        if (lcHead != null) {
            sess.save(lcHead);
            // add them for cache cleanup
            _savedClstHeads.add(lcHead);
        } else {
            System.out.println("\nproblem in saving domain fact: " + lcHead.getComp_key().getStructId() +
                               "," + lcHead.getComp_key().getChainId());
            System.out.flush();
        }
    }
    
    /**
     * Flushes and commits on the JDBC connection. Errors are only printed, and the eviction still
     * runs afterward.
     */
    private static void commitTable(Session sess) {
        try {
            sess.flush();
            sess.connection().commit();
        } catch (HibernateException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        clearSavedLigandComplexClstHead(sess);
    }
    
    /**
     * Evicts the heads saved since the last commit from the session and clears the factory cache
     * for LigandComplexClstHead, so the session does not grow across batches.
     */
    private static void clearSavedLigandComplexClstHead(Session sess) {
        // clear the saved cache
        ListIterator svIt = _savedClstHeads.listIterator();
        while (svIt.hasNext())
            sess.evict(svIt.next());
        _savedClstHeads.clear();
        sess.getSessionFactory().evict(LigandComplexClstHead.class);
    }
    
    /**
     * Rejects sequences made only of X or only of ?. For example, "XXXX" and "??" fail while "XXA"
     * passes. An empty string matches neither pattern and passes.
     */
    private static boolean isValidSequence(String seq) {
        // all X
        if (seq.matches("^X+$"))
            return false;
        
        // all ?
        if (seq.matches("^\\?+$"))
            return false;
        
        return true;
    }
    
    // escape a value placed inside a quoted SQL string literal
    private static String escapeSql(String value) {
        // Doubles each backslash and each single quote. For example, a'b\c becomes a''b\\c.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
    
    /**
     * The left join with "protein_id is null" keeps only chains with no head row, so rerunning
     * skips chains already loaded. The inner join requires a revision row with mod_type below 1.
     */
    private static String queryString(String structId, String chainId) {
        String query = "select v_sequence.STRUCTURE_ID, v_sequence.CHAIN_ID, v_sequence.sequence from v_sequence inner join database_pdb_rev on v_sequence.STRUCTURE_ID = database_pdb_rev.replaces " +
                       "left join ligand_complex_clst_head on v_sequence.structure_id = ligand_complex_clst_head.struct_id and v_sequence.chain_id = ligand_complex_clst_head.chain_id " +
                       "where kabsch_ander != '' and database_pdb_rev.mod_type < 1 and ligand_complex_clst_head.protein_id is null ";
        
        if (structId != null)
            query += " and v_sequence.structure_id = '" + escapeSql(structId) + "' ";
      
        if (chainId != null)
            query +=  " and v_sequence.chain_id = '" + escapeSql(chainId) + "' ";
      
        // Identical database sequences come out together, ordered by revision year, then by
        // structure and chain.
        query += "order by v_sequence.sequence, 0+YEAR(database_pdb_rev.date), v_sequence.structure_id, v_sequence.chain_id ";

        return query;
    }
    
    /**
     * Runs the load over every pending chain.
     */
    public static void main(String[] args) {
        loadStructralSequenceTable();
    }

}
