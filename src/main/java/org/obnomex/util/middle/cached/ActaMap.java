/*
 * Fills the cached map by downloading a page from scripts.iucr.org into the local file
 * "actapdblink_page", then reading it back and pulling text/link pairs out of it with a regular
 * expression. Download failures are caught and leave an empty map. main builds one instance and
 * prints its map.
 */
package org.obnomex.util.middle.cached;

import java.io.File;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.obnomex.util.io.FileUtils;
import org.obnomex.util.load.RequiredHttpExternalResource;
import org.obnomex.util.web.StringUtility;

public class ActaMap extends AbstractPdbMap
    {

    //--------------------------------------------------------------------------------------------//

    public static void main( String [] args )
        {
        ActaMap me = new ActaMap();
        printMap( me.getMap(), "Acta link map:"  );
        }

    //--------------------------------------------------------------------------------------------//


    /**
     * Grabs the Acta PDB link page from the IUCr site and parses it into a map.
     */
    public void initialize()
        {
        boolean gotIt = false;

        // Download the file.
        try {
             // Fetches the path on port 80 and saves it under the local name; the result tells
             // whether a file was obtained.
             gotIt = RequiredHttpExternalResource.grabHttpFile( "scripts.iucr.org", null, null, "/cgi-bin/pdblink_page", "actapdblink_page", 80, null );
           }
        catch( RuntimeException e )
            {
            // On a runtime failure gotIt stays false, so parsing is skipped and the map ends up
            // empty.
            e.printStackTrace();
            }


        // Created before the success check, so cachedMap is never null after this method.
        this.cachedMap = new TreeMap <String, String> ();

        if ( gotIt )
            {
            // Parse the file.
            String pString3 = ">(.+?)<a href=.+?>(.+?)</a>";
            // The pattern uses reluctant groups: group 1 is the text after a '>' up to the next
            // anchor, and group 2 is the anchor text. For example, ">1abc <a href=x>Acta D 60</a>"
            // yields the key "1ABC" and the value "Acta D 60".
            Pattern p3 = Pattern.compile( pString3 );
            Matcher m3;

            String links = FileUtils.readFile( new File( "actapdblink_page" ) );
            // Line breaks are removed because '.' does not match line terminators by default,
            // which would stop matches that span lines.
            links = StringUtility.removeCrLf( links );

            // Check whether just getting table or whole page.
            int pos = links.indexOf( "<body" );

            // If "<body" is absent (-1) or at position 0, the whole text is parsed. Otherwise,
            // skipping five characters drops "<body" and everything before it.
            if ( pos > 0 )
                {
                links = links.substring( pos + 5 );
                }

            m3 = p3.matcher( links );
            boolean result;
            for( result = m3.find(); result ; result = m3.find() )
                {
                // Keys are trimmed and upper-cased, and a later match with the same key overwrites
                // the earlier value.
                this.cachedMap.put( m3.group(1).trim().toUpperCase(), m3.group(2).trim() );
                }
            }
       }
    
    //--------------------------------------------------------------------------------------------//

    }
