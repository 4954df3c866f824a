package org.obnomex.query.simple;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

import org.obnomex.util.error.SearchException;
import org.obnomex.util.web.CDPlayer;

/**
 * Common contract for a single search: its parameters, execution, result keys, selection, sorting,
 * paging and rendering.
 */
public interface SimpleQuery {

	/** Marker toString values */
	public static final String QUERY_TYPE_CURRENT = "Current";
	/**
	 * These constants are the values used for query types and for lookups by getAssociatedQuery.
	 */
	public static final String QUERY_TYPE_UNRELEASED = "Unreleased";
	public static final String QUERY_TYPE_MODEL = "Model";
	public static final String QUERY_TYPE_SITE = "Site";
	public static final String QUERY_TYPE_LIGAND = "Ligand";
	public static final String QUERY_TYPE_CITATION = "Citation";

	public String getTabToDisplay();

	public void setTabToDisplay(String tabToDisplay);

	public String getTabDescription();
	/**
	 * getQueryType
	 *
	 * @return String
	 */
	public String getQueryType();

	/**
	 * setQueryType
	 *
	 * @param queryType
	 */
	public void setQueryType(String queryType) ;

	/** Method getAssociatedQueries
	 *
	 * @return Set of the associated queries
	 */
	public Set getAssociatedQueries() ;

	/**
	 * getAssociatedQuery
	 *
	 * @return SimpleQuery
	 */
	public SimpleQuery getAssociatedQuery(String queryTypeIn);
	/** Method addAssociatedQuery
	 *
	 */
	public void addAssociatedQuery(AbstractSimpleQuery associatedQuery);
	/** execute this query, this will do pretty much all the actual work
	 */
	public void execute() throws SearchException;

    /**
     * 
     * @return true if the query has been run successfully.
     */
	public boolean wasExecuted();
	/**
	 * 
	 * @return true if this query represents an entity ID exclusion.
	 */
	public boolean isExcludesQuery();
	/**
	 * Re set the query back to factory defaults
	 *
	 */
	public void reInitialize(); 

	
	
	/**
	 * Number of result keys the last execution produced.
	 */
	public int getResultCount() ;
	/**
	 * @return an int representing what type of ids are in the result set
	 */
	public int getResultKeyType();

	/** Method getResultKeys
	 *
	 */
	public SortedSet getResultKeys();
	/**
	 * @return a Collection of String, each representing a structure Identifier
	 */
	public SortedSet getResultIds();
	
	/** get a Collection of String IDs that are marked as selected 
	 */
	public SortedSet getSelectedResultIds(); 

	/**
	 * Selection is tracked by id string; getSelectedResultIds reports the ids selected here.
	 */
	public boolean isSelected(String id);
	public void selectId(String id);
	public void selectAll();
	public void unSelectId(String id);
	public void unSelectAll();	
	/** This will be used by the DwrQuery caller to determine the page to redisplay
	 */
	public String getDisplayPage();	
	/** Human readable description of the search (eg, "Text Search (Ribosome)"
	 *
	 * @return String description
	 */
	public String getDescription() ;
	
	/** Get the XML representation of the query
	 *
	 * @return String the XML
	 */
	public String toXml();
	
	  
	/** Method toXmlDoc
	 *
	 * @return String
	 */
	public String toXmlDoc();
	

    /** Method toFormHtml
     * @param nameSuffix suffix for the form field names
     * @param sb a StringBuffer into which to write the HTML that displays a form. 
     * @param scriptSb a StringBuffer into which to write any JS that's needed for the form
     */
    public void toFormHtml(String nameSuffix, StringBuffer sb, StringBuffer scriptSb) ;
    

    /** Display the query's param histogram 
     * if possible and if displayParamHistogram is not true
     */
    public void showParamHistograms() ;
    
    
    /**
     * Counterpart of showParamHistograms; isHistogramVisible reports the current state.
     */
    public void hideParamHistograms() ;
    public boolean isHistogramVisible();
    
	/**
	 * Time the last execution took, in milliseconds.
	 */
	public int getRuntimeMilliseconds() ;

/** get the query parameter names the derived objects must specify.
	 * helps us to tell robot on the top level that if a certain 
	 * parameter is specified, it should cause certain queries to be
	 * run
	 *
	 * @return List of String query parameter names
	 */
	public List getQueryParmNames() ;

	/** Method getAllQueryParms
	 * You need to over-ride this method to make this query work
	 * This will normally be called in the query form to create
	 * the html form for user input
	 * This is part of the query interface
	 * @return List the parameters
	 */
	public List getAllQueryParms();
	

	/** Method getQueryParms
	 * You need to over-ride this method to make this query work
	 * This will normally be called in the query form to create
	 * the html form for user input
	 * This is part of the query interface
	 * @return List the parameters
	 */
	public List getQueryParms() ;

	/** whether this query accepts the given parms */
	public boolean acceptsParms(Map userQuery);

	/** set the parms in the query */
	public void setParms(Map userQuery);

	
	/** get a JavaScript snippet for validating a particular parameter
	 *
	 * @return String of JavaScript to be run if a validation fails
	 * for example 
	 * {return false;}
	 */
	public String getJsValidation(String parmName); 

	/** tell callers what parms we are expecting them
	 * to inform us of the status. 
	 * @return a map, keys being parm names(types), values being class (Boolean.class, Double.class)
	 */
	public Map getStatusParmMap();
	 
	/**
	 * A javascript: URL that opens the help page for this query.
	 */
	public abstract String getHelpLink();


	/** Method getRankedKeys
	 * If appropriate, this can be overriden to say that the keys
	 * should be in ranked order, according to how the search
	 * was executed.
	 * @return SortedMap
	 */
	public SortedMap getRankedKeys();


	/** Method getCurrentSort
         *@return String the id of the current column to sort by
	 */
	public String getCurrentSort(); 

	/** Method getDefaultSort
         *@return String the id of the default column to sort by
	 */
	public String getDefaultSort(); 

	/** Method setCurrentSort
         *@param sortIn the id of the column to sort by
	 */
	public void setCurrentSort(String sortIn); 

	/** Method getKeys
         *@return List of StructKeys in the named page
	 */
	public List getKeys(CDPlayer player); 

	/**
	 * Same page as getKeys, returned as id strings.
	 */
	public List getIds(CDPlayer player); 

	/**
	 * Keys and ids for the current page, without passing a CDPlayer.
	 */
	public List getKeysForPage(); 
	public List getIdsForPage(); 
	
	/**
	 * Every result id, not split into pages.
	 */
	public List getIds(); 

	/** Determine whether or not this query may use valueMaps to build trees
	 *
	 * @return boolean - true if yes, false if no
	 */
	public boolean doFilteredTrees();

} // end interface SimpleQuery
