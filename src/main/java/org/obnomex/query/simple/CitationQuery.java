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
 * 
 * Name                                    Example                       Code
 * Citation Title                          Crystal Structure of...       *citation.title
 * Citation Identifier                                                   citation.id
 * Citation Abbreviated Journal Name                                     citation.journal_abbrev
 * Citation Journal Volume Number                                        citation.journal_volume
 * Citation Year Published                                               citation.year
 * Citation First Page                                                   citation.page_first
 * Citation Last Page                                                    citation.page_last
 * Citation Journal ISSN                                                 citation.journal_id_ISSN
 */
public class CitationQuery extends CifFieldsQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    //- is used to modify the comparison on the 'citation.id' field.
    //- when set, the citation.id field must equal 'primary'
    protected boolean onlyPrimary = true;
    
    protected String caTitleComparator  = "contains";
    
    // Citation Title param
    protected String caTitle = null;
    
    // Citation identifier param
    protected String caId = null;

    // is used to modify the comparison on the 'citation.journal_abbrev' field.
    protected String journalAbbrevComparator = "like";

    protected String journalAbbrev = null;

    protected String volume = null;

    // Citation Year param
    //- is used to modify the comparison on the 'citation.year' field.
    protected String year = null;
    protected String yearComparator = "=";
    protected String pageMin = null;
    protected String pageMax = null;
    
    // Reference number param
    protected String refNo = null;

    /**
     * Built once when the class loads. The "" entry is put first so the journal choice list starts
     * with a blank "ignore" option; LinkedHashMap then keeps the builder's TreeSet order after it.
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
        // Read-only from here on; every instance's journal parameter shares this map.
        journalAbbrevEnum = Collections.unmodifiableMap(journalAbbrevEnum);
    }

    /** 
     * Reinitialize the instance variables
     */
    public void reInitialize() {
        // These values must match the field initializers so that a reused query behaves like a new
        // one.
        super.reInitialize();
        this.onlyPrimary = true;
        
        this.caTitleComparator  = "contains";
            
        // Citation Title param
        this.caTitle = null;
        
        // Citation identifier param
        this.caId = null;
        
        this.journalAbbrevComparator = "like";

        this.journalAbbrev = null;

        this.volume = null;

        // Citation Year param
        this.year = null;
        this.yearComparator = "=";
        this.pageMin = null;
        this.pageMax = null;

        // Reference number param
        this.refNo = null;
    }

    /**
     * Constructor - default
     */
    public CitationQuery() {
    	super();
        
        // list of field names
        qpnSet = new TreeSet();
        qpnSet.add("citation.title");
        qpnSet.add("citation.id");
        qpnSet.add("citation.journal_abbrev");
        qpnSet.add("citation.journal_volume");
        qpnSet.add("citation.year");
        qpnSet.add("citation.page_first");
        qpnSet.add("citation.page_last");
        qpnSet.add("citation.journal_id_ISSN");
        
        // Citation Title param
        NamedParameter np = new NamedParameter("citation.title.comparator", caTitleComparator, 
                stringComparatorNoNegationEnum, String.class, "Title");
        myQueryParmsMap.put(np.getParmName(), np);
        np = new NamedParameter("citation.title.value", caTitle, String.class, "Title");
        myQueryParmsMap.put(np.getParmName(), np);
        
        // Citation identifier param
        np = new NamedParameter("citation.id.value", Boolean.valueOf(onlyPrimary), Boolean.class, "Primary citation only");
        myQueryParmsMap.put(np.getParmName(), np);
                
        // NamedParameter(String parmName, Object aValue, Map parmChoices, Class type, String aPrompt)
        np = new NamedParameter(
                "citation.journal_abbrev.comparator", journalAbbrevComparator, String.class);
        // Hidden so the form cannot change the comparator; it keeps its default "like".
        np.setHiddenOnForm(true);
        myQueryParmsMap.put(np.getParmName(), np);
        np = new NamedParameter(
                "citation.journal_abbrev.value", journalAbbrev, journalAbbrevEnum, String.class, "Journal");
        myQueryParmsMap.put(np.getParmName(), np);

        // Citation Journal Volume param
        // NamedParameter(String parmName, Object aValue, Class type, String aPrompt)
        np = new NamedParameter("citation.journal_volume.value", volume, String.class, "Volume");
        myQueryParmsMap.put(np.getParmName(), np);

        // Citation Year param
        np = new NamedParameter("citation.year.comparator", yearComparator, numComparatorEnum, String.class, "Year");
        myQueryParmsMap.put(np.getParmName(), np);
        np = new NamedParameter("citation.year.value", year, String.class, "Year");
        myQueryParmsMap.put(np.getParmName(), np);
        
        np = new NamedParameter("citation.page_first.value", pageMin, String.class, "First Page");
        myQueryParmsMap.put(np.getParmName(), np);
        np = new NamedParameter("citation.page_last.value", pageMax, String.class, "Last Page");
        myQueryParmsMap.put(np.getParmName(), np);
    }

    /**
     * Sets the parms.  Appends parms it finds.
     * @param userQuery Map of parameter names to values.  Any parms that are not 
     *                   recognized are ignored.
     */
    public void setParms(Map userQuery) { 
        // Order matters: reInitialize clears old values, super.setParms copies the recognized
        // parameters, and only then is citation.id.value overwritten.
        this.reInitialize();
        super.setParms(userQuery);
        
        NamedParameter np = (NamedParameter)this.myQueryParmsMap.get("citation.id.value");
        // Only the key's presence counts, as with a checkbox: any value, even "false", gives
        // "primary", and a missing key drops the primary restriction.
        if ( userQuery.keySet().contains("citation.id.value") ) {
            // The null checks skip the parameter if it is not in the map, avoiding a
            // NullPointerException.
            if ( np != null ) np.parmValue = "primary";
        } else {
            if ( np != null ) np.parmValue = null;
        }
    }    

    /**
     *   Return a string representing a javascript call to the help page
     */
    public String getHelpLink() {
        return  new StringBuilder()
                .append("javascript:callHelp(\"")
                .append(PdbProperties.get("robohelpLocation"))
                .append("\",\"advancedsearch/primarypublication.htm\");")
                .toString();
    }   
    
}
