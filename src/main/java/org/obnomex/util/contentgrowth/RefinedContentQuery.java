package org.obnomex.util.contentgrowth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.obnomex.query.simple.AbstractStructureQuery;
import org.obnomex.query.simple.CompositeQuery;
import org.obnomex.util.error.SearchException;

/**
 * Implements refined queries that take journal abbreviation
 * synonyms into account.
 * 
 *
 */
public class RefinedContentQuery extends SimpleContentQuery {
	
    /**
     * Returns protein, nucleic, complex and other queries in that fixed order. If one of the first
     * three fails, the exception is printed and the array comes back with that slot and all later
     * slots left null.
     */
    public static AbstractStructureQuery[] molTypePdbs(){
    	AbstractStructureQuery[] queries = null;
    	try {
    		queries = new AbstractStructureQuery[4];
			queries[0] = protein();
			queries[1] = nucleic();
			queries[2] = proteinNucleicComplex();
			queries[3] = otherMolType();
    	} catch (SearchException se ){
    		se.printStackTrace();
    	}
    	return queries;
    }
 
    /**
     * Slots are in the order X-ray, NMR, EM, model, other. When xray, nmr or em throws, the
     * remaining slots stay null, and callers must allow for that.
     */
    public static AbstractStructureQuery[] explMethodPdbs(){
    	AbstractStructureQuery[] explQueries = null;
    	
    	try {
    		explQueries = new AbstractStructureQuery[5];
    		explQueries[0] = xray();
    		explQueries[1] = nmr();
    		explQueries[2] = em();
    		explQueries[3] = model();
    		explQueries[4] = otherExpMethod();
    	} catch (SearchException e ){
    		e.printStackTrace();
    	}
    	
    	return explQueries;
    }
   
    /**
     * Generates a query for all structures that have citations
     * with a primary journal_abbrev that is represented by a list of synonyms. 
     * The list of synonyms is retrieved by calling
     * the getSynoms(...) method.
     * 
     * @param value the journal abbreviaton we are searching for
     * @return the abstract query matching the journal abbreviation.
     * returns null on failed search.
     */
    public static AbstractStructureQuery synomJournalQuery(String value) {
    	// Stays null if building the query throws, which is the null return described above.
    	AbstractStructureQuery query = null;
    	
    	// retrieve the list of synonyms for this journal abbreviation
    	List synoms = getSynoms(
    			"citation", 
    			"journal_abbrev",
    			value);
    	
    	try {
	    	// When synonyms exist, the result is an OR of the primary-citation query for the given
	    	// value and one for each synonym. Each refineQuery call returns the composite that the
	    	// next step extends, so cq must be reassigned every time.
	    	if (synoms != null && synoms.size() != 0) {
	    		CompositeQuery cq = 
	    			CompositeQuery.getInstance(primaryJournal(value));
	    		Iterator iter = synoms.iterator();
	    		while (iter.hasNext()) {
	    			String synom = (String)iter.next();
	    			// Each primaryJournal call runs its own search before it is combined, so a
	    			// value with n synonyms costs n+1 searches.
	    			cq = cq.refineQuery(
	    					"or", 
	    					primaryJournal(synom));
	    		}
	    		
	    		// set the query to the composite
	    		query = cq;
	    	} else {
	    		// no synonyms, get all citations with the journal abreviation
	    		query = primaryJournal(value);
	    		
	    		System.out.println("all citations = " + query.getResultCount());
	    	}
	
	    	// the all citations query catches any additional journal abbreviations
	    	// not currently handled by any missed synonyms.
	    	// for now we want to display this information.
	       	System.out.println("primary citations = " + query.getResultCount());
    	} catch (SearchException se) {
	        se.printStackTrace();	                		

    	}
    	// May be null, or a query whose search failed, if the SearchException was caught above.
    	return query;
    }
    
