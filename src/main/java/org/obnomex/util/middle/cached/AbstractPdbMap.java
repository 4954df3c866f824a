/*
 * Lazily builds a sorted, read-only String-to-String map the first time any accessor runs. Each
 * accessor checks cachedMap for null and, if so, goes through myInit, which calls the subclass's
 * initialize() and then wraps whatever initialize left in cachedMap. The wrapping happens only on
 * that path: if initialize has already set cachedMap before the first accessor call, as MapFactory
 * does when it calls initialize directly, the accessors skip myInit and return the map exactly as
 * it was set. printMap is a standalone helper for dumping any sorted map to standard output.
 */
package org.obnomex.util.middle.cached;

import java.util.Collections;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class AbstractPdbMap implements PdbMap
    {

    /**
     * Null until the first accessor call or a direct initialize(); subclasses assign it inside
     * initialize, and after myInit it holds an unmodifiable view.
     */
    protected SortedMap <String, String> cachedMap = null;

    //--------------------------------------------------------------------------------------------//

    public boolean containsKey( String key )
        {
        // Check whether handling getter call for first time.
        if ( cachedMap == null )
            { myInit(); }

        return( cachedMap.containsKey( key ) );
        }
        
        
    //--------------------------------------------------------------------------------------------//

    public boolean containsValue( String value )
        {
        // Check whether handling getter call for first time.
        if ( cachedMap == null )
            { myInit(); }

        return( cachedMap.containsValue( value ) );
        }
        
        
    //--------------------------------------------------------------------------------------------//

    /** 
     * The getter for the property.
     */
    public SortedMap <String, String> getMap()
        {
        // Check whether handling getter call for first time.
        if ( cachedMap == null )
            { myInit(); }

        // Returns the same view on every call after the first, so put or remove on it throws
        // UnsupportedOperationException when myInit did the wrapping.
        return( cachedMap );
        }


    //--------------------------------------------------------------------------------------------//

    public Iterator <String> keyIterator()
        {
        // Check whether handling getter call for first time.
        if ( cachedMap == null )
            { myInit(); }

        // Keys come out in ascending sorted order because the map is a SortedMap.
        return(  cachedMap.keySet().iterator() );
        }


    //--------------------------------------------------------------------------------------------//

    public Iterator <String> valuesIterator()
        {
        // Check whether handling getter call for first time.
        if ( cachedMap == null )
            { myInit(); }

        return(  cachedMap.values().iterator() );
        }


    //--------------------------------------------------------------------------------------------//

    private void myInit()
        {
            // Set the map in the concrete class.
        initialize();

        // If initialize left nothing, an empty TreeMap is used so every accessor still works and
        // simply reports no entries.
        if ( cachedMap == null )
            cachedMap = new TreeMap <String, String> ();

        // The field is replaced by the view, so later null checks pass and myInit never runs again
        // for this instance.
        cachedMap = Collections.unmodifiableSortedMap( cachedMap );
        }


    //--------------------------------------------------------------------------------------------//
    //--------------------------------------------------------------------------------------------//

    protected static String eqline = "===============================================";

    /**
     * Prints out a SortedMap formatted for easy reading.
     */
    public static void printMap( SortedMap aMap, String title )
        {
        System.out.println( "\n\n" + eqline );
        System.out.println( title + "\n" );

        if ( aMap != null )
            {
            // Walks keys in the map's own sort order and looks each value up again with get.
            Iterator it = aMap.keySet().iterator();

            while ( it.hasNext() )
                {
                // Raw types: a key that is not a String throws ClassCastException here.
                String aKey = ( String )it.next();
                System.out.println( aKey + " : " + aMap.get( aKey ) );
                }
            }
        else
            {
            // A null map prints a marker line instead of failing.
            System.out.println( "null Map!!!" );
            }

        System.out.flush();
        }

    }
