/*
 * Stand-in for the Mondrian OLAP server API (mondrian.olap): opens a plain connection that
 * keeps its connect string; there is no OLAP engine behind it.
 */
package mondrian.olap;

public class DriverManager {

    public static Connection getConnection(final String connectString, Object catalogLocator, boolean fresh) {
        if (connectString == null) throw new IllegalArgumentException("no connectString");
        return new Connection() {
            public void close() {
                // no engine, so nothing to release
            }

            public String toString() {
                return connectString;
            }
        };
    }
}
