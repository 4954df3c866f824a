/*
 * Writes HTML image-map area elements that make each rectangle of a domain clickable, linking to
 * the sequence page for that domain. doStartTag walks domainIt, looks up every coordinate string
 * that domainCoords holds for each domain, and buffers one area per coordinate before printing
 * them together. encodeParam builds the query values and escapeHtml protects the title and href
 * attributes. The setters must be called before doStartTag, and the tag has no body.
 */
package org.obnomex.taglibs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.collections.MultiMap;

public class DomainCoordsTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    private java.util.Iterator domainIt = null;
    public java.util.Iterator getDomainIt() {
        return domainIt;
    }
    
    /**
     * Maps each domain name to a collection of coordinate strings; a domain with no entry here
     * ends the tag in an Error.
     */
    private MultiMap domainCoords = null;
    public MultiMap getDomainCoords() {
        return domainCoords;
    }
    
    private String structId = null;
    public String getStructId() {
        return structId;
    }
    
    private String chainId = null;
    public String getChainId() {
        return chainId;
    }
    
    private String domainMethod = null;
    public String getDomainMethod() {
        return domainMethod;
    }
    
    private String structMethod = null;
    public String getStructMethod() {
        return structMethod;
    }
    
    private String allEntities = null;
    public String getAllEntities() {
        return allEntities;
    }
    
    public void setDomainIt(java.util.Iterator value) {
        domainIt = value;
    }
    
    public void setDomainCoords(MultiMap value) {
        domainCoords = value;
    }
    
    public void setStructId(String value) {
        structId= value;
    }
    
    public void setChainId(String value) {
        chainId = value;
    }
    
    public void setDomainMethod(String value) {
        domainMethod = value;
    }
    
    public void setStructMethod(String value) {
        structMethod = value;
    }
    
    public void setAllEntities(String value) {
        allEntities = value;
    }

    /**
     * Return SKIP_BODY because we are not supporting a body for this tag.
     * @return SKIP_BODY
     **/
    public int doStartTag() {
        StringBuffer outputHtml = new StringBuffer();

        try {
            final JspWriter out = pageContext.getOut();
            if (domainIt.hasNext()) {
                while (domainIt.hasNext()) {
                    final String domain = (String)domainIt.next();
                    final Iterator i = ((java.util.Collection)domainCoords.get(domain)).iterator();
                    while (i.hasNext()) {
                        final String coord = (String)i.next();
                        // Coordinates stored under the empty domain name are walked but produce no
                        // area.
                        if (!domain.equals("")) {
                            // Each attribute is URL-encoded, so a null one appears as the text
                            // null; the raw domain name after the hash is the anchor on the target
                            // page.
                            final String linkName = "/pdb/explore/sequence.do?structureId=" + encodeParam(structId) + "&chainId=" + encodeParam(chainId) + "&domainID=" + encodeParam(domain) + "&domainMethod=" + encodeParam(domainMethod) + "&structMethod=" + encodeParam(structMethod) + "&allEntities=" + encodeParam(allEntities) + "&component=domain" + 
                            "#" + domain;
                            outputHtml.append("<area shape=\"rect\" coords=" + coord);
                            outputHtml.append(" title=\"Domain: " + escapeHtml(domain) + "\" href=\"" + escapeHtml(linkName) + "\">\n");
                        }
                    }
                }
            }
            
            // println writes a line break even when no area was produced.
            out.println(outputHtml);

        } catch(Exception ex) {
            // Any failure, including an unset iterator or map, is rethrown as an Error wrapping
            // the cause.
            throw new Error(ex);
        }
        return SKIP_BODY;
    }

    /**
     * String.valueOf turns null into the text null before UTF-8 encoding, so a space becomes + and
     * & becomes %26.
     */
    private static String encodeParam(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Ampersands are replaced first so the entities made by later replacements are not escaped
     * again; a<b&c becomes a&lt;b&amp;c.
     */
    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
    
}
