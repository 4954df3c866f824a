package org.obnomex.util.load.notused;

import edu.sdsc.mbt.Structure;
import edu.sdsc.mbt.gui.ImageFileManager;
import edu.sdsc.mbt.io.StructureFactory;
import edu.sdsc.mbt.util.Status;
import edu.sdsc.mbt.viewables.StructureDocument;
import edu.sdsc.mbt.viewers.StructureViewer;
import edu.sdsc.vis.image.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * Renders a structure offscreen through an MBT viewer and returns it as jpeg bytes.
 */
public final class MbtImage {

	public static void main(String[] args) {
		MbtImage.getImage("104l", "http://pdbfiles.example/pdb/files/104l.pdb1.gz", 500, true);
		System.exit(0);
	}

    /**
     * Renders the structure loaded from the given URL, saves it as a jpeg
     * named after the structure id and returns the image.
     * 
	 * @param structId the structure id, used for the image file name
	 * @param urlString the URL to load the structure from
	 * @param sizeInPixels the image width and height, 0 for the default
	 * @param preview whether to show the rendering frame
	 * @return The image as a byte array, or null if no structure was loaded.
     *
     */
    public static byte[] getImage(String structId, String urlString, int sizeInPixels, boolean preview)
    {
        // Frame hosting the viewer; only shown when previewing
        JFrame renderImageFrame = new JFrame ("RenderImage");
        Container renderImageFrameContainer = renderImageFrame.getContentPane();
        renderImageFrameContainer.setLayout (new BorderLayout ());
        
        // Add an StructureViewer to the frame
        StructureViewer structureViewer = new StructureViewer ();
        renderImageFrameContainer.add ("Center", structureViewer);

        // Now sort out the required output image size
        int imageWidth = 500;  // The defaults
        int imageHeight = 500;
        // Width and height are always equal; any nonzero size replaces both defaults.
        if (sizeInPixels != 0)
        {
            imageWidth = sizeInPixels;
            imageHeight = sizeInPixels;
        }
        
        // Packing and validating before sizing gives the viewer a realized component to draw into.
        renderImageFrame.pack();
        renderImageFrame.validate();
        renderImageFrame.setSize (imageWidth, imageHeight);
        // With preview false the frame stays hidden but is still used for rendering.
        renderImageFrame.setVisible(preview);

        // Now load up the structure(s).  If more than one structure this will
        // need to be done in a loop.
        Structure structure = null;
        
        // Load the structure from the given URL
        try
        {
            URL url = new URL (urlString);
            structure = StructureFactory.load (url);
        }
        catch (MalformedURLException e)  // Will occur if the URL is incorrect
        {
            // Only a malformed URL is caught here; the structure then stays null and the method
            // returns null.
            Status.output (1, e.toString ());
        }
        
        if(structure == null)
        	return null; // no structure could be loaded

        renderImageFrame.setTitle("MBT RenderImage: " + structure.getUrlString ());
        
        // Connect the MBT document model and views..nothing gets drawn if this isn't done.
        StructureDocument structureDocument = new StructureDocument();
        structureDocument.addStructure (structure);
        structureDocument.addViewer (structureViewer);

        // The file name is the lower-cased id in the working directory, e.g. "104L" gives
        // "104l.jpg".
        String imagePath = structId.toLowerCase() + ".jpg";
        // Check if there is a target image file to save the rendered image to
        if(imagePath == null)
        {
            Status.output (1, "No image file specified");
            System.exit (1);
        }

        // Now render the image.
        // Step 1. Render an oversize version to minimize jaggeies
        File file = new File(imagePath);
        int jaggieFactor = 2;   // The factor to oversample by
        // Drawing at twice the size and scaling down smooths edges; a 500 pixel request draws at
        // 1000x1000 first.
        BufferedImage image = structureViewer.getBufferedImage(jaggieFactor * imageWidth, jaggieFactor * imageHeight);
        
        image = ImageUtils.autoCropAndScale (image, imageWidth, imageHeight);
        
        ImageFileManager imageFileManager = new ImageFileManager (renderImageFrame);

        imageFileManager.save(image, file);
        // The frame is disposed before encoding, so the returned bytes come from the image already
        // in memory.
        renderImageFrame.dispose();
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
			ImageIO.write(image, "jpeg", baos);
		} catch (IOException e) {
			e.printStackTrace();
		}

        // On an encoding failure this can be an empty array rather than null.
        return baos.toByteArray();

    }
    
}
