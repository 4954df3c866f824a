package org.obnomex.taglibs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 *      Iterates over an array of Strings or other java.lang.Object subclasses
 *      in the context of a nested Tag. In order to be able to space IterateColumnTag
 *      entry correctly, register column headers when using the nested cellTag
 *      in the doStartTag method and add the dynamic data in the doAfterBody method.
 *      Then the doEndTag can print everything back in the column order.
 */
public class IterateColumnTag extends BodyTagSupport {

    private static final long serialVersionUID = 1L;
    protected String type;
    protected Iterator iterator;
    protected String headerStartTags;
    protected String headerEndTags;
    private List labelArrayList= new ArrayList();
    private List attributeArrayList= new ArrayList();

    /**
     * Sets the type of each element held within this Iteration.
     * @param newType String - name of the type (the type can be any primative
     *  java.lang object type or any commonly class accessible in the tag page
     *  most usefull Integer, String, Double)
     */
    public void setType(String newType){
        type = newType;
    }
    
    public String getType(){
        return type;
    }
   
    /**
     *  Sets the markup printed before each column label.
     */
    public void setHeaderStartTags(String startTags){
        headerStartTags = startTags;
    }

    public String getHeaderStartTags(){
        return headerStartTags;
    }
    
    
    public void setHeaderEndTags(String endTags){
        headerEndTags = endTags;
    }

    public String getHeaderEndTags(){
        return headerEndTags;
    }
        
    /**
     * Sets the collection to iterate over; setting it also
     * clears the stored column labels and values.
     */
    public void setCollection(Collection MyResultsClass) {
        // reset the array
        labelArrayList.clear();
        attributeArrayList.clear();
        if (MyResultsClass.size()>0) {
            iterator = MyResultsClass.iterator();
        } else {
            iterator = null;
        }
    }

    public void addColumnAlias(String label){
        // Labels are de-duplicated, so a nested tag that registers its label on every iteration
        // still yields one row per column.
        if( !labelArrayList.contains(label) )
          labelArrayList.add( label );
    }
    
    public void addColumnValue(String attribute){
        attributeArrayList.add( attribute );
    }

    /**
     * Null iterator means no collection was set, or the collection was empty; the
     * body is skipped.
     */
    public int doStartTag() throws JspTagException {
        if (iterator == null)
            return SKIP_BODY;
        return addNext(iterator);
    }

    public int doAfterBody() throws JspTagException {
        JspWriter out = getPreviousOut();
        BodyContent bc = getBodyContent();
        try {
          // The body output is written straight away, while the cell values collected during it
          // are printed later in doEndTag.
          out.print(bc.getString());
          bc.clearBody();
        } catch (IOException ioe) {
            // Ignore
        }
        // Loads the next element into the page attribute "name" before the body runs again.
        return addNext(iterator);
    }

    public int doEndTag() throws JspTagException {
        JspWriter out = pageContext.getOut();
        int TotalColumns = labelArrayList.size();
        int TotalValues = attributeArrayList.size();
        try {
            // Values are stored row by row and printed column by column: with 3 labels and 6
            // values, row 0 prints values 0 and 3, and row 1 prints 1 and 4.
            for(int i=0; i<TotalColumns; i++){
                // Define the table rows
                out.print("<tr>");
                out.print(headerStartTags + labelArrayList.get(i) + headerEndTags);
                // If the number of values is not a multiple of the number of columns, the trailing
                // rows get fewer cells.
                for(int j=i; j<TotalValues; j+=TotalColumns)
                    out.print(attributeArrayList.get(j));
                out.print("</tr>");
            }
        } catch (IOException e) {
            throw new JspTagException("IO Error: " + e.getMessage());
        }
        // Tag state is reset after each use, so the attributes must be set again on the next use.
        release();  // Release everything back to defaults.
        return EVAL_PAGE;
    }
        
    protected int addNext(Iterator iterator) throws JspTagException {
        if (iterator.hasNext()) {
            pageContext.setAttribute("name", iterator.next(), PageContext.PAGE_SCOPE);
            pageContext.setAttribute("type", type, PageContext.PAGE_SCOPE);
            return EVAL_BODY_AGAIN;
        }
        return SKIP_BODY;
    }    
}
