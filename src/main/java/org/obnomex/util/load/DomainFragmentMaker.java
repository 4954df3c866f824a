package org.obnomex.util.load;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.DomainFragment;
import org.obnomex.derived.DomainFragmentPK;
import org.obnomex.derived.ResidueTranslator;
import org.obnomex.ormapping.util.HibernateUtils;

/**
 * Purpose: To make writing fragments to the database as easy as possible.
 *
 */
public class DomainFragmentMaker  {

    private DomainFragment masterdf = null;
    private DomainFragmentPK masterdfk = null;
    private List domainFragments = null;
    private int fragmentCount = 0;
    private ResidueTranslatorMap rtMap;

    public DomainFragmentMaker(String structId, String domainId, String domainName,
			       String predictionMethod, String methodVersion) {
	this(structId, domainId, domainName, predictionMethod, methodVersion, null);
    }
    
    /**
     * Every fragment added later copies the struct id, domain id, prediction method, method
     * version and domain name from the master key and fragment built here.
     */
    public DomainFragmentMaker(String structId, String domainId, String domainName,
			       String predictionMethod, String methodVersion,
			       Integer totalFragments) {
	// this is our "master" PK and Domain all our fragments will be assigned this info when asked.
	masterdfk = new DomainFragmentPK();
	masterdfk.setPredictionMethod(predictionMethod);
	masterdfk.setStructId(structId);
	masterdfk.setMethodDomainId(domainId);
	masterdf = new DomainFragment(masterdfk);
	masterdf.setMethodVersion(methodVersion);
	masterdf.setDomainName(domainName);
	masterdf.setTotalFragments(totalFragments);
	masterdf.setArePdbResidueIds(true);

	domainFragments = new ArrayList();
    }
    
    /** Call this to add a new DomainFragment 
	@param chainId the chain ID used by the analysis method (pre-cif)
	@param fragmentStart the start of the fragment in analysis method (pre-cif) label seq. id
	@param fragmentEnd the end of the fragment in analysis method (pre-cif) label seq. id
    */
    public void addDomainFragment(String chainId, String fragmentStart, String fragmentEnd) 
    {
	// Null arguments are reported and ignored. Such a call does not use up a fragment number.
	if (chainId==null || fragmentStart==null || fragmentEnd==null) {
	    System.err.println("Null value sent. That is not good. addDomainFragment failed");
	    return;
	}

	// Fragment numbers start at 1 and rise by one with each accepted call. A fragment dropped as a
	// duplicate still uses up its number.
	fragmentCount++;
	DomainFragment df = new DomainFragment();
	DomainFragmentPK dfk = new DomainFragmentPK();

	dfk.setPredictionMethod(masterdfk.getPredictionMethod());
	dfk.setStructId(masterdfk.getStructId());
	dfk.setMethodDomainId(masterdfk.getMethodDomainId());
            
	dfk.setMethodChainId(chainId);
	dfk.setFragmentNumber(new Integer(fragmentCount));
	if (!areDuplicateKeys(dfk)) {
	    df.setComp_key(dfk);

	    df.setMethodStart(fragmentStart);
	    df.setMethodEnd(fragmentEnd);
	    df.setArePdbResidueIds(masterdf.getArePdbResidueIds());
	    df.setMethodVersion(masterdf.getMethodVersion());
	    df.setDomainName(masterdf.getDomainName());
	    df.setTotalFragments(masterdf.getTotalFragments());

	    domainFragments.add(df);
	}
    }


    /**
     *  To prevent the possibility of duplicate keys being added to domainFragments,
     * we will iterate through any domain fragments, and if any of the primary key values
     * are duplicate, we will drop it.
     * returns true if dfk is a duplicate.
     */
    private boolean areDuplicateKeys(DomainFragmentPK dfk)
    {
	if (domainFragments==null || domainFragments.size()==0) return false;

	//prevent duplicate keys
	DomainFragmentPK one;
	for (int i=0; i<domainFragments.size(); i++) {
	    one = ((DomainFragment)domainFragments.get(i)).getComp_key();
	    // Two keys count as duplicates when they are the same object or when all five key fields
	    // are equal.
	    if (one==dfk || (one.getPredictionMethod().equals(dfk.getPredictionMethod())
	       && one.getMethodDomainId().equals(dfk.getMethodDomainId())
	       && one.getMethodChainId().equals(dfk.getMethodChainId())
	       && one.getFragmentNumber().equals(dfk.getFragmentNumber())
	       && one.getStructId().equals(dfk.getStructId()))) {

		System.out.println("Domain fragment " + i + " key same as one to be added!");
		return true;
	    }
	}
	return false;
    }
    
