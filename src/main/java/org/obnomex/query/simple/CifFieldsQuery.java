/*
 * Builds and runs a SQL search over CIF category and item fields, returning the matching structure
 * keys. setParms keeps only user keys whose first two dot-separated parts form a known
 * "category.item" name and stores them as NamedParameters; acceptsParms applies the same test to
 * decide whether the query applies. untimedExecute calls buildSqlStatement, which for each
 * distinct category.item asks appendWhereCondition for a where condition and doOnConditions for
 * the inner joins of that category and its ancestors. encloseValue and encloseAuthorValue turn raw
 * values into SQL literals or like patterns. The parameter map and conjunction are per-instance
 * state, so setParms must run before untimedExecute.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.obnomex.derived.MetadataCategory;
import org.obnomex.derived.MetadataItem;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.cif.CifFilter;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.web.StringUtility;

/**
 * 
 * Performs generic queries against CIF defined fields.<br/>
 * Dynamically builds a SQL query for the fields
 * against a user supplied set of field parameters with values.<br/>
 * This class is unusual because it conforms to the rules of having one or more field parameters,
 * And it is generic, depending on the fields supplied by the query, it supplies the
 * tables it needs to retrieve.
 * 
 *
 */
public class CifFieldsQuery extends AbstractStructureQuery implements Serializable  {

    private static final long serialVersionUID = 1L;
    /**
     * Each instance starts with the full unmodifiable name set built in the static block, which
     * has already run by the time any constructor runs.
     */
    public CifFieldsQuery(){
        qpnSet = allCifQpnSet;
    }

    
    /**
     * Ordered label maps (LinkedHashMap keeps insertion order) pairing a comparator or yes/no code
     * with its display text; keys that start with "!" are the negated forms, and
     * appendWhereCondition strips that prefix.
     */
    public static final Map stringComparatorNoNegationEnum    = new LinkedHashMap();
    public static final Map stringComparatorEnum    = new LinkedHashMap();
    public static final Map numComparatorEnum       = new LinkedHashMap();
    public static final Map yesNoIgnoreEnum         = new LinkedHashMap();
    public static final Map yesNoEnum               = new LinkedHashMap();
    
    static {
        stringComparatorNoNegationEnum.put("contains",      "Contains:");
        stringComparatorNoNegationEnum.put("startswith",     "Starts With:");
        stringComparatorNoNegationEnum.put("endswith",     "Ends With:");
        stringComparatorEnum.put("contains",      "Contains:");
        stringComparatorEnum.put("startswith",     "Starts With:");
        stringComparatorEnum.put("endswith",     "Ends With:");
        stringComparatorEnum.put("!contains",     "Does NOT Contain:");
        stringComparatorEnum.put("!startswith",     "Does NOT Start With:");
        stringComparatorEnum.put("!endswith",     "Does NOT End With:");
        numComparatorEnum.put("=",          "=");
        numComparatorEnum.put(">",          ">");
        numComparatorEnum.put("<",          "<");
        numComparatorEnum.put("!=",         "!=");
        yesNoIgnoreEnum.put("",            "Ignore");
        yesNoIgnoreEnum.put("Y",            "Yes");
        yesNoIgnoreEnum.put("N",            "No");
        yesNoEnum.put("Y",                  "Yes");
        yesNoEnum.put("N",                  "No"); 
    }
    
    /**
     * Filled once in the static block below with every "category.item" name, then replaced by an
     * unmodifiable view, which qpnSet then shares by reference.
     */
    protected static SortedSet allCifQpnSet = new TreeSet();
    
    /**
     * The term name set 'qpnSet' is usually a subset of the original by some criteria, but can be the entire set , e.g. all or custom query 
     */
    protected SortedSet qpnSet = new TreeSet();
    
    /**
     * Flag to determine whether or not the binder supports Synonyms.
     */
    protected boolean   hasSynonym = false;
    
    /**
     * Loaded once from Utils when the class initialises; it supplies both allCifQpnSet and the
     * category lookups used later.
     */
    protected static final List mdcats;
    
    /**
     * Varchar fields that hold numeric values; they are compared as numbers.
     */
    protected static Set specialFieldsFloatAsString;
    
