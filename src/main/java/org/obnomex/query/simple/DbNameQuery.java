/*
 * Finds the structures whose structure references list given IDs for one external database.
 * setParms or the String constructor supplies the ID list. untimedExecute passes it to
 * getAllStringsForListOfIds, which runs two Hibernate queries, one on the reference code and one
 * on the accession, and merges the matched datablock names into sorted structure keys. Only the
 * one parameter named by parmName is read, offered and checked.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.keys.AbstractKey;
import org.obnomex.query.keys.StructureKey;

import org.obnomex.util.error.SearchException;
import org.obnomex.util.web.StringUtility;

/**
 *  Finds the structures that reference a list of IDs in an external
 *  database (Swiss-Prot by default).
 */
public class DbNameQuery  extends AbstractStructureQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    public DbNameQuery()  { }

    public static void main ( String[] args) {
        // Runs a one-ID search from the command line and prints the query XML and the matched
        // structure IDs to standard error.
        DbNameQuery me = new DbNameQuery( "GTP_HUMAN");
        try {
            me.untimedExecute();
        } catch (SearchException e) {
            e.printStackTrace();
        }
        System.err.println( me.toXml());
        System.err.println( me.getResult().getStructIds());
    }
    protected String dbIds = null;
    @Override
    public void reInitialize() {
        super.reInitialize();
        dbIds = null;
    }
    /**
     * Default database code, label and parameter name; a dbCode of UNP also sends the ID list
     * through the Swiss-Prot character filter before querying.
     */
    protected String dbCode = "UNP";
    protected String idName = "Swiss-Prot";
    protected String parmName = "swissProtIdList" ;

    public DbNameQuery ( String someIds) {
        this.dbIds = someIds;
    }
    @Override
    public void untimedExecute() throws SearchException {
        // The keys are structure keys built from the sorted, duplicate-free datablock names.
        this.keys = StructureKey.getKeysFromStrings(this.getAllStringsForListOfIds());
    }
    @Override
    public String getDescription() { 
        return new StringBuilder("Simple query for a list of ")
          .append(idName)
          .append(" IDs: ").append(dbIds)
          .toString();
    }
    @Override
    public List  getQueryParmNames() { 
        List ans =  new ArrayList<>();
        ans.add( parmName );
        return ans;
    }
    @Override
    public List getQueryParms () {
        List ans =  new ArrayList<>();
        // Returns an empty list when no IDs are set, while getAllQueryParms always returns the
        // single parameter, labelled "Swiss-Prot IDs" under the defaults.
        if (dbIds != null) {
            ans.add( new NamedParameter( parmName, dbIds, String.class));
        }
        return ans;
    }
    @Override
    public List getAllQueryParms ( ) {
        List ans =  new ArrayList<>();
        ans.add( new NamedParameter( parmName, dbIds, String.class, new StringBuilder(String.valueOf(idName)).append(" IDs").toString()));
        return ans;
    }
    @Override
    public boolean acceptsParms(Map userQuery) {
        boolean ans = false;
        // True only for a present, non-blank String value; a value of another type fails the cast,
        // is printed and leaves the answer false.
        if (userQuery.containsKey( parmName)) {
            try {
                String s = (String) userQuery.get( parmName);
                ans =  (s!=null &&  s.trim().length()>0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ans;
    } 
    @Override
    public void setParms(Map userQuery) {
        // Clearing first means that a map without the parameter, or with a non-String value,
        // leaves dbIds null.
        this.reInitialize();
        if (userQuery.containsKey( parmName)) {
            Object obj =  userQuery.get( parmName);
            if (obj instanceof String) {
                this.dbIds = ((String) obj).trim();
            }
        }
    }
    public SortedSet getAllStringsForListOfIds( ) {
        TreeSet t = new TreeSet<>();
        if (  dbCode.equalsIgnoreCase("UNP")) {
            // The filtered list is written back into dbIds, so later descriptions and parameters
            // show the filtered form.
            dbIds = StringUtility.keepSwissProtCharacters( dbIds);
        }
        StringBuffer sSql = new StringBuffer("select db.datablockName ");
        sSql.append("from org.obnomex.ormapping.Datablock db inner join db.struct_refs sr where sr.db_name = :dbName");  
        sSql.append(" and sr.db_code in (:idList)" );  
        StatelessSession sess = null;
        try { 
            sess = HibernateUtils.getStatelessSession();
            List res = sess.createQuery( sSql.toString())
                    .setParameter("dbName", dbCode)
                    .setParameterList("idList", AbstractKey.getIdSet(dbIds))
                    .list();
            String struct;
            if (res.size()>0) {
               ListIterator it = res.listIterator();
               while (it.hasNext()) {
                   struct = (String) it.next();
                   t.add( struct); 
               } 
            }
            // also match the IDs against the database accession numbers.
            String sSqlAccession = sSql.toString().replaceAll("sr.db_code","sr.pdbx_db_accession");
            res = sess.createQuery( sSqlAccession)
                    .setParameter("dbName", dbCode)
                    .setParameterList("idList", AbstractKey.getIdSet(dbIds))
                    .list();
            if (res.size()>0) {
                ListIterator it = res.listIterator();
                while (it.hasNext()) {
                   struct = (String) it.next();
                   t.add( struct); 
                } 
            }
            
            sess.close();
        } catch  ( HibernateException e) {
          // On a Hibernate failure the exception goes to the shared handler, and whatever names
          // were gathered before it are returned.
          HibernateUtils.HandleHibernateException( sess, e );
        }
        return t;
    }
}
