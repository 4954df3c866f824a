/*
 * JUnit 3 tests of PdbProperties that work against real files in the working directory. Each set
 * or setProperties call rewrites pdb.properties, and setLoaders rewrites loaders.properties, so a
 * test run replaces what those files held.
 */
package org.obnomex.util.middle;

import java.util.List;
import java.util.Properties;

import junit.framework.TestCase;

public class PdbPropertiesTest extends TestCase {
    
    public PdbPropertiesTest(String name) {
        super(name);
    }

    public void testGetSetProperties() {
        Properties testProp = new Properties();
        testProp.setProperty("key1", "value1");
        // setProperties replaces the whole set, so key2 is absent and any earlier keys are gone
        // from memory and from the file.
        PdbProperties.setProperties(testProp);
        Properties theProp = PdbProperties.getProperties();
        assertEquals("value1" , theProp.getProperty("key1"));
        assertEquals(null , theProp.getProperty("key2"));
    }
    
    public void testGetSet() {
        PdbProperties.set("propName", "thePropName" );
        assertEquals("thePropName" , PdbProperties.get("propName")) ;
    }
    
    public void testSetGetLoaders() {
    	 Properties testProp = new Properties();
         testProp.setProperty("keyA", "valueA");
         PdbProperties.setLoaders(testProp);
         Properties theProp = PdbProperties.getLoaders();
         assertEquals("valueA" , theProp.get("keyA") );
    }
    
    public void testGetLoadersList() {
        
        Properties testProp = new Properties();
        testProp.setProperty("keyX", "valueX");
        testProp.setProperty("keyY", "valueY");
        testProp.setProperty("keyZ", "valueZ");
        PdbProperties.setLoaders(testProp);
        // getLoadersList reads back the file that setLoaders just wrote, and contains is used
        // because entries come back ordered by value.
        List theList = PdbProperties.getLoadersList();
        assertTrue ( theList.contains("keyX=valueX") );
        assertTrue ( theList.contains("keyY=valueY") );
        assertTrue ( theList.contains("keyZ=valueZ") );
   }
    
    public void testSkinPath(){
    	// getSkinPath reads the skinPath key, so setting it here must show up there.
    	PdbProperties.set("skinPath","/asdf/efgh/hi/");
    	assertEquals("/asdf/efgh/hi/" , PdbProperties.getSkinPath());
    }
    
    
}
