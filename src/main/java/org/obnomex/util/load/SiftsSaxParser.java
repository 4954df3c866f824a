/*
 * Parses one SIFTS XML entry into two lists of string arrays during the SAX callbacks, then writes
 * both lists to the database. The current entity, segment and map region are held in fields set at
 * start tags and read by nested tags, so the handlers rely on the document's nesting. load drives
 * the run: it parses, closes the stream, then saves.
 */
package org.obnomex.util.load;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.ormapping.util.HibernateUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads one EBI SIFTS entry (entity / segment / listMapRegion / mapRegion / db, and the residues'
 * crossRefDb and residueDetail annotations) and saves its UniProt map regions into
 * sifts_map_region and its annotated residues (conflicts, engineered mutations...) into
 * sifts_uniprot_mismatch, in one transaction.
 */
public class SiftsSaxParser extends DefaultHandler {

    protected String structureId = null;

    /** map regions: {entity, segment, pdbStart, pdbEnd, accession, dbStart, dbEnd} */
    protected List regions = new ArrayList();

    /** annotated residues: {entity, pdbResNum, pdbResName, accession, unpResNum, unpResName, annotation} */
    protected List mismatches = new ArrayList();

    private String entityId = null;
    private String segId = null;
    private String regionStart = null;
    private String regionEnd = null;
    private String[] residue = null;
    private StringBuffer detail = null;

    public void load(String structureId, InputStream siftsXml) throws Exception {
	// The id is upper-cased once here and written as the first column of every inserted row.
	this.structureId = structureId.toUpperCase();
	try {
	    SAXParserFactory f = SAXParserFactory.newInstance();
	    f.setNamespaceAware(true);
	    f.newSAXParser().parse(new InputSource(siftsXml), this);
	} finally {
	    // The stream is closed even when parsing fails, and save runs only after a parse that
	    // completes.
	    siftsXml.close();
	}
	save();
    }

    public void startElement(String uri, String localName, String qName, Attributes a) {
	if (localName.equals("entity")) {
	    entityId = a.getValue("entityId");
	} else if (localName.equals("segment")) {
	    segId = a.getValue("segId");
	} else if (localName.equals("mapRegion")) {
	    regionStart = a.getValue("start");
	    regionEnd = a.getValue("end");
	} else if (localName.equals("db") && regionStart != null && "UniProt".equals(a.getValue("dbSource"))) {
	    regions.add(new String[] { entityId, segId, regionStart, regionEnd,
		    a.getValue("dbAccessionId"), a.getValue("start"), a.getValue("end") });
	} else if (localName.equals("residue")) {
	    // The slots follow the mismatches layout. Only the entity is known at this point; the
	    // residue's crossRefDb and residueDetail children fill the rest.
	    residue = new String[] { entityId, null, null, null, null, null, null };
	} else if (localName.equals("crossRefDb") && residue != null) {
	    if ("PDB".equals(a.getValue("dbSource"))) {
		residue[1] = a.getValue("dbResNum");
		residue[2] = a.getValue("dbResName");
	    } else if ("UniProt".equals(a.getValue("dbSource"))) {
		residue[3] = a.getValue("dbAccessionId");
		residue[4] = a.getValue("dbResNum");
		residue[5] = a.getValue("dbResName");
	    }
	} else if (localName.equals("residueDetail") && residue != null
		&& "Annotation".equals(a.getValue("property"))) {
	    detail = new StringBuffer();
	}
    }

    public void characters(char[] ch, int start, int length) {
	if (detail != null) detail.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) {
	if (localName.equals("residueDetail") && detail != null) {
	    String note = detail.toString().trim();
	    // a residue can carry several annotations; each is kept
	    residue[6] = residue[6] == null ? note : residue[6] + "; " + note;
	    detail = null;
	} else if (localName.equals("residue")) {
	    // A residue is kept only when it has both an annotation and a UniProt accession; all
	    // others are dropped.
	    if (residue[6] != null && residue[3] != null) mismatches.add(residue);
	    residue = null;
	} else if (localName.equals("mapRegion")) {
	    regionStart = null;
	}
    }

    /**
     * Both tables are written in one transaction, so the entry's rows are committed together. On
     * failure the exception goes to HandleHibernateException and is rethrown. Each array fills
     * parameters 2 to 8 after the structure id, matching the seven fields of both layouts.
     */
    protected void save() throws Exception {
	Session sess = null;
	Transaction tx = null;
	try {
	    sess = HibernateUtils.getSession();
	    tx = sess.beginTransaction();
	    Connection c = sess.connection();
	    PreparedStatement ps = c.prepareStatement("insert into sifts_map_region (structure_id, entity_id, seg_id, "
		    + "pdb_start, pdb_end, db_accession, db_start, db_end) values (?,?,?,?,?,?,?,?)");
	    for (int i = 0; i < regions.size(); i++) {
		String[] r = (String[]) regions.get(i);
		ps.setString(1, structureId);
		for (int j = 0; j < r.length; j++) ps.setString(j + 2, r[j]);
		ps.executeUpdate();
	    }
	    ps.close();
	    ps = c.prepareStatement("insert into sifts_uniprot_mismatch (structure_id, entity_id, pdb_res_num, pdb_res_name, "
		    + "db_accession, db_res_num, db_res_name, annotation) values (?,?,?,?,?,?,?,?)");
	    for (int i = 0; i < mismatches.size(); i++) {
		String[] r = (String[]) mismatches.get(i);
		ps.setString(1, structureId);
		for (int j = 0; j < r.length; j++) ps.setString(j + 2, r[j]);
		ps.executeUpdate();
	    }
	    ps.close();
	    tx.commit();
	    sess.close();
	} catch (Exception e) {
	    HibernateUtils.HandleHibernateException(sess, e);
	    throw e;
	}
    }
}
