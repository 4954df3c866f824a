package org.obnomex.query.simple;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.obnomex.derived.MetadataItem;
import org.obnomex.query.keys.AbstractKey;
import org.obnomex.query.keys.Key;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.CDPlayer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A base implementation of SimpleQuery that takes care of the persistable
 * part of getting a query fetching results.
 * */
public abstract class AbstractSimpleQuery implements SimpleQuery, Pagable, Serializable {

    /**
     * Whether we are doing the equivalent of (NOT A)
     * instead of A
     */
    protected boolean isExcludesQuery = false;    
    
    public boolean isExcludesQuery() {
        return isExcludesQuery;
    }

    
    /**
	 * Tells which tab should be displayed with a query when it comes
	 * up. Setting it also sets it on all associated queries.
	 */
    protected String tabToDisplay = "Current";
    public String getTabToDisplay() {
        return tabToDisplay;
    }
    public void setTabToDisplay(String newTab) {
        tabToDisplay = newTab;
        // The associated set includes this query itself once it has executed, so it is reassigned
        // here as well.
        Iterator it = myAssociatedQueries.iterator();
        while (it.hasNext()) {
            AbstractSimpleQuery aQuery = (AbstractSimpleQuery) it.next();
            aQuery.tabToDisplay = newTab;
        }
    }

	public String getTabDescription() {
		StringBuffer sb = new StringBuffer();
		String qt = getQueryType();
		// getResultCount runs the query if it has not run yet, so building a tab label can trigger
		// a search.
		int rc = getResultCount();
		if (qt.equals("Current")) {
		    sb.append(rc);
		    sb.append(" Structure Hit");
		    // Plural only above one, so a count of 0 reads "0 Structure Hit".
		    if (rc > 1) sb.append('s');
		} else if (qt.equals("Unreleased")) {
		    sb.append(rc);
		    sb.append(" Unreleased Structure");
		    if (rc > 1) sb.append('s');
		} else if (qt.equals("Site")) {
		    sb.append(rc);
		    sb.append(" Web Page Hit");
		    if (rc > 1) sb.append('s');
		} else if (qt.equals("Model")) {
		    sb.append(rc);
		    sb.append(" Model Structure");
		    if (rc > 1) sb.append('s');
		} else if (qt.equals("Ligand")) {
		    sb.append(rc);
		    sb.append(" Ligand Hit");
		    if (rc > 1) sb.append('s');
		} else if (qt.equals("Citation")) {
		    sb.append(rc);
		    sb.append(" Citation");
		    if (rc > 1) sb.append('s');
        }
		return sb.toString();
	}

    /**
     * Tools for paging.
     */
    protected CDPlayer myCdPlayer = null;
    public CDPlayer getCdPlayer() {
        return myCdPlayer;
    }
    
	/**
	 * The kind of results this query returns, e.g. "Current", "Unreleased",
	 * "Site", "Model", "Ligand" or "Citation".
	 */
    protected String myQueryType = "Current";
    public String getQueryType() {
		return myQueryType;
	}
    
    /**
     * Sets the kind of results this query returns.
     */
    public void setQueryType(String myQueryType) {
		this.myQueryType = myQueryType;
	}

    /**
     * Keeps track of all queries that we are associated with
     * either originally, or because we are a refinement of them
     */
    protected Set myAssociatedQueries = new HashSet();
    public Set getAssociatedQueries() {return myAssociatedQueries;}
    
    /**
     * Gets an AssociatedQuery of a particular query type.
     */
    public SimpleQuery getAssociatedQuery(String queryType) {
        SimpleQuery ans = null;
        Iterator qit = this.myAssociatedQueries.iterator();
        while (qit.hasNext()) {
            SimpleQuery aQuery = (SimpleQuery) qit.next();
            if (aQuery.getQueryType().equals(queryType)) {
                ans = aQuery;
                break;
            }
        }
        return ans;
    }
    
