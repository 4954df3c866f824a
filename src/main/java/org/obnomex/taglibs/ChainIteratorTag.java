package org.obnomex.taglibs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Renders links to the identical chains of a structure, highlighting the
 * current author chain.
 */

public class ChainIteratorTag extends TagSupport {

	private static final long serialVersionUID = 1L;
	private Iterator chainIt = null;
	private HashMap chainMap = null;
	private String structId = null;
	private String authChainId = null;
	private String domainMethod = null;
	private String structMethod = null;
	private String allEntities = null;
	private int entityNumber = 0;

	/**
	 * Returns the chainIt.
	 * 
	 * @return Iterator
	 */
	public Iterator getChainIt() {
		return chainIt;
	}

	/**
	 * Sets the chainIt.
	 * 
	 * @param value
	 *            The chainIt to set
	 */
	public void setChainIt(Iterator value) {
		this.chainIt = value;
	}

	/**
	 * Returns the authChainId.
	 * 
	 * @return String
	 */
	public String getAuthChainId() {
		return authChainId;
	}

	/**
	 * Sets the authChainId.
	 * 
	 * @param value
	 *            The authChainId to set
	 */
	public void setAuthChainId(String value) {
		this.authChainId = value;
	}

	/**
	 * Returns the structId.
	 * 
	 * @return String
	 */
	public String getStructId() {
		return structId;
	}

	/**
	 * Returns the domainMethod.
	 * 
	 * @return String
	 */
	public String getDomainMethod() {
		return domainMethod;
	}

	/**
	 * Returns the structMethod.
	 * 
	 * @return String
	 */
	public String getStructMethod() {
		return structMethod;
	}

	/**
	 * Returns the allEntities.
	 * 
	 * @return String
	 */
	public String getAllEntities() {
		return allEntities;
	}

	/**
	 * Sets the structId.
	 * 
	 * @param value
	 *            The structId to set
	 */
	public void setStructId(String value) {
		this.structId = value;
	}

	/**
	 * Sets the domainMethod.
	 * 
	 * @param value
	 *            The domainMethod to set
	 */
	public void setDomainMethod(String value) {
		this.domainMethod = value;
	}

	/**
	 * Sets the structMethod.
	 * 
	 * @param value
	 *            The structMethod to set
	 */
	public void setStructMethod(String value) {
		this.structMethod = value;
	}

	/**
	 * Sets the allEntities.
	 * 
	 * @param value
	 *            The allEntities to set
	 */
	public void setAllEntities(String value) {
		this.allEntities = value;
	}

	/**
	 * Returns the entityNumber.
	 * 
	 * @return int
	 */
	public int getEntityNumber() {
		return entityNumber;
	}

	/**
	 * Sets the entityNumber.
	 * 
	 * @param value
	 *            The entityNumber to set
	 */
	public void setEntityNumber(int value) {
		this.entityNumber = value;
	}

	/**
	 * Returns the chainMap.
	 * 
	 * @return HashMap
	 */
	public HashMap getChainMap() {
		return chainMap;
	}

	/**
	 * Sets the chainMap.
	 * 
	 * @param value
	 *            The chainMap to set
	 */
	public void setChainMap(HashMap value) {
		this.chainMap = value;
	}

	/**
	 * Creates and renders the html.
	 * 
	 * @return int which part of the tag to execute.
	 */
	public int doStartTag() {
		StringBuffer outputHtml = new StringBuffer();
		outputHtml.append(", representative of identical chains ");
		boolean highlighted = false;
		boolean first = true;
		String chainIds = null;
		String realChainId = null;
		try {
			JspWriter out = pageContext.getOut();
			while (chainIt.hasNext()) {
				chainIds = (String) chainIt.next();
				// With only one chain there are no identical chains to list, so nothing is
				// printed, including the lead-in text.
				if (first && !chainIt.hasNext()) {
					// first one and last one: only this chain
					return SKIP_BODY;
				}
				highlighted = chainIds.equals(authChainId);
				// The links carry the mapped chain id, but the visible text shows the key from the
				// iterator.
				realChainId = (String) chainMap.get(chainIds);
				// output the tag
				outputHtml
						.append("<a href=\"/pdb/explore/sequence.do?structureId="
								+ encodeParam(structId)
								+ "&"
								+ "chainId="
								+ encodeParam(realChainId)
								+ "&domainMethod="
								+ encodeParam(domainMethod)
								+ "&structMethod="
								+ encodeParam(structMethod)
								+ "&allEntities="
								+ encodeParam(allEntities)
								+ "&component=chain"
								+ "#" + entityNumber + "\">");
				outputHtml.append("\n");
				if (highlighted) {
					outputHtml.append("<font color=\"#CC3333\">" + escapeHtml(chainIds)
							+ "</font>" + "</a>");
					if (chainIt.hasNext()) {
						outputHtml.append("\n");
					}
				} else {
					outputHtml.append(escapeHtml(chainIds) + "</a>");
				}
				first = false;
			}
			out.print(outputHtml);
			return SKIP_BODY;
		} catch (Exception ex) {
			// Any failure, including a null iterator or map, is rethrown as an Error.
			throw new Error(ex);
		}
	}

	private static String encodeParam(String value)
			throws UnsupportedEncodingException {
		// A null value is encoded as the text "null" and is not left out.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	private static String escapeHtml(String value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}
}
