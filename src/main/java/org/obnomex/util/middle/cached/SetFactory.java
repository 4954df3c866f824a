package org.obnomex.util.middle.cached;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates, initializes and caches one PdbSet instance per class.
 */
public class SetFactory
    {
    //--------------------------------------------------------------------------------------------//
    //  Cache of initialized sets, keyed by their class.

    private static Map <Class, PdbSet>  singletonMap = new HashMap <Class, PdbSet> ();

    /**
     * Returns the one cached instance for c, or null if creation or initialization throws.
     */
    public static PdbSet get( Class c )
        {
        PdbSet ans = null;

        synchronized( singletonMap )
            {
            ans =  singletonMap.get( c );
            }

        // Check whether handling getter call for first time (i.e., we don't have the needed Set in memory).
        if ( ans == null )
            {
            try
                {
                ans = ( PdbSet )c.newInstance();
                // initialize() runs before caching, so a failing instance is never stored and the
                // next call retries.
                ans.initialize();

                // Lookup and insert lock separately, so concurrent first calls may each build an
                // instance; the last put wins.
                synchronized( singletonMap )
                    {
                    singletonMap.put( c, ans );
                    }
                }
            catch (Exception e)
                {
                e.printStackTrace();
                ans = null;
                }
            }

        return( ans );
        }
    //--------------------------------------------------------------------------------------------//

    }