    public List getDomainFragments() {
	return getDomainFragments(true);
    }
    
    
    /** 
     * Saves the given fragments in one transaction.
     * returns fragCount (# successfully committed to db)
     */
    public static int insertFragmentsIntoDatabase(Class theClass, List frags,
						  List loadResultList) {
	// Saves all fragments in one transaction. A HibernateException on a single save is counted and
	// skipped, and the rest are still saved. Any other failure rolls back the whole transaction.
	// The return value counts successful save calls, even when the commit then fails.
	LoadResultHelper lrh = null;
	Session sess=null;
	Transaction tx = null;
	DomainFragment df = null;
	Iterator i=frags.iterator();
	int fragCount = 0;
	int duplicateKeys = 0;

	lrh = new LoadResultHelper(theClass, loadResultList, "postLoad");
	try {
	    sess = HibernateUtils.getSession();
	    tx = sess.beginTransaction();
	    while (i.hasNext()) {
		df = (DomainFragment )i.next();
		try { sess.save( df ); fragCount++; }
		catch (HibernateException he) {
		    System.out.println("Duplicate key " +df.getComp_key().toString());
		    duplicateKeys++;
		    continue;
		} 
	    }
	    tx.commit(); sess.close(); 
	}
	catch ( Exception e3 ) {
	    if ( tx!=null) tx.rollback();
	    HibernateUtils.HandleHibernateException(sess, e3);
	    lrh.warn(e3,"Couldn't flush or close hibernate session.");
	}

	return fragCount;
    }
    
    
    /** Usually getDomainFragments uses residueTranslator to fill out cifschnid, cifstart,
     * etc. If you get it from here you don't have that information and probably want to instead call
     * get DomainFragments() */
    private List getDomainFragments(boolean getCifInfo) {

	Integer intobj = new Integer(fragmentCount); //just need integer object to compare
	DomainFragment thisOne=null;
	Integer reportedFragments=null, lastReportedFragments=null;

	// We get the translator despite that we know the getCifInfo is probably false, 
	// bc we want it to populate the ones where it is needed.
	if (rtMap==null) {
	    rtMap = ExternalAppHelper.getResidueTranslators(this.getStructId());
	}

	int s=domainFragments.size();
	// Returns the shared immutable empty list, so callers must not add to it.
	if (s==0) return Collections.EMPTY_LIST;
	for (int i=0; i<s; i++) {
	    thisOne = (DomainFragment)domainFragments.get(i);
	    reportedFragments = thisOne.getTotalFragments();
	    if (lastReportedFragments!=null && !lastReportedFragments.equals(reportedFragments)) {
		System.err.println("This should never happen, but totalFragments is different "+
				   "for different fragments in the same domain. Tell " +
				   "maintainer@pdb.example he has some debugging to do.");
	    }
	    
	    // A fragment without a total gets the number of fragments added. A total that differs from
	    // that number is only reported, never corrected.
	    if (thisOne.getTotalFragments()==null) {
		thisOne.setTotalFragments(intobj);
	    } 
	    else if (!reportedFragments.equals(intobj)) {
		System.err.println("When constructing DomainFragmentMaker you told me there "+
				   "would be " + reportedFragments.toString() + " fragments, but "+
				   "then you gave me " + fragmentCount );
	    }
	    lastReportedFragments = reportedFragments;

	    if (rtMap !=null && getCifInfo) {
		getCifInfo(thisOne);
	    }
	}
	// Returns the internal list itself, with its fragments changed in place.
	return domainFragments;
    }

    /**
     * Sets the cifChainId, cifStart, cifEnd, and fragment length for the input fragment
     * which has been initialized with the prediction_method, pdb_id, pdb_domain_id,
     * method_chain_id, fragment_number, pdbStart, and pdbEnd.
     */
    private void getCifInfo(DomainFragment df) {
	String pdbChainId = df.getComp_key().getMethodChainId();
	String pdbStart = df.getMethodStart();
	String pdbEnd = df.getMethodEnd();
	ResidueTranslator start, end;

	if (rtMap==null) {
	    rtMap = ExternalAppHelper.getResidueTranslators(this.getStructId());
	}

	// if one of these hasnt been set (looks like a blank file...)
	if (!pdbStart.equals("_")) { // underscore is a blankich value in cif
	    start = rtMap.get( pdbChainId, pdbStart);
	} else start = rtMap.getFirst(pdbChainId);
	if (!pdbEnd.equals("_")) { // underscore is a blankich value in cif
	    end = rtMap.get( pdbChainId, pdbEnd );
	} else end = rtMap.getLast(pdbChainId);


	// When either end cannot be translated, the cif chain, the bounds and the length are all left
	// unset.
	if (start==null || end==null) return;

	// The cif chain id is taken from the start residue only.
	df.setCifChainId(start.getComp_id().getCifChainId());
	df.setCifStart( start.getComp_id().getCifSeqId() );
	df.setCifEnd( end.getComp_id().getCifSeqId() );
	
	// The length is inclusive: cif start 10 and end 14 give 5.
	df.setFragmentLength(new Integer(df.getCifEnd().intValue()
					 - df.getCifStart().intValue() + 1));
    }

    public String getStructId() {
	return masterdfk.getStructId();
    }
}
