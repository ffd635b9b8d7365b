/*
 * Tests SyncUtils.createService against the faktury.wsdl test resource. A service named in the
 * WSDL comes back with that name and exactly one port. A name missing from the WSDL makes
 * createService throw ServiceException.
 */
package com.talrarex.directorymonitor;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

import org.junit.Test;

public class SyncUtilsTest
{
	/**
	 * getResource returns null if the file is not on the test classpath.
	 */
	private static final URL WSDL = SyncUtilsTest.class.getResource("/faktury.wsdl");

	@Test
	public void serviceFromWSDL() throws Exception
	{
		Service oService = SyncUtils.createService(WSDL, new QName("urn:faktury", "FakturyService"));
		assertEquals(new QName("urn:faktury", "FakturyService"), oService.getServiceName());
		Iterator<?> itPorts = oService.getPorts();
		assertEquals(new QName("urn:faktury", "FakturyPort"), itPorts.next());
		assertEquals(false, itPorts.hasNext());
	}

	@Test(expected = ServiceException.class)
	public void serviceNotInWSDL() throws Exception
	{
		SyncUtils.createService(WSDL, new QName("urn:faktury", "Brak"));
	}
}