    static {
        mdcats = Utils.getMetadataCategories();
        specialFieldsFloatAsString = null;
        // Both listed items are varchar columns whose contents are compared as numbers:
        // encloseValue accepts only numeric literals for them, and appendWhereCondition adds "+ 0"
        // to the column.
        specialFieldsFloatAsString = new TreeSet();
        specialFieldsFloatAsString.add("pdbx_nmr_exptl_sample_conditions.pH");
        specialFieldsFloatAsString.add("pdbx_nmr_exptl_sample_conditions.temperature");
                
        // Each category contributes one name per item, e.g. category entity with item
        // pdbx_description gives "entity.pdbx_description".
        ListIterator li = mdcats.listIterator();
        while (li.hasNext()){
            MetadataCategory mdc=(MetadataCategory)li.next();
            ListIterator mdcLi = mdc.getMetadataItems().listIterator();
            while (mdcLi.hasNext()) {
                MetadataItem mdi = (MetadataItem)mdcLi.next();
                allCifQpnSet.add(mdc.getCategoryName() + "." + mdi.getItemName());                
            }
        }
        // From here on, any add to the set throws UnsupportedOperationException.
        allCifQpnSet=Collections.unmodifiableSortedSet(allCifQpnSet);

    }

    
    /**
     * This will be set with the 'and' or 'or' value from the web search query
     */
    public String getConjunction() {
        // Inserted verbatim, with a space on each side, between successive where conditions by
        // appendWhereCondition.
        return conjunction;
    }

    /**
     * This will be set with the 'and' or 'or' value from the web search query
     */
    public void setConjunction(String conjunction) {
        this.conjunction = conjunction;
    }

    @Override
    public void reInitialize() {
        // Only delegates to the superclass; myQueryParmsMap is not cleared here, so a later
        // setParms on the same instance updates existing entries or adds new ones.
        super.reInitialize();
    }

    @Override
    public void untimedExecute() throws SearchException {
        try {
        	// The SQL text is rebuilt from myQueryParmsMap on every run.
        	String sql = buildSqlStatement();
        	// No condition was left, so nothing is searched and nothing is found.
        	if (sql.length() == 0) {
        		keys = new TreeSet();
        		return;
        	}
        	// The lookup returns structure id strings, which are converted into key objects.
        	keys = StructureKey.getKeysFromStrings(QueryLookupValues.lookup(sql));
        } catch (Exception e) {
        	// Every failure is wrapped, including the RuntimeException buildSqlStatement throws
        	// for an unknown category or item.
        	throw new SearchException("Problem with Cif fields SQL query:", e);
        }
    }

