/*
 * Turns a PDBML document into a Datablock by tracking element depth. Depth 1 is the datablock,
 * depth 2 a category wrapper that is passed over, depth 3 a row whose local name is the category,
 * and depth 4 one item of that row. Each row object is made by reflection from the category name
 * and filled from attributes and child texts. When the row ends it joins the datablock's set for
 * that category, and audit and citation authors are also copied into the two side results. The
 * getters return nothing useful until parse has run.
 */
package org.obnomex.util.load;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.hibernate.StatelessSession;
import org.obnomex.derived.CitationAuthorMaster;
import org.obnomex.ormapping.Audit_author;
import org.obnomex.ormapping.Citation_author;
import org.obnomex.ormapping.Datablock;
import org.obnomex.ormapping.util.OrMappingBean;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a PDBML file, all categories but atom_site, into a transient Datablock holding one
 * org.obnomex.ormapping object per category row; rows of categories without a class are skipped.
 * Key items come as attributes of the row element, the others as its child elements.
 */
public class SaxCifNoAtomParser extends DefaultHandler {

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** category name -> its class, or null when it has none */
	private static final Map classes = new HashMap();

	private Datablock datablock = null;

	private StringBuffer auditAuthors = new StringBuffer();

	private List citationAuthorMasterList = new ArrayList();

	/**
	 * Incremented at each start tag and decremented at each end tag, so both handlers see the same
	 * value for one element.
	 */
	private int depth = 0;

	private OrMappingBean row = null;

	private String item = null;

	private boolean nil = false;

	private StringBuffer text = new StringBuffer();

	/** The session is not used: the caller saves the datablock itself. */
	public SaxCifNoAtomParser(StatelessSession ss) {
	}

	public void parse(InputSource in) throws Exception {
		SAXParserFactory f = SAXParserFactory.newInstance();
		f.setNamespaceAware(true);
		f.newSAXParser().parse(in, this);
	}

	public Datablock getTopLevelElement() {
		return datablock;
	}

	/** The audit_author names in file order, separated by ", ". */
	public String getAuditAuthors() {
		return auditAuthors.toString();
	}

	/** One CitationAuthorMaster per citation_author row; citationOrder is the citation's id. */
	public List getCitationAuthorMasterList() {
		return citationAuthorMasterList;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) {
		depth++;
		if (depth == 1) {
			datablock = new Datablock();
			datablock.setDatablockName(atts.getValue("datablockName"));
		} else if (depth == 3) {
			row = newRow(localName);
			// Attributes in the XML Schema instance namespace, such as xsi:nil, are not fields;
			// every other attribute sets the field of the same name. A category without a class
			// leaves row null, and this step is skipped.
			for (int i = 0; row != null && i < atts.getLength(); i++) {
				if (!XSI.equals(atts.getURI(i))) row.setField(atts.getLocalName(i), atts.getValue(i));
			}
		} else if (depth == 4 && row != null) {
			item = localName;
			// An item marked xsi:nil="true" is stored as null rather than as an empty string, and
			// text is cleared so each item starts afresh.
			nil = "true".equals(atts.getValue(XSI, "nil"));
			text.setLength(0);
		}
	}

	public void characters(char[] ch, int start, int length) {
		if (item != null) text.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) {
		if (depth == 4 && item != null) {
			row.setField(item, nil ? null : text.toString().trim());
			item = null;
		} else if (depth == 3 && row != null) {
			endRow(localName);
			row = null;
		}
		depth--;
	}

	private static OrMappingBean newRow(String category) {
		if ("atom_site".equals(category)) return null;
		try {
			Class c;
			synchronized (classes) {
				// containsKey is used, not a null check, so categories with no class are
				// remembered too and Class.forName is not retried. The static map is shared by all
				// parsers, hence the lock. For example, entity tries org.obnomex.ormapping.Entity.
				if (!classes.containsKey(category)) {
					try {
						c = Class.forName("org.obnomex.ormapping." + Character.toUpperCase(category.charAt(0))
								+ category.substring(1));
					} catch (ClassNotFoundException e) {
						c = null;
					}
					classes.put(category, c);
				}
				c = (Class) classes.get(category);
			}
			return c == null ? null : (OrMappingBean) c.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void endRow(String category) {
		row.addParent(datablock);
		try {
			// The set getter is the capitalized category name plus s, so entity gives getEntitys.
			// A category with a class but no such getter stops the parse with a RuntimeException.
			Method m = Datablock.class.getMethod("get" + Character.toUpperCase(category.charAt(0))
					+ category.substring(1) + "s", (Class[]) null);
			((Set) m.invoke(datablock, (Object[]) null)).add(row);
		} catch (Exception e) {
			throw new RuntimeException("no set for category " + category, e);
		}
		if (row instanceof Audit_author) {
			if (auditAuthors.length() > 0) auditAuthors.append(", ");
			auditAuthors.append(((Audit_author) row).getName());
		} else if (row instanceof Citation_author) {
			Citation_author ca = (Citation_author) row;
			CitationAuthorMaster cam = new CitationAuthorMaster();
			cam.setStructId(datablock.getDatablockName());
			cam.setCitationOrder(ca.getCitation_id());
			cam.setName(ca.getName());
			cam.setOrdinal(ca.getOrdinal());
			citationAuthorMasterList.add(cam);
		}
	}
}
