/*
 * Holds the chain ids of one biological unit and three maps keyed by chain id: accession,
 * description and molecule type. All four are created only by initBiolUnitInfo, so it must be
 * called before any add, put or get. Chain ids keep the order of first addition without
 * duplicates. The maps iterate in chain-id order, and a repeated put for a chain replaces the old
 * value.
 */
package org.elrotor.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;

/**
 * The chains of one biological unit of an entry, with each chain's database reference (UniProt
 * accession), molecule description ("<name>_entity_<n>") and molecule type.
 */
public class PdbBiologicalUnitInfo implements Serializable {
    /**
     * Null until initBiolUnitInfo; a LinkedHashSet after it.
     */
    private Collection chainIds;
    private Map dbRefIds;
    private Map molDescriptions;
    private Map molTypes;

    public void initBiolUnitInfo() {
        chainIds = new LinkedHashSet();
        dbRefIds = new TreeMap();
        molDescriptions = new TreeMap();
        molTypes = new TreeMap();
    }

    /**
     * Returns the held collection itself, so changes made through it change this info.
     */
    public Collection getChainIds() {
        return chainIds;
    }

    public void addChainId(String chainId) {
        chainIds.add(chainId);
    }

    public String getDbRef(String chainId) {
        return (String) dbRefIds.get(chainId);
    }

    public void putDbRef(String chainId, String dbRef) {
        dbRefIds.put(chainId, dbRef);
    }

    public String getMolDescription(String chainId) {
        return (String) molDescriptions.get(chainId);
    }

    public void putMolDescription(String chainId, String molDescription) {
        molDescriptions.put(chainId, molDescription);
    }

    public String getMolType(String chainId) {
        return (String) molTypes.get(chainId);
    }

    public void putMolType(String chainId, String molType) {
        molTypes.put(chainId, molType);
    }

    public Map getDbRefIds() {
        return dbRefIds;
    }

    public Map getMolDescriptions() {
        return molDescriptions;
    }

    /**
     * Prints all four members, so it can be used to check which chains lack a reference,
     * description or type.
     */
    public String toString() {
        return "chains " + chainIds + " dbRefs " + dbRefIds + " descriptions " + molDescriptions + " types " + molTypes;
    }
}
