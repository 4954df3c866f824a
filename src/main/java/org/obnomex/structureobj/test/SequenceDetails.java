/*
 * Renders a residue collection as a PNG picture of its sequence. Residue letters are laid out in
 * rows of `offset` residues, with domain colour bars, underlines, tick marks, numbers, disulphide
 * dots and bonds. Above each row sits one track per chosen secondary-structure method: helices are
 * drawn as shaded sine ribbons, strands as arrows, turns as arches and other residues with data as
 * thin lines. The public constructors fix the residues, domain method, colour map and structure
 * methods. generateImage then sizes the image, precomputes the helix wave, runs paint and encodes
 * the result into baos. paint walks the residues once per method and groups consecutive residues
 * that share a structure feature; it passes each closed run to a draw method, and these methods
 * share state through fields such as last, lastColor, nextColor, mustShade, light and dark. All
 * getters except getDomainColors throw until generateImage has run, and the coordinate maps hold
 * "x1,y1,x2,y2" strings.
 */
package org.obnomex.structureobj.test;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;
import org.obnomex.structureobj.Domain;
import org.obnomex.structureobj.Residue;
import org.obnomex.structureobj.ResidueCollection;
import org.obnomex.structureobj.SecondaryStructure;
import org.obnomex.structureobj.StructureComponent;
import org.obnomex.structureobj.StructureFeature;
import org.obnomex.structureobj.impl.Feats;
import org.obnomex.structureobj.impl.util.SerializableByteArrayOutputStream;

/**
 * Generating an image changes layout fields such as distBetweenLines, firstFromTop and sometimes
 * offset in place, and the coordinate maps are only added to or overwritten, never cleared, so a
 * second generateImage call on the same instance starts from the altered values.
 */
public class SequenceDetails {

    /**
     * Image drawn by generateImage in TYPE_INT_ARGB at the size computed by setWidthAndHeight;
     * paint first fills it white.
     */
    protected BufferedImage bi;
    /**
     * PNG encoding of bi, written once drawing has finished; getImageBytes hands it out.
     */
    protected SerializableByteArrayOutputStream baos;
    /**
     * Domain assignment method used for every residue lookup and for building domainColors;
     * setDomainMethod rebuilds the colour map when it changes.
     */
    protected String domainMethod;
    /**
     * Secondary-structure method currently being drawn; paint sets it at the start of each pass,
     * and drawSheet uses it to choose which id prefix to strip.
     */
    protected String structMethod;
    /**
     * A MultiMap, so one domain id can collect several rectangles, one each time its run is split
     * by a row break or a boundary.
     */
    protected MultiMap domainCoords = new MultiHashMap();
    /**
     * Residue to the box string of its letter, filled only on the first secondary-structure pass.
     */
    protected HashMap monomerCoords = new HashMap();
    /**
     * Feature to the box string of its drawn shape; when a feature wraps onto further rows, each
     * recursive draw call replaces the entry, so the piece drawn last is kept.
     */
    protected HashMap sndstructCoords = new HashMap();
    /**
     * Pixel size of the image, set by setWidthAndHeight before drawing.
     */
    protected int width, height;
    /**
     * Ticks fall on residue numbers divisible by ticFreq and numbers on those divisible by twice
     * it; with 5, ticks go at 5, 10 and 15 and numbers at 10 and 20.
     */
    protected int ticFreq = 5;
    /**
     * Residues per row: every x position is distFromLeft + charLength * (index % offset), and
     * setWidthAndHeight lowers offset to the residue count when everything fits on one row.
     */
    protected int offset = 60;
    /**
     * Base y of the first row; paint lowers it by 35 after each secondary-structure pass, so each
     * later method's track is drawn 35 pixels above the previous one.
     */
    protected int firstFromTop = 0;
    /**
     * Number of secondary-structure methods; vertical coordinates of structure boxes and dividers
     * add 35 pixels for each method after the first.
     */
    protected int rows;
    protected ResidueCollection residues;
    /**
     * Residue to the centre of its disulphide dot, filled by drawDisulphide during the first pass
     * and read by drawDisulphideBonds to place the bonds.
     */
    protected HashMap residueCoords = new HashMap();
    /**
     * Domains in the order paint first meets them, excluding the no-domain placeholders.
     */
    protected List domainList = new LinkedList();
    /**
     * Domain id to colour; paint adds ids it meets that are missing and reuses the stored colour
     * for ids already present.
     */
    protected Map domainColors = new HashMap();
    /**
     * Fragment number as a string ("1", "2", ...) to the colour of that fragment's bar when a
     * single domain is drawn.
     */
    protected HashMap fragmentColors = new HashMap();
    /**
     * Disulphide id to the first residue met that carries it; insertion order fixes the order in
     * which bonds are drawn, which in turn decides which same-row bonds arc up and which arc down.
     */
    protected LinkedHashMap disulphides = new LinkedHashMap();

    /**
     * The iteration order of this set is the order in which structure tracks are drawn; the first
     * method's pass also draws the residue text.
     */
    protected Set structureMethods;
    /**
     * Courier is monospaced, so paint can take charLength from the width of one character and
     * place every residue on a fixed grid.
     */
    protected Font font = new Font("Courier", Font.PLAIN, 14);
    protected Font label = new Font("Courier", Font.PLAIN, 12);
    protected Font tic = new Font("Courier", Font.PLAIN, 10);

    /**
     * Indices into the four-colour palettes (helixColors and the sheet arrays), from lightest at
     * LIGHT to darkest at DARK.
     */
    protected static final int DARK = 3;
    protected static final int MIDDARK = 2;
    protected static final int MIDLIGHT = 1;
    protected static final int LIGHT = 0;

    /**
     * Four shades for the helix being drawn; setHelixColors replaces the array according to method
     * and helix type.
     */
    protected Color[] helixColors = SequenceConsts.authorAlphaHelix;
    /**
     * Colour of strand labels, switched by setHelixColors and setSheetColors to the current
     * method's label colour.
     */
    protected Color labelColor = Color.BLACK;
    protected Color lastDark = Color.BLACK;
    protected Color lastLight = Color.BLACK;
    /**
     * lastColor is the colour the previous element ended in and nextColor the colour the next one
     * starts with; connector bumps and lines blend between them with a GradientPaint.
     */
    protected Color lastColor = Color.BLACK;
    protected Color nextColor = Color.BLACK;
    /**
     * dark and light (with mildLight and mildDark for helices) are the shades of the element being
     * drawn, overwritten by the colour setters and by drawHelix.
     */
    protected Color dark = Color.BLACK;
    protected Color light = Color.BLUE;
    protected Color mildLight = Color.BLUE;
    protected Color mildDark = Color.BLUE;
    /**
     * Colour of the current residue's domain bar; paint looks it up per residue, and changeSegment
     * supplies a new one at chain domain boundaries.
     */
    protected Color resColor = Color.BLACK;
    /**
     * Bar colour when a single domain is rendered (component 1); paint replaces it at each
     * numbering gap using SequenceConsts.shadeColor.
     */
    protected Color domainColor = null;

    /**
     * Corners of the last drawn structure shape, turned into strings for sndstructCoords.
     */
    protected Point2D startStructure = null;
    protected Point2D endStructure = null;

    /**
     * Kinds of element stored in last; the draw methods read last to shape the connector between
     * the previous element and the next.
     */
    protected static final int NOINFO = -1;
    protected static final int NONE = 0;
    protected static final int SHEET = 1;
    protected static final int HELIX = 2;
    protected static final int ONE_RES_HELIX = 3;
    protected static final int TURN = 4;

    /**
     * Kind of element drawn just before, set by paint from the draw methods.
     */
    protected int last = NONE;
    /**
     * 0 for a chain, 1 for a single domain, 2 otherwise; chain mode splits bars where the domain
     * changes, and domain mode splits them at numbering gaps.
     */
    protected int component = 0;

    /**
     * Left margin in pixels; setWidthAndHeight adds the same margin on the right.
     */
    protected int distFromLeft = 30;
    /**
     * Baseline y of the row being drawn; paint sets it for every residue as distBetweenLines *
     * lineCount + firstFromTop.
     */
    protected int distFromTop;
    /**
     * Vertical distance between text rows; setWidthAndHeight sets it to 35 when no structure is
     * shown and otherwise adds 35 for each extra method.
     */
    protected int distBetweenLines = 70;

    protected int numResidues;
    /**
     * Width of one residue column in pixels; it is 8 until paint measures the font.
     */
    protected int charLength = 8;

    /**
     * Next palette index for a new domain colour; paint increments it at each chain domain
     * boundary and steps it back when a colour is reused.
     */
    protected int colorIndex = 0;

    /**
     * Tells the helix and turn connectors to blend from lastColor to nextColor; drawSheet and some
     * helix cases set it, while drawTurn and blended lines clear it.
     */
    protected boolean mustShade = false;
    protected boolean showIDs = true;
    /**
     * When true, numbers come from author residue ids rather than from a running count.
     */
    protected boolean pdbNums = true;
    protected boolean showSecondaryStructure = true;
    protected boolean disulphidesOn = true;
    protected boolean lowerTic = false;

    /**
     * Set by generateImage; the getters check it through assertGenerateImageCalled.
     */
    protected boolean generateImageCalled = false;

