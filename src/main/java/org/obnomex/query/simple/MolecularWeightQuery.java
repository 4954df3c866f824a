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
 * Molecular Weight Query.
 *
 */


public class MolecularWeightQuery extends AbstractStructureQuery implements Serializable {
    private static final long serialVersionUID = 1;

    public MolecularWeightQuery () {
        super();

        // Add parms that will be used to evaluate and populate histograms...
        showParamHistograms();
    }

    // TEST ONLY!
    public static void main(String[] args) {
        MolecularWeightQuery me = new MolecularWeightQuery(new Float(1200.0f), new Float(1500.0f));
        System.err.println(me.toXml());
        System.err.println(me.getResult().getStructIds());
    }

    /** Use this to get started. Should only be used by Unit Testing or other calling queries... **/
    public MolecularWeightQuery(Float minMolWt, Float maxMolWt) {
        this();
        this.minMolWt = minMolWt;
        this.maxMolWt = maxMolWt;
    }

    protected Float minMolWt = null;
    protected Float maxMolWt = null;


    //-----------------------------------------------
    //	Constants
    //-----------------------------------------------

    public static final String COMP_MOLECULAR_WEIGHT_PARM_NAME = "entity.formula_weight.comparator";
    public static final String MIN_MOLECULAR_WEIGHT_PARM_NAME = "entity.formula_weight.min";
    public static final String MAX_MOLECULAR_WEIGHT_PARM_NAME = "entity.formula_weight.max";



    /**
     * Clears the molecular weight range.
     */
    public void reInitialize () {
        super.reInitialize();

        minMolWt = null;
        maxMolWt = null;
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

        /*
               // This is what we want to produce:

               SELECT d.datablockname
               FROM datablock d inner join entity e on d.obj_id = e.parent_obj_id
               inner join struct_asym s on s.parent_obj_id = e.parent_obj_id
               WHERE s.entity_id = e.id_ and lower(e.pdbx_description) not like 'water'
               group by d.datablockname
               having sum(e.formula_weight) between 15.0 and 15.0

               This statement sums the molecular weights of all entities in the structures
               then restricts the structures returned accordingly.
        */


        // Note: We need to place in the where clause some form of
        // (e.pdbx_description) not like 'water' to keep the water weight
        // out of the summation totals.


        StringBuffer sql = new StringBuffer("\nselect d.datablockname \n");
        sql.append("from datablock d inner join entity e on d.obj_id = e.parent_obj_id \n");
        sql.append("inner join struct_asym s on s.parent_obj_id = e.parent_obj_id \n");
        // Water entities are left out so their weight does not count toward the sum in the having
        // clause.
        sql.append("where s.entity_id = e.id_ and lower(e.pdbx_description) not like 'water' \n");
        sql.append("group by d.datablockname \n");
        sql.append("having sum(e.formula_weight) ");

        // Between includes both ends, for example 1200.0 and 1500.0 keep structures whose summed
        // weight is exactly 1200.0. Floats are appended as text, such as "1200.0".
        if ((minMolWt != null) && (maxMolWt != null)) {
            sql.append(" between ");
            sql.append(minMolWt);
            sql.append(" and ");
            sql.append(maxMolWt);

        } else if (minMolWt != null) {
            sql.append(" >= ");
            sql.append(minMolWt);

        } else if (maxMolWt != null) {
            sql.append(" <= ");
            sql.append(maxMolWt);

        } else {
            // With no bounds the having clause would be incomplete, so execution stops here.
            throw new SearchException("Problem with molecular weight SQL query: No Parms!");
        }

        PdbLogger.debug("Sql Search statement to run: " + sql);
        try {
            // Lookup failures are wrapped, not swallowed, unlike the ligand-name lookup.
            keys = StructureKey.getKeysFromStrings(
                QueryLookupValues.lookup(sql.toString()));
        } catch (Exception e) {
            throw new SearchException("Problem with molecular weight SQL query:", e);
        }
    }




