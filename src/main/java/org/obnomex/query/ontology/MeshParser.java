package org.obnomex.query.ontology;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX driver for a MeshHandler: for a container element E it calls start_E(attributes) at its
 * start tag and end_E() at its end tag; for a text-only element it calls handle_E(text,
 * attributes) at its end tag. Elements the handler has no method for are skipped.
 */
public class MeshParser extends DefaultHandler {

	private final MeshHandler handler;
	private final EntityResolver resolver;
	private final Stack texts = new Stack();
	private final Stack attributes = new Stack();

	public MeshParser(MeshHandler handler, EntityResolver resolver) {
		this.handler = handler;
		this.resolver = resolver;
	}

	/** Parses the document without validation and without loading its DTD, calling the handler. */
	public void parse(InputSource input) throws SAXException, ParserConfigurationException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(false);
		// A Xerces feature. A parser that does not recognize it makes setFeature throw, so parsing
		// never starts.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.newSAXParser().parse(input, this);
	}

	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
		return resolver == null ? super.resolveEntity(publicId, systemId) : resolver.resolveEntity(publicId, systemId);
	}

	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		// Copied because the parser may reuse attrs after this call returns. The copy is kept
		// until the matching end tag.
		AttributesImpl copy = new AttributesImpl(attrs);
		// texts and attributes are pushed and popped in pairs, one per open element.
		texts.push(new StringBuffer());
		attributes.push(copy);
		call("start_" + qName, new Class[] { Attributes.class }, new Object[] { copy });
	}

	public void characters(char[] ch, int start, int length) {
		// Text may arrive in several calls. Text inside a child element goes only to the child's
		// buffer.
		if (!texts.isEmpty()) ((StringBuffer) texts.peek()).append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		String text = texts.pop().toString();
		Attributes attrs = (Attributes) attributes.pop();
		// handle_E runs only when the handler has no end_E, so elements with an end_E method never
		// get handle_E.
		if (!call("end_" + qName, new Class[0], new Object[0])) {
			call("handle_" + qName, new Class[] { String.class, Attributes.class }, new Object[] { text, attrs });
		}
	}

	/** calls the handler's method of that name if it has one */
	private boolean call(String name, Class[] types, Object[] args) throws SAXException {
		Method m;
		try {
			// Looked up on MeshHandler, not the handler's runtime class, so public methods that
			// exist only in an implementation are never called. qName includes any namespace
			// prefix.
			m = MeshHandler.class.getMethod(name, types);
		} catch (NoSuchMethodException e) {
			return false;
		}
		try {
			m.invoke(handler, args);
		} catch (InvocationTargetException e) {
			// SAXExceptions from the handler pass through unchanged. Anything else becomes a
			// SAXException carrying the cause's text.
			if (e.getCause() instanceof SAXException) throw (SAXException) e.getCause();
			throw new SAXException(e.getCause().toString());
		} catch (IllegalAccessException e) {
			throw new SAXException(e);
		}
		return true;
	}
}
