package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.search.JournalAbbrevListBuilder;

/**
 * This query can query the CIF dictionary fields:
Name                                    Example                       Code
Citation Title                          Crystal Structure of...       *citation.title
Citation Identifier                                                   citation.id
Citation Abbreviated Journal Name                                     citation.journal_abbrev
Citation Year Published                                               citation.year
Citation Journal ISSN                                                 citation.journal_id_ISSN
Citation Author  - related table
 */

public class CitationTwoQuery extends CifFieldsQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    //- is used to modify the comparison on the 'citation.id' field.
    //- when set, the citation.id field must equal 'primary'
    protected boolean onlyPrimary = true;
    
    protected String caTitleComparator  = "contains";
    
    // Citation Title param
    protected String caTitle = null;

    // is used to modify the comparison on the 'citation.journal_abbrev' field.
    protected String journalAbbrevComparator = "like";

    protected String journalAbbrev = null;

    // Citation Year param
    //- is used to modify the comparison on the 'citation.year' field.
    protected String year = null;
    protected String yearComparator = "=";
    
    // Reference number param
    protected String refNo = null;
    
    //- is used to modify the comparison on the 'citation_author.name' field.
    protected String caNameComparator = "contains";

    // Citation Author
    protected String caName = null;

    /**
     * The "" entry comes first so the journal choices begin with a blank "ignore" option;
     * LinkedHashMap keeps the builder's sorted order after it.
     */
    protected static Map journalAbbrevEnum = new LinkedHashMap();
    static {
        journalAbbrevEnum.put("", "ignore");
        try {
            TreeSet journalSet = JournalAbbrevListBuilder.getJournalList();
            Iterator iter = journalSet.iterator();
            while (iter.hasNext()) {
                String aJounal = (String)iter.next();
                journalAbbrevEnum.put(aJounal, aJounal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read-only from here on and shared by every instance.
        journalAbbrevEnum = Collections.unmodifiableMap(journalAbbrevEnum);
    }

    /** Reinitialize the instance variables
     */
    public void reInitialize() {
        // Keep these in step with the field initializers so that a reused query matches a new one.
        super.reInitialize();
        this.onlyPrimary = true;
        
        this.caTitleComparator  = "contains";
            
        // Citation Title param
        this.caTitle = null;
        
        this.journalAbbrevComparator = "like";

        this.journalAbbrev = null;

        // Citation Year param
        this.year = null;
        this.yearComparator = "=";

        // Reference number param
        this.refNo = null;
        
        this.caNameComparator = "contains";
        this.caName = null;
    }

    /**
     * Constructor - default
     */
    public CitationTwoQuery() {
    	super();
        
        // list of field names
        qpnSet = new TreeSet();
        qpnSet.add("citation.title");
        qpnSet.add("citation.id");
        qpnSet.add("citation.journal_abbrev");
        qpnSet.add("citation.year");
        qpnSet.add("citation.journal_id_ISSN");
        qpnSet.add("citation_author.name");
        qpnSet.add("citation_author.citation_id"); // special: value required "primary"
        
        NamedParameter np = null;
                  
        // NamedParameter(String parmName, Object aValue, Map parmChoices, Class type, String aPrompt)
        np = new NamedParameter("citation_author.citation_id.value", Boolean.valueOf(onlyPrimary), Boolean.class, "Primary citation only");
        np.setHiddenOnForm(true);
        myQueryParmsMap.put(np.getParmName(), np);
        
        // Citation Author param
        np = new NamedParameter("citation_author.name.comparator", caNameComparator, stringComparatorEnum, String.class, "Author Name");
        myQueryParmsMap.put(np.getParmName(), np);
        np = new NamedParameter("citation_author.name.value", caName, String.class, "Author Name");
        myQueryParmsMap.put(np.getParmName(), np);

        // Citation Title param
        np = new NamedParameter("citation.title.comparator", caTitleComparator, 
                stringComparatorNoNegationEnum, String.class, "Title");
        myQueryParmsMap.put(np.getParmName(), np);
        np = new NamedParameter("citation.title.value", caTitle, String.class, "Title");
        myQueryParmsMap.put(np.getParmName(), np);
        
        // Citation identifier param
        np = new NamedParameter("citation.id.value", Boolean.valueOf(onlyPrimary), Boolean.class, "Primary citation only");
        myQueryParmsMap.put(np.getParmName(), np);
                
        // NamedParameter(String parmName, Object aValue, Map parmChoices, Class type, String aPrompt)
        np = new NamedParameter("citation.journal_abbrev.comparator", journalAbbrevComparator, String.class);
        np.setHiddenOnForm(true);
        myQueryParmsMap.put(np.getParmName(), np);
        np = new NamedParameter("citation.journal_abbrev.value", journalAbbrev, journalAbbrevEnum, String.class, "Journal");
        myQueryParmsMap.put(np.getParmName(), np);

        // Citation Year param
        np = new NamedParameter("citation.year.comparator", yearComparator, numComparatorEnum, String.class, "Year");
        myQueryParmsMap.put(np.getParmName(), np);
        np = new NamedParameter("citation.year.value", year, String.class, "Year");
        myQueryParmsMap.put(np.getParmName(), np);
        
    }

    /**
     * Sets the parms.  Appends parms it finds.
     * @param userQuery Map of parameter names to values.  Any parms that are not 
     *                   recognized are ignored.
     */
    public void setParms(Map userQuery) { 
        // reInitialize, then super.setParms, then the two citation id overrides; reversing the
        // last steps would let copied values replace them.
        this.reInitialize();
        super.setParms(userQuery);
        
        NamedParameter np = (NamedParameter)this.myQueryParmsMap.get("citation.id.value");
        NamedParameter np2 = (NamedParameter)this.myQueryParmsMap.get("citation_author.citation_id.value");
        // Only the key's presence counts. Both id parameters are set together, so the author rows
        // are limited to the primary citation exactly when the citation is.
        if ( userQuery.keySet().contains("citation.id.value") ) {
            if ( np != null ) np.parmValue = "primary";
            if ( np2 != null ) np2.parmValue = "primary";
        } else {
            // With the key absent, both restrictions are cleared.
            if ( np != null ) np.parmValue = null;
            if ( np2 != null ) np2.parmValue = null;
        }
    }
    
    /**
     * Return a string representing a javascript call to the help page
     */
    public String getHelpLink() {
        return  new StringBuilder()
                .append("javascript:callHelp(\"")
                .append(PdbProperties.get("robohelpLocation"))
                .append("\",\"advancedsearch/primarypublication.htm\");")
                .toString();
    }
    
}
