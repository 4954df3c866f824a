package org.obnomex.taglibs;

import org.apache.taglibs.string.StringTagSupport;
import org.obnomex.util.web.StringUtility;

/**
 * Change a string "ThisOldWorld" and change it to "This Old World".
 */
public class RemoveCamelCase extends StringTagSupport {
  //default constructor allowed  
  
  public String changeString(String text) {
	  if ((text.trim()).equalsIgnoreCase("null")){
		  return "n/a";
	  }	
	if ((text.trim()).equalsIgnoreCase("n/a")){
		return "n/a";
	}
	 
    // A null text throws at trim above. "null" and "n/a" both give "n/a".
    StringBuffer newString = new StringBuffer();
	char c;
	for (int i = 0; i < text.length(); i++)
	{
	    c = text.charAt(i);
	    // Digits, spaces and the first character count too. "ThisOldWorld" becomes " This Old
	    // World", and existing spaces are doubled.
	    if (!Character.isLowerCase(c)) // insert space before any char
	    	newString.append(' ');     // that is not lower case
        newString.append(c);
	}
    return StringUtility.toTitleCase(newString.toString()," \t\n\r\f,"); 
  }
  
  public void initAttributes() {}

private static final long serialVersionUID = 1;
  
  
}
