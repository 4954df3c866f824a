package org.obnomex.query.lucene;

import java.io.InputStream;

import org.apache.lucene.document.Document;

/**
 * Turns a raw stream into a Lucene document tagged with the given id.
 */
public interface DocumentHandler {

    /**
     * Get document based on an input stream
     * @param is origin stream
     * @param id document id
     */
    public Document getDocument(InputStream is, String id) throws DocumentHandlerException;

}
