/*
 * Builds pdbws SOAP ports. The default address is the RCSB_URL property followed by a fixed
 * service path, and either getpdbws variant wraps a URL in a new PdbwsSoapBindingStub bound to
 * this service.
 */
package org.obnomex.webservices;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.obnomex.util.middle.PdbProperties;

/**
 * Axis service that hands out pdbws ports (PdbwsSoapBindingStub).
 */
public class PdbWebServiceServiceLocator extends org.apache.axis.client.Service implements PdbWebServiceService {

    public String getpdbwsAddress() {
        return PdbProperties.get("RCSB_URL") + "/pdb/services/pdbws";
    }

    public PdbWebService getpdbws() throws ServiceException {
        try {
            return getpdbws(new URL(getpdbwsAddress()));
        } catch (MalformedURLException e) {
            // A malformed RCSB_URL is rethrown as a ServiceException, the only checked type
            // getpdbws declares.
            throw new ServiceException(e);
        }
    }

    public PdbWebService getpdbws(URL portAddress) throws ServiceException {
        return new PdbwsSoapBindingStub(portAddress, this);
    }
}
