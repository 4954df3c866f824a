/*
 * Holds the pieces produced for one sequence display: a serializable byte stream, maps of domain,
 * monomer and secondary-structure coordinates, domain and fragment colour maps, and a domain list.
 * The constructor stores the references it is given, and the getters hand the same objects back.
 */
package org.obnomex.structureobj.test;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.obnomex.structureobj.impl.util.SerializableByteArrayOutputStream;

public class SequenceData extends LinkedHashMap {
    
    private SerializableByteArrayOutputStream byteStream;
    private HashMap domainCoords;
    private HashMap monomerCoords;
    private HashMap sndstructCoords;
    private HashMap domainColors;
    private HashMap fragmentColors;
    private LinkedList domainList;
    
    /**
     * Leaves every field null, so each getter returns null.
     */
    public SequenceData() {
        
    }
    
    public SequenceData(SerializableByteArrayOutputStream baos, 
            HashMap domCoords, HashMap monCoords, HashMap sndCoords,
            HashMap domColors, HashMap fragColors, LinkedList domList) {
        byteStream = baos;
        domainCoords = domCoords;
        monomerCoords = monCoords;
        sndstructCoords = sndCoords;
        domainColors = domColors;
        fragmentColors = fragColors;
        domainList = domList;
    }
    
    public SerializableByteArrayOutputStream getByteArrayOutputStream() {
        return byteStream;
    }
    
    public HashMap getDomainCoords() {
        return domainCoords;
    }
    
    public HashMap getMonomerCoords() {
        return monomerCoords;
    }
    
    public HashMap getSndstructCoords() {
        return sndstructCoords;
    }
    
    public HashMap getDomainColors() {
        return domainColors;
    }
    
    public HashMap getFragmentColors() {
        return fragmentColors;
    }
    
    public LinkedList getDomainList() {
        return domainList;
    }

}
