/*
 * Fetches the PubMed records that the pubmed table lacks and inserts one row per record.
 * postDatabaseLoad lists the missing ids, then downloads and parses each record's XML and extracts
 * the fields with the texts helper and plain tag lookups. Each record is inserted in its own
 * transaction. The result helper gets a warning for each failed id and one summary at the end.
 */
package org.obnomex.util.load.loaders;

import java.io.InputStream;
import java.net.URL;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Post-load pass that fills the pubmed table: for each loaded entry's primary-citation PubMed id
 * (mv_structure.pubmed_id) that has no row, it fetches the article's PubMed record from NCBI's
 * E-utilities (efetch, db=pubmed, retmode=xml) and stores its MeSH headings (comma separated),
 * year of publication, journal title and abstract.
 */
public class LoadPubmed extends AbstractLoader implements PostLoader {

	public static final String EFETCH_URL = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=pubmed&retmode=xml&id=";

	/**
	 * Starts a load through runLoad with an empty id set.
	 */
	public static void main(String[] args) {
		new LoadPubmed().runLoad(new TreeSet());
	}

	public void postDatabaseUnload(List loadResultList) {
	}

	public void postDatabaseLoad(List loadResultList) {
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, POST_LOAD);
		SortedSet ids;
		try {
			// Only ids absent from pubmed are listed, so a rerun skips stored records, and a
			// failed lookup fails the whole pass.
			ids = QueryLookupValues.lookup("select distinct pubmed_id from mv_structure where pubmed_id is not null "
					+ "and pubmed_id not in (select pubmed_id from pubmed)");
		} catch (Exception e) {
			lrh.failed(e, "Unable to list the PubMed ids to load");
			return;
		}
		int count = 0;
		for (Iterator it = ids.iterator(); it.hasNext();) {
			String id = it.next().toString();
			Session sess = null;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Stops the parser from fetching the record's external DTD. A parser that lacks
				// this feature throws, and that id is then only warned about.
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				InputStream in = new URL(EFETCH_URL + id).openStream();
				Document record = factory.newDocumentBuilder().parse(in);
				in.close();
				String keywords = texts(record, "DescriptorName", ", ");
				String abstractText = texts(record, "AbstractText", "\n");
				NodeList years = record.getElementsByTagName("PubDate");
				// The year is the first Year inside the first PubDate. A missing PubDate or Year
				// gives null, and a non-numeric year throws, so the record is skipped.
				NodeList year = years.getLength() > 0 ? ((org.w3c.dom.Element) years.item(0)).getElementsByTagName("Year") : null;
				NodeList title = record.getElementsByTagName("Title");
				sess = HibernateUtils.getSession();
				Transaction tx = sess.beginTransaction();
				PreparedStatement ps = sess.connection().prepareStatement(
						"insert into pubmed (pubmed_id, keywords, published_year, journal_title, abstract_text) values (?, ?, ?, ?, ?)");
				// An id that is not an integer throws here and is caught below like any other
				// per-record failure.
				ps.setInt(1, Integer.parseInt(id));
				ps.setString(2, keywords);
				ps.setObject(3, year != null && year.getLength() > 0 ? Integer.valueOf(year.item(0).getTextContent().trim()) : null);
				ps.setString(4, title.getLength() > 0 ? title.item(0).getTextContent() : null);
				// Keywords are stored even when empty, but an empty abstract is stored as null.
				ps.setString(5, abstractText.length() > 0 ? abstractText : null);
				ps.executeUpdate();
				ps.close();
				tx.commit();
				sess.close();
				count++;
			} catch (Exception e) {
				// A failure affects only this id: it becomes a warning and the loop goes on. count
				// therefore holds the records actually inserted, for example "Loaded 8 of 10".
				HibernateUtils.HandleHibernateException(sess, e);
				lrh.warn(e, "No PubMed record loaded for " + id);
			}
		}
		lrh.successful("Loaded " + count + " of " + ids.size() + " PubMed records");
	}

	/** the texts of the record's elements of that name, joined by the separator */
	private static String texts(Document record, String tagName, String separator) {
		// Two DescriptorName elements, Humans and Mutation, joined with ", " give "Humans,
		// Mutation"; no elements give an empty string.
		StringBuffer texts = new StringBuffer();
		NodeList elements = record.getElementsByTagName(tagName);
		for (int i = 0; i < elements.getLength(); i++)
			texts.append(i > 0 ? separator : "").append(elements.item(i).getTextContent());
		return texts.toString();
	}

	public void loadMissing(List loadResultList) {
	}
}
