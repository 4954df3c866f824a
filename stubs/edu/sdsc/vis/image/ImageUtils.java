/*
 * Stand-in for the edu.sdsc.vis imaging library (not served by any registry):
 * trims the background margins of an image and scales it into a given size.
 */
package edu.sdsc.vis.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class ImageUtils {

    /**
     * Crops the margins of the colour of the top-left pixel, then scales the rest, aspect kept,
     * into a width x height RGB image centred on that colour.
     */
    public static BufferedImage autoCropAndScale(BufferedImage image, int width, int height) {
        int background = image.getRGB(0, 0);
        int left = image.getWidth(), right = -1, top = image.getHeight(), bottom = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getRGB(x, y) == background) continue;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
            }
        }
        if (right < 0) {
            left = top = 0;
            right = image.getWidth() - 1;
            bottom = image.getHeight() - 1;
        }
        int w = right - left + 1, h = bottom - top + 1;
        double scale = Math.min((double) width / w, (double) height / h);
        int sw = (int) Math.round(w * scale), sh = (int) Math.round(h * scale);
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.setColor(new Color(background));
        g.fillRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, (width - sw) / 2, (height - sh) / 2, (width - sw) / 2 + sw, (height - sh) / 2 + sh,
                left, top, right + 1, bottom + 1, null);
        g.dispose();
        return result;
    }
}
