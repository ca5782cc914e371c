/*
 * Reads values out of a DOM tree, returning "" or null rather than throwing when the data is
 * missing. The Node-based lookups scan only the direct children of the given element, match tag
 * names ignoring case and stop at the first match. dameValor and dameValorActual find such a child
 * and pass it to dameTexto or dameTextoActual. Those two concatenate its text and CDATA children
 * and turn each br element into a newline; the Actual pair follows exactly the same steps as the
 * other pair.
 */
package com.tallevel.grdroid.cierre;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMParser {

	/**
	 * Searches the whole document at any depth through getElementsByTagName, unlike the Node
	 * overload. Returns null when doc is null.
	 */
	public static NodeList dameListadeNodos(Document doc, String tagNodo){
		NodeList listanodos = null;
		if (doc != null) {
			listanodos = doc.getElementsByTagName(tagNodo);
		}
		return listanodos;
	}

	/**
	 * Returns the child list of the first direct child named tagNodo (in any case), not that child
	 * itself. Returns null when nodo is not an element, has no children or has no such child; a
	 * null nodo throws NullPointerException.
	 */
	public static NodeList dameListadeNodos(Node nodo, String tagNodo){
		NodeList nodosBuscados = null;
		
		String temp;

		if (nodo.getNodeType()==Node.ELEMENT_NODE)
		{
			if (nodo.hasChildNodes())
			{
				Node nHijo = nodo.getFirstChild();
				while(nHijo != null)
				{
					temp = nHijo.getNodeName();
					if (temp.equalsIgnoreCase(tagNodo))
					{
						nodosBuscados = nHijo.getChildNodes();
						break;
					}
					nHijo = nHijo.getNextSibling();
				}
			}
		}
		return nodosBuscados;
	}

	/**
	 * Returns "" when nothing matches, including when nodo is not an element, and reads only the
	 * first matching child. Example: for <a><B>x</B><b>y</b></a> and tag "b", the result is "x".
	 */
	public static String dameValor (Node nodo, String tagNodo)
	{
		String valorNodo = "";
		
		if (nodo.getNodeType()==Node.ELEMENT_NODE)
		{
			if (nodo.hasChildNodes())
			{
				Node nHijo = nodo.getFirstChild();
				while(nHijo != null)
				{
					if (nHijo.getNodeName().equalsIgnoreCase(tagNodo))
					{
						valorNodo += dameTexto(nHijo);
						break;
					}
					try{
						nHijo = nHijo.getNextSibling();
					}
					catch (NullPointerException npe){
						nHijo = null;
					}
				}
				
			}
		}
		return valorNodo;
	}

	/**
	 * Only direct children count, so text nested inside other elements is dropped. Example:
	 * <p>a<br/>b<i>c</i></p> gives "a\nb". Comments and other node types add nothing.
	 */
	public static String dameTexto(Node nodo)
	{
		StringBuilder valorNodo = new StringBuilder("");
		
		if (nodo.getNodeType()==Node.ELEMENT_NODE)
		{
			if (nodo.hasChildNodes())
			{
				Node nodoTexto = nodo.getFirstChild();
				while(nodoTexto!=null)
				{
					if(nodoTexto.getNodeType()==Node.TEXT_NODE)
					{
						valorNodo.append(nodoTexto.getNodeValue());
					}
					else if(nodoTexto.getNodeType()==Node.ELEMENT_NODE && nodoTexto.getNodeName().equalsIgnoreCase("br"))
					{
						valorNodo.append("\n");
					}
					else if(nodoTexto.getNodeType()==Node.CDATA_SECTION_NODE)
					{
						valorNodo.append(nodoTexto.getNodeValue());
					}
					nodoTexto=nodoTexto.getNextSibling();
				}
			}
		}
		else if (nodo.getNodeType()==Node.TEXT_NODE)
		{
			// A text node passed in directly yields its own value.
			valorNodo.append(nodo.getNodeValue());
		}
		return valorNodo.toString();
	}
	
	/**
	 * Returns "" when nodo is null, is not an element, has no attributes or lacks tagAtributo.
	 */
	public static String dameValorAtributo(Node nodo, String tagAtributo)
	{
		String valorAtributo = "";

		if (nodo != null) {
			if (nodo.getNodeType()==Node.ELEMENT_NODE)
			{
				if (nodo.hasAttributes())
				{
					Node atributo = nodo.getAttributes().getNamedItem(tagAtributo);
					if (atributo != null) {
						valorAtributo = atributo.getNodeValue();						
					}
				}
			}
		}

		return valorAtributo;
	}
	
	/**
	 * Devuelve el valor del nodo especificado
	 * @param nodo Nodo padre donde se busca el nodo hijo
	 * @param tagNodo Nombre del nodo hijo
	 * @return Texto del nodo hijo
	 */
	public static String dameValorActual (Node nodo, String tagNodo){
		String valorNodo = "";
		
		if (nodo.getNodeType()==Node.ELEMENT_NODE){
			if (nodo.hasChildNodes())
			{
				Node nHijo = nodo.getFirstChild();
				while(nHijo != null)
				{
					if (nHijo.getNodeName().equalsIgnoreCase(tagNodo))
					{
						valorNodo += dameTextoActual(nHijo);
						break;
					}
					try{
						nHijo = nHijo.getNextSibling();
					}
					catch (NullPointerException npe){
						nHijo = null;
					}
				}
				
			}
		}
		return valorNodo;
	}

	public static String dameTextoActual(Node nodo){
		StringBuilder valorNodo = new StringBuilder("");
		
		if (nodo.getNodeType()==Node.ELEMENT_NODE){
			if (nodo.hasChildNodes()){
				Node nodoTexto = nodo.getFirstChild();
				while(nodoTexto!=null){
					if(nodoTexto.getNodeType()==Node.TEXT_NODE){
						valorNodo.append(nodoTexto.getNodeValue());
					}else if(nodoTexto.getNodeType()==Node.ELEMENT_NODE && nodoTexto.getNodeName().equalsIgnoreCase("br")){
						valorNodo.append("\n");
					}else if(nodoTexto.getNodeType()==Node.CDATA_SECTION_NODE){
						valorNodo.append(nodoTexto.getNodeValue());
					}
					nodoTexto = nodoTexto.getNextSibling();
				}
			}
		}
		else if (nodo.getNodeType()==Node.TEXT_NODE){
			valorNodo.append(nodo.getNodeValue());
		}
		
		return valorNodo.toString();
	}	
}
