package org.obnomex.util.unittesting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * PDBUnitTestingGUI (under Xvfb): Test on the row of one package runs that package's tests, while the
 * class root also holds folders that are not listed (org.elrotor, stubs, resources).
 */
public class PDBUnitTestingGUITest extends TestCase {

	public void testSelectedPackageRuns() throws Exception {
		// the program accepts a class root ending in webs/WEB-INF/classes
		File webs = Files.createTempDirectory("gui").toFile();
		// The symbolic link points at the directory this class was loaded from, so the GUI lists
		// the real test classes under the expected path.
		final File root = new File(webs, "webs/WEB-INF/classes");
		root.getParentFile().mkdirs();
		Files.createSymbolicLink(root.toPath(),
			new File(PDBUnitTestingGUI.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath());
		PDBUnitTestingGUI.main(new String[0]);
		final JFrame frame = (JFrame) findFrame();
		// The panel is the frame's first component.
		final PDBUnitTestingGUI.PDBTesingPanel panel = (PDBUnitTestingGUI.PDBTesingPanel) frame.getContentPane().getComponent(0);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// The GUI prints its test results to System.out, so the output is captured here.
			System.setOut(new PrintStream(printed, true));
			// Swing components are touched on the event thread. The output is read after this
			// returns, so the run must finish within the click.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					panel.tfRoot.setText(root.getAbsolutePath());
					// Fires the field's action listeners as Enter would, which fills the package
					// table from the new root.
					panel.tfRoot.postActionEvent();
					for (int r = 0; r < panel.tblPkg.getRowCount(); r++)
						if ("org.obnomex.util.web".equals(panel.tblPkg.getValueAt(r, 0))) panel.tblPkg.setRowSelectionInterval(r, r);
					panel.btnTest.doClick();
				}
			});
		} finally {
			System.setOut(out);
			frame.dispose();
			// Deletes the link (not its target), then classes, WEB-INF, webs and the temporary
			// directory, stopping at that directory's parent.
			for (File f = root; !f.equals(webs.getParentFile()); f = f.getParentFile()) f.delete();
		}
		String text = printed.toString();
		// The newlines on both sides keep a longer class name that only contains this one from
		// matching.
		assertTrue(text, text.indexOf("\norg.obnomex.util.web.DateUtilityTest\n") > 0);
		Matcher m = Pattern.compile("Number of testcases: (\\d+)").matcher(text);
		assertTrue(text, m.find());
		assertTrue(text, Integer.parseInt(m.group(1)) > 0);
	}

	private static java.awt.Frame findFrame() {
		java.awt.Frame[] frames = java.awt.Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if ("PDB Unit Testing".equals(frames[i].getTitle()) && frames[i].isShowing()) return frames[i];
		throw new AssertionError("the program's window is not showing");
	}
}
