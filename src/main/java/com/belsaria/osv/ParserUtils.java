/*
 * Parses XML into W3C DOM documents and serializes nodes back to text, all through one shared
 * DocumentBuilderFactory that the static block configures once, before any parse. Parsing a string
 * first encodes it to UTF-8 bytes and hands them to the stream parser. Serializing runs an
 * identity Transformer that writes indented UTF-8. Failures are printed rather than thrown, and
 * the methods return null instead.
 */
package com.belsaria.osv;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Utilities class for handling XML parsers
 */
public class ParserUtils {

	public static final String XML_ENCODING = "UTF-8";

	private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	/* no external entities or DTDs are resolved while parsing */
	static {
		try {
			// If the factory rejects one of these features, the exception skips the features after
			// it in this block, but the XInclude and entity-expansion settings below still apply.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
	}
	

	/**
	 * Return the XML Document
	 * @param String linearized xml
	 * @return Document
	 */
	public static Document getXmlDocument(String xmlString) {

		try {
			// UTF-8 support is required on every Java platform, so the null branch below is not
			// expected in practice.
			byte[] xmlBytes = xmlString.getBytes(XML_ENCODING);
			return ParserUtils.getXmlDocument(new ByteArrayInputStream(xmlBytes));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Return an XML Document from an InputStream. 
	 * The input stream is closed when parsing succeeds.
	 * @param InputStream 
	 * @return Document
	 */
	public static Document getXmlDocument(InputStream inputStream) {
		Document document = null;
		// Comments are dropped from the parsed tree, and the setting stays on the shared factory
		// for every builder it makes later.
		factory.setIgnoringComments(true);
		
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(inputStream);
			inputStream.close();
		} catch (Exception e) {
			System.err.println("Exception: " + e);
			e.printStackTrace();
		}

		// Null when the builder could not be created or the input could not be parsed.
		return document;
	}

	public static String getStringRepresentation(Node node) { 
		String contents = null;
		try {
			DOMSource source = new DOMSource(node);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(byteArrayOutputStream);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, XML_ENCODING);
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(source, result);
            // CHECKSTYLE:OFF
			try {
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
				// everything written.
				byteArrayOutputStream.close();
				contents = new String(byteArrayOutputStream.toByteArray(), XML_ENCODING);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (TransformerConfigurationException transformerConfigurationException) {
			transformerConfigurationException.printStackTrace();
		} catch (TransformerException transformerException) {
			transformerException.printStackTrace();
		}
		// Null when the transformer could not be created or serialization failed.
		return contents;
	}

	public static Document getNewXmlDocument() {
		Document document = null;
		
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.newDocument();

		} catch (Exception e) {
			System.err.println("Exception in ParserUtils.getNewXmlDocument: " + e);
		}
		// Null if no builder could be created.
		return document;
	} 
}
