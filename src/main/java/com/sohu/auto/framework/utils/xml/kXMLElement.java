/*
 * Builds an in-memory element tree from XML text. The JDK DOM parser reads the whole document,
 * then read copies each element's name, direct text and child elements recursively, after which
 * the DOM is no longer referenced.
 */
package com.sohu.auto.framework.utils.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An XML element: its tag name, its own text and its child elements in document order.
 */
public class kXMLElement {
	private String tagName;
	private String contents = "";
	private Vector<kXMLElement> children = new Vector<kXMLElement>();

	public kXMLElement() {
	}

	/**
	 * Parses a whole document; this element becomes its root element.
	 */
	public void parseFromReader(Reader reader) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Coalescing merges CDATA sections into the neighbouring text, so a run of text and
			// CDATA arrives as one text node.
			factory.setCoalescing(true);
			root = factory.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
		} catch (ParserConfigurationException e) {
			// Parser setup errors and syntax errors both surface as IOException, keeping only the
			// message.
			throw new IOException(e.getMessage());
		} catch (SAXException e) {
			throw new IOException(e.getMessage());
		}
		read(root);
	}

	private void read(Element element) {
		tagName = element.getTagName();
		// Reset so that parsing again into the same object replaces the old children instead of
		// adding to them.
		children = new Vector<kXMLElement>();
		StringBuilder text = new StringBuilder();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				kXMLElement child = new kXMLElement();
				child.read((Element) node);
				children.add(child);
			} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				// Text of nested elements stays with them: <a>x<b>y</b>z</a> gives a the contents
				// "xz" and one child b with "y". Comments and processing instructions are skipped.
				text.append(node.getNodeValue());
			}
		}
		contents = text.toString();
	}

	public String getTagName() {
		return tagName;
	}

	/** The element's own text, untrimmed. */
	public String getContents() {
		return contents;
	}

	/** Child elements only, in document order; never null. */
	public Vector<kXMLElement> getChildren() {
		return children;
	}
}
