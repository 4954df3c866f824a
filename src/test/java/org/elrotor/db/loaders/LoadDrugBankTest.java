package org.elrotor.db.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;

import junit.framework.TestCase;

import org.obnomex.util.load.RequiredExternalResource;

/**
 * LoadDrugBank's command: drug cards (the downloaded resource, in the rer folder) to
 * drugbank_target_drug_binding.tab.
 */
public class LoadDrugBankTest extends TestCase {

	public void testTargetsSharedAcrossDrugCards() throws Exception {
		File in = new File(RequiredExternalResource.RER_PATH + "LoadDrugBank_drugcard_set");
		in.getParentFile().mkdirs();
		InputStream res = getClass().getResourceAsStream("/org/elrotor/drugcard_set.txt");
		FileOutputStream out = new FileOutputStream(in);
		byte[] buf = new byte[4096];
		for (int n; (n = res.read(buf)) > 0;)
			out.write(buf, 0, n);
		out.close();
		File tab = new File("drugbank_target_drug_binding.tab");
		tab.delete();

		LoadDrugBank.main(new String[0]);

		BufferedReader br = new BufferedReader(new FileReader(tab));
		assertEquals("1\tDB00001\t1", br.readLine());
		assertEquals("2\tDB00001\t2", br.readLine());
		// the kinase of the second card has the same ids as the first card's: same target id
		assertEquals("3\tDB00002\t1", br.readLine());
		assertNull(br.readLine());
		br.close();
		tab.delete();
		in.delete();
	}
}
