/*
 * Passes the tag's text to StringUtility.toTitleCase with "_" as the only delimiter and returns
 * what that call gives back.
 */
package org.obnomex.taglibs;

import org.apache.taglibs.string.StringTagSupport;
import org.obnomex.util.web.StringUtility;

public class ReportTitleTag extends StringTagSupport {
  //default constructor allowed  
  
  public String changeString(String text) { 
    return StringUtility.toTitleCase(text,"_"); 
  }
  
  public void initAttributes() {}

private static final long serialVersionUID = 1;
  
}