    public void addAssociatedQuery(AbstractSimpleQuery sq) {
        // Merges sets and then makes sq share this set object, so later additions through either
        // query are seen by both.
        this.myAssociatedQueries.addAll(sq.getAssociatedQueries()); 
        sq.myAssociatedQueries = this.myAssociatedQueries;
    }
    
    /**
     * Labels how this query's output was sorted.
     */
    protected String currentSort = null;
    public String getDefaultSort() {
        return "PDB ID";
    }
    public String getCurrentSort() {
        if (currentSort == null) {
            currentSort = getDefaultSort();
        }
        return currentSort;
    }
    public void setCurrentSort(String newSort) {
        currentSort = newSort;
        // A sort change resets paging to a fresh player over the current result count, which may
        // run the query.
        myCdPlayer = new CDPlayer(getResultCount());
    }
    
    /**
     * This should include all keys, perhaps ranked or organized
     * differently from the keys sortedSet, for efficient paging.
     */
    protected List keyListUsingCurrentSort = null;
    
    public List getIdsForPage() {
        return getIds(myCdPlayer);
    }
    
    public List getKeysForPage() {
        return getKeys(myCdPlayer);
    }
    
    public List getIds(CDPlayer cdPlayer) {
        List ans = new ArrayList();
        ListIterator lit = getKeys(cdPlayer).listIterator();
        while (lit.hasNext()) {
            Key aKey = (Key) lit.next(); 
            ans.add(aKey.getId());
        }
        return ans;
    }
    
    /**
     * Returns the ids of all keys returned by the query.
     */
    public List getIds() {
        checkKeys();
        List ans = new ArrayList();
        Iterator lit = keys.iterator();
        while (lit.hasNext()) {
            Key aKey = (Key) lit.next(); 
            ans.add(aKey.getId());
        }
        return ans;
    }
    public List getKeys(CDPlayer cdPlayer) {
        // Both bounds are inclusive, hence the +1; e.g. start 0 and end 24 give 25 keys. The list
        // is only set by subclasses that fill it, and the view shares its backing list.
        return keyListUsingCurrentSort.subList(cdPlayer.getStartAt(), cdPlayer.getEndAt() + 1);
    }

    /**
     * Get the SortedSet of Strings of results (not AbstractKeys).
     * 
     */
    public SortedSet getResultIds() {
        checkKeys();
        return AbstractKey.getStringsFromKeys(keys);
    }
    
    /**
     * Returns true if the specified item (id) is selected.
     */
    public boolean isSelected(String id) {
        // Selection in this class holds StructureKeys; subclasses that keep other key types
        // override this.
        return selectedKeys.contains(new StructureKey(id));
    }

    /**
     * Returns just the id strings that are selected.
     */
    public SortedSet getSelectedResultIds() {
        checkKeys();
        return AbstractKey.getStringsFromKeys(selectedKeys);
    }
    
    /**
     * Unselects the specified id.
     */
    public void unSelectId(String id) {
        selectedKeys.remove(new StructureKey(id));
    }

    /**
     * Shortcut to unselect all.
     */
    public void unSelectAll() {
        selectedKeys = new TreeSet();
    }

    /**
     * Selects the specified id.
     */
    public void selectId(String id) {
        selectedKeys.add(new StructureKey(id));
    }

    /**
     * Shortcut to select all.
     */
    public void selectAll() {
        selectedKeys = new TreeSet();
        selectedKeys.addAll(keys);
    }
    
