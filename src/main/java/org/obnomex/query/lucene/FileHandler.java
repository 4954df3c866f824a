package org.obnomex.query.lucene;

import java.io.File;

import org.apache.lucene.document.Document;

/**
 * Turns a file into a Lucene document tagged with the given document id.
 */
public interface FileHandler {

    /**
     * Get document based on a file
     * @param f origin file
     * @param docId document id
     */
    public Document getDocument(File f, String docId) throws FileHandlerException;

}
