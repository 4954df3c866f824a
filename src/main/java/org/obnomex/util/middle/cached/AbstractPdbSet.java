/*
 * Lazily builds a sorted, read-only set of Strings the first time any accessor runs. Each accessor
 * checks cachedSet for null, and in that case myInit calls the subclass's initialize() and wraps
 * the result. If initialize has already filled cachedSet before the first accessor call, as
 * SetFactory does, myInit is skipped and the set is returned unwrapped. printSet prints any sorted
 * set, one element per line.
 */
package org.obnomex.util.middle.cached;

import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class AbstractPdbSet implements PdbSet
    {

    /**
     * Null until first use; subclasses fill it in initialize, and myInit then replaces it with an
     * unmodifiable view.
     */
    protected SortedSet <String> cachedSet = null;

    //--------------------------------------------------------------------------------------------//

    public boolean contains( String element )
        {
        // Check whether handling getter call for first time.
        if ( cachedSet == null )
            { myInit(); }

        return( cachedSet.contains( element ) );
        }

    //--------------------------------------------------------------------------------------------//

    /**
     * This is the getter with lazy-loading.
     */
    public SortedSet <String> getSet()
        {
        // Check whether handling getter call for first time.
        if ( cachedSet == null )
            { myInit(); }

        return( cachedSet );
        }


    //--------------------------------------------------------------------------------------------//

    public Iterator <String> iterator()
        {
        // Check whether handling getter call for first time.
        if ( cachedSet == null )
            { myInit(); }

        // Iterates in ascending sorted order.
        return(  cachedSet.iterator() );
        }


    //--------------------------------------------------------------------------------------------//

    private void myInit()
        {
            // Set the set in the concrete class.
        initialize();

        // A null set after initialize becomes an empty TreeSet, so contains returns false instead
        // of throwing.
        if ( cachedSet == null )
            cachedSet = new TreeSet <String> ();

        // After this line the field is non-null, so initialize is not called again through this
        // path.
        cachedSet = Collections.unmodifiableSortedSet( cachedSet );
        }

    //--------------------------------------------------------------------------------------------//
    //--------------------------------------------------------------------------------------------//

    protected static String eqline = "===============================================";

    /**
     * Prints out a SortedSet formatted for easy reading.
     */
    public static void printSet( SortedSet aSet, String title )
        {
        System.out.println( "\n\n" + eqline );
        System.out.println( title + "\n" );

        if ( aSet != null )
            {
            // Raw iterator; a non-String element throws ClassCastException at the cast below.
            Iterator it = aSet.iterator();

            while ( it.hasNext() )
                {
                String aKey = ( String )it.next();
                System.out.println( aKey );
                }
            }
        else
            {
            // A null set is reported instead of throwing.
            System.out.println( "null Set!!!" );
            }

        System.out.flush();
        }

    }
