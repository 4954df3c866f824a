/*
 * Entity query that runs a catalytic site search, given either a site named by structure id and
 * site id or a residue string, within an RMSD cutoff that defaults to 4.0. usingStructureId, set
 * by the constructors or setParms, picks which input the search receives. untimedExecute keeps the
 * search's map of entity ids to values and turns each id into an EntityKey. getEntityResultTable
 * executes first if needed, builds the table from that map with an E Value column, and removes
 * keys whose ids the table lacks.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import org.elrotor.siteengine.sitesearch.CatalyticSiteSearch;
import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.result.EntityResultTable;
import org.obnomex.query.result.ResultTable;
import org.obnomex.query.result.ResultTableFactory;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.FastaException;
import org.obnomex.util.error.InvalidArgumentException;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

public class CatalyticSiteQuery extends AbstractEntityQuery implements Serializable {
    public static final String STRUCT_ID_PARM_NAME = "structureId";
    public static final String SITE_ID_PARM_NAME = "siteId";
    public static final String RESIDUE_PARM_NAME = "residues";
    public static final String RMSD_CUTOFF_PARM_NAME = "rmsdCutOff";

    /**
     * Name reported by the search after it runs; null until untimedExecute gets a result.
     */
    protected String queryName = null;

    /**
     * Id of the structure that we want to use
     */
    protected String structureId = null;
    /**
     * Id of the catalytic site if needed
     */
    protected String siteId = null;

    /**
     * Residue string for sequence mode, stored upper-case.
     */
    protected String residues = null;
    /**
     * Default restored by reInitialize; the constructors and setParms may override it.
     */
    protected double rmsdCutOff = 4.0;
    /**
     * Selects the search input: true uses structureId and siteId, false uses residues.
     */
    protected boolean usingStructureId = false;

    private static final long serialVersionUID = 1L;

    /**
     * Search result keyed by entity id; its values become the E Value column of the result table.
     */
    SortedMap eValueMap = null;
    CatalyticSiteSearch mySs = null;

    public CatalyticSiteQuery() {
    }

    public static void main(String[] args) {
        // Runs the structure-site form for site 0 of 1ATP with the default cutoff; getResult
        // executes the query as a side effect.
        CatalyticSiteQuery me = new CatalyticSiteQuery("1ATP", "0", null);
        System.err.println(me.toXml());
        System.err.println(me.getResult().getStructIds());
        System.err.println(me.getResultIds());
    }

    /**
     * A null siteId leaves the field null and a null cutoff keeps 4.0; structureId must be
     * non-null because it is upper-cased.
     */
    public CatalyticSiteQuery(String structureId, String siteId, Double rmsdCutOff) {
        this();
        this.structureId = structureId.toUpperCase();
        if (siteId != null) {
            this.siteId = siteId;
        }
        if (rmsdCutOff != null) {
            this.rmsdCutOff = rmsdCutOff.doubleValue();
        }
        usingStructureId = true;
    }

    /**
     * Sequence mode; residues must be non-null and are upper-cased, so acdh becomes ACDH.
     */
    public CatalyticSiteQuery(String residues, Double rmsdCutOff) {
        this();
        this.residues = residues.toUpperCase();
        if (rmsdCutOff != null) {
            this.rmsdCutOff = rmsdCutOff.doubleValue();
        }
        usingStructureId = false;
    }

    public String getQueryName() {
        return queryName;
    }

    public void reInitialize() {
        // Restores every input to its default, including the 4.0 cutoff and sequence mode.
        super.reInitialize();
        structureId = null;
        siteId = null;
        residues = null;
        rmsdCutOff = 4.0;
        usingStructureId = false;
        queryName = null;
    }

    /**
	 * doCatalyticSiteSearch runs the given search object and returns the SortedMap of results.
	 */
    protected SortedMap doCatalyticSiteSearch(CatalyticSiteSearch ss)
            throws InvalidArgumentException,
            DatabaseNotAvailableException,
            FastaException {
        SortedMap ans = null;
        // Only one input reaches the search and the other arguments are null, so the site fields
        // are ignored in sequence mode and residues are ignored in structure mode.
        if (usingStructureId) {
            ans = ss.searchCatalyticSite(null, rmsdCutOff, structureId, siteId);
        } else {
            ans = ss.searchCatalyticSite(residues, rmsdCutOff, null, null);
        }
        return ans;
    }

    /**
     * Maps each entity id from the search to the key made for it, so getEntityResultTable can find
     * the key to drop for an id missing from the table.
     */
    private Map keyMap = null;

    /**
	 * @exception org.obnomex.util.error.SearchException	
	 * Thrown when the catalytic site search fails.
	 */
    public void untimedExecute() throws SearchException {
        // Keys, search object and key map are made fresh on every run, so a repeated run does not
        // mix in old hits.
        keys = new TreeSet();
        mySs = new CatalyticSiteSearch();
        keyMap = new TreeMap();
        try {
            eValueMap = doCatalyticSiteSearch(mySs);
            queryName = mySs.getQueryName();
            // Each id in the search result becomes one EntityKey, stored in both keys and keyMap.
            Iterator it = eValueMap.keySet().iterator();
            while (it.hasNext()) {
                String anId = (String) it.next();
                EntityKey anKey = new EntityKey(anId);
                keys.add(anKey);
                keyMap.put(anId, anKey);
            }
            display = "entityResults";
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one from the search itself, is rethrown as a SearchException
            // carrying its message.
            throw new SearchException(
                    "Problem with catalytic site query:" + e.getMessage(), e);
        }
    }

    public ResultTable getResult() {
        // Results are always the entity table, never a structure table.
        return getEntityResultTable();
    }

    public EntityResultTable getEntityResultTable() {
        // A failed execute surfaces as a RuntimeException, because this method declares no checked
        // exceptions.
        if (!executed) {
            try {
                execute();
            } catch (SearchException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        // Built only when no table is cached; later calls return the cached table without
        // filtering the keys again.
        if (ert == null) {
            // The map's values become an E Value column of Doubles, the same name getDefaultSort
            // returns.
            ert = (EntityResultTable) ResultTableFactory.getEntityResultTable(eValueMap, "E Value", Double.class);
            Iterator iter = keyMap.keySet().iterator();
            while (iter.hasNext()) {
                String anId = (String) iter.next();
                EntityKey anKey = (EntityKey) keyMap.get(anId);
                // Drop keys whose ids did not make it into the result table
                if (!ert.getIds().contains(anId)) {
                    keys.remove(anKey);
                }
            }
        }
        return ert;
    }

    /**
	 * @see org.obnomex.query.simple.Query#getDescription
	 */
    public String getDescription() {
        String ans = null;
        // The text depends on the mode: structure mode shows structure:site, such as 1ATP:0, and
        // sequence mode shows the residues; both end with the RMSD cutoff.
        if (usingStructureId) {
            ans =
                    "Catalytic Site Search (Structure:Site = "
                            + structureId
                            + ":"
                            + siteId
                            + ", "
                            + "RMSD = "
                            + Double.toString(rmsdCutOff)
                            + ")";
        } else {
            ans =
                    "Catalytic Site Search (Sequence = "
                            + residues
                            + "), "
                            + "RMSD = "
                            + Double.toString(rmsdCutOff)
                            + ")";
        }
        return ans;
    }

    /**
	 * @see org.obnomex.query.simple.Query#getQueryParmNames
	 */
    public List getQueryParmNames() {
        List ans = new ArrayList();
        ans.add(STRUCT_ID_PARM_NAME);
        ans.add(SITE_ID_PARM_NAME);
        ans.add(RESIDUE_PARM_NAME);
        ans.add(RMSD_CUTOFF_PARM_NAME);
        return ans;
    }
   
    public void toFormHtml(String nameSuffixIn, StringBuffer sb, StringBuffer scriptSb) {
        super.toFormHtml(nameSuffixIn, sb, scriptSb);
    }

    
    /**
	 * @see org.obnomex.query.simple.Query#getQueryParms
	 */
    public List getQueryParms() {
        List ans = new ArrayList();
        // Lists all four parameters once either a structure id or residues is set, and none
        // otherwise; the cutoff is always included then because it has a default.
        if ((structureId != null) || (residues != null)) {
            NamedParameter np = new NamedParameter(STRUCT_ID_PARM_NAME, structureId, String.class);
            // Attaches a keyup handler that calls the page script smartSidKey on the structure id
            // input.
            np.addEventHandler("keyup", "smartSidKey(event);");
            ans.add(np);
            ans.add(new NamedParameter(SITE_ID_PARM_NAME, siteId, String.class));
            ans.add(new NamedParameter(RESIDUE_PARM_NAME, residues, StringBuffer.class));
            ans.add(new NamedParameter(RMSD_CUTOFF_PARM_NAME, new Double(rmsdCutOff), Double.class));
        }
        return ans;
    }

    /**
	 * @see org.obnomex.query.simple.Query#getQueryParms
	 */
    public List getAllQueryParms() {
        List ans = new ArrayList();
        // Same four parameters as getQueryParms, but listed even when nothing is set.
        NamedParameter np = new NamedParameter(STRUCT_ID_PARM_NAME, structureId, String.class);
        np.addEventHandler("keyup", "smartSidKey(event);");
        ans.add(np);
        ans.add(new NamedParameter(SITE_ID_PARM_NAME, siteId, String.class));
        ans.add(new NamedParameter(RESIDUE_PARM_NAME, residues, StringBuffer.class));
        ans.add(new NamedParameter(RMSD_CUTOFF_PARM_NAME, new Double(rmsdCutOff), Double.class));
        return ans;
    }

    /**
	 * @see org.obnomex.query.simple.Query#acceptsParms
	 */
    public boolean acceptsParms(Map userQuery) {
        boolean ans = false;
        // Structure mode needs both a non-blank structure id and a non-blank site id; otherwise a
        // non-blank residues String is enough. For example, structure id 1ATP with a blank site id
        // and residues HDS is accepted through residues.
        if (userQuery.containsKey(STRUCT_ID_PARM_NAME)) {
            try {
                String s = (String) userQuery.get(STRUCT_ID_PARM_NAME);
                ans = ((s != null) && (s.trim().length() > 0));
                if (ans) {
                    s = (String) userQuery.get(SITE_ID_PARM_NAME);
                    ans = ((s != null) && (s.trim().length() > 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!ans) {
            if (userQuery.containsKey(RESIDUE_PARM_NAME)) {
                try {
                    String s = (String) userQuery.get(RESIDUE_PARM_NAME);
                    ans = ((s != null) && (s.trim().length() > 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ans;
    }

    /**
	 * @see org.obnomex.query.simple.Query#setParms
	 */
    public void setParms(Map userQuery) {
        reInitialize();
        // A non-blank structure id String with a non-blank site id wins, as in acceptsParms;
        // residues are read otherwise.
        if (userQuery.containsKey(STRUCT_ID_PARM_NAME)) {
            Object obj = userQuery.get(STRUCT_ID_PARM_NAME);
            Object site = userQuery.get(SITE_ID_PARM_NAME);
            if ((obj instanceof String) && (((String) obj).trim().length() > 0)
                    && (site instanceof String) && (((String) site).trim().length() > 0)) {
                // Trimmed and upper-cased, so " 1atp " becomes 1ATP.
                structureId = ((String) obj).trim().toUpperCase();
                usingStructureId = true;
                if (userQuery.containsKey(SITE_ID_PARM_NAME)) {
                    obj = userQuery.get(SITE_ID_PARM_NAME);
                    if (obj instanceof String) {
                        siteId = ((String) obj).trim();
                    }
                }
            } else {
                usingStructureId = false;
            }
        }
        // Residues are read only when structure mode was not chosen, so a complete structure id
        // and site id pair hides any residues in the map.
        if (!usingStructureId) {
            if (userQuery.containsKey(RESIDUE_PARM_NAME)) {
                Object obj = userQuery.get(RESIDUE_PARM_NAME);
                if (obj instanceof String) {
                    residues = ((String) obj).trim().toUpperCase();
                }
            }
        }
        // The cutoff may arrive as a Double or as text; unparsable text is printed and the 4.0 set
        // by reInitialize is kept.
        if (userQuery.containsKey(RMSD_CUTOFF_PARM_NAME)) {
            Object obj = userQuery.get(RMSD_CUTOFF_PARM_NAME);
            if (obj instanceof Double) {
                rmsdCutOff = ((Double) obj).doubleValue();
            } else if (obj instanceof String) {
                try {
                    rmsdCutOff = Double.parseDouble((String) obj);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a JavaScript call that opens the sequence features help page under the configured
     * help location.
     */
    public String getHelpLink() {
        return new StringBuilder("javascript:callHelp(\"")
                .append(PdbProperties.get("robohelpLocation"))
                .append("\",\"advancedsearch/sequencefeatures.htm\");")
                .toString();
    }

    public String getDefaultSort() {
        // Matches the E Value column name used when building the entity table.
        return "E Value";
    }

    /**
	 * @return Residues | Sequence used
	 */
    public String getSequence() {
        return residues;
    }

    public CatalyticSiteSearch getSiteSearch() {
        // Search object from the last run, or null before untimedExecute.
        return mySs;
    }

}
