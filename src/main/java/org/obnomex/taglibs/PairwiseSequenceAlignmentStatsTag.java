/*
 * Writes four labelled alignment statistics, score, E-value, identities and positives, as pairs of
 * styled spans. doStartTag buffers what doBlastStats produces, which reads each value from
 * alignStats under a fixed key. appendField wraps the label and value in spans whose CSS classes
 * come from keyClass and valueClass. alignStats must be set before the tag runs.
 */
package org.obnomex.taglibs;

import java.util.TreeMap;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class creates a tag extension that prints basic statistics from a blast alignment.
 **/
public class PairwiseSequenceAlignmentStatsTag extends TagSupport {

    private static final long serialVersionUID = 1L;
    private TreeMap alignStats;
    private String keyClass;
    private String valueClass;
    @SuppressWarnings("unused")
    private int nbspsForSpacing;

    public int doStartTag() {
        try {
            final JspWriter out = pageContext.getOut();
            final StringBuffer outputHtml = new StringBuffer();
            doBlastStats(outputHtml, alignStats);
            out.write(outputHtml.toString());
            return SKIP_BODY;
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    private void doBlastStats(StringBuffer output, TreeMap stats) {
        if (output != null && stats != null) {
            // The bits suffix is added before appendField sees the value, so a missing score
            // prints as null bits.
            appendField(output, "Score", stats.get("bitScore") + " bits");
            appendField(output, "E-value", stats.get("eValue"));
            appendField(output, "Identities", stats.get("identities"));
            appendField(output, "Positives", stats.get("positives"));
        } else {
            // Reached when alignStats is unset; doStartTag rethrows this as an Error.
            throw new RuntimeException("Don't send me nulls!");
        }
    }

    private void appendField(StringBuffer output, String key, Object value) {
        // For key Score and value 52.4 bits, this writes a key span holding Score: and a value
        // span holding 52.4 bits, each followed by non-breaking spaces; a null value prints as the
        // word null.
        output.append("<span class=\"").append(keyClass).append("\">").append(key).append(":&nbsp;" + "</span>")
            .append("<span class=\"").append(valueClass).append("\">").append((value == null) ? "null" : value.toString())
            .append("&nbsp;&nbsp;").append("</span>\n");
    }

    public String getKeyClass() {
        return keyClass;
    }

    public void setKeyClass(String keyClass) {
        this.keyClass = keyClass;
    }

    public int getNbspsForSpacing() {
        return nbspsForSpacing;
    }

    public void setNbspsForSpacing(int nbspsForSpacing) {
        this.nbspsForSpacing = nbspsForSpacing;
    }

    public String getValueClass() {
        return valueClass;
    }

    public void setValueClass(String valueClass) {
        this.valueClass = valueClass;
    }

    public TreeMap getAlignStats() {
        return alignStats;
    }

    public void setAlignStats(TreeMap alignStats) {
        this.alignStats = alignStats;
    }

}
