/*
 * Plugs the field name struct.title into the inherited single-string field search and supplies a
 * javascript callHelp link built from the robohelpLocation property.
 */
package org.obnomex.query.simple;

import java.io.Serializable;

import org.obnomex.util.middle.PdbProperties;

/** Simple query for "struct.title" field in cif files
 */
public class StructTitleQuery extends CifSingleStringFieldQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public String getFieldName() {
        return("struct.title");
    } 
    
    @Override
    public String getHelpLink(){
        return("javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+
                "\",\"advancedsearch/structure_summary.htm\");");
   }
}
