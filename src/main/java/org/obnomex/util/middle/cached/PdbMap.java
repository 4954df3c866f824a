package org.obnomex.util.middle.cached;

import java.util.Iterator;
import java.util.SortedMap;

/**
 * String-to-string lookup whose data is loaded by initialize().
 */
public interface PdbMap
    {
       /**
        * May trigger loading on first call.
        */
       public SortedMap <String, String> getMap();

       public Iterator <String> keyIterator();

       public Iterator <String> valuesIterator();

       public boolean containsKey( String key );

       public boolean containsValue( String value );
        
       // Does the retrieving and parsing, and setting of the Map.
       public void initialize();

    }
