/*
 * JUnit 4 tests for Index.GetIndexValue, one value type or feature per test. They cover values
 * from the file path, name and date, values needing no file, codes from an XMLEncoder map beside
 * the scan, INI properties, XML tags and attributes, an SQL value, regex and mask shaping, and the
 * coding of Polish letters. The helpers fill the 24 constructor arguments, so each test sets only
 * what it checks. Expected strings have the form "id;value", or the bare value when the id is
 * null.
 */
package com.talrarex.directorymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexTest
{
	/**
	 * A new root is created before each test and deleted with its contents after, so names like
	 * scan.xml can repeat across tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Regex goes in slot nine and mask in slot ten; the other helpers fill other slots.
	 */
	private static Index index(String sId, String sType, String sRegExp, String sMask)
	{
		return new Index(sId, "nazwa", sType, true, 0, 0, "_", null, sRegExp, sMask, null, null,
			null, null, null, null, null, null, null, null, null, false, null, null);
	}

	/**
	 * Code folder, code number, backup folder, and the backup and delete flags as strings go in
	 * slots 13 to 17.
	 */
	private static Index barcodeIndex(String sXMLPath, String sNr, String sBackupPath, String sBackup, String sDelete)
	{
		return new Index("B", "kod", "Barcode2D", true, 0, 0, null, null, null, null, null, null,
			sXMLPath, sNr, sBackupPath, sBackup, sDelete, null, null, null, null, false, null, null);
	}

	/**
	 * Regex in slot 9, tag in 18, attribute in 19, multi-value flag in 22.
	 */
	private static Index xmlIndex(String sTag, String sAttribute, boolean bMultiValue, String sRegExp)
	{
		return new Index("X", "xml", "XMLFile", true, 0, 0, null, null, sRegExp, null, null, null,
			null, null, null, null, null, sTag, sAttribute, null, null, bMultiValue, null, null);
	}

	private File write(File f, String sText) throws Exception
	{
		FileWriter oWriter = new FileWriter(f);
		oWriter.write(sText);
		// close flushes the text; without it the file could still be empty when read.
		oWriter.close();
		return f;
	}

	@Test
	public void valuesFromPathAndName() throws Exception
	{
		File f = new File(folder.newFolder("FV2026"), "ABC_123_x.pdf");
		f.createNewFile();
		Calendar oDate = Calendar.getInstance();
		// Calendar.set leaves milliseconds as they were; only the date part is checked.
		oDate.set(2026, Calendar.MARCH, 5, 12, 0, 0);
		f.setLastModified(oDate.getTimeInMillis());
		// Counts the parts of the absolute path, so the segment numbers below follow the real
		// depth of the temporary folder.
		int nMembers = f.getAbsolutePath().split(Pattern.quote(File.separator)).length;

		Index oIndex = index("P", "PathSegment", null, null);
		// The test expects number nMembers - 1 to give the folder holding the file, and nMembers
		// to give an empty value.
		oIndex.setNPathSegment(nMembers - 1);
		assertEquals("P;FV2026", oIndex.GetIndexValue(f));
		oIndex.setNPathSegment(nMembers);
		assertEquals("P;", oIndex.GetIndexValue(f));

		oIndex = index("S", "FileSegment", null, null);
		// ABC_123_x has three parts around '_', so part 2 is 123 and part 4 is past the end,
		// giving an empty value.
		oIndex.setNFileSegment(2);
		assertEquals("S;123", oIndex.GetIndexValue(f));
		oIndex.setNFileSegment(4);
		assertEquals("S;", oIndex.GetIndexValue(f));

		assertEquals("N;ABC_123_x", index("N", "FileName", null, null).GetIndexValue(f));
		assertEquals("E;pdf", index("E", "Extention", null, null).GetIndexValue(f));
		// Month and day are expected without leading zeros.
		assertEquals("D;2026/3/5", index("D", "FileDate", null, null).GetIndexValue(f));
	}

	@Test
	public void valuesWithoutFile()
	{
		// With a null id the value comes back without the "id;" prefix.
		assertEquals(new SimpleDateFormat("yy/MM/dd").format(new Date()), index(null, "Date", null, null).GetIndexValue());
		Index oIndex = index(null, "ConstantString", null, null);
		oIndex.setSIndexString("FV 1/2026");
		assertEquals("FV 1/2026", oIndex.GetIndexValue());
		// Void gives an empty value but keeps the prefix.
		assertEquals("V;", index("V", "Void", null, null).GetIndexValue());
	}

	private File writeBarcodes(File fDir) throws Exception
	{
		// Keys 1 and 2 are the code numbers the barcode tests ask for.
		Map<Integer, String> mCodes = new HashMap<Integer, String>();
		mCodes.put(1, "PL5260250274");
		mCodes.put(2, "FV/9/2026");
		File fXML = new File(fDir, "scan.xml");
		// XMLEncoder writes the map as java, object, void put, int and string elements, the shape
		// IsCodesMapXML accepts.
		XMLEncoder oEncoder = new XMLEncoder(new FileOutputStream(fXML));
		oEncoder.writeObject(mCodes);
		oEncoder.close();
		return fXML;
	}

	@Test
	public void barcodeValueIsBackedUpAndDeleted() throws Exception
	{
		File fDir = folder.newFolder("kody");
		File fBackup = folder.newFolder("kopia");
		File fXML = writeBarcodes(fDir);
		// The scan file need not exist; the test expects scan.xml in the code folder to be found
		// from the scan's base name. The flags "true" and "TRUE" show that case does not matter.
		Index oIndex = barcodeIndex(fDir.getPath(), "2", fBackup.getPath(), "true", "TRUE");
		assertEquals("B;FV/9/2026", oIndex.GetIndexValue(new File("scan.pdf")));
		assertTrue(new File(fBackup, "scan.xml").length() > 0);
		// After the call the XML exists only as the backup copy.
		assertFalse(fXML.exists());
	}

	@Test
	public void barcodeWithoutXMLOrFlags() throws Exception
	{
		File fDir = folder.newFolder("kody");
		File fBackup = folder.newFolder("kopia");
		// No scan.xml exists yet, so the value is empty but the prefix stays.
		assertEquals("B;", barcodeIndex(fDir.getPath(), "1", fBackup.getPath(), "true", "true").GetIndexValue(new File("scan.pdf")));

		File fXML = writeBarcodes(fDir);
		// A null code number takes the code under key 1; with both flags "false" the XML is
		// neither copied nor deleted.
		assertEquals("B;PL5260250274", barcodeIndex(fDir.getPath(), null, fBackup.getPath(), "false", "false").GetIndexValue(new File("scan.pdf")));
		assertTrue(fXML.exists());
		assertEquals(0, fBackup.list().length);
	}

	@Test
	public void valueFromINIFileBesideScan() throws Exception
	{
		// NIP appears in two sections; the expected value comes from [wlasnosci], with spaces
		// around '=' trimmed.
		write(folder.newFile("scan.txt"), "; komentarz\n[naglowek]\nNIP=000\n\n[wlasnosci]\n# komentarz\nNIP = 526-025-02-74\nOpis=a=b\n");
		File f = new File(folder.getRoot(), "scan.pdf");
		assertEquals("NIP;526-025-02-74", index("NIP", "INIFile", null, null).GetIndexValue(f));
		assertEquals("Opis;a=b", index("Opis", "INIFile", null, null).GetIndexValue(f));
		write(folder.newFile("scan.01.txt"), "[wlasnosci]\nNIP=111\n");
		// For scan.01.pdf the INI file is scan.01.txt, so only the last extension is swapped.
		assertEquals("NIP;111", index("NIP", "INIFile", null, null).GetIndexValue(new File(folder.getRoot(), "scan.01.pdf")));
		// With no INI file the result is an empty string with no prefix at all, unlike the other
		// empty values.
		assertEquals("", index("NIP", "INIFile", null, null).GetIndexValue(new File(folder.getRoot(), "brak.pdf")));
	}

	private File invoiceXML() throws Exception
	{
		// The third pozycja has no kod attribute.
		return write(folder.newFile("faktura.xml"), "<faktura><numer>FV/7/2026</numer><pozycja kod=\"A-11\">Papier</pozycja>"
			+ "<pozycja kod=\"B-22\">Toner</pozycja><pozycja>Bez kodu</pozycja></faktura>");
	}

	@Test
	public void valueFromXMLTag() throws Exception
	{
		File fXML = invoiceXML();
		File f = new File("scan.pdf");
		// A single value comes from the first matching element.
		assertEquals("X;FV/7/2026", xmlIndex("numer", null, false, null).GetIndexValue(f, fXML));
		// An empty attribute name behaves like null: the element text is used.
		assertEquals("X;Papier", xmlIndex("pozycja", "", false, null).GetIndexValue(f, fXML));
		assertEquals("X;", xmlIndex("brak", null, false, null).GetIndexValue(f, fXML));
	}

	@Test
	public void multiValueFromXMLAttribute() throws Exception
	{
		File fXML = invoiceXML();
		File f = new File("scan.pdf");
		// With multi-value on, the values of all elements are joined with ';' after the id.
		assertEquals("X;Papier;Toner;Bez kodu", xmlIndex("pozycja", null, true, null).GetIndexValue(f, fXML));
		// The group keeps the digits after '-'; the element without kod adds nothing.
		assertEquals("X;11;22", xmlIndex("pozycja", "kod", true, "-(\\d+)").GetIndexValue(f, fXML));
	}

	@Test
	public void valueFromSQL()
	{
		Index oIndex = index("K", "SQL", "FV (\\d+)", null);
		// sIndexValue2 is set directly, so only the regex step runs; "FV (\d+)" keeps 12.
		oIndex.sIndexValue2 = "FV 12";
		assertEquals("K;12", oIndex.GetIndexValue());
	}

	private static String shape(String sValue, String sRegExp, String sMask)
	{
		Index oIndex = index(null, "ConstantString", sRegExp, sMask);
		oIndex.setSIndexString(sValue);
		return oIndex.GetIndexValue();
	}

	@Test
	public void shapingRules()
	{
		// With a group, group 1 is kept; without one, the whole match; no match gives an empty
		// string; the mask $2-$1 rebuilds the value with the two numbers swapped around a dash.
		assertEquals("12", shape("FV 12/2026", "(\\d+)/", null));
		assertEquals("12/2026", shape("FV 12/2026", "\\d+/\\d+", null));
		assertEquals("", shape("FV 12/2026", "X(\\d+)", null));
		assertEquals("FV 2026-12", shape("FV 12/2026", "(\\d+)/(\\d+)", "$2-$1"));
		// Apostrophes become underscores even with no regex set.
		assertEquals("Firma O_Brien", shape("Firma O'Brien", null, null));
		Index oIndex = new Index(null, "nazwa", "ConstantString", true, 0, 0, null, "\u00f3", null, null, null, null,
			null, null, null, null, null, null, null, null, null, false, "UTF-8", "ISO-8859-1");
		// The expected result is what the UTF-8 bytes of the letter give when read as ISO-8859-1:
		// two characters.
		assertEquals("\u00c3\u00b3", oIndex.GetIndexValue());
	}

	@Test
	public void polishLettersCodedAndBack()
	{
		String sText = "Za\u017c\u00f3\u0142\u0107 g\u0119\u015bl\u0105 ja\u017a\u0144 \u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b";
		String sCoded = "Za/380/243/322/263 g/281/347l/261 ja/378/324 /260/262/280/321/323/211/346/377/379";
		assertEquals(sCoded, Index.encodeJavaUTF8String(sText));
		// Decoding the coded form must give back the original text exactly.
		assertEquals(sText, Index.decodeJavaUTF8String(sCoded));
	}
}
