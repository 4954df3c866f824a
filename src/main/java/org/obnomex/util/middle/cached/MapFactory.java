package org.obnomex.util.middle.cached;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates, initializes and caches one PdbMap instance per class.
 */
public class MapFactory
    {
    //--------------------------------------------------------------------------------------------//
    //  Cache of initialized maps, keyed by their class.

    private static Map <Class, PdbMap>  singletonMap = new HashMap <Class, PdbMap> ();

    /**
     * Returns the one cached instance for c, or null if creation or initialization throws.
     */
    public static PdbMap get( Class c )
        {
        PdbMap ans = null;

        synchronized( singletonMap )
            {
            ans =  singletonMap.get( c );
            }

        // Check whether handling getter call for first time (i.e., we don't have the needed Map in memory).
        if ( ans == null )
            {
            try
                {
                ans = ( PdbMap )c.newInstance();
                // initialize() runs before caching, so an instance that fails here is never stored
                // and the next call tries again.
                ans.initialize();

                // Lookup and insert lock separately, so two threads may both build an instance;
                // the last put wins.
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
