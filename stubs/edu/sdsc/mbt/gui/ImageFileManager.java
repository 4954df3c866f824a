/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * saves an image in the format its file name ends with (jpg, png, ...).
 */
package edu.sdsc.mbt.gui;

import edu.sdsc.mbt.util.Status;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageFileManager {
    /** The owner frame would parent dialogs; saving needs none. */
    public ImageFileManager(Frame owner) {
    }

    /** true when the image was written */
    public boolean save(BufferedImage image, File file) {
        String name = file.getName();
        String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        try {
            if (ImageIO.write(image, format, file)) return true;
            Status.output(1, "No image writer for " + format);
        } catch (IOException e) {
            Status.output(1, "Could not save " + file + ": " + e);
        }
        return false;
    }
}
