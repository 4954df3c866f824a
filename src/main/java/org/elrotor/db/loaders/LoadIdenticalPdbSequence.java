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
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.logging.PdbLogger;

/**
 * Gives every distinct valid v_sequence sequence a protein id and appends obj_id/protein id pairs
 * to a tab file.
 */
public class LoadIdenticalPdbSequence {
	
	private final static int MAX_SEQ_LEN = 10000;
	private final static int MAX_RETRY = 10;
    private final static int BATCH_COMMIT_NUM = 100;
    
    private static List _savedClstHeads = new ArrayList();
	private static List _missedClstHeads = new ArrayList();
	/**
	 * Holds the next id to use; populateSeqIdMap sets it to one past the largest existing id, e.g.
	 * a maximum of 41 gives 42.
	 */
	private static int _proteinId = 1; 
	private static Map _seqIdMap = new HashMap();
	
	private static void populateSeqIdMap(){
	    System.out.println("populate sequence id map");
	    String query =" select distinct sequence, protein_id from identical_pdb_sequence ";
	    // If the table is empty, _proteinId ends up as 1.
	    int maxId = 0;
	    CachedRowSet results = null;
        try {
            results = QueryLookupValues.querySql(query);
            while (results.next()){
               // Sequences are upper-cased on both the reading side and the writing side, so
               // lookups ignore letter case.
               String sequence = results.getString(1).toUpperCase();
                Integer proteinId = Integer.valueOf(results.getString(2));
                _seqIdMap.put(sequence, proteinId);
                if (proteinId.intValue() > maxId){
                    maxId = proteinId.intValue();
                }
            }
        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            PdbLogger.ignoringError(e);
            System.out.println(e.getMessage());
        }
        _proteinId = maxId + 1;
	}
	
	public static void loadIdenticalPdbSequenceTable() {
	    loadIdenticalPdbSequenceTable(false);
	}
	
	/**
	 * assign a protein id to every distinct valid sequence in v_sequence
	 * and write the object id / protein id pairs out; when pop is true
	 * the sequence id map is first filled from identical_pdb_sequence.
	 *
	 */
	public static void loadIdenticalPdbSequenceTable(boolean pop){
	    
	    // Without pop the map starts empty and numbering begins from the default value of
	    // _proteinId.
	    if (pop == true) populateSeqIdMap();
		Session	sess = null;
		Transaction	tx = null;
		try{
		    sess = HibernateUtils.getTestSession();
			tx	= sess.beginTransaction();
			System.out.println("start loadding identical_pdb_sequence");
			computeIdenticalPdbSequences(sess, null);
			System.out.println("finish loadding identical_pdb_sequence");
		}catch(HibernateException e){
			e.printStackTrace();
		}finally{
			try {
			    tx.commit();
				sess.close();
			} catch (HibernateException e1) {
			    if (tx!=null){
			        try {
                        tx.rollback();
                    } catch (HibernateException e2) {
                        e2.printStackTrace();
                    }
			    }
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * read all sequences from v_sequence and append "obj_id \t protein_id"
	 * lines to identical_pdb_seq.tab, giving identical sequences the
	 * same protein id.
	 *
	 */
	public static void computeIdenticalPdbSequences(Session sess, List clusters){
		
	    int total = 0;
	    int batchCount = 0;
	    _missedClstHeads.clear();
	    File outputFile = new File("identical_pdb_seq.tab");
	    // The counter is incremented before it is assigned, so the first new sequence gets
	    // _proteinId + 1; the field itself is never advanced, so a second call in the same JVM
	    // reuses the same numbers.
	    int proteinId = _proteinId;
	    String queryString = queryString();
		CachedRowSet results = null;
		try {
		    // Opened in append mode, so rerunning the load adds duplicate lines to the file. The
		    // stream is not closed if an exception occurs.
		    FileOutputStream out = new FileOutputStream(outputFile, true);
		    results = QueryLookupValues.querySql(queryString);
			while (results.next()){
				int thisObjId = Integer.parseInt(results.getString(1));
				String thisSeq = results.getString(2).toUpperCase();
				  if (isValidSequence(thisSeq)){
					  Integer thisProtId = (Integer)_seqIdMap.get(thisSeq);
					  if (thisProtId == null) {
						proteinId++;
						thisProtId = proteinId;
						_seqIdMap.put(thisSeq, proteinId);
					}
					out.write((thisObjId + "\t" + thisProtId +"\n").getBytes());
				}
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

	// a sequence is valid when at least 15 characters remain after
	// removing nucleotide letters (A, U, G, C, T) and '?'
	private static boolean isValidSequence(String seq){
	  String newSeq = new String(seq);  
	  newSeq = newSeq.replace("A", "");
	  newSeq = newSeq.replace("U", "");
	  newSeq = newSeq.replace("G", "");
	  newSeq = newSeq.replace("C", "");
	  newSeq = newSeq.replace("T", "");
	  newSeq = newSeq.replace("?", "");
	  // For example, "ACGTACGTACGTACGTX" keeps only "X", length 1, and is rejected.
	  if (newSeq.length() < 15){
	    return false;
	  }
	  else{
		return true;
	  }		
	  
	}
	/**
	 * return a select query string, which is used to return all
	 * sequence object ids and sequences ordered by sequence
	 * @return
	 */
	private static String queryString(){
	    String queryString = "select distinct obj_id, sequence from v_sequence order by sequence ";
	    
	    return queryString;

	}


	
	public static void main (String[] args){
		loadIdenticalPdbSequenceTable(true);
	}

}
