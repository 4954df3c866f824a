/*
 * Builds a sorted set of the distinct upper-cased journal abbreviations in the citation table and
 * hands it out through a synchronized static getter. The first call runs the private constructor.
 * It reads the rows into a cached row set, closes the statement and result set, then cleans each
 * value and adds it to the shared static set. Later calls return that same set without querying
 * again.
 */
package org.obnomex.util.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TreeSet;

import org.apache.oro.text.perl.Perl5Util;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.PdbCachedRowSet;
import org.obnomex.util.logging.PdbLogger;

public class JournalAbbrevListBuilder {

    private static JournalAbbrevListBuilder singleton;
    private static TreeSet journalList;

    private JournalAbbrevListBuilder() throws Exception {
        ResultSet rs = null;
        PreparedStatement ps = null;
        StatelessSession sess = HibernateUtils.getStatelessSession();
        String jrnl = "";
        Perl5Util util = new Perl5Util();

        try {
            String aQuery = "SELECT DISTINCT UPPER(journal_abbrev) FROM citation";
            PdbCachedRowSet pcs = new PdbCachedRowSet();
            ps = sess.connection().prepareStatement(aQuery);
            rs = ps.executeQuery();
            pcs.populate(rs);
            rs.close();
            rs = null;
            ps.close();
            ps = null;

            journalList = new TreeSet();

            while (pcs.next()) {
                jrnl = pcs.getString(1);
                if (jrnl != null) {
                    jrnl = jrnl.trim();
                    if (jrnl.length() > 80) {
                        jrnl = jrnl.substring(0, 79);
                    }
                    // drop a leading character that is not a letter or digit
                    if (jrnl.length() > 0 && !util.match("/[A-Z|0-9]/", jrnl.substring(0, 1))) {
                        // Only one character is removed, so a value such as "..ABC" is stored as
                        // ".ABC".
                        jrnl = jrnl.substring(1);
                    }
                    // The set keeps each string once, in natural order, so rows that end up equal
                    // after trimming, cutting or dropping a character become one entry; an
                    // all-blank value is kept as an empty string.
                    journalList.add(jrnl);
                }
            }
            // The session is closed here only on success; on failure it is passed to
            // HibernateUtils.HandleHibernateException and the exception is rethrown.
            sess.close();
        } catch (Exception e) {

            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e1) {
                PdbLogger.ignoringError(e1);
            }
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e2) {
                PdbLogger.ignoringError(e2);

            }

            HibernateUtils.HandleHibernateException(sess, e);
            throw e;
        }
    }

    private static JournalAbbrevListBuilder getInstance() {
        return singleton;
    }

    /**
     * Synchronized so that one thread at a time checks and builds the set. It returns the static
     * set itself rather than a copy, so any change a caller makes is seen by every later caller.
     */
    public static synchronized TreeSet getJournalList() throws Exception {
        if (getInstance() == null) {
            try {
                singleton = new JournalAbbrevListBuilder();
            } catch (Exception e) {
                // The new exception carries only the cause's text, not the cause itself. Because
                // singleton stays null, the next call runs the query again.
                throw new Exception(e.toString());
            }
        }
        return journalList;
    }
}
