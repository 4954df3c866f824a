package org.obnomex.util.db;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.apache.commons.collections.SetUtils;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.download.DbStreamGetter;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.load.loaders.LoadMoleculeType;
import org.obnomex.util.logging.PdbLogger;

public class StructureUtils{

	public StructureUtils() {
	}
	public static void getClientOS(String input) {
		System.err.println(input);
	}
	public static void blah(String anId) {
		System.err.println("blah = " + anId);
	}
   public static void removeStruct(String anId, ServletContext sc) {
		List dll = DataLoaderUtil.getDerivedLoaderList(sc);
		StructureLoader.removeStruct(anId, dll);
	}
	public static void addStruct(String anId, ServletContext sc) {
		List dll = DataLoaderUtil.getDerivedLoaderList(sc);
		// Spaces are removed first, so "1abc, 2xyz" becomes "1abc,2xyz".
		anId = anId.replaceAll(" ", "");
		if (anId.length() > 4) {
			int commaLoc = anId.indexOf(",");
			// Only tokens of exactly four characters before a comma are loaded; shorter or longer
			// ones are skipped without notice. Whatever follows the last comma is handled by the
			// check below.
			while (commaLoc != -1 && anId.length() >= 4) {
				String sid = anId.substring(0, commaLoc);
				if (sid.length() == 4) {
					StructureLoader.loadAStructure(sid, dll);
				}
				anId = anId.substring(commaLoc + 1);
				commaLoc = anId.indexOf(",");
			}
		}
		// Also covers a single ID passed with no comma.
		if (anId.length() == 4) {
			StructureLoader.loadAStructure(anId, dll);
		}
	}
	public static void removeStruct(String anId) {
		StructureLoader.removeStruct(anId);
	}
	public static void addStruct(String anId) {
		StructureLoader.loadAStructure(anId);
	}

	public static void redoHoldings() {
		LoadMoleculeType.main(null);
	}

	/**
	 * Regex Pattern matching a STRUCTURE_ID, which must be alphanumeric and 4 characters long.
	 * The first character has to be a number.
	 */
	public static final Pattern STRUCT_ID_PATTERN = Pattern.compile("\\b[0-9][0-9A-Za-z]{3}\\b");

	/**
	 * @param structureIds a collection of STRUCTURE_IDs
	 * @return a comma delimited String representation of the STRUCTURE_IDs in the Collection.
	 * Returns empty string if the collection is empty.
	 */
	public static String getStructIdStringListFromCollection(final Collection structureIds) {
		return getStructIdStringFromCollection(structureIds, ", ");
	}

	/**
	 * @param structureIds a collection of STRUCTURE_IDs
	 * @return a SQL-"IN"-statement representation of the STRUCTURE_IDs in the Collection.
	 */
	public static String getStructIdInStatementFromCollection(final Collection structureIds) {
		// Three IDs give ('1abc','2xyz','3def'); a null or empty collection gives (''), which
		// matches nothing in SQL.
		return "('" + getStructIdStringFromCollection(structureIds, "','") + "')";
	}

	/**
	 * Helper method, which creates a delimited String list from a Collection.
	 * NOTE: Since all elements are separated, empty strings are also inserted into the delimited list.
	 *        e.g.: ",,"
	 *
	 * @param structureIds the collection to put in the resulting String
	 * @param separator    the delimiter between elements
	 * @return returns empty String if the given collection is null or empty.
	 */
	private static String getStructIdStringFromCollection(final Collection structureIds, String separator) {
		// handle null or empty collection
		if (structureIds == null || structureIds.size() == 0) {
			return ""; // return "empty" String
		}

		if (separator == null) {
			separator = ", "; // the default delimiter
		}

		// create result buffer with estimated min size, note "generic structure id" is 4 chars
		StringBuffer result = new StringBuffer(structureIds.size() * (4 + separator.length()));
		
		Iterator i = structureIds.iterator();
		while ( i.hasNext() ) {
			result.append ( i.next() );
			if (i.hasNext()) { // only append delimiter if there are more elements
				result.append(separator);
			}
		}
		return result.toString();
	}

	/**
	 * Create a collection of unique structure ids from an arbitrary string,
	 * where all the structure ids can appear in the string e.g. in the middle
	 * of the string.
	 *
	 * @param inStructs  arbitrary string
	 * @return              A sorted set (structure id strings are in order ascending) without duplicates
	 */
	public static SortedSet getStructIdSetFromString ( final String inStructs ) {
		// handle null or empty string
		if ((inStructs == null) || ("".equals(inStructs))) {
			// The shared empty set is returned, so callers must not try to add to it.
			return (SetUtils.EMPTY_SORTED_SET);
		}

		SortedSet structIdSet = new TreeSet(); // also removes duplicates 

		// now get all the structure ids
		// Create a matcher with an input sequence and a pattern.
		Matcher m = STRUCT_ID_PATTERN.matcher(inStructs);

		while (m.find()) {
			// each occurrence
			String aStructureId = inStructs.substring(m.start(), m.end());
			structIdSet.add(aStructureId);
		}

		// change empty sets to SetUtils.EMPTY_SORTED_SET
		if (structIdSet.size() == 0) {
			// The same shared constant is returned here so that every empty result has a single
			// form.
			structIdSet = SetUtils.EMPTY_SORTED_SET;
		}

		return (structIdSet);
	}

	/**
	 * Returns the first structure id found in the string, or null if there is none.
	 */
	public static String getStructIdFromString(final String string) {
		String result = null;
		// A null argument throws NullPointerException; there is no null check here, unlike
		// getStructIdSetFromString.
		Matcher m = STRUCT_ID_PATTERN.matcher(string);
		if (m.find()) {
			result = m.group();
		}
		return result;
	}
	
	public static void main(String[] args) {
		addStruct("1VJF");
	}
	/***************************************************************************
	 * Create the pdb file from the coordinates archive and save it to the
	 * configured location for temporary files. This file is used for various
	 * display options.
	 */
	public static File createTempPDBFile(String structureId, File outputLocation) {
		File ans = null;
		byte[] buf = new byte[1024 * 2];
		InputStream source = null;
		OutputStream gout = null;
		StatelessSession s = null;
		DbStreamGetter sg = null;
		try {
			ans = File.createTempFile("temp", ".pdb", outputLocation);
			// The file is removed when the JVM exits unless the caller deletes it sooner.
			ans.deleteOnExit();
			sg = new DbStreamGetter(structureId, "pdb", false, false);
			s = HibernateUtils.getStatelessSession();
			source = sg.getStream(s);
			gout = new BufferedOutputStream(new FileOutputStream(ans));
			int len;
			while ((len = source.read(buf)) >= 0) {
				gout.write(buf, 0, len);
			}
			source.close();
			gout.close();
			s.close();
		} catch (Exception ioe) {
			// Passes the possibly null session for hibernate-specific cleanup before the file is
			// deleted and null is returned.
			HibernateUtils.HandleHibernateException(s, ioe);
			if (ans != null) {
				ans.delete();
			}
			ans = null; // signal caller we aborted
			ioe.printStackTrace();
			PdbLogger.error("Problem saving the temp PDB file ["+ioe.getMessage()+"]");  
			// Close failures are ignored here because the original exception has already been
			// logged.
			try {if (source != null) {source.close();}} catch (IOException e1) {}
			try {if (gout != null) {gout.close();}} catch (IOException e1) {}
		} 
		
		return ans;
	}
}
