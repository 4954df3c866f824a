/*
 * Keeps one user's search state for an HTTP session: a current query, an ordered history of added
 * queries, and a keyed map of sub-queries used to rebuild a multi-row search form. One instance is
 * stored under the session attribute "userSessionHelper"; getUserSessionHelper either creates it
 * or rebinds the transient session reference on an existing one. addQuery, clearQueries and the
 * sub-query mutators set the attribute again through readdToSession so the container notices the
 * change. The history and current query are serialized, while the sub-query map is transient and
 * comes back empty after deserialization.
 */
package org.obnomex.util.middle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.obnomex.query.ontology.PdbTree;
import org.obnomex.query.ontology.PdbTreeFactory;
import org.obnomex.query.simple.AbstractSimpleQuery;
import org.obnomex.query.simple.SimpleQuery;
import org.obnomex.query.simple.StatusQuery;
import org.obnomex.query.simple.TreeQuery;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.web.StringUtility;

public class UserSessionHelper implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is null after deserialization until getUserSessionHelper calls setSession;
     * while it is null, readdToSession only logs.
     */
    private transient HttpSession theSession = null;

    /**
     * Private so that instances come only from getUserSessionHelper. With a null session nothing
     * is registered and theSession stays null.
     */
    private UserSessionHelper(HttpSession session) {
        if (session != null) {
            theSession = session;
            session.setAttribute("userSessionHelper", this);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Debug dump: the current query and each history entry are rendered through toXml, with a
        // blank line between entries.
        if (myQuery == null) {
            sb.append("No Current Query in UserSessionHelper.\n");
        } else {
            sb.append("Current Query in UserSessionHelper:\n");
            sb.append(myQuery.toXml());
            sb.append("\n\n");
        }

        if (myQueries != null) {
            sb.append("Query History in UserSessionHelper:\n");
            AbstractSimpleQuery q = null;
            ListIterator li = myQueries.listIterator();

            while (li.hasNext()) {
                q = (AbstractSimpleQuery) li.next();

                sb.append(q.toXml());
                sb.append("\n\n");
            }
        } else {
            sb.append("No Query History in UserSessionHelper.\n");
        }

        return sb.toString();
    }

    public static UserSessionHelper getUserSessionHelper(HttpSession session) {
        // Uses the same attribute name the constructor registers under; session must be non-null
        // because getAttribute is called on it directly.
        UserSessionHelper userSessionHelper = (UserSessionHelper) session.getAttribute("userSessionHelper");

        if (userSessionHelper == null) {
            userSessionHelper = new UserSessionHelper(session);
        } else {
            // An existing helper, for example one restored by session replication with a null
            // theSession, gets the live session object bound again.
            userSessionHelper.setSession(session);
        }

        return userSessionHelper;
    }

    public void clearQuery() {
        // Only the current pointer is dropped and the session is not re-set, so getLastQuery then
        // falls back to the newest history entry.
        myQuery = null;
    }

    public void clearQueries() {
        myQuery = null;
        myQueries = new ArrayList();
        readdToSession();
    }

    public void clearSubQueries() {
        mySubQueries = new LinkedHashMap();
        printSubQueries();
        readdToSession();
    }

    public void clearSubQuery(String key) {
        mySubQueries.remove(key);
        printSubQueries();
        readdToSession();
    }

    /**
     * Returns the last query that has been successfully added
     * based on current user session.
     *
     * @return The last query that was added
     */
    public AbstractSimpleQuery getLastQuery() {
        // Example: history [A, B] with no current query returns B; no current query and an empty
        // history returns null.
        AbstractSimpleQuery ans = myQuery;

        if (ans == null) {
            if (!myQueries.isEmpty()) {
                ans = (AbstractSimpleQuery) myQueries.get(myQueries.size() - 1);
            }
        }

        return ans;
    }

    public void setCurrentQueryWithAssociated(String queryType) {
        // getQuery() is dereferenced directly, so a current query must exist; if it has no
        // associated query of that type, the current query is left unchanged.
        SimpleQuery newQuery = getQuery().getAssociatedQuery(queryType);

        if (newQuery != null) {
            myQuery = (AbstractSimpleQuery) newQuery;
        }
    }

    /**
     * Set the specified query as the current one. Return the new 'current' query.
     * Will be null if not found
     */
    public AbstractSimpleQuery setCurrentQueryFromHistory(int queryIndex) {
        // (queryIndex + 1) <= size is the same as queryIndex < size. Example: with 3 entries,
        // index 3 is out of range and the current query becomes null.
        if ((queryIndex >= 0) && ((queryIndex + 1) <= myQueries.size())) {
            myQuery = (AbstractSimpleQuery) myQueries.get(queryIndex);
        } else {
            myQuery = null;
        }

        return myQuery;
    }

    /**
     * get the index of the query in the myQueries list
     *
     * @param myQuery
     * @return list index
     */
    public int getCurrentQueryIndex(AbstractSimpleQuery myQuery) {
        // The parameter shadows the field. indexOf matches by equals and returns -1 when the query
        // is absent from history.
        return myQueries.indexOf(myQuery);
    }

    protected AbstractSimpleQuery myQuery = null;

    public AbstractSimpleQuery getQuery() {
        return myQuery;
    }

    protected List myQueries = new ArrayList();
    /**
     * Insertion order matters because getSmartJsInit turns entries into form rows in that order.
     */
    protected transient Map mySubQueries = new LinkedHashMap();

    public List getMyQueries() {
        return myQueries;
    }

    public Iterator getMySubQueries() {
        return mySubQueries.values().iterator();
    }

    public Iterator getMySubQuerieKeys() {
        return mySubQueries.keySet().iterator();
    }

    /**
     * Swaps in a fresh map and refills it with the same queries under keys renumbered 0, 1, 2 in
     * insertion order, while building JavaScript that recreates one form row per sub-query.
     * Example: keys "5" and "9" become "0" and "1", and the second row gets setSearchSubtype(1,
     * 'ClassName', ...) with field suffix "_1".
     */
    public String getSmartJsInit() {
        Map oldSubQueries = mySubQueries;
        mySubQueries = new LinkedHashMap();

        StringBuffer ans = new StringBuffer();
        StringBuffer scriptSb = new StringBuffer();
        ans.append("smartRow();\n");

        Iterator it = oldSubQueries.keySet().iterator();
        int r = 0;
        String key = null;
        String row = null;
        String className = null;

        while (it.hasNext()) {
            key = (String) it.next();
            row = Integer.toString(r);

            AbstractSimpleQuery asq = (AbstractSimpleQuery) oldSubQueries.get(key);

            mySubQueries.put(Integer.toString(r), asq);

            ans.append("setSearchSubtype(");
            ans.append(row);
            ans.append(", '");
            className = StringUtility.getClassNameWithoutPackage(asq.getClass());
            ans.append(className);

            // Tree queries get "_" plus their tree appended to the subtype name, so the row is
            // tied to a specific tree.
            if (asq instanceof TreeQuery) {
                ans.append('_');
                ans.append(((TreeQuery) asq).getTree());
            }

            ans.append("','");
            asq.toFormHtml("_" + row, ans, scriptSb);
            ans.append("');\nsmartRow();\n");

            r++;
        }

        // Script collected from every toFormHtml call is placed after all rows. CR/LF are stripped
        // from the whole output at the end.
        ans.append(scriptSb);

        return StringUtility.removeCrLf(ans.toString());
    }

    public void addQuery(AbstractSimpleQuery q) {
        // The query goes into history and becomes current before the status lookup, so it stays
        // recorded even if that lookup fails.
        myQueries.add(q);
        myQuery = q;

        Map aMap = StatusQuery.convertToStatusParms(q.getStatusParmMap());

        // A companion status search is built only when q has status parameters and is not a
        // StatusQuery itself; it runs with setStatusSearch(false) and is attached to q as an
        // associated query.
        if ((aMap != null) && (aMap.size() > 0) && !(q instanceof StatusQuery)) {
            StatusQuery aStatusQuery = new StatusQuery();

            try {
                aStatusQuery.setParms(aMap);
                aStatusQuery.setStatusSearch(false);
                aStatusQuery.execute();
                q.addAssociatedQuery(aStatusQuery);
            } catch (Exception e) {
                // Failures are printed and swallowed; q then has no associated status query.
                e.printStackTrace();
            }
        }

        readdToSession();
    }

    public void printSubQueries() {
        StringBuffer sb = new StringBuffer();
        StringBuffer scriptSb = new StringBuffer();
        String key = null;
        Iterator it = getMySubQuerieKeys();

        while (it.hasNext()) {
            key = (String) it.next();

            AbstractSimpleQuery asq = (AbstractSimpleQuery) this.mySubQueries.get(key);

            sb.append("setSearchSubtype(");
            // Stored keys are written unquoted as the row argument, so only numeric keys produce
            // valid script here; unlike getSmartJsInit, nothing is renumbered.
            sb.append(key);
            sb.append(", '");
            sb.append(StringUtility.getClassNameWithoutPackage(asq.getClass()));
            sb.append("','");

            asq.toFormHtml("_" + key, sb, scriptSb);

            sb.append("');\n");
        }
    }

    public void putSubQuery(String key, AbstractSimpleQuery q) {
        mySubQueries.put(key, q);
        readdToSession();
    }

    /**
     * check if a sub query with the same description as comparisonQuery
     * is already stored under key. If it is found, then return the stored
     * query, else execute and return the query sent as parameter.
     * Without a comparisonQuery the stored sub query is returned as is.
     *
     * @param key
     * @param comparisonQuery
     * @return AbstractSimpleQuery object or NULL
     */
    public AbstractSimpleQuery getSubQuery(String key, AbstractSimpleQuery comparisonQuery)
        throws SearchException {
        if (comparisonQuery == null) {
            // With no comparison query, this is a plain lookup that returns null for an unknown
            // key.
            return (AbstractSimpleQuery) mySubQueries.get(key);
        }

        AbstractSimpleQuery ans = null;
        AbstractSimpleQuery cachedAsq = (AbstractSimpleQuery) mySubQueries.get(key);

        //check if the sub query map has already the subquery
        if ((cachedAsq == null) && (comparisonQuery == null)) {
            return null;
        } else if ((cachedAsq != null) &&
                cachedAsq.getDescription()
                             .equalsIgnoreCase(comparisonQuery.getDescription())) {
            // A case-insensitive description match reuses the cached query without executing it
            // again.
            ans = cachedAsq;
        } else {
            // Otherwise the supplied query is executed, which may throw SearchException, and is
            // returned without being stored; callers must use putSubQuery to cache it.
            ans = comparisonQuery;
            ans.execute();
        }

        return ans;
    }

    /**
     * Since this is always bound to a session, the helper is set on
     * the session again after each change, so it clusters better.
     */
    private void readdToSession() {
        if (theSession == null) {
            PdbLogger.error("UserSessionHelper has no reference to HttpSession object. Changes will not be clustered");
            return;
        }

        Object shouldBeThisHelper = theSession.getAttribute("userSessionHelper");

        // Identity check: if another helper has replaced this one in the session, this one refuses
        // to overwrite it.
        if (shouldBeThisHelper != this) {
            //identity comparison, not equals
            PdbLogger.error("UserSessionHelper thinks it should be tied to session " +
                theSession.getId() +
                " but that session has a different userSessionHelper. I'm too scared to change anything");
        } else {
            theSession.setAttribute("userSessionHelper", this);
        }
    }

    private void setSession(HttpSession sess) {
        if (sess == null) {
            // A null session is ignored with a log entry, so any existing binding is kept.
            PdbLogger.error("Trying to associate UserSessionHelper to null session. not on my watch!");

            return;
        }

        //a helper's session can't change,
        //so if it does, that's an error, not a design feature
        if (this.theSession != null) {
            // Rebinding is allowed for a different HttpSession object with the same id; a
            // different id throws a RuntimeException.
            if ((sess != null) && !theSession.getId().equals(sess.getId())) {
                throw new RuntimeException("Holy crap you're trying to bind a userSessionHelper to a different session to the one it was created for");
            }
        }

        theSession = sess;
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Without this, the transient map would be null after deserialization, and every sub-query
        // method would fail.
        mySubQueries = new LinkedHashMap();
    }

    public PdbTree getTree(Integer treeType)
        throws SearchTreeableException {
        // Delegates straight to the factory and does not depend on any session state.
        return PdbTreeFactory.getTree(treeType);
    }
}
