package org.obnomex.taglibs;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class AminoAcidSequenceDisplayTag extends BodyTagSupport {

  private static final long serialVersionUID = 1L;
  private String sequence = null;
  private String secondaryStructureCode = null;
  private String backgroundColor = "white";
  private String showSequenceNumbers = "";
  private StringBuffer outputHtml = new StringBuffer();
  // used for character match string (between sequence, secondary structure,
  // etc)
  private StringBuffer finalSequence = new StringBuffer();
  private StringBuffer finalSecSeq = new StringBuffer();

  /**
   * @param sequence the sequence to set
   */
  public void setSequence(String sequence) {
    this.sequence = sequence;
  }

  /**
   * @param secondaryStructureCode the secondaryStructureCode to set
   */
  public void setSecondaryStructureCode(String secondaryStructureCode) {
    this.secondaryStructureCode = secondaryStructureCode;
  }

  /**
   * @param backgroundColor the backgroundColor to set
   */
  public void setBackgroundColor(String backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  /**
   * @param showSequenceNumbers the showSequenceNumbers to set
   */
  public void setShowSequenceNumbers(String showSequenceNumbers) {
    this.showSequenceNumbers = showSequenceNumbers;
  }

  /**
   * This method is called by the container when it encounters the first line
   * of the tag
   * 
   * @return SKIP_BODY if there is no sequence, otherwise the result of
   *         rendering the sequence
   * @throws JspException
   */
  public int doStartTag() throws JspException {
    // A null or empty sequence writes nothing and skips the body.
    if (sequence == null) {
      return SKIP_BODY;
    }

    if (sequence.length() != 0) {
      return colorCodeSequence();
    }

    return SKIP_BODY;
  }

  protected int colorCodeSequence() throws JspTagException {
    JspWriter out = pageContext.getOut();
    if (sequence != null) {
      String fontColor = "black";
      char currResidueSecStr = ' ';
      char[] seq = sequence.toCharArray();
      // Without a secondary structure string every residue gets '-', which none of the colour
      // rules match, so the text is black.
      char[] ss = (char[]) null;
      if (secondaryStructureCode != null) {
        ss = secondaryStructureCode.toCharArray();
      }
      outputHtml.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" >");
      for (int z = 0; z < seq.length; z++) {
        if (ss != null) {
          if (z < ss.length) {
            currResidueSecStr = ss[z];
          } else {
            // When the secondary structure is shorter than the sequence, the extra residues get a
            // blank, which is written as &nbsp;.
            currResidueSecStr = ' ';
          }
        } else {
          currResidueSecStr = '-';
        }
        // colorize secondary structure elements
        if ((currResidueSecStr == 'H')
            || (currResidueSecStr == 'G')
            || (currResidueSecStr == 'h')
            || (currResidueSecStr == 'g')
            || (currResidueSecStr == 'I')
            || (currResidueSecStr == 'i')) // red
          fontColor = "red";
        else if ((currResidueSecStr == 'B') || (currResidueSecStr == 'E')
            || (currResidueSecStr == 'b') || (currResidueSecStr == 'e')) {// blue
          fontColor = "blue";
        } // extended strands
        else if ((currResidueSecStr == 'T') || (currResidueSecStr == 'S')
            || (currResidueSecStr == 't') || (currResidueSecStr == 's')) { // green
          fontColor = "green";
        } // turns
        else
          fontColor = "black";

        // make a shaded table to spell out the sequence
        finalSequence.append("<font class=\"reportsequence\" color=\"");
        finalSequence.append(fontColor);
        finalSequence.append("\">");
        finalSequence.append(seq[z]);
        finalSequence.append("</font>");
        if (currResidueSecStr == ' ') {
          finalSecSeq.append("&nbsp;");
        } else {
          finalSecSeq.append(currResidueSecStr);
        }

        // chunker code begins
        if ((z + 1) % 10 == 0) {
          finalSequence.append(' ');
          finalSecSeq.append("&nbsp;");
        }
        // wrap at every 50 characters
        if ((((z + 1) % 50) == 0) || (z == (seq.length - 1))) {
          // output number

          outputHtml.append("<tr class=\"reportsequence\">");
          outputHtml.append("\n");

          // if need to show sequence numbers (for author sequence)
          if (showSequenceNumbers.equals("true")) {
            outputHtml
                .append("<td  class=\"reportsequence\" NOWRAP width=\"14%\" valign=\"center\" align=\"left\" ");
            outputHtml
                .append("><font size=\"-1\" color=\"#336699\" class=\"reportsequence\"><strong>");
            // This gives the 1-based number of the first residue on the row; at z=49 it is 1 and
            // at z=99 it is 51.
            outputHtml.append(((z / 50) * 50) + 1);
            outputHtml.append("</strong></font>\n</td>\n");
          }

          outputHtml
              .append("<td  class=\"reportsequence\" NOWRAP width=\"1%\"  valign=\"center\" align=\"center\" ");
          outputHtml.append(" >\n</td>\n");

          outputHtml
              .append("<td  class=\"reportsequence\" alt=\"entity_poly.pdbx_seq_one_letter_code\" title=\"entity_poly.pdbx_seq_one_letter_code\" NOWRAP width=\"85%\" valign=\"center\" align=\"left\" ");
          outputHtml.append(" >");

          outputHtml.append(finalSequence);
          outputHtml.append("\n</td>\n</tr>");

          outputHtml.append("<tr class=\"reportsequence\">");
          outputHtml.append("\n");

          // need to add space so that the secondary structure and sequence
          // match up
          // because of the sequence number being shown before the sequence and
          // spaces may be shown as &nbsp; which confuses our line up.
          if (showSequenceNumbers.equals("true")) {
            outputHtml.append("<td class=\"reportsequence\"> </td>\n");
          }

          outputHtml
              .append("<td  class=\"reportsequence\" NOWRAP width=\"1%\"  valign=\"center\" align=\"center\" ");
          outputHtml.append(" >\n</td>\n");

          // display the secondary structure
          outputHtml
              .append("<td  class=\"reportsequence\" NOWRAP width=\"85%\" valign=\"center\" align=\"left\" ");
          outputHtml.append(" >");
          outputHtml.append(finalSecSeq);
          outputHtml.append("\n</td>\n</tr>");

          // clear finalSequence and secondaryStructure strings
          finalSequence.setLength(0);
          finalSecSeq.setLength(0);

          outputHtml
              .append("<tr class=\"reportsequence\" height=\"10\"><td class=\"reportsequence\"> </td></tr>\n");

        }
      }

      outputHtml.append("</table>");

      try {
        out.print(outputHtml.toString());
      } catch (IOException e) {
        throw new JspTagException("IO Error: " + e.getMessage());
      }

    }
    // reset the state for the next use of the tag
    finalSequence.setLength(0);
    finalSecSeq.setLength(0);

    outputHtml.setLength(0);

    sequence = null;
    secondaryStructureCode = null;

    return EVAL_BODY_BUFFERED;
  }

  public int doEndTag() throws JspException {
    JspWriter out = pageContext.getOut();

    try {
      out
          .print("<!--   end tag processing for class AminoAcidSequenceDisplayTag   -->");
    } catch (IOException e) {
      throw new JspTagException("IO Error: " + e.getMessage());
    }
    release();

    return EVAL_PAGE;

  }

}
