/*
 * Blanks out missing data: text that trims to null, in any case, becomes a single space, and
 * anything else passes through unchanged.
 */
package org.obnomex.taglibs;

import org.apache.taglibs.string.StringTagSupport;

public class NulldataFormatTag extends StringTagSupport {
    private static final long serialVersionUID = 1L;

    public NulldataFormatTag() {
        super();
    }

    public String changeString(String str) {
        if (str.trim().equalsIgnoreCase("null")){
            return " ";
        }else{
            return str;
        }    
    }
    
    @Override
    public void initAttributes(){
        
    }
}
