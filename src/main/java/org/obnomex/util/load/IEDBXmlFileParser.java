package org.obnomex.util.load;

import java.io.IOException;
import java.util.Collection;
import java.util.TreeSet;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Reads an IEDB export XML file and collects the UniProt (Swiss-Prot) accessions of the epitope
 * source antigens: the text of every element whose name holds "UniProt" or "SwissProt".
 */
public class IEDBXmlFileParser extends XMLFilterImpl {

    /**
     * A TreeSet keeps the accessions sorted and drops duplicates.
     */
    protected Collection unpIdList = new TreeSet();

    private StringBuffer text = null;

    /**
     * @param parent the reader to filter; null means a new namespace-aware JAXP reader.
     */
    public IEDBXmlFileParser(XMLReader parent) {
	super(parent);
    }

    public void parse(InputSource input) throws SAXException, IOException {
	// A reader is created only when none was given, at the first parse.
	if (getParent() == null) {
	    try {
		SAXParserFactory f = SAXParserFactory.newInstance();
		// Namespace awareness is needed because startElement reads localName.
		f.setNamespaceAware(true);
		setParent(f.newSAXParser().getXMLReader());
	    } catch (Exception e) {
		throw new SAXException(e);
	    }
	}
	super.parse(input);
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
	String n = localName.toLowerCase();
	// Names are matched as a case-insensitive substring. Every start tag resets the buffer, so a
	// matching element with a non-matching child element yields nothing.
	text = (n.indexOf("uniprot") >= 0 || n.indexOf("swissprot") >= 0) ? new StringBuffer() : null;
	super.startElement(uri, localName, qName, atts);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
	if (text != null) text.append(ch, start, length);
	// Events are still passed on to any downstream handler.
	super.characters(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
	if (text != null) {
	    String id = text.toString().trim();
	    // Blank text is not recorded.
	    if (id.length() > 0) unpIdList.add(id);
	    text = null;
	}
	super.endElement(uri, localName, qName);
    }

    /** The accessions found, in order, each once. */
    public Collection getUnpIdList() {
	return unpIdList;
    }
}
