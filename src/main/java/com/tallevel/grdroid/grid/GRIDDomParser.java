package com.tallevel.grdroid.grid;

import com.tallevel.grdroid.log.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Lee con DOM la respuesta XML del servicio GRID.
 */
public class GRIDDomParser {

	private static final String TAG = "GRIDDomParser";

	/**
	 * Convierte el texto XML en Document; null si no se puede leer.
	 */
	public Document getDomElement(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Trimmed first, because whitespace before the XML declaration makes the parser fail.
			return builder.parse(new InputSource(new StringReader(xml.trim())));
		} catch (Exception e) {
			// Any parse or configuration error is logged and ends in null.
			Log.e(TAG, "getDomElement() Exception: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Texto del primer hijo de elemento con la etiqueta dada; "" si no existe o no tiene texto.
	 */
	public String getValue(Element elemento, String etiqueta) {
		// Searches all descendants, not only direct children, and reads only the first match in
		// document order.
		NodeList nodos = elemento.getElementsByTagName(etiqueta);
		if (nodos.getLength() == 0)
			return "";
		StringBuilder texto = new StringBuilder();
		for (Node hijo = nodos.item(0).getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
			// Text and CDATA pieces are joined, so text split around a CDATA block comes back
			// whole. Text inside child elements is left out.
			if (hijo.getNodeType() == Node.TEXT_NODE || hijo.getNodeType() == Node.CDATA_SECTION_NODE)
				texto.append(hijo.getNodeValue());
		}
		return texto.toString();
	}
}
