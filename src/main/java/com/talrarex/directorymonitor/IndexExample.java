/*
 * Command line demo: for the file named by the first argument it builds one Index per value type,
 * with id, name and type all set to that type name, and prints GetIndexValue. Given a WSDL path
 * and a service name as second and third arguments, it also prints the service SyncUtils builds
 * and its ports.
 */
package com.talrarex.directorymonitor;

import java.io.File;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;

/**
 * @description	przykład: wartości indeksów kilku typów dla pliku z linii poleceń;
 * 				z plikiem WSDL i nazwą usługi ({przestrzeń}nazwa) także usługa i jej porty
 */
public class IndexExample
{
	public static void main(String[] args) throws Exception
	{
		File f = new File(args[0]);
		String[] asTypes = { "FileName", "FileSegment", "Extention", "FileDate", "Date" };
		for(String sType : asTypes)
		{
			Index oIndex = new Index(sType, sType, sType, true, 0, 1, "_", null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, false, null, null);
			System.out.println(oIndex.GetIndexValue(f));
		}
		if(args.length > 2)
		{
			// QName.valueOf reads the "{namespace}local" form; a name without braces gets an empty
			// namespace.
			Service oService = SyncUtils.createService(new File(args[1]).toURI().toURL(), QName.valueOf(args[2]));
			System.out.println("Service: " + oService.getServiceName());
			for(Iterator<?> itPorts = oService.getPorts(); itPorts.hasNext();)
				System.out.println("Port: " + itPorts.next());
		}
	}
}
