/*
 * Client port for the pdbws operations. Every public method funnels into invoke, which creates a
 * new Axis Call from the owning service, points it at the endpoint given to the constructor, names
 * the operation in the urn:pdbws namespace and declares one IN parameter per argument.
 * Single-string results go through callString, and array results pass through strings, which turns
 * the object array Axis returns into a String[]. No call state is kept between operations, since
 * each invoke builds its own Call.
 */
package org.obnomex.webservices;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.XMLType;

/**
 * SOAP (rpc/encoded) client port of the pdbws service: each operation is one Axis Call to the
 * port address, its arguments named in0, in1, ...
 */
public class PdbwsSoapBindingStub extends org.apache.axis.client.Stub implements PdbWebService {

    /** namespace of the pdbws operations */
    public static final String NAMESPACE = "urn:pdbws";

    /**
     * Stores the endpoint and the owning service in the Stub fields that invoke reads later;
     * nothing is contacted until an operation runs.
     */
    public PdbwsSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) {
        super.cachedEndpoint = endpointURL;
        super.service = service;
    }

    /**
     * args and argTypes must have the same length and be in wire order, because parameter i is
     * named "in" + i and typed by argTypes[i].
     */
    private Object invoke(String operation, Object[] args, QName[] argTypes, QName returnType, Class returnClass) throws RemoteException {
        Call call;
        try {
            call = (Call) service.createCall();
        } catch (javax.xml.rpc.ServiceException e) {
            // A failure to create the Call is rethrown as an AxisFault, so callers see it as the
            // RemoteException their signatures declare.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", e);
        }
        call.setTargetEndpointAddress(cachedEndpoint);
        call.setOperationName(new QName(NAMESPACE, operation));
        for (int i = 0; i < args.length; i++) {
            // A null argument has no class to read, so it is declared as String; for example
            // getPdbChain("1abc", null) still sends the two parameters in0 and in1.
            call.addParameter("in" + i, argTypes[i], args[i] == null ? String.class : args[i].getClass(), ParameterMode.IN);
        }
        call.setReturnType(returnType, returnClass);
        return call.invoke(args);
    }

    private String callString(String operation, String a, String b) throws RemoteException {
        return (String) invoke(operation, new Object[] { a, b },
                new QName[] { XMLType.XSD_STRING, XMLType.XSD_STRING }, XMLType.XSD_STRING, String.class);
    }

    private static String[] strings(Object o) {
        // Null passes through as null and a String[] is returned unchanged. Any other object array
        // is copied into a new String[], and System.arraycopy throws ArrayStoreException if an
        // element is not a String.
        if (o == null || o instanceof String[]) return (String[]) o;
        Object[] a = (Object[]) o;
        String[] s = new String[a.length];
        System.arraycopy(a, 0, s, 0, a.length);
        return s;
    }

    public String[] runXmlQuery(String orgPdbQueryXml) throws RemoteException {
        return strings(invoke("runXmlQuery", new Object[] { orgPdbQueryXml },
                new QName[] { XMLType.XSD_STRING }, Constants.SOAP_ARRAY, String[].class));
    }

    public String getPdbChain(String structId, String cifChainId) throws RemoteException {
        return callString("getPdbChain", structId, cifChainId);
    }

    public String getCifChain(String structId, String pdbChainId) throws RemoteException {
        return callString("getCifChain", structId, pdbChainId);
    }

    public String getSequenceForStructureAndChain(String structId, String pdbChainId) throws RemoteException {
        return callString("getSequenceForStructureAndChain", structId, pdbChainId);
    }

    public String getKabschSander(String structId, String pdbChainId) throws RemoteException {
        return callString("getKabschSander", structId, pdbChainId);
    }

    public String getDisorder(String structId, String pdbChainId) throws RemoteException {
        return callString("getDisorder", structId, pdbChainId);
    }

    public String[] getDbRefIds(String structId, String pdbChainId, String dbName) throws RemoteException {
        return strings(invoke("getDbRefIds", new Object[] { structId, pdbChainId, dbName },
                new QName[] { XMLType.XSD_STRING, XMLType.XSD_STRING, XMLType.XSD_STRING }, Constants.SOAP_ARRAY, String[].class));
    }

    public String[] getReleaseDates(String[] structIds) throws RemoteException {
        // The whole id array travels as the single argument in0, declared as a SOAP array rather
        // than as a string.
        return strings(invoke("getReleaseDates", new Object[] { structIds },
                new QName[] { Constants.SOAP_ARRAY }, Constants.SOAP_ARRAY, String[].class));
    }
}
