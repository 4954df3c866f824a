/*
 * Stand-in for the chiropraxis Ramachandran analysis (not served by any registry): reads PDB
 * text with biojava-structure, takes phi/psi of every amino acid with both neighbours bonded
 * (biojava Calc) and draws them as a Ramachandran plot into a one-page PDF with iText.
 * No reference contours are drawn.
 */
package chiropraxis.rotarama;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.biojava.nbio.structure.AminoAcid;
import org.biojava.nbio.structure.Calc;
import org.biojava.nbio.structure.Chain;
import org.biojava.nbio.structure.Group;
import org.biojava.nbio.structure.Structure;
import org.biojava.nbio.structure.StructureException;
import org.biojava.nbio.structure.io.PDBFileReader;
import org.biojava.nbio.structure.io.mmcif.ChemCompGroupFactory;
import org.biojava.nbio.structure.io.mmcif.ReducedChemCompProvider;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

public class Ramalyze {
    public static final int MODE_PDF = 1;

    private static final float MARGIN = 50, SIDE = 400;

    public static void runAnalysis(InputStream pdbText, OutputStream out, int mode) throws IOException {
        if (mode != MODE_PDF) throw new IllegalArgumentException("unsupported mode " + mode);
        ChemCompGroupFactory.setChemCompProvider(new ReducedChemCompProvider());
        Structure structure = new PDBFileReader().getStructure(pdbText);
        Document document = new Document(new Rectangle(SIDE + 2 * MARGIN, SIDE + 2 * MARGIN), 0, 0, 0, 0);
        try {
            PdfWriter writer = PdfWriter.getInstance(document, out);
            writer.setCloseStream(false);
            document.open();
            PdfContentByte cb = writer.getDirectContent();
            drawAxes(cb, structure.getPDBCode());
            cb.setColorFill(Color.BLUE);
            List chains = structure.getModel(0);
            for (int c = 0; c < chains.size(); c++) {
                List groups = ((Chain) chains.get(c)).getAtomGroups();
                for (int i = 1; i + 1 < groups.size(); i++) {
                    Group prev = (Group) groups.get(i - 1), cur = (Group) groups.get(i), next = (Group) groups.get(i + 1);
                    if (!(prev instanceof AminoAcid && cur instanceof AminoAcid && next instanceof AminoAcid)) continue;
                    try {
                        if (!Calc.isConnected((AminoAcid) prev, (AminoAcid) cur)
                                || !Calc.isConnected((AminoAcid) cur, (AminoAcid) next)) continue;
                        double phi = Calc.getPhi((AminoAcid) prev, (AminoAcid) cur);
                        double psi = Calc.getPsi((AminoAcid) cur, (AminoAcid) next);
                        cb.circle(x(phi), x(psi), 2.5f);
                        cb.fill();
                    } catch (StructureException e) {
                        // a backbone atom is missing: no angle for this residue
                    }
                }
            }
        } catch (DocumentException e) {
            throw new IOException(e.toString());
        }
        document.close();
    }

    /** page coordinate of an angle in [-180, 180] */
    private static float x(double angle) {
        return MARGIN + (float) ((angle + 180) / 360 * SIDE);
    }

    private static void drawAxes(PdfContentByte cb, String title) throws DocumentException, IOException {
        cb.setLineWidth(0.3f);
        cb.setColorStroke(Color.LIGHT_GRAY);
        for (int a = -120; a <= 120; a += 60) {
            cb.moveTo(x(a), MARGIN);
            cb.lineTo(x(a), MARGIN + SIDE);
            cb.moveTo(MARGIN, x(a));
            cb.lineTo(MARGIN + SIDE, x(a));
        }
        cb.stroke();
        cb.setColorStroke(Color.BLACK);
        cb.setLineWidth(1f);
        cb.rectangle(MARGIN, MARGIN, SIDE, SIDE);
        cb.stroke();
        BaseFont font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
        cb.beginText();
        cb.setFontAndSize(font, 10);
        for (int a = -180; a <= 180; a += 60) {
            cb.showTextAligned(PdfContentByte.ALIGN_CENTER, String.valueOf(a), x(a), MARGIN - 12, 0);
            cb.showTextAligned(PdfContentByte.ALIGN_RIGHT, String.valueOf(a), MARGIN - 4, x(a) - 3, 0);
        }
        cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "Phi", MARGIN + SIDE / 2, MARGIN - 28, 0);
        cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "Psi", MARGIN - 30, MARGIN + SIDE / 2, 90);
        cb.setFontAndSize(font, 12);
        cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "Ramachandran plot " + (title == null ? "" : title),
                MARGIN + SIDE / 2, MARGIN + SIDE + 15, 0);
        cb.endText();
    }
}
