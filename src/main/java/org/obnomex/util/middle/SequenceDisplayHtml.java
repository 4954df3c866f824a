/*
 * Builds HTML tables that show how each polymer chain of a structure lines up with its reference
 * database sequence. The instance setters query a Hibernate session for the structure id and cache
 * struct_ref_seq rows, sequence and entity views, a chain-id map, a numbering map and difference
 * beans, and the getters hand these cached values to the static builders. MakeDbRefDifBeans turns
 * difference rows into DbRefDifBean objects, MakeDifBeanSubset keeps one chain's beans, and
 * ConcatenateSeq cuts them into runs of consecutive numbers. DBRefPDBSeqHtmlTableDif lays those
 * runs out as cells scaled to FULL_SEQUENCE pixels, while DBRefPDBSeqHtmlTableNoDif draws plain
 * full-width bars. main shows the order the pieces need: open a session, call the setters, then
 * walk the entity and sequence lists in step and print one table per chain.
 */
package org.obnomex.util.middle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedMap;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.obnomex.derived.VSequence;
import org.obnomex.derived.VStrDetailsEntPoly;
import org.obnomex.ormapping.Struct_ref_seq;
import org.obnomex.ormapping.Struct_ref_seq_dif;
import org.obnomex.ormapping.util.HibernateUtils;

/*
 * Class to aid in the creation of an HTML sequence summary table
 * SequenceDisplayHtml is the class with the static methods
 */


public class SequenceDisplayHtml
{
	private String structureId;
	private String chainId;
	private List structRefList;
	private List structRefSeqList;
	private List sequenceList;
	private List entitypolyList;
	/**
	 * Difference beans for every chain of the structure, in the order of the query in
	 * setDbRefDifBean (strand id, then seq_num); ConcatenateSeq relies on this order to find gaps.
	 */
	private DbRefDifBean[] dbdifbeans;
	/**
	 * Maps each asym_id to its PDB strand id, filled by setChainList; main looks up a chain here
	 * to get the strand letter used to match difference beans.
	 */
	private HashMap chainlist;
	/**
	 * Maps each ndb_seq_num string to its pdb_seq_num string, filled by setPDBNumList.
	 */
	private HashMap pdbnumlist;

	/*
	 * 380 is the width in pixels of the alignment part of the table
	 */
	static final int FULL_SEQUENCE = 380;

/*
 * Constructor function
 * The lists are filled in later by the setter methods.
 */
	public SequenceDisplayHtml(String id, String chain)
	{
	    // Every list starts as null, so a getter returns null until its matching setter has run
	    // with a session.
	    structureId = id;
	    chainId = chain;
	    structRefList = null;
	    entitypolyList = null;
	    sequenceList = null;
	    dbdifbeans = null;
	    structRefSeqList = null;

	}


	/*
	 * Getter methods
	 */
	public String getStructId() { return structureId; }
	public String getChainId() { return chainId; }

	/*
	 * Get information from the StructRefSeqDif rows of the database
	 * and create a DbRefDifBean array with the same data
	 * Skips non-concatenated details and nucleic acid residues
	 */

	public static DbRefDifBean MakeDbRefDifBean(Struct_ref_seq_dif srdf)
	{
		    // Copies one difference row into a bean, upper-casing residue names so they match the
		    // keys of the three-to-one residue table used later.
		    DbRefDifBean dbdifbean = new DbRefDifBean();
		    Collection nocode = StructRefDifSeqDetails.NoDbInfo();
		    // Integer.parseInt throws NumberFormatException if align_id or the author sequence
		    // number is not a plain integer, and that exception is not caught here.
		    int align_id = Integer.parseInt(srdf.getAlign_id());
		    dbdifbean.setAlignId(align_id);
		    dbdifbean.setPDBRes( srdf.getMon_id().toUpperCase());
		    dbdifbean.setpdbResNum(srdf.getSeq_num());
		    dbdifbean.setpdbAuthResNum(Integer.parseInt(srdf.getPdbx_auth_seq_num()));
		    
		    // The details string is compared case-sensitively, so only the exact text "INSERTION"
		    // marks a residue that has no counterpart in the database sequence; it gets "-" as its
		    // DB residue, and ConcatenateSeq and CountNumberOfDashes later count these dashes.
		    if(srdf.getDetails().equals("INSERTION"))
			{
			    dbdifbean.setDBRes("-");
			}
		    else if( srdf.getDb_mon_id() != null)
			{
			    dbdifbean.setDBRes(srdf.getDb_mon_id().toUpperCase());
			}
		    else
			{
			    dbdifbean.setDBRes("");
			}
		    
		    // An inserted residue has no DB number, so it borrows its own PDB seq_num; the Dif
		    // table shifts it back into DB numbering by adding db_begin and subtracting pdb_begin.
		    if(srdf.getDetails().equals("INSERTION"))
			{
			    dbdifbean.setDbResNum( srdf.getSeq_num());
			}
		    else if( srdf.getPdbx_seq_db_seq_num() != null)
			{
			    dbdifbean.setDbResNum( Integer.parseInt(srdf.getPdbx_seq_db_seq_num()));
			}
		    else
			{
			    // Zero stands for a missing DB number; MakeDifBeanSubset drops beans with this
			    // value.
			    dbdifbean.setDbResNum(0);
			}
		    
		    dbdifbean.setDetails(srdf.getDetails());
		    dbdifbean.setpdbChainId(srdf.getPdbx_pdb_strand_id());
		    return dbdifbean;
	}

	/**
	 * Keeps a row only if its upper-cased details are not in the non-concatenated set and neither
	 * its PDB residue nor its DB residue (when present) is a one-letter nucleic code; the kept
	 * beans stay in input order, and an empty input list yields an empty array.
	 */
	public static DbRefDifBean[] MakeDbRefDifBeans(List structRefSeqDifList)
	{
		    Collection dbrefdifBeans = new ArrayList();
		    Collection nonconcat = StructRefDifSeqDetails.NonConcatSeq();
		    Collection nuc_code = ResidueCodes.oneLetterNucleic();
		    ListIterator structRefSeqDifIter = structRefSeqDifList.listIterator();
		    
		    while (structRefSeqDifIter.hasNext())
		    {
				Struct_ref_seq_dif srdf = (Struct_ref_seq_dif) structRefSeqDifIter.next();
				// details is upper-cased before the lookup, but mon_id and db_mon_id are compared
				// as they stand; a row without a DB residue (expression tag, insertion) is kept.
				if( !(nonconcat.contains( srdf.getDetails().toUpperCase()))  &&
					(!nuc_code.contains(srdf.getMon_id())) && 
					(srdf.getDb_mon_id() == null || !nuc_code.contains(srdf.getDb_mon_id()))) 
				{
				    dbrefdifBeans.add(MakeDbRefDifBean(srdf));
				}
		    }
		    // Giving toArray a zero-length typed array makes it return a DbRefDifBean[] sized to
		    // the collection, which the cast needs.
		    return (DbRefDifBean[]) dbrefdifBeans.toArray(new DbRefDifBean[0]);
	}

