/*
 * Builds and runs a Hibernate query over RcsbStatusInfo records and collects the structure keys
 * that match either one identifier or a mix of author, title, status code, sequence availability
 * and date-range filters. Filters come from the constructors or setParms. untimedExecute first
 * runs checkParms to turn blank filters into null, then builds the where clause, lists the
 * matching identifiers, and fills both the sorted keys set and keyListUsingCurrentSort, which
 * keeps the query's order. setCurrentSort re-runs the query under the new order. Static maps
 * supply the choice lists for status code and sequence availability, and translate other parameter
 * names into the rcsb_status_info names.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.web.CDPlayer;

/** Searches only unreleased entries.
 */
public class StatusQuery extends AbstractSimpleQuery implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Uses structId for a null name or one that isn't a Java identifier, and returns at once if
     * the name matches the current sort ignoring case. Otherwise it stores the name and re-runs
     * the query so the key list follows the new order. A SearchException from that run is printed,
     * not thrown, so the caller sees no failure.
     */
    @Override
    public void setCurrentSort(String newSort){
        if (null == newSort || !isPropertyName(newSort)){
            newSort= "structId";
        }
        if (newSort.equalsIgnoreCase(getCurrentSort())){
            return;
        } else {
            currentSort = newSort;
            // must reset cdplayer iterator since it is not in sync with new sorted list
            myCdPlayer = new CDPlayer(getResultCount());
            try {
                // The filters are unchanged, so this run differs from the last one only in its
                // order by clause.
                untimedExecute();
            } catch (SearchException e) {
                e.printStackTrace();
            }
            return;
        }
    }
    
    /**
     * Sets structId as the sort and Unreleased as the query type; each other constructor chains
     * here first.
     */
    public StatusQuery(){
        super();
        currentSort="structId";
        this.setQueryType("Unreleased");
    }

    /**
     * Accepts only a non-empty Java identifier. For example structId passes, while title desc
     * (space) and rcsb_status_info.title (dot) fail, so only a single property name is ever
     * appended after order by.
     */
    private static boolean isPropertyName(String name){
        if (name == null || name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0))){
            return false;
        }
        for (int i = 1; i < name.length(); i++){
            if (!Character.isJavaIdentifierPart(name.charAt(i))){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Stores the identifier as given, without the trimming and upper-casing that the nine-argument
     * constructor applies.
     */
    public StatusQuery(String structId){
        this();
        this.structId = structId;
    }
    
    /**
     * Sample run where the third argument is the title, so it searches for titles containing
     * kinase and prints the query XML and the result keys to standard error.
     */
    public static void main(String args[]){
        StatusQuery me = new StatusQuery(null,null, "kinase",null, null, null, null, null, null);
        try {
            me.untimedExecute();
        } catch (SearchException e1) {
            e1.printStackTrace();
        }
        System.err.println(me.toXml());
        System.err.println(me.getResultKeys());
        
    }
    
    @Override
    public void reInitialize() {
        super.reInitialize();
        
        author = null;
        depositMin = null;
        depositMax = null;
        releaseMin = null;
        releaseMax = null;
        sequenceAvailability = null;
        status = null;
        structId = null;
        title = null;
        
    }


    /**
     * Turns empty or whitespace-only filters into null so that later steps treat them as absent.
     * For example, an author of three spaces becomes null and adds no clause; non-blank values are
     * not trimmed here.
     */
    public void checkParms(){
        if(author!=null && author.trim().length() == 0){
            author = null;
        }
        if(depositMin!=null && depositMin.trim().length() == 0){
            depositMin = null;
        }
        if(depositMax!=null && depositMax.trim().length() == 0){
            depositMax = null;
        }
        if(releaseMin!=null && releaseMin.trim().length() == 0){
            releaseMin = null;
        }
        if(releaseMax!=null && releaseMax.trim().length() == 0){
            releaseMax = null;
        }
        if(sequenceAvailability!=null && sequenceAvailability.trim().length() == 0){
            sequenceAvailability = null;
        }
        if(status!=null && status.trim().length() == 0){
            status = null;
        }
        if(structId!=null && structId.trim().length() == 0){
            structId = null;
        }
        if(title!=null && title.trim().length() == 0){
            title = null;
        }
        
        
    }

    protected boolean isStatusSearch = true; // if false, then search 'or's them not 'and's them 
    /**
     * Filter values, where null means the filter is absent; the dates are held as text.
     */
    protected String structId = null;
    protected String status = null;
    protected String depositMin = null;
    protected String releaseMin = null;
    protected String depositMax = null;
    protected String releaseMax = null;
    protected String author = null;
    protected String title = null;
    protected String sequenceAvailability = null;
    /**
     * Property paths on the rcsb_status_info alias, used both in the query text and as parameter
     * names in setParms and the NamedParameter lists. The .min and .max names serve only as
     * parameter names, while the query itself compares the base date paths.
     */
    public static final String STRUCT_ID_PARM_NAME = "rcsb_status_info.structId";
    public static final String STATUS_PARM_NAME = "rcsb_status_info.statusCode";
    public static final String DEPOSIT_PARM_NAME = "rcsb_status_info.initialDepositionDate";
    public static final String DEPOSIT_MIN_PARM_NAME = "rcsb_status_info.initialDepositionDate.min";
    public static final String DEPOSIT_MAX_PARM_NAME = "rcsb_status_info.initialDepositionDate.max";
    public static final String RELEASE_PARM_NAME = "rcsb_status_info.dateOfRcsbRelease";
    public static final String RELEASE_MIN_PARM_NAME = "rcsb_status_info.dateOfRcsbRelease.min";
    public static final String RELEASE_MAX_PARM_NAME = "rcsb_status_info.dateOfRcsbRelease.max";
    public static final String AUTHOR_PARM_NAME = "rcsb_status_info.authorList";
    public static final String TITLE_PARM_NAME = "rcsb_status_info.title";
    public static final String SEQUENCE_AVAILABILITY_PARM_NAME = "rcsb_status_info.sequenceAvailable";
    
    /**
     * Code-to-description choice lists, kept in insertion order and replaced by unmodifiable views
     * in the static block.
     */
    protected static Map statusCodeEnum = new LinkedHashMap();
    protected static Map sequenceAvailabilityEnum = new LinkedHashMap();
    /**
     * Maps other parameter names to the rcsb_status_info names, sorted by key;
     * convertToStatusParms and getParmMap read it.
     */
    protected static SortedMap  parmMap = new TreeMap();
    
    static {
        statusCodeEnum.put("HPUB","Hold until publication");
        statusCodeEnum.put("HOLD", "Hold until a certain date");
        statusCodeEnum.put("WAIT","Processing started, waiting for author input to continue processing");
        statusCodeEnum.put("PROC", "To be processed");
        statusCodeEnum.put("WDRN", "Deposition withdrawn");
        statusCodeEnum.put("AUTH", "Processed, waiting for author review and approval");
        statusCodeEnum.put("POLC", "Waiting for a policy decision");
        statusCodeEnum.put("REPL", "Author sent new coordinates, entry to be reprocessed");
        statusCodeEnum = Collections.unmodifiableMap(statusCodeEnum);
        
        sequenceAvailabilityEnum.put("RELEASE NOW","Release immediately");
        sequenceAvailabilityEnum.put("HOLD FOR RELEASE", "Release on publication of structure");
        sequenceAvailabilityEnum = Collections.unmodifiableMap(sequenceAvailabilityEnum);
        
        parmMap.put("struct.title.value", TITLE_PARM_NAME);
        parmMap.put("citation_author.name.value", AUTHOR_PARM_NAME);
        parmMap.put("database_PDB_rev.date.min",RELEASE_MIN_PARM_NAME);
        parmMap.put("database_PDB_rev.date.max",RELEASE_MAX_PARM_NAME);
        parmMap.put("database_PDB_rev.date_original.min",DEPOSIT_MIN_PARM_NAME);
        parmMap.put("database_PDB_rev.date_original.max",DEPOSIT_MAX_PARM_NAME);
        parmMap = Collections.unmodifiableSortedMap(parmMap);
    }
    
    /**
     * Returns a new map that keeps only two kinds of entry: a parmMap key, renamed to its mapped
     * name, or a key already among the mapped names, kept as is. Any other key is dropped, and
     * null input gives an empty map. Example: {struct.title.value=x,
     * rcsb_status_info.structId=1ABC, foo=y} gives {rcsb_status_info.title=x}, since the struct id
     * name is not a mapped name.
     */
    public static Map convertToStatusParms(Map parmsIn){
        Map ans = new HashMap();
        if (parmsIn != null){
            Iterator it = parmsIn.keySet().iterator();
            while (it.hasNext()){
                String aKey = (String) it.next();
                if (parmMap.containsKey(aKey)){
                    ans.put(parmMap.get(aKey), parmsIn.get(aKey));
                } else
                    if (parmMap.containsValue(aKey)){
                        ans.put(aKey, parmsIn.get(aKey));
                    }
            }
            return ans;
        } else {
            return ans;
        }
    }
    
    public static SortedMap getParmMap(){
        return parmMap;
    }
    
    
    /**
     * Trims and upper-cases the identifier; when it then has exactly four characters, the other
     * filters are ignored and stay null. For example ' 1abc ' becomes 1ABC and drops the rest,
     * while ABC keeps them. Other filters are stored untrimmed and blanked later by checkParms.
     */
    public StatusQuery(String structId, String author, String title, String depositMin, String depositMax, 
            String releaseMin, String releaseMax, String status, String sequenceAvailability){
        this();
        if(structId != null){
            this.structId = structId.trim().toUpperCase();
        }
        if(this.structId == null || !(this.structId.length() == 4)){
            this.author = author;
            this.title = title;
            this.depositMin  = depositMin;
            this.depositMax = depositMax;
            this.releaseMin = releaseMin;
            this.releaseMax = releaseMax;
            this.status =  status;
            this.sequenceAvailability  = sequenceAvailability;
        }
    }
    
    /**
     * One leading and one trailing quote are stripped, before the inner quotes are doubled. For
     * example, 'O'NEIL' becomes O'NEIL, and then O''NEIL.
     */
    private static String stripOuterQuotes(String text) {
        // charAt(0) needs at least one character; checkParms nulls blank author and title before
        // untimedExecute gets here.
        if(text.charAt(0)=='\''){
            text = text.substring(1);
        }
        if(text.charAt(text.length()-1)=='\''){
            text = text.substring(0,text.length()-1);
        }
        return text;
    }

    /**
     * Writes where before the first clause and the conjunction before each later one. It always
     * returns false, so assigning the result to needWhere turns where off after the first use.
     */
    protected boolean addConjunction(StringBuffer sb, String conjunction, boolean needWhere){
        if (needWhere){
            sb.append(" where ");
        } else {
            sb.append(conjunction);
        }
        return false;
    }


    @Override
    public void untimedExecute() throws SearchException {
        // Blank filters must be nulled before clauses are chosen, or an empty string would still
        // add a condition.
        checkParms();
        
        this.setQueryType("Unreleased");
        
        StringBuffer sql = new StringBuffer (
        "select rcsb_status_info.structId from org.obnomex.derived.RcsbStatusInfo as rcsb_status_info ");
        
        String conjunctionString = " and ";
        if (!isStatusSearch){
            conjunctionString = " or ";
        }
        
        // A non-null identifier other than all (any case) takes precedence: only the identifier
        // clause is built and the other filters are not used. Exactly four characters gives an
        // exact match, while any other length matches anywhere in the identifier; for example 1AB
        // is wrapped in like '%...%'.
        if((structId != null) && (!structId.equalsIgnoreCase("all"))){
            sql.append(" where ");
            if(structId.length() == 4){
                sql.append(STRUCT_ID_PARM_NAME);
                sql.append(" = '");
                sql.append(escapeSql(structId));
                sql.append("' ");
            } else {
                sql.append(STRUCT_ID_PARM_NAME);
                sql.append(" like '%");
                sql.append(escapeSql(structId));
                sql.append("%' ");
            }
        } else {
            // Each present filter adds one clause, joined by and, or by or when isStatusSearch is
            // false. For example, author SMITH with status PROC gives a where clause on authorList
            // like '%SMITH%' and statusCode like '%PROC%', each on the rcsb_status_info alias with
            // escaped values.
            boolean needWhere = true;
            if(author !=null){
                needWhere = addConjunction(sql, conjunctionString, needWhere);
                sql.append(AUTHOR_PARM_NAME);
                sql.append(" like '%");
                sql.append(escapeSql(stripOuterQuotes(author)));
                sql.append("%' ");
            }
            if(title !=null){
                needWhere = addConjunction(sql, conjunctionString, needWhere);
                sql.append(TITLE_PARM_NAME);
                sql.append(" like '%");
                sql.append(escapeSql(stripOuterQuotes(title)));
                sql.append("%' ");
            }
            if(status !=null){
                needWhere = addConjunction(sql, conjunctionString, needWhere);
                sql.append(STATUS_PARM_NAME);
                sql.append(" like '%");
                sql.append(escapeSql(status));
                sql.append("%' ");
            }
            if(sequenceAvailability !=null){
                needWhere = addConjunction(sql, conjunctionString, needWhere);
                sql.append(SEQUENCE_AVAILABILITY_PARM_NAME);
                // The exact text NULL selects rows with no sequence availability value. setParms
                // upper-cases its input, so null typed in any case also lands here.
                if (sequenceAvailability.equals("NULL")){
                    sql.append(" is NULL ");
                } else {
                    sql.append(" like '%");
                    sql.append(escapeSql(sequenceAvailability));
                    sql.append("%' ");
                }
            }
            // A one-sided range uses a strict comparison: a minimum alone gives > min and a
            // maximum alone gives < max. When both are given the clause is between, which includes
            // both ends.
            if(depositMin!=null || depositMax!=null){
                needWhere = addConjunction(sql, conjunctionString, needWhere);
                if(depositMax == null){
                    sql.append(DEPOSIT_PARM_NAME);
                    sql.append(" > '");
                    sql.append(escapeSql(depositMin));
                    sql.append('\'');
                } else if(depositMin == null){
                    sql.append(DEPOSIT_PARM_NAME);
                    sql.append(" < '");
                    sql.append(escapeSql(depositMax));
                    sql.append('\'');
                } else {
                    sql.append(DEPOSIT_PARM_NAME);
                    sql.append(" between '");
                    sql.append(escapeSql(depositMin));
                    sql.append("' and '");
                    sql.append(escapeSql(depositMax));
                    sql.append('\'');
                }
            }
            // Same rule as the deposit range, applied to the release date.
            if(releaseMin!=null || releaseMax!=null){
                needWhere = addConjunction(sql, conjunctionString, needWhere);
                if(releaseMax == null){
                    sql.append(RELEASE_PARM_NAME);
                    sql.append(" > '");
                    sql.append(escapeSql(releaseMin));
                    sql.append('\'');
                } else if(releaseMin == null){
                    sql.append(RELEASE_PARM_NAME);
                    sql.append(" < '");
                    sql.append(escapeSql(releaseMax));
                    sql.append('\'');
                } else {
                sql.append(RELEASE_PARM_NAME);
                sql.append(" between '");
                sql.append(escapeSql(releaseMin));
                sql.append("' and '");
                sql.append(escapeSql(releaseMax));
                sql.append('\'');
                }
            }
        } 
        // Falls back to structId when currentSort is not a plain identifier, the same rule
        // setCurrentSort applies.
        sql.append(" order by rcsb_status_info.");
        sql.append(isPropertyName(currentSort) ? currentSort : "structId");
        
        setTabToDisplay("Unreleased");
        org.hibernate.StatelessSession sess = null;
        try {
            sess = HibernateUtils.getStatelessSession();
           
            
            // Each row is a structId string whose first four characters become a StructureKey.
            // keys is a TreeSet, so it is ordered and drops keys that compare equal, while
            // keyListUsingCurrentSort keeps every row in query order.
            java.util.List li = sess.createQuery(sql.toString()).list();
            keys = new TreeSet();
            this.keyListUsingCurrentSort = new ArrayList<>();
            java.util.ListIterator it = li.listIterator();
            String s = null;
            StructureKey sk = null;
            while(it.hasNext()){
                s = (String) it.next();
                sk = new StructureKey(s.substring(0, 4));
                keys.add(sk);
                keyListUsingCurrentSort.add(sk);
            }
            sess.close();
        } catch (Exception e){
            // On failure the session and error go to HandleHibernateException, and the error text
            // is rethrown as SearchException.
            HibernateUtils.HandleHibernateException(sess, e);
            throw new SearchException("Error getting status data: "+ e.toString());
        }
        
        // display becomes statusResults only when at least one key was found; with none, the
        // previous value is left.
        if(keys.size()>=1){
            display = "statusResults";
        }
    }

    /**
     * Lists each non-null filter as Name=value followed by two spaces, for example Status Search :
     * Author=SMITH  Status=PROC.
     */
    @Override
    public String getDescription() {
        StringBuffer sb = new StringBuffer("Status Search : " );
        if(structId !=null){
            sb.append("Structure ID=");
            sb.append(structId);
            sb.append("  ");
        }
        if(author !=null){
            sb.append("Author=");
            sb.append(author);
            sb.append("  ");
        }
        if(title !=null){
            sb.append("Title=");
            sb.append(title);
            sb.append("  ");
        }
        if(status !=null){
            sb.append("Status=");
            sb.append(status);
            sb.append("  ");
        }
        if(sequenceAvailability !=null){
            sb.append("SequenceAvailability=");
            sb.append(sequenceAvailability);
            sb.append("  ");
        }
        if(releaseMin!=null){
            sb.append("ReleaseMin=");
            sb.append(releaseMin);
            sb.append("  ");
        }
        if(releaseMax!=null){
            sb.append("ReleaseMax=");
            sb.append(releaseMax);
            sb.append("  ");
        }
        if(depositMin!=null){
            sb.append("DepositMin=");
            sb.append(depositMin);
            sb.append("  ");
        }
        if(depositMax!=null){
            sb.append("DepositMax=");
            sb.append(depositMax);
            sb.append("  ");
        }
        return sb.toString();
    }

    /**
     * Returns the same nine names in fixed order, whether or not each filter is set.
     */
    @Override
    public java.util.List getQueryParmNames() {
        java.util.List ans = new java.util.ArrayList();
        ans.add(STRUCT_ID_PARM_NAME);
        ans.add(AUTHOR_PARM_NAME);
        ans.add(TITLE_PARM_NAME);
        ans.add(STATUS_PARM_NAME);
        ans.add(SEQUENCE_AVAILABILITY_PARM_NAME);
        ans.add(DEPOSIT_MIN_PARM_NAME);
        ans.add(DEPOSIT_MAX_PARM_NAME);
        ans.add(RELEASE_MIN_PARM_NAME);
        ans.add(RELEASE_MAX_PARM_NAME);
        return ans;
    }

    /**
     * Includes only filters that are set. Status and sequence availability carry their choice
     * maps, and the four date bounds are typed Calendar though held as strings.
     */
    @Override
    public java.util.List getQueryParms() {
        java.util.List ans = new java.util.ArrayList();
        if(structId !=null){
            ans.add(new NamedParameter(STRUCT_ID_PARM_NAME,structId,String.class));
        }
        if(author !=null){
            ans.add(new NamedParameter(AUTHOR_PARM_NAME,author,String.class));
        }
        if(title !=null){
            ans.add(new NamedParameter(TITLE_PARM_NAME,title,String.class));
        }
        if(status !=null){
            ans.add(new NamedParameter(STATUS_PARM_NAME,status,StatusQuery.statusCodeEnum,String.class));
        }
        if(sequenceAvailability !=null){
            ans.add(new NamedParameter(SEQUENCE_AVAILABILITY_PARM_NAME,sequenceAvailability,StatusQuery.sequenceAvailabilityEnum,String.class));
        }
        if(releaseMin != null){
            ans.add(new NamedParameter(RELEASE_MIN_PARM_NAME,  releaseMin, Calendar.class));
        }
        if(releaseMax != null){
            ans.add(new NamedParameter(RELEASE_MAX_PARM_NAME,  releaseMax, Calendar.class));
        }
        if(depositMin != null){
            ans.add(new NamedParameter(DEPOSIT_MIN_PARM_NAME,  depositMin, Calendar.class));
        }
        if(depositMax != null){
            ans.add(new NamedParameter(DEPOSIT_MAX_PARM_NAME,  depositMax, Calendar.class));
        }
        return ans;
    }

    /**
     * Returns all nine parameters with their current values, null included, each with a display
     * label.
     */
    @Override
    public java.util.List getAllQueryParms() {
        java.util.List ans = new java.util.ArrayList();
        ans.add(new NamedParameter(STRUCT_ID_PARM_NAME,this.structId,String.class,"Structure ID"));
        ans.add(new NamedParameter(AUTHOR_PARM_NAME,this.author,String.class,"Author"));
        ans.add(new NamedParameter(TITLE_PARM_NAME,this.title,String.class,"Title"));
        ans.add(new NamedParameter(STATUS_PARM_NAME,this.status,StatusQuery.statusCodeEnum, String.class,"Status"));
        ans.add(new NamedParameter(SEQUENCE_AVAILABILITY_PARM_NAME,this.sequenceAvailability,StatusQuery.sequenceAvailabilityEnum, String.class, "Sequence Availability"));
        ans.add(new NamedParameter(RELEASE_MIN_PARM_NAME,  this.releaseMin, Calendar.class, "Release Date - Minimum"));
        ans.add(new NamedParameter(RELEASE_MAX_PARM_NAME,  this.releaseMax, Calendar.class, "Release Date - Maximum"));
        ans.add(new NamedParameter(DEPOSIT_MIN_PARM_NAME,  this.depositMin, Calendar.class, "Deposition Date - Minimum"));
        ans.add(new NamedParameter(DEPOSIT_MAX_PARM_NAME,  this.depositMax, Calendar.class, "Deposition Date - Maximum"));
        return ans;
    }

    /**
     * reInitialize runs first, so any key missing from userQuery leaves its filter null. Strings
     * are trimmed and upper-cased, a Calendar date bound is formatted as yyyy-MM-dd, and values of
     * any other type are ignored. Blank strings stay empty until checkParms runs in
     * untimedExecute.
     */
    @Override
    public void setParms(Map userQuery) {
        reInitialize();
        SimpleDateFormat YmdSdf = new SimpleDateFormat("yyyy-MM-dd");
        if(userQuery.containsKey(STRUCT_ID_PARM_NAME)){
            Object obj = userQuery.get(STRUCT_ID_PARM_NAME);
            if(obj instanceof String){
                this.structId = ((String) obj).trim().toUpperCase();
            }
        }
        // An identifier of exactly four characters skips every other filter, as in the
        // nine-argument constructor.
        if(structId == null || !(structId.length() == 4)){
            if(userQuery.containsKey(AUTHOR_PARM_NAME)){
                Object obj = userQuery.get(AUTHOR_PARM_NAME);
                if(obj instanceof String){
                    this.author = ((String) obj).trim().toUpperCase();
                }
            }
            if(userQuery.containsKey(TITLE_PARM_NAME)){
                Object obj = userQuery.get(TITLE_PARM_NAME);
                if(obj instanceof String){
                    this.title = ((String) obj).trim().toUpperCase();
                }
            }
            if(userQuery.containsKey(STATUS_PARM_NAME)){
                Object obj = userQuery.get(STATUS_PARM_NAME);
                if(obj instanceof String){
                    this.status = ((String) obj).trim().toUpperCase();
                }
            }
            if(userQuery.containsKey(SEQUENCE_AVAILABILITY_PARM_NAME)){
                Object obj = userQuery.get(SEQUENCE_AVAILABILITY_PARM_NAME);
                if(obj instanceof String){
                    this.sequenceAvailability = ((String) obj).trim().toUpperCase();
                }
            }
            if(userQuery.containsKey(RELEASE_MIN_PARM_NAME)){
                Object obj = userQuery.get(RELEASE_MIN_PARM_NAME);
                if(obj instanceof String){
                    this.releaseMin = ((String) obj).trim().toUpperCase();
                } else if (obj instanceof Calendar){
                this.releaseMin = YmdSdf.format((((Calendar) obj).getTime()));                    
                }
            }
            if(userQuery.containsKey(RELEASE_MAX_PARM_NAME)){
                Object obj = userQuery.get(RELEASE_MAX_PARM_NAME);
                if(obj instanceof String){
                    this.releaseMax = ((String) obj).trim().toUpperCase();
                } else if (obj instanceof Calendar){
                    this.releaseMax = YmdSdf.format((((Calendar) obj).getTime()));                    
                }    
            }
            if(userQuery.containsKey(DEPOSIT_MIN_PARM_NAME)){
                Object obj = userQuery.get(DEPOSIT_MIN_PARM_NAME);
                if(obj instanceof String){
                    this.depositMin = ((String) obj).trim().toUpperCase();
                } else if (obj instanceof Calendar){
                    this.depositMin = YmdSdf.format((((Calendar) obj).getTime()));
                }
            }
            if(userQuery.containsKey(DEPOSIT_MAX_PARM_NAME)){
                Object obj = userQuery.get(DEPOSIT_MAX_PARM_NAME);
                if(obj instanceof String){
                    this.depositMax = ((String) obj).trim().toUpperCase();
                } else if (obj instanceof Calendar){
                 this.depositMax = YmdSdf.format((((Calendar) obj).getTime()));
                }
            }
        }
    }


    public boolean isStatusSearch() {
        return isStatusSearch;
    }

    /**
     * Read only when a query is built, so a change affects later runs of untimedExecute.
     */
    public void setStatusSearch(boolean isStatusSearch) {
        this.isStatusSearch = isStatusSearch;
    }
}