    /**
     * Points in one period of the precomputed helix wave, and the size of the four arrays below.
     */
    protected int fNumPoints = 20;

    /**
     * Upper edge of one helix wave period, relative to the column start; filled by setUpHelix.
     */
    protected int[] x = new int[fNumPoints];
    protected int[] y = new int[fNumPoints];

    /**
     * Lower edge of the same period, walked backwards when drawHelix closes the polygon.
     */
    protected int[] x2 = new int[fNumPoints];
    protected int[] y2 = new int[fNumPoints];

    /**
     * Creates a new instance of SequenceDetails
     */
    public SequenceDetails(ResidueCollection residues) {
        // The domain method is the collection's own when it is a Domain and the structure's
        // default otherwise; the track shows only the default secondary-structure method.
        this(
            residues,
            residues instanceof Domain
                ? ((Domain) residues).getMethod()
                : residues.getStructure().getFeatures().getDefaultDomainMethod());

        Set ssMethods = new LinkedHashSet();
        ssMethods.add(
            residues
                .getStructure()
                .getFeatures()
                .getDefaultSecondaryStructureMethod());
        setSecondaryStructureMethods(ssMethods);

    }

    /**
     * Shared setup: fixes the residues, their count and the domain colours; a Domain switches to
     * component mode 1 and takes its own id's colour for its bars.
     */
    private SequenceDetails(ResidueCollection residues, String domainMethod) {
        this.residues = residues;
        numResidues = residues.getResidueCount();
        this.domainMethod = domainMethod;
        domainColors = getDomainColorMap(residues, domainMethod);
        // If this component is a Domain then we can get the domain id.
        // If so, we handle the domain component case.
        if (residues instanceof Domain) {
            String domainId = ((Domain) residues).getId();
            setComponent("domain");
            setDomainColor((Color) getDomainColors().get(domainId));
        }
    }

    /**
     * Uses the given domain and structure methods instead of the defaults; a set containing "None"
     * hides the tracks.
     */
    public SequenceDetails(
        ResidueCollection residues,
        String domainMethod,
        Set ssMethods) {
        this(residues, domainMethod);
        setSecondaryStructureMethods(ssMethods);

    }

    /**
     * Throws until generateImage has run.
     */
    public SerializableByteArrayOutputStream getImageBytes() {
        assertGenerateImageCalled();
        return this.baos;
    }

    public static Set getSecondaryStructureMethodsSet(String ssMethodsCode) {
        return new LinkedHashSet();
    }

    /**
     * Gives each distinct domain id under domainMethod a palette colour in iterator order,
     * skipping the no-domain placeholder. Repeated ids do not advance the index, and with k
     * palette entries the (k+1)th distinct id wraps round to the first colour.
     */
    public static Map getDomainColorMap(
        StructureComponent sc,
        String domainMethod) {

        Iterator it = sc.getStructure().getFeatures().domainIterator(domainMethod);

        Map domainColors = new HashMap();
        int index = 0;
        while (it.hasNext()) {
            Domain d = (Domain) it.next();
            if (d != Feats.NO_DOMAIN_FEATURE
                && !domainColors.containsKey(d.getId())) {
                domainColors.put(
                    d.getId(),
                    SequenceConsts.domainColors[index %
                        SequenceConsts.domainColors.length]);
                index++;
            }
        }
        return domainColors;
    }

    private void assertGenerateImageCalled() {
        if (!generateImageCalled) {
            throw new RuntimeException(
                "generateImage() must be called before using this method");
        }
    }

