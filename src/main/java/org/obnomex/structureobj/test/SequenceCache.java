/*
 * A LinkedHashMap that drops its eldest entry once it holds more than 50 entries.
 */
package org.obnomex.structureobj.test;

import java.util.LinkedHashMap;
import java.util.Map;

public class SequenceCache extends LinkedHashMap {
    
    private static final int MAX_ENTRIES = 50;
    
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > MAX_ENTRIES;
     }

}
