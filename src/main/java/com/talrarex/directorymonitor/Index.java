/*
 * Computes one index value for a monitored file, chosen by the type string: a path or file-name
 * segment, today's or the file's date, a constant, the name or extension, a barcode code map
 * stored as XML, a property from a companion text file in INI form, or tag or attribute values
 * from an XML file. The GetIndexValue overloads put the input files into fields and call
 * SetIndexValue, which fills sIndexValue. Every type then passes through optional charset
 * re-encoding, a regular expression with an optional mask, apostrophe replacement and an id
 * prefix. All state lives in instance fields, so one evaluation must finish before the next one
 * starts on the same object.
 */
package com.talrarex.directorymonitor;

import com.talrarex.ini.INIFile;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * @description	klasa indeksu jako indeksów np. faktur.
 */
public class Index
{
	private static Logger log = Logger.getLogger(Index.class);
	/**
	 * Identifier placed in front of every result as 'id;value'; it is also the property key looked
	 * up in the INI section.
	 */
	protected String sIndexId;
	protected String sName;
	protected String sType;
	protected boolean bAllowEmpty;
	/**
	 * SetIndexValue compares sType with these names, ignoring case; an unmatched type leaves an
	 * empty value that still goes through the regex and prefix steps.
	 */
	protected static String sPATH_SEGMENT = "PathSegment";
	protected static String sFILE_SEGMENT = "FileSegment";
	protected static String sDATE ="Date";
	protected static String sFILE_DATE ="FileDate";
	protected static String sSTRING = "ConstantString";
	protected static String sFILE_NAME ="FileName";
	protected static String sEXTENTION = "Extention";
	protected static String sVOID = "Void";
	protected static String sSQL = "SQL";
	protected static String sINI = "INI";
	protected static String sBarcode2D = "Barcode2D";
	protected static String sINI_File = "INIFile";
	protected static String sXML_FILE = "XMLFile";
	
	protected File fFile;
	protected File fXMLFile;
	/**
	 * Returned as is for the ConstantString type, before regex processing.
	 */
	protected String sIndexString;				
	/**
	 * These 1-based positions are used by PathSegment and FileSegment; an out-of-range position
	 * gives an empty value.
	 */
	protected int nPathSegment;
	protected int nFileSegment;
	/**
	 * The first group of this pattern, or the whole match, becomes the value; when it is null or
	 * empty, SetIndexValue stores a catch-all default in this field, so the default persists
	 * across later calls and getSRegExp.
	 */
	protected String sRegExp;
	protected String sFileSeparator;
	/**
	 * Passed to Matcher.replaceAll, so when set it replaces every match in the original input,
	 * overriding the group-1 result, and it may refer to groups as $1.
	 */
	protected String sMask;
	protected String sSQLName;
	protected String sSQLScheme;
	/**
	 * The value is encoded with sEncoding and the bytes are decoded as sDecoding; this happens
	 * only when both names are non-empty.
	 */
	protected String sEncoding;
	protected String sDecoding;
	protected String sBarcode_XML_Path;
	protected String sBarcode_Nr;
	/**
	 * Each of these flags is compared with "true", ignoring case, to decide whether the barcode
	 * XML file is copied or deleted.
	 */
	protected String sBarcode_XML_FileDelete;
	protected String sBarcode_XML_FileBackup;
	protected String sBarcode_XML_BackupPath;
	protected String sXMLValueTag;
	protected String sXMLValueAttribute;
	/**
	 * For the XMLFile type, processes every value found instead of only the first, joining the
	 * results with ';'.
	 */
	protected boolean bMultiValue;
	protected String sINISection;
	protected String sINIParameter;
	
	protected String sIndexValue;
	/**
	 * Holds the bare value from before the id prefix; the SQL type returns whatever this field
	 * holds when evaluation starts.
	 */
	protected String sIndexValue2; //dla SQL
	protected String sIndexSQLValue;
	
	public String getSType() {
		return sType;
	}

	public void setSType(String type) {
		sType = type;
	}

	public int getNPathSegment() {
		return nPathSegment;
	}

	public void setNPathSegment(int pathSegment) {
		nPathSegment = pathSegment;
	}

	public int getNFileSegment() {
		return nFileSegment;
	}

