/*
 * Reads values out of XML files with the JDK DOM parser. GetXMLTags and GetXMLAttributes both go
 * through GetXMLElements, which parses the whole file anew on every call and returns the elements
 * with one tag name in document order. GetXMLTags then keeps each element's text, and
 * GetXMLAttributes keeps one attribute per element. IsCodesMapXML parses on its own with DOCTYPE
 * declarations refused, and checks every element against a pattern of allowed tag and attribute
 * pairs. The class holds no state, so calls need no order.
 */
package com.talrarex.directorymonitor;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * @description	narzędzia monitora katalogów: odczyt wartości z plików XML
 */
public class DirectoryMonitorTools
{
	/**
	 * @description	pobiera elementy o nazwie sTag z pliku XML, w kolejności dokumentu
	 */
	private NodeList GetXMLElements(String sXMLFile, String sTag) throws Exception
	{
		// A parse error or a missing file surfaces as the thrown exception; an absent tag gives an
		// empty list, not null.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(sXMLFile)).getElementsByTagName(sTag);
	}

	/**
	 * @description	zwraca tekst każdego elementu o nazwie sTag
	 */
	public Vector<String> GetXMLTags(String sXMLFile, String sTag) throws Exception
	{
		Vector<String> vResult = new Vector<String>();
		NodeList nlElements = GetXMLElements(sXMLFile, sTag);
		for(int i = 0; i < nlElements.getLength(); i++)
			vResult.add(nlElements.item(i).getTextContent());
		return vResult;
	}

	/**
	 * @description	zwraca wartość atrybutu sAttribute każdego elementu o nazwie sTag, który go ma
	 */
	public Vector<String> GetXMLAttributes(String sXMLFile, String sTag, String sAttribute) throws Exception
	{
		Vector<String> vResult = new Vector<String>();
		NodeList nlElements = GetXMLElements(sXMLFile, sTag);
		for(int i = 0; i < nlElements.getLength(); i++)
		{
			// The cast holds because getElementsByTagName returns only elements.
			Element oElement = (Element) nlElements.item(i);
			// Elements without the attribute are skipped, so the result can be shorter than the
			// element count: of three elements where two carry it, two values come back.
			if(oElement.hasAttribute(sAttribute))
				vResult.add(oElement.getAttribute(sAttribute));
		}
		return vResult;
	}

	/**
	 * @description	sprawdza, czy plik XMLEncoder zawiera tylko mapę kodów (Integer -> String): żadnej innej klasy ani metody niż put
	 */
	public boolean IsCodesMapXML(String sXMLFile) throws Exception
	{
		// matches() must cover the whole string. An element with no attributes is checked by its
		// tag name alone, for example "int" or "string". Each attribute is checked as "tag
		// name=value", for example "void method=put" or "object class=java.util.HashMap".
		String sAllowed = "java( version=.*| class=java\\.beans\\.XMLDecoder)?|object class=java\\.util\\.(HashMap|LinkedHashMap|TreeMap|Hashtable)"
			+ "|void method=put|int|string|char code=.*";
		DocumentBuilderFactory oFactory = DocumentBuilderFactory.newInstance();
		// With this parser feature on, parse throws on any DOCTYPE, so such a file ends in an
		// exception rather than in false.
		oFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// "*" selects every element, the root included.
		NodeList nlElements = oFactory.newDocumentBuilder().parse(new File(sXMLFile)).getElementsByTagName("*");
		for(int i = 0; i < nlElements.getLength(); i++)
		{
			Element oElement = (Element) nlElements.item(i);
			NamedNodeMap nmAttributes = oElement.getAttributes();
			if(nmAttributes.getLength() == 0 && !oElement.getTagName().matches(sAllowed))
				return false;
			for(int j = 0; j < nmAttributes.getLength(); j++)
			{
				Attr oAttribute = (Attr) nmAttributes.item(j);
				// Because the tag name is part of every checked string, an attribute allowed on
				// one tag is rejected on another; "void class=..." fails.
				if(!(oElement.getTagName() + " " + oAttribute.getName() + "=" + oAttribute.getValue()).matches(sAllowed))
					return false;
			}
		}
		// A document whose elements all pass, including an empty map, gives true.
		return true;
	}
}