    /**
     * Writes a short form HTML fieldset having the parameter information
     * of this query.
     */
    public void toFormHtml(String nameSuffixIn, StringBuffer sb, StringBuffer scriptSb) {
        String nameSuffix = nameSuffixIn;
    	// A null suffix becomes "" for element names, but the table ids below still append the raw
    	// argument, so they may read "null".
    	if (nameSuffix == null) {
    		nameSuffix = "";
    	}
        List allParms = getAllQueryParms();
        ListIterator parmIt = allParms.listIterator();
        int formElementNumber = 1;
        
        // First write the hidden elements.
        while (parmIt.hasNext()) {
            NamedParameter np = (NamedParameter) parmIt.next();
            if (np.isHiddenOnForm()) {
                np.toFormHtml(nameSuffix, sb, scriptSb, formElementNumber++);
                sb.append("\n");
            }
        }
        
        // Now write a mini table to display parms.
        boolean doingMinMax = false;
        String minMaxLabel = null;
        boolean doingComp = false;
        NamedParameter np = null;
        parmIt = allParms.listIterator();
        if (parmIt.hasNext()) {
            // Make the header and start the minitable.
            sb.append(new StringBuilder("<fieldset><table id=\"myParmTable")
            	.append(nameSuffixIn).append("\">\n ")
            	.append("<tbody id=\"myParmTbody").append(nameSuffixIn)
            	.append("\">\n").toString());
            
	        while (parmIt.hasNext()) {
	            np = (NamedParameter) parmIt.next();
	            // A comparator decides how the following parameters are laid out: "between" starts
	            // a min/max pair, anything else starts a label-plus-value row.
	            if (np.getParmName().endsWith("comparator")) {
                    Object pv = np.getParmValue();
	                if ((pv != null) && (pv.equals("between"))) {
	                    // We'll have to get the label for the between.
	                    doingMinMax = true;
	                    // The label is kept until the "min" element, which prints it once and
	                    // clears it.
	                    minMaxLabel = np.getParmDisplayName();
	                } else {
	                    // For normal things just display the next item.
	                    minMaxLabel = null;
	                    // A hidden comparator does not start a comparator row, so its value
	                    // parameter is drawn as a normal row.
	                    if (!np.isHiddenOnForm()) {
		                    doingComp = true;
	                    }
	                }
	            }
	            if (! np.isHiddenOnForm()) {
		            String histHtml = "";
		            MetadataItem mi = np.getMetadataItem();
		            if ((mi != null) 
		            		&& isHistogramVisible()) {
		            	histHtml = new StringBuilder("<a href=\"")
		            		.append("/pdb/statistics/histogram.do?")
		            		.append("mdcat=")
		            		.append(mi.getMetadataCategory().getCategoryName())
		            		.append("&amp;mditem=")
		            		.append(mi.getItemName())
		            		.append("\" target=\"_blank\"")
		            		.append("> <img src=\"/pdbstatic/images/histogram16x16.png\" ")
		            		.append("border=0")
		            		.append(" title=\"View a histogram of values\"")
		            		.append(" alt=\"View a histogram of values\">")
		            		.append(" </a>&nbsp;&nbsp;")
		            		.toString();
		            }

		            if (doingMinMax && !np.getParmName().endsWith("comparator")) {
		            	// A pair closes only on the next non-"min" parameter; a "min" without a
		            	// following partner leaves the row open.
		            	if (np.getParmName().endsWith("min")) {
		                    // this is the first of a pair.
		            		sb.append("  <tr>\n<td>\n<table><tr>");
		                    // The label is printed only once per pair and then cleared.
		                    if (minMaxLabel != null) {
		                    	sb.append("   <td class=\"selectsmall\" style=\"text-align: left;\">");
		                    	sb.append(histHtml);
		                    	sb.append(minMaxLabel);
		                    	sb.append("</td>\n");
		                    	minMaxLabel = null;
		                    }
		                    sb.append("   <td class=\"selectsmall\" nowrap style=\"text-align: left;\">");
		                    sb.append("<i>Between:</i>&nbsp;&nbsp;");
		                    sb.append("</td>\n<td>\n");
		                    np.toFormHtml(nameSuffix, sb, scriptSb, formElementNumber++);
		                    sb.append("</td>\n");
		            	} else {
		                    // this is the second of a pair
		                    sb.append("   <td class=\"selectsmall\" style=\"text-align: left;\">");
		                    sb.append("&nbsp;&nbsp;<i>and</i>&nbsp;&nbsp;");
		                    sb.append("</td>\n");
		                    sb.append("<td>\n");
		                    np.toFormHtml(nameSuffix, sb, scriptSb, formElementNumber++);
		                    sb.append("</td>");
		                    sb.append("\n  </tr></table></td></tr>\n");
		                    doingMinMax = false;	            			
		            	}
		            } else if (doingComp) {
		            	// The comparator cell opens the row; the next visible parameter closes it
		            	// and ends comparator mode.
		            	if (np.getParmName().endsWith("comparator")) {
		                    // we'll display the next item so handle the label.
		            		sb.append("  <tr>\n<td>\n<table><tr>");
		                    sb.append("   <td nowrap class=\"selectsmall\" style=\"text-align: left;\">");
		                    sb.append(histHtml);
		                    sb.append(np.getParmDisplayName());
		                    sb.append("</td>\n<td>\n");
		                    np.toFormHtml(nameSuffix, sb, scriptSb, formElementNumber++);
		                    sb.append("</td>\n");
		            	} else {
		                    sb.append("<td>\n");
		                    np.toFormHtml(nameSuffix, sb, scriptSb, formElementNumber++);
		                    sb.append("</td>");
		                    sb.append("\n  </tr></table></td></tr>\n");
		                    doingComp = false;
		            	}
		            } else {
		            	// a normal element - labels and input in separate cells
                    	sb.append("  <tr>\n<td>\n<table><tr>");
		                sb.append("   <td class=\"selectsmall\" style=\"text-align: left;\">");
		                sb.append(histHtml);
		                sb.append(np.getParmDisplayName());
		                sb.append("</td>\n   <td nowrap style=\"text-align: left;\">");
		                np.toFormHtml(nameSuffix, sb, scriptSb, formElementNumber++);
		                sb.append("</td>");
                    	sb.append("\n  </tr></table></td></tr>\n");
		            }
	            }
	        }

	        sb.append("</tbody></table></fieldset>");
        }
    }

