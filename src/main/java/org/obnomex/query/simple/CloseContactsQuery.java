package org.obnomex.query.simple;

import java.io.Serializable;

import org.obnomex.util.middle.PdbProperties;

/**
 * CloseContactsQuery allows for searching on Disulfide bond distance.
 * It extends <code>CifMinMaxQuery</code>.<p>
 * It depends on a proper distance being set for 'derivedStructConn.distance'.
 */

public class CloseContactsQuery extends CifMinMaxQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
     * Instances of this class hold a Float 'min' and 'max'
     */
    public CloseContactsQuery() {
        // Min and max are held as Float, so decimal distances can be entered as bounds.
        super(Float.class);
    }

    /** 
     * the CIF field who's value(s) can be compared.
     * @return the name of the field
     */
    public String getFieldName() {
        // This field name picks which stored distance the min and max are compared against.
        return "derivedStructConn.distance";
    }

    /** 
     * Provide a default prompt in HTML to go with this <p>
     * parm on a JSP
     */
    public void toFormHtml(String nameSuffixIn, StringBuffer sb, StringBuffer scriptSb) {
    	
    	// Set the prompt before calling the super class method.
        sb.append("Disulfide Bond Distance (&Aring;):<hr>");   	
        
        // The prompt is appended before this call so it appears above the inputs the superclass
        // writes; &Aring; renders as the Å symbol.
        super.toFormHtml(nameSuffixIn, sb, scriptSb);
    }
    
    /**
     * Return a string representing a javascript call to the help page
     */
    public String getHelpLink() {
        return  new StringBuilder()
                .append("javascript:callHelp(\"")
                .append(PdbProperties.get("robohelpLocation"))
                .append("\",\"advancedsearch/structurefeatures.htm\");")
                .toString();
    }
}
