/*
 * Writes one HTML table row that acts as a legend for secondary-structure and disulfide icons and
 * greyed-out residues. It writes nothing when the structureMethods set contains "None".
 */
package org.obnomex.taglibs;

import java.util.Set;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A Key for use when viewing a specific entry.
 */
public class SequenceKeyTag extends TagSupport
{
  private static final long serialVersionUID = 1;
  
  /**
   * Must be set before doStartTag; a null set makes contains throw, and that is rethrown as an
   * Error.
   */
  private Set structureMethods = null;

  public Set getStructureMethods() {
	return structureMethods;
  }
  public void setStructureMethods(Set value) {
	structureMethods = value;
  }

	@Override
	public int doStartTag() {
		StringBuffer outputHtml = new StringBuffer();
		try {
			JspWriter out = pageContext.getOut();
			// Only the exact string "None" suppresses the legend; no other member of the set
			// changes the markup.
			if (!(structureMethods.contains("None"))) {
				outputHtml.append("<tr height=\"25\" class=\"reportvalue\">\n");
				outputHtml.append("<td width=\"100%\" bgcolor=\"white\" align=\"center\" class=\"reportvalue\" height=\"25\">\n");
				outputHtml.append("<a class=\"reportitem\">Key: </a>\n");
				// Image paths start at the site root, so they resolve the same from any page path.
				outputHtml.append("<img src=\"/pdbstatic/images/explorer/dssp_sheet.gif\"> = extended strand, \n");            
				outputHtml.append("<img src=\"/pdbstatic/images/explorer/dssp_turn.gif\"> = turn, \n");            
				outputHtml.append("<img src=\"/pdbstatic/images/explorer/disulfides.gif\"> = disulfide bond<br>\n");            
				outputHtml.append("<img src=\"/pdbstatic/images/explorer/dssp_helix.gif\"> = alpha helix, \n");            
				outputHtml.append("<img src=\"/pdbstatic/images/explorer/dssp_310helix.gif\"> = 310 helix, \n");           
				outputHtml.append("<img src=\"/pdbstatic/images/explorer/dssp_pihelix.gif\"> = pi helix, <br>\n");            
				outputHtml.append("<font color=\"#808080\">Greyed out</font> residues have no structural information");
				outputHtml.append("</td>\n");
				outputHtml.append("</tr>\n");
			}			
			// When the legend is suppressed the empty buffer is still printed, which adds nothing
			// to the page.
			out.print(outputHtml);		
			return SKIP_BODY;
		} catch (Exception ex) {
			throw new Error(ex);
		}
	}
}
