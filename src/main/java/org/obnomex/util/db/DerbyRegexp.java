/*
 * Registers a Java-backed regexp function in a Derby database and supplies its body, which returns
 * 1 when a pattern occurs in a string and 0 otherwise.
 */
package org.obnomex.util.db;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Java implementation of a regexp function for Derby SQL.
 */
public class DerbyRegexp {

    /**
     * The external name binds the SQL function to the static regexp method below; Derby passes the
     * source text (up to 32672 chars) and the pattern (up to 50 chars).
     */
    public static String createFunctionSql = "" +
            "create function regexp(source varchar(32672), " +
            "pattern varchar(50)) " +
            "returns int " +
            "language java " +
            "parameter style java " +
            "no sql " +
            "external name 'org.obnomex.util.db.DerbyRegexp.regexp' ";

    public static void createMe() {
        QueryLookupValues.executeUpdateNativeSQL(createFunctionSql);
    }

    // returns 1 if the pattern occurs anywhere in source, otherwise 0
    public static int regexp(String source, String pattern) {

        int retval = 0;

        // A null column value returns 0 before any pattern is compiled.
        if (source == null) {
            return retval;
        }

        Pattern aPat = Pattern.compile(pattern);
        Matcher m = aPat.matcher(source);

        // find() matches anywhere in the source, not the whole string, so regexp('abc','b') gives
        // 1.
        if (m.find()) {
            retval = 1;
        }

        return retval;

    }

}
