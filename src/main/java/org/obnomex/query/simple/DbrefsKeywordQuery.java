/*
 * Finds structure identifiers whose literature or annotation keywords contain a search term,
 * picking one of two SQL statements by source name. The keyword and source arrive through the
 * constructor or setParms and are reported back through the getQueryParm methods. untimedExecute
 * passes them to getIdsForKeyword, and the identifier strings it returns become the sorted key
 * set. A source other than mesh_keyword or sws_keyword yields no hits.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

public class DbrefsKeywordQuery extends AbstractStructureQuery implements Serializable{

	private static final long serialVersionUID = 1L;
	public DbrefsKeywordQuery(){
	}
	
	
	 /**
	  * Runs a sample search and prints the XML form and the structure IDs to standard error.
	  */
	 public static void main(String args[]) {

	        DbrefsKeywordQuery me = new DbrefsKeywordQuery("hydrolase","mesh");

	        try {
	            me.untimedExecute();
	        } catch (SearchException e) {
	            e.printStackTrace();
	        }
	        System.err.println(me.toXml());
	        System.err.println(me.getResult().getStructIds());
	    }
	
	
	/**
     * Internal representation of the parameter.
     */
    protected String dbKeyword = null;
    /**
     * Source selector; only mesh_keyword and sws_keyword, in any letter case, lead to a query in
     * getIdsForKeyword.
     */
    protected String dbName = null;
    /**
     * Identifiers for the parameters of this query.
     */
    public static final String REF_KEYWORD_PARM_NAME = "dbKeyword";
    public static final String DB_PARM_NAME = "dbName";
	@Override
	public void reInitialize() {
		// Clears inherited state as well as both parameters, so setParms always starts from an
		// empty query.
		super.reInitialize();
        dbKeyword = null;
        dbName = null;
	}
	 /**
     * @param keyword
     * @param dbName
     */
    public DbrefsKeywordQuery(String keyword,String dbName) {
        // Null arguments leave the fields null. The keyword is lowercased here while setParms
        // uppercases it; either case works because getIdsForKeyword lowercases it again for the
        // SQL.
        this();
        // store the keyword, forcing to lowercase
        if (keyword != null)
        	this.dbKeyword = keyword.toLowerCase();
        if (dbName != null)
        	this.dbName = dbName;

    }
    
    public void untimedExecute() throws SearchException {

        // generate keys from the IDs matching the keyword
        keys = new TreeSet();
        // A fresh TreeSet replaces keys from any earlier run and keeps them sorted with duplicates
        // dropped, so a structure matched by several rows appears once.
        keys.addAll(StructureKey
                .getKeysFromStrings(this.getIdsForKeyword(this.dbKeyword,this.dbName)));

    }

	@Override
	public String getDescription() {
		// Lists only the parameters that are set; keyword hydrolase with source mesh_keyword gives
		// OCA Query:   Gene='hydrolase'  Function='mesh_keyword'.
		StringBuffer sb = new StringBuffer("OCA Query: ");
        if (dbKeyword!=null) {
        	sb.append("  Gene=");
        	sb.append("'" + dbKeyword+"'");
        }
        

        if (dbName!=null) {
            sb.append("  Function=");

            sb.append("'" + dbName+"'");
        }

        return sb.toString();
	}

	@Override
	public List getQueryParmNames() {
		// Names both parameters whether or not they have values.
		List ans = new ArrayList();

	        ans.add(REF_KEYWORD_PARM_NAME);
	        ans.add(DB_PARM_NAME);

	        return (ans);	}

	@Override
	public List getQueryParms() {
		 // Only parameters with a non-null value are included, so an empty query returns an empty
		 // list.
		 List ans = new ArrayList();

	        if (dbKeyword !=null)
	            ans.add(new NamedParameter(REF_KEYWORD_PARM_NAME, dbKeyword,
	                    String.class));
	        if (dbName !=null)
	            ans.add(new NamedParameter(DB_PARM_NAME, dbName,
	                    String.class));

	        return (ans);
	}

	@Override
	public List getAllQueryParms(){
		// Both parameters are always listed, even when null, with the display labels Keyword and
		// DB Name.
		List ans = new ArrayList();
		 ans.add(new NamedParameter(REF_KEYWORD_PARM_NAME, dbKeyword, String.class,
	                    "Keyword"));
		 ans.add(new NamedParameter(DB_PARM_NAME, dbName, String.class,
				 	"DB Name"));

		 return ans;
	
	}
	@Override
	public boolean acceptsParms(Map userQuery) {
		 // True when either parameter is a non-blank String. A non-String value throws
		 // ClassCastException, which is printed and leaves the answer unchanged.
		 boolean ans = false; // initialize to false
		 
		 if (userQuery.containsKey(REF_KEYWORD_PARM_NAME)) {
	            String s = null;
	            try {
	                s = (String) userQuery.get(REF_KEYWORD_PARM_NAME);
	                if (s != null && s.trim().length() > 0) {
	                    ans = true;
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }

	        if (userQuery.containsKey(DB_PARM_NAME)) {
	            String s = null;
	            try {
	                s = (String) userQuery.get(DB_PARM_NAME);
	                if (s != null && s.trim().length() > 0) {
	                    ans = true;
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }

	        return (ans);
	}

	@Override
	public void setParms(Map userQuery) {
		// Clearing first keeps values from a previous query from leaking in. Non-String values are
		// ignored, and strings are trimmed and uppercased.
		this.reInitialize();
        if (userQuery.containsKey(REF_KEYWORD_PARM_NAME)) {
            Object obj = userQuery.get(REF_KEYWORD_PARM_NAME);
            if (obj instanceof String) {
                this.dbKeyword = ((String) obj).trim().toUpperCase();
            }
        }

        if (userQuery.containsKey(DB_PARM_NAME)) {
            Object obj = userQuery.get(DB_PARM_NAME);
            if (obj instanceof String) {
                this.dbName = ((String) obj).trim().toUpperCase();
            }
        }
		
	}

	protected Collection getIdsForKeyword(
			String dbKeyword,String dbName) throws SearchException {

        ArrayList ids = new ArrayList();
        StringBuffer sSql = new StringBuffer();
        System.out.println("dbname: " + dbName);
        // The source is compared ignoring case, so the uppercased MESH_KEYWORD from setParms still
        // selects this branch.
        if(dbName != null && dbName.equalsIgnoreCase("mesh_keyword") ){

        	// Returns the structure_id of each citation whose linked PubMed record's keyword text
        	// contains the term.
        	sSql.append("select vc.structure_id from v_citation vc inner join pubmed p on vc.pubmed_id = p.pubmed_id ");
        	sSql.append("where lower(p.keywords) like ");
        }else if(dbName != null && dbName.equalsIgnoreCase("sws_keyword") ){
        	// Returns the datablock name of each entry with an SWS-KEYWORD entity name containing
        	// the term.
        	sSql.append("select d.datablockname from datablock d inner join pdbx_entity_name pen on d.obj_id = pen.parent_obj_id ");
        	sSql.append("where pen.name_type = 'SWS-KEYWORD' ");
        	sSql.append("and lower(pen.name) like ");
        }else{
        	return ids;
        }
        // Reached only for a known source, and a null keyword then returns null rather than an
        // empty list. An unknown source returns the empty list even when the keyword is null.
        if(dbKeyword == null)
        	return null;
        // escape quotes so the keyword stays inside the SQL string literal
        sSql.append("'%" + escapeSql(dbKeyword.toLowerCase()) + "%'");
        
        System.out.println(sSql.toString());

        try {
            // The lookup result is copied into a new list. Any failure, including a result that is
            // not a Collection, is rethrown as a SearchException.
            ids = new ArrayList(
                    (Collection) QueryLookupValues.lookup(sSql.toString()));
        } catch (Exception e) {
            throw new SearchException(
                    "Problem with SQL query:", e);
        }

        return ids;

    }
	/**
	 * Builds a javascript: link that calls callHelp with the configured robohelpLocation and this
	 * query's help page.
	 */
	public String getHelpLink() {
		return ("javascript:callHelp(" + "\"" + PdbProperties.get("robohelpLocation") + "\"" + "," + "\""
				+ "advancedsearch/biologyandchemistry.htm" + "\"" + ");");		}

}
