package com.lorrezo.lorrezo;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Host gap: Robolectric has no native Expat, which android.util.Xml.parse uses on a device. This
 * shadow gives the same namespace-aware SAX parse with the JDK's parser, so the app's feed
 * parsers run unchanged.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
			throws IOException, SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
			// Namespace awareness matches the device parse; without it SAX gives handlers an empty
			// localName and URI, and only the prefixed qName.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			InputSource source = new InputSource(in);
			// Xml.Encoding names use underscores where charset names use hyphens, e.g. UTF_8
			// becomes UTF-8 and ISO_8859_1 becomes ISO-8859-1.
			source.setEncoding(encoding.name().replace('_', '-'));
			reader.parse(source);
		} catch (ParserConfigurationException e) {
			// The shadowed signature allows only IOException and SAXException, so a parser setup
			// failure is wrapped.
			throw new SAXException(e);
		}
	}
}
