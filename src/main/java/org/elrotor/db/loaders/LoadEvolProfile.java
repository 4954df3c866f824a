/*
 * Finds sequences that have no rows in residue_evolution_prop, computes a PSI-BLAST profile for
 * each one, and stores one ResidueEvolutionProp per residue position. loadProfiles opens a session
 * and transaction and calls computeProfiles. computeProfiles queries the candidate sequences, gets
 * each profile through computeProfile, and passes it to writeProfile, which builds entities with
 * constructResidueEvolutionProp and saves them. commitTable flushes and commits every
 * BATCH_COMMIT_NUM sequences, then evicts what was saved. The static _savedProfiles and
 * _missedProfiles are shared by all calls in the JVM, so computeProfiles needs an open session
 * from its caller.
 */
package org.elrotor.db.loaders;

import java.net.ConnectException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.elrotor.evolution.Profile;
import org.elrotor.evolution.PsiBlastProfileCalculator;
import org.elrotor.util.PdbIOUtil;
import org.obnomex.derived.ResidueEvolutionProp;
import org.obnomex.derived.ResidueEvolutionPropPK;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.FastaException;
import org.obnomex.util.error.InvalidArgumentException;

public class LoadEvolProfile {

    /**
     * With a value of 1, batchCount reaches the limit on every row, so each sequence is committed
     * on its own.
     */
    private final static int BATCH_COMMIT_NUM = 1;
    
    /**
     * Entities saved since the last commit; clearSavedProfile evicts them and then empties the
     * list.
     */
    private static List _savedProfiles = new ArrayList();
	/**
	 * Sequence id to sequence for profiles that were skipped or whose commit failed; nothing shown
	 * clears it, so entries build up across calls.
	 */
	private static Map _missedProfiles = new HashMap(0);
	
	/**
	 * Restricts the query to the single protein_id equal to seqId, with no structure filter.
	 */
	public static void loadProfiles(int seqId) {
	    loadProfiles(null, new Integer(seqId));
	}
	
	public static void loadProfiles() {
	    loadProfiles(null, null);
	}
	