    /**
     * The size must be known before the image is created, and the helix wave is computed before
     * drawing. An IOException while encoding is printed, and baos keeps whatever was written.
     */
    public void generateImage() {
        generateImageCalled = true;
        setWidthAndHeight();
        bi =
            new SerializableBufferedImage(
                width,
                height,
                BufferedImage.TYPE_INT_ARGB);
        setUpHelix();

        Graphics2D g2 = bi.createGraphics();

        g2.setRenderingHint(
            RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

        // multiSegments true turns on domain bars, domain rectangles and per-domain colours.
        paint(g2, residues, true);

        g2.dispose();
        g2 = null;
        baos = new SerializableByteArrayOutputStream(65535);
        try {
            ImageIO.write(bi, "png", baos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example with 130 residues, offset 60 and two methods on a fresh instance: numLines = 130 /
     * 60 + 1 = 3, distBetweenLines = 70 + 35 = 105, height = 0 + 105 * 3 + 40 = 355 and width = 60
     * + 8 * 60 = 540. With 40 residues there is a single line, offset becomes 40 and width 380.
     */
    private void setWidthAndHeight() {

        boolean showSecondaryStructure =
            !structureMethods.contains("None");

        int numLines = (numResidues / offset) + 1;
        int rows = structureMethods.size();
        if (!showSecondaryStructure) {
            distBetweenLines = 35;
        }
        else {
            // An empty set gives rows 0, so the default 70 becomes 70 - 35 = 35, the same as
            // "None".
            distBetweenLines = distBetweenLines + ((rows - 1) * 35);
        }
        //if only one line, width is only size of this line
        if (numLines == 1) {
            offset = numResidues;
        }
        height = (distFromTop * 2) + distBetweenLines * numLines + 40;
        // The width uses 8 pixels per column.
        width = (distFromLeft * 2) + (8 * offset);
        // paint recomputes distFromTop for every residue, so it starts from 0 here.
        distFromTop = 0;

    }

    /**
     * Any string other than "chain" or "domain" gives 2, which turns off both chain domain
     * splitting and fragment splitting in paint.
     */
    public void setComponent(String compstr) {
        if (compstr.equals("chain")) {
            component = 0;
        }
        else if (compstr.equals("domain")) {
            component = 1;
        }
        else {
            component = 2;
        }
    }

    public void setDistBetweenLines(int distBetweenLines) {
        this.distBetweenLines = distBetweenLines;
    }

    public void setDistFromLeft(int distFromLeft) {
        this.distFromLeft = distFromLeft;
    }

    public void setFirstFromTop(int firstFromTop) {
        this.firstFromTop = firstFromTop;
    }

    public void setDimensions() {
        startStructure = new Point2D.Double(distFromLeft, firstFromTop);
        endStructure = new Point2D.Double(distFromLeft, firstFromTop);
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setDisulphidesOn(boolean disulphidesOn) {
        this.disulphidesOn = disulphidesOn;
    }

    /**
     * The colour map is rebuilt from scratch, so colours set through setDomainColors are replaced.
     */
    public void setDomainMethod(String domainMethod) {
        this.domainMethod = domainMethod;
        domainColors = getDomainColorMap(residues, domainMethod);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * This only ever switches showSecondaryStructure off, for "None" or an empty set; a later call
     * with real methods leaves it off.
     */
    public void setSecondaryStructureMethods(Set structureMethods) {

        this.structureMethods = structureMethods;
        this.rows = structureMethods.size();
        if (structureMethods.contains("None")
            || rows == 0) {
            this.showSecondaryStructure = false;
        }
    }

    /**
     * @param ssMethods - a string of at most three characters that may contain
     *            'd' (DSSP), 'a' (Author-assigned) and 's' (Stride)
     */
    public void setSecondaryStructureMethods(String ssMethods) {
        // Letters map in a fixed order whatever their position, so "sd" and "ds" both give DSSP
        // then Stride. Other letters are ignored, and a string with none of the three yields an
        // empty set, which hides the tracks.
        if (ssMethods == null || ssMethods.length() > 3) {
            throw new RuntimeException("ssMethods string is not valid: " + ssMethods);
        } else if (ssMethods.length() == 0) {
            this.setSecondaryStructureMethods(Collections.EMPTY_SET);
        } else {
            Set structureMethods = new LinkedHashSet();
            if (ssMethods.indexOf('d') != -1) {
                structureMethods.add("DSSP");
            }
            if (ssMethods.indexOf('a') != -1) {
                structureMethods.add("Author-assigned");
            }
            if (ssMethods.indexOf('s') != -1) {
                structureMethods.add("Stride");
            }
            setSecondaryStructureMethods(structureMethods);
        }
    }

    public void setTicFreq(int ticFreq) {
        this.ticFreq = ticFreq;
    }

    /**
     * Domain colours and component mode are left unchanged.
     */
    public void setResidues(ResidueCollection residues) {
        this.residues = residues;
        numResidues = residues.getResidueCount();
    }

    public void setDomainColor(Color domainColor) {
        this.domainColor = domainColor;
    }

    public void setDomainColors(Map domainColors) {
        this.domainColors = domainColors;
    }

    public int getHeight() {
        assertGenerateImageCalled();
        return height;
    }

    public int getWidth() {
        assertGenerateImageCalled();
        return width;
    }

    public MultiMap getDomainCoords() {
        assertGenerateImageCalled();
        return domainCoords;
    }

    public Map getDomainColors() {
        return domainColors;
    }

    public HashMap getFragmentColors() {
        assertGenerateImageCalled();
        return fragmentColors;
    }

    public List getDomainList() {
        assertGenerateImageCalled();
        return domainList;
    }

    public HashMap getMonomerCoords() {
        assertGenerateImageCalled();
        return monomerCoords;
    }

    public HashMap getSndstructCoords() {
        assertGenerateImageCalled();
        return sndstructCoords;
    }

    /**
     * Coordinates are cast to int, truncating toward zero: (30.0, 12.7) and (38.0, 20.0) give
     * "30,12,38,20".
     */
    private String coordsToString(Point2D startPoint, Point2D endPoint) {
        String coords =
            Integer.toString((int) startPoint.getX())
                + ","
                + Integer.toString((int) startPoint.getY())
                + ","
                + Integer.toString((int) endPoint.getX())
                + ","
                + Integer.toString((int) endPoint.getY());
        return coords;
    }

    /**
     * For Stride and DSSP, an unrecognised helix type keeps the previous palette but still
     * switches the label colour. Author-assigned helices use one palette whatever their type, and
     * an unknown method changes nothing.
     */
    private void setHelixColors(String structMethod, String helixType) {
        if (structMethod.equals("Stride")) {

            if (helixType.equals("alpha helix")) {
                helixColors = SequenceConsts.strideAlphaHelix;
            }
            else if (helixType.equals("3-10 helix")) {
                helixColors = SequenceConsts.stride310Helix;
            }
            else if (helixType.equals("pi helix")) {
                helixColors = SequenceConsts.stridePiHelix;
            }

            labelColor = SequenceConsts.strideLabel;
        }
        else if (structMethod.equals("DSSP")) {
            if (helixType.equals("alpha helix")) {
                helixColors = SequenceConsts.dsspAlphaHelix;
            }
            else if (helixType.equals("3-10 helix")) {
                helixColors = SequenceConsts.dssp310Helix;
            }
            else if (helixType.equals("pi helix")) {
                helixColors = SequenceConsts.dsspPiHelix;
            }
            labelColor = SequenceConsts.dsspLabel;

        }
        else if (structMethod.equals("Author-assigned")) {
            helixColors = SequenceConsts.author310Helix;
            labelColor = SequenceConsts.authorLabel;
        }
    }

    /**
     * Only light, dark and the label colour are set; an unknown method leaves all three as they
     * were.
     */
    private void setSheetColors(String structMethod) {
        if (structMethod.equals("Stride")) {
            light = SequenceConsts.strideSheet[LIGHT];
            dark = SequenceConsts.strideSheet[DARK];
            labelColor = SequenceConsts.strideLabel;
        }
        else if (structMethod.equals("DSSP")) {
            light = SequenceConsts.dsspSheet[LIGHT];
            dark = SequenceConsts.dsspSheet[DARK];
            labelColor = SequenceConsts.dsspLabel;
        }
        else if (structMethod.equals("Author-assigned")) {
            light = SequenceConsts.authorSheet[LIGHT];
            dark = SequenceConsts.authorSheet[DARK];
            labelColor = SequenceConsts.authorLabel;
        }
    }

    /**
     * Precomputes one sine period spanning two residue columns (fWidth = 2 * charLength) as
     * fNumPoints samples, shifted 4 pixels right and centred at y = 30 with amplitude 9. It runs
     * before paint measures the font, so it uses charLength as it then stands: with 8, xDel = 16 /
     * 19, about 0.84, and x spans roughly 4 to 20.
     */
    private void setUpHelix() {
        double start = System.currentTimeMillis();
        int yOffset = 30;
        int yAdjust = 52;

        int fWidth = charLength * 2;
        int fHeight = height;
        double fFactor = 2 * Math.PI / (fWidth);
        double xDel = (double) fWidth / (double) (fNumPoints - 1);
        double amp = yOffset * 0.3;
        for (int i = 0; i < fNumPoints; ++i) {
            x[i] = (int) (i * xDel) + 4;
            // Subtracting the 4-pixel shift makes the wave start at phase zero at the first
            // sample.
            y[i] = (int) (amp * Math.sin(fFactor * (x[i] - 4))) + yOffset;
        }

        // Index 0 is not filled by this loop; the closing loop in drawHelix also stops before
        // index 0.
        for (int i = fNumPoints - 1; i > 0; --i) {
            x2[i] = (int) (i * xDel) + 4;
            // The constant is subtracted before the cast, so y2 differs from y at the same x by at
            // most one pixel; the polygon going out along y and back along y2 is at most one pixel
            // thick, and the stroked outline in drawHelix gives it visible width.
            y2[i] =
                (int) (amp * Math.sin(fFactor * (x2[i] - 4)) - .25 * Math.PI)
                    + yOffset;
        }

        double loaded = System.currentTimeMillis();
    }

    /**
     * Draws a helix run as repeated wave periods, one period per two residues, then recurses for
     * the part on the next row. It returns ONE_RES_HELIX when started as a single-residue
     * continuation, and otherwise HELIX or the continuation's result; paint stores this in last.
     * safeGuard counts continuations and stops recursion after five.
     */
    private int drawHelix(
        int startRes,
        int numRes,
        int resTop,
        int count,
        boolean singleStarter,
        SecondaryStructure ss,
        int safeGuard,
        Graphics2D g2) {
        double totalFill = 0.0, totalLoops = 0.0;

        light = helixColors[LIGHT];
        mildLight = helixColors[MIDLIGHT];
        mildDark = helixColors[MIDDARK];
        dark = helixColors[DARK];
        int retVal = NONE;

        // A connector bump joins the previous element's line; its left edge and width depend on
        // what that element was, and with mustShade it blends from lastColor to nextColor.
        if (last != NONE) {
            g2.setColor(light);

            if (mustShade) {

                GradientPaint transition =
                    new GradientPaint(
                        distFromLeft
                            + (charLength * (startRes % offset)),
                        resTop - 23,
                        lastColor,
                        distFromLeft
							+ (charLength * (startRes % offset)) + 6,
                        resTop - 23,
                        nextColor);
                g2.setPaint(transition);

            }

            Rectangle bump = null;
            if ((last == HELIX) || (last == TURN)) {

                bump =
                    new Rectangle(
                        distFromLeft
                            + (charLength * (startRes % offset))
                            - (charLength / 2),
                        resTop - 23,
                        10,
                        2);
            }
            else if (last == ONE_RES_HELIX) {
                bump =
                    new Rectangle(
                        distFromLeft
                            + (charLength * (startRes % offset))
                            - (charLength / 2) + 4,
                        resTop - 23,
                        6,
                        2);
            }
            else {
                bump =
                    new Rectangle(
                        distFromLeft
                            + (charLength * (startRes % offset))
                            - 1,
                        resTop - 23,
                        6,
                        2);

            }

            g2.fill(bump);

        }

        Color startColor = light, endColor = dark;
        int sign = 1;
        int shiftLeft = 0;
        boolean oddResNum = false;
        boolean oneResHelix = false;
        boolean twoResHelix = false;
        boolean multiLines = false;
        boolean oneExtraRes = false;
        boolean firstPoint = true;
        if (singleStarter) {
            shiftLeft = 4;
            retVal = ONE_RES_HELIX;
        }
        singleStarter = false;

        int xOffset = distFromLeft + (charLength * (startRes % offset));
        int yOffset = 30;
        int yAdjust = 52;

        // Row-wrapping trace with offset 60: startRes 55, numRes 10 and count 1 give newStart 60
        // and newNumRes 5. Since 55 + 10 >= 60, the first row keeps 10 - 5 + 1 = 6, and the
        // recursive call draws the remaining 5 from residue 60.
        int newStart = offset * count;
        int newNumRes = numRes + startRes - newStart;
        int endX = 0;

        if ((startRes % offset) + numRes >= offset) {
            // When the run ends exactly at the end of a row, the continuation gets one more
            // residue and starts as a single-residue helix.
            if ((startRes % offset) + numRes == offset) {
                oneExtraRes = true;
            }

            numRes = numRes - newNumRes;
            // A tail of one or two residues is widened to four and treated like a two-residue
            // helix.
            if ((numRes == 1) || (numRes == 2)) {
                numRes = 4;
                twoResHelix = true;
            }
            else {
                ++numRes;
            }

            if (oneExtraRes) {
                newNumRes++;
                singleStarter = true;
            }
            multiLines = true;
        }

        // Runs shorter than two are drawn as a doubled half period.
        if (numRes < 2) {
            twoResHelix = true;
            ++numRes;
        }
        if (numRes % 2 != 0) {
            oddResNum = true;
        }
        int startResDisp = distFromLeft + (charLength * (startRes % offset));
        //for twoResHelix, plot one stretch of helix then repeat exactly
        //this is done by half the residues per stretch
        int cutEvens = 1;
        //pushes the end of the second plot up when there is an odd number of residues
        int pushEndUp = 0;

        int fWidth = charLength * 2;
        int fHeight = height;
        double fFactor = 2 * Math.PI / (fWidth);

        // Since the wave points add resTop - (yAdjust - distBetweenLines), the net y is y + resTop
        // - 52 for the original resTop, placing the wave 13 to 31 pixels above the baseline; the
        // recursive call adds two spacings, one to undo this and one to move down a row.
        resTop = resTop - distBetweenLines;
        double xDel = (double) fWidth / (double) (fNumPoints - 1);
        double amp = yOffset * 0.3;
        float startGradient = 0;
        float startY = 0;
        float stopGradient = 0;
        float stopY = 0;

        // One full period per two residues; for a run that wraps, one period fewer is drawn on
        // this row.
        int end = numRes / 2;
        if (multiLines) {

            end = numRes / 2 - 1;
        }

        for (int j = 0; j < end; ++j) {
            // For a two-residue helix each period is drawn as two half periods at the same place,
            // each one point longer (pushEndUp), and numRes is decremented on every pass.
            if (twoResHelix) {

                cutEvens = 2;

                pushEndUp = 1;
                mustShade = true;
                --numRes;
            }

            for (int k = 0; k < cutEvens; ++k) {
                double startLoops = System.currentTimeMillis();
                //Fill in the sine curve with a Polygon
                Polygon sineCurve = new Polygon();

                g2.setColor(dark);

                for (int i = 0;
                    i < ((fNumPoints / cutEvens) + pushEndUp);
                    ++i) {
                    // Upper-edge points go left to right, and the first point also fixes the
                    // top-left corner of the shape's box.
                    int xTot1 = x[i] + xOffset + j * fWidth;
                    int yTot1 = y[i] + resTop - (yAdjust - distBetweenLines);
                    sineCurve.addPoint(xTot1 - shiftLeft, yTot1);

                    if (firstPoint) {
                        startStructure =
                            new Point2D.Double(
                                xTot1 - shiftLeft,
                                resTop + 32 + (rows - 1) * 35);
                        firstPoint = false;
                    }
                    stopGradient = xTot1;
                }

                startGradient = (x[0] + xOffset + j * fWidth);
                new GradientPaint(
                    (startGradient + (fWidth / 4)),
                    0,
                    startColor,
                    (startGradient + fWidth / 2),
                    0,
                    endColor);
                new GradientPaint(
                    (startGradient + (fWidth / 2)),
                    yOffset,
                    endColor,
                    stopGradient,
                    yOffset,
                    startColor);

                // The lower edge is then added right to left, 2 pixels further right, closing the
                // polygon.
                for (int i = fNumPoints / cutEvens
                    - 1
                    + pushEndUp; i > 0; --i) {
                    endX = x2[i] + xOffset + j * fWidth;
                    sineCurve.addPoint(
                        endX + 2 - shiftLeft,
                        y2[i] + resTop - (yAdjust - distBetweenLines));
                }
                double endLoops = System.currentTimeMillis();
                totalLoops = totalLoops + (endLoops - startLoops);
                //Fill gradient and line for Polygon icon

                double startFill = System.currentTimeMillis();
                // The ribbon is filled in seven vertical clip strips of 5, 1, 1, 4, 1, 1 and 6
                // pixels from startGradient, in light, mildLight, mildDark, dark, mildDark,
                // mildLight and light, so each period looks shaded around its middle. Both the
                // polygon and its stroked outline are filled so the thin shape has visible width.
                BasicStroke stroke = new BasicStroke();
                Stroke defaultStroke = g2.getStroke();

                Shape outline = stroke.createStrokedShape(sineCurve);
                g2.setPaint(light);
                g2.setClip((int) startGradient - shiftLeft, 0, 5, fHeight);
                g2.fill(sineCurve);
                g2.fill(outline);
                g2.setPaint(mildLight);
                g2.setClip(
                    (int) startGradient + 5 - shiftLeft,
                    0,
                    1,
                    fHeight);
                g2.fill(sineCurve);
                g2.fill(outline);
                g2.setPaint(mildDark);
                g2.setClip(
                    (int) startGradient + 6 - shiftLeft,
                    0,
                    1,
                    fHeight);
                g2.fill(sineCurve);
                g2.fill(outline);
                g2.setPaint(dark);
                g2.setClip(
                    (int) startGradient + 6 + 1 - shiftLeft,
                    0,
                    4,
                    fHeight);
                g2.fill(sineCurve);
                g2.fill(outline);
                g2.setPaint(mildDark);
                g2.setClip(
                    (int) startGradient + 6 + 1 + 4 - shiftLeft,
                    0,
                    1,
                    fHeight);
                g2.fill(sineCurve);
                g2.fill(outline);
                g2.setPaint(mildLight);
                g2.setClip(
                    (int) startGradient + 7 + 5 - shiftLeft,
                    0,
                    1,
                    fHeight);
                g2.fill(sineCurve);
                g2.fill(outline);
                g2.setPaint(light);
                g2.setClip(
                    (int) startGradient + 7 + 5 + 1 - shiftLeft,
                    0,
                    6,
                    fHeight);
                g2.fill(sineCurve);
                g2.fill(outline);

                // Clip and stroke are restored so later drawing on g2 is not confined to the last
                // strip.
                g2.setClip(null);
                g2.setStroke(defaultStroke);

                double endFill = System.currentTimeMillis();
                totalFill = totalFill + (endFill - startFill);
                // An odd count adds a half period after the last full one: j is advanced so the
                // extra pass sits one period further right and draws only half the points.
                if ((j == end - 1) && oddResNum) {
                    cutEvens = 2;
                    ++j;

                    //put the top only if oddResNum
                    pushEndUp = 1;
                    mustShade = true;
                }
            }

        }

        int endOneRight;
        //This stops the drawing of the final structure segment
        //from going one charLength further than it should.
        if (oddResNum) {
            endOneRight = 0;
        }
        else {
            endOneRight = charLength;
        }
        if (singleStarter || twoResHelix) {

            endOneRight = 0;
        }

        // The box ends one column past the last lower-edge point, plus one more column for even
        // runs; its y is the raised resTop plus 58 and 35 for each extra method.
        endStructure =
            new Point2D.Double(
                endX + charLength + endOneRight,
                resTop + 58 + (rows - 1) * 35);
        sndstructCoords.put(ss, this.coordsToString(startStructure, endStructure));

        // The ribbon's end shade is remembered so the next element's connector can blend from it.
        if (oddResNum || twoResHelix) {
            lastColor = dark;

        }
        else {
            lastColor = light;
        }

        // The continuation is drawn two spacings below the raised resTop, that is one row down,
        // without shading.
        if (multiLines && (safeGuard < 5)) {
            resTop += distBetweenLines * 2;
            mustShade = false;
            retVal =
                drawHelix(
                    newStart,
                    newNumRes,
                    resTop,
                    count + 1,
                    singleStarter,
                    ss,
                    ++safeGuard,
                    g2);
        }
        if (retVal == NONE) {
            retVal = HELIX;
        }
        return retVal;
    }

    /**
     * Draws a turn run as an arch: a thick rounded-rectangle outline whose lower part is painted
     * over in white, clipped to the text area, with recursion for the part on later rows.
     */
    private void drawTurn(
        int startRes,
        int numRes,
        int resTop,
        int count,
        SecondaryStructure ss,
        int safeGuard,
        Graphics2D g2) {

        // paint passes one less than the run length, and the increment restores it; a
        // three-residue turn arrives as 2.
        ++numRes;

        boolean drawArrow = false;
        boolean multiLines = false;
        int max = distFromLeft + charLength * offset;

        // Turns start half a column right of the residue's left edge.
        int xSheet = distFromLeft + (charLength * (startRes % offset)) + charLength / 2;

        int width = (charLength * (numRes)) - charLength;

        if (((last == HELIX) || (last == TURN) || (last == SHEET)) || (last == ONE_RES_HELIX)) {
            // The connector bump is drawn only for the first piece, never for a continuation row.
            if (safeGuard <= 0) {

                g2.setColor(light);

                if (mustShade) {

                    GradientPaint transition =
                        new GradientPaint(
                            distFromLeft
                                + (charLength * (startRes % offset))
                                - 4,
                            resTop - 23,
                            lastColor,
                            distFromLeft
                                + (charLength * (startRes % offset))
                                + 6,
                            resTop - 23,
                            nextColor);
                    g2.setPaint(transition);

                }

                if (last == ONE_RES_HELIX) {

                    Rectangle bump =
                        new Rectangle(
                            distFromLeft + (charLength * (startRes % offset)),
                            resTop - 23,
                            4,
                            2);

                    g2.fill(bump);
                }
                else {

                    Rectangle bump =
                        new Rectangle(
                            distFromLeft
                                + (charLength * (startRes % offset))
                                - 4,
                            resTop - 23,
                            10,
                            2);
                    g2.fill(bump);
                }

            }

        }

        // A turn that would reach the right edge of the row is cut there, unless it ends exactly
        // at a row boundary.
        if (xSheet + charLength * numRes >= max
            && (startRes + numRes) % offset != 0) {
            multiLines = true;
            width = max - xSheet;
        }

        int startResDisp = distFromLeft + (charLength * (startRes % offset));

        g2.setColor(light);
        startStructure = new Point2D.Double(xSheet, resTop - 38);
        endStructure =
            new Point2D.Double(
                xSheet + charLength * (numRes - 1),
                resTop - 12);
        sndstructCoords.put(ss, this.coordsToString(startStructure, endStructure));
        // A clip width of charLength * offset - 1 keeps the arch inside the text columns.
        g2.setClip(distFromLeft, 0, charLength * offset - 1, height);

        RoundRectangle2D.Double rect = null;

        Rectangle bottomCover = null;
        // A continuation of a turn starts one column further left so that it joins the row's left
        // margin.
        if (last == TURN && safeGuard > 0) {
            rect =
                new RoundRectangle2D.Double(
                    xSheet - charLength,
                    resTop - 30,
                    width + charLength,
                    charLength,
                    5.0,
                    5.0);
            bottomCover =
                    new Rectangle(
                        xSheet + 2 - charLength,
                        resTop - 25,
                        width - 3 + charLength,
                        charLength);
        }
        else {
            rect =
                new RoundRectangle2D.Double(
                    xSheet,
                    resTop - 30,
                    width,
                    charLength,
                    5.0,
                    5.0);
            bottomCover =
                    new Rectangle(
                        xSheet + 2,
                        resTop - 25,
                        width - 3,
                        charLength);

        }

        Rectangle topCover =
            new Rectangle(
                xSheet + 1,
                resTop - 22,
                width,
                charLength / 2);

        // The rounded rectangle is stroked 3 pixels wide, and the white bottom and top covers then
        // erase its lower part, leaving the arch.
        Stroke defaultStroke = g2.getStroke();
        g2.setPaint(light);
        g2.setStroke(new BasicStroke(3.0f));
        g2.draw(rect);

        g2.setPaint(Color.white);
        g2.fill(bottomCover);

        g2.setPaint(Color.white);
        g2.fill(topCover);

        g2.setStroke(defaultStroke);
        g2.drawLine(xSheet, resTop - 21, xSheet, resTop - 21);
        g2.setClip(null);
        // A short extender at the right margin shows that the turn continues on the next row.
        if (multiLines) {
            g2.setColor(light);

            Rectangle extender =
                new Rectangle(
                    distFromLeft + charLength * offset - 1,
                    resTop - 31,
                    6,
                    3);

            g2.fill(extender);
        }
        g2.setColor(Color.black);
        mustShade = false;
        lastColor = light;

        // last is set to TURN before recursing so the continuation takes its left-shifted shape;
        // numRes was incremented on entry, hence the extra minus one in newNumRes.
        if (multiLines && (safeGuard < 5)) {
            int newStart = offset * count;
            int newNumRes = numRes + startRes - newStart - 1;

            resTop += distBetweenLines;
            last = TURN;
            drawTurn(newStart, newNumRes, resTop, count + 1, ss, ++safeGuard, g2);

        }

    }

    /**
     * Draws a strand as a light-to-dark bar with an arrowhead where it ends, labelled with its id
     * above, with recursion for the part on later rows.
     */
    private void drawSheet(
        int startRes,
        int numRes,
        int resTop,
        int count,
        SecondaryStructure ss,
        String fragmentId,
        int safeGuard,
        Graphics2D g2) {

        // As in drawTurn, paint passes one less than the run length.
        ++numRes;
        boolean drawArrow = false;
        boolean multiLines = false;
        int max = distFromLeft + charLength * offset;
        int xSheet = distFromLeft + (charLength * (startRes % offset));
        int width = charLength * (numRes - 1);
        // A short connector bump left of the strand is drawn only after a helix or turn; the
        // gradient is used when lastColor and nextColor are different objects.
        if (last == HELIX || last == TURN) {

            g2.setColor(light);

            if (lastColor != nextColor) {

                GradientPaint transition =
                    new GradientPaint(
                        distFromLeft
                            + (charLength * (startRes % offset))
                            - 4,
                        resTop - 23,
                        lastColor,
                        distFromLeft + (charLength * (startRes % offset)),
                        resTop - 23,
                        nextColor);
                g2.setPaint(transition);

            }

            Rectangle bump =
                new Rectangle(
                    distFromLeft + (charLength * (startRes % offset)) - 4,
                    resTop - 23,
                    4,
                    2);
            g2.fill(bump);
        }

        // The arrowhead is drawn when the strand fits on this row or ends exactly at the row's
        // end; otherwise the bar runs to the right margin, ends square and continues on the next
        // row.
        if (xSheet + charLength * numRes < max) {
            drawArrow = true;
        }
        else if ((startRes + numRes) % offset == 0) {
            drawArrow = true;
        }
        else {
            multiLines = true;
            width = max - xSheet;
        }
        int startResDisp = distFromLeft + (charLength * (startRes % offset));

        String structureID;
        // An id shorter than its method's prefix makes substring throw
        // StringIndexOutOfBoundsException.
        if (structMethod.equals("Author-assigned")) {
            // Author sheet ids start with "SHEET "
            structureID =
                    ss.getId().substring("SHEET ".length());
        } else if (structMethod.equals("DSSP")) {
            // DSSP sheet ids start with "SHEET_"
            structureID =
                    ss.getId().substring("SHEET_".length());
        } else {
            // Stride sheet ids start with "STRAND_"
            structureID =
                    ss.getId().substring("STRAND_".length());
        }

        // Label centring with charLength 8: a five-residue strand gives midStructure 20 and a
        // two-character label gives halfLabelLength 8, so the label starts 12 pixels right of the
        // strand's first column. For a wrapped strand, the label is centred over the part on this
        // row only.
        int midStructure = numRes * charLength / 2;
        if (multiLines) {
            midStructure =
                ((offset * count) - startRes) * charLength / 2;
        }

        int halfLabelLength = structureID.length() * charLength / 2;
        g2.setColor(labelColor);
        g2.drawString(
            structureID,
            startResDisp + midStructure - halfLabelLength,
            resTop - 33);
        g2.setClip(0, 0, distFromLeft + charLength * offset, height);
        g2.setColor(light);
        startStructure = new Point2D.Double(xSheet, resTop - 38);
        endStructure =
            new Point2D.Double(xSheet + charLength * numRes, resTop - 12);
        sndstructCoords.put(ss, this.coordsToString(startStructure, endStructure));
        Rectangle rect =
            new Rectangle(xSheet, resTop - 26, width, charLength);

        Polygon arrowHead = new Polygon();
        arrowHead.addPoint(
            xSheet + charLength * (numRes - 1),
            resTop - 30);

        arrowHead.addPoint(xSheet + charLength * numRes, resTop - 22);

        arrowHead.addPoint(
            xSheet + charLength * (numRes - 1),
            resTop - 14);

        // The gradient runs over the full strand length, from light at its start to dark at its
        // end.
        GradientPaint shadySheet =
            new GradientPaint(
                xSheet,
                (resTop - 22) - 4,
                light,
                xSheet + charLength * numRes,
                (resTop - 22) - 4,
                dark);
        g2.setPaint(shadySheet);
        g2.fill(rect);

        if (drawArrow) {
            g2.fill(arrowHead);
        }
        else {

            Rectangle endRect =
                new Rectangle(
                    xSheet + charLength * (numRes - 1),
                    resTop - 26,
                    charLength,
                    charLength);
            g2.fill(endRect);
        }

        g2.setColor(Color.black);
        g2.setClip(null);
        // The strand ends dark, so a following element blends from dark.
        mustShade = true;
        lastColor = dark;

        // newNumRes subtracts one because numRes was incremented on entry.
        if (multiLines && (safeGuard < 5)) {
            int newStart = offset * count;
            int newNumRes = numRes + startRes - newStart - 1;

            resTop += distBetweenLines;
            drawSheet(
                newStart,
                newNumRes,
                resTop,
                count + 1,
                ss,
                fragmentId,
                ++safeGuard,
                g2);

        }

    }

    /**
     * Draws the thin 2-pixel line under residues that have data but no structure. The line runs a
     * little past the run at both ends, is trimmed for neighbours and margins, and continues on
     * the next row when it overflows.
     */
    private void drawNoStructure(
        int startRes,
        int numRes,
        int resTop,
        int count,
        boolean shortenEnd,
        int safeGuard,
        Graphics2D g2) {

        int shiftTotal = 0, shiftRight = 0, shiftLeft = 0;
        // After a one-residue helix or a run without data the line starts 4 pixels later; with
        // shortenEnd (the next residue has no data) it stops 5 pixels sooner.
        if ((last == ONE_RES_HELIX) || (last == NOINFO)) {
            shiftRight = 4;
        }
        if (shortenEnd) {
            shiftLeft = 5;
        }
        if (last == MIDLIGHT) {
            shiftRight = 3;
        }

        shiftTotal = shiftRight - shiftLeft;
        int x = distFromLeft + (charLength * (startRes % offset)) - 4;

        if (safeGuard > 0) {

            int debugBreakpoint = 3;
            debugBreakpoint = debugBreakpoint;
        }
        // Worked case with charLength 8, distFromLeft 30 and numRes 3 at column 0: x = 26 lies
        // inside the margin, so it becomes 30, and width = 8 * 5 + 2 - 4 = 38.
        int width = charLength * (numRes + 2) + 2;
        boolean multiLines = false;

        //keep the line inside the left margin
        if (x < distFromLeft) {
            x += 4;
            width -= 4;
        }

        // A line that would cross the right edge loses one column and continues on the next row.
        if (x + width > distFromLeft + charLength * offset) {
            width -= charLength;
            multiLines = true;
        }

        g2.setColor(nextColor);

        // The line fades from lastColor at its left end to nextColor near its right end when the
        // two differ.
        if (lastColor != nextColor) {
            GradientPaint transition =
                new GradientPaint(
                    x,
                    resTop - 23,
                    lastColor,
                    distFromLeft
                        + (charLength * (startRes % offset))
                        + width
                        - 4,
                    resTop - 23,
                    nextColor);
            g2.setPaint(transition);
            mustShade = false;
        }

        g2.setClip(0, 0, distFromLeft + charLength * offset, height);
        Rectangle rect =
            new Rectangle(
                x + shiftRight,
                resTop - 23,
                width - shiftRight - shiftLeft,
                2);

        g2.fill(rect);
        g2.setClip(null);

        // Continuing also requires residues to remain after the run.
        if (multiLines
            && (safeGuard < 5)
            && (startRes + numRes + 1 < residues.getResidueCount())) {
            int newStart = offset * count;
            int newNumRes = numRes + startRes - newStart;

            resTop += distBetweenLines;
            drawNoStructure(
                newStart,
                newNumRes,
                resTop,
                count++,
                false,
                ++safeGuard,
                g2);

        }
    }

    /**
     * Draws a yellow dot one column in diameter over the residue's letter, from one column above
     * the baseline down to it, and records the dot's centre for the bond pass.
     */
    private void drawDisulphide(
        Residue res,
        int resDisplacement,
        int lineCount,
        Graphics2D g2) {

        int startNum = res.getResidueId().intValue() - 1;
        g2.setColor(Color.YELLOW);
        int startLine = startNum / offset + 1;

        //startFromTop must change depending on how many line breaks there are
        int startFromTop = distBetweenLines * lineCount + firstFromTop - charLength;
        int startFromLeft = resDisplacement;
        Point2D resPoint =
            new Point2D.Double(
                startFromLeft + charLength / 2,
                startFromTop + charLength / 2);
        this.residueCoords.put(res, resPoint);

        g2.fillOval(startFromLeft, startFromTop, charLength, charLength);

    }

    /**
     * Draws each recorded disulphide as a green dashed bond between the centres of the two dots,
     * and skips it when either residue has no recorded dot. Partners on one row are joined by a
     * half-ellipse, others by a straight line.
     */
    private void drawDisulphideBonds(HashMap disulphides, Graphics2D g2) {

        float[] dash1 = { 4.0f };
        BasicStroke dashed =
            new BasicStroke(
                1.0f,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER,
                10.0f,
                dash1,
                0.0f);
        Point2D startPoint;
        Point2D endPoint;
        double lastY = 0;
        boolean upBond = true;
        Iterator i = disulphides.keySet().iterator();
        Residue startRes, endRes;
        Shape bond = null;

        while (i.hasNext()) {
            String key = (String) i.next();
            startRes = (Residue) disulphides.get(key);
            endRes = startRes.getDisulphidePartner();
            startPoint = (Point2D) this.residueCoords.get(startRes);
            endPoint = (Point2D) this.residueCoords.get(endRes);

            if (startPoint != null && endPoint != null) {
                g2.setColor(Color.GREEN);
                g2.setStroke(dashed);

                // Same-row bonds alternate: the first on a row arcs above the dots, the next on
                // that row arcs below, and the third above again, so consecutive bonds on a row
                // lie on opposite sides.
                if (startPoint.getY() == endPoint.getY()) {// if disulphides are on the same line
                    if (lastY == startPoint.getY() && upBond == false) { // and we have already drawn a disulphide for this line
                        // stretch downwards
                        bond =
                            new Arc2D.Double(
                                startPoint.getX(),
                                startPoint.getY() - 5.0,
                                endPoint.getX() - startPoint.getX(),
                                20.0,
                                0.0,
                                -180.0,
                                Arc2D.OPEN);
                        upBond = true;
                    }
                    else {
                        bond =
                            new Arc2D.Double(
                                startPoint.getX(),
                                startPoint.getY() - 10.0,
                                endPoint.getX() - startPoint.getX(),
                                10.0,
                                0.0,
                                180.0,
                                Arc2D.OPEN);
                        if (upBond == true) {
                            upBond = false;
                        }
                    }
                }
                else {
                    // draw a straight line if the disulphides are on different lines
                    bond = new Line2D.Double(startPoint, endPoint);
                }
                g2.draw(bond);
                lastY = startPoint.getY();

            }
        }
    }

    /**
     * When tracks are shown, draws a dashed vertical divider at resDisp from the row baseline up
     * through the structure tracks: 50 pixels for one method and charLength + 35 * rows otherwise.
     * It returns palette entry colorIndex % 6, so 7 gives entry 1.
     */
    private Color changeSegment(int colorIndex, int resDisp, Graphics2D g2) {
        //draw divider
        if (showSecondaryStructure) {
            Stroke solid = g2.getStroke();
            float[] dash1 = { 2.0f };
            BasicStroke dashed =
                new BasicStroke(
                    1.0f,
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER,
                    10.0f,
                    dash1,
                    0.0f);
            g2.setStroke(dashed);
            g2.setColor(Color.BLACK);
            Point2D startDivider = new Point2D.Double(resDisp, distFromTop);
            Point2D endDivider = null;
            if (structureMethods.size() == 1) {
                endDivider = new Point2D.Double(resDisp, distFromTop - 50);
            }
            else {
                endDivider =
                    new Point2D.Double(
                        resDisp,
                        distFromTop - charLength - 35 * rows);
            }

            Shape divider = new Line2D.Double(startDivider, endDivider);
            g2.draw(divider);
            g2.setStroke(solid);
        }
        Color resColor = SequenceConsts.domainColors[colorIndex % 6];
        return resColor;

    }

    /**
     * Advances the given iterator itself. Returns null when it is
     * exhausted.
     */
    private Residue getNextResidue(Iterator i) {
        Residue next = null;
        if (i.hasNext()) {
            next = (Residue) i.next();
        }

        return next;
    }

    /**
     * Left shift that roughly centres a number on its column by length: one digit 0, two -2, three
     * -5 and longer -7, so "123" starts 5 pixels left of the column.
     */
    private int centerNumber(String num) {
        if (num == null) {
            return 0;
        }
        int length = num.length();
        if (length == 1) {
            return 0;
        }
        if (length == 2) {
            return -2;
        }

        if (length == 3) {
            return -5;
        }
        return -7;
    }

    /**
     * At segment edges, the author id is written with a 12-pixel tick. Elsewhere a 4-pixel tick
     * falls on multiples of ticFreq and on residues with insertion codes, with a number on
     * multiples of twice ticFreq or on insertion codes, unless secondTicOnLine is set. With
     * ticFreq 5, residue 12 gets nothing, 15 a tick, and 20 a tick and a number.
     */
    private void drawTics(
        int resCount,
        boolean firstTicOnLine,
        boolean secondTicOnLine,
        boolean firstInSegment,
        boolean lastInSegment,
        int resDisp,
        String authResID,
        boolean hasInsertionCode,
        Graphics2D g2) {
        String ticNumber;
        int ticDisp = resDisp + charLength / 2;
        boolean drawNormalTic = !firstInSegment && !lastInSegment;
        g2.setFont(tic);
        if (((resCount % ticFreq != 0) && !hasInsertionCode)
            || !drawNormalTic) { //dont draw tic in spacially crowded regions

            if (!drawNormalTic || hasInsertionCode) {
                // The last residue of a segment has its label pulled left by twice the centring
                // shift, with the tick one pixel right of centre; otherwise the label starts 2
                // pixels right and the tick sits one pixel left.
                if (lastInSegment) {
                    g2.drawString(
                        authResID,
                        resDisp + this.centerNumber(authResID) * 2,
                        distFromTop + 26);
                    g2.drawLine(
                        ticDisp + 1,
                        distFromTop + 5,
                        ticDisp + 1,
                        distFromTop + 17);
                }
                else {
                    g2.drawString(authResID, resDisp + 2, distFromTop + 26);
                    g2.drawLine(
                        ticDisp - 1,
                        distFromTop + 5,
                        ticDisp - 1,
                        distFromTop + 17);
                }
            }
        }
        else {

            if (!secondTicOnLine) { //draw tic only if not too crowded, this could be off if residue numbering unusual
                g2.drawLine(
                    ticDisp,
                    distFromTop + 5,
                    ticDisp,
                    distFromTop + 9);
                if ((resCount % (ticFreq * 2) == 0)
                    || hasInsertionCode) //don't add another number if crowded
                    {
                    if (pdbNums) {
                        ticNumber = authResID;
                    }
                    else {
                        ticNumber = Integer.toString(resCount);
                    }
                    g2.drawString(
                        ticNumber,
                        resDisp + centerNumber(ticNumber),
                        distFromTop + 18);

                }
            }
            else {
                secondTicOnLine = false;
            }

            if (firstTicOnLine && pdbNums) //this could be off if not first on line is off
            {
                secondTicOnLine = true;
            }
        }
        // Restores the residue font for later text.
        g2.setFont(font);
    }

    /**
     * Each pass walks the residues with one residue of look-ahead, placing residue index i at
     * column i % offset of row i / offset. The first pass also draws letters, domain bars,
     * disulphide dots, underlines and ticks. Every pass groups consecutive residues that share a
     * structure feature and hands each closed run to drawHelix, drawSheet, drawTurn or
     * drawNoStructure.
     */
    private void paint(
        Graphics2D g2,
        ResidueCollection residues,
        boolean multiSegments) {
        int imageMapHeight = 17;
        int numLines = (offset == 0) ? 1 : (numResidues / offset) + 1;

        g2.setColor(Color.white);
        // The ARGB image starts transparent, so it is cleared to white first.
        g2.fillRect(0, 0, width, height);
        g2.setColor(resColor);
        FontMetrics fm = g2.getFontMetrics(font);
        g2.setFont(font);
        boolean multiAssignment = (structureMethods.size() > 1);
        boolean firstAssignment = true;

        Iterator structureMethodsIterator = structureMethods.iterator();

        while (structureMethodsIterator.hasNext()) {

            structMethod = (String) structureMethodsIterator.next();
            // Seeds light and lastColor with this method's sheet colour so the first connector of
            // the pass has a start colour.
            setSheetColors(structMethod);
            lastColor = light; 
            Point2D startDomain = null;
            Point2D endDomain = null;
            Point2D startMonomer = null;
            Point2D endMonomer = null;
            Color textColor = Color.BLACK;

            int residueCounter = 0;
            int resIndex = 0;
            int lineCount = 0;
            int resCount = 1;
            int prevResCount = 0;
            int fragmentCount = 0;

            // Positions in this pass use the measured font width rather than the default 8.
            charLength = fm.charWidth('A');

            StructureFeature prev = null;
            StructureFeature sf = null;
            SecondaryStructure ss = null;
            SecondaryStructure startSS = null;
            String currentStructure = "";
            String structureID = "";
            String currentStructureID = "";
            String prevStructureID = "NO_PREV";
            
            boolean firstInStructure = true;
            boolean firstWithInfo = true;
            boolean firstOnLine = false;
            boolean secondTicOnLine = false;
            boolean firstInSegment = true;
            boolean lastInSegment = false;
            boolean newSegment = false;
            boolean newElement = false;
            boolean hitGap = false;
            boolean prevHasInfo = false;
            boolean hasInfo = false;
            boolean nextHasInfo = false;
            boolean trackDomainCoords = false;
            boolean loopAgain = true;
            boolean hasNextResidue = true;
            boolean hasSecondaryStructure = false;
            boolean darkenColor = true;
            boolean hasInsertionCode = false;
            boolean nextHasInsertionCode = false;
            boolean helixTest = false;

            mustShade = false;

            int sndstructLength = 0;

            int resDisp = 0;
            int nextResDisp = 0;
            int resStart = 0;
            int resStartDisp = 0;
            int resTop = 0;
            int resID = 0;

            String authResID = null;
            String nextAuthResID = null;
            String domainId = "NO_PREV";
            String prevDomainID = "NO_PREV";
            String nextDomainID = "NO_NEXT";

            Residue prevRes = null;
            Residue nextRes = null;
            Domain domain = null;
            Domain nextDomain = null;

            Iterator i = residues.residueIterator();
            // An empty collection returns at once, leaving only the white background and no bonds.
            if (!i.hasNext()) {
                return;
            }
            nextRes = (Residue) i.next();
            // nextRes is read one step ahead so that the next residue's data flag, author id and
            // domain are known while r is drawn; loopAgain drops to false when r is the last
            // residue.
            while (loopAgain) {
                Residue r = nextRes;
                hasNextResidue = i.hasNext();
                resID = r.getResidueId().intValue();
                // getDomainAssignment must return a feature for every residue, since getId is
                // called on it directly; the id keys domainColors.
                domainId = r.getDomainAssignment(domainMethod).getId();
                domain = r.getDomainAssignment(domainMethod);
                resColor = (Color) domainColors.get(domainId);
                ss = r.getSecondaryStructure(structMethod);

                if (domain != Feats.NO_DOMAIN_FEATURE
                    && domain != Feats.NO_FEATURE
                    && !domainList.contains(domain)) {
                    domainList.add(domain);
                }

                if (i.hasNext()) {
                    nextRes = (Residue) i.next();
                    nextHasInfo = nextRes.hasStructuralData();
                    nextAuthResID = nextRes.getAuthMonomerId();
                    nextHasInsertionCode = nextRes.hasInsertionCode();
                }
                else {
                    loopAgain = false;
                    nextRes = null;
                    nextHasInfo = false;
                    nextAuthResID = "";
                    nextHasInsertionCode = false;
                }
                hasInfo = r.hasStructuralData();

                // At the first residue of each row from the second row on, the open domain
                // rectangle is closed at the previous row's right edge and a new segment begins.
                if (resIndex % offset == 0) {
                    if (lineCount > 0) {
                        endDomain =
                            new Point2D.Double(
                                distFromLeft + charLength
									* offset,
                                distFromTop + 20);
                        newSegment = true;
                    }
                    if (pdbNums && hitGap) {
                        firstOnLine = true;
                    }
                    ++lineCount;
                }

                // nextResDisp wraps with the row: with offset 60, resIndex 59 gives nextResDisp =
                // distFromLeft, the next row's first column.
                resDisp = distFromLeft + (charLength * (resIndex % offset));
                nextResDisp =
                    distFromLeft
                        + (charLength * ((resIndex + 1) % offset));
                // Row baseline: with distBetweenLines 70 and firstFromTop 0, the first row sits at
                // 70 and the second at 140.
                distFromTop = distBetweenLines * lineCount + firstFromTop;

                if (nextRes != null) {
                    nextDomainID =
                        nextRes.getDomainAssignment(domainMethod).getId();
                    nextDomain =
                        nextRes.getDomainAssignment(domainMethod);
                }

                // Residues without structural data are shown grey with no id and start a gap;
                // hitGap later marks segment ends and first-on-line numbering.
                if (!hasInfo) {
                    domainId = "";
                    authResID = "";
                    textColor = Color.GRAY;
                    hitGap = true;
                    if (nextHasInfo) {
                        if (colorIndex > 1) {
                            --colorIndex;
                        }
                    }
                    else {
                        nextDomainID = "";
                    }
                }
                else {
                    // The first residue with data opens the first domain rectangle.
                    if (firstWithInfo && multiSegments && !domainId.equals("")) {
                        startDomain = new Point2D.Double(resDisp, distFromTop);
                        firstWithInfo = false;
                    }
                    textColor = Color.BLACK;
                    authResID = r.getAuthMonomerId();
                    if (!multiSegments) {
                        resColor = Color.BLACK;
                    }

                    // A following residue without data makes this one the last of its segment.
                    if (!nextHasInfo) {
                        nextDomainID = "";
                        lastInSegment = true;
                    }
                }
                // Ticks need a number: an author id that fails to parse is retried without its
                // last character, so "52A" gives 52, and an id still not numeric after that throws
                // NumberFormatException.
                if (hasInfo && pdbNums) {

                    try {
                        resCount = Integer.parseInt(r.getAuthMonomerId());
                    }
                    catch (NumberFormatException nfe) {
                        resCount =
                            Integer.parseInt(
                                r.getAuthMonomerId()
                                    .substring(
                                        0,
                                        r.getAuthMonomerId().length() - 1));
                    }
                }

                // sf is the same feature as ss; its single-letter id drives the structure dispatch
                // below.
                sf = r.getSecondaryStructure(structMethod);
                currentStructureID = sf.getSingleLetterId();
                //Draws the residues and disulphides only for the first assignment
                if (firstAssignment) {
                    // Each disulphide id is recorded once, with the first residue met, but every
                    // bonded residue gets its dot.
                    if (disulphidesOn && r.hasDisulphide()) {
                        if (!disulphides
                            .containsKey(r.getDisulphide().getId())) {
                            disulphides
                                .put(r.getDisulphide().getId(), r);
                        }
                        this.drawDisulphide(r, resDisp, lineCount, g2);
                    }
                    g2.setColor(textColor);
                    g2.drawString(r.getSingleLetterId(), resDisp, distFromTop);
                    // The domain bar is a 3-pixel strip just under the baseline, in the domain's
                    // colour, or in domainColor when a single domain is rendered.
                    if (hasInfo && multiSegments && !domainId.equals("")) {
                        g2.setColor(resColor);
                        if (component == 1) {
                            g2.setColor(domainColor);
                        }
                        g2.fillRect(resDisp, distFromTop + 2, charLength, 3);
                        trackDomainCoords = true;
                    }
                    // The monomer box spans one column, from one column height above the baseline
                    // down to it.
                    startMonomer =
                            new Point2D.Double(
                                resDisp,
                                distFromTop - charLength - 1);
                    endMonomer =
                            new Point2D.Double(
                                resDisp + charLength - 1,
                                distFromTop);
                    monomerCoords.put(r, this.coordsToString(startMonomer, endMonomer));
                    g2.setColor(Color.BLACK);
                    // Boundary checks need both neighbours, so neither the first nor the last
                    // residue ends a segment here.
                    if (prevRes != null && nextRes != null) {
                        // Chain mode: when the next residue's domain differs, a divider is drawn
                        // before it and a new palette colour is taken; if that domain already has
                        // a colour, the stored one is used and the palette index is stepped back.
                        if (((component == 0)
                            && !nextDomainID.equals(domainId))) {
                            newSegment = true;
                            endDomain =
                                new Point2D.Double(
                                    nextResDisp,
                                    distFromTop + imageMapHeight);
                            resColor =
                                this.changeSegment(
                                    colorIndex++,
                                    nextResDisp,
                                    g2);
                            if (hitGap) {
                                lastInSegment = true;
                                hitGap = false;
                            }

                            if (!(nextDomainID.equals(""))) {
                                if (!domainColors
                                    .containsKey(nextDomainID)) { //a new domain
                                    domainColors.put(nextDomainID, resColor);
                                }
                                else {
                                    resColor =
                                        (Color) domainColors
                                            .get(nextDomainID);
                                    if (colorIndex > 1) {
                                        --colorIndex;
                                    }
                                }
                            }

                        }
                        // Domain mode: a jump in residue numbering, such as 40 followed by 45,
                        // starts a new fragment. Its colour comes from SequenceConsts.shadeColor
                        // on domainColor with a flag that alternates per fragment, and is stored
                        // under the fragment's number.
                        if ((component == 1)
                            && resID + 1 != nextRes.getResidueId().intValue()) {
                            fragmentCount++;
                            String fragment = Integer.toString(fragmentCount);
                            changeSegment(0, nextResDisp, g2);
                            domainColor =
                                SequenceConsts.shadeColor(
                                    domainColor,
                                    darkenColor);
                            darkenColor = (!darkenColor);
                            fragmentColors.put(fragment, domainColor);
                            lastInSegment = true;
                            hitGap = false;

                        }

                    }

                    // Once a segment closes, its rectangle is stored under the current domain id
                    // and a new one opens at this residue.
                    if (newSegment && trackDomainCoords) {
                        domainCoords.put(domainId, this.coordsToString(startDomain, endDomain));
                        startDomain =
                                new Point2D.Double(resDisp, distFromTop);
                        newSegment = false;
                    }

                    // Only residues with data get the underline and tick marks.
                    if (hasInfo) {
                        g2.drawLine(
                                resDisp,
                                distFromTop + 5,
                                resDisp + charLength - 1,
                                distFromTop + 5);

                        this.drawTics(
                            resCount,
                            firstOnLine,
                            secondTicOnLine,
                            firstInSegment,
                            lastInSegment,
                            resDisp,
                            authResID,
                            hasInsertionCode,
                            g2);
                    }

                }
                
                structureID = sf.getSingleLetterId();
                // A run breaks when the feature object changes or when structural data starts or
                // stops.
                newElement = (sf != prev) || (prevHasInfo != hasInfo);
                if (showSecondaryStructure) {
                    // A run grows by one per residue until its counter reaches 60; the next
                    // residue then draws and restarts it even if the feature continues, and it is
                    // also closed at the last residue.
                    if ((!newElement) && hasNextResidue && sndstructLength < 60) {
                        sndstructLength++;
                    }
                    else {
                        // At the first residue of the pass there is nothing to draw yet, so only
                        // the starting colour is picked and a run opened.
                        if (prev == null) {
                            if (ss.getSecondaryStructureCategory().equals("Helix")) {
                                setHelixColors(structMethod, ss.getSecondaryStructureType());

                                nextColor = helixColors[LIGHT];
                            }
                            else {
                                setSheetColors(structMethod);
                                nextColor = light;
                            }
                            resStart = resIndex;
                            resStartDisp = resDisp;
                            resTop = distFromTop;
                            sndstructLength = 0;
                            startSS = ss;
                        }

                        else {

                            currentStructureID = sf.getSingleLetterId();
                            prevStructureID = prev.getSingleLetterId();
                            hasSecondaryStructure = false;
                            int shiftLeft = 0;
                            String fragmentId = "";

                            g2.setFont(label);

                            // The run just closed is drawn according to the previous feature's
                            // letter: H or G as a helix, E or B as a strand, T as a turn when it
                            // has more than one residue, and otherwise as a line if it had data.
                            // The outcome is kept in last for the next element's connector.
                            if (prevStructureID.equals("H") // is it a helix
                                || prevStructureID.equals("G")) {
                                // At the final residue, a continuing H run takes that residue too,
                                // since no later iteration will draw it.
                                if (currentStructureID.equals("H") && hasNextResidue == false) {
                                    sndstructLength++;
                                }
                                last =
                                    drawHelix(
                                        resStart,
                                        sndstructLength,
                                        resTop,
                                        lineCount - 1,
                                        false,
                                        startSS,
                                        0,
                                        g2);
                                hasSecondaryStructure = true;
                            }
                            else {
                                if (prevStructureID.equals("E") //is it a sheet
                                    || prevStructureID.equals("B")) {
                                    drawSheet(
                                        resStart,
                                        sndstructLength,
                                        resTop,
                                        lineCount - 1,
                                        startSS,
                                        fragmentId,
                                        0,
                                        g2);
                                    last = SHEET;
                                    hasSecondaryStructure = true;
                                }
                                else {
                                    if (prevStructureID.equals("T") //is it a turns
                                        && sndstructLength > 0) {
                                        drawTurn(
                                            resStart,
                                            sndstructLength,
                                            resTop,
                                            lineCount - 1,
                                            startSS,
                                            0,
                                            g2);

                                        last = TURN;
                                        hasSecondaryStructure = true;

                                    }
                                    else { //no structure but we should draw a line so mark it as a hasInfo
                                        if (prevHasInfo) {

                                            drawNoStructure(
                                                resStart,
                                                sndstructLength,
                                                resTop,
                                                lineCount - 1,
                                                !hasInfo,
                                                0,
                                                g2);
                                            last = NONE;

                                        }
                                        else {
                                            last = NOINFO;
                                        }

                                    }
                                }
                            }

                            g2.setFont(font);
                            // The current residue opens the next run, and nextColor is set from
                            // its category so the connector toward it can blend.
                            resStart = resIndex;
                            resStartDisp = resDisp;
                            resTop = distFromTop;
                            sndstructLength = 0;
                            startSS = ss;
                            if (ss
                                .getSecondaryStructureCategory()
                                .equals(
                                    "Helix")) {
                                setHelixColors(structMethod, ss.getSecondaryStructureType());

                                nextColor = helixColors[LIGHT];
                            }
                            else {
                                setSheetColors(structMethod);
                                nextColor = light;
                            }

                        }

                    }

                }
                // On the first pass, the first residue registers its domain's colour and opens
                // fragment "1" with domainColor.
                if (prevRes == null && firstAssignment) {
                    if (!domainColors.containsKey(domainId)) { //a new domain
                        domainColors.put(domainId, resColor);
                    }
                    else {
                        resColor = (Color) domainColors.get(domainId);
                        if (colorIndex > 1) {
                            --colorIndex;
                        }
                    }
                    ++fragmentCount;
                    fragmentColors.put(Integer.toString(fragmentCount), domainColor);
                }
                prevHasInfo = hasInfo;
                prevDomainID = domainId;

                prev = sf;
                prevResCount = resCount;
                ++resIndex;
                ++resCount;
                g2.setColor(resColor);
                firstOnLine = false;
                firstInSegment = false;
                // The residue after a segment's last one is the first of a new segment.
                if (lastInSegment) {
                    lastInSegment = false;
                    firstInSegment = true;
                }
                prevRes = r;
                prevStructureID = currentStructureID;
                firstInStructure = false;
                lowerTic = false;
            }
            //draw the element that starts at the last residue
            if(showSecondaryStructure && newElement && hasInfo){
            	resStart = resIndex -1;
            	sndstructLength = 1;
                if (currentStructureID.equals("H")) {
                    drawHelix(
                        resStart,
                        sndstructLength,
                        resTop,
                        lineCount - 1,
                        false,
                        startSS,
                        0,
                        g2);

                }
                else if (currentStructureID.equals("T")) {
                    drawTurn(
                        resStart,
                        sndstructLength,
                        resTop,
                        lineCount - 1,
                        startSS,
                        0,
                        g2);

                }
                else if (currentStructureID.equals("E")) {
                    drawSheet(
                        resStart,
                        sndstructLength,
                        resTop,
                        lineCount - 1,
                        startSS,
                        "",
                        0,
                        g2);
                }
                else { //no structure but we should draw a line so mark it as a hasInfo

                	drawNoStructure(
                        resStart,
                        sndstructLength - 1,
                        resTop,
                        lineCount - 1,
                        !hasInfo,
                        0,
                        g2);

                }
            }

            // Lowers the base for the next method's track by 35 pixels.
            firstFromTop = firstFromTop - 35;
            //Record the coordinates of the last domain
            if (trackDomainCoords) {
                endDomain =
                    new Point2D.Double(resDisp + charLength, distFromTop + imageMapHeight);
                domainCoords.put(domainId, this.coordsToString(startDomain, endDomain));
            }
            firstAssignment = false;
        }
        // Bonds are drawn once, after all passes, so they lie over the residues and tracks.
        this.drawDisulphideBonds(this.disulphides, g2);

    }

    /**
     * The list is stored as a copy. paint adds newly met domains to domainList.
     */
    public void setDomainList(List domainList) {
        this.domainList = new LinkedList(domainList);
    }

}
