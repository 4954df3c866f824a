package org.elrotor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.obnomex.util.logging.PdbLogger;

/**
 * this is the Singleton class for the properties for SMap
 * it assumes a file of properties known as smap.properties
 * the location of the smap.properties file is the user.dir directory for this
 * thread
 */
public class SmapProperties {

    /**
     * sole use of this main is debugging
     * @param args
     */
    public static void main(String[] args) {
         
    }
    /**
     * the usual name for the properties for SMap
     */
    private static final String pfn = "smap.properties";
    private Properties props = null;
    /**
     * The instance is built during class initialisation, so the first call to any static method
     * loads the properties file.
     */
    private static SmapProperties singleton = new SmapProperties();

    /**
	 * we're a Singleton, but the init method will be done before
	 * the static object is ready - so we create the Properties by hand and load
	 * separately
	 */
    private SmapProperties() {
        init();
    }


    /**
	 * init the properties object by hand: from the file if it exists,
	 * otherwise from the default resource, which is then saved to the file
	 */
    private void init() {
        // Locks on the class, the same lock the static getters and setters use, so no reader sees
        // a half-loaded Properties.
        synchronized(SmapProperties.class) {
            FileInputStream fis = null;
            InputStream ris = null;
            // A fresh empty Properties is assigned before any loading, so if loading fails the
            // getters still return an empty set instead of failing on null.
            props = new Properties();
            try
            {

                File f = new File(pfn);
                if (f.exists()) {
                    fis = new FileInputStream(f);
                    props.load(fis);
                    fis.close();
                    fis = null;
                    System.out.println("loaded properties from file: " + f.getCanonicalPath() + File.pathSeparator + f.getName());
                }
                else {
                    // When the default resource is missing, props stays empty and an empty file is
                    // still written below.
                    ris = getClass().getResourceAsStream("/smapdefault.properties");
                    if (ris != null) {
                        props.load(ris);
                        ris.close();
                    }
                    ris = null;
                    System.out.println("loaded properties as resource from: /smapdefault.properties");
                    // Writes the defaults to smap.properties, so later runs read the file and any
                    // edits made there take precedence over the resource.
                    saveProps(props);
                }
            }
            catch(IOException ioe)
            {
                // Only streams still open at the point of failure get closed; each one is set to
                // null after a successful close.
                if (fis != null) try {fis.close();} catch(IOException e) {System.err.println( e);}
                if (ris != null) try {ris.close();} catch(IOException e) {System.err.println( e);}
                PdbLogger.error("SmapProperties failed: Exception = " + ioe.getMessage());
            }
        }
    }


    /**
   * save the properties to the file given in pfn
   * @param p the properties to save
   * @see #pfn
   */
    private static void saveProps(Properties p) {
        saveProps(p, pfn);
    }
    /**
   * do the saving of properties
   * @param propsIn the properties
   * @param mypfn  the filename for the properties
   * @see #saveProps(Properties)
   */
    private static void saveProps(Properties propsIn, String mypfn) {
        // Stores a clone, so a change made to the caller's object during the write does not
        // interrupt storing.
        Properties p = (Properties) propsIn.clone();
        FileOutputStream fos = null;
        try {
            File f = new File(mypfn);
            // Overwrites any existing file; if store fails partway, the file may be left
            // truncated.
            fos = new FileOutputStream(f);
            p.store(fos, "SMAP Properties");
            fos.close();
            fos = null;
            PdbLogger.error("stored properties to: " + f.getCanonicalPath() + File.pathSeparator + f.getName());
        } catch (IOException ioe) {
            ioe.printStackTrace();
            PdbLogger.error("SmapProperties - store failed - Exception = " + ioe.getMessage()					
                );
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                PdbLogger.error("PdbProperties closing outputstream failed: " 
                    + e.getMessage()
                    );
            }
        }
        }
    }

    /**
     * get the current Properties
     * @return a copy of the current Properties
     */
    public static Properties getProperties() {
        Properties ans = null;
        synchronized (SmapProperties.class) {
            // Returns a clone so callers cannot change the shared Properties without going through
            // set or setProperties.
            ans = (Properties)singleton.props.clone();
        }
        return ans;
    }

    /**
   * set the current Properties and save them to the file given in pfn
   * @param p the new properties
   * @see #pfn
   */
    public static void setProperties(Properties p) {
        synchronized (SmapProperties.class) {
            // Keeps the caller's object itself, not a copy, so later changes the caller makes to p
            // also show up through get.
            singleton.props = p;
        }
        // Saved outside the lock, so two concurrent setters can write the file in either order.
        saveProps(p);
    }
    /**
     * get a property
     * @param name the name of the property
     * @return the value of the property
     */
    public static String get(String name) {
        // Every lookup clones the whole table; a key that is absent gives null.
        return (String)getProperties().get(name);
    }
    /**
   * set a property (a null value removes it) and save the properties
   * @param propname the name of the property
   * @param propvalue the new value of the property, or null
   */
    public static void set(String propname, String propvalue) {
        synchronized (SmapProperties.class) {
            if (propvalue == null) {
                singleton.props.remove(propname);
            }
            else {
                singleton.props.setProperty(propname, propvalue);
            }
        }
        // Saved outside the lock; saveProps clones the shared object, and that clone can pick up a
        // change made by a concurrent set.
        saveProps(singleton.props);
    }

    /**
     * test whether some property has the given value
     * @param propname the value to look for
     * @return true if the Properties object contains the given value
     */
    public static boolean contains(String propname) {
        // Properties.contains checks values, not keys, so this is true when any property has
        // propname as its value.
        if (propname != null && getProperties().contains(propname)) {
            return true;
        }
        return false;
    }
    /**
     * test for containment of a property
     * @param propname the name of the property
     * @return true it the Properties object contains the named property
     */
    public static boolean containsKey(String propname) {
        // The null check is needed because Properties rejects a null key with an exception.
        if (propname != null && getProperties().containsKey(propname)) {
            return true;
        }
        return false;
    }
}
