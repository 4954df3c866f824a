/*
 * Loads the metadata registry once through HibernateUtils into a static list that every lookup
 * scans; reInitMetadata drops and reloads it. getDatablock uses a session the caller owns, while
 * the registry load opens and closes its own. Table names come from the Hibernate mapping first,
 * the registry second.
 */
package org.obnomex.ormapping.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.mapping.PersistentClass;
import org.obnomex.derived.MetadataCategory;
import org.obnomex.derived.MetadataItem;
import org.obnomex.ormapping.Datablock;

/**
 * Datablock lookup, the cached metadata registry (metadata_category / metadata_item) and small helpers.
 */
public class Utils {

	/**
	 * Stays null until a load succeeds, so a failed load is retried on the next call.
	 */
	private static List metadataCategories = null;

	/** The datablock named id (upper-cased), or null. */
	public static Datablock getDatablock(String id, Session s) {
		// Inputs "1abc" and "1ABC" both query for "1ABC"; with several matches the first row
		// returned is used.
		List l = s.createQuery("from org.obnomex.ormapping.Datablock as db where db.datablockName = ?")
				.setString(0, id.toUpperCase()).list();
		return l.isEmpty() ? null : (Datablock) l.get(0);
	}

	/**
	 * Every MetadataCategory ordered by name, with its items loaded; an empty list if the
	 * database cannot be read.
	 */
	public static synchronized List getMetadataCategories() {
		if (metadataCategories == null) {
			Session s = null;
			try {
				s = HibernateUtils.getSession();
				List l = s.createQuery("from org.obnomex.derived.MetadataCategory mdc order by mdc.categoryName")
						.list();
				// Items are loaded while the session is open so callers can walk
				// getMetadataItems() on the cached categories after it closes.
				for (Iterator it = l.iterator(); it.hasNext();)
					Hibernate.initialize(((MetadataCategory) it.next()).getMetadataItems());
				s.close();
				metadataCategories = l;
			} catch (Exception e) {
				HibernateUtils.HandleHibernateException(s, e);
				return new ArrayList();
			}
		}
		return metadataCategories;
	}

	public static synchronized void reInitMetadata() {
		metadataCategories = null;
		getMetadataCategories();
	}

	/**
	 * Case-insensitive linear scan; null when nothing matches or the registry failed to load,
	 * since that yields an empty list.
	 */
	public static MetadataCategory getMetadataCategory(String categoryName) {
		for (Iterator it = getMetadataCategories().iterator(); it.hasNext();) {
			MetadataCategory mdc = (MetadataCategory) it.next();
			if (mdc.getCategoryName().equalsIgnoreCase(categoryName)) return mdc;
		}
		return null;
	}

	/** Matches the full class name, or the simple name ("Datablock"). */
	public static MetadataCategory getMetadataCategoryByClassName(String className) {
		for (Iterator it = getMetadataCategories().iterator(); it.hasNext();) {
			MetadataCategory mdc = (MetadataCategory) it.next();
			String cn = mdc.getClassName();
			// A stored "org.obnomex.ormapping.Datablock" matches that exact string or "datablock",
			// since only the simple-name test ignores case.
			if (cn != null && (cn.equals(className) || cn.substring(cn.lastIndexOf('.') + 1).equalsIgnoreCase(className)))
				return mdc;
		}
		return null;
	}

	public static MetadataItem getMetadataItem(String itemName, MetadataCategory mdc) {
		if (mdc == null || mdc.getMetadataItems() == null) return null;
		for (Iterator it = mdc.getMetadataItems().iterator(); it.hasNext();) {
			MetadataItem mdi = (MetadataItem) it.next();
			if (mdi.getItemName().equalsIgnoreCase(itemName)) return mdi;
		}
		return null;
	}

	/** The items that hold values (nonNullCount > 0) across all categories. */
	public static List getUsedItems() {
		List ans = new ArrayList();
		for (Iterator it = getMetadataCategories().iterator(); it.hasNext();) {
			List items = ((MetadataCategory) it.next()).getMetadataItems();
			for (Iterator ii = items.iterator(); ii.hasNext();) {
				MetadataItem mdi = (MetadataItem) ii.next();
				// Items whose count is null are left out as unused.
				if (mdi.getNonNullCount() != null && mdi.getNonNullCount().intValue() > 0) ans.add(mdi);
			}
		}
		return ans;
	}

	public static String getTableNameForMappedClass(String className) {
		// The mapped table wins; the registry's table name covers classes this configuration does
		// not map.
		PersistentClass pc = HibernateUtils.getConfiguration().getClassMapping(className);
		if (pc != null) return pc.getTable().getName();
		MetadataCategory mdc = getMetadataCategoryByClassName(className);
		return mdc == null ? null : mdc.getTableName();
	}

	/** Pins the Xerces SAX and DOM implementations for the XML builders. */
	public static void setXmlParserClasses() {
		// These are JVM-wide system properties, so they govern every JAXP factory created after
		// this call, not only the XML builders.
		System.setProperty("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser");
		System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory",
				"org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
	}

	/** Runs the garbage collector and prints the heap use, labelled where. */
	public static void mygc(String where) {
		Runtime r = Runtime.getRuntime();
		// System.gc() is only a request, so the figures may still include collectable objects;
		// integer division reports whole kilobytes.
		System.gc();
		System.out.println(where + ": used " + (r.totalMemory() - r.freeMemory()) / 1024 + "K, free " + r.freeMemory()
				/ 1024 + "K, total " + r.totalMemory() / 1024 + "K");
	}
}
