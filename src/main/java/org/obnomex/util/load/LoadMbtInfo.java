package org.obnomex.util.load;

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
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.JFrame;

/**
 * Renders a structure to a square JPEG in the working directory, then ends the process.
 */
public class LoadMbtInfo extends AbstractLoader {
    //======================================================
    // Instance Data
    //======================================================

    protected JFrame renderImageFrame = null;
    protected Container renderImageFrameContainer = null;

    private StructureViewer structureViewer = null;

    
    
    /**
     * Does nothing for this loader.
     */
    public void loadMissing(List loadResultList) {
    }
    
    
    
    
    
    //======================================================
    // Initialization Methods
    //======================================================

   public static void main (String[] args)
   {
       LoadMbtInfo renderImage = new LoadMbtInfo();
       
       try {
           // Loads "1ru7" at 500 pixels with the preview window shown.
           renderImage.initialize("1ru7", new Integer(500), true);
       }
       catch (Exception ex) {
           Status.output(1, ex.toString());
           ex.printStackTrace();
           System.exit(1);
       }
       catch (Error er) {
           // Don't mind Exception, trap Errors too
           Status.output(1, er.toString());
           er.printStackTrace();
           System.exit(1);
       }
   }
 
    //======================================================
    // Methods
    //======================================================

    /** Initialize information. */
    public void initialize(String pdbId, Integer sizeInPixels, boolean preview)
    {
        renderImageFrame = new JFrame("RenderImage");
        renderImageFrameContainer = renderImageFrame.getContentPane();
        renderImageFrameContainer.setLayout(new BorderLayout());

        structureViewer = new StructureViewer();

        renderImageFrameContainer.add("Center", structureViewer);

        // 500 by 500 is used when no size is given.
        int imageWidth = 500;
        int imageHeight = 500;
        if (sizeInPixels != null)
        {
            // For the moment use a square image
            imageWidth = sizeInPixels.intValue();
            imageHeight = sizeInPixels.intValue();
        }
        // Pack the frame. Need it packed to get non-zero width and height
        // of components.
        renderImageFrame.pack();
        // Ensure the GUI components are created.
        renderImageFrame.validate();
        // Size the frame
        renderImageFrame.setSize(imageWidth, imageHeight);
        // Show the frame only in preview mode
        renderImageFrame.setVisible(preview);

        //====================================================
        // Load the file
        //====================================================


            Structure structure = null;
            try
            {
              // The structure is read from the public RCSB site as gzipped mmCIF, so network
              // access is needed.
              String urlString = "http://pdb.rcsb.org/pdb/files/" + pdbId.toLowerCase() + ".cif.gz";
                structure = StructureFactory.load(new URL(urlString));
            }
            catch (MalformedURLException e)
            {
                Status.output(1, e.toString());
            }
            if ( structure == null )
            {
                Status.output(3, "Could not load: " + pdbId);
                // Exits the JVM when loading fails, so callers never get control back.
                System.exit(2);
            }

            Status.output(3, "Data set loaded: " +  pdbId);
            renderImageFrame.setTitle("MBT RenderImage: " + structure.getUrlString());


        // Create the structure document
        StructureDocument structureDocument = new StructureDocument();

        // Attach the structure and the viewer to the document.
        structureDocument.addStructure(structure);
        structureDocument.addViewer(structureViewer);

        
        String imagePath = "./"+  pdbId.toLowerCase() + ".jpg";
        
        if (imagePath==null) {
            Status.output(1, "No image file specified");
            System.exit(1);
        }

        File file = new File(imagePath);

        
        // Get the image from the StructureViewer at a higher resolution to reduce jaggies
        int jaggieFactor = 2;
        // With the factor 2 and 500 pixels, renders at 1000 by 1000 and then scales down to 500 by
        // 500.
        BufferedImage image = structureViewer.getBufferedImage(jaggieFactor*imageWidth, jaggieFactor*imageHeight);

        // Autocrop image
        image = ImageUtils.autoCropAndScale(image, imageWidth, imageHeight);

        // File manager save image
        ImageFileManager imageFileManager = new ImageFileManager(renderImageFrame);
        // The file name is the lower-cased id plus ".jpg", for example "./1ru7.jpg".
        imageFileManager.save(image, file);

        // Clean up
        image = null;
        // System.exit follows, so this method never returns normally.
        renderImageFrame.dispose();
        // Need to force the exit because some threads will not die without help
        System.exit(0);
    }

}
