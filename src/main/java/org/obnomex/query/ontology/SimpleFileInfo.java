/*
 * Holds a file or directory entry as name, date and size strings and renders it as one text line,
 * with date and size aligned to a fixed column for files.
 */
package org.obnomex.query.ontology;

/**
 Holds info about a file
 
 */

public class SimpleFileInfo
{
    protected boolean isDirectory;
    protected String filename;
    protected String date;
    protected String filesize;

    /**
     * Null arguments are stored as empty strings, so toString never meets a null field.
     */
    protected SimpleFileInfo(String filename, String date, String filesize, boolean isDirectory)
    {
        if (filename == null)
        {
            this.filename = "";
        }
        else
        {
            this.filename = filename;
        }
        
        if (date == null)
        {
            this.date = "";
        }
        else
        {
            this.date = date;
        }
        
        if (filesize == null)
        {
            this.filesize = "";
        }
        else
        {
            this.filesize = filesize;
        }
 
 
        this.isDirectory = isDirectory;
    }
    
    public String toString()
    {
        if (isDirectory)
        {
            return this.filename;
        }
        else
        {
            // The name is padded to 40 characters, e.g. a 10-character name gets 30 spaces, so
            // date and size start in the same column; date and size are joined by two spaces.
            return this.filename+spaces(40-filename.length())+date+"  "+filesize;
        }
    }
    
    protected String spaces(int numOspaces)
    {
        // At least two spaces are returned, so a name of 38 characters or more still gets exactly
        // two before the date.
        if (numOspaces <= 2)
        {
            return "  ";
        }
        else
        {
            return "                                                                                        ".substring(0, numOspaces);
        }
        
    }

}
