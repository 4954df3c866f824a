/*
 * Turns tag text into an HTML link whose href is the urlAdd prefix followed by the URL-encoded
 * text, shown as an image or as plain link text; null or the word null yields n/a.
 */
package org.obnomex.taglibs;

import java.net.URLEncoder;

import org.apache.taglibs.string.StringTagSupport;

/**
 * UrlEncodeTag.java
 */
public class UrlEncodeTag extends StringTagSupport 
{
	private static final long serialVersionUID = 1L;
	private String urlAdd = null;
	private String linkDisplay = "View";
	/**
	 * Reused across calls and emptied after each successful build, so links do not accumulate.
	 */
	private StringBuffer outputHtml = new StringBuffer();
	/**
	* default constructor
	*/
	public UrlEncodeTag() {
	}
	/**
	* The following methods override methods from the StringTagSupport package.
	*/
	public void initAttributes()
	{
	}
	
	public String changeString(String textIn)
	{        
		String answer = null;
		if(textIn==null){
			return "n/a";
		}
		String text=textIn.trim();
		if(text.equalsIgnoreCase("null")) {
			return "n/a";
		}
		try {
			String encUrl = URLEncoder.encode(text.trim(), "UTF-8");
			String safeText = escapeHtml(text);
			outputHtml.append("<a class=\"se_datasmall\" alt=\"Search BindingDB for:"+safeText+"\" title=\"Search BindingDB for:"+safeText+"\"");
			outputHtml.append(" href=\"" + urlAdd + encUrl + "\" target=resource_window>");
			// The extension check is case-sensitive, so only lowercase .jpg, .jpeg or .gif names
			// become an img tag.
			if(linkDisplay.endsWith(".jpg") || linkDisplay.endsWith(".jpeg") || linkDisplay.endsWith(".gif")){
				outputHtml.append("<img src=\""+ linkDisplay +"\"  border='0'"+"/></a>");
			}
			else {
				outputHtml.append(linkDisplay+"</a>");
			}
			answer = outputHtml.toString();
			outputHtml.setLength(0);
		}catch(Exception e){
			answer = text;
		}
		return answer;
	}

	// escapes text for use inside an HTML attribute value
	private static String escapeHtml(String s)
	{
		// Ampersands are replaced first so the entities added by later replaces are not escaped
		// again; e.g. a"b becomes a&quot;b.
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

    public void setLinkDisplay(String s){
	linkDisplay = s;
    }
    public void setUrlAdd(String s){
	urlAdd = s;
    }	
}
