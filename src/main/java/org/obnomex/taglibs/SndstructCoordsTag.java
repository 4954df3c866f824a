package org.obnomex.taglibs;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.obnomex.structureobj.SecondaryStructure;

/**
 * SndstructCoordsTag.java
 *
 * JSP tag description:
 *
 * Return the coordinates of a secondary structure element that mapped onto the sequence viewer.
 * Returns the coordinates as a list of area tags representing the secondary structures assigned to this entity chain.
 */

public class SndstructCoordsTag extends TagSupport 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Iterator of the secondary structure's in an entity chain
	 */
	private Iterator sndstructIt = null;
	
	/**
	 * HashMap of secondary structures map to coordinates
	 */
    private HashMap sndstructCoords = null;
    
    /**
     * Default Constructor
     */  
    public SndstructCoordsTag()
    {
    }
    
    
    // setters and getters
    
    public Iterator getSndstructIt()
    {
        return sndstructIt;
    }
    
    public HashMap getSndstructCoords()
    {
        return sndstructCoords;
    }
    
    public void setSndstructIt(Iterator value)
    {
        this.sndstructIt = value;
    }
    
    public void setSndstructCoords(HashMap value)
    {
        this.sndstructCoords = value;
    }
    
    
    
	/**
	 * Write out secondary structure coordinates
	 * @return int flag to skip the tag body
	 */ 
    public int doStartTag()
    {
    	SecondaryStructure ss = null;
    	StringBuffer outputHtml = new StringBuffer();
        
        try
        {
            JspWriter out  = pageContext.getOut();
        	
            // iterate through each secondary structure in the entity chain
        	while(sndstructIt.hasNext())
        	{	
        		// Both the iterator and the map must be set before the tag runs, or the loop
        		// throws and the exception is rethrown as an Error.
        		ss = (SecondaryStructure) sndstructIt.next();
        		
        		// get the coordinates for this secondary structure
            	String coord = (String) sndstructCoords.get(ss);   
            	
            	// if the coordinates are defined then map the secondary structure, otherwise 
            	// don't bother - HTML will break as an empty coords attribute will be included
            	if(ss != null && coord != null)
            	{
	            	// get the secondary structure's description
	            	String sndstructId = ss.getSecondaryStructureCategory();
	            	
		        	// A type other than "Not described" is shown instead of the category; a null
		        	// type throws here.
		        	if(!ss.getSecondaryStructureType().equals("Not described"))
		        	{
		        		sndstructId = ss.getSecondaryStructureType();
		        	}
		        	
		        	// map out this secondary structure element
		        	outputHtml.append("<area shape=\"rect\" coords="+coord+ " " + "title=\"" + sndstructId + "\"" +">" + "\n");
            	}
            }

            out.print(outputHtml);

        }
        catch(Exception ex)
        {
            throw new Error(ex);
        }

		return SKIP_BODY;
    }

}
