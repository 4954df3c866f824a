/*
 * Plugs the field name entity.pdbx_description and a help link into the inherited single-string
 * field search; the link is a javascript callHelp call whose base comes from the robohelpLocation
 * property.
 */
package org.obnomex.query.simple;

import java.io.Serializable;

import org.obnomex.util.middle.PdbProperties;

/**Provides simple search based on Structure Description (entity.pdbx_description) 
 */
public class StructDescQuery extends CifSingleStringFieldQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public String getFieldName() {
        return("entity.pdbx_description");
    } 
    
    
    @Override
    public String getHelpLink(){
        return("javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+
                "\",\"advancedsearch/structure_summary.htm\");");
    }
}
