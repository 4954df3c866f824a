/*
 * Searches the audit_author.name field through the inherited single-string query and adds a
 * comparator parameter whose choices are contains and !contains. It also supplies a callHelp help
 * link built from the robohelpLocation property.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.obnomex.util.middle.PdbProperties;

public class StructureAuthorQuery extends CifSingleStringFieldQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static Map myStringComparatorEnum = new LinkedHashMap();

    static {
        myStringComparatorEnum.put("contains", "Contains:");
        myStringComparatorEnum.put("!contains", "Does NOT Contain:");
        myStringComparatorEnum = Collections.unmodifiableMap(myStringComparatorEnum);
    }
    
    protected String saNameComparator = "contains";

    @Override
    public void reInitialize() {
        super.reInitialize();
        // Puts the comparator back to its default after the inherited reset.
        saNameComparator = "contains";
    }

    @Override
    public String getFieldName() {
        return "audit_author.name";
    }

    public StructureAuthorQuery(){
        NamedParameter np = null;
        // Registers the comparator under its own name in the inherited myQueryParmsMap, using the
        // current saNameComparator value (already contains from the field initializer) and the
        // two-choice map.
        np= new NamedParameter("audit_author.name.comparator",saNameComparator,myStringComparatorEnum ,String.class, "");
        myQueryParmsMap.put(np.getParmName(),np);
    }
    
    @Override
    public String getHelpLink(){
        return("javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+
        "\",\"advancedsearch/structure_summary.htm\");");
    }

}
