package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

/**
 * CitationJournalQuery searchs for CIF files that have a primary citation in
 * a Journal of a given name.
 */

public class CitationJournalQuery extends CitationQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	//....This query only takes one parameter - the Journal Name
    public static final String JOURNAL_PARM_NAME = "journalName";

    // journal names that appear under different spellings
    // hashmap Key = journalAbbrev
    //     Value = List of Journal synonyms
    protected static Map journalSynonyms = null;

    static {
        // Keys are the names a search is run with; each value lists other spellings found in CIF
        // files, and these are or-ed into the same search. Lookup is an exact HashMap match, so
        // the trimmed journal name must match a key in case, spacing and punctuation, e.g.
        // "Proteins" finds its list but "proteins" does not.
        journalSynonyms = new HashMap();
        List names = null;
        names = new ArrayList();
        names.add("Nat.Struct.Biol.");
        journalSynonyms.put("Nat.Struct.Mol.Biol.", Collections.unmodifiableList(names));

        names = new ArrayList();
        names.add("Structure (London)");
        names.add("Structure Fold.Des.");
        journalSynonyms.put("Structure", Collections.unmodifiableList(names));

        names = new ArrayList();
        names.add("Cell (Cambridge, Mass.)");
        names.add("Cell (Cambridge,Mass.)");
        names.add("Cell(Cambridge,Mass.)");
        journalSynonyms.put("Cell", Collections.unmodifiableList(names));

        names = new ArrayList();
        names.add("Proc.Nat.Acad.Sci.USA");
        journalSynonyms.put("Proc.Natl.Acad.Sci.USA", Collections.unmodifiableList(names));

        names = new ArrayList();
        names.add("Acta Crystallogr D Biol Crystallogr");
        names.add("Acta Crystallogr., Sect.D");
        journalSynonyms.put("Acta Crystallogr.,Sect.D", Collections.unmodifiableList(names));

        names = new ArrayList();
        names.add("Mol. Cell");
        names.add("Molecular Cell");
        journalSynonyms.put("Mol.Cell", Collections.unmodifiableList(names));

        names = new ArrayList();
        names.add("Proteins: Struct.,Funct., Genet.");
        names.add("Proteins: Struct., Funct., Genet.");
        names.add("Proteins.Struct.,Funct., Genet.");
        names.add("PROTEINS: STRUCT.,FUNCT.,GENET.");
        journalSynonyms.put("Proteins", Collections.unmodifiableList(names));

        names = new ArrayList();
        names.add("Biochem.Biophys.Res.Commun.");
        journalSynonyms.put("Biochem.Biophys.Res.Comm.", Collections.unmodifiableList(names));
        
        names = new ArrayList();
        names.add("Acta Crystallogr., Sect.B");
        journalSynonyms.put("Acta Crystallogr.,Sect.B", Collections.unmodifiableList(names));
        
        names = new ArrayList();
        names.add("Acta Crystallogr., Sect.F");
        journalSynonyms.put("Acta crystallogr.,sect.F", Collections.unmodifiableList(names));
        names = new ArrayList();
        names.add("Acta Crystallogr., Sect.A");
        journalSynonyms.put("Acta Crystallogr.,Sect.A", Collections.unmodifiableList(names));

        names = new ArrayList();
        names.add("ANGEW.CHEM.INT.ED.ENG.");
        names.add("Angew.Chem., Int.Ed.Engl.");
        journalSynonyms.put("Angew.Chem.Int.Ed.Engl.", Collections.unmodifiableList(names));

        names = new ArrayList();
        names.add("FEBS J");
        journalSynonyms.put("FEBS J.", Collections.unmodifiableList(names));
        
        names = new ArrayList();
        names.add("Protein and Peptide Letters");
        journalSynonyms.put("PROTEIN PEPT.LETT.", Collections.unmodifiableList(names));

        names = new ArrayList();
        names.add("Thesis,Rice");
        names.add("Thesis, Rice");
        journalSynonyms.put("Thesis", Collections.unmodifiableList(names));
        
        // Wrapping happens only after every entry is added; a put after this line would throw
        // UnsupportedOperationException. With the lists also wrapped, callers of
        // getJournalSynomMap cannot change the shared table.
        journalSynonyms = Collections.unmodifiableMap(journalSynonyms);
    }

    /**
     * Null until set by the constructor or setParms; reInitialize returns it to null.
     */
    protected String journalName = null;

    //- is used to modify the comparison on the 'citation.journal_abbrev' field.
    protected String journalAbbrevComparator = "=";

    /**
     * Constructor.
     */
    public CitationJournalQuery() {
        super();
    }

    /**
     * Constructor
     * @param   journalNameIn the name of the journal
     */
    public CitationJournalQuery(String journalNameIn) {
        this();
        // this() runs first so the superclass setup is complete before the name is stored.
        this.journalName = journalNameIn;
    }

    /**
     * Reinitialize instance variables
     */
    public void reInitialize() {
        super.reInitialize();
        this.journalName = null;
    }

    /**
     * Execute this query.  Sets the keys representing the
     * CifId's that match this query.
     */
    public void untimedExecute() throws SearchException {

    	// The name as given is always searched; synonyms can only widen the result.
    	CitationQuery cjq = cifJournalQuery(this.journalName);
        CompositeQuery acq = CompositeQuery.getInstance(cjq);

        // This handles the case where there are synonymous journal names
        // in the db; each synonym is or-ed into the result
        List synoms = getJournalSynomList(this.journalName);
        // Null when the name has no entry, including when journalName is null, so the result is
        // then the base query alone.
        if ( synoms != null ) {
            Iterator iter = synoms.iterator();
            while ( iter.hasNext() ) {
                String synom = (String)iter.next();
                // Each call's result replaces acq, so the keys accumulate over the synonyms in
                // list order.
                acq = acq.refineQuery("or", cifJournalQuery(synom));
            }
        }

        //- dereference the keys in the final answer from acq
        this.keys = acq.keys;
    }

    /**
     * Helper method which method creates a CifQuery for a journal name
     * @param   jname a journal name
     * @return  a CifQuery object for a given journal name
     */
    private CitationQuery cifJournalQuery(String jname) {

        // Keys follow the "<field>.value" and "<field>.comparator" form of CitationQuery's
        // parameters. journalAbbrevComparator here is this class's own field, "=", which hides
        // CitationQuery's "like", so each name is compared with "=".
        Map someParms = new HashMap();
        someParms.put("citation.journal_abbrev.value", jname);

        //- always include this in the primary citation query
        someParms.put("citation.id.value", "primary");

        //- always include this ..
        someParms.put("citation.journal_abbrev.comparator", this.journalAbbrevComparator);

        // A new CitationQuery per name keeps each run's parameters separate.
        CitationQuery cjq = new CitationQuery();;
        cjq.setParms(someParms);

    	// A SearchException is printed and the query is still returned, so one failing name does
    	// not stop the remaining synonyms from being or-ed in.
    	try {
    		cjq.untimedExecute();
    	} catch (SearchException e ) {
    		e.printStackTrace();
    	}
    	return cjq;
    }

    /**
     * This is a static method that is used to return the list of synonyms
     * for a journal name.  If there are journals that have multiple names in
     * various CIF files, a search on one journal name should return results
     * for both versions of the name
     */
    public static List getJournalSynomList(String jname) {
        // Returns null for names without synonyms; a returned list is unmodifiable.
        return (List)journalSynonyms.get(jname);
    }

     /**
      * This is a static method that is used to return the journalSynonyns Map.
      *  If there are journals that have multiple names in various CIF files, a
      * search on one journal name should return results for both versions of the
      * name.
      * @return  journal synonyms map
      */
    public static Map getJournalSynomMap() {
        // The map is unmodifiable, so every caller shares it read-only.
        return journalSynonyms;
    }

    /*#######################################################################

        methods that need to be implemented to conforn to the super class's
        contract
    #########################################################################*/

    /**
     * This method returns human readable text to describe the query.  If the
     * query is saved for later processing, the saved text can be a handy
     * description.
     * @return a String that briefly describes this query in human language
     */
    public String getDescription() {
    	StringBuffer sb = new StringBuffer("Journal Search : ");
    	// With no name set, the text is only the prefix "Journal Search : ".
    	if (journalName != null) {
    		sb.append("Journal Name=");
    		sb.append(journalName);
    		sb.append(" ");
    	}
        return sb.toString();
    }

    /**
     * This is a list of the parameter names that are set to <code>NamedParameter</code>
     * objects returned by the getQueryParms method
     * @return a List of String query parameter Names - e.g. "resolutionMin",
     */
    public List getQueryParmNames() {
        List ans = new ArrayList();
        // This query takes only this one parameter.
        ans.add(this.JOURNAL_PARM_NAME);
        return ans;
    }

    /**
     * This is used as a model to exactly describe this query
     * @return A list of NamedParameters for a user to view
     */
    public List getQueryParms() {
        List ans = new ArrayList();
        // NamedParameter(String parmName, Object aValue, Class type, String aPrompt)
        if (this.journalName != null) {
            // Left out while no name is set; getAllQueryParms always lists it.
            ans.add(new NamedParameter(this.JOURNAL_PARM_NAME, this.journalName, String.class));
        }
        return ans;
    }

    /**
     * This list describes all of the query parameters that are possible to
     * fill.
     * @return a List of query parms for a <code>CifQuery</code>
     */
    public List getAllQueryParms() {
        List ans = new ArrayList();
        // NamedParameter(String parmName, Object aValue, Class type, String aPrompt)
        ans.add(new NamedParameter(this.JOURNAL_PARM_NAME, this.journalName, String.class, "Journal"));
        return ans;
    }

    /**
     * Use this to validate parms that are set as an initial step
     * when the user presses the 'Search' button.
     * @param userQuery A map of parameter names to values.
     * @return true if a non-blank journal name is found in the
     * <code>userQuery</code> parameter.
     */
    public boolean acceptsParms(Map userQuery) {
        boolean ans = false;
        // Blank or whitespace-only names are refused, e.g. "  " gives false. A non-String value
        // throws ClassCastException, which is printed, and the answer stays false.
        if (userQuery.containsKey (this.JOURNAL_PARM_NAME)) {
            try {
                String s = (String)userQuery.get(this.JOURNAL_PARM_NAME);
                ans = (s != null && s.trim().length() > 0);
            }
            catch (Exception e) {e.printStackTrace();}
        }
        return ans;
    }

    /**
     * Reinitializes this instance and takes the journal name from the given
     * parameters.  Parameters that are not recognized are ignored.
     * @param userQuery A map of parameter names to values.
     */
    public void setParms(Map userQuery) {
        // Clearing first keeps a name from an earlier query from surviving a map that has none.
        this.reInitialize();

        if ( userQuery.containsKey (this.JOURNAL_PARM_NAME) ) {
            Object obj = userQuery.get(this.JOURNAL_PARM_NAME);
            // A non-String value is ignored, leaving journalName null. Trimming lets " Cell " find
            // the "Cell" synonym entry.
            if (obj instanceof String) {
                this.journalName = ((String)obj).trim();
            }
        }
    }

    /**
     * Return a string representing a javascript call to the help page
     */
    public String getHelpLink() {
        // Uses the same primary publication help page as CitationQuery.
        return  new StringBuilder("javascript:callHelp(\"")
                .append(PdbProperties.get("robohelpLocation"))
                .append("\",\"advancedsearch/primarypublication.htm\");")
                .toString();
    }
}