	/**
	 * Loads the struct_ref_seq rows that give the DB and PDB alignment ranges; both table builders
	 * read these ranges.
	 */
	public void setDbRefSeq(Session sess)
	{
		String id = this.getStructId();
		structRefSeqList = RetrieveStructRefSeq(id, sess);
	}

	/**
	 * Fills the entity view list ordered by chain id, which main walks in step with the sequence
	 * list.
	 */
	public void setEntityList(Session sess)
	{
		String id = this.getStructId();
		String chainid = this.getChainId();
		entitypolyList = RetrieveEntityList(id, sess);
	}

	public void setSequenceList(Session sess)
	{
		String id = this.getStructId();
		String chainid = this.getChainId();
		sequenceList = RetrieveSequenceList(id, sess);
	}

	/**
	 * If the query fails, the exception is handled and printed and chainlist keeps its earlier
	 * value, which is null when no earlier call has set it.
	 */
	public void setChainList( Session sess)
	{
		String id = this.getStructId();
		String chainid = this.getChainId();
		try
		{
			chainlist =  getChainList(sess, id);     
		} 
		catch (HibernateException e)
		{
		    HibernateUtils.HandleHibernateException(sess, e);
		    e.printStackTrace();    
		}
	}

	/**
	 * Same failure handling as setChainList: pdbnumlist is left as it was.
	 */
	public void setPDBNumList( Session sess)
	{
		String id = this.getStructId();
		try
		{
			pdbnumlist =  makePDBNumList(sess, id);
		} 
		catch (HibernateException e)
		{
		    HibernateUtils.HandleHibernateException(sess, e);
		    e.printStackTrace();    
		}
	}

	public void setDbRefDifBean(Session sess)
	{
		String id = this.getStructId();
		List structRefSeqDifList = null;
		
		try
		{
	        // Ordering by strand id and then seq_num puts each chain's residues together in
	        // ascending order, which the gap test in ConcatenateSeq (comparing each bean with the
	        // one before it) depends on.
	        structRefSeqDifList = sess.createQuery("select srsd from org.obnomex.ormapping.Datablock as db inner join db.struct_ref_seq_difs as srsd " +
	       	 		"where db.datablockName = :id order by srsd.pdbx_pdb_strand_id, srsd.seq_num").setParameter("id", id).list();
		}
		catch(Exception e)
		{
		 	HibernateUtils.HandleHibernateException(sess, e);
			e.printStackTrace();
		}

		// This runs even when the query failed, passing a null list to MakeDbRefDifBeans.
		dbdifbeans =  MakeDbRefDifBeans(structRefSeqDifList);
	}
	
	/*
	 * Middle tier methods. These methods are used to retrieve data for each piece of the sequence window
	 * of a structure.
	 */

	public List RetrieveStructRefSeq(String id, Session sess)
	{

	    // The query result goes into the structRefSeqList field, not into the local
	    // strucRefSeqList, and the field is what is returned; on failure the field's earlier value
	    // is returned.
	    List strucRefSeqList = null;
		try
		{
		    structRefSeqList = sess.createQuery("select srs from org.obnomex.ormapping.Datablock as db inner join db.struct_ref_seqs as srs where db.datablockName = :id").setParameter("id", id).list();
		   
		}
		catch(Exception e)
		{
			HibernateUtils.HandleHibernateException(sess, e);
			e.printStackTrace();
		}
		return structRefSeqList;
	}

	public List RetrieveSequenceList(String id, Session sess)
	{
		List sequenceList = null;
		try
		{
			// Ordered by chainId so that main can pair each row with the entity row at the same
			// position, since both lists come back ordered by chain id.
			sequenceList = sess.createQuery("select vs from org.obnomex.derived.VSequence as vs where vs.structureId = :id order by vs.chainId").setParameter("id", id).list();
		}
		catch(Exception e)
		{
			HibernateUtils.HandleHibernateException(sess, e);
			e.printStackTrace();
		}
		return sequenceList;
	}

	/*
	 * Get the entity list for a structure.
	 */
	public List RetrieveEntityList(String id, Session sess)
	{

		List entityList = null;
		try
		{
			// Returns null if the query throws, after the exception is handled and printed.
			entityList = sess.createQuery("select vsdep from org.obnomex.derived.VStrDetailsEntPoly as vsdep where vsdep.structId = :id order by vsdep.chainId").setParameter("id", id).list();
		}
		catch(Exception e)
		{
			HibernateUtils.HandleHibernateException(sess, e);
			e.printStackTrace();
		}
		return entityList;
	}

	/*
	 * Get a list of alternative and preferred chain IDs
	 */

	public HashMap getChainList( Session sess, String myStructureId) throws HibernateException
	{
		// Each result row is an Object[] of {asym_id, pdb_strand_id}; distinct removes repeated
		// pairs taken from the per-residue scheme rows.
		List chainlist = sess.createQuery("select distinct p.asym_id, p.pdb_strand_id "+
               "from org.obnomex.ormapping.Datablock as db inner join db.pdbx_poly_seq_schemes as p " +
               "where db.datablockName = :id order by p.asym_id").setParameter("id", myStructureId).list();
		HashMap hm = new HashMap();
		String asid = "";
		String sid = "";
		ListIterator chainiter = chainlist.listIterator();
		while(chainiter.hasNext( ))
		{
		    Object[] ci = (Object [])chainiter.next();
		    // Rows with a null asym_id are skipped; a null strand id becomes the empty string.
		    if(ci[0] != null)
		    {
			    asid = "";
			    sid = "";
			    if(ci[0] != null)
				{
				    asid = ci[0].toString();
				}
			    if(ci[1] != null)
				{
				    sid = ci[1].toString();
				}
			    // A chain A with no strand id is mapped to "A", so a later substring(0,1) on the
			    // value does not fail for that chain.
			    if(asid.equals("A") && sid.equals("")) sid = "A";
		       	// If one asym_id comes with several strand ids, the pair returned last by the
		       	// query wins.
		       	hm.put(asid, sid);
		    }
		}
		return hm;
	}

	/*
	 * Get a list of unique PDB numbering and numbering in the PDB ATOM records  
	 */

	public HashMap makePDBNumList( Session sess, String myStructureId) throws HibernateException
	{
		
		// Each row is {ndb_seq_num, pdb_seq_num}; the rows from every chain go into one map, so a
		// number seen in two chains keeps the value from the row read last.
		List numlist = sess.createQuery("select distinct p.ndb_seq_num, p.pdb_seq_num " +
				                        "from org.obnomex.ormapping.Datablock as db inner join db.pdbx_poly_seq_schemes as p " +
				                        "where db.datablockName = :id order by p.asym_id").setParameter("id", myStructureId).list();
		String ndb_id = "";
		String pdb_id = "";
		
		HashMap hmnum = new HashMap();
		ListIterator pdbnumiter = numlist.listIterator();
		while(pdbnumiter.hasNext( ))
		{
		    Object[] ni = (Object [])pdbnumiter.next();
		    if(ni[0] != null)
		    {
			    ndb_id = "";
			    pdb_id = "";
			    if(ni[0] != null)
				{
				    ndb_id = ni[0].toString();
				}
			    if(ni[1] != null)
				{
				    pdb_id = ni[1].toString();
				}
		       	// Keys and values are stored as strings from toString, so callers must look them
		       	// up with string keys.
		       	hmnum.put(ndb_id, pdb_id);
		    }
		}
		return hmnum;
	}