	public void setNFileSegment(int fileSegment) {
		nFileSegment = fileSegment;
	}

	public String getSFileSeparator() {
		return sFileSeparator;
	}

	public void setSFileSeparator(String fileSeparator) {
		sFileSeparator = fileSeparator;
	}
		 
	public String getSMask() {
		return sMask;
	}

	public void setSMask(String mask) {
		sMask = mask;
	}

	/**
	 * @description	dekowdowanie fragmentu napisu w UTF8 w JAVA
	 * @params				: sText:	String *
	 * @return				: 		String
	 */
	public static String decodeJavaUTF8String(String sText)
	{
		// Each replaceAll swaps a slash followed by three digits for one accented letter; the
		// bracketed digits are literal regex characters, so only those exact codes match, and
		// encodeJavaUTF8String holds the reverse table.
		sText = sText.replaceAll("[/][2][6][1]", "\u0105");
		sText = sText.replaceAll("[/][2][6][3]", "\u0107");
		sText = sText.replaceAll("[/][2][8][1]", "\u0119");
		sText = sText.replaceAll("[/][3][2][2]", "\u0142");
		sText = sText.replaceAll("[/][3][2][4]", "\u0144");
		sText = sText.replaceAll("[/][2][4][3]", "\u00f3");
		sText = sText.replaceAll("[/][3][4][7]", "\u015b");
		sText = sText.replaceAll("[/][3][7][8]", "\u017a");
		sText = sText.replaceAll("[/][3][8][0]", "\u017c");
		sText = sText.replaceAll("[/][2][6][0]", "\u0104");
		sText = sText.replaceAll("[/][2][6][2]", "\u0106");
		sText = sText.replaceAll("[/][2][8][0]", "\u0118");
		sText = sText.replaceAll("[/][3][2][1]", "\u0141");
		sText = sText.replaceAll("[/][3][2][3]", "\u0143");
		sText = sText.replaceAll("[/][2][1][1]", "\u00d3");
		sText = sText.replaceAll("[/][3][4][6]", "\u015a");
		sText = sText.replaceAll("[/][3][7][7]", "\u0179");
		sText = sText.replaceAll("[/][3][7][9]", "\u017b");
		return sText;
	}

	/**
	 * @description	kodowanie fragmentu napisu w UTF8 w JAVA
	 * @params				: sText:	String *
	 * @return				: 		String
	 */
	public static String encodeJavaUTF8String(String sText)
	{
		// Each listed letter becomes its slash code; the letters are not regex metacharacters and
		// the replacements hold no $ or backslash, so both sides act literally, and decoding the
		// output gives back the input when it had no such codes.
		sText = sText.replaceAll("\u0105", "/261");
		sText = sText.replaceAll("\u0107", "/263");
		sText = sText.replaceAll("\u0119", "/281");
		sText = sText.replaceAll("\u0142", "/322");
		sText = sText.replaceAll("\u0144", "/324");
		sText = sText.replaceAll("\u00f3", "/243");
		sText = sText.replaceAll("\u015b", "/347");
		sText = sText.replaceAll("\u017a", "/378");
		sText = sText.replaceAll("\u017c", "/380");
		sText = sText.replaceAll("\u0104", "/260");
		sText = sText.replaceAll("\u0106", "/262");
		sText = sText.replaceAll("\u0118", "/280");
		sText = sText.replaceAll("\u0141", "/321");
		sText = sText.replaceAll("\u0143", "/323");
		sText = sText.replaceAll("\u00d3", "/211");
		sText = sText.replaceAll("\u015a", "/346");
		sText = sText.replaceAll("\u0179", "/377");
		sText = sText.replaceAll("\u017b", "/379");
		return sText;
	}

