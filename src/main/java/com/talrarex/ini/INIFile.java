/*
 * Parses an INI file once, in the constructor, into a map of sections, each a map from property
 * names to values; the getters only read that map. Both levels are LinkedHashMaps, so names come
 * back in file order.
 */
package com.talrarex.ini;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @description	plik INI: sekcje [nazwa], wlasnosci nazwa=wartosc, komentarze od ; lub #
 */
public class INIFile
{
	/**
	 * Keyed by the trimmed text between the brackets.
	 */
	protected Map<String, Map<String, String>> mmSections = new LinkedHashMap<String, Map<String, String>>();

	/**
	 * @description	wczytuje plik INI
	 * @params				: sINIFile - ścieżka do pliku
	 */
	public INIFile(String sINIFile) throws IOException
	{
		BufferedReader oReader = new BufferedReader(new FileReader(sINIFile));
		try
		{
			// Stays null until the first section header, so properties above it are dropped.
			Map<String, String> mSection = null;
			String sLine;
			while((sLine = oReader.readLine()) != null)
			{
				sLine = sLine.trim();
				if(sLine.isEmpty() || sLine.startsWith(";") || sLine.startsWith("#"))
					continue;
				if(sLine.startsWith("[") && sLine.endsWith("]"))
				{
					String sSection = sLine.substring(1, sLine.length() - 1).trim();
					// A repeated header reuses the earlier map, so the sections merge and a later
					// duplicate key overwrites.
					mSection = mmSections.get(sSection);
					if(mSection == null)
					{
						mSection = new LinkedHashMap<String, String>();
						mmSections.put(sSection, mSection);
					}
				}
				else if(mSection != null && sLine.indexOf('=') > 0)
				{
					// Only lines with at least one character before '=' get here; the split is at
					// the first '=', so "Opis=a=b" gives key Opis and value a=b. Comment marks
					// count only at line start, so a ';' after a value stays in it.
					int nEquals = sLine.indexOf('=');
					mSection.put(sLine.substring(0, nEquals).trim(), sLine.substring(nEquals + 1).trim());
				}
			}
		}
		finally
		{
			// Runs on every path, also when reading throws.
			oReader.close();
		}
	}

	public String[] getAllSectionNames()
	{
		return mmSections.keySet().toArray(new String[0]);
	}

	public String[] getPropertyNames(String sSection)
	{
		// An unknown section makes get return null, and this line throws NullPointerException.
		return mmSections.get(sSection).keySet().toArray(new String[0]);
	}

	public String getStringProperty(String sSection, String sProperty)
	{
		// Same rule for the section; an unknown property in a known section gives null.
		return mmSections.get(sSection).get(sProperty);
	}
}
