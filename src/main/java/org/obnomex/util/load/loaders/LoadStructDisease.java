package org.obnomex.util.load.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PreLoader;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.logging.PdbLogger;

/**
 * Load struct_disease, the disease tree's table: the diseases of NCBI's "Genes and Disease" book,
 * under the book's chapters as categories, for the entries whose genes' OMIM numbers
 * struct_gene_reference holds. OMIM's morbidmap names each gene's disorders; a disorder is the
 * book's disease when its name starts with the disease's title.
 */
public class LoadStructDisease extends AbstractLoader implements PreLoader
{
	private static final String omimFtpServer = "ftp.ncbi.nih.gov";
	private static final String omimFtpBaseDir = "/repository/OMIM/";
	private static final String morbidmapFtpFileName = "morbidmap";
	private static final String gndHttpServer = "www.ncbi.nlm.nih.gov";
	private static final String gndHttpPath = "books/NBK22183/";
	private static final String gndFileName = "gnd.html";

	protected static final String loadStructDiseaseSql =
		"INSERT into struct_disease(struct_id, disease, disease_category) VALUES (?,?,?)";

	@Override
	public void loadMissing(List loadResultList)
	{
	}

	public boolean replicateFromMaster(List loadResultList) {
		// The table is copied whole from the master instead of being rebuilt from the files.
		loadResultList.add(DataLoaderUtil.replicateTableFromMaster(this.getClass(), "struct_disease", loadResultList));
		return !DataLoaderUtil.hasErrors(loadResultList);
	}

	/** struct_gene_reference, which LoadStructGeneRef fills, gives the entries' OMIM numbers */
	@Override
	public List getRequiredPredecessors()
	{
		List answer = new ArrayList();
		answer.add(LoadStructGeneRef.class);
		return answer;
	}

	public static void main(String[] args) {
		SortedSet ids = new TreeSet();
		ids.add("11BA");
		LoadStructDisease me = new LoadStructDisease();
		me.runLoad(ids);
	}

	@Override
	public List getRequiredExternalResourcesList()
	{
		List answer = new ArrayList();
		answer.add(new RequiredFtpExternalResource(this.getClass(), morbidmapFtpFileName,
				omimFtpServer, "anonymous", "loader@mail.example",
				omimFtpBaseDir + morbidmapFtpFileName, morbidmapFtpFileName, false));
		// the book's table of contents: its chapters, each listing its diseases
		answer.add(new RequiredHttpExternalResource(this.getClass(), gndFileName, gndHttpServer,
				null, null, gndHttpPath, gndFileName, null));
		return answer;
	}

	@Override
	public void preDatabaseUnload(List loadResultList)
	{
		// The table is emptied first, so the load inserts every row afresh.
		loadResultList.add(DataLoaderUtil.clearTable(this.getClass(), "struct_disease", "preLoad"));
	}

	@Override
	public void preDatabaseLoad(List loadResultList)
	{
		this.loadResultList = loadResultList;
		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "preLoad");
		Session sess = null;
		BufferedReader lnr = null;
		PreparedStatement aPrepStatement = null;
		try {
			// disease title -> chapter, from the list items of the contents: a chapter's items are
			// nested one list deeper than the chapter's own
			Map categories = new LinkedHashMap();
			lnr = new BufferedReader(new InputStreamReader(this.getResource(gndFileName).getStream()));
			String line = null, category = null;
			int depth = 0;
			while ((line = lnr.readLine()) != null) {
				if (line.indexOf("<li") >= 0) {
					// Tags are stripped, so "<li><a href=x>Cancer</a>" gives "Cancer". Depth is
					// updated after the line, so an item counts at the depth reached by earlier
					// lines.
					String title = line.replaceAll("<[^>]*>", "").trim();
					if (depth == 1)
						category = title;
					else if (depth == 2 && category != null)
						categories.put(title, category);
				}
				// split with -1 counts occurrences: "<ul><li>x</li></ul>" gives 2 - 2 = 0, and
				// "<ul>" alone gives +1.
				depth += line.split("<ul", -1).length - line.split("</ul", -1).length;
			}
			lnr.close(); lnr = null;

			// gene MIM number -> the book's diseases among its disorders. A morbidmap line is
			// "disorder, disorder MIM (mapping key)|gene symbols|gene MIM|location"; braces,
			// brackets and a question mark around the disorder mark its kind.
			Map diseases = new HashMap();
			lnr = new BufferedReader(new InputStreamReader(this.getResource(morbidmapFtpFileName).getStream()));
			while ((line = lnr.readLine()) != null) {
				String[] splits = line.split("\\|");
				// The gene MIM is the third field, so shorter lines are skipped.
				if (splits.length < 3)
					continue;
				// Leading brackets, braces and question marks are dropped, and the name is
				// lower-cased for the prefix test. Example: "{?Diabetes, type 2}" -> "diabetes,
				// type 2}".
				String disorder = splits[0].replaceAll("^[\\[{?]+", "").toLowerCase();
				for (Iterator it = categories.keySet().iterator(); it.hasNext();) {
					String title = (String) it.next();
					// This is a prefix match, so the title "Diabetes" matches "diabetes, type 2"
					// as well.
					if (!disorder.startsWith(title.toLowerCase()))
						continue;
					// A gene in several morbidmap lines collects the titles of all of them, sorted
					// and each once.
					String mim = splits[2].trim();
					if (!diseases.containsKey(mim))
						diseases.put(mim, new TreeSet());
					((TreeSet) diseases.get(mim)).add(title);
				}
			}
			lnr.close(); lnr = null;

			System.out.println("Loading struct_disease.....");
			sess = HibernateUtils.getSession();
			aPrepStatement = sess.connection().prepareStatement(loadStructDiseaseSql);
			ResultSet rs = sess.connection().createStatement().executeQuery(
					"SELECT distinct struct_id, omim_number FROM struct_gene_reference");
			int rowCount = 0;
			while (rs.next()) {
				// The omim_number text must equal the trimmed morbidmap MIM exactly. Genes without
				// a book disease add no rows.
				TreeSet titles = (TreeSet) diseases.get(rs.getString(2));
				if (titles == null)
					continue;
				for (Iterator it = titles.iterator(); it.hasNext();) {
					String title = (String) it.next();
					aPrepStatement.setString(1, rs.getString(1));
					aPrepStatement.setString(2, title);
					aPrepStatement.setString(3, (String) categories.get(title));
					aPrepStatement.addBatch();
					rowCount++;
				}
			}
			rs.close();
			// All rows go in one batch and are committed on the session's connection.
			aPrepStatement.executeBatch();
			sess.connection().commit();
			aPrepStatement.close(); aPrepStatement = null;
			sess.close();
			lrh.successful("Loaded " + rowCount + " rows into table struct_disease ");
		} catch (Exception e) {
			// On failure, the open statement and reader are closed. Errors while closing are only
			// logged, and the load is reported as failed.
			if (aPrepStatement != null) {
				try {
					aPrepStatement.close();
				} catch (SQLException e1) {PdbLogger.ignoringError(e1);}
			}
			if (lnr != null) {
				try {
					lnr.close();
				} catch (IOException e1) {PdbLogger.ignoringError(e1);}
			}
			HibernateUtils.HandleHibernateException(sess, e);
			lrh.failed(e, "Unable to load table struct_disease");
		}
	}
}