	/*
	 * Getter methods
	 */ 
	
	
	public List getStructRefSeq()
	{
		return structRefSeqList;
	}

	public DbRefDifBean[] GetDbRefDifBeanArray()
	{
		    return dbdifbeans;
	}

	public List getSequenceList()
	{
		return sequenceList;
	}

	public List getEntityList()
	{
		return entitypolyList;
	}
	public HashMap getChainList()
	{
		return chainlist;
	}

	public HashMap getPDBNumList()
	{
		return pdbnumlist;
	}

	/**
	 * Counts beans whose details are exactly "INSERTION" (case-sensitive); a bean with null
	 * details makes equals throw NullPointerException.
	 */
	public static int countInsertions(DbRefDifBean[] dbdifbeans)
	{
		int count = 0;
		  
		for(int i = 0; i < dbdifbeans.length; i++)
		{
		    if(dbdifbeans[i].getDetails().equals("INSERTION")) count++;
		}

		return count;
	}

	/**
	 * Counts exact "DELETION" details; the Dif table builder returns null when this count or the
	 * insertion count is above zero.
	 */
	public static int countDeletions(DbRefDifBean[] dbdifbeans)
	{
		int count = 0;
		for(int i = 0; i < dbdifbeans.length; i++)
		{
		    if(dbdifbeans[i].getDetails().equals("DELETION")) count++;
		}

		return count;
	}

/*
 * Creates residue strings with "-" as appropriate. depending on the boolean value
 * of *pdbseq*, the string is for either the database numbering (pdbseq = false) 
 * or the PDB ATOM record numbering (pdbseq = true).
 */

	public static String ConcatenateSeq(DbRefDifBean[] dbdifbeans, int num, String chainId, boolean pdbseq)
	{
	    // Builds the one-letter string for the run of beans that starts at index num, for the
	    // given chain, using PDB numbers when pdbseq is true and DB numbers when it is false.
	    SortedMap ThreeToOne = ResidueCodes.AminoThreeToOne();
	    Collection catseq = StructRefDifSeqDetails.ConcatSeq();
	    Collection nodbseq = StructRefDifSeqDetails.NoDbInfo();
		String tempres = "";
		String oneletter = "";
		String concat = "";
		int tempnum = 0;
		int prevnum = 0;
	    // Beans of other chains, or with details outside the concatenated set, are passed over
	    // without ending the run; only a jump in numbering ends it.
	    for(int i = num; i < dbdifbeans.length; i ++)
		{
	    	// NoDbInfo is checked against the details as they stand, while ConcatSeq is checked
	    	// against the upper-cased details.
	    	if((dbdifbeans[i].getPDBChainId().equals(chainId)) && !(nodbseq.contains(dbdifbeans[i].getDetails())) && 
				catseq.contains(dbdifbeans[i].getDetails().toUpperCase()))
			{
			    if(pdbseq == true)
				{
				    tempnum = dbdifbeans[i].getPDBResNum();
					// Stop at a gap in the numbering
					if( i > num)
				    {
						// The check always compares with the bean just before this one in the
						// array, whether or not that bean passed the filter. For example, beans
						// numbered 10, 11, 13 from num=0 give "AG" for ALA, GLY and stop at 13
						// because 11+1 is less than 13.
						prevnum = dbdifbeans[i-1].getPDBResNum() + 1;
						if( prevnum < tempnum)
						{
						    return concat;
						}
				    }
					// For a modified residue the DB residue is shown in the PDB row, so the letter
					// is that of the standard residue rather than the modified one.
					if((dbdifbeans[i].getDetails().toUpperCase()).equals("MODIFIED RESIDUE"))
					{
	 					tempres = dbdifbeans[i].getDBRes();
					}
					else
					{	
						tempres = dbdifbeans[i].getPDBRes();
					}
					if(tempres.length() == 3)
					{
						// A three-letter code missing from the table becomes "X", so each residue
						// adds exactly one character to the run.
						Object oneLetterCode = ThreeToOne.get(tempres);
						oneletter = (oneLetterCode == null) ? "X":oneLetterCode.toString();
						
					}
					else
						if(i == num)
					{
						// A residue that is not three letters (such as the "-" of an insertion) is
						// written with non-breaking spaces: both sides when it opens the run, only
						// after it otherwise. An insertion run of two thus reads
						// "&nbsp;-&nbsp;-&nbsp;".
						oneletter = "&nbsp;" + tempres + "&nbsp;";
					}
					else
					{
						oneletter = tempres + "&nbsp;";
					}

				}
			    else
				{
				    // Same path as above, but on DB numbers and always with the DB residue.
				    tempnum = dbdifbeans[i].getDbResNum();
					// Stop at a gap in the numbering
					if( i > num)
				    {
						prevnum = dbdifbeans[i-1].getDbResNum() + 1;
						if( prevnum < tempnum)
						{
						    return concat;
						}
				    }
				    tempres = dbdifbeans[i].getDBRes();
					if(tempres.length() == 3)
					{
						Object oneLetterCode = ThreeToOne.get(tempres);
						oneletter = (oneLetterCode == null) ? "X":oneLetterCode.toString();
					}
					else
						if(i == num)
					{
						oneletter = "&nbsp;" + tempres + "&nbsp;";
					}
					else
					{
						oneletter = tempres + "&nbsp;";
					}
				}
			 	// The method returns either at the first gap in numbering or after the last bean
			 	// of the array.
			 	concat += oneletter;
			}
		}
	    return concat;
	}

	/**
	 * Counts '-' characters; the Dif table uses this as the run length when a run opens with "&",
	 * since its characters then include the "&nbsp;" markup. For example, "&nbsp;-&nbsp;-&nbsp;"
	 * gives 2.
	 */
	public static int CountNumberOfDashes(String seq)
	{
		int count = 0;
		char[] temp = new char[seq.length()];
	
		seq.getChars(0,seq.length(),temp,0);

		for(int i = 0; i < temp.length; i++)
		{
			if(temp[i] == '-')
			{
				count++;	
			}
		}
		return count; 
	}

	/**
	 * True as soon as one bean of the chain has details outside NoDbInfo; an empty array gives
	 * false.
	 */
	public static boolean dbdifChainExists(DbRefDifBean[] dbdifbeans, String chain_id)
	{
		boolean retVal = false;
		Collection nodbseq = StructRefDifSeqDetails.NoDbInfo();
		for(int i = 0; i < dbdifbeans.length; i++)
		{
		    if(!(nodbseq.contains(dbdifbeans[i].getDetails())) && dbdifbeans[i].getPDBChainId().equals(chain_id))
		    {
				retVal = true;
				break;
		    }
		}
		return retVal;
	}

