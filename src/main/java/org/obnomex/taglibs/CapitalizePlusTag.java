/*
 * Changes a tag body to title case with StringUtility. A body reading as null becomes n/a, and DNA
 * descriptions pass through unchanged.
 */
package org.obnomex.taglibs;

import org.apache.taglibs.string.StringTagSupport;
import org.obnomex.util.web.StringUtility;

/**
 * Capitalizes the Specified string.<br>
 * usage:<br>
 * &lt;jsp:capitalize&gt;the fox&lt;/jsp:capitalize&gt;<br>
 * <em>outputs:</em><br>
 * <code>The Fox</code><br>
 * 
 */
public class CapitalizePlusTag extends StringTagSupport {

	private static final long serialVersionUID = 1L;

	public String changeString(String content) {
		String value = content;
		if (value.trim().equalsIgnoreCase("null")) {
			return "n/a";
		}
		// Matches text starting with DNA in any case that has an opening parenthesis after its
		// first character. For example, "dna (5-" is returned unchanged.
		if (value.toUpperCase().startsWith("DNA")
				&& value.indexOf((int) '(') > 0) {
			// skip the DNA (5-
			return value;
		}
		// Space, tab, newline, carriage return, form feed, comma and hyphen are passed as the
		// separator set.
		value = StringUtility.toTitleCase(value, " \t\n\r\f,-");
		return value;
	}

	public void initAttributes() {
	}

}
