/*
 * Extends the JDK cached row set so getString also reads BLOB, CLOB and LONGVARBINARY columns as
 * text. Every result is trimmed, and empty or whitespace-only values come back as null. Lookup by
 * column name matches case-insensitively and then delegates to the position-based getString.
 */
package org.obnomex.util.db;

import com.sun.rowset.CachedRowSetImpl;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 Allows pulling blob and/or clob content as a trimmed string.
 */
public final class PdbCachedRowSet extends CachedRowSetImpl {

    /**
     * Fetched on the first getString call and reused afterwards; transient, so it is not
     * serialized with the row set.
     */
    private transient ResultSetMetaData metaData = null;

    public PdbCachedRowSet() throws SQLException {
        super();
    }

    public String getString(int colPosition) throws SQLException {
        String answer = null;
        if (this.metaData == null) {
            this.metaData = getMetaData();
        }
        final int colType = this.metaData.getColumnType(colPosition);
        if (colType == java.sql.Types.BLOB) {
            byte[] b = (byte[]) null;
            final Blob myBlob = this.getBlob(colPosition);
            if (myBlob != null && myBlob.length() > 0) {
                // Blob positions start at 1; the length is cast to int, so the whole blob is read
                // in one call.
                b = myBlob.getBytes(1, (int) myBlob.length());
            }
            if ((b == null) || (b.length == 0)) {
                answer = null;
            } else {
                // Bytes are decoded with the platform default charset.
                answer = new String(b);
            }
        } else if (colType == java.sql.Types.CLOB) {
            final Clob c = this.getClob(colPosition);
            // A null clob counts as length 0 and yields null.
            final int clen = c == null ? 0 : (int) c.length();
            if (clen > 0) {
                answer = c.getSubString(1, clen);
            } else {
                answer = null;
            }

        } else if (colType == java.sql.Types.LONGVARBINARY) {
            final byte[] b = this.getBytes(colPosition);
            if ((b == null) || (b.length == 0)) {
                answer = null;
            } else {
                answer = new String(b);
            }

        } else {
            answer = super.getString(colPosition);
        }
        // Trimming applies to every column type, so "  abc " becomes "abc" and "   " becomes null.
        if (answer != null) {
            answer = answer.trim();
            if (answer.length() == 0) {
                answer = null;
            }
        }
        return answer;
    }

    // throws SQLException when no column has the given name
    public String getString(String colName) throws SQLException {
        if (this.metaData == null) {
            this.metaData = getMetaData();
        }
        int colPosition = 0;
        // Columns are numbered from 1; the first name that matches ignoring case wins, so "ID"
        // finds a column named "id".
        for (int i = 1; i <= this.metaData.getColumnCount(); i++) {
            if (this.metaData.getColumnName(i).equalsIgnoreCase(colName)) {
                colPosition = i;
                break;
            }
        }
        if (colPosition == 0) {
            throw new SQLException("Invalid column name: " + colName);
        }
        return getString(colPosition);
    }
}
