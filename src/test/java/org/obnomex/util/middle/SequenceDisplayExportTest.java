/*
 * Seeds entry 6SQD with one 70-residue polypeptide on chain A, opens SequenceDisplay through its
 * main, and checks two paths. The export test clicks File > Export..., finds the file chooser by
 * polling the open windows, approves a PNG name, and compares the saved image pixel by pixel with
 * a fresh paint of the content panel. The second test adds a reference alignment with one
 * expression-tag difference, then checks that the Swing panel still paints and that
 * SequenceDisplayHtml builds exactly one difference bean.
 */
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

import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.loaders.StandIns;

/**
 * SequenceDisplay.main's File > Export... item opens the export dialog (under Xvfb), which saves the
 * panel in the format of the chosen file name. Entry 6SQD: chain A, one 70-residue entity.
 */
public class SequenceDisplayExportTest extends TestCase {

	/**
	 * Shared FROM clause: every seeded row takes 6SQD's obj_id as parent_obj_id through insert ...
	 * select, and tearDown deletes these child rows by that join before it deletes the datablock.
	 */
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
		// Only a showing frame with this title is taken, and because the loop keeps overwriting,
		// the last match wins if earlier frames linger.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if ("SequenceDisplay".equals(frames[i].getTitle()) && frames[i].isShowing()) frame = (JFrame) frames[i];
		assertNotNull("the display is showing", frame);
		try {
			final JMenuItem export = frame.getJMenuBar().getMenu(0).getItem(0);
			assertEquals("Export...", export.getText());
			// invokeLater lets this thread go on to wait for the dialog instead of blocking while
			// the click runs on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { export.doClick(); }
			});
			final JFileChooser chooser = waitForChooser();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { chooser.setSelectedFile(out); chooser.approveSelection(); }
			});
			// This empty task returns only after event-thread work queued before it, including
			// what the approval set off, has run, so the file is read after that work.
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
			BufferedImage saved = ImageIO.read(out);
			Component panel = frame.getContentPane().getComponent(0);
			BufferedImage painted = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
			panel.paint(painted.getGraphics());
			// Sizes are compared first so that a mismatch fails with a readable WxH message rather
			// than an out-of-range pixel read.
			assertEquals(panel.getWidth() + "x" + panel.getHeight(), saved.getWidth() + "x" + saved.getHeight());
			boolean inked = false;
			for (int x = 0; x < saved.getWidth(); x++)
				for (int y = 0; y < saved.getHeight(); y++) {
					assertEquals(painted.getRGB(x, y), saved.getRGB(x, y));
					// -1 is opaque white (0xFFFFFFFF), so any other pixel means something was
					// drawn.
					inked |= saved.getRGB(x, y) != -1;
				}
			assertTrue("the panel's sequence is drawn", inked);
		} finally {
			frame.dispose();
		}
	}

	/** An expression tag row has no DB residue: both sequence displays still build their difference beans. */
	public void testExpressionTagRow() throws Exception {
		// The alignment maps DB residues 1-69 to sequence positions 2-70, which leaves position 1,
		// the MET tag, with no DB residue.
		StandIns.sql(new String[] {
			"insert into struct_ref_seq (parent_obj_id, align_id, pdbx_strand_id, db_align_beg, db_align_end, seq_align_beg, seq_align_end)"
				+ " select obj_id, '1', 'A', 1, 69, 2, 70" + DB,
			"insert into struct_ref_seq_dif (parent_obj_id, align_id, mon_id, seq_num, pdbx_auth_seq_num, pdbx_pdb_strand_id, details)"
				+ " select obj_id, '1', 'MET', 1, '1', 'A', 'EXPRESSION TAG'" + DB });
		SequenceDisplay.main(new String[] { "6SQD", "A" });
		JFrame frame = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if ("SequenceDisplay".equals(frames[i].getTitle()) && frames[i].isShowing()) frame = (JFrame) frames[i];
		Component panel = frame.getContentPane().getComponent(0);
		try {
			panel.paint(new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
		} finally {
			frame.dispose();
		}
		SequenceDisplayHtml html = new SequenceDisplayHtml("6SQD", "");
		Session s = HibernateUtils.getSession();
		html.setDbRefDifBean(s);
		s.close();
		// One difference row was seeded, so exactly one bean is expected.
		assertEquals(1, html.GetDbRefDifBeanArray().length);
	}

	private static JFileChooser waitForChooser() throws Exception {
		// Polls up to 100 times, 100 ms apart (about ten seconds), before failing.
		for (int t = 0; t < 100; t++, Thread.sleep(100)) {
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++)
				if (w[i] instanceof JDialog && w[i].isShowing()) {
					// The chooser is expected to be the first component of the dialog's content
					// pane; any other showing dialog is passed over.
					Component c = ((JDialog) w[i]).getContentPane().getComponent(0);
					if (c instanceof JFileChooser) return (JFileChooser) c;
				}
		}
		throw new AssertionError("no export dialog opened");
	}

	protected void tearDown() throws Exception {
		out.delete();
		StandIns.sql(new String[] { "delete e from entity_poly e join datablock d on d.obj_id = e.parent_obj_id where d.datablockname = '6SQD'",
			"delete r from struct_ref_seq r join datablock d on d.obj_id = r.parent_obj_id where d.datablockname = '6SQD'",
			"delete r from struct_ref_seq_dif r join datablock d on d.obj_id = r.parent_obj_id where d.datablockname = '6SQD'",
			"delete p from pdbx_poly_seq_scheme p join datablock d on d.obj_id = p.parent_obj_id where d.datablockname = '6SQD'",
			"delete from datablock where datablockname = '6SQD'" });
	}
}