	/**
	 * @description	pobiera zawartość pliku INI i zapisuje do zmiennej Map mmINIFile
	 * @params				: String sINIFile - ścieżka do pliku;Map mmINIFile - zmienna do zapisania
	 * @return				: 		Map mmINIFile						
	 */
	private Map ReadINIFile(String sINIFile, Map mmINIFile)
 	{
 		log.debug("*** Loading INI File ***");
	    try 
	    {
	    	// Each section becomes a LinkedHashMap from property name to string value, stored in
	    	// mmINIFile under the section name; a missing file or a load error is only logged, and
	    	// the map comes back with whatever was added so far.
	    	File f = new File(sINIFile);
	    	INIFile oINIFile = null ;
	   	if(f.exists())
	   	{
	   		oINIFile = new INIFile(sINIFile);
		    	String[] asSections = oINIFile.getAllSectionNames();    
	    	    	for (int i = 0; i < asSections.length; i++)
	    	    	{
	    	    		String[] asProp = oINIFile.getPropertyNames(asSections[i]);
	    	    		Map mSection = new LinkedHashMap();
	    	    		for (int j = 0; j < asProp.length; j++) 
	    	    		mSection.put(asProp[j], oINIFile.getStringProperty(asSections[i], asProp[j]));
	    	    		mmINIFile.put(asSections[i], mSection);
	    	    	}
		    }
	    	else
	    		log.error("!!! Can not find INI file: " + sINIFile + " !!!");
	   	 	}
	   	 	catch (Exception e) 
	   	 	{
	   	 		log.error("! ! Error while loading INI file ! !");
	   	 		log.error(e.getLocalizedMessage(), e);
	   	 	} 
    	log.debug("*** File " + sINIFile + " loaded ***");
    	return mmINIFile;
 	}
 	
