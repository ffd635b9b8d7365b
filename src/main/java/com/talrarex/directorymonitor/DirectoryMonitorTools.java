package com.talrarex.directorymonitor;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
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
			Element oElement = (Element) nlElements.item(i);
			if(oElement.hasAttribute(sAttribute))
				vResult.add(oElement.getAttribute(sAttribute));
		}
		return vResult;
	}
}