    /**
	 * Return the Java Script validation function for this query.
	 * 
	 * @param rowtag the suffix to be appended to the visible row labels (so that you 
	 * 	can tell which search the error comes from)
	 * @return an empty validation function named after the rowtag
	 */
    public String getJsValidation(String rowtag) {
    	StringBuffer sb = new StringBuffer();
    	sb.append("function smartValidate_");
    	sb.append(rowtag);
    	// Always an empty function; the rowtag only makes the name unique when several queries
    	// share a page.
    	sb.append("() { }");
    	return sb.toString();
    }
    
    /**
     * Resets the query so that it has to be re-executed.
     */
    public void reInitialize() {
        display = "noresults";
        // Clearing keys makes the next checkKeys call run the query again; selection and paging
        // are left as they were.
        executed = false;
        keys = null;
        runtimeMilliseconds = 0;
    }
    
    /** The time for this query in milliseconds. */
    protected int runtimeMilliseconds = 0;
    
    /**
     * Contains parameters from the query form that have to do 
     * with query status.  Anything in here is meant to be displayed
     * to the users; they shouldn't have any effect on the query results.
     */
    protected Map statusParmMap = null;
    public Map getStatusParmMap() {return statusParmMap;}

    /** The result keys of the query. */
    protected SortedSet keys = null;

    /**
     * The keys for selected, if we don't assume they are up to date.
     */
    protected SortedSet selectedKeys = null;
    
    /** 
     * Ranked keys; only set by subclasses that rank their results. */
    protected SortedMap rankedKeys = null;
    
    /** Which display page. */
    protected String display = "noresults";
    
    /** Whether execute has been called. */
    protected boolean executed = false;
    
    /**
     * Runs untimedExecute(), selects all results, sets up paging
     * and records the runtime.
     */
    public void execute() throws SearchException {
		long startMs = System.currentTimeMillis();
        // executed is set only if untimedExecute returns; on an exception the runtime and
        // selection are not updated.
        untimedExecute();
        executed = true;
        // Adding itself means a lone query still finds itself through getAssociatedQuery.
        myAssociatedQueries.add(this); // myself in case I'm on my own
        // Every new result set starts fully selected.
        selectAll();
        myCdPlayer = new CDPlayer(getResultCount());
        // The elapsed time is cast to int, so a run longer than about 24 days would wrap.
        runtimeMilliseconds = (int) (System.currentTimeMillis() - startMs);
    }
    
