package org.obnomex.taglibs;

import java.util.HashMap;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.obnomex.structureobj.Residue;

/** This class creates a tag extension that prints out the coordinates of
 * all the AA monomers so when a user puts their cursor on top of a AA 
 * dot in the SequenceMap, they can see pop-ups with the AA's residue id,
 * its monomer name, and if it has a disulfide bond, which AA it has 
 * a disulfide bond with.
 * @param monomerIt the java.util.Iterator of all the monomers 
 **/

public class MonomerCoordsTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    private java.util.Iterator monomerIt = null;

    public java.util.Iterator getMonomerIt() {
        return monomerIt;
    }

    private HashMap monomerCoords = null;

    public HashMap getMonomerCoords() {
        return monomerCoords;
    }

    public void setMonomerIt(java.util.Iterator value) {
        monomerIt = value;
    }

    public void setMonomerCoords(HashMap value) {
        monomerCoords = value;
    }

    /**
     * Return SKIP_BODY because we are not supporting a body for this tag.
     * 
     * @return SKIP_BODY
     **/
    public int doStartTag() {
        StringBuffer outputHtml = new StringBuffer();

        try {
            final JspWriter out = pageContext.getOut();

            Residue residue = null;
            String coord = null;

            while (monomerIt.hasNext()) {
                residue = (Residue) monomerIt.next();
                // Looked up before the null check; a null residue is then skipped.
                coord = (String) monomerCoords.get(residue);
                if (residue != null) {
                    String monId = "Residue " + residue.getAuthMonomerId()
                            + ", " + residue.getMonomerName();
                    // A residue with a disulfide bond is expected to have a non-null partner.
                    if (residue.hasDisulphide())
                        monId = monId + ", " + "Disulfide Bond with Residue "
                                + residue.getDisulphidePartner()
                                        .getAuthMonomerId();
                    // The coordinate is written unquoted; a residue missing from monomerCoords
                    // prints coords=null.
                    outputHtml.append("<area shape=\"rect\" coords=" + coord);
                    outputHtml.append(" title=\"" + monId + "\">\n");
                }
            }

            out.print(outputHtml);

        } catch (Exception ex) {
            throw new Error(ex);
        }
        return SKIP_BODY;
    }

}
