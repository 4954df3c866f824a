/*
 * Runs a BLAST or FASTA sequence search, either from a structure id plus chain or from a literal
 * sequence, and exposes the hits as entity results ranked by E value. Callers set the inputs
 * through a constructor, or through acceptsParms and then setParms. untimedExecute calls
 * doSequenceSearch, which picks the tool and the input mode, then stores the id-to-E-value map in
 * eValueMap and one EntityKey per id in keys. getEntityResultTable runs the query on first use and
 * caches a table built from eValueMap with an "E Value" column, the same name getDefaultSort
 * returns. The usingStructureId flag is read by doSequenceSearch, getDescription and setParms to
 * choose between the two input modes.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeSet;

import org.obnomex.query.informatic.SequenceSearch;
import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.result.EntityResultTable;
import org.obnomex.query.result.ResultTable;
import org.obnomex.query.result.ResultTableFactory;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.FastaException;
import org.obnomex.util.error.InvalidArgumentException;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

/**
 * This is a query for finding structures whose sequences match
 * a sequence (either specified as a string or using the sequence
 * of a chain in the structures)
 */
public class SequenceQuery extends AbstractEntityQuery implements Serializable {
    
    /**
     * Builds a structure-and-chain query with the default cutoff and prints its XML, then its
     * results; getResult triggers the search itself because the query has not yet executed.
     */
    public static void main(String[] args) {
        SequenceQuery me = new SequenceQuery("4hhb","a", null);
        System.err.println(me.toXml());
        System.err.println(me.getResult().getStructIds());
        System.err.println(me.getResultIds());
    }
    
    public SequenceQuery() {
        super();
        
    }
    
    /** Construct a new SequenceQuery from a chain in a structure.
     * @param structureId the pdb structure identifier
     * @param chainId the chain to use as the search sequence
     * @param eCutOff the maximum evalue to return
     */
    public SequenceQuery(String structureId, String chainId, Double eCutOff) {
        this();
        // structureId must be non-null, since it is upper-cased directly; a null chainId stays
        // null, and a null eCutOff keeps the default of 10.0.
        this.structureId = structureId.toUpperCase();
        if (chainId != null) {
            this.chainId = chainId.toUpperCase();
        }
        if (eCutOff != null) {
            this.eCutOff = eCutOff.doubleValue();
        }
        usingStructureId = true;
    }
    
    /** Construct a new SequenceQuery from a chain specified as a String.
     * @param sequence the sequence to use as the search sequence
     * @param eCutOff the maximum evalue to return
     */
    public SequenceQuery(String sequence, Double eCutOff) {
        this();
        // sequence must be non-null; upper-casing gives the same stored form that setParms
        // produces.
        this.sequence = sequence.toUpperCase();
        if (eCutOff != null) {
            this.eCutOff = eCutOff.doubleValue();
        }
        usingStructureId = false;
    }
    
    
	private static final long serialVersionUID = 1L;
	/**
	 * When true the search input is structureId plus chainId; when false it is the literal
	 * sequence.
	 */
	protected boolean usingStructureId = false;
    
    public static final String STRUCT_ID_PARM_NAME = "structureId";
    public static final String CHAIN_ID_PARM_NAME = "chainId";
    public static final String SEQUENCE_PARM_NAME = "sequence";
    public static final String E_CUTOFF_PARM_NAME = "eCutOff";
    public static final String SEARCH_TOOL_PARM_NAME = "searchTool";
    
    protected String structureId = null;
    protected String chainId = null;
    protected String sequence = null;
    /**
     * Default cutoff, restored by reInitialize; it stays in force when a null cutoff or an
     * unparseable string is given.
     */
    protected double eCutOff = 10.0D;
    protected String searchTool = "blast";
    /**
     * Stays -1 until untimedExecute copies the value from the SequenceSearch it ran.
     */
    protected int savedSeqSearchFilePrimaryKey = -1;
    
    /**
     * @return Returns the savedSeqSearchFilePrimaryKey.
     */
    public int getSavedSeqSearchFilePrimaryKey() {
        return savedSeqSearchFilePrimaryKey;
    }
    protected String queryName = null;


    public String getQueryName() {
        return this.queryName;
    }
    
