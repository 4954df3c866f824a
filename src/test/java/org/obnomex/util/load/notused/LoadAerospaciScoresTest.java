package org.obnomex.util.load.notused;

import java.io.File;
import java.util.ArrayList;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.loaders.StandIns;

/**
 * LoadAerospaciScores reads the AEROSPACI and SPACI score files from the fixed local paths "C:/..."
 * (on this system a folder "C:" in the working directory).
 */
public class LoadAerospaciScoresTest extends TestCase {

	/**
	 * A relative path on this system: "C:" is a folder in the working directory, which
	 * writeStringToFile creates.
	 */
	private File aero = new File("C:/AEROSPACI.txt");
	private File spaci = new File("C:/SPACI.txt");

	public void testLoadPath() throws Exception {
		StandIns.start();
		FileUtils.writeStringToFile(aero, "7AER\t0.55\n7AES\tn/a\n");
		FileUtils.writeStringToFile(spaci, "7AER\t1.25\n");
		LoadAerospaciScores l = new LoadAerospaciScores();
		l.postDatabaseLoad(new ArrayList());
		l.cleanUp();
		l.loadAerospaciFromFile();
		// a line whose score is not a number is skipped
		assertEquals("[7AER 0.5500 1.2500]", QueryLookupValues.lookup("select concat_ws(' ', struct_id, "
			+ "aerospaci_score, spaci_score) from aerospaci order by struct_id").toString());
	}

	protected void tearDown() throws Exception {
		aero.delete();
		spaci.delete();
	}
}
