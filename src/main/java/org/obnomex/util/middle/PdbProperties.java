/*
 * Keeps one process-wide Properties, loaded once from pdb.properties in the working directory or,
 * failing that, from the /pdbdefault.properties classpath resource, which is then written out as
 * pdb.properties. Readers get a clone taken under the class lock. Writers replace or edit the
 * shared set under the same lock and then rewrite the whole file. A second set,
 * loaders.properties, is read again on every call, with /loaderdefault.properties as its fallback,
 * and can be returned as key=value strings ordered by value.
 */
package org.obnomex.util.middle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

import org.obnomex.util.logging.PdbLogger;

/*
 Singleton for handling Properties
 */

public class PdbProperties {
	/**
	 * A relative name, so it resolves against the process working directory.
	 */
	private static final String pfn = "pdb.properties";
	private Properties props = null;
	/**
	 * Created during class initialization, and its constructor reads pdb.properties, so the first
	 * use of any static member triggers that read and, when the file is missing, the file's
	 * creation.
	 */
	private static PdbProperties singleton = new PdbProperties();
	
	public static String getSkinPath(){
		return PdbProperties.get("skinPath");
	}
	
	public static Properties getLoaders() {
		return singleton.getLoadersProps();
	}

	public static List getLoadersList() {
		return singleton.getLoadList();
	}

	public static void setLoaders(Properties p) {
	    saveProps( p, "loaders.properties" );
	}
	
	/**
	 * Orders loader entries by value and then by key, comparing them as strings.
	 */
	protected List getLoadList(){
		Properties lprops = getLoadersProps();
    	
		// Each sort key is value followed by key. Example: {b=1, a=2, c=1} gives keys "1b", "2a"
		// and "1c", which sort to "1b", "1c", "2a" and produce ["b=1", "c=1", "a=2"]; a value of
		// "10" sorts before "2".
		SortedMap sm = new TreeMap();
        Enumeration pKeys = lprops.keys();
        while( pKeys.hasMoreElements() ) {
            String aKey = (String) pKeys.nextElement();
            String aVal = lprops.getProperty( aKey );
                //get the sorting correct
                sm.put( "" + aVal + aKey, aKey );
        }
        List ldrsList = new ArrayList();
        Iterator keysInOrder = sm.keySet().iterator();
        while( keysInOrder.hasNext() ) {
            String aKey = (String) keysInOrder.next();
            // The map value is the original key, so the value is looked up again to rebuild
            // key=value.
            String aLoaderWithVal = sm.get( aKey ) + "=" +
            				lprops.getProperty( (String) sm.get( aKey ) );
            ldrsList.add( aLoaderWithVal );
        }
        return ldrsList; 
	}
    
    public static void main( String[] args ) {
    	System.err.println( getLoadersList() );
    }
    
 
        
    
    
    /**
     * Reads the file again on every call, so a setLoaders write shows up on the next call. On an
     * IOException it returns whatever had been loaded, which may be nothing.
     */
    protected Properties getLoadersProps() {
    	
        FileInputStream fis = null;
        InputStream ris = null;
        Properties lprops = new Properties();
        
        final String loadfn = "loaders.properties";
        
        try{
        	File f = new File(loadfn);
        	System.err.println( "looking for: " + f.getCanonicalPath() );

        	if (f.exists()) {
        		fis = new java.io.FileInputStream(f);
        		lprops.load(fis);
        		fis.close();
        		fis = null;
        		PdbLogger.error("loaded properties from file: " +
        				f.getCanonicalPath());
        	} else {
        			ris = this.getClass().getResourceAsStream("/loaderdefault.properties");
        			lprops.load(ris);
        			ris.close();
        			ris = null;
        			PdbLogger.error("loaded properties as resource from: " +
        					"/loaderdefault.properties");
        			PdbLogger.error("File not Found - " + f.getCanonicalPath());
        		}
        }
        catch (IOException ioe){
        	if (fis != null) {
        		try {
        			fis.close();
        		}
        		catch (IOException e)
        		{
        			PdbLogger.ignoringError(e);
        		}
        	}
        	if (ris != null) {
        		try {
        			ris.close();
        		}
        		catch (IOException e)
        		{
        			PdbLogger.ignoringError(e);
        		}
        	}
        	PdbLogger.error("PdbProperties failed: Exception = " + ioe.getMessage());
        }    	
       
        return lprops;
    }
	
	
    
