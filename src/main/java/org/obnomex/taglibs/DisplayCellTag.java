package org.obnomex.taglibs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.obnomex.util.logging.PdbLogger;

/**
 * After a cell is found -- output the value
 * 
 */
public class DisplayCellTag extends TagSupport {
    
	private static final long serialVersionUID = 1L;

    /**
     * The target property for which the value is being retrieved
     */
    protected String attribute; 
    public void setAttribute(String attribute) {
    	this.attribute = attribute;
	}
    
    /**
     * The prettified column label which should be displayed in the generated row
     */
    protected String label;
    public void setLabel(String label) {
		this.label = label;
	}
    
    /**
     * The text to display before the cell value, typically a "<td>" tag.
     */
    protected String cellStartTags;
    public void setCellStartTags(String cellStartTags) {
		this.cellStartTags = cellStartTags;
	}
    public String getCellStartTags() {
		return cellStartTags;
	}
    
    /**
     * Text to display after the cell value, usually a "</td>" tag
     */
    protected String cellEndTags;
    public void setCellEndTags(String cellEndTags) {
		this.cellEndTags = cellEndTags;
	}
    public String getCellEndTags() {
		return cellEndTags;
	}
    
    private Tag parent;
    public void setParent(Tag parent) {
        this.parent = parent;
    }


    public Tag getParent() {
        return parent;
    }
    
    /* Nobody should change these, so reuse this empty one */
    protected final Object[] emptyObjectArray = new Object[0];
    
    /**
     * Builds a cell for iterateOverColumns
     */
   
    public int doEndTag() throws JspException  {


        Method methods[] = (Method []) null;        
        
        try {
        	//get the data bean class
        	Class myClass = null;
        	// The bean class is resolved from the "type" page attribute on every call.
        	myClass = Class.forName((String) pageContext.getAttribute("type"));
        	
            //get a list of the methods in the data bean class
        	methods = myClass.getDeclaredMethods();
			String columnValue = "";
			Object valueObj = null;
			Object obj = null;
 
			if ((obj = pageContext.getAttribute("name")) != null) {

 				//supply the column with the label attribute of the displayCell tag as it's header text
 			    ((IterateColumnTag) getParent()).addColumnAlias(label);
				
                //loop thru methods list 
	            for (int i = 0; i < methods.length; i++) {
	                //get the attribute given to the displayCell tag  
	                String colName = attribute.trim().toUpperCase();
                    // if is one of the gets AND it matches the attribute name
	                if ( (!methods[i].getName().toUpperCase().startsWith("SET"))
	                && (methods[i].getName().toUpperCase().endsWith(colName))
	                && methods[i].getName().toUpperCase().substring(0, methods[i].getName().toUpperCase().length() - colName.length()).matches("(GET|IS)?") ) {
	                	 
	                	//get the column value
	                	if ((valueObj = methods[i].invoke(obj, emptyObjectArray )) != null) {
	                		// Unlike DisplayCellNonZeroTag, a zero value is printed as it is.
	                		columnValue = valueObj.toString() ;
			            } else {
			        		columnValue = "&nbsp;" ;
			            }
			            
						//add the cell to the column data
						((IterateColumnTag) getParent())
							.addColumnValue(cellStartTags 
										 + columnValue 
										 + cellEndTags);
						//we found the method for this cell, now we can exit
						return EVAL_PAGE;
	                }
	            }
			}
			else {
				//add an empty cell before exiting
				((IterateColumnTag) getParent())
					.addColumnValue(cellStartTags 
								 + " "
								 + cellEndTags);
			}
       
        } catch (ClassNotFoundException e) {
        	PdbLogger.error("Error: " + e.toString());
        } catch (IllegalAccessException e) {
        	PdbLogger.error("Error: " + e.toString());
        } catch (InvocationTargetException e) {
        	PdbLogger.error("Error: " + e.toString());
        }
        // all is finished, continue processing the page
        return EVAL_PAGE;
    }
 
}