    /**
     * @see org.obnomex.query.simple.SimpleQuery#getDescription()
     */
    public String getDescription () {
        StringBuffer sb = new StringBuffer();
        sb.append("Molecular Weight Search : ");

        if (minMolWt != null) {
            sb.append("Min Molecular Weight=");
            sb.append(minMolWt);
            sb.append(" ");
        }

        if (maxMolWt != null) {
            sb.append("Max Molecular Weight=");
            sb.append(maxMolWt);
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
        ans.add(MIN_MOLECULAR_WEIGHT_PARM_NAME);
        ans.add(MAX_MOLECULAR_WEIGHT_PARM_NAME);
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
        if (minMolWt != null) {
            ans.add(new NamedParameter(MIN_MOLECULAR_WEIGHT_PARM_NAME, minMolWt, Float.class));
        }
        if (maxMolWt != null) {
            ans.add(new NamedParameter(MAX_MOLECULAR_WEIGHT_PARM_NAME, maxMolWt, Float.class));
        }
        // Don't copy subclass parms, just return the query specific ones...

        return ans;
    }


    /**
     * @return A list of all the NamedParameter objects accepted by this query.
     * Always create a new list and return it.
     */
    public List getAllQueryParms () {
        // The comparator is always reported as "between" and hidden, even when only one bound is
        // set and the SQL uses >= or <=.
        NamedParameter cp = new NamedParameter(COMP_MOLECULAR_WEIGHT_PARM_NAME, "between", String.class, "");
        cp.setHiddenOnForm(true);
        List ans = new ArrayList();
        ans.add(cp);
        ans.add(new NamedParameter(MIN_MOLECULAR_WEIGHT_PARM_NAME, minMolWt, Float.class, "Molecular Weight - Minimum"));
        ans.add(new NamedParameter(MAX_MOLECULAR_WEIGHT_PARM_NAME, maxMolWt, Float.class, "Molecular Weight - Maximum"));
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

        if (userQuery.containsKey(MIN_MOLECULAR_WEIGHT_PARM_NAME)) {
            try {
                Object obj = userQuery.get(MIN_MOLECULAR_WEIGHT_PARM_NAME);
                // A numeric String also counts as accepted, so "1500" is accepted without being
                // converted here.
                if (obj instanceof Float) {
                    ans = true;
                } else if (obj instanceof String) {
                    try {
                        Float.parseFloat((String)obj);
                        ans = true;  // It's a Float!
                    } catch (NumberFormatException e) {
                        ans = false;
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The max check runs only when min did not match, so a bad max string cannot turn a good
        // min into false.
        if (!ans && userQuery.containsKey(MAX_MOLECULAR_WEIGHT_PARM_NAME)) {
            try {
                Object obj = userQuery.get(MAX_MOLECULAR_WEIGHT_PARM_NAME);
                if (obj instanceof Float) {
                    ans = true;
                } else if (obj instanceof String) {
                    try {
                        Float.parseFloat((String)obj);
                        ans = true;  // It's a Float!
                    } catch (NumberFormatException e) {
                        ans = false;
                        e.printStackTrace();
                    }
                }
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

        if (userQuery.containsKey(MIN_MOLECULAR_WEIGHT_PARM_NAME)) {
            try {
                Object obj = userQuery.get(MIN_MOLECULAR_WEIGHT_PARM_NAME);
                if (obj instanceof Float) {
                    minMolWt = (Float)obj;
                } else if (obj instanceof String) {
                    try {
                        // An unparsable string leaves the bound null after reInitialize, so it is
                        // treated as not given.
                        minMolWt = new Float((String)obj);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (userQuery.containsKey(MAX_MOLECULAR_WEIGHT_PARM_NAME)) {
            try {
                Object obj = userQuery.get(MAX_MOLECULAR_WEIGHT_PARM_NAME);
                if (obj instanceof Float) {
                    maxMolWt = (Float)obj;
                } else if (obj instanceof String) {
                    try {
                        maxMolWt = new Float((String)obj);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    public String getHelpLink() {
        StringBuffer sb = new StringBuffer();
        sb.append("javascript:callHelp(\"");
        sb.append(PdbProperties.get("robohelpLocation"));
        sb.append("\",\"advancedsearch/biologyandchemistry.htm\");");
        return sb.toString();
    }
}
