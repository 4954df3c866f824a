package org.obnomex.util.load.notused;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

/**
 * Renders the test structure (two helices, an acetate, waters) from its gzipped PDB and mmCIF
 * files into a JPEG. Needs a display (Xvfb).
 */
public class MbtImageTest extends TestCase {

    public void testGetImageRendersPdbAndMmcif() throws Exception {
        String[] files = { "9tst.pdb.gz", "9tst.cif.gz" };
        for (int f = 0; f < files.length; f++) {
            String url = getClass().getResource("/structures/" + files[f]).toString();
            byte[] jpeg = MbtImage.getImage("9TST", url, 120, false);
            File saved = new File("9tst.jpg");
            assertTrue(saved.delete());
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
            assertEquals(120, image.getWidth());
            assertEquals(120, image.getHeight());
            int lit = 0;
            for (int y = 0; y < 120; y++) {
                for (int x = 0; x < 120; x++) {
                    if ((image.getRGB(x, y) & 0xff0000) > 0x400000) lit++;
                }
            }
            // the cropped molecule fills a good part of the square
            assertTrue(files[f] + ": " + lit, lit > 120 * 120 / 4);
        }
    }

    public void testGetImageOfMissingFileIsNull() {
        assertNull(MbtImage.getImage("9tst", "file:/nonexistent/9tst.pdb.gz", 120, false));
    }
}
