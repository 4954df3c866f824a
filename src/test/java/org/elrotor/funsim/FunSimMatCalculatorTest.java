package org.elrotor.funsim;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import junit.framework.TestCase;

import org.apache.xmlrpc.webserver.WebServer;

import funsim.FunSimMatStandIn;

/**
 * FunSimMatCalculator's command against the FunSimMat stand-in (stubs/funsim): each query's
 * functionally closest target.
 */
public class FunSimMatCalculatorTest extends TestCase {

	private File write(String name, String text) throws Exception {
		File f = new File(System.getProperty("java.io.tmpdir"), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	public void testBestTargetPerQuery() throws Exception {
		WebServer server = FunSimMatStandIn.start("stubs/funsim/go_annotations.txt", 80);
		// The '#' line, the lower case id and the trailing word check that ids are read
		// upper-cased, that text after the id is dropped and that comment lines are skipped.
		File first = write("funsim1.txt", "# queries\np00533 kinase\nP69905\nO14965\n");
		File second = write("funsim2.txt", "P00698\nP68871\nP04626\n");
		PrintStream stdout = System.out;
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		// Autoflush, so everything printed reaches the buffer before it is read.
		System.setOut(new PrintStream(buff, true));
		try {
			FunSimMatCalculator.main(new String[] { first.getPath(), second.getPath() });
		} finally {
			// stdout is restored even if main throws.
			System.setOut(stdout);
			server.shutdown();
		}
		// Lines come out sorted by query id, O14965 < P00533 < P69905, not in input order.
		String[] lines = buff.toString().trim().split("\n");
		assertEquals(3, lines.length);
		String[] aurora = lines[0].split("\t");
		String[] kinase = lines[1].split("\t");
		String[] globin = lines[2].split("\t");
		assertEquals("P00533", kinase[0]);
		assertEquals("P04626", kinase[1]);
		assertEquals("P69905", globin[0]);
		assertEquals("P68871", globin[1]);
		// both share both of their molecular-function terms, held by two and three of six proteins
		assertEquals(-(Math.log(2.0 / 6) + Math.log(3.0 / 6)) / 2, Double.parseDouble(kinase[2]), 1e-9);
		// the sample entries' UniProt entry shares ATP binding, one of its two terms, with the kinase
		assertEquals("O14965", aurora[0]);
		assertEquals("P04626", aurora[1]);
		// -ln(3/6) / 2 ≈ 0.347.
		assertEquals(-Math.log(3.0 / 6) / 2, Double.parseDouble(aurora[2]), 1e-9);
	}
}
