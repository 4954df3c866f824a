package org.obnomex.structureobj.test;

import java.awt.Color;
import java.util.Set;

/**
 * Colour palettes and helpers for a sequence display. The red channel marks DSSP, the green
 * channel Stride, and the blue channel author-assigned secondary structure. The static helpers
 * turn colours into hex strings and produce the "CHECKED", "DISABLED" or colour strings that mark
 * each method's option state.
 */
public final class SequenceConsts {

    public static Color violet = new Color(0x66,0x00,0xcc); // purple
    public static Color azure = new Color(0x00,0x66,0xcc); // azure
    public static Color teal = new Color(0x00,0xcc,0x66); // teal
    public static Color spring = new Color(0x66,0xcc,0x00); // spring green
    public static Color orange = new Color(0xcc,0x66,0x00); // orange
    public static Color pink = new Color(0xcc,0x00,0x66); // pink
    public static Color blue = new Color(0x00,0x00,0xff); // blue
    public static Color cyan = new Color(0x00,0xff,0xff); // cyan
    public static Color green = new Color(0x00,0xff,0x00); // lime-green
    public static Color magenta = new Color(0xff,0x00,0xff); // magenta

    /**
     * Ten domain colours, chosen in cycle by hexString(int).
     */
    public static Color[] domainColors = {violet, azure, teal,
        spring, orange, pink, blue, cyan, green, magenta};

    // other colors
    public static Color[] dssp310Helix = {new Color(255, 0, 0),
        new Color(191, 0, 0), new Color(159, 0, 0),
        shadeColor(new Color(255, 0, 0), true)};

    public static Color[] stride310Helix = {new Color(0, 255, 0),
        new Color(0, 191, 0), new Color(0, 159, 0),
        shadeColor(new Color(0, 255, 0), true)};

    public static Color[] author310Helix = {new Color(0, 0, 255),
        new Color(0, 0, 191), new Color(0, 0, 159),
        shadeColor(new Color(0, 0, 255), true)};

    public static Color[] dsspAlphaHelix = {
        new Color(176, 0, 0),
        new Color(144, 0, 0), new Color(112, 0, 0),
        shadeColor(new Color(176, 0, 0), true)};

    public static Color[] strideAlphaHelix = {
        new Color(0, 176, 0),
        new Color(0, 144, 0), new Color(0, 112, 0),
        shadeColor(new Color(0, 176, 0), true)};

    public static Color[] authorAlphaHelix = {
        new Color(0, 0, 176),
        new Color(0, 0, 144), new Color(0, 0, 112),
        shadeColor(new Color(0, 0, 176), true)};

    public static Color[] dsspPiHelix = {new Color(96, 0, 0),
        new Color(64, 0, 0), new Color(32, 0, 0),
        shadeColor(new Color(96, 0, 0), true)};

    public static Color[] stridePiHelix = {new Color(0, 96, 0),
        new Color(0, 64, 0), new Color(0, 32, 0),
        shadeColor(new Color(0, 96, 0), true)};

    public static Color[] authorPiHelix = {new Color(0, 0, 96),
        new Color(0, 0, 64), new Color(0, 0, 32),
        shadeColor(new Color(0, 0, 96), true)};

    // sheet colors leave the two middle slots unset
    public static Color[] dsspSheet = {
        new Color(176, 0, 0),
        null, null,
        shadeColor(shadeColor(new Color(176, 0, 0), true), true)};

    public static Color[] strideSheet = {
            new Color(0, 176, 0),
            null, null,
            shadeColor(shadeColor(new Color(0, 176, 0), true), true)};

    public static Color[] authorSheet = {
            new Color(0, 0, 176),
            null, null,
            shadeColor(shadeColor(new Color(0, 0, 176), true), true)};

    /**
     * Label colours match the base shade of the alpha-helix and sheet palettes for the same
     * method.
     */
    public static Color dsspLabel = new Color(176, 0, 0);
    public static Color strideLabel = new Color(0, 176, 0);
    public static Color authorLabel = new Color(0, 0, 176);

    // type
    public static final int PER_CHAIN = 0;
    public static final int PER_DOMAIN = 1;
    public static final int PER_ENTITY = 2;

    // genetic feature
    public static final boolean NOT_GENETIC = false;
    public static final boolean IS_GENETIC = true;
    
    /**
     * Builds a six-digit lower-case hex string with no leading '#'; for example,
     * Color(0x00,0x66,0xcc) gives "0", "66" and "cc", padded to "0066cc".
     */
    public static String hexString(Color color) {
        String red = Integer.toHexString(color.getRed());
        String green = Integer.toHexString(color.getGreen());
        String blue = Integer.toHexString(color.getBlue());

        // pad each component to two hex digits
        if (red.length() < 2) {
            red = "0" + red;
        }

        if (green.length() < 2) {
            green = "0" + green;
        }

        if (blue.length() < 2) {
            blue = "0" + blue;
        }

        return red + green + blue;
    }

    /**
     * The index wraps modulo 10, so index 12 picks entry 2, teal, and returns "00cc66". The index
     * must not be negative, because Java's % keeps the sign and the array lookup would then fail.
     */
    public static String hexString(int colorIndex) {
        return hexString(domainColors[colorIndex % domainColors.length]);
    }

    public static Color shadeColor(Color color, boolean darken) {
        // Applies darker() or brighter() twice, so each call shifts the colour two steps.
        return darken ? color.darker().darker() : color.brighter().brighter();
    }

    /**
     * A disabled method returns "DISABLED" even when it matches actualMethod. disabledMethods and
     * methodToCheck must be non-null.
     */
    public static String methodCheck(String methodToCheck,
            String actualMethod, Set disabledMethods) {
        if (disabledMethods.contains(methodToCheck)) {
            return "DISABLED";
        } 
        
        return methodToCheck.equals(actualMethod) ? "CHECKED" : "";
    }

    /**
     * structMethod is treated as a set of letters: 'a' for author-assigned, 'd' for DSSP, 's' for
     * Stride. For example, "ad" checks Author-assigned and DSSP but not Stride, and an unknown
     * name returns "".
     */
    public static String structCheck(String structToCheck,
            String structMethod) {
        if (structToCheck.equals("Author-assigned")) {
            return structMethod.matches(".*a.*") ? "CHECKED" : "";
        } else if (structToCheck.equals("DSSP")) {
            return structMethod.matches(".*d.*") ? "CHECKED" : "";
        } else if (structToCheck.equals("Stride")) {
            return structMethod.matches(".*s.*") ? "CHECKED" : "";
        } 
        
        return "";
    }

    /**
     * Returns a grey hex colour for a disabled entry and black otherwise, each with a leading '#'.
     */
    public static String greyOut(String stringToCheck, Set disabledMethods) {
        return (disabledMethods.contains(stringToCheck)) ? "#CCCCCC"
                : "#000000";
    }

}
