/*
 * Stand-in for the MinML2 SAX parser: the calls OSV makes, carried out by the JDK's namespace-aware
 * SAX parser.
 */
package uk.co.wilson.xml;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MinML2 {

	private final XMLReader reader;

	public MinML2() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		reader = factory.newSAXParser().getXMLReader();
	}

	public void setContentHandler(ContentHandler handler) {
		reader.setContentHandler(handler);
	}

	public void setErrorHandler(ErrorHandler handler) {
		reader.setErrorHandler(handler);
	}

	public void parse(Reader in) throws IOException, SAXException {
		reader.parse(new InputSource(in));
	}
}