	/**
	 * Keeps beans of chain_alt that carry DB information and a nonzero DB number, in their
	 * original order; the result is what the Dif table walks in runs.
	 */
	public static DbRefDifBean[] MakeDifBeanSubset(DbRefDifBean[] dbdifbeans, String chain_alt)
	{
		    Collection difbeans = new ArrayList();
		    Collection nodbseq = StructRefDifSeqDetails.NoDbInfo();
		    int len = dbdifbeans.length;

		    for(int i = 0; i < len; i++)
			{
				if(dbdifbeans[i].getPDBChainId().equals(chain_alt))
				{
				    if(!nodbseq.contains(dbdifbeans[i].getDetails()) &&
				    dbdifbeans[i].getDbResNum() != 0)
						{
					    difbeans.add(dbdifbeans[i]);
						}
				}
			}
		    DbRefDifBean[] temp = (DbRefDifBean[]) difbeans.toArray(new DbRefDifBean[0]);
		
		    return temp;
	}

/*
 * Builds the alignment table for a chain with sequence differences, with the residue
 * numbers scaled to the length of the mapping to the DB.
 * Returns null when there is no DB mapping or when the differences include
 * insertions or deletions.
 */

	public static String DBRefPDBSeqHtmlTableDif(DbRefDifBean[] beansubset, Integer entity, List structRefSeq, String db_code, String structId, String chainId, String chain_alt, String orig_id)
	{
	    	// Walks beansubset four times, once for each table row, cutting it into the same runs
	    	// each time; the first pass computes the cell widths and stores them in seqint so the
	    	// later rows line up under them.
	    	SortedMap ThreeToOne = ResidueCodes.AminoThreeToOne();
		String htmlTable = "";
		String pdbseq = "";
		// The right-hand label of the PDB row joins the structure id and the original chain id
		// with a colon.
		pdbseq =  structId + ":"  + orig_id;
		Collection nodbseq = StructRefDifSeqDetails.NoDbInfo();
		ListIterator dbStrIter = structRefSeq.listIterator();
		Integer db_begin = new Integer(0);
		Integer db_end = new Integer(0);
		Integer pdb_begin = new Integer(0);
		Integer pdb_end = new Integer(0);
		String startalt_pdb = "";
		String endalt_pdb = "";

		// A database code of zero or one character counts as no mapping, and no table is made.
		if( db_code.length() <= 1) return null;
		
		while ( dbStrIter.hasNext() )
		{
			    Struct_ref_seq srs = ( Struct_ref_seq ) dbStrIter.next();
			    // When several struct_ref_seq rows carry chain_alt, the last one in list order
			    // sets the ranges; as in the NoDif variant, a row with a null strand id applies
			    // to every chain.
			    if (srs.getPdbx_strand_id() == null || srs.getPdbx_strand_id().equals(chain_alt))
				{
					db_begin = srs.getDb_align_beg();
					db_end   = srs.getDb_align_end();
					pdb_begin = srs.getSeq_align_beg();
					pdb_end   = srs.getSeq_align_end();
					startalt_pdb = srs.getPdbx_auth_seq_align_beg();
					endalt_pdb = srs.getPdbx_auth_seq_align_end();
				}
		}
		// A zero DB start or end means no struct_ref_seq row matched, so there is no range to
		// scale against.
		if(db_begin.intValue( ) == 0 || db_end.intValue( ) == 0) return null;
		String startpdb = pdb_begin.toString();
		String endpdb = pdb_end.toString();
		String startdbRef = db_begin.toString();
		String endbRef = db_end.toString();
		int intCount = 0;
		// Each run uses at least one bean, so there can be at most beansubset.length runs and this
		// array of widths is large enough.
		int[] seqint = new int[beansubset.length];
		int ind_int = 0;
		int n = 0;
		int startnum = 0;
		int endnum = 0;
		int prevnum = 0;
		int len = 0;
		int total_int = 0;
		int dif_seq = 0;
		int nowIns = 0;
		int seq_int;
		String start_int = "";
		String end_int = "";
		String seq = "";
		int numberOfInsertions = countInsertions(beansubset);
		int numberOfDeletions  = countDeletions(beansubset);
		// Both counts must be zero for a table to be drawn, so numberOfInsertions adds nothing to
		// the width sums below.
		if(numberOfInsertions <= 0 && numberOfDeletions <= 0)
		    {
				htmlTable +=  "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width=\"576px\">\n";
				htmlTable +=  "<tr>\n";
				htmlTable +=  "<td class = \"reporttitlesmall\" align = \"right\" bgcolor = \"#FFFFFF\"   width =\"43px\">" + startdbRef + "&nbsp;</td>\n"; 
				n = 0;
				// n indexes the first bean of the current run and advances by the run length, so
				// the loop relies on each run covering exactly len consecutive beans.
				while( n < beansubset.length)
				{
					if(beansubset[n].getDetails().equals("INSERTION"))
					{
					// An inserted bean holds a PDB number, so it is moved into DB numbering. For
					// example, seq_num 5 with db_begin 20 and pdb_begin 1 gives 24.
					startnum = (beansubset[n].getDbResNum() + db_begin.intValue()) - pdb_begin.intValue();
					}
				    else
					{
						startnum = beansubset[n].getDbResNum();
					}
					seq = ConcatenateSeq(beansubset, n, chain_alt, false);
					// A run that starts with a multi-character residue begins with "&nbsp;", so
					// its length is counted from dashes instead of characters; an empty run makes
					// substring throw here.
					if(seq.substring(0,1).equals("&"))
					    {
						len = CountNumberOfDashes(seq); 
						nowIns += len;
				    }
					else
					{
					len = seq.length();
					seq = "&nbsp;" + seq + "&nbsp;";	
					}
					// Forcing a length of at least 1 makes n advance on every pass.
					if (len == 0) len = 1;
	 				endnum  = startnum + len - 1;
					// Pads each number to a width of about three digits. For example, 7 becomes
					// "7&nbsp;&nbsp;", 42 becomes "42&nbsp;" and 250 is left as it is; numbers of
					// 1000 or more also get two spaces.
					if (startnum < 1000 && startnum >= 100) start_int = Integer.toString(startnum);
					else if (startnum < 100 && startnum >= 10) start_int = Integer.toString(startnum) + "&nbsp;";
					else start_int = Integer.toString(startnum) + "&nbsp;" + "&nbsp;";
					if (endnum < 1000 && endnum >= 100) end_int = Integer.toString(endnum);
					else if (endnum < 100 && endnum >= 10) end_int = Integer.toString(endnum) + "&nbsp;";
					else end_int = Integer.toString(endnum) + "&nbsp;" + "&nbsp;";
					
					//Header portion of table, including residue numbers
					
					int seq_length = db_end.intValue() - db_begin.intValue() + 1;
					// Later runs measure their gap from the previous run's end; if that end is
					// still 0, db_begin is used as the starting point.
					if(prevnum == 0 && n > 0)
				    {
						prevnum = db_begin;
					}
					if(n==0)
					{
						// The first spacer is the distance from the DB start, scaled to 380
						// pixels. For example, db_begin 1, db_end 100 and a run starting at 21
						// give (20*380)/100 = 76 px.
						seq_int = ( ((startnum - db_begin.intValue() ))*FULL_SEQUENCE)/seq_length + numberOfInsertions;
					}
					else
					{
						// Later spacers cover the gap since the previous run. For example, a
						// previous end of 25 and a start of 51 with seq_length 100 give
						// (26*380)/100 = 98 px, because of integer division.
						seq_int = ( ((startnum + nowIns - prevnum ))*FULL_SEQUENCE)/seq_length + numberOfInsertions;
					}
					// A zero-width spacer is left out, which happens when a run starts right at
					// db_begin or follows the previous run closely.
					if(seq_int > 0)
				    {
						htmlTable +=  "<td class = \"reporttitlesmall\" align = \"right\" bgcolor = \"#FFFFFF\"   height = \"6px\" width  = \"" + Integer.toString(seq_int) + "px\">";
						if(len > 1)
						{
						htmlTable +=  start_int + "</td>\n";
						}
						else
								htmlTable +=  "</td>\n";
					}
					// The run's own cell holds one space per residue so that its width follows the
					// residue letters drawn below it in the next row.
					htmlTable +=  "<td class = \"reporttitlesmall\" align = \"center\" bgcolor = \"#FFFFFF\"   height = \"6px\">"; 
				    if( len > 1)
				    {
						for(int offset = 0; offset < (len -1); offset++)
					{
					    htmlTable += "&nbsp;";
					}
					htmlTable += "&nbsp</td>\n";
				    }
					else
					{
						if( seq_int == 0)
						{
								htmlTable += "&nbsp;</td>\n";
						}
						else
						{
								htmlTable +=  start_int + "</td>\n";
						}
					}
					// The widths saved here are reused unchanged by the second, third and fourth
					// rows.
					seqint[ind_int] = seq_int;
					total_int += seq_int;
					// After the first run, prevnum also adds the insertion count so far (nowIns),
					// so the next gap is measured past any inserted residues.
					if( n == 0)
					{
					    prevnum = endnum;
					}
					else
					{
					    prevnum = endnum + nowIns;
					}
					n = n + len;
					ind_int++;
				}
				// Whatever is left of the 380 pixels goes to a closing spacer, which is drawn only
				// when the last run does not end at db_end.
				dif_seq =  FULL_SEQUENCE - total_int;
				if (endnum != db_end.intValue())
				    {
						htmlTable +=  "<td class = \"reporttitlesmall\" align = \"left\" bgcolor = \"#FFFFFF\"    height = \"6px\"width  = \"" +  Integer.toString(dif_seq) + "px\">\n";
						if( len > 1)
						{
						    // The last run's end number is printed only when that run has more
						    // than one residue, matching the rule used for start numbers.
						    htmlTable += endnum + "</td>\n";
						}
						else
						{
							htmlTable +=  "</td>\n";
						}
				    }
				// The right-hand cell holds the DB end number in the 137-pixel label column.
				htmlTable += "<td  class = \"reporttitlesmall\" align = \"left\" bgcolor = \"#FFFFFF\"   height=\"6px\"  width = \"137px\">" + endbRef + "</td>\n";
				htmlTable +=  "</tr>\n";

				// Second table row--Database mapping
				
				htmlTable += "<td class = \"reportittlesmall\" align = \"right\" bgcolor = \"#FFFFFF\"   width =\"43px\"></td>\n";
				// All run state is reset so the second pass recomputes the same runs and lines up
				// with the stored widths.
				n = 0; total_int = 0; prevnum = 0; nowIns = 0; ind_int = 0;
				while( n < beansubset.length)
				{
					if(beansubset[n].getDetails().equals("INSERTION"))
				    {
						startnum = (beansubset[n].getDbResNum() + db_begin.intValue()) - pdb_begin.intValue();
					}
					else
					{
						startnum = beansubset[n].getDbResNum();
					}
					seq = ConcatenateSeq(beansubset, n, chain_alt, false);
					if(seq.substring(0,1).equals("&"))
				    {
						len = CountNumberOfDashes(seq);
						nowIns += len;
					}
					else
					{
					    len = seq.length();
					    seq = "&nbsp;" + seq + "&nbsp;";
					}
					if (len == 0) len = 1;
					endnum  = startnum + len - 1;
					if 		(startnum < 1000 && startnum >= 100) start_int = Integer.toString(startnum);
					else if (startnum < 100 && startnum >= 10) start_int = Integer.toString(startnum) + "&nbsp;";
					else 	start_int = Integer.toString(startnum) + "&nbsp;" + "&nbsp;";
					if 		(endnum < 1000 && endnum >= 100) end_int = Integer.toString(endnum);
					else if (endnum < 100 && endnum >= 10) end_int = Integer.toString(endnum) + "&nbsp;";
					else end_int = Integer.toString(endnum) + "&nbsp;" + "&nbsp;";
					
					int seq_length = db_end.intValue() - db_begin.intValue() + 1;
					if(prevnum == 0 && n > 0)
				    {
						prevnum = db_begin;
					}

					// sequence
					if(seqint[ind_int] > 0)
				    {
						// Blue spacer cells mark aligned stretches with no listed difference;
						// their widths come from seqint, not from a new calculation.
						htmlTable +=  "<td class = \"reportitem\" align = \"right\" bgcolor = \"#0069CD\"   height = \"6px\"width  = \"" + Integer.toString(seqint[ind_int]) + "px\"></td>\n";
				    }
					// The residue letters of the run sit between the blue spacers; single-letter
					// runs were wrapped in "&nbsp;" above to match the numbering row.
					htmlTable +=  "<td class = \"reportitem2\" align = \"center\" bgcolor = \"#FFFFFF\"   height = \"6px\">" + seq + "</td>\n";

					total_int += seqint[ind_int];
					if( n == 0)
					{
					    prevnum = endnum;
					}
					else
					{
					    prevnum = endnum + nowIns;
					}
					n = n + len;
					ind_int++;
				}
				dif_seq =  FULL_SEQUENCE - total_int;
				if (endnum != db_end.intValue()) 
				{
						// The closing blue bar takes the leftover width computed in the same way
						// as the first row's.
						htmlTable +=  "<td class = \"reportitem\" align = \"left\" bgcolor = \"#0069CD\"    height = \"6px\"width  = \"" +  Integer.toString(dif_seq) + "px\"></td>\n";
				}

				// The database code labels the DB mapping row on the right.
				htmlTable += "<td  class = \"reportitem2\" align = \"right\" bgcolor = \"#FFFFFF\"   height=\"6px\"  width = \"137px\">" + db_code + "</td>\n";
				htmlTable +=  "</tr>\n</table>\n";

				// End of Second Table
				
				htmlTable +=  "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width=\"576px\">\n";
				htmlTable +=  "<tr>\n";
				htmlTable +=  "<td bgcolor = \"#FFFFFF\"  height=\"4px\"  width =\"43px\"></td>\n";
				htmlTable +=  "<td bgcolor = \"#FFFFFF\"  height=\"4px\"  width =\"380px\"></td>\n";
				htmlTable += "<td class = \"reportitem2\" align = \"right\" bgcolor = \"#FFFFFF\"   height=\"4px\"  width = \"137px\"></td>\n";
				htmlTable +=  "</tr>\n</table>\n";

				// End of data mapping line
				
				// Third table row and table--PDB numbering, with the numbering of the
				// PDB ATOM records in parentheses where it differs
				
				htmlTable +=  "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width=\"576px\">\n";
				htmlTable +=  "<tr>\n";
				htmlTable +=  "<td class = \"reporttitlesmall\" align = \"right\" bgcolor = \"#FFFFFF\"   width =\"43px\">"; 
				// When the author numbering differs from the sequence numbering, it is shown first
				// in parentheses. For example, a sequence start of 1 with author start 5 prints
				// "(5)1".
				if( startpdb.equals(startalt_pdb))
				{
					htmlTable +=  startpdb + "&nbsp;</td>\n";
				}
				else
				{
					htmlTable +=  "(" + startalt_pdb + ")" + startpdb + "&nbsp;</td>\n";
				}
				// nowIns is not reset here, so the PDB pass starts from the insertion count left
				// by the DB pass.
				n = 0; total_int = 0; prevnum = 0; ind_int = 0;
				while( n < beansubset.length)
				{
					// This pass reads PDB numbers, and ConcatenateSeq is called with pdbseq=true,
					// so gaps are found in PDB numbering.
					startnum = beansubset[n].getPDBResNum();
					seq = ConcatenateSeq(beansubset, n, chain_alt, true);
					if(seq.substring(0,1).equals("&"))
				    {
						len = CountNumberOfDashes(seq); 
						nowIns += len;
					}
					else
					{
					len = seq.length();
						seq = "&nbsp;" + seq + "&nbsp;";
					}
					if (len == 0) len = 1;
					// Unlike the DB rows, the end number here adds nowIns.
					endnum  = startnum + len  + nowIns - 1;
					if (startnum < 1000 && startnum >= 100) start_int = Integer.toString(startnum);
					else if (startnum < 100 && startnum >= 10) start_int = Integer.toString(startnum) + "&nbsp;";
					else start_int = Integer.toString(startnum) + "&nbsp;" + "&nbsp;";
					if (endnum < 1000 && endnum >= 100) end_int = Integer.toString(endnum);
					else if (endnum < 100 && endnum >= 10) end_int = Integer.toString(endnum) + "&nbsp;";
					else end_int = Integer.toString(endnum) + "&nbsp;" + "&nbsp;";
					int seq_length = pdb_end.intValue() - pdb_begin.intValue() + 1;
					if(prevnum == 0 && n > 0)
					{
						prevnum = pdb_begin;
					}
					// The spacer widths come from the DB pass, so PDB runs line up under the DB
					// runs rather than being scaled to the PDB range.
					if(seqint[ind_int] > 0)
					{
						htmlTable +=  "<td class = \"reporttitlesmall\" align = \"right\" bgcolor = \"#FFFFFF\"   height = \"6px\" width  = \"" + Integer.toString(seqint[ind_int]) + "px\">";
					    if(len > 1)
					    {
							htmlTable +=  start_int + "</td>\n";
					    }
						else
						{
								htmlTable +=  "</td>\n";
						}
						}
					htmlTable +=  "<td class = \"reporttitlesmall\" align = \"center\" bgcolor = \"#FFFFFF\"   height = \"6px\">"; 
					if( len > 1)
					{
							for(int offset = 0; offset < (len -1); offset++)
						{
						    htmlTable += "&nbsp;";
						}
							htmlTable += "&nbsp</td>\n";
					}
					else
					{
						// For a one-residue run the start number goes into the run cell, unless
						// the spacer before it had zero width.
						if( seqint[ind_int] == 0)
					    {
						    htmlTable += "&nbsp;</td>\n";
						}
						else
						  {
						      htmlTable +=  start_int + "</td>\n";
						}
					}
					
					total_int += seqint[ind_int];
					prevnum = endnum;
					n = n + len;
					ind_int++;
				}
				// The closing spacer is drawn unless the last run ends exactly at pdb_end.
				dif_seq =  FULL_SEQUENCE - total_int;
				if (endnum != pdb_end.intValue())
				    {
						htmlTable +=  "<td class = \"reporttitlesmall\" align = \"left\" bgcolor = \"#FFFFFF\"    height = \"6px\"width  = \"" +  Integer.toString(dif_seq) + "px\">\n";
						if( len > 1)
						{
						    htmlTable += endnum + "</td>\n";
						}
						else
						{
							htmlTable +=  "</td>\n";
						}
				    }
				
				htmlTable += "<td  class = \"reporttitlesmall\" align = \"left\" bgcolor = \"#FFFFFF\"   height=\"6px\"  width = \"137px\">";
				// The end label shows the author number in parentheses after the sequence number
				// when the two differ.
				if( endpdb.equals(endalt_pdb))
				{
					htmlTable +=  endpdb + "</td>\n";
				}
				else
				{ 
					htmlTable +=  endpdb + "(" + endalt_pdb + ")" + "</td>\n";
				}
				htmlTable +=  "</tr>\n";
				
				// Fourth table row
				
				htmlTable += "<td class = \"reportitem\" align = \"right\" bgcolor = \"#FFFFFF\"   width =\"43px\"></td>\n";
				// The last pass draws the red PDB bar with the same runs and widths.
				n = 0; ind_int = 0; total_int = 0; prevnum = 0;
				while( n < beansubset.length)
				{
					startnum = beansubset[n].getPDBResNum();
					start_int = Integer.toString(startnum);
					seq = ConcatenateSeq(beansubset, n, chain_alt, true);
					// The seq.length() check means substring is not called on an empty run here;
					// len then keeps its earlier value.
					if( seq.length() > 0)
				    {
						if(seq.substring(0,1).equals("&"))
						{
						len = CountNumberOfDashes(seq); 
						nowIns += len;
					}
					else
					{
						len = seq.length();
						seq = "&nbsp;" + seq + "&nbsp;";
					}
				    }
					if (len == 0) len = 1;
					endnum  = startnum + len  - 1;
					end_int = Integer.toString(endnum);
					// This row pads numbers with only two tiers, so a three-digit number still
					// gets two spaces; these strings are not written into this row.
					if (startnum < 100 && startnum >= 10) start_int = start_int + "&nbsp;";
					else start_int = start_int + "&nbsp;" + "&nbsp;";
					if (endnum < 100 && endnum >= 10) end_int = end_int + "&nbsp;";
					else end_int = end_int + "&nbsp;" + "&nbsp;";
					int seq_length = pdb_end.intValue() - pdb_begin.intValue() + 1;
					if(prevnum == 0 && n > 0)
					{
					    prevnum = pdb_begin;
					}
					if(seqint[ind_int] > 0)
					{
						// Red spacer cells are the PDB counterpart of the blue DB spacers above.
						htmlTable +=  "<td class = \"reportitem\" align = \"right\" bgcolor = \"#FF0000\"   height = \"6px\"width  = \"" + Integer.toString(seqint[ind_int]) + "px\"></td>\n";
					}
					
					htmlTable +=  "<td class = \"reportitem2\" align = \"center\" bgcolor = \"#FFFFFF\"   height = \"6px\">" + seq + "</td>\n";
					total_int += seqint[ind_int];
					prevnum = endnum;
					n = n + len;
					ind_int++;
					} 
				dif_seq =  FULL_SEQUENCE - total_int;
				if (endnum != pdb_end.intValue()) 
				    {
						htmlTable +=  "<td class = \"reportitem\" align = \"left\" bgcolor = \"#FF0000\"    height = \"6px\"width  = \"" +  Integer.toString(dif_seq) + "px\"></td>\n";
				    }
				
				// The structure:chain label goes on the right of the PDB bar.
				htmlTable += "<td  class = \"reportitem2\" align = \"right\" bgcolor = \"#FFFFFF\"   height=\"6px\"  width = \"137px\">" + pdbseq + "</td>\n";
				htmlTable +=  "</tr>\n</table>\n";

				htmlTable +=  "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width=\"576px\">\n";
				htmlTable +=  "<tr>\n";
				htmlTable +=  "<td bgcolor = \"#FFFFFF\"  height=\"4px\"  width =\"43px\"</td>\n";
				htmlTable +=  "<td bgcolor = \"#FFFFFF\"  height=\"4px\"  width =\"380px\"></td>\n";
				htmlTable += "<td bgcolor = \"#FFFFFF\"  height=\"4px\"  width =\"137px\"></td>\n";
				htmlTable += "</tr>\n</table>";

				// The footnote explaining the parentheses is added only when a start or end number
				// was shown in parentheses.
				if( !startpdb.equals(startalt_pdb) || !endpdb.equals(endalt_pdb))
				{
					htmlTable +=  "<table width=\"100%\" border=\"0\" cellpadding=\"1\" cellspacing=\"0\" >\n";
					htmlTable +=  "<tr height=\"25\" class=\"reportitem2\">\n";
					htmlTable +=  "<td class=\"reportitem2\" align=\"center\" height=\"25\" colspan=\"1\">\n";
					htmlTable +=  "() indicates residue numbering in the PDB ATOM Record\n";
					htmlTable +=  "</td>\n</tr>\n</table>\n";
				}
		}
		else
		{
				return null;
		}

			
		return htmlTable;
	}