    /**
	 * Retrieves the synonyms in the form of a list assoicated with
	 * the input (mdcat, mditem, value) query.
	 * 
	 * @param mdcat the MDSQL metadata category [md_category_table.mdcat_code]
	 * @param mditem the MDSQL metadata item [md_item_table.mditem_code]
	 * @param value the search term we are looking for specified
	 * by a (mdcat, mditem) pair.
     * @return a list of synonmyns for this query or null if
     * none are discovered
	 */
	public static List getSynoms(
			String mdcat, 
			String mditem,
			String value) {
		// for now call the routine just checking for journal abbreviation
		if (mdcat.equals("citation") && mditem.equals("journal_abbrev")) {
			Map journalSynoms = getJournalSynoms();
			// A value that is not a key, including a synonym itself, gives null. Only the
			// canonical abbreviation gets expanded.
			return (List)journalSynoms.get(value);
		}
		return null;
	}

    
    /**
     * Builds a new map on every call, keyed by canonical journal abbreviation, with each value a
     * List of alternative spellings. Lookups are exact, case-sensitive string matches, so every
     * spelling that differs only in spacing or case needs its own entry.
     */
    public static Map getJournalSynoms() {
    	Map synonyms = new HashMap();
    	
    	List names = null;
    	
    	// === Nat Struct Mol Biol
	    // === JOURNAL ABBR
    	names = new ArrayList();
    	names.add("Nat.Struct.Biol.");
    	synonyms.put("Nat.Struct.Mol.Biol.",names);
    	
    	// === Structure
	    // === JOURNAL ABBR
    	names = new ArrayList();
    	names.add("Structure (London)");
    	names.add("Structure Fold.Des.");
    	synonyms.put("Structure",names);
    	
    	// === Cell
	    // === JOURNAL ABBR
    	names = new ArrayList();
    	names.add("Cell (Cambridge, Mass.)");
    	names.add("Cell (Cambridge,Mass.)");
    	names.add("Cell(Cambridge,Mass.)");
    	synonyms.put("Cell",names);

    	// === PNAS (US)
	    // === JOURNAL ABBR
    	names = new ArrayList();
    	names.add("Proc.Nat.Acad.Sci.USA");
    	synonyms.put("Proc.Natl.Acad.Sci.USA",names);

    	// === DCr
		// === JOURNAL ABBR
    	names = new ArrayList();
    	names.add("Acta Crystallogr D Biol Crystallogr");
    	names.add("Acta Crystallogr., Sect.D");
    	synonyms.put("Acta Crystallogr.,Sect.D",names);
    	
		// === Mol Cell
		// === JOURNAL ABBR
    	names = new ArrayList();
    	names.add("Mol. Cell");
    	names.add("Molecular Cell");
    	synonyms.put("Mol.Cell",names);;
    	
		// === Proteins
		// === JOURNAL ABBR
    	names = new ArrayList();
    	names.add("Proteins: Struct.,Funct., Genet.");
    	names.add("Proteins: Struct., Funct., Genet.");
    	names.add("Proteins.Struct.,Funct., Genet.");
    	names.add("PROTEINS: STRUCT.,FUNCT.,GENET."); 
    	synonyms.put("Proteins",names);
    	
		// === BBRC	
    	// JOURNAL ABBR
    	names = new ArrayList();
    	names.add("Biochem.Biophys.Res.Commun.");
    	synonyms.put("Biochem.Biophys.Res.Comm.",names);
    	
		// === Acta Cryst B
		// === JOURNAL ABBR
    	names = new ArrayList();
    	names.add("Acta Crystallogr., Sect.B");
    	synonyms.put("Acta Crystallogr.,Sect.B",names);
    	
		// === Acta Cryst F
		// === JOURNAL ABBR
    	names = new ArrayList();
    	// After this put, a separate list is built and stored under the Sect.A key, so each key
    	// holds only its own journal's name.
    	names.add("Acta Crystallogr., Sect.F");
    	synonyms.put("Acta crystallogr.,sect.F",names);
    	names = new ArrayList();
    	names.add("Acta Crystallogr., Sect.A");
    	synonyms.put("Acta Crystallogr.,Sect.A",names);

    	// === Angew Chem Int Ed
		// === JOURNAL ABBR
    	names = new ArrayList();
    	names.add("ANGEW.CHEM.INT.ED.ENG.");
    	names.add("Angew.Chem., Int.Ed.Engl.");
    	synonyms.put("Angew.Chem.Int.Ed.Engl.",names);

		// === FEBS J
		// === JOURNAL ABBR
    	names = new ArrayList();
    	names.add("FEBS J");
    	synonyms.put("FEBS J.",names);
    	
		// === Prot Peptide Lett
		// === JOURNAL ABBR
    	names = new ArrayList();
    	names.add("Protein and Peptide Letters");
    	synonyms.put("PROTEIN PEPT.LETT.",names);
    	
		// === Thesis,Rice  
		// === JOURNAL ABBR
    	names = new ArrayList();
    	names.add("Thesis,Rice");
    	names.add("Thesis, Rice");
    	synonyms.put("Thesis",names);
    	
    	
    	return synonyms;
    }
   
}
