package org.obnomex.webservices;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Port type of the pdbws RPC service (see RCSBWebService).
 */
public interface PdbWebService extends Remote {
    /**
     * Runs an orgPdbQuery XML query and returns the ids it finds.
     */
    public String[] runXmlQuery(String orgPdbQueryXml) throws RemoteException;

    /**
     * The PDB (author) chain id of a CIF chain id.
     */
    public String getPdbChain(String structId, String cifChainId) throws RemoteException;

    /**
     * The CIF chain id of a PDB (author) chain id.
     */
    public String getCifChain(String structId, String pdbChainId) throws RemoteException;

    /**
     * The chain lookups from here on take the PDB (author) chain id; a CIF chain id can be mapped
     * first with getPdbChain.
     */
    public String getSequenceForStructureAndChain(String structId, String pdbChainId) throws RemoteException;

    public String getKabschSander(String structId, String pdbChainId) throws RemoteException;

    public String getDisorder(String structId, String pdbChainId) throws RemoteException;

    /**
     * Accessions of the chain in an external database, e.g. "uniprot".
     */
    public String[] getDbRefIds(String structId, String pdbChainId, String dbName) throws RemoteException;

    /**
     * The only operation whose argument is an array; the stub sends it as one SOAP array
     * parameter.
     */
    public String[] getReleaseDates(String[] structIds) throws RemoteException;
}
