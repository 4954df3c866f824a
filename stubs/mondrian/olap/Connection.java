/*
 * Stand-in for the Mondrian OLAP server API (mondrian.olap; the served releases lack the
 * called signature): a connection that can be closed.
 */
package mondrian.olap;

public interface Connection {
    void close();
}