	// If there are no insertions or deletions, then there is the top line with the ndb numbering
	// These numbers are shown above because the pdb numbering will reflect these numbers, which are shown below.
	
	public static String DBRefPDBSeqHtmlTableNoDif(Integer entity, List structRefSeq, String db_code, String structId, String chainId, String chain_alt, String orig_id)
	{
		// Draws the table for a chain with no listed differences: the DB bar and PDB bar each fill
		// all 380 pixels, with only the end numbers shown and no residue letters.
		String htmlTable = "";
		String pdbseq = "";
		pdbseq =  structId + ":" + orig_id;
		ListIterator dbStrIter = structRefSeq.listIterator();
		Integer db_begin = new Integer(0);
		Integer db_end = new Integer(0);
    		Integer pdb_begin = new Integer(0);
		Integer pdb_end = new Integer(0);
		String startalt_pdb = "";
		String endalt_pdb = "";
		// As in the Dif variant, a code of one character or less means no table and null is
		// returned.
		if( db_code.length() <= 1) return null;
		while ( dbStrIter.hasNext() )
		{
			    Struct_ref_seq srs = ( Struct_ref_seq ) dbStrIter.next();
			    // A row whose strand id is null applies to every chain; otherwise only rows for
			    // chain_alt count, and the last matching row in list order sets the ranges.
			    if (srs.getPdbx_strand_id( ) != null) {
				if( srs.getPdbx_strand_id().equals(chain_alt))
				{
				    db_begin = srs.getDb_align_beg();
				    db_end   = srs.getDb_align_end();
				    pdb_begin = srs.getSeq_align_beg();
				    pdb_end   = srs.getSeq_align_end();
				    startalt_pdb = srs.getPdbx_auth_seq_align_beg();
				    endalt_pdb = srs.getPdbx_auth_seq_align_end();
				}  
			    } else  {
				db_begin = srs.getDb_align_beg();
				db_end   = srs.getDb_align_end();
				pdb_begin = srs.getSeq_align_beg();
				pdb_end   = srs.getSeq_align_end();
				startalt_pdb = srs.getPdbx_auth_seq_align_beg();
				endalt_pdb = srs.getPdbx_auth_seq_align_end();
			    }
		}
	    // With no matching range the method returns null, and main prints that null.
	    if(db_begin.intValue( ) == 0 || db_end.intValue( ) == 0) return null;
		String startpdb = pdb_begin.toString();
		String endpdb = pdb_end.toString();
		String startdbRef = db_begin.toString();
		String endbRef = db_end.toString();
		
		
		//Header portion of table, including residue numbers
		
		htmlTable +=  "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width=\"576px\">\n";
		htmlTable +=  "<tr>\n";
		htmlTable +=  "<td class = \"reporttitlesmall\" align = \"right\" bgcolor = \"#FFFFFF\"   width =\"43px\">" + startdbRef + "</td>\n"; 
		htmlTable +=  "<td bgcolor = \"#FFFFFF\"   width =\"380px\"></td>\n";
		htmlTable += "<td  class = \"reporttitlesmall\" align = \"left\" bgcolor = \"#FFFFFF\"   height=\"6px\"  width = \"137px\">" + endbRef + "</td>\n";
		htmlTable +=  "</tr>\n";
		
		// Second table row--Database mapping
		
		htmlTable += "<tr>\n";
		// rowspan=2 makes the side cells cover both the blue bar and the thin spacer row below it,
		// so the label sits beside the bar.
		htmlTable += "<td rowspan=\"2\" bgcolor = \"#FFFFFF\"  height=\"6px\"  width =\"43px\"></td>\n";
		htmlTable += "<td bgcolor = \"#0069CD\"  height=\"6px\"  width =\"380px\"></td>\n";
		htmlTable +=  "<td rowspan=\"2\" class = \"reportitem2\" align = \"right\" bgcolor = \"#FFFFFF\"   height=\"6px\"  width = \"137px\">" + db_code + "</td>\n";
		htmlTable +=  "</tr>\n";
		
				// Third table row--pdb numbering line, ATOM records
				
		htmlTable += "<tr>\n";
		// This row only adds a 4-pixel gap under the blue bar.
		htmlTable += "<td bgcolor = \"#FFFFFF\"  height=\"4px\"  width =\"380px\"></td>\n";
		htmlTable +=  "</tr>\n";
		htmlTable += "<tr>\n";
		htmlTable +=  "<td class = \"reporttitlesmall\" align = \"right\" bgcolor = \"#FFFFFF\"   width =\"43px\">"; 
		// Same "(author)sequence" start label as in the Dif table.
		if( startpdb.equals(startalt_pdb))
		{
		    htmlTable +=  startpdb + "&nbsp;</td>\n";
		}
		else
		    {
			htmlTable +=  "(" + startalt_pdb + ")" + startpdb + "&nbsp;</td>\n";
		    }
		
		htmlTable += "<td bgcolor = \"#FFFFFF\"   width =\"380px\"></td>\n";
		htmlTable += "<td  class = \"reporttitlesmall\" align = \"left\" bgcolor = \"#FFFFFF\"   height=\"6px\"  width = \"137px\">";
		
		if( endpdb.equals(endalt_pdb))
		    {
			htmlTable +=  endpdb + "</td>\n";
		    }
		else
		    { 
			htmlTable +=  endpdb + "(" + endalt_pdb + ")" + "</td>\n";
		    }
		
		htmlTable +=  "</tr>\n";
		
		// Fourth table row
		
		htmlTable += "<tr>\n";
		htmlTable += "<td rowspan=\"2\" bgcolor = \"#FFFFFF\"  height=\"6px\"  width =\"43px\"></td>\n";
		// The red bar stands for the PDB chain and spans the full width, so the chain appears
		// fully aligned to the DB range.
		htmlTable += "<td bgcolor = \"#FF0000\"  height=\"6px\"  width =\"380px\"></td>\n";

		htmlTable +=  "<td rowspan=\"2\" class = \"reportitem2\" align = \"right\" bgcolor = \"#FFFFFF\"   height=\"6px\"  width = \"137px\">" + pdbseq + "</td>\n";
		htmlTable +=  "</tr>\n";
		htmlTable += "<tr>\n";
		// A 4-pixel gap row under the red bar closes the table.
		htmlTable += "<td bgcolor = \"#FFFFFF\"  height=\"4px\"  width =\"380px\"></td>\n";
		
		htmlTable +=  "</tr>\n</table>";
		
		// Footnote when the ATOM record numbering differs
		if( !startpdb.equals(startalt_pdb) || !endpdb.equals(endalt_pdb))
		{
			htmlTable +=  "<table width=\"100%\" border=\"0\" cellpadding=\"1\" cellspacing=\"0\" >\n";
			htmlTable +=  "<tr height=\"25\" class=\"reportitem2\">\n";
			htmlTable +=  "<td class=\"reportitem2\" align=\"center\" height=\"25\" colspan=\"1\">\n";
			htmlTable +=  "() indicates residue numbering in the PDB ATOM Record\n";
			htmlTable +=  "</td>\n</tr>\n</table>\n";
		}
		
		return htmlTable;
	}

