package org.obnomex.query;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.List;

import org.obnomex.ormapping.util.Utils;
import org.obnomex.query.simple.AbstractSimpleQuery;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.load.loaders.LoadMoleculeType;
import org.obnomex.util.load.loaders.LoadSql;
import org.obnomex.util.load.loaders.LoadVSequence;
import org.obnomex.util.load.loaders.LoadVStructureDetails;
import org.obnomex.util.middle.PdbIdType;

/**
 * Test entries for the search engine, loaded once per JVM through the project's loader from the
 * loader's sample PDBML entry, each with its own title, resolution, dates, author and sequence:
 * 8QAA and 8QAB hold related proteins, 8QAC an unrelated one.
 */
public class QueryTestData {

	public static final String SEQ_A = "MKTAYIAKQRQISFVKSHFSRQLEERLGLIEVQAPILSRVGDGTQDNLSGAEKAVQVKVKALPDAQFEVVHSLAKWKRQTLG";
	/**
	 * SEQ_A (82 residues) followed by QHDFSAGEG, 91 residues in all.
	 */
	public static final String SEQ_B = "MKTAYIAKQRQISFVKSHFSRQLEERLGLIEVQAPILSRVGDGTQDNLSGAEKAVQVKVKALPDAQFEVVHSLAKWKRQTLGQHDFSAGEG";
	public static final String SEQ_C = "GSHMWEEAFRRLCQELGLDYGSPEAIRTNIVKHLYETKHNGRWPTEDCPSSSLE";

	/** id, title, resolution, deposition date, release date, first author, molecule name, sequence */
	public static final String[][] ENTRIES = {
		{ "8QAA", "Lysozyme variant with a zinc ion", "1.80", "2001-01-15", "2001-05-02", "Smith, J.", "LYSOZYME", SEQ_A },
		{ "8QAB", "Lysozyme fusion kinase", "2.50", "2003-03-10", "2003-09-01", "Brown, A.", "FUSION KINASE", SEQ_B },
		{ "8QAC", "Unrelated oxidoreductase", "3.10", "2005-07-20", "2006-01-11", "Green, P.", "OXIDOREDUCTASE", SEQ_C } };

	/**
	 * Set only after a load completes, so a load that throws is tried again on the next call.
	 * Callers after that return at once.
	 */
	private static boolean loaded = false;


	public static synchronized void load() throws Exception {
		if (loaded) return;
		String[] scripts = { "/derived-tables.sql", "/createIdx.sql",
				"/01_Indexes.sql", "/04_lucene_index_mmcif_categories.sql" };
		for (int i = 0; i < scripts.length; i++)
			LoadSql.getAndRunSql(scripts[i]);
		InputStream in = QueryTestData.class.getResourceAsStream("/org/obnomex/util/load/9XYZ.xml");
		String template = new String(in.readAllBytes(), "UTF-8");
		in.close();
		for (int i = 0; i < ENTRIES.length; i++) {
			String[] e = ENTRIES[i];
			// Old rows of the id are removed first, so a rerun does not add duplicates.
			StructureLoader.removeMiscDerivedFromDatabase(e[0], new ArrayList());
			StructureLoader.removeStructFromDatabase(e[0]);
			// replaceAll takes a regex, which "9XYZ" and the ids satisfy literally. The resolution
			// and the sequence are matched with their surrounding tag text, so that only those
			// element values change. A text absent from the template is left as it is.
			String xml = template.replaceAll("9XYZ", e[0]).replace("Test protein with a zinc ion", e[1])
					.replace("<PDBx:ls_d_res_high>1.80<", "<PDBx:ls_d_res_high>" + e[2] + "<")
					.replace("2001-01-15", e[3]).replace("2001-05-02", e[4]).replace("Smith, J.", e[5])
					.replace("TEST PROTEIN", e[6]).replace(">MG<", ">" + e[7] + "<");
			// where the loader looks for an entry file that no file map names
			File f = new File("slScratch/" + e[0].toLowerCase() + "/" + e[0] + ".xml");
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			out.write(xml.getBytes("UTF-8"));
			out.close();
			List derived = new ArrayList();
			derived.add(new LoadVSequence());
			derived.add(new LoadVStructureDetails());
			List results = new ArrayList();
			new StructureLoader().loadOneStructure(e[0], derived, results);
			// The loader reports errors in results; throwing here stops the load before loaded is
			// set.
			if (DataLoaderUtil.hasErrors(results))
				throw new IllegalStateException(DataLoaderUtil.getErrorMessage(results));
			f.delete();
			f.getParentFile().delete();
		}
		// These steps run once, after all entries are in: the molecule types first, then the
		// views, then the metadata and id caches.
		new LoadMoleculeType().postDatabaseLoad(new ArrayList());
		LoadSql.getAndRunSql("/02_views.sql");
		Utils.reInitMetadata();
		PdbIdType.reInitAll();
		loaded = true;
	}

	/** runs the query type with the given name/value pairs; the ids it finds among the test entries */
	public static String find(String type, String[] parms) throws SearchException {
		Map m = new HashMap();
		m.put("queryType", type);
		// parms alternates name and value; an odd length throws at parms[i + 1].
		for (int i = 0; i < parms.length; i += 2)
			m.put(parms[i], parms[i + 1]);
		SortedSet ans = new TreeSet();
		for (Iterator it = AbstractSimpleQuery.getSimpleQueryFromParmMap(m).getResultIds().iterator(); it.hasNext();) {
			String id = (String) it.next();
			// Only ids of the test entries are kept, sorted, so the result reads like "[8QAA,
			// 8QAB]".
			if (id.startsWith("8QA")) ans.add(id);
		}
		return ans.toString();
	}
}