    /**
     * True if execute has already been called.
     */
    public boolean wasExecuted() {
        return executed;
    }
    
    /**
     * Gets called by execute() and does not have to worry about
     * timing, keys, etc.
     */
    public abstract void untimedExecute() throws SearchException;

    /**
     * Returns the number of results for a query.
     * Does not have to be executed already.
     */
    public int getResultCount() {
        checkKeys();
        // If execute fails, checkKeys throws with the search's error.
        return keys.size();
    }
    
    /**
     * Returns the Key type of the results for a query.
     * Does not have to be executed already.
     */
    public int getResultKeyType() {
        // 1 is returned when there are no keys.
        int ans = 1;
        checkKeys();
        if (keys != null && !keys.isEmpty()) {
            Key aKey = (Key) keys.first();
            ans = aKey.getKeyType();
        }
        return ans;
    }

    /**
     * Gets the set of keys returned by execute().  Does not have
     * to be executed already.
     */
    public SortedSet getResultKeys() {
        checkKeys();
        return keys;
    }
    
    protected void checkKeys() {
        if (keys == null) {
            try {
                // Only a null keys triggers a run, so an executed query with an empty result is
                // not run again.
                execute();
            } catch (SearchException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }
    
    /**
     * Gets the name of the display page to show this query.
     */
    public String getDisplayPage() {
        return display;
    }
    
    /**
     * Gets a description of this query.
     * Subclasses should implement this method.
     */
    public abstract String getDescription();
    
    /**
     * The XML string for a PdbQuery.  This has an XML preamble so it will
     * appear as a separate document.
     */
    public String toXmlDoc() {
    	return new StringBuilder("<?xml version=\"1.0\"?>\n")
    		.append(toXml()).toString();
    }
    
    /**
     * The xml that would describe this to the database.
     * This does not include the XML preamble <?xml version="1.0"?>.
     */
    public String toXml() {
        StringBuffer sb = new StringBuffer("  <orgPdbQuery>\n");
        sb.append("    <queryType>");
        sb.append(getClass().getName());
        sb.append("</queryType>\n");
        // The description goes in a CDATA section; text holding "]]>" would end it early.
        sb.append("    <description><![CDATA[");
        sb.append(getDescription());
        sb.append("]]></description>\n");
        sb.append("    <runtimeMilliseconds>");
        sb.append(getRuntimeMilliseconds());
        sb.append("</runtimeMilliseconds>\n");
        ListIterator parmIt = getQueryParms().listIterator();
        while (parmIt.hasNext()) {
            NamedParameter np = (NamedParameter) parmIt.next();
            Object pv = np.parmValue;
			// Parameters with no name or no value are left out, so fromXml cannot tell them apart
			// from unset ones.
			if (np.parmName != null && pv != null) {
				sb.append("    <");
				sb.append(np.parmName);
				sb.append("><![CDATA[");
				sb.append(pv.toString());
				sb.append("]]></");
				sb.append(np.parmName);
				sb.append(">\n");
			}
        }
        sb.append("  </orgPdbQuery>\n");
        return sb.toString();
    }

    /**
     * Takes an XML string from the database and makes a PdbQuery. 
     */
    public static AbstractSimpleQuery fromXml(String s) throws SearchException {
        AbstractSimpleQuery ans = null;
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so no external entities are resolved.
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            // Uses the platform default charset to turn the string into bytes.
            Document queryDoc = builder.parse(new ByteArrayInputStream(s.getBytes()));
            Node queryNode = null;
            Element e = null;
            NodeList nl = null;
            NodeList refinementNodes = null;
            // First see if it's a composite.
            nl = queryDoc.getElementsByTagName("orgPdbCompositeQuery");
            // Only the first composite element is read; any others are ignored.
            if (nl.getLength() > 0) {
                // It's a composite.
                e = (Element) nl.item(0);
                CompositeQuery cq = null;
                String conjunctionType = null;
                refinementNodes = e.getElementsByTagName("queryRefinement");
                int nLen = refinementNodes.getLength();
                for (int i = 0; i < nLen; i++) {
                    e = (Element) refinementNodes.item(i);
                    // The first refinement is the base query; each later one is combined with the
                    // result so far.
                    if (i == 0) {
                        nl = e.getElementsByTagName("orgPdbQuery");
                        queryNode = nl.item(0);
                        ans = getQueryFromXmlNode(queryNode);
                        cq = CompositeQuery.getInstance((AbstractStructureQuery) ans);
                    } else {
                        // each refinement carries its own conjunction type
                        nl = e.getElementsByTagName("conjunctionType");
                        queryNode = nl.item(0);
                        conjunctionType = queryNode.getTextContent();
                        nl = e.getElementsByTagName("orgPdbQuery");
                        queryNode = nl.item(0);
                        ans = getQueryFromXmlNode(queryNode);
                        cq = cq.refineQuery(conjunctionType, (AbstractStructureQuery) ans);
                    }
                }
                // With no refinements cq stays null and so does the returned query.
                ans = cq;
            } else {
                // It's orgPdbQuery or nothing.
                nl = queryDoc.getElementsByTagName("orgPdbQuery");
                queryNode = nl.item(0);
                // With no orgPdbQuery element the node is null and the call throws, which ends as
                // a SearchException.
                ans = getQueryFromXmlNode(queryNode);
            }
        } catch (Exception se) {
            se.printStackTrace();
            throw new SearchException("Problem creating Query from XML: " + se.getMessage());
        }
        return ans;
    }

    /**
     * @param parmMap
     * @return an initiatilized simple query for most cases.
     * @throws SearchException
     */
    public static AbstractSimpleQuery getSimpleQueryFromParmMap(Map parmMap) 
    		throws SearchException {
        AbstractSimpleQuery asq = null;

        // First instantiate it.
        asq = intantiateSimpleQueryFromParmMap(parmMap);
        
        // Now initialize it if it will accept the params.
		if (asq.acceptsParms(parmMap)) {
		    asq.setParms(parmMap);
		    // The query is run as part of being built, so loading from XML or a form runs the
		    // search.
		    asq.execute();
		} else {
			// Also thrown when no parameter has a non-blank value, not only when the type is
			// wrong.
			throw new SearchException("Problem with parms! ");
		}

        return asq;
    }

    /**
     * Instantiate a 
     * Search of the appropriate instance of subclass of AbstractSimpleQuery
     * based on the params that the client has set.
     *
     * @param parmMap Map of parms from DefaultUserQuery.
     * @return The SimpleQuery that would run this query or null
     * @throws SearchException
     */
    public static AbstractSimpleQuery intantiateSimpleQueryFromParmMap(Map parmMap) 
    		throws SearchException {
    	AbstractSimpleQuery asq = null;

        String ssst = (String) parmMap.get("queryType");
        if (ssst == null) {
            ssst = (String) parmMap.get("smartSearchSubtype");
        }
        // Short names get the org.obnomex.query.simple package added; names already starting with
        // "org." are used as given.
        if (ssst != null && ! ssst.startsWith("org.")) {
        	// Need to specify the subclass properly with package
        	ssst = new StringBuilder("org.obnomex.query.simple.").append(ssst).toString();
        }
        if (ssst != null) {
            try {
                // Generate the desired Class Query Object
            	if (ssst.indexOf("TreeQuery") > 0)  {
            		int loc = ssst.lastIndexOf("_");
            		if (loc != -1)  {
            			ssst = ssst.substring(0, loc);
            		}
            	}
                Class myClass = Class.forName(ssst, false,
                		AbstractSimpleQuery.class.getClassLoader());
                // Checked before newInstance so that only query subclasses are built from the
                // name.
                if (!AbstractSimpleQuery.class.isAssignableFrom(myClass)) {
                    throw new SearchException("Not a query type: " + ssst);
                }
                asq = (AbstractSimpleQuery) myClass.newInstance();
            } catch (Exception e) {
            	e.printStackTrace();
                throw new SearchException("Problem instantiating: " + ssst, e);
            }
        }
        // Returns null when neither queryType nor smartSearchSubtype is present; the caller then
        // fails on a null reference.
        return asq;
    }

    /**
     * Escape a value for use inside a single-quoted SQL literal: backslashes and single quotes
     * are doubled, so neither can end the literal early.
     */
    protected static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Does the work for fromXml, i.e. making Query from Node.
     */
    protected static AbstractSimpleQuery getQueryFromXmlNode(Node n) 
    		throws SearchException {
        AbstractSimpleQuery ans = null;
        String aKey = null;
        String aVal = null;
        NodeList sqkids = n.getChildNodes();
        Map parms = new HashMap();
        int kidcount = sqkids.getLength();
        for (int i = 0; i < kidcount; i++) {
            aKey = sqkids.item(i).getNodeName();
            if (sqkids.item(i).hasChildNodes()) {
                // Only the first child's value is used, so split text or markup inside an element
                // is cut short.
                aVal = sqkids.item(i).getFirstChild().getNodeValue();
                parms.put(aKey, aVal);
            }
        }
        ans = getSimpleQueryFromParmMap(parms);
        return ans;
    }
    
    public String toString() {
        return getDescription();
    }
    
    /**
     * Returns the number of millisecond required to do execute.
     */
    public int getRuntimeMilliseconds() {
        return runtimeMilliseconds;
    }
    
    /**
     * Returns the names of the parameters that a query accepts.
     */
    public abstract List getQueryParmNames();
    
    /**
     * Returns the parameters that a query accepts.
     */
    public abstract List getQueryParms();
    
    /**
     * Tells whether this query is going to accept
     * a parameter set. True if at least one of the parm names
     * has a non-blank value in the map.
     * 
     * @param userQuery the map of parameters input from the client
     * @return true if you can pass this Map to setParms()
     */
    public boolean acceptsParms(Map userQuery) {
        boolean ans = false;
        String aParm = null;
        List theParms = getQueryParmNames();
        Iterator it = theParms.iterator();
        while (it.hasNext()) {
            aParm = (String) it.next();
            // Values are cast to String; a non-String value is printed and skipped instead of
            // failing the check.
            if (ans == false && userQuery.containsKey(aParm)) {
                try {
                    String s = (String) userQuery.get(aParm);
                    ans = (s != null && (s.trim().length() > 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    		// One non-blank parameter is enough to accept the map.
    		if (ans) {
    			break; // one is enough
    		}
        }

        return ans;
    }
        
    /**
     * Sets its parms from a param map.
     * 
     * @param parmMap
     */
    public abstract void setParms(Map parmMap);
        
    /**
     * Gets the location of the html help page.
     */
    public String getHelpLink() {
        return new StringBuilder("javascript:callHelp(\"")
        	.append(PdbProperties.get("robohelpLocation"))
        	.append("\",\"advancedsearch/intro.htm\");").toString();
    }

    /**
     * Sets the map of parameters that give status for the query.
     */
    public void setStatusParmMap(Map statusParmMap) {
        this.statusParmMap = statusParmMap;
    }
    
    /**
     * Meant for override in subclassers.
     */
    public SortedMap getRankedKeys() {
        checkKeys();
        return rankedKeys;
    }
    
    /**
     * Whether the parameter histograms are shown.
     */
    protected boolean histogramVisible = false;

    /**
     * Turn off the histograms in the query.
     */
    public void hideParamHistograms() {
    	histogramVisible = false;
    }
    
    /**
     * Tells if we want the histogram.
     */
    public boolean isHistogramVisible() {
    	return histogramVisible;
    }
    
    /**
     * Turn on the histogram in the query.
     * Default is off.
     */
    public void showParamHistograms() {
    	histogramVisible = true;
    }
    
    /**
     * Subclasses may change this default.
     */
    protected boolean doFilteredTrees = true;
    public boolean doFilteredTrees() {
    	return doFilteredTrees;
    }
}
