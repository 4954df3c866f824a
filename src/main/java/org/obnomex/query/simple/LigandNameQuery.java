package org.obnomex.query.simple;

import java.io.Serializable;

import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

/**
 * Wrapper around a text query.
 * The underlying text query just needs plug values to look up keys.
 * This query processes those keys. It generates two sets of results.
 *  - the keys themselves (all structures) that match the underlying query.
 *  - An associated set of ligand ids whose names match the ligand name.
 *
 */
public class LigandNameQuery extends CifSingleStringFieldQuery implements Serializable {

    private static final long serialVersionUID = 1;

    @Override
    public void untimedExecute() throws SearchException {
        // The inherited search runs first with the hidden water and linking filters set in the
        // constructor.
        super.untimedExecute();

        /*
         *  Given an input string, also find all matching ligand ids/three letter codes.
         */
        NamedParameter ligandNameParm = (NamedParameter)myQueryParmsMap.get(getFieldName() + ".value");
        // Assumes the inherited parameter map holds "chem_comp.name.value"; if it is missing,
        // getParmValue is called on null and throws a NullPointerException.
        LigandNameAssociatedQuery lnaq = new LigandNameAssociatedQuery(ligandNameParm.getParmValue().toString());
        lnaq.execute();
        
        // The ligand id lookup runs after the structure search and is attached as a secondary
        // result set.
        addAssociatedQuery(lnaq);
    }

    public String getFieldName () {
        return "chem_comp.name";
    }

      
    public LigandNameQuery() {
        super();

        NamedParameter np = null;

        /*
         *  Hidden parms: exclude water (formula H2 O1).
         */
        np = new NamedParameter("chem_comp.formula.comparator", "not like", String.class);
        // Hidden parameters are kept out of the form, so the user cannot remove the water
        // exclusion.
        np.setHiddenOnForm(true);
        myQueryParmsMap.put(np.getParmName(), np);
        np = new NamedParameter("chem_comp.formula.value", "H2 O1", String.class);
        np.setHiddenOnForm(true);
        myQueryParmsMap.put(np.getParmName(), np);
        
        /*
         *  Hidden parms: exclude components whose type is like "linking".
         */
        np = new NamedParameter("chem_comp.type.comparator", "not like", String.class);
        np.setHiddenOnForm(true);
        myQueryParmsMap.put(np.getParmName(), np);
        // Paired with the "not like" comparator above, this drops components whose type matches
        // "linking".
        np = new NamedParameter("chem_comp.type.value", "linking", String.class);
        np.setHiddenOnForm(true);
        myQueryParmsMap.put(np.getParmName(), np);
    }

    public String getHelpLink() {
        StringBuffer sb = new StringBuffer();
        sb.append("javascript:callHelp(\"");
        sb.append(PdbProperties.get("robohelpLocation"));
        sb.append("\",\"advancedsearch/ligand.htm\");");
        return sb.toString();
    }
}
