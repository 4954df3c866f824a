/*
 * Shortens a gene name to its first three characters plus the fourth upper-cased, or gives n/a for
 * null text.
 */
package org.obnomex.taglibs;

import org.apache.taglibs.string.StringTagSupport;

public class GeneNameTag extends StringTagSupport {
    private static final long serialVersionUID = 1L;
    
    public GeneNameTag() {
        super();
    }

    public String changeString(String str) {
        if (str.trim().equalsIgnoreCase("null")){
            return "n/a";
        }else{
        
            // For example, brca1 becomes brcA.
            return (str.substring(0,3) + str.toUpperCase().charAt(3));
        }    
    }
    
    @Override
    public void initAttributes(){
    }
}
