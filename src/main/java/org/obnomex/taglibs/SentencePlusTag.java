/*
 * Turns a trimmed, case-insensitive "null" or "n/a" input into "n/a". Any other text goes to
 * StringUtility.toSentenceCase with whitespace and comma as delimiters.
 */
package org.obnomex.taglibs;

import org.apache.taglibs.string.StringTagSupport;
import org.obnomex.util.web.StringUtility;

public class SentencePlusTag extends StringTagSupport {
  // Default constructor allowed  
  
  public String changeString(String text) { 
    // Filter the word "null" from being printed
    if ((text.trim()).equalsIgnoreCase("null"))
    {
      return "n/a";
    }	
	if ((text.trim()).equalsIgnoreCase("n/a"))
	{
	  return "n/a";
    }
    // The untrimmed text is passed on, so leading and trailing whitespace reaches toSentenceCase.
    text = StringUtility.toSentenceCase(text," \t\n\r\f,");
    return text;
  }  
  public void initAttributes() {}

  private static final long serialVersionUID = 1;  
}