	/**
	 * run Hibernate to find legal sequences whose evolution profiles do not
	 * exist in the residue_evolution_prop table and calculate its profile
	 * on the fly.
	 *
	 */
	public static void loadProfiles(String structIds, Integer startSeqId){
		Session	sess = null;
		Transaction	tx = null;
		try{
		    sess = HibernateUtils.getTestSession();
			tx	= sess.beginTransaction();
			System.out.println("start loadding profiles");
			computeProfiles(sess, structIds, startSeqId);
			System.out.println("finish loadding profiles");
		}catch(HibernateException e){
			e.printStackTrace();
		}finally{
			try {
			    // The commit sits in finally, so work already flushed is committed even after a
			    // HibernateException is caught above; if commit or close throws, the transaction
			    // is rolled back.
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
		// Prints every entry in _missedProfiles, including any left over from earlier calls in the
		// same JVM.
		System.out.println("The following sequences are missed");
		Iterator iter = _missedProfiles.keySet().iterator();
		while(iter.hasNext()){
		    Integer seqId = (Integer)iter.next();
		    String seq = (String)_missedProfiles.get(seqId);
		    System.out.println("sequence: "+seqId+"->" +seq);
		}
	}

	/**
	 * find legal sequences whose evolution profiles do not
	 * exist in the residue_evolution_prop table and calculate its profile
	 * on the fly.
	 *
	 */
	public static void computeProfiles(Session sess){
		computeProfiles(sess, null, null);
	}
	
	/**
	 * return a select query string, which is used to return pdb ids
	 * whose ligand contacts include one of the listed ligand ids
	 * @return
	 */
	private static String drugTargetPdbIds(){
	    // The string is meant to be used as an IN subquery over struct_id.
	    String queryString = "select distinct struct_id from ligand_contact_atom "+
	    "where ligand_id in ('REA','OLI','MK1','1UN','MYR','IBP','OLO', 'PCZ', 'AIT') ";
	    return queryString;
	}

	/**
	 * return a select query string, which is used to return pdb ids
	 * of enzymes
	 * @return
	 */
	private static String catalyticSitePdbIds(){

	    String queryString = "select distinct catalytic_residue.struct_id from catalytic_residue "+
	    "where evidence_type = 'LIT' ";
		return queryString;
	}
	
	/**
	 * Turns the map keys into a quoted, comma-separated list; keys 1abc and 2xyz give
	 * "'1abc','2xyz'" in HashMap order, and an empty map makes deleteCharAt(-1) throw
	 * StringIndexOutOfBoundsException.
	 */
	private static String getPdbIdsFromBenchmark(Map idMap){
	    
	    StringBuffer buff = new StringBuffer();
	    Iterator iter = idMap.keySet().iterator();
	    while (iter.hasNext()){
	        String structId = (String)iter.next();
	        buff.append("'"+structId+"'"+",");
	    }
	    buff.deleteCharAt(buff.length()-1);
	    return buff.toString();
	}
	
	/**
	 * find legal sequences whose evolution profiles do not
	 * exist in the residue_evolution_prop table and calculate its profile
	 * on the fly.
	 *
	 */
	public static void computeProfiles(Session sess, String structids, Integer startSeqId){
		
	    int total = 0;
	    int batchCount = 0;
	    // Together with the NULL test below, the left join keeps only protein ids that have no
	    // residue_evolution_prop rows, so sequences already loaded are skipped.
	    String queryString = "select distinct protein_id, v_sequence.sequence "+
	    "from identical_pdb_sequence " +
	    "left join v_sequence on identical_pdb_sequence.vseq_obj_id = v_sequence.obj_id " +
	    "left join residue_evolution_prop on identical_pdb_sequence.protein_id = residue_evolution_prop.seq_id "+
	    "where residue_evolution_prop.residue_name is NULL " 
	    ;
	    // structids is pasted into IN (...) as given, so it must already be a comma-separated list
	    // of quoted ids like the one main builds.
	    if (structids!=null){
	            queryString += " and v_sequence.structure_id in (" +
	                            structids+") ";
	    }
	    
	    // Adds an equality filter, so only that one protein_id is processed.
	    if (startSeqId!=null){
	        queryString +=
	            " and protein_id = "+startSeqId.intValue()+" "
	    ;
	    }
	    // Sorting by sequence puts identical sequences next to each other, which the one-entry
	    // cache below depends on.
	    queryString += " order by v_sequence.sequence "; 
        
	    Map finishedProfiles = new HashMap();
		CachedRowSet results = null;
		Integer thisSeqId = null;
		String thisSequence = null;
		try {
		    results = QueryLookupValues.querySql(queryString);
		    System.out.println("Size of Row Set: "+results.size());
			while (results.next()){
			    
			    // protein_id is read as a string; a value that is not numeric throws
			    // NumberFormatException, which ends the whole loop through the catch below.
			    thisSeqId =   Integer.valueOf(results.getString(1));
			    thisSequence = results.getString(2);
				System.out.println("computing profile for " + thisSeqId);
			    
				/*
				 * rows are ordered by sequence, so consecutive identical
				 * sequences reuse the profile computed for the previous row
				 */
				Profile profile = (Profile)finishedProfiles.get(thisSequence);
				// The cache holds only the last sequence; for rows (7,"MKV"), (9,"MKV"), (4,"MLA")
				// PSI-BLAST runs twice. A null profile is stored too, but get still returns null
				// for it, so a failed search is run again for the next row with the same sequence.
				if(profile ==null){
					profile = computeProfile(thisSequence);
					finishedProfiles.clear();
					finishedProfiles.put(thisSequence, profile);
				}
				
				writeProfile(sess, thisSeqId.intValue(), thisSequence, profile);
				
				total++;
				
                // A failed commit records only the current row in _missedProfiles.
                if (++batchCount == BATCH_COMMIT_NUM){
					try{	
						commitTable(sess);
					}catch(Exception e){
						_missedProfiles.put(thisSeqId, thisSequence);
						e.printStackTrace();
					}
			    System.out.println("########## "+total+ " sequences loaded ############");
					batchCount = 0;
				}
			}
		} catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        // Commits whatever is left of a partial batch; this also runs after the SQL-related
        // exceptions above were caught. If no row was read, a failure here records a null key.
        try{
			commitTable(sess);
		}catch(Exception e){
		    _missedProfiles.put(thisSeqId, thisSequence);
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes only when the profile has at least as many positions as the sequence has characters,
	 * for example 120 keys for a sequence of length 120; otherwise the sequence goes into
	 * _missedProfiles.
	 */
	private static void writeProfile(Session sess, int seqId, String sequence,
			Profile profile){
		// check if any profile item misses for this sequence
		if(profile != null && profile.getFreq().size() >= sequence.length()){
			
			Iterator iter = profile.getFreq().keySet().iterator();
			while(iter.hasNext()){
				String key = (String)iter.next();
				String res = (String)profile.getResidue().get(key);
				int[] freq = (int[])profile.getFreq().get(key);
				int[] pssm = (int[])profile.getPssm().get(key);
				Double gapWeight = (Double)profile.getGapWeight().get(key);
				Double seqWeight = (Double)profile.getSeqWeight().get(key);
				
				// Profile keys are position numbers stored as strings; the same key is used to
				// look up the residue, frequencies, PSSM and both weights.
				int index = Integer.parseInt(key);
				ResidueEvolutionProp evolProp = constructResidueEvolutionProp(
						seqId, res, index, pssm, freq, gapWeight, seqWeight);
				writeProfile(sess, evolProp);
			}
		}else{
			System.out.println("! sequence "+seqId+" missed");
			_missedProfiles.put(new Integer(seqId), sequence);
		}
	}
	
	/**
	 * Saving and tracking go together so that every entity in the session can be evicted after the
	 * next commit.
	 */
	private static void writeProfile(Session sess, ResidueEvolutionProp profile)
	{
		if (profile != null)
		{
			sess.save(profile);
			_savedProfiles.add(profile);
		}else{
			System.out.println("\nproblem in saving domain fact: "+
					profile.getResEvolPropPK().getSeqId());
			System.out.flush();
		}
	}
	
	/**
	 * The flush sends pending inserts before the JDBC connection is committed directly; evicting
	 * comes after, so no unsent entity is dropped.
	 */
	private static void commitTable(Session sess)
	throws Exception
	{
			sess.flush();
			sess.connection().commit();
			// evict the saved objects from the session right after commit to save memory.
			clearSavedProfile(sess);
	}
	
	/**
	 * Removes each tracked entity from the session cache and evicts the ResidueEvolutionProp class
	 * from the session factory's cache, so memory does not keep growing during long runs.
	 */
	private static void clearSavedProfile(Session sess)
	{
			ListIterator svIt = _savedProfiles.listIterator();
    		while (svIt.hasNext())
    		{
    			sess.evict(svIt.next());
    		}
    		_savedProfiles.clear();
    		
    		sess.getSessionFactory().evict(ResidueEvolutionProp.class);
	}

	
	/**
	 * The key is seq id, residue name and index as a string. pssm and freq are read at indices 0
	 * to 19 in the order A R N D C Q E G H I L K M F P S T W Y V, so an array shorter than 20
	 * throws ArrayIndexOutOfBoundsException. gapWeight is stored as gaplessWeight and seqWeight as
	 * pseudoWeight.
	 */
	private static ResidueEvolutionProp constructResidueEvolutionProp(int seqId,
			String res, int index, int[] pssm, int[] freq, Double gapWeight,
			Double seqWeight){
		ResidueEvolutionPropPK evolPropPK =
				new ResidueEvolutionPropPK();
		evolPropPK.setSeqId(new Integer(seqId));
		evolPropPK.setResidueName(res);
		evolPropPK.setResidueIndex(String.valueOf(index));
		
		ResidueEvolutionProp evolProp = new ResidueEvolutionProp();
		evolProp.setResEvolPropPK(evolPropPK);
		
		evolProp.setPssmA(new Integer(pssm[0]));
		evolProp.setPssmR(new Integer(pssm[1]));
		evolProp.setPssmN(new Integer(pssm[2]));
		evolProp.setPssmD(new Integer(pssm[3]));
		evolProp.setPssmC(new Integer(pssm[4]));
		evolProp.setPssmQ(new Integer(pssm[5]));
		evolProp.setPssmE(new Integer(pssm[6]));
		evolProp.setPssmG(new Integer(pssm[7]));
		evolProp.setPssmH(new Integer(pssm[8]));
		evolProp.setPssmI(new Integer(pssm[9]));
		evolProp.setPssmL(new Integer(pssm[10]));
		evolProp.setPssmK(new Integer(pssm[11]));
		evolProp.setPssmM(new Integer(pssm[12]));
		evolProp.setPssmF(new Integer(pssm[13]));
		evolProp.setPssmP(new Integer(pssm[14]));
		evolProp.setPssmS(new Integer(pssm[15]));
		evolProp.setPssmT(new Integer(pssm[16]));
		evolProp.setPssmW(new Integer(pssm[17]));
		evolProp.setPssmY(new Integer(pssm[18]));
		evolProp.setPssmV(new Integer(pssm[19]));
		
		evolProp.setFreqA(new Integer(freq[0]));
		evolProp.setFreqR(new Integer(freq[1]));
		evolProp.setFreqN(new Integer(freq[2]));
		evolProp.setFreqD(new Integer(freq[3]));
		evolProp.setFreqC(new Integer(freq[4]));
		evolProp.setFreqQ(new Integer(freq[5]));
		evolProp.setFreqE(new Integer(freq[6]));
		evolProp.setFreqG(new Integer(freq[7]));
		evolProp.setFreqH(new Integer(freq[8]));
		evolProp.setFreqI(new Integer(freq[9]));
		evolProp.setFreqL(new Integer(freq[10]));
		evolProp.setFreqK(new Integer(freq[11]));
		evolProp.setFreqM(new Integer(freq[12]));
		evolProp.setFreqF(new Integer(freq[13]));
		evolProp.setFreqP(new Integer(freq[14]));
		evolProp.setFreqS(new Integer(freq[15]));
		evolProp.setFreqT(new Integer(freq[16]));
		evolProp.setFreqW(new Integer(freq[17]));
		evolProp.setFreqY(new Integer(freq[18]));
		evolProp.setFreqV(new Integer(freq[19]));
		
		evolProp.setGaplessWeight(gapWeight);
		evolProp.setPseudoWeight(seqWeight);
		return evolProp;
	}

	/**
	 * If reading the chain sequence throws ConnectException, sequence stays null and is still
	 * passed to computeProfile.
	 */
	public static Profile computeProfile(String structId, String chainId)
	{
		String sequence = null;
		try {
			sequence = PdbIOUtil.getProteinSequence(structId, chainId);
		} catch (ConnectException e) {
			e.printStackTrace();
		} 
		Profile profile = computeProfile(sequence);
		return profile;
	}
	
	/**
	 * Runs a PSI-BLAST search for the given sequence and returns its
	 * evolution profile (PSSM, frequencies and weights per residue position).
	 * 
	 */
	private static Profile computeProfile(String sequence){
					
		TreeMap tm = null; 
		PsiBlastProfileCalculator ss = new PsiBlastProfileCalculator();
		try {
		    System.out.println("start running Psi-Blast ...");
			// Search runs with the threshold argument 1E-3; each of the three checked exceptions
			// is printed and leaves tm null.
			tm = ss.executePsiBlastSearch(sequence, 1E-3);
			System.out.println("end running Psi-Blast ...");
		} catch (InvalidArgumentException e) {
			e.printStackTrace();
		} catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
		} catch (FastaException e) {
			e.printStackTrace();
		}
		// If the search threw, tm is still null and no profile is returned; otherwise the
		// profile is read under the fixed key UNKNOWN_SEQUENCE.
		Profile profile = (tm == null) ? null : (Profile)tm.get("UNKNOWN_SEQUENCE");
		return profile;	
	}
	
	/**
	 * Runs loadProfiles with no protein id filter, limited to the hard-coded structures.
	 */
	public static void main (String[] args){
		// Ids such as '1m1k' appear more than once; inside IN each structure still matches only
		// once.
		String structIds = "'1fl9','1i3q','1omo','1ufv','1nnh','1rr9','1ok7','1mxa','1hux','1vlm','1m0t','1sb7','1qs0','1m1k','1nz9','1tv7','1dv1','1a8h','1ekx','1tee','1dar','1h2i','1o94','1tq8','1j85','1t0b','1non','1p9k','1m1k','1o50','1xd7','1oxw','1sbq','1j6u','1geq','1j09','1pie','1tiy','1pw4','1h1l','1i95','1grj','1qhw','1btj','1p43','1doq','1dp3','1hqb','1set','1u61','1j1h','1dv1','1rzv','1j3v','1suw','1i2a','1o8u','1sei','1ryn','1jwq','1q50','1vdd','1m1k','1f7u','1b9l','1rf5','1pf4','1m1k','1cg2','1uoc','1oel','1hrd','1fyj','1t3d','1m2f','1gpu','1rqt','1n36','1u1z','1c0v','1j6u','1w0m','1o62','1p43','1jku','1mla','1fx6','1u2x','1m1k','1is1','1wou','1i50','1ab4','1u14','1suu','1kon','1m1k','1kpc','1iqv','1t9z','1m1k','1i95','1u79','1s4o','1qf6','1oz9','1s7c','1m1k','1oe6','1viz','1jfa','1dkg','1gyz','1oha','1g2a','1gk3','1su0','1m6y','1t8y','1bnk','1i95','1r73','1v8q','1j6u','1c17','1sqh','1m1k','1oel','1j8b','1w0j','1gn1','1v7o','1i6h','1m1k','1qxz','1v95','1e7k','1rh5','1mqo','1men','1s72','1w0j','1c81','1q9s','1vkh','1pu8','1g31','1k30','1mms','1j1v','1riq','1efc','1mbv','1j5s','1gqe','1i95','1itw','1c0a','1ltk','1rya','1g1x','1i6h'";
		loadProfiles(structIds, null);
	}
}
