package org.obnomex.query.simple;

import java.io.Serializable;

import org.obnomex.util.middle.PdbProperties;

/**
 ** Simple query
 **
 */
public class NmrExperimentTypeQuery 
extends CifSingleStringFieldQuery 
implements Serializable
{

    //
    // Serializable interface needs the following field to support multiple serializable versions
    //
    private static final long serialVersionUID = 0x0001;
    
    public NmrExperimentTypeQuery() {
        super();
    }

    /**
     * Gets the name of the CIF field this query searches
     */
    public String getFieldName() {
        // The CIF category and item searched, in the category.item form used by the parameter
        // names of the other NMR queries.
        return "pdbx_nmr_exptl.type";
    }
    
    
    public String getHelpLink() {
        // This shares the materials and methods help page with the other NMR queries.
        return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/materialsandmethods.htm\");";
    }

}
