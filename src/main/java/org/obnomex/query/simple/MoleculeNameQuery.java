package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

/**
 * Molecule Name Query.
 *
 * This works on data from tables:
 * - datablock
 * - entity (pdbx_description)
 * - entity_name_com (name)
 *
 */


public class MoleculeNameQuery extends AbstractStructureQuery implements Serializable {
    private static final long serialVersionUID = 1;

    public MoleculeNameQuery () {
        super();
    }

    // TEST ONLY!
    public static void main(String[] args) {
        MoleculeNameQuery me = new MoleculeNameQuery("boron");
        System.err.println(me.toXml());
        System.err.println(me.getResult().getStructIds());
    }

    /** Use this to get started. Should only be used by Unit Testing or other calling queries... **/
    public MoleculeNameQuery(String s) {
        this();
        expression = s;
    }

    protected String expression = null;


    //-----------------------------------------------
    //	Constants
    //-----------------------------------------------

    public static final String MOLECULE_NAME_PARM_NAME = "moleculeName";


    /**
     * Clears the molecule name.
     */
    public void reInitialize () {
        super.reInitialize();

        expression = null;
    }


    /**
     * Performs the underlying query against the SQL database alone.
     * This method uses the simpler SQL statements to get a single
     * list of keys. This is appropriate if we don't have a special
     * need for histograms, and basically using this class to
     * represent the raw query value parms is sufficient.
     */
    public void untimedExecute()
        throws SearchException {

        // A blank expression becomes '%%' and matches every structure that has an entity.
        String sql = this.buildSqlStatement();

        PdbLogger.debug("Sql Search statement to run: " + sql);
        try {
            keys = StructureKey.getKeysFromStrings(
                QueryLookupValues.lookup(sql.toString()));
        } catch (Exception e) {
            throw new SearchException("Problem with Molecule Name SQL query:", e);
        }
    }




    /**
     * @see org.obnomex.query.simple.SimpleQuery#getDescription()
     */
    public String getDescription () {
        StringBuffer sb = new StringBuffer();
        sb.append("Molecule Name Search : ");

        if (expression != null) {
            sb.append("Molecule Name=");
            sb.append(expression);
        }

        return sb.toString();
    }




    /**
     * @return A list of all the parms accepted by this query. This is used
     * by the web page interface just before doing the search, so the given
     * form can pick off what it needs to populate itself before redirecting
     * to the config page to finalize the search parms.
     * NOTE: Keep in sync with getQueryParms!
     */
    public List getQueryParmNames () {
        List ans = new ArrayList();
        ans.add(MOLECULE_NAME_PARM_NAME);
        return ans;
    }


    /**
     * @return A list of all the parms accepted by this query.
     * (The only parms returned here are those set).
     *
     * Always create a new list and return it.
     */
    public List getQueryParms () {
        List ans = new ArrayList();
        if (expression != null) {
            ans.add(new NamedParameter(MOLECULE_NAME_PARM_NAME, expression, String.class));
        }
        // Don't copy subclass parms, just return the query specific ones...

        return ans;
    }


    /**
     * @return A list of all the NamedParameter objects accepted by this query.
     * Always create a new list and return it.
     */
    public List getAllQueryParms () {
        List ans = new ArrayList();
        // Always included, even when the expression is null.
        ans.add(new NamedParameter(MOLECULE_NAME_PARM_NAME, expression, String.class));
        // Don't copy subclass parms, just return the query specific ones...
        return ans;
    }


    /**
     * Indicates what parms this query knows how to deal with.
     * This is called to locate a given query instance on the page,
     * so we can populate it with values coming from the user.
     * That is the map contains key/value pairs. Look at each
     * key, if it is utilized by this query in some way, return true.
     */
    public boolean acceptsParms(Map userQuery) {
        boolean ans = false;
        if (userQuery.containsKey(MOLECULE_NAME_PARM_NAME)) {
            try {
                String s = (String)userQuery.get(MOLECULE_NAME_PARM_NAME);
                ans = ((s != null) && (s.trim().length() > 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ans;
    }


    /**
     * Sets some or all of the parameters for this query.
     * @param userQuery is a Map with the users values for the parameters.
     *        Key is parmname. Object is value.
     *        No type checking is done in this routine, but helper routines
     *        may make assumptions about the type of the query object
     *        for various parm names (this is poorly designed...).
     */
    public void setParms(Map userQuery) {

        // No matter what, wipe the slate clean....
        reInitialize();

        if (userQuery.containsKey(MOLECULE_NAME_PARM_NAME)) {
            Object obj = userQuery.get(MOLECULE_NAME_PARM_NAME);
            if (obj instanceof String) {
                // Only trimmed, not upper-cased, so case sensitivity depends on how the database
                // compares with like.
                expression = ((String)obj).trim();
            }
        }
    }


    /**
     * Builds the SQL statement that will be sent to the database:
     * a union of structures whose entity description or entity common
     * name contains the expression.
     */
    protected String buildSqlStatement() {

        // Backslashes and single quotes are doubled so the expression stays inside its literal.
        String safeExpression = escapeSql(expression);

        // Distinct together with UNION gives each structure once, even when both its description
        // and its common name match.
        StringBuffer sb = new StringBuffer("\nselect distinct d.datablockname \n"); // Note: This is the "structId"
        sb.append(" from datablock d inner join entity e on d.obj_id = e.parent_obj_id \n");
        sb.append(" where e.pdbx_description like '%");
        // With a null expression this appends "null", so the query searches for the text "null"
        // instead of failing.
        sb.append(safeExpression);
        sb.append("%' ");
        sb.append("\nUNION ");
        sb.append("\nselect distinct d.datablockname ");
        sb.append("\n from datablock d inner join entity_name_com enc on d.obj_id = enc.parent_obj_id ");
        // The same escaped expression is used in both halves so they match the same text.
        sb.append("\n where enc.name like '%").append(safeExpression).append("%' ");

        return sb.toString();
    }

    public String getHelpLink() {
        StringBuffer sb = new StringBuffer();
        sb.append("javascript:callHelp(\"");
        sb.append(PdbProperties.get("robohelpLocation"));
        sb.append("\",\"advancedsearch/structure_summary.htm\");");
        return sb.toString();
    }
}
