/*
 * Builds JAX-RPC Service objects from a WSDL location and a service qualified name, taking a fresh
 * factory on each call but letting only one thread at a time run createService across all callers.
 */
package com.talrarex.directorymonitor;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.ServiceFactory;

public abstract class SyncUtils {

	   private static final Object monitor = new Object();

	   // service creation is serialized on a shared lock
	   public static Service createService(URL wsdlURL, QName serviceQN) throws ServiceException {
	      ServiceFactory serviceFactory = ServiceFactory.newInstance();
	      synchronized (monitor) {
	         return serviceFactory.createService(wsdlURL, serviceQN);
	      }
	   }
}
