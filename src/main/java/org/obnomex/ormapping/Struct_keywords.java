/*
 * Holds the keywords and text of one row as two strings, null until set and returned exactly as
 * stored; the keywords are not split into separate entries.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category struct_keywords (table struct_keywords).
 */
public class Struct_keywords extends OrMappingBean {

	private String pdbx_keywords;
	private String text;

	public String getPdbx_keywords() {
		return pdbx_keywords;
	}

	public void setPdbx_keywords(String pdbx_keywords) {
		this.pdbx_keywords = pdbx_keywords;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
