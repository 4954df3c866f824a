/*
 * JAX-RPC service interface that gives the pdbws port address and a PdbWebService stub, either for
 * the default address or for a given URL.
 */
package org.obnomex.webservices;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface PdbWebServiceService extends Service {
    public String getpdbwsAddress();

    public PdbWebService getpdbws() throws ServiceException;

    public PdbWebService getpdbws(URL portAddress) throws ServiceException;
}
