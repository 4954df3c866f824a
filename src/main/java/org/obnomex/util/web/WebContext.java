package org.obnomex.util.web;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that keeps information about a Web Context. This includes the context
 * name and the path to the document root for this context. This class may be
 * extended to provide more information about the context.
 */
public class WebContext {
    
    /**
     * String that holds the context
     */
    public String context = null;
    
    /**
     * String that holds the document root for this context
     */
    public String docroot = null;
    
    /**
     * List that keeps track of the files to check.
     */
    public List filesToCheck = new ArrayList();
    
    
    /**
     * Constructor for the WebContext object
     * @param context - web context
     * @param docroot - path to document root
     */
    public WebContext(String context, String docroot) {
        // Both values are stored as given, and null is accepted.
        this.context = context;
        this.docroot = docroot;
    }    
    
}
