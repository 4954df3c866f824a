/*
 * Stores one alignment file as raw bytes under a string session id, in a serializable bean.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class SequenceAlignments implements Serializable {

    private String sessionId;

    protected byte[] alignFile;

    public SequenceAlignments() {
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns the stored array, not a copy, so changes made through the result alter this object.
     */
    public byte[] getAlignFile() {
        return this.alignFile;
    }

    public void setAlignFile(byte[] alignFile) {
        this.alignFile = alignFile;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("sessionId").append("='").append(getSessionId()).append("' ");
        // Only sessionId is printed; the alignment bytes are left out.
        buffer.append("]");

        return buffer.toString();
    }

}
