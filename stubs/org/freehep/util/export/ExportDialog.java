/*
 * Stand-in for FreeHEP's org.freehep.util.export.ExportDialog (Debian's freehep-export 2.1.1
 * cannot start on Java 9+: its file-type registry is refused by javax.imageio.spi.ServiceRegistry):
 * asks for a file and saves the component as an image in the format its name ends with.
 */
package org.freehep.util.export;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExportDialog {

    public void showExportDialog(Component parent, String title, Component target, String defaultName) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setSelectedFile(new File(defaultName + ".png"));
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        String format = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        BufferedImage image = new BufferedImage(Math.max(1, target.getWidth()), Math.max(1, target.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        target.paint(g);
        g.dispose();
        try {
            // Only formats ImageIO can write work here; FreeHEP's dialog also offers vector
            // formats.
            if (!ImageIO.write(image, format, file)) throw new IOException("no image writer for " + format);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(parent, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
        }
    }
}
