package org.obnomex.util.middle.cached;

import java.io.File;
import java.util.TreeSet;

import org.obnomex.util.io.FileUtils;
import org.obnomex.util.load.RequiredHttpExternalResource;

public class ReactomeEcSet extends AbstractPdbSet
    {

    //--------------------------------------------------------------------------------------------//

    public static void main( String [] args )
        {
        ReactomeEcSet me = new ReactomeEcSet();
        printSet( me.getSet(), "Reactome EC set:"  );
        }

    //--------------------------------------------------------------------------------------------//


    /**
     * Grabs the EC table from the Reactome site and parses out into a set.
     */
    public void initialize()
        {
        // Assigned first so a failed download or read still leaves a non-null, empty set.
        this.cachedSet = new TreeSet <String> ();

        boolean gotIt = false;

        // Download the file.
        try {
             // Downloads the listing on port 80 into the local file; the read below happens only
             // when this reports success.
             gotIt = RequiredHttpExternalResource.grabHttpFile( "www.reactome.org", null, null, "/cgi-bin/listidentifiers?SOURCE=EC", "reactome_ec_page", 80, null );

            if ( gotIt )
                this.cachedSet = new TreeSet <String> ( FileUtils.readIdsFromFile( new File( "reactome_ec_page" ) ) );
           }
        catch( RuntimeException e )
            {
            // If readIdsFromFile throws a runtime exception, the earlier empty set remains.
            // Otherwise, the TreeSet has sorted the ids and dropped duplicates.
            e.printStackTrace();
            }
       }
    
    //--------------------------------------------------------------------------------------------//

    }