	/*
	 * Main method for testing  
	 * Connects to the database and builds the sequence tables for the given structure
	 * It also dumps the resulting HTML window to the terminal screen
	 */

	public static void main(String[] args) {

		// args[0] must be the structure id; calling main without it throws
		// ArrayIndexOutOfBoundsException.
		String struct_id = args[0];
		String chain_id = "";
		String chain_alt = "";
		String origChainId = "";
		String db_name = "";
		String db_code = "";
		String dbdisplay = "";

		Integer entity = new Integer(0);

		System.out.println("PDB ID is " + struct_id);
		System.out.println("Chain ID is " + chain_id);


		// The chain id is empty because the chain is taken from each sequence row inside the loop
		// below.
		SequenceDisplayHtml seq_html = new SequenceDisplayHtml(args[0], "");

		Session sess = null;
		
		try
		{
				// One session serves every query; each setter must run before its getter is read,
				// or the getter returns null.
				sess = HibernateUtils.getSession();
				seq_html.setChainList(sess);
				seq_html.setPDBNumList(sess);
				seq_html.setSequenceList(sess);
				seq_html.setEntityList(sess);
				seq_html.setDbRefDifBean(sess);
				seq_html.setDbRefSeq(sess);

				List sequenceList = seq_html.getSequenceList();
				List entityList = seq_html.getEntityList();
				List structRefSeqList = seq_html.getStructRefSeq();
				HashMap cl = seq_html.getChainList();
				HashMap nb = seq_html.getPDBNumList();
				DbRefDifBean[] dbrefdifbeans = seq_html.GetDbRefDifBeanArray();
				DbRefDifBean[] beansubset = null;

				// The entity and sequence lists are both ordered by chain id and walked in step,
				// so they must be the same length or iter2.next() throws NoSuchElementException.
				ListIterator iter = entityList.listIterator();
				ListIterator iter2 = sequenceList.listIterator();

				while(iter.hasNext( ))
				{
				    VStrDetailsEntPoly entPoly = (VStrDetailsEntPoly) iter.next();
				    VSequence vseq = (VSequence)iter2.next();
				    // A null field keeps the value from the previous chain instead of clearing it.
				    if(vseq.getChainId() != null)
					{
							chain_id = vseq.getChainId();
					}
				    if(vseq.getOrigChainId() != null)
					{
							origChainId = vseq.getOrigChainId(); 
					}
				    if(entPoly.getEpid() != null)
					{
							entity = entPoly.getEpid();
					}
				    if( vseq.getDb_code() != null)
					{
							db_code = vseq.getDb_code(); 
					}
				    
				    // The asym_id is mapped to its strand id, and only the first character is kept
				    // as chain_alt; a chain missing from the map gives null and substring throws
				    // NullPointerException.
				    String temp = (String)cl.get(chain_id);
				    chain_alt = temp.substring(0,1);

				    // Once the structure has any difference beans, a chain gets the Dif table only
				    // when it has fewer than 20 beans and dbdifChainExists is true; otherwise
				    // dbdisplay keeps the text from the previous chain.
				    if(dbrefdifbeans.length > 0)
				    {
				    		beansubset = MakeDifBeanSubset(dbrefdifbeans, chain_alt);
				    		if(beansubset.length < 20 && dbdifChainExists( dbrefdifbeans, chain_alt) && dbrefdifbeans.length > 0)
				    		{
				    			dbdisplay = DBRefPDBSeqHtmlTableDif(beansubset, entity, structRefSeqList, db_code, struct_id, chain_id, chain_alt, origChainId);
				    		}
				    }
				    else
				    {
				    		// Only a structure with no difference beans at all uses the plain bar
				    		// table.
				    		dbdisplay = DBRefPDBSeqHtmlTableNoDif(entity, structRefSeqList, db_code, struct_id, chain_id, chain_alt, origChainId);
				    }
				    // Prints each chain's HTML; this can be null when a builder found no mapping.
				    System.out.println(dbdisplay);
				}
				
			// The session is closed only when the whole loop finishes; on an exception it is
			// passed to the handler in the catch block.
			sess.close();
		}
		catch(Exception e)
		{
		 	HibernateUtils.HandleHibernateException(sess, e);
			e.printStackTrace();
		}
	}
	
}
