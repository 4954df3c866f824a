package org.obnomex.util.db;

import com.sun.rowset.WebRowSetImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.obnomex.util.middle.GetWebRowSet;

/**
 Web row set of the application; the sibling of PdbCachedRowSet.
 */
public final class PdbWebRowSet extends WebRowSetImpl {

    public PdbWebRowSet() throws SQLException {
        super();
    }

    /**
     * Writes the rows as WebRowSetImpl does, but with the BINARY, VARBINARY and LONGVARBINARY
     * values, which its writer leaves empty, as hex text (GetWebRowSet.encode), which
     * DataLoaderUtil.populateRowSet decodes.
     */
    public void writeXml(ResultSet rs, OutputStream oStream) throws SQLException, IOException {
        // The whole ResultSet is read into this row set, so its rows can be walked again for the
        // binary values.
        populate(rs);
        ResultSetMetaData md = getMetaData();
        boolean anyBinary = false;
        for (int j = 1; j <= md.getColumnCount(); j++) anyBinary |= isBinary(md.getColumnType(j));
        // Without binary columns, the plain writer's output is used as is.
        if (!anyBinary) {
            writeXml(oStream);
            return;
        }
        StringWriter xml = new StringWriter();
        writeXml(xml);
        // DOTALL lets a value span lines. The reluctant match stops at the first closing tag, so
        // each match is one value.
        Matcher m = Pattern.compile("<columnValue>.*?</columnValue>", Pattern.DOTALL).matcher(xml.toString());
        StringBuffer out = new StringBuffer();
        // The cursor is reset so that next() at column 1 lands on the first row.
        beforeFirst();
        // the values come row by row, one per column
        for (int i = 0; m.find(); i++) {
            // Example with 3 columns: match i = 3 is column 1 and moves to row 2; i = 4 is column
            // 2 of row 2.
            int col = i % md.getColumnCount() + 1;
            if (col == 1) next();
            if (isBinary(md.getColumnType(col))) {
                byte[] b = getBytes(col);
                // A null binary value is written as <null/>. Non-binary matches are left as the
                // writer produced them, and appendTail copies them unchanged.
                m.appendReplacement(out, "<columnValue>" + (b == null ? "<null/>" : GetWebRowSet.encode(b)) + "</columnValue>");
            }
        }
        m.appendTail(out);
        // The writer uses the default charset. It is flushed, not closed, so the caller's stream
        // stays open.
        Writer w = new OutputStreamWriter(oStream);
        w.write(out.toString());
        w.flush();
    }

    private static boolean isBinary(int type) {
        return type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY;
    }
}
