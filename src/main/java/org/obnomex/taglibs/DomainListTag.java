package org.obnomex.taglibs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.obnomex.structureobj.Domain;

/**
 * <P> This class creates a tag extension to print a list of all the domains
 * plus descriptions to a JSP page. The color of each dot is also the same as
 * its corresponding dot on the SequenceMap <P> Accepts attributes: domainIt =
 * the java.util.Iterator to loop thru the Domain objects domainColors = HashMap
 * of colors to loop thru when printing each domain ID. Makes the color the same
 * as the corresponding dot on the SequenceMap.
 **/

public class DomainListTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    private java.util.Iterator domainIt = null;

    public java.util.Iterator getDomainIt() {
        return domainIt;
    }

    private java.util.HashMap domainColors = null;

    public java.util.HashMap getDomainColors() {
        return domainColors;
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

    public void setDomainColors(java.util.HashMap value) {
        domainColors = value;
    }

    public void setStructId(String value) {
        structId = value;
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
     * 
     * @return SKIP_BODY
     **/
    public int doStartTag() {
        Domain domain = null;
        StringBuffer outputHtml = new StringBuffer();

        try {
            final JspWriter out = pageContext.getOut();

            // An empty iterator prints "None" instead of an empty list.
            if (domainIt.hasNext()) {
                while (domainIt.hasNext()) {
                    domain = (Domain) domainIt.next();

                    String domainId = domain.getId();
                    String description = domain.getSimpleDomainDescription();
                    // Colors are looked up by domain id; a domain missing from domainColors passes
                    // null to hexString, whose handling of null is not shown here.
                    String hexColor = org.obnomex.structureobj.test.SequenceConsts
                            .hexString((java.awt.Color) domainColors
                                    .get(domainId));

                    // Query values are URL-encoded and the whole link is HTML-escaped when
                    // written; the anchor after "#" reuses the domain id unencoded.
                    final String linkName = "/pdb/explore/sequence.do?structureId=" + encodeParam(structId) + "&chainId=" + encodeParam(chainId) + "&domainID=" + encodeParam(domainId) + "&domainMethod=" + encodeParam(domainMethod) + "&structMethod=" + encodeParam(structMethod) + "&allEntities="
                            + encodeParam(allEntities) + "&component=domain" + "#" +domainId;
                    outputHtml.append("<a href=\"" + escapeHtml(linkName) + "\">\n");
                    // The "#" is prefixed here, so hexString is expected to return bare hex
                    // digits.
                    outputHtml.append("<font color=\"#" + hexColor + "\">\n");
                    // Domain id and description are written as they are, without HTML escaping, so
                    // they must already be safe markup.
                    outputHtml.append("<acronym class=\"bar\">" + domainId + ": "
                            + description + "</acronym>\n" + "</font></a>\n");
                    outputHtml.append("<br><br>\n");
                }
            } else {
                outputHtml.append("None");
            }

            // print, not println, so no line ending follows the list.
            out.print(outputHtml);

        } catch (Exception ex) {
            // Any exception, including a ClassCastException from a non-Domain element, becomes an
            // Error that ends page rendering.
            throw new Error(ex);
        }
        return SKIP_BODY;
    }

    /**
     * Null attributes are encoded as the text "null".
     */
    private static String encodeParam(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Ampersand first, so that later entities are not double-escaped.
     */
    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

}
