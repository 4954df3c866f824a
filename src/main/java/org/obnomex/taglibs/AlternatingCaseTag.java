/*
 * Changes a tag body to alternating case with StringUtility, except that a body reading as the
 * word null becomes n/a.
 */
package org.obnomex.taglibs;

import org.apache.taglibs.string.StringTagSupport;
import org.obnomex.util.web.StringUtility;

/**
 * Outputs the Specified string in alternating-case.<br>
 * usage:<br>
 * &lt;p:alternatingCase&gt;the fox&lt;/p:alternatingCase&gt;
 * <em>outputs:</em><br>
 * <code>ThE FoX</code><br>
 * 
 */
public class AlternatingCaseTag extends StringTagSupport {

	private static final long serialVersionUID = 1L;

	public String changeString(String content) {
		String value = content;
		// The check ignores case and surrounding whitespace, so " NULL " also gives n/a.
		if (value.trim().equalsIgnoreCase("null")) {
			return "n/a";
		}
		value = StringUtility.toAlternatingCase(value);

		return value;
	}

	public void initAttributes() {
	}

}
