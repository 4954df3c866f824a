/*
 * Groups chains by identical sequence and writes one tab line per (sequence, structure, chain) row
 * to pdb_cluster.tab under SANDBOX_DIR. Rows come from v_sequence, ordered first by the numeric
 * value of the refinement resolution and then by sequence, structure and chain. The first
 * structure_chain seen for a sequence becomes its head, and every later chain with that sequence
 * points to it. loadPdbClusterTable wraps the run in a Hibernate session and transaction, and
 * computePdbCluster writes its lines to the file.
 */
package org.elrotor.db.loaders;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.elrotor.util.SmapProperties;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.logging.PdbLogger;

/**
 * load the database table: <tt>pdb_cluster</tt> from database 
 *
 */
public class LoadPdbCluster {


    private static final String SANDBOX_DIR = SmapProperties.get("SANDBOX_DIR");
    private static final int MAX_RETRY = 10;

    private static final int BATCH_COMMIT_NUM = 100;
            
    private static List _savedClstHeads = new ArrayList();
    private static List _missedClstHeads = new ArrayList();
    
    /**
     * Maps an upper-cased sequence to "STRUCT_CHAIN" for the first row read with that sequence.
     * Because the query sorts by resolution first, that row belongs to the first structure in
     * resolution order. The map is static, so a second call in the same JVM keeps the heads from
     * the first call.
     */
    private static Map _seqHeads = new HashMap();
    
    /**
     * Opens a session and transaction, runs computePdbCluster, and commits in the finally block.
     * If the commit or close fails, the transaction is rolled back.
     */
    public static void loadPdbClusterTable() {
        Session sess = null;
        Transaction tx = null;
        try {
            sess = HibernateUtils.getTestSession();
            tx = sess.beginTransaction();
            System.out.println("start loadding pdb_cluster");
            computePdbCluster(sess, null);
            System.out.println("finish loadding pdb_cluster");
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
                
    /**
     * Reads every query row and writes one line per row to the output file.
     */
    public static void computePdbCluster(Session sess, List clusters) {
        int total = 0;
        int batchCount = 0;
        _missedClstHeads.clear();
        
        File outputFile = new File(SANDBOX_DIR + File.separator + "pdb_cluster.tab");
        
        String queryString = queryString();
        CachedRowSet results = null;
        
        try {
            // The file is opened in append mode, so each run adds lines after whatever is already
            // there.
            FileOutputStream out = new FileOutputStream(outputFile, true);
            results = QueryLookupValues.querySql(queryString);
            while(results.next()) {
                String thisSeq = results.getString(1).toUpperCase();
                String thisStructId = results.getString(2).toUpperCase();
                String thisChainId = results.getString(3).toUpperCase();

                String head = (String)_seqHeads.get(thisSeq);
                if (head == null) {
                    head = thisStructId + "_" + thisChainId;
                    _seqHeads.put(thisSeq, head);
                }
                
                // The split recovers the head's structure and chain. For example, the head
                // "1ABC_A" gives "1ABC" and "A", and the row with structure 2XYZ, chain B and that
                // sequence writes "2XYZ\tB\t100\t1ABC\tA". The first chain of a sequence names
                // itself as head.
                String[] headFields = head.split("_");
                
                String output = thisStructId + "\t" + thisChainId + "\t" + "100" + "\t" +
                                headFields[0] + "\t" + headFields[1] + "\n";
                
                // getBytes uses the platform default charset.
                byte[] outputBuf = output.getBytes();
                out.write(outputBuf);
                                
            }
            out.close();
        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            PdbLogger.ignoringError(e);
            System.out.println(e.getMessage());
        }
    }
    
    /**
     * Strips the letters A, U, G, C and T and the character ?, then requires at least 15
     * characters to remain. For example, "ACGTACGT" leaves an empty string and is rejected, while
     * a chain with 20 other residue letters passes.
     */
    private static boolean isValidSequence(String seq) {
        String newSeq = new String(seq);
        
        newSeq = newSeq.replace("A", "");
        newSeq = newSeq.replace("U", "");
        newSeq = newSeq.replace("G", "");
        newSeq = newSeq.replace("C", "");
        newSeq = newSeq.replace("T", "");
        newSeq = newSeq.replace("?", "");
        
        // ignore tract, da, dt, nucleic acid etc.
        // too short
        if (newSeq.length() < 15)
            return false;
     
        return true;
    }
    
    /**
     * Uses a left join, so structures without a v_refine row are still listed. The term
     * 0+ls_d_res_high sorts resolution as a number rather than as text.
     */
    private static String queryString() {
        String queryString = "select distinct v_sequence.sequence, v_sequence.structure_id, v_sequence.chain_id " +
                             "from v_sequence left join v_refine on v_refine.struct_id = v_sequence.structure_id " +
                             "order by 0+ls_d_res_high, v_sequence.sequence, v_sequence.structure_id, v_sequence.chain_id " +
                             " ";
        
        return queryString;
    }
    
    public static void main(String[] args) {
        loadPdbClusterTable();
    }

}
