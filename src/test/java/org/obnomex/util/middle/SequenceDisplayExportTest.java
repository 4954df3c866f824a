package org.obnomex.util.middle;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import org.obnomex.util.load.loaders.StandIns;

/**
 * SequenceDisplay.main's File > Export... item opens the export dialog (under Xvfb), which saves the
 * panel in the format of the chosen file name. Entry 6SQD: chain A, one 70-residue entity.
 */
public class SequenceDisplayExportTest extends TestCase {

	private static final String DB = " from datablock where datablockname = '6SQD'";

	private final File out = new File("target/6sqd-export.png");

	protected void setUp() throws Exception {
		StandIns.start();
		tearDown();
		StandIns.sql(new String[] { "insert into datablock (datablockname) values ('6SQD')",
			"insert into entity_poly (parent_obj_id, entity_id, type, pdbx_seq_one_letter_code) select obj_id, '1', "
				+ "'polypeptide(L)', 'MKVLAAGIKEAGMKVLAAGIKEAGMKVLAAGIKEAGMKVLAAGIKEAGMKVLAAGIKEAGMKVLAAGIKE'" + DB,
			"insert into pdbx_poly_seq_scheme (parent_obj_id, entity_id, pdb_strand_id) select obj_id, '1', 'A'" + DB });
	}

	public void testExportWritesThePanel() throws Exception {
		SequenceDisplay.main(new String[] { "6SQD", "A" });
		JFrame frame = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if ("SequenceDisplay".equals(frames[i].getTitle()) && frames[i].isShowing()) frame = (JFrame) frames[i];
		assertNotNull("the display is showing", frame);
		try {
			final JMenuItem export = frame.getJMenuBar().getMenu(0).getItem(0);
			assertEquals("Export...", export.getText());
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { export.doClick(); }
			});
			final JFileChooser chooser = waitForChooser();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { chooser.setSelectedFile(out); chooser.approveSelection(); }
			});
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
			BufferedImage saved = ImageIO.read(out);
			Component panel = frame.getContentPane().getComponent(0);
			BufferedImage painted = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
			panel.paint(painted.getGraphics());
			assertEquals(panel.getWidth() + "x" + panel.getHeight(), saved.getWidth() + "x" + saved.getHeight());
			boolean inked = false;
			for (int x = 0; x < saved.getWidth(); x++)
				for (int y = 0; y < saved.getHeight(); y++) {
					assertEquals(painted.getRGB(x, y), saved.getRGB(x, y));
					inked |= saved.getRGB(x, y) != -1;
				}
			assertTrue("the panel's sequence is drawn", inked);
		} finally {
			frame.dispose();
		}
	}

	private static JFileChooser waitForChooser() throws Exception {
		for (int t = 0; t < 100; t++, Thread.sleep(100)) {
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++)
				if (w[i] instanceof JDialog && w[i].isShowing()) {
					Component c = ((JDialog) w[i]).getContentPane().getComponent(0);
					if (c instanceof JFileChooser) return (JFileChooser) c;
				}
		}
		throw new AssertionError("no export dialog opened");
	}

	protected void tearDown() throws Exception {
		out.delete();
		StandIns.sql(new String[] { "delete e from entity_poly e join datablock d on d.obj_id = e.parent_obj_id where d.datablockname = '6SQD'",
			"delete p from pdbx_poly_seq_scheme p join datablock d on d.obj_id = p.parent_obj_id where d.datablockname = '6SQD'",
			"delete from datablock where datablockname = '6SQD'" });
	}
}