    /**
     * Private so that only the static singleton instance exists.
     */
    private PdbProperties() {
        init();
    }
    
    private void init() {
	synchronized(PdbProperties.class){
            FileInputStream fis = null;
            InputStream ris = null;
            props = new Properties();
            try{
        	        	
                File f = new File(pfn);
                if (f.exists()) {
                    fis = new java.io.FileInputStream(f);
                    props.load(fis);
                    fis.close();
                    fis = null;
                    System.out.println( "loaded properties from file: "
                                        + f.getCanonicalPath()
                                        + File.pathSeparator
                                        + f.getName() );
                } else {
                    ris = this.getClass().getResourceAsStream( "/pdbdefault.properties" );
                    // If the resource is missing, props stays empty, and that empty set is still
                    // saved to pdb.properties.
                    if( ris != null ) {
                        props.load(ris);
                        ris.close();
                        
                    }
                    ris = null;
                    System.out.println( "loaded properties as resource from: " +
                                        "/pdbdefault.properties" );
                    // Writing the defaults out makes the next start load from the file instead of
                    // the resource.
                    saveProps(props);
                }
            }
            catch (IOException ioe){
                if (fis != null) {
                    try {
                        fis.close();
                    }
                    catch (IOException e)
                    {
                        System.err.println(e);
                    }
		}
                if (ris != null) {
                    try {
                        ris.close();
                    }
                    catch (IOException e)
                    {
                        System.err.println(e);
                    }
		}
                PdbLogger.error("PdbProperties failed: Exception = " + ioe.getMessage());
            }
        }
    }
    
    /**
     * Method saveProps
     * Stores properties to the pdb.properties file
     *
     */
    private static void saveProps( Properties p ) {
        saveProps( p, pfn );
    }
    
    private static void saveProps( Properties propsIn, String mypfn ) {
    	// Writes a snapshot taken here, so later changes to propsIn are not part of this write.
    	Properties p = (Properties) propsIn.clone();
        FileOutputStream fos = null;
        try{
              File f = new File(mypfn);
              // Creates or overwrites the file and replaces all of its earlier contents.
              fos = new FileOutputStream(f);
              p.store( fos, "SMAP Installation Properties" );
              fos.close();
              fos = null;
              PdbLogger.error("stored properties to: " + f.getCanonicalPath() +
                                File.pathSeparator + f.getName());
        }
        catch (IOException ioe){
			ioe.printStackTrace();
            PdbLogger.error("PdbProperties - store failed - Exception = " + ioe.getMessage());
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e)
                {
                    PdbLogger.error("PdbProperties closing outputstream failed: "+e.getMessage());
                }
            }
		    
        }
    }
    
    /**
     * The clone lets callers modify the result without touching the shared set. Every call copies
     * the whole table, and get() pays that cost on each lookup.
     */
    public static Properties getProperties() {
        Properties ans = null;
        synchronized(PdbProperties.class){
    	ans = (Properties) singleton.props.clone();
        }
    	return ans;
    }
    
    
    /**
     * Keeps the caller's object itself, not a copy, so later changes the caller makes to p alter
     * the shared properties too.
     */
    public static void setProperties(Properties p) {
	synchronized(PdbProperties.class){
    	    singleton.props = p;
	}
        saveProps(p);
    }
    
    
    public static String get(String name) {
    	return (String) getProperties().get(name);
    }
    
    public static void set(String propname, String propvalue) {
	synchronized(PdbProperties.class){
            // A null value removes the key, because setProperty cannot store null in the
            // underlying Hashtable.
            if (propvalue == null) {
                singleton.props.remove(propname);
            } else {
                singleton.props.setProperty(propname, propvalue);
            }
	}
        // Runs after the lock is released and rewrites the entire file on every set.
        saveProps(singleton.props);
    }
    
    /**
     * Hashtable.contains tests values, not keys: with skinPath=/a/, contains("/a/") is true but
     * contains("skinPath") is false.
     */
    public static boolean contains(String propname) {
        if (propname != null &&
            getProperties().contains(propname))
        {
            return true;
        }
        return false;
    }

    public static boolean containsKey(String propname) {
        if (propname != null &&
            getProperties().containsKey(propname))
        {
            return true;
        }
        return false;
    }
}
