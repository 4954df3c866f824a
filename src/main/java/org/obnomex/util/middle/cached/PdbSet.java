package org.obnomex.util.middle.cached;

import java.util.Iterator;
import java.util.SortedSet;

/**
 * Sorted string set whose data is loaded by initialize().
 */
public interface PdbSet
    {
       /**
        * May trigger loading on first call.
        */
       public SortedSet <String> getSet();

       public Iterator <String> iterator();

       public boolean contains( String element );

       // Does the retrieving and parsing, and setting of the Set.
       public void initialize();

    }