    @Override
    public void reInitialize() {
        // setParms calls this first, so values from an earlier parameter map never carry over into
        // a new query.
        super.reInitialize();
        structureId = null;
        chainId = null;
        sequence = null;
        eCutOff = 10.0D;
        searchTool = "blast";
        usingStructureId = false;
        queryName = null;
    }
    
    /** Method doSequenceSearch.
     * Executes the sequence search.
     *
     * returns SortedMap
     */
    protected SortedMap doSequenceSearch(SequenceSearch ss)
    throws InvalidArgumentException, DatabaseNotAvailableException, FastaException {
        SortedMap ans =null;
        // Only "fasta", in any case, selects FASTA; for example "Fasta" runs FASTA, while "blast"
        // or any other value runs BLAST with the polypeptide suffix.
        if (searchTool.equalsIgnoreCase("fasta")) {
            if (usingStructureId) {
                ans = ss.executeFastaSearch(structureId, chainId, eCutOff);
            } else {
                ans = ss.executeFastaSearch(sequence, eCutOff);
            }
        } else  {
            if (usingStructureId) {
                ans = ss.executeBlastSearch(structureId, chainId, eCutOff, SequenceSearch.POLYPEPTIDE_SUFFIX);
            } else {
                ans = ss.executeBlastSearch(sequence, eCutOff, SequenceSearch.POLYPEPTIDE_SUFFIX);
            }
        }
        return ans;
    }

    /**
     * Maps result ids to E values; null until untimedExecute runs, and read by
     * getEntityResultTable to build the table.
     */
    SortedMap eValueMap = null;
    SequenceSearch mySs=null;
    
	protected static Map searchToolEnum;
	static {
		// LinkedHashMap keeps blast before fasta for the form; the lower-case keys match what
		// setParms stores and what acceptsParms checks after lower-casing, and the values are
		// display labels.
		searchToolEnum = new LinkedHashMap();
		searchToolEnum.put("blast", "Blast");
		searchToolEnum.put("fasta", "Fasta");
		searchToolEnum = Collections.unmodifiableMap(searchToolEnum);
	}
	
	/* (non-Javadoc)
	 * @see org.obnomex.query.simple.AbstractQuery#untimedExecute()
	 */
    @Override
    public void untimedExecute() throws SearchException {
        // A new key set and SequenceSearch on each run keep ids from an earlier run out of the
        // result.
        keys = new TreeSet();
        mySs = new SequenceSearch();
        try {
            eValueMap = doSequenceSearch(mySs);
            // sequence is replaced by what the search reports, so after a structure-mode run
            // getSequence and the sequence parameter show that value rather than null.
            sequence = mySs.getSearchSequence();
            queryName = mySs.getQueryName();
            // Each map key is cast to String and becomes one EntityKey, so keys and eValueMap hold
            // the same ids.
            Iterator it = eValueMap.keySet().iterator();
            while (it.hasNext()) {
                String anId = (String)it.next();
                this.keys.add(new EntityKey(anId));
            }
            this.savedSeqSearchFilePrimaryKey  = mySs.getSavedSeqSearchFilePrimaryKey();
            display = "entityResults";
        } catch (Exception e) {
            e.printStackTrace();
            throw new SearchException("Problem with sequence query:" + e.getMessage(), e);
            
        }
        
    }
    