    @Override
    public String getDescription() {
        // Produces the simple class name followed by name=value pairs for non-null values in
        // insertion order, e.g. "CifFieldsQuery: entity.pdbx_description.value=boron ".
        StringBuffer sb = new StringBuffer();
        sb.append(StringUtility.getClassNameWithoutPackage(getClass()));
        sb.append(": ");
        Iterator it = myQueryParmsMap.keySet().iterator();
        Object aKey = null;
        Object aVal = null;
        while (it.hasNext()) {
            aKey = it.next();
            NamedParameter aParm = (NamedParameter)myQueryParmsMap.get(aKey);
            aVal = aParm.getParmValue();
            if (aVal != null) {
                sb.append(aParm.getParmName());
                sb.append('=');
                sb.append(aVal.toString());
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public List getQueryParmNames() {
        // Map keys and parameter names are the same strings, because setParms stores each
        // parameter under its own name.
        List ans = new ArrayList();
        Iterator it = myQueryParmsMap.keySet().iterator();
        Object aKey = null;
        while (it.hasNext()) {
            aKey = it.next();
            NamedParameter np = (NamedParameter)myQueryParmsMap.get(aKey);
            ans.add(np.getParmName());
        }
        return ans;
    }

    /**
     * Manual run: with comparator "like", if the item is a string type, encloseValue takes its
     * default branch and yields '%BORON%', giving the condition upper(column) like '%BORON%'.
     */
    public static void main(String[] args) {
        Map someParms = new HashMap();
        someParms.put("entity.pdbx_description.value", "boron");
        someParms.put("entity.pdbx_description.comparator", "like");
        CifFieldsQuery me = new CifFieldsQuery();
        me.setParms(someParms);
        try {
            me.untimedExecute();
        } catch (SearchException e) {
            e.printStackTrace();
        }
        System.err.println(me.toXml());
        System.err.println(me.getResult().getStructIds());
    }
    
    /*
     * This function returns the cif part of the name value
     */
    public static String getCifPart(String s) {
        // Returns the text before the second dot, e.g. "entity.pdbx_description.value" gives
        // "entity.pdbx_description"; a string with fewer than two dots is returned whole, and null
        // is returned unchanged.
        if (s == null) {
            return s;
        }
        
        byte[] myPart = new byte[s.length()];
        byte[] in = s.getBytes();
        
        int dotCount = 0;
        byte b = 0;
        
        int i = 0;
        
        for (i = 0; i < in.length; i++) {
            
            b = in[i];
            
            // 46 is the ASCII code for '.'.
            if (b == 46) {
                dotCount++;
                if (dotCount == 2) {
                    break;
                }
                
            }
            
            myPart[i] = b;
            
        }
        
        // i is either the index of the second dot or the full byte length, so exactly the copied
        // bytes are kept.
        String got = new String(myPart, 0, i);
        return got;
        
    }

    
    /**
     * Key = the cifName, Value is NamedParameter instance.
     */
    Map myQueryParmsMap = new LinkedHashMap();


    @Override
    public List getQueryParms() {
        // Parameters come back in insertion order because the map is a LinkedHashMap.
        List ans = new ArrayList();

        Iterator it = myQueryParmsMap.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry me = (Map.Entry)it.next();
            ans.add(me.getValue());
        }

        return ans;
    }

    /**
     * Looks up the full parameter name including its suffix, e.g. "entity.pdbx_description.value";
     * it returns null when the entry is absent or its value is null.
     */
    public String getQueryParmValue(String s) {
        String ans = null;
        NamedParameter np = (NamedParameter) myQueryParmsMap.get(s);
        if (np != null) {
            Object o = np.getParmValue();
            if (o != null) {
                ans = o.toString();
            }
        }
        return ans;
    }


    @Override
    public List getAllQueryParms() {
        return getQueryParms();
    }



    @Override
    public boolean acceptsParms(Map userQuery) {
        // Returns true as soon as one key's "category.item" part is in qpnSet and its value is a
        // non-blank String. A non-String value throws ClassCastException, which is printed and
        // caught, so that key does not count.
        boolean ans = false;
        Iterator i = null;
        i = userQuery.keySet().iterator();

        String aParmName = null;

        while (i.hasNext()) {
            aParmName = i.next().toString().trim();
            // Check for custom term names
            if (qpnSet.contains(
              getCifPart(
                aParmName)
              )
              ) {
                // Accept when the value is not blank
                try {
                    String s = (String)userQuery.get(aParmName);
                    ans = (s != null && s.trim().length() > 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ans){
                    break;
                }
            }
        }

        return ans;
    }

    /**
     * Default used when setConjunction is never called.
     */
    protected String conjunction = "and";
    
    @Override   
    public void setParms(Map userQuery) {
        // Check for status
        statusParmMap = StatusQuery.convertToStatusParms(userQuery);

        String aParmName = null;
        NamedParameter aNamedParameter = null;
        NamedParameter oldNp = null;


        // Runs before any parameters are stored, so superclass state is reset first.
        reInitialize();

        Iterator i = null;
        i = userQuery.keySet().iterator();

        while (i.hasNext()) {
            aParmName = i.next().toString().trim();
            // Check for custom term names

            if (qpnSet.contains(
              getCifPart(
                aParmName)
            )
            ) {
                try {
                    String s =(String)userQuery.get(aParmName);
                    // Blank values are skipped, so a blank value leaves any existing entry with
                    // its old value.
                    if (s != null && s.trim().length() > 0) {

                        // An existing entry gets only its value replaced; a new one is stored
                        // under its full name, suffix included, with type String.
                        oldNp = (NamedParameter)myQueryParmsMap.get(aParmName);
                        if (oldNp != null) {
                            oldNp.setParmValue(s);
                        } else {
                            aNamedParameter = new NamedParameter(aParmName, s, String.class);
                            myQueryParmsMap.put(aParmName, aNamedParameter);
                        }
                    }
                } catch (Exception e) {
                    // A non-String value throws ClassCastException here, which is printed and
                    // skipped.
                    e.printStackTrace();
                }

            }
     
        }
    }

    /**
     * Returns "" when no condition was produced, which untimedExecute treats as a search with no
     * results. Otherwise it returns "select distinct datablock.datablockname ... from datablock"
     * plus the joins and the where clause.
     */
    public String buildSqlStatement() {
        boolean isQueryEmpty = true;

        String sqlStatement = "";
        /**
         * This will be the list of on conditions to build and return in the expected order
         */
        TreeMap joinTables = new TreeMap();

        /**
         * The select part and the where condition
         */
        StringBuffer sqlSelect = new StringBuffer (" \nselect distinct datablock.datablockname as struct_id  \n from datablock ");
        StringBuffer sqlWhere  = new StringBuffer()  ;

        String cifCatName = null;
        String cifItemName = null;
        String fullItemName = null;
        
        /**
         * Used to store supplied parmNames so that we can ignore duplicate searches.
         */
        List processedParms = new ArrayList();
        
        String akey = null;
        String akeypart = null;
        MetadataCategory mdcat = null;
        MetadataItem mditem = null;
        NamedParameter aNamedParameter = null;
        
        // A stored name such as "entity.pdbx_description.value" splits into category "entity"
        // (before the first dot) and item "pdbx_description" (between the first and second dots).
        Iterator qfit = myQueryParmsMap.keySet().iterator();
        Object aKey = null;
        while (qfit.hasNext()) {
            aKey = qfit.next();
            aNamedParameter = (NamedParameter)myQueryParmsMap.get(aKey);
            akey = aNamedParameter.parmName;
            
            int pos = akey.indexOf('.');
            // A name with no dot, or with a dot at position 0, is skipped. Likewise a two-part
            // name without a suffix, such as "entity.x", is skipped at the second check.
            if (pos < 1) {
                continue;
            }
            cifCatName = akey.substring(0,pos).trim();
            akeypart = akey.substring(pos+1) + " ";
            pos = akeypart.indexOf('.');
            if (pos < 1) {
                continue;
            }
            cifItemName = akeypart.substring(0,pos).trim();
            
            
            fullItemName = cifCatName + "." + cifItemName;
            // The .value, .comparator, .min and .max entries of one item share a category.item, so
            // only the first of them triggers a condition; appendWhereCondition reads every suffix
            // itself.
            if (processedParms.contains(fullItemName)) {
                continue;
            }
            
            processedParms.add(fullItemName);
            
            // Unknown names raise a RuntimeException, which untimedExecute wraps in a
            // SearchException.
            mdcat = Utils.getMetadataCategory(cifCatName);
            if (mdcat == null ) {
                String msg = "Error finding metadata category for "  +  cifCatName;
                System.err.println(msg);
                throw new RuntimeException(msg);
            }
            mditem = Utils.getMetadataItem(cifItemName,mdcat);
            if (mditem == null ) {
                String msg =   "Error finding metadata item for " +  cifItemName
                + " in "  +  cifCatName;
                System.err.println(msg);
                throw new RuntimeException(msg);
            }
            
            // Joins are added only for items that actually produced a condition, so an item whose
            // value was dropped adds no table.
            if (appendWhereCondition(mditem, sqlWhere)){
                doOnConditions(mdcat, joinTables );
                if (isQueryEmpty){
                    isQueryEmpty = false;
                }
            }
        }
        
            // Joins come out in TreeMap key order. A join clause that mentions
            // mv_structure.STRUCT_ID but not datablock.datablockName is held back and appended
            // after all the others.
            Iterator i = joinTables.values().iterator();
            String mvStructure ="";
            while (i.hasNext()){
                String joinClause = i.next().toString();
                if (  (joinClause.indexOf("mv_structure.STRUCT_ID") >=0)           &&
                ( joinClause.indexOf("datablock.datablockName")== -1)
                )  {
                    mvStructure = joinClause;
                } else 
                    sqlSelect.append(joinClause);
            }
            /**
             * The mv_structure join goes after all other joins.
             */    
             sqlSelect.append(mvStructure);
    
    
         String crystalStructure = " left join exptl on symmetry.parent_obj_id = exptl.parent_obj_id ";
    // Set empty filter to symmetry table if present
            if ("symmetry".equalsIgnoreCase(cifCatName)) {
                sqlSelect.append(CifFilter.symmetryQueryFilter());
           }
            
    // Append where to sqlSelect
            if (!isQueryEmpty) {
                // The statement is assembled only when at least one condition was appended.
                sqlStatement = sqlSelect.toString();
                // Join sqlSelect with previously constructed 'where' criteria
                if (sqlWhere.length() != 0) {
                    sqlStatement += (" \n where  " + sqlWhere.toString());
                }
                // Check if symmetry present
                if ("symmetry".equalsIgnoreCase(cifCatName)) {
                    sqlStatement += (" and " + CifFilter.symmetryQueryFilterCondition());
                }
           }
        PdbLogger.debug("Sql Search statement to run: " + sqlStatement);
        
        return sqlStatement;
    }

    /**
     * Adds " inner join <table> on <join clause>" for the category unless its table is datablock,
     * keyed by table name so each table joins once. It then recurses to the parent category until
     * the parent is null or datablock, so a nested category pulls in every ancestor table.
     */
    public void doOnConditions(MetadataCategory mdcat, SortedMap joinTables) {
        if (!
                (mdcat.getTableName().equalsIgnoreCase("datablock") )
        ){
            if (!joinTables.containsKey(mdcat.getClassName()))
            {
                StringBuffer anOnCondition = new StringBuffer();
                anOnCondition.append(" inner join ");
                anOnCondition.append(mdcat.getTableName() );
                anOnCondition.append(" on ");
                anOnCondition.append(mdcat.getJoinClause());
        
                joinTables.put(mdcat.getTableName(), anOnCondition );
                
            }
        }
        if (mdcat.getParentTableName() == null){
            return;
        }
        
        if (mdcat.getParentTableName().equalsIgnoreCase("datablock")){
            return;
        }
        MetadataCategory parent = Utils.getMetadataCategoryByClassName(mdcat.getParentClassName());
        doOnConditions(parent,joinTables);
    }
    
    /**
     * Returns the string form of the value stored under the exact key, or null when the key is
     * absent or its value is null.
     */
    protected String getParm(Map termMap, final String aKey) {
        String ans = null;

        if (termMap.containsKey(aKey)) {
            NamedParameter np = (NamedParameter)termMap.get(aKey);
            if (np != null) {
                Object pv = np.getParmValue();
                if (pv != null) {
                    ans = pv.toString();
                }
            }
        }
        return ans;
    }
    
    
    /**
     * Appends where conditions to the sqlWhereFinal StringBuffer.<br/>
     * If sqlWhereFinal is empty, no conjunction is appended, otherwise 
     * 'conjunction' is appended, which is usually 'and'.
     * @param mditem The metadata into the user supplied query parms map.
     * @param sqlWhereFinal The String buffer to append to, presumably containing the existing where clause thus far
     * @return true if the condition was added, false if query value stayed empty.
     */
    public boolean appendWhereCondition(MetadataItem mditem, StringBuffer sqlWhereFinal) {
        boolean doNegation = false;
        
        // fieldName is table.column for the SQL text; fullItemName is category.item, the prefix
        // used by parameter keys.
        String fieldName = mditem.getMetadataCategory().getTableName() + "." + mditem.getFieldName();
        String fullItemName = mditem.getMetadataCategory().getCategoryName() + "." + mditem.getItemName();
        boolean isSpecial = specialFieldsFloatAsString.contains(fullItemName);
        
        boolean valueHasComma = false;
        boolean authorHasApostrophe= false;
        String synAppend = "";
        boolean synExists = false;
        
        StringBuffer sqlWhere  = new StringBuffer() ;
        
        // The raw value drives the special cases, the synonym lookup and the comma and apostrophe
        // checks below.
        String inputValue = getParm(myQueryParmsMap,fullItemName + ".value");
        
        // Check for special case where we want all Structural Genomics Projects
        if ((inputValue != null) && (inputValue.equals("AllSGProjects"))){
        	
        	// If there is already a where clause, return true without appending anything.
            if (sqlWhereFinal != null && (sqlWhereFinal.length() > 0)) {
               // When a condition already exists, nothing is appended but true is still returned,
               // so the caller still adds the category's joins.
               return true;
           }

            // Append a where clause
            sqlWhere.append("pdbx_sg_project.id_ is not null");
            sqlWhereFinal.append(sqlWhere);
            
            return true;
        }

        // Check for special case where we want all Structural Genomics Project Names
        if ((inputValue != null) && (inputValue.equals("AllSGProjectName"))){
            if (sqlWhereFinal != null && (sqlWhereFinal.length() > 0)) {
      			// This case always inserts a literal " and " rather than the conjunction field.
      			sqlWhere.append(" and ");
            }
            sqlWhere.append("pdbx_SG_project.project_name is not null AND pdbx_SG_project.project_name <>''");
            sqlWhereFinal.append(sqlWhere);

        	    	return true;
        }

        // If we have a synonym, get value(s) and set sqlWhere appropriately

        if ( hasSynonym && (inputValue != null && inputValue.length() > 0)) {
            // Builds a quoted, comma-separated list that starts with the upper-cased input
            // followed by each alternate. For example, input "abc" with alternates "x" and "y"
            // gives 'ABC','X','y', because only the first alternate is upper-cased. Apostrophes in
            // alternates are doubled.
            StatelessSession s = HibernateUtils.getStatelessSession();
            try {
              Iterator it = s.createQuery("select a.id.alternate from org.obnomex.derived.Synonyms a where a.id.name = :name")
              .setParameter("name", inputValue)
              .list()
              .iterator();

              if(!it.hasNext()) {
                  synExists = false;
              }

              while (it.hasNext()) {
                  synExists = true;
                  String n = (String) it.next();
                  System.err.println("Has Synonym " + n);
                  if (synAppend.length() == 0) {
                      synAppend = "'" +  escapeSql(inputValue.toUpperCase()) + "','" + n.toUpperCase().replace("'", "''") + "'";
                  } else {
                      synAppend += ",'" + n.replace("'", "''") + "'";
                  }
              }

              s.close();
          } catch (HibernateException e1) {
              // On a Hibernate failure the session goes to the shared handler instead of the close
              // above, and synExists keeps whatever value it had reached.
              HibernateUtils.HandleHibernateException(s, e1);
          }
        } else {
            synExists = false;
        }

     
        
        if (inputValue != null) { 
        	// The comma flag matters only for the exptl.method branch below.
        	valueHasComma = inputValue.indexOf(',') > -1 ? true : false;
            
            if(fieldName.equalsIgnoreCase("citation_author.name") || fieldName.equalsIgnoreCase("author_master.AUTHORS")) {
	            // Some browsers send a backtick in author names; treat it as an apostrophe
	            if(inputValue.indexOf("`") > -1) {
	                // Backticks become apostrophes for the two author columns before the
	                // apostrophe check.
	                inputValue = inputValue.replaceAll("`","'");
	            }
	            
	            authorHasApostrophe = inputValue.indexOf("'") > -1 ? true : false;
            }
        }        
        
        String inputValueComparator = getParm(myQueryParmsMap,fullItemName + ".comparator");
        // For example, "!contains" becomes "contains" with doNegation set; the only trace of the
        // negation is isExcludesQuery.
        if (inputValueComparator != null && inputValueComparator.startsWith("!")) {
            doNegation=true;
            inputValueComparator = inputValueComparator.substring(1).trim();
        }
        

        // Comma-separated methods become an OR of like patterns. For example, "X-RAY,NMR" gives (
        // upper(exptl.method) like '%X-RAY%' OR upper(exptl.method) like '%NMR%', closed by the ")
        // " appended after the else block.
        if (fieldName.equalsIgnoreCase("exptl.method") && valueHasComma) {
            if (sqlWhereFinal.length() > 0) {
                sqlWhere.append(' ');
                sqlWhere.append(conjunction);
                sqlWhere.append(' ');
            }
            fieldName="upper(" + fieldName + ") like ";
            sqlWhere.append("( ");
            String[] s = inputValue.split(",");
            for (int i = 0; i < s.length; i++) {

                if (i > 0) {
                    sqlWhere.append(" OR ");
                }
                sqlWhere.append(fieldName + "'%" + escapeSql(s[i]) + "%'");
            }
        } else { 
            // String columns outside the numeric-varchar set are compared upper-cased, matching
            // the upper-cased values passed to encloseValue.
            if (mditem.getDataType().equals("java.lang.String")  && !isSpecial ) {
                fieldName = "upper(" + fieldName + ")";
            }
            
            if (inputValueComparator != null) {

               // For numeric min 1.5 and max 3, inputValue becomes "1.5 and 3" and the comparator
               // stays "between", giving "column between 1.5 and 3". With only one bound, the
               // comparator becomes > or <; with neither, the condition is dropped.
               if (inputValueComparator.equalsIgnoreCase("between")) {
                   // Create value with min and max
                   String inputValueMin = getParm(myQueryParmsMap,fullItemName + ".min");
                   String inputValueMax = getParm(myQueryParmsMap,fullItemName + ".max");
                   if (inputValueMin != null && inputValueMax != null) {
                       inputValue = encloseValue(inputValueMin.toUpperCase(),
                               mditem, ">", authorHasApostrophe)
                               + " and " +
                               encloseValue(inputValueMax.toUpperCase(),
                                       mditem, "<", authorHasApostrophe);
                   } else if (inputValueMin != null) {
                       inputValueComparator = ">";
                       inputValue = encloseValue(inputValueMin.toUpperCase(),
                               mditem, inputValueComparator, authorHasApostrophe);
                   } else if (inputValueMax != null) {
                       inputValueComparator = "<";
                       inputValue = encloseValue(inputValueMax.toUpperCase(),
                               mditem, inputValueComparator, authorHasApostrophe);

                   } else {
                       inputValue = null;
                   }
               } else {
                   // The stored value is read again, so the backtick replacement made above is not
                   // carried over; encloseAuthorValue handles backticks itself.
                   inputValue = getParm(myQueryParmsMap,fullItemName + ".value");
                   if (inputValue != null) {
                       inputValue = encloseValue(inputValue.toUpperCase(), mditem,
                               inputValueComparator, authorHasApostrophe);
                   }
               
            	   // These three comparators become like because encloseValue has already added
            	   // the % wildcards.
            	   if ( 
                      (inputValueComparator.equalsIgnoreCase("startswith")) ||
                      (inputValueComparator.equalsIgnoreCase("endswith"))   ||
                      (inputValueComparator.equalsIgnoreCase("contains"))   ) 
            	   {
                      inputValueComparator="like";
               }
            }
        } else {
            // With no comparator given, the value is compared for equality.
            inputValueComparator = "=";
            inputValue = getParm(myQueryParmsMap, fullItemName + ".value");
            if (inputValue != null) {
                inputValue = encloseValue(inputValue.toUpperCase(), mditem,
                        inputValueComparator, authorHasApostrophe);
                 
            }
        }
                    
            // An empty enclosed value, such as "" from a non-numeric input for a numeric column,
            // drops the condition, and the caller then adds no join for it.
            if (inputValue == null || inputValue.trim().length() == 0) {
        	    return false;
            } 
        
            // The conjunction goes only into the local buffer, so a condition rejected later
            // leaves sqlWhereFinal untouched.
            if (sqlWhereFinal.length() > 0) {
          	  sqlWhere.append(' ');
          	  sqlWhere.append(conjunction);
          	  sqlWhere.append(' ');
            }
                
        sqlWhere.append(" (");
        
        /*
         * Check if we need to do an isExcludesQuery
         */
        if (doNegation) {
            isExcludesQuery=true;
        }
                
        /*
         * Datatype varchar field that has numeric data is converted to a number.
         */
        if (isSpecial) {
        	// Adding "+ 0" makes the database compare the varchar column as a number.
        	fieldName = "(" + fieldName + " + 0)";
        }
        
    	// Author names use like unless the comparator is "equals", which fits the wildcard
    	// patterns built by encloseAuthorValue.
    	if (fullItemName.toLowerCase().endsWith("author.name") && !inputValueComparator.equalsIgnoreCase("equals")) {
    		inputValueComparator="like";
    	}

        // Comparators outside the whitelist drop the condition; nothing reaches sqlWhereFinal.
        if (!isSqlComparator(inputValueComparator)) {
            return false;
        }
        
        sqlWhere.append(fieldName);
        sqlWhere.append(" ");
        // The "equals" comparator, used for exact author matches, is written as "=".
        if (inputValueComparator.equalsIgnoreCase("equals")) {
            sqlWhere.append("=");
        } else {
            sqlWhere.append(inputValueComparator);
        }
        sqlWhere.append(" ");
        sqlWhere.append(inputValue);
        }
        
            sqlWhere.append(") ");
        
        // With synonyms, every "=" becomes "in" and the enclosed value is swapped for the list,
        // e.g. (upper(t.f) = 'ABC') becomes (upper(t.f) in ('ABC','X','y')). The value is first
        // marked with "~" and then replaced.
        if(synExists && !"like".equalsIgnoreCase(inputValueComparator)) {
            System.err.println("Synonym did exist.  Modify sqlWhere");
            String whereText = sqlWhere.toString().replaceAll("=", "in");
            String markedWhere = whereText.replace(inputValue, "~");
            whereText = markedWhere.replaceAll("~", "(" + synAppend + ")");
            sqlWhereFinal.append(whereText);
        } else {
            sqlWhereFinal.append(sqlWhere);
        }
        
        return true;
    }
    
    /*
     * Append single quotes around the author input value
     */

	public String encloseAuthorValue(String inputValue, String inputValueComparator) {
		// Returns the author value as a quoted pattern: "equals" gives an exact literal,
		// "contains" and any unlisted comparator prefix %, and "=" formats the name and then
		// changes its first % to ",%".
		String enclosedValue = null;

		// Backtick -> escaped apostrophe
		if(inputValue.indexOf("`") > -1) {
		    // Backticks become two apostrophes, the SQL-escaped form of an apostrophe.
		    inputValue = inputValue.replaceAll("`","''");
		}

		// Values are assumed to be written in upper case
		if (inputValueComparator.equals("equals")) {
			// ignore contains and startswith and endswith
			enclosedValue = "'" + inputValue + "'";

		} else if (inputValueComparator.equals("contains")) {
			enclosedValue = "'%" + StringUtility.formatNameQueryString(inputValue) + "'";

		} else if (inputValueComparator.equals("=")) {
			// wild card supports
			enclosedValue = "'" + StringUtility.formatNameQueryString(inputValue) + "'";
			enclosedValue = enclosedValue.replaceFirst("%", ",%");
		  
		} else {
			// when user leaves without selecting one from drop down list
			enclosedValue = "'%" + StringUtility.formatNameQueryString(inputValue) + "'";
		}
		return enclosedValue;
	}

    /**
     * Encloses the input value string in single quotes
     * and escapes any internal (') as (''), doubling any backslash
     * Should work for everything, except date functions, like sysdate()
     */
    public String encloseValue(String inputValue, MetadataItem mditem, String inputValueComparator, boolean authorHasApostrophe) {
        // Chooses the literal form by the item's data type. Strings become quoted literals or
        // patterns, characters and dates become plain quoted literals, and every other type must
        // be a single numeric token or the result is "".
        String enclosedValue = null;

        String dataType = mditem.getDataType();

        // Backslashes are doubled so that none can end a literal early.
        inputValue = inputValue.replace("\\", "\\\\");

        if (dataType.equals("java.lang.String")) {

            if (inputValue.indexOf('\'') >  -1) {
                // Apostrophes are doubled only for string types; the character and date branches
                // below return "' '" instead.
                inputValue = inputValue.replaceAll("'","''");
            }
            
            String fullItemName = mditem.getMetadataCategory().getCategoryName() + "." + mditem.getItemName();
        	if (fullItemName.toLowerCase().endsWith("author.name")){
        		return this.encloseAuthorValue(inputValue, inputValueComparator);
        	}
            
            // Cast this for Float as string
            if (specialFieldsFloatAsString.contains(fullItemName)) {
                 // The numeric-varchar items take only a numeric literal, e.g. "7.0" stays 7.0 and
                 // "neutral" gives "", which drops the condition.
                 if (isNumericLiteral(inputValue.trim())) {
                     enclosedValue = inputValue.trim();
                 } else {
                     enclosedValue = "";
                 }
             } else if (inputValueComparator.equals("=")) {
                // Patterns by comparator: "=" gives 'V', endswith gives '%V', startswith gives
                // 'V%', and contains or anything else gives '%V%'.
                enclosedValue = "'" + inputValue + "'";
            } else if (inputValueComparator.equals("endswith")) {
                enclosedValue = "'%" + inputValue + "'";
            } else if (inputValueComparator.equals("startswith")) {
                enclosedValue = "'" + inputValue + "%'";
            } else if (inputValueComparator.equals("contains")) {
                enclosedValue = "'%" + inputValue + "%'";
            } else {
                // when user leaves without selecting one from drop down list
                enclosedValue = "'%" + inputValue + "%'";
            }
            return enclosedValue;
        }

        if (dataType.equals("java.lang.Character")) {

            if (inputValue.indexOf('\'') >= 0) {
                // Any apostrophe replaces the whole value with a quoted single space.
                return "' '";
            }
            enclosedValue = "'" + inputValue + "'";
            return enclosedValue;
        }

        if ((dataType.equals("java.util.Calendar"))
                || (dataType.equals("java.util.Date"))) {

            // Can't match up the quotes in the date field
            if (inputValue.indexOf('\'') >= 0) {
                return "' '";
            }
            enclosedValue = "'" + inputValue + "'";
            return enclosedValue;
        }

        // Other types are treated as numbers: the value is trimmed, and any inner space or text
        // that BigDecimal cannot parse gives "". For example, "2.5" passes and "2 5" does not.
        inputValue = inputValue.trim();

        if (inputValue.indexOf(' ') >= 0) {
            return "";
        }

        if (!isNumericLiteral(inputValue)) {
            return "";
        }

        enclosedValue = inputValue;
        return enclosedValue;
    }

    /**
     * BigDecimal's parser is used to decide whether the text is a numeric literal, so forms such
     * as "-3" and "2.5E3" are accepted.
     */
    private static boolean isNumericLiteral(String s) {
        try {
            new BigDecimal(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Whitelist of comparators allowed into the SQL text, compared after trimming; the word forms
     * ignore case.
     */
    private static boolean isSqlComparator(String c) {
        String t = c.trim();
        return t.equals("=") || t.equals("<") || t.equals(">")
                || t.equals("<=") || t.equals(">=") || t.equals("!=") || t.equals("<>")
                || t.equalsIgnoreCase("like") || t.equalsIgnoreCase("not like") || t.equalsIgnoreCase("between")
                || t.equalsIgnoreCase("equals");
    }

}
