/*
 * Writes one HTML line per chain fragment, naming the fragment in its map color, linking to its
 * chain on the sequence page and giving its first and last residue IDs. doStartTag numbers
 * fragments from 1 in iterator order and uses that number as the key into fragmentColors. chainMap
 * and chainLinks, both keyed by the fragment's author chain ID, supply the chain ID for the link
 * query and the anchor after the hash. The iterator and all three maps must be set before
 * doStartTag; the tag has no body.
 */
package org.obnomex.taglibs;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.obnomex.structureobj.Fragment;
import org.obnomex.structureobj.Residue;
import org.obnomex.structureobj.test.SequenceConsts;

/**
 * This class creates a tag extension to loop thru each chain fragment thereby
 * printing the fragment ID, the link to where it's in the structure and the
 * fragment's seq #s <P>
 * ATTRIBUTES: fragmentIt - java.util.Iterator of the chain fragments
 * fragmentColors - This is a HashMap of the fragment colors so they can color
 * fragments to be the same color as the color of each corresponding dot in
 * SequenceMap
 * 
 * RESULT: Fragment (n): on chain "x", from AA #"y" to AA #"z"
 **/
 
public class FragmentIteratorTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    /**
     * Yields Fragment objects; doStartTag consumes it and does not reset it.
     */
    private java.util.Iterator fragmentIt = null;

    public java.util.Iterator getFragmentIt() {
        return fragmentIt;
    }

    private java.util.HashMap fragmentColors = null;

    public java.util.HashMap getFragmentColors() {
        return fragmentColors;
    }

    private java.util.HashMap chainLinks = null;

    public java.util.HashMap getChainLinks() {
        return chainLinks;
    }

    private java.util.HashMap chainMap = null;

    public java.util.HashMap getChainMap() {
        return chainMap;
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

    public void setFragmentIt(java.util.Iterator value) {
        fragmentIt = value;
    }

    public void setFragmentColors(java.util.HashMap value) {
        fragmentColors = value;
    }

    public void setChainLinks(java.util.HashMap value) {
        chainLinks = value;
    }

    public void setChainMap(java.util.HashMap value) {
        chainMap = value;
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

        StringBuffer outputHtml = new StringBuffer();

        // Position counter starting at 1; the second fragment's color is looked up under the key
        // 2, whatever its own fragment ID is.
        int fragmentCount = 1;

        try {
            final JspWriter out = pageContext.getOut();

            while (fragmentIt.hasNext()) {
                Fragment f = (Fragment)fragmentIt.next();
                
                final Residue m1 = f.getFirstResidue();
                final Residue m2 = f.getLastResidue();

                final String fragmentChainId = f.getAuthChainId();
                final String fragmentId = Integer.toString(fragmentCount);
                final Color fragmentColor = (Color) fragmentColors.get(fragmentId);
                final String hexColor = SequenceConsts.hexString(fragmentColor);

                fragmentCount++;

                // Translates the author chain ID into the chain ID sent as chainId in the query;
                // an unmapped chain yields the text null there.
                String realChainId = (String) chainMap.get(fragmentChainId);
                // The anchor from chainLinks is not URL-encoded and a missing entry appends null;
                // the whole link is HTML-escaped where it is written.
                final String linkName = "/pdb/explore/sequence.do?structureId=" + encodeParam(structId) + "&chainId=" + encodeParam(realChainId) + "&domainMethod=" + encodeParam(domainMethod) + "&structMethod=" + encodeParam(structMethod) + "&allEntities=" + encodeParam(allEntities) + "&component=chain" + "#"
                        + chainLinks.get(fragmentChainId);

                // For a fragment with ID 3 on chain A running from residue 10 to 45, this writes
                // Fragment 3: On Chain A from Residue 10 to Residue 45, with the label colored and
                // Chain A as the link.
                outputHtml.append("<font color=\"" + hexColor + "\">");
                outputHtml.append("Fragment " + f.getFragmentId() + "</font>");
                outputHtml.append(": On \n");
                outputHtml.append("<a href=\"" + escapeHtml(linkName) + "\">Chain "
                        + fragmentChainId + "</a>\n");
                outputHtml.append("from Residue " + m1.getAuthMonomerId()
                        + " to Residue " + m2.getAuthMonomerId() + "<br>\n");
            }

            // The closing line break is written even when the iterator is empty, so no fragments
            // yields just a single br.
            outputHtml.append("<br>\n");
            out.print(outputHtml);

        } catch (Exception ex) {
            // Any failure, such as a missing first or last residue or an unset map, is rethrown as
            // an Error wrapping the cause.
            throw new Error(ex);
        }
        return SKIP_BODY;
    }

    /**
     * Null becomes the text null before UTF-8 encoding, so every query value is non-empty text.
     */
    private static String encodeParam(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Ampersands go first so entities produced by the later replacements stay intact.
     */
    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

}
