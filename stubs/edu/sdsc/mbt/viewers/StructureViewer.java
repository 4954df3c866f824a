/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * draws the atoms of its structures (waters left out) as shaded CPK spheres, seen down the
 * z axis, back to front, on a black background.
 */
package edu.sdsc.mbt.viewers;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Residue;
import edu.sdsc.mbt.Structure;
import edu.sdsc.mbt.StructureMap;
import edu.sdsc.mbt.viewables.AtomRadiusByCpk;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;

public class StructureViewer extends JPanel {
    private static final AtomRadiusByCpk RADII = AtomRadiusByCpk.create();
    private static final String ELEMENTS = "C N O S P H";
    private static final Color[] COLORS = { new Color(144, 144, 144), new Color(48, 80, 248), new Color(255, 13, 13),
            new Color(255, 255, 48), new Color(255, 128, 0), Color.WHITE };
    private static final Color OTHER = new Color(255, 20, 147);

    private List atoms = new ArrayList();

    public StructureViewer() {
        setBackground(Color.BLACK);
    }

    /** Called by StructureDocument for each of its structures. */
    public void addStructure(Structure structure) {
        StructureMap map = structure.getStructureMap();
        for (int i = 0; i < map.getResidueCount(); i++) {
            Residue res = map.getResidue(i);
            if (!StructureMap.WATER.equals(res.getClassification())) atoms.addAll(res.getAtoms());
        }
        Collections.sort(atoms, new Comparator() {
            public int compare(Object a, Object b) {
                return Double.compare(((Atom) a).coordinate[2], ((Atom) b).coordinate[2]);
            }
        });
        repaint();
    }

    public BufferedImage getBufferedImage(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        draw(g, width, height);
        g.dispose();
        return image;
    }

    protected void paintComponent(Graphics g) {
        draw((Graphics2D) g, getWidth(), getHeight());
    }

    private void draw(Graphics2D g, int width, int height) {
        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);
        if (atoms.isEmpty() || width <= 0 || height <= 0) return;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        double[] min = { Double.MAX_VALUE, Double.MAX_VALUE }, max = { -Double.MAX_VALUE, -Double.MAX_VALUE };
        for (int i = 0; i < atoms.size(); i++) {
            Atom atom = (Atom) atoms.get(i);
            for (int k = 0; k < 2; k++) {
                min[k] = Math.min(min[k], atom.coordinate[k] - 2);
                max[k] = Math.max(max[k], atom.coordinate[k] + 2);
            }
        }
        double scale = 0.95 * Math.min(width / (max[0] - min[0]), height / (max[1] - min[1]));
        double cx = (min[0] + max[0]) / 2, cy = (min[1] + max[1]) / 2;
        for (int i = 0; i < atoms.size(); i++) {
            Atom atom = (Atom) atoms.get(i);
            double r = RADII.getAtomRadius(atom) * scale;
            double x = width / 2.0 + (atom.coordinate[0] - cx) * scale;
            double y = height / 2.0 - (atom.coordinate[1] - cy) * scale;
            int e = atom.element == null ? -1 : ELEMENTS.indexOf(atom.element.toUpperCase() + " ");
            Color color = e >= 0 && e % 2 == 0 ? COLORS[e / 2] : OTHER;
            if (r < 1) r = 1;
            g.setPaint(new RadialGradientPaint((float) (x - r / 3), (float) (y - r / 3), (float) (1.3 * r),
                    new float[] { 0f, 1f }, new Color[] { color.brighter().brighter(), color.darker().darker() }));
            g.fill(new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r));
        }
    }
}