    /** Convenience method for getting an EntityResultTable */
    @Override
    public ResultTable getResult() {
        return this.getEntityResultTable();
    }
    /** Convenience method for getting an EntityResultTable */
    @Override
    public EntityResultTable getEntityResultTable() {
        // A failed search throws with the search's error, as checkKeys does.
        if (!this.executed) {
            try {
                execute();
            } catch (SearchException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        // The table is built once from eValueMap and cached in ert; later calls return that same
        // instance.
        if (this.ert == null) {
            this.ert = (EntityResultTable)ResultTableFactory.getEntityResultTable(eValueMap, "E Value", Double.class);
        }
        return this.ert;
    }

    /**
     * @see org.obnomex.query.simple.QueryBase#getDescription()
     */
    @Override
    public String getDescription() {
        String ans = null;
        if (this.usingStructureId) {
            // chainId is upper-cased again here when it is set.
            ans = "Sequence Search (Structure:Chain = " + this.structureId + ":" + (this.chainId == null ? null : this.chainId.toUpperCase()) + ", Expectation Value = " + Double.toString(this.eCutOff) + ", Search Tool = " + this.searchTool + ")";
        } else {
            ans =  "Sequence Search (Sequence = " + this.sequence + "), Expectation Value = " + Double.toString(this.eCutOff) + ", Search Tool = " + this.searchTool + ")";
        }
        return ans;
    } // end getDescription()
    
    /**
     * @see org.obnomex.query.simple.QueryBase#getQueryParmNames()
     */
    @Override
    public List getQueryParmNames() {
        // Names from both input modes are listed, so either a structure id or a sequence in a
        // request is recognised as this query's parameter.
        List ans = new ArrayList();
        ans.add(STRUCT_ID_PARM_NAME);
        ans.add(CHAIN_ID_PARM_NAME);
        ans.add(SEQUENCE_PARM_NAME);
        ans.add(E_CUTOFF_PARM_NAME);
        ans.add(SEARCH_TOOL_PARM_NAME);
        return ans;
        
    } // end getQueryParmNames()
    
    
    /** Method toFormHtml
     * Delegates to the superclass implementation.
     */
    @Override
    public void toFormHtml(String nameSuffixIn, StringBuffer sb, StringBuffer scriptSb) {
        super.toFormHtml(nameSuffixIn, sb, scriptSb);
    }
    
    
    
    /**
     * @see org.obnomex.query.simple.QueryBase#getQueryParms()
     */
    @Override
    public List getQueryParms() {
        
        List ans = new ArrayList();
        // A fresh query returns an empty list; once structureId or sequence is set, all five
        // parameters are returned in the same order as getQueryParmNames.
        if (this.structureId != null || this.sequence != null) {
            NamedParameter np = new NamedParameter(STRUCT_ID_PARM_NAME, this.structureId, String.class);
            // The structure id field gets a keyup handler that calls the page's smartSidKey
            // function.
            np.addEventHandler("keyup", "smartSidKey(event);");
            ans.add(np);
            ans.add(new NamedParameter(CHAIN_ID_PARM_NAME, this.chainId, String.class));
            ans.add(new NamedParameter(SEQUENCE_PARM_NAME, this.sequence, StringBuffer.class));
            ans.add(new NamedParameter(E_CUTOFF_PARM_NAME, new Double(this.eCutOff), Double.class));
            ans.add(new NamedParameter(SEARCH_TOOL_PARM_NAME, this.searchTool, searchToolEnum, String.class));
        }
        
        return ans;
        
    } // end getQueryParms
    
    
    @Override
    public List getAllQueryParms() {
        // Unlike getQueryParms, this returns all five parameters even when no input has been set.
        List ans = new ArrayList();
        {
            NamedParameter np = new NamedParameter(STRUCT_ID_PARM_NAME, this.structureId, String.class);
            np.addEventHandler("keyup", "smartSidKey(event);");
            ans.add(np);
        }
        ans.add(new NamedParameter(CHAIN_ID_PARM_NAME, this.chainId, String.class));
        ans.add(new NamedParameter(SEQUENCE_PARM_NAME, this.sequence, StringBuffer.class));
        ans.add(new NamedParameter(E_CUTOFF_PARM_NAME, new Double(this.eCutOff), Double.class));
        ans.add(new NamedParameter(SEARCH_TOOL_PARM_NAME, this.searchTool, searchToolEnum, String.class));
        
        return ans;
    }
    
    /**
     * @see org.obnomex.query.simple.QueryBase#acceptsParms(userQuery)
     */
    @Override
    public boolean acceptsParms(Map userQuery) {
        boolean ans = false;
        // Structure mode needs both a non-blank structure id and a non-blank chain id; a failed
        // cast is printed and leaves the answer false.
        if (userQuery.containsKey(STRUCT_ID_PARM_NAME)) {
            try {
                String s = (String)userQuery.get(STRUCT_ID_PARM_NAME);
                ans = (s != null && (s.trim().length() > 0));
                if (ans) { // check chainId
                    s = (String)userQuery.get(CHAIN_ID_PARM_NAME);
                    ans = (s != null && (s.trim().length() > 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Falls back to a non-blank sequence; for example {structureId "4HHB", chainId "",
        // sequence "MVL"} fails the structure check but is accepted here.
        if (!ans && userQuery.containsKey(SequenceQuery.SEQUENCE_PARM_NAME)) {
            try {
                String s = (String)userQuery.get(SequenceQuery.SEQUENCE_PARM_NAME);
                ans = (s != null && (s.trim().length() > 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ans) {
            // A given tool must be a searchToolEnum key after lower-casing, so "BLAST" is accepted
            // and any other name rejects the whole map.
            if (userQuery.containsKey(SEARCH_TOOL_PARM_NAME)) {
                Object obj = userQuery.get(SEARCH_TOOL_PARM_NAME);
                ans = (searchToolEnum.keySet().contains(((String)obj).toLowerCase()));
            }
        }
        return ans;
    } // end acceptsParms()
    
    /**
     * @see org.obnomex.query.simple.QueryBase#setParms(java.util.Map)
     */
    @Override
    public void setParms(Map userQuery) {

        // Resets every input first, so fields that are absent from the map take their defaults.
        reInitialize();

        if (userQuery.containsKey(STRUCT_ID_PARM_NAME)) {
            Object obj = userQuery.get(STRUCT_ID_PARM_NAME);
            Object chain = userQuery.get(CHAIN_ID_PARM_NAME);
            if (obj instanceof String && ((String)obj).trim().length() > 0
                    && chain instanceof String && ((String)chain).trim().length() > 0) {
                // A non-blank String structure id with a non-blank chain id, as in acceptsParms,
                // switches the query into structure mode.
                this.structureId = ((String)obj).trim().toUpperCase();
                usingStructureId = true;
                // chainId is trimmed but not upper-cased here, unlike in the constructor, and is
                // passed to the search in the form stored.
                if (userQuery.containsKey(CHAIN_ID_PARM_NAME)) {
                    obj = userQuery.get(CHAIN_ID_PARM_NAME);
                    if (obj instanceof String) {
                        this.chainId = ((String)obj).trim();
                    }
                }
            } else {
                // A missing or blank structure id or chain id leaves the query in sequence mode.
                usingStructureId = false;
            }
        }
        // The sequence is read only in sequence mode, so it is ignored when a valid structure id
        // and chain are also present.
        if (!usingStructureId && userQuery.containsKey(SequenceQuery.SEQUENCE_PARM_NAME)) {
            Object obj = userQuery.get(SequenceQuery.SEQUENCE_PARM_NAME);
            if (obj instanceof String) {
                this.sequence = ((String)obj).trim().toUpperCase();
            }
        }
        // A Double or a numeric string sets the cutoff: "0.001" gives 0.001, while "abc" is
        // printed and leaves the 10.0 that reInitialize restored.
        if (userQuery.containsKey(SequenceQuery.E_CUTOFF_PARM_NAME)) {
            Object obj = userQuery.get(SequenceQuery.E_CUTOFF_PARM_NAME);
            if (obj instanceof Double) {
                this.eCutOff = ((Double)obj).doubleValue();
            } else if (obj instanceof String) {
                try {
                    this.eCutOff = Double.parseDouble((String)obj);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }
        if (userQuery.containsKey(SequenceQuery.SEARCH_TOOL_PARM_NAME)) {
            Object obj = userQuery.get(SequenceQuery.SEARCH_TOOL_PARM_NAME);
            if (obj instanceof String) {
                // The tool is normalised but not validated here; acceptsParms is where an unknown
                // name is rejected.
                this.searchTool = ((String)obj).trim().toLowerCase();
            }
        }
        
    } // end setParms()
    
    /**
     * @see org.obnomex.query.simple.QueryBase#getHelpLink()
     */
    @Override
    public String getHelpLink() {
        return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/sequencefeatures.htm\");";
        
    } // end getHelpLink()
    
/**
 * @see org.obnomex.query.simple.AbstractEntityQuery#getDefaultSort()
 */
@Override
public String getDefaultSort() {
    // Matches the column name that getEntityResultTable gives the E value column, so results sort
    // by E value by default.
    return "E Value";
}

/**
 * Method getSequence.
 * @return String
 */
public String getSequence() {
    return this.sequence;
}

/**
 * Method getMySs.
 * @return SequenceSearch
 */
public SequenceSearch getMySs() {
    return mySs;
}

} // end class SequenceQuery