	/**
	 * @description	pobiera wartość indeksu i zapisuje do sIndexValue tej klasy
	 * @return				: 		void						
	 */
	public void SetIndexValue()
	{
		try
		{
			// Reset first so that an exception caught at the end leaves an empty value, without
			// the id prefix, instead of the previous result.
			sIndexValue = "";	
			if(sType != null)
			{
				if( (fFile != null) && (sType.compareToIgnoreCase(sPATH_SEGMENT) == 0) )
				{
					String sFile = fFile.getAbsolutePath();
					// The separator is escaped with a backslash so it works as a literal regex;
					// the Unix path '/data/in/x.pdf' gives ['', 'data', 'in', 'x.pdf'].
					String[] asFileMembers = sFile.split( "\\".concat(File.separator) );
					// Valid segments run from 1 to length-1, so the file name itself cannot be
					// chosen; in the example above segment 2 gives 'data' and segment 1 gives the
					// empty leading element.
					if( (nPathSegment <= 0) || (nPathSegment > asFileMembers.length - 1) ) 
					{
					}
					else
					{
						sIndexValue = asFileMembers[nPathSegment - 1];
					}
				}
				else if ( (fFile != null) && (sType.compareToIgnoreCase(sFILE_SEGMENT) == 0) )
				{
					String sTemp = fFile.getName();
					String[] asTemp = sTemp.split( "\\." );
					String sFile = "";
					// Rebuilds the name without its last extension; when the name has no dot,
					// nothing is dropped.
					for(int i = 0; i < (asTemp.length - (sTemp.contains(".") ? 1 : 0)); i++)
					{
						sFile += (i > 0 ? "." : "") + asTemp[i];
					}
					// sFileSeparator is a regular expression; 'A_B_C.pdf' with '_' gives 'B' for
					// segment 2 and an empty value for segment 4.
					String[] asFileMembers = sFile.split( sFileSeparator );
					if( (nFileSegment <= 0) || (nFileSegment > asFileMembers.length) ) 
					{
					}
					else
					{
						sIndexValue = asFileMembers[nFileSegment - 1];
					}
				}
				else if (sType.compareToIgnoreCase(sDATE) == 0)
				{
					// Formats the current day as yy/MM/dd with zero padding, so day 5 of month 3
					// ends in '/03/05'.
					Calendar oNow = Calendar.getInstance(); 
					Date oDate = new Date();
					oNow.setTime(oDate);
					String sDate = ""; 
					if( oNow.get(Calendar.DAY_OF_MONTH) < 10 )
					{
						sDate = "0" + oNow.get(Calendar.DAY_OF_MONTH);
					}
					else
					{
						sDate = "" + oNow.get(Calendar.DAY_OF_MONTH);
					}
					int nMonth = oNow.get(Calendar.MONTH) + 1;
					String sMonth = ""; 
					if( nMonth < 10 )
					{
						sMonth = "0" + nMonth;
					}
					else
					{
						sMonth = "" + nMonth;
					}
					String sYear = "" + oNow.get(Calendar.YEAR);
					// Keeps the last two digits of a four-digit year.
					sYear = sYear.substring(2);
					sIndexValue = sYear + "/" + sMonth + "/" + sDate;
				}
				else if ( (fFile != null) && (sType.compareToIgnoreCase(sFILE_DATE) == 0) )
				{
					Date oDate= new Date(fFile.lastModified());
					// Uses the file's modification time as year/month/day without zero padding,
					// unlike the Date type; getYear counts from 1900 and getMonth from 0.
					sIndexValue = (oDate.getYear() + 1900) + "/" + (oDate.getMonth() + 1) + "/" + (oDate.getDate());
				}
				else if (sType.compareToIgnoreCase(sSTRING) == 0)
				{
					sIndexValue = sIndexString;
				}
				else if ( (fFile != null) && (sType.compareToIgnoreCase(sFILE_NAME) == 0) )
				{
					String sTemp = fFile.getName();
					String[] asTemp = sTemp.split( "\\." );
					sIndexValue = "";
					// Drops only the last extension: 'report.v2.pdf' gives 'report.v2', and
					// 'README' stays as it is.
					for(int i = 0; i < (asTemp.length - (sTemp.contains(".") ? 1 : 0)); i++)
					{
						sIndexValue += (i > 0 ? "." : "") + asTemp[i];
					}
				}
				else if ( (fFile != null) && (sType.compareToIgnoreCase(sEXTENTION) == 0) )
				{
					String sTemp = fFile.getName();
					String[] asTemp = sTemp.split( "\\." );
					// 'a.tar.gz' gives 'gz'; a name without a dot gives an empty value.
					if( asTemp.length > 1)
						sIndexValue = asTemp[asTemp.length-1];
					else sIndexValue = "";
						
				}
				else if (sType.compareToIgnoreCase(sVOID) == 0)
				{
					sIndexValue = "";
				}
				else if(sType.compareToIgnoreCase(sBarcode2D) == 0)
				{
					// The separator is appended so the XML name can be concatenated directly; the
					// change is stored back into the field.
					if(!sBarcode_XML_Path.endsWith(File.separator))
						sBarcode_XML_Path = sBarcode_XML_Path.concat(File.separator);
					
					// A missing barcode number, or one below 1, falls back to 1; non-numeric text
					// throws and ends in the outer catch with an empty value.
					if(sBarcode_Nr == null || Integer.parseInt(sBarcode_Nr) < 1)
						sBarcode_Nr = "1";
					
					Integer nBarcode_Nr = Integer.parseInt(sBarcode_Nr);
					
					String sFileName = fFile.getName();
					// The last extension is replaced with '.xml' inside sBarcode_XML_Path, so
					// 'scan.pdf' maps to 'scan.xml'; when that file is missing the value stays
					// empty.
					sFileName = sFileName.replaceAll( "\\.[^.]*$", "" ) + ".";
					File fBarcodeXMLFile = new File( sBarcode_XML_Path.concat(sFileName.concat("xml")) );
					
					if(fBarcodeXMLFile.exists())
					{
						try
						{
							// The content is checked before it reaches XMLDecoder; a failed check
							// is thrown to the catch below and only logged.
							if(!new DirectoryMonitorTools().IsCodesMapXML(fBarcodeXMLFile.getAbsolutePath()))
								throw new Exception("Plik " + fBarcodeXMLFile.getAbsolutePath() + " zawiera coś innego niż mapę kodów");
							XMLDecoder xmlDecoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(fBarcodeXMLFile.getAbsolutePath())));
							Object codesMapObject = xmlDecoder.readObject();
							xmlDecoder.close();
							
							if(codesMapObject instanceof Map)
							{
								// Keys are Integer barcode numbers; a number that is not present
								// leaves the value empty.
								Map<Integer, String> codesMap = (Map<Integer, String>) codesMapObject;
								if(codesMap.containsKey(nBarcode_Nr))
								{
									sIndexValue = codesMap.get(nBarcode_Nr);
								}
							}
							
							// The copy is made before the optional delete, so the backup exists
							// first; it is skipped without notice when the backup directory is
							// missing.
							if(sBarcode_XML_FileBackup.compareToIgnoreCase("true") == 0)
							{
								FileChannel in = null;
							    FileChannel out = null;
							    ByteBuffer byteBuffer = null;
							    try 
							    {
							    	File fXMLBackupDir = new File(sBarcode_XML_BackupPath);
							    	
							    	if(fXMLBackupDir.exists() && fXMLBackupDir.isDirectory())
							    	{
								    	File fXMLBackupFile = new File
								    	(
								    		fXMLBackupDir.getAbsolutePath().concat(File.separator).concat(fBarcodeXMLFile.getName())
								    	);
								    	
								    	in = new FileInputStream(fBarcodeXMLFile.getAbsolutePath()).getChannel();
						    			out = new FileOutputStream(fXMLBackupFile.getAbsolutePath()).getChannel();
										byteBuffer = ByteBuffer.allocate(1024);
										
										// Copies in 1024-byte chunks; flip readies the buffer for
										// writing and clear readies it for the next read.
										while (in.read(byteBuffer) != -1)
										{
										    byteBuffer.flip();
										    out.write(byteBuffer);
										    byteBuffer.clear();
										}
							    	}
							    } 
							    catch (Exception e) 
							    {
							    	log.error(e.getLocalizedMessage(), e);
							    	throw e;
						        } 
							    finally
							    {
							      // The channels are closed even when the copy fails; the rethrown
							      // exception then reaches the outer barcode catch, which skips
							      // the delete but keeps the value already read.
							      if (in != null)
							      {
							    	  in.close( );
							      }
							      if (out != null)
							      {
							    	  out.close( );
							      }
							    }
							}
							
							if(sBarcode_XML_FileDelete.compareToIgnoreCase("true") == 0)
							{
								try 
							    {
									// The boolean result of delete is not checked.
									fBarcodeXMLFile.delete();
							    } 
							    catch (Exception e) 
							    {
							    	log.error(e.getLocalizedMessage(), e);
							    	throw e;
						        }
							}
						}
						catch (Exception e) 
				   	 	{
				   	 		log.error(e.getLocalizedMessage(), e);
				   	 	} 
					}
				}
				else if ( (fFile != null) && (sType.compareToIgnoreCase(sINI_File) == 0) )
			    {
					log.debug("Typ indeksu: INI");
					String sFilePath = fFile.getAbsolutePath();
					
					String sINIFile = "";
					// Splits the whole absolute path on dots but drops the last piece only when
					// the file name has a dot, then appends '.txt', so '/in/doc.pdf' reads
					// '/in/doc.txt'.
					String[] asTemp = sFilePath.split("\\.");
					for(int i = 0; i < (asTemp.length - (fFile.getName().contains(".") ? 1 : 0)); i++)
					{
						sINIFile += (i > 0 ? "." : "") + asTemp[i];
					}
					
					sINIFile += ".txt";
					
					Map	mmINIFile = new LinkedHashMap();
					mmINIFile = ReadINIFile(sINIFile, mmINIFile);
					// The property named by sIndexId is read from section 'wlasnosci'; a missing
					// file or section makes mIndex null, and the resulting exception leaves the
					// value empty.
					Map mIndex = (Map) mmINIFile.get("wlasnosci");
					sIndexValue = (String) mIndex.get(sIndexId);
			    }
				else if (sType.compareToIgnoreCase(sSQL) == 0)
				{
					// Copies the bare value saved at the end of the previous evaluation.
					sIndexValue = sIndexValue2;
				}
				else if(sType.compareToIgnoreCase(sXML_FILE) == 0)
				{
					DirectoryMonitorTools oDirMT = new DirectoryMonitorTools();
					Vector<String> vResult;
					log.trace("Plik xml: " + fXMLFile.getAbsolutePath() + " Tag: " + sXMLValueTag + " Attribute: " + sXMLValueAttribute);
					
					// A non-empty attribute name selects that attribute's values on sXMLValueTag;
					// otherwise the tag contents are collected.
					if(sXMLValueAttribute != null && sXMLValueAttribute.compareToIgnoreCase("") != 0)
						vResult = oDirMT.GetXMLAttributes(fXMLFile.getAbsolutePath(), sXMLValueTag, sXMLValueAttribute);
					else vResult = oDirMT.GetXMLTags(fXMLFile.getAbsolutePath(), sXMLValueTag);
					
					if(vResult.size() > 0) sIndexValue = vResult.get(0);
					else sIndexValue = "";
					
					// The regex and mask are applied here to each value, which is why the generic
					// regex block further down skips the XMLFile type.
					if(sRegExp == null || sRegExp.compareToIgnoreCase("") == 0)
						sRegExp = "(.*)(?:.*)";
					
					log.trace("MultiValue RegExp: " + sRegExp);
					log.trace("PartIndexValue: " + sIndexValue);
					
					Pattern myPattern = Pattern.compile(sRegExp, Pattern.CANON_EQ);
					Matcher myMatcher = myPattern.matcher(sIndexValue);
					
					if(myMatcher.find())
					{
						// With the default pattern, group 1 holds everything up to the first line
						// break.
						if(myMatcher.groupCount() > 0) sIndexValue = myMatcher.group(1);
						else sIndexValue = myMatcher.group();
					}
					else
					{
						sIndexValue = "";
					}
					
					// Because sRegExp was filled above, this test depends only on sMask.
					if(sMask != null && sRegExp.compareToIgnoreCase("") != 0)
						sIndexValue = myMatcher.replaceAll(sMask);
					
					if(bMultiValue)
					{
						// Further values are processed the same way and joined with ';', so 'A1'
						// and 'B2' give 'A1;B2'.
						for (int i = 1; i < vResult.size(); i++)
						{	
							String sTempValue = vResult.get(i);
							log.trace("PartIndexValue: " + sTempValue);
							
							myPattern = Pattern.compile(sRegExp, Pattern.CANON_EQ);
							myMatcher = myPattern.matcher(sTempValue);
							if(myMatcher.find())
							{
								if(myMatcher.groupCount() > 0) sTempValue = myMatcher.group(1);
								else sTempValue = myMatcher.group();
							}
							else
							{
								sTempValue = "";
							}
							
							if(sMask != null && sRegExp.compareToIgnoreCase("") != 0)
								sTempValue = myMatcher.replaceAll(sMask);
							
							sIndexValue += ";" + sTempValue;
						}
					}
					log.trace("sIndexValue after RegExp: " + sIndexValue);
				}
				
				//--*--*-- Kodowanie/Dekodowanie --*--*--//
				log.trace("Encoding: " + sEncoding + " Decoding: " + sDecoding);
				// Encoding with one charset and decoding the bytes with another reinterprets the
				// characters; unmappable input throws, is logged, and the value stays as it was
				// before this step.
				if(sEncoding != null && sEncoding.isEmpty() == false && sDecoding != null && sDecoding.isEmpty() == false)
				{
					Charset charsetEncoding = Charset.forName(sEncoding);
					Charset charsetDecoding = Charset.forName(sDecoding); 
			
					CharsetDecoder decoder = charsetDecoding.newDecoder();
					CharsetEncoder encoder = charsetEncoding.newEncoder();
			
					try
					{
						ByteBuffer bbuf = encoder.encode(CharBuffer.wrap(sIndexValue));
						CharBuffer cbuf = decoder.decode(bbuf);
						
						sIndexValue = cbuf.toString();
					}
					catch(Exception e)
					{
						log.error(e.getLocalizedMessage(), e);
					}
					log.trace("Decoding: " + sDecoding + " Value: " + sIndexValue);
				}
				
				if(sType.equalsIgnoreCase(sXML_FILE) == false)
				{
					//---------REGEXP------------//
					if(sRegExp == null || sRegExp.compareToIgnoreCase("") == 0)
						sRegExp = "(.*)(?:.*)";
					
					log.trace("RegExp: " + sRegExp + " sIndexValue: " + sIndexValue);
					
					Pattern myPattern = Pattern.compile(sRegExp, Pattern.CANON_EQ);
					Matcher myMatcher = myPattern.matcher(sIndexValue);
					
					// If nothing matches, the value becomes empty.
					if(myMatcher.find())
					{
						if(myMatcher.groupCount() > 0) sIndexValue = myMatcher.group(1);
						else sIndexValue = myMatcher.group();
					}
					else
					{
						sIndexValue = "";
					}
					
					// With a mask the result is the whole input with every match replaced; regex
					// '(\d+)' with mask 'N$1' turns 'ab12' into 'abN12'.
					if(sMask!=null && sRegExp.compareToIgnoreCase("") != 0)
						sIndexValue = myMatcher.replaceAll(sMask);
					
					log.trace("sIndexValue after RegExp: " + sIndexValue);
					//--------END REGEXP--------//
				}
					
				// Apostrophes become underscores, so O'Brien gives O_Brien.
				sIndexValue = sIndexValue.replace("'", "_");
				// The bare value is saved before the prefix is added, for use by the SQL type.
				sIndexValue2=sIndexValue;
				if(sIndexId != null)
					sIndexValue = sIndexId + ";" + sIndexValue; 
				log.debug("Index: " + sIndexValue);
			}
		}
		catch(Exception e)
		{
			// Any failure is only logged; the caller gets whatever sIndexValue held at that point.
			log.error(e.getLocalizedMessage(), e);
		}			
	}
	
	/**
	 * Stores configuration only; no file is read until a GetIndexValue call.
	 */
	public Index
	(
		String indexId,
		String name,
		String type,
		boolean AllowEmpty, 
		int pathMember,
		int fileMember,
		String separator,
		String indexString,
		String regExp,
		String mask,
		String SQLName,
		String SQLScheme,
		
		String sXML_Path,
		String sBarcode_Nr,
		String sXML_BackupPath,
		String sXML_FileBackup,
		String sXML_FileDelete,
		String sXMLValueTag,
		String sXMLValueAttribute,
		String sINISection,
		String sINIParameter,
		
		boolean MultiValue,
		String sEncoding,
		String sDecoding
	)
	{
		log.trace("Starting Index constructor");
		sIndexId = indexId;
		sName = name;
		sType = type;
		bAllowEmpty = AllowEmpty;
		
		nPathSegment = pathMember;
		nFileSegment = fileMember;
		sFileSeparator = separator;
		sIndexString = indexString;
		sRegExp = regExp;
		sMask = mask;
		sSQLName = SQLName;
		sSQLScheme = SQLScheme;
		
		sBarcode_XML_Path = sXML_Path;
		this.sBarcode_Nr = sBarcode_Nr;
		sBarcode_XML_BackupPath = sXML_BackupPath;
		sBarcode_XML_FileBackup = sXML_FileBackup;
		sBarcode_XML_FileDelete = sXML_FileDelete;
		
		this.sXMLValueTag = sXMLValueTag;
		this.sXMLValueAttribute = sXMLValueAttribute;
		
		this.sINISection = sINISection;
		this.sINIParameter = sINIParameter;
		
		bMultiValue = MultiValue;
		this.sEncoding = sEncoding;
		this.sDecoding = sDecoding;
		
		
	}

	public String GetIndexValue()
	{
		// Clears both files, so the file-based types guarded by a null check give an empty value
		// apart from the prefix.
		fFile = null;
		fXMLFile = null;
		SetIndexValue();
		return sIndexValue; 
	}
	
	public String GetIndexValue(File f)
	{
		// Sets the source file and clears any earlier XML file before evaluating.
		fFile = f;
		fXMLFile = null;
		SetIndexValue();
		return sIndexValue; 
	}
	public String GetIndexValue(File f, File fXML)
	{
		// Only the XMLFile type reads fXMLFile.
		fFile = f;
		fXMLFile = fXML;
		SetIndexValue();
		return sIndexValue; 
	}

	public String getSIndexId() {
		return sIndexId;
	}

	public void setSIndexId(String indexId) {
		sIndexId = indexId;
	}

	public File getFFile() {
		return fFile;
	}

	public void setFFile(File file) {
		fFile = file;
	}

	public String getSIndexString() {
		return sIndexString;
	}

	public void setSIndexString(String indexString) {
		sIndexString = indexString;
	}

	public String getSRegExp() {
		return sRegExp;
	}

	public void setSRegExp(String regExp) {
		sRegExp = regExp;
	}

	public String getSName() {
		return sName;
	}

	public void setSName(String name) {
		sName = name;
	}
	
	

}
