package org.obnomex.taglibs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.taglibs.string.StringTagSupport;
import org.obnomex.util.logging.PdbLogger;

/**
 * Print a date from a Structure Query. Returns "n/a" or a date like 09-Nov-2010.
 */
public class SQL2PDBDateTag extends StringTagSupport 
{
  // Default constructor allowed  
  public String changeString(String textIn) 
  {
	if(textIn == null)
      return "n/a";

	String text = textIn.trim();
      	
    // Filter the word "null" from being printed
    if (text.equalsIgnoreCase("null"))
    {
      return "n/a";
    }              
    SimpleDateFormat sdf;
    Date date;
    try{
      // The parse is lenient by default, and trailing text after the date is ignored.
      sdf = new SimpleDateFormat("yyyy-MM-dd");
      date = sdf.parse(text);
    } catch (ParseException e) {
      PdbLogger.error(e.toString());
      // Unparseable input prints this placeholder instead of failing the page.
      return "??-???-????";
    }
    // The same formatter is reused with the output pattern: "2010-11-09" gives "09-Nov-2010". The
    // month name follows the default locale.
    sdf.applyPattern("dd-MMM-yyyy"); 
    return (sdf.format(date));
  }
  public void initAttributes() {}

  private static final long serialVersionUID = 1;  
}
