package org.obnomex.util.middle;

import java.util.regex.Pattern;

import org.obnomex.util.web.StringUtility;

public class EntityDescriptionModifier {
    
    private static final Pattern PHOSPHATES = Pattern.compile("P(\\([A-Z0-9]\\){1,3})?\\*");
    private static final String PHOSPHATES_REPLACE = "p$1\\*";
    
    /**
     * Lower-cases the 'P' of phosphate notations such as "P*" or "P(A)*".
     * Returns null for a null description.
     */
    public static String modifyPdbxDescription(String description) {
    	if (description == null) return null;
    	
    	String result = PHOSPHATES.matcher(description).replaceAll(PHOSPHATES_REPLACE);
        
    	return result;
    }
    
    public static String modifyPdbxDescriptionOrFixCapitalization(String description) { 
    	
       // a missing description becomes 'n/a'
       if (description == null) {
          return "n/a";
       }
       else if (description.startsWith("RNA") || description.startsWith("DNA")) {
       	  return modifyPdbxDescription(description);
       }
       else {
       	  return StringUtility.toTitleCase(description, " \t\n\r\f,-");
       }
    }
    
}
