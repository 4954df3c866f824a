/*
 * Seeds two users, three issues of project 501 and one jive message. It then runs
 * WeeklySummaryReport.main and reads back the posted message, joined to its property and its
 * thread, to check the forum, subject, property, root message and body text. setUp runs the table
 * script, calls tearDown and then inserts the rows. tearDown deletes by fixed id ranges starting
 * at ID.
 */
package org.obnomex.util.middle;

import java.sql.Connection;
import java.sql.ResultSet;

import junit.framework.TestCase;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.loaders.LoadSql;
import org.obnomex.util.load.loaders.StandIns;

/**
 * WeeklySummaryReport.main on three issues of project 501, as root with the password the settings
 * name (.ci/mariadb): the report is posted as a new message and thread.
 */
public class WeeklySummaryReportTest extends TestCase {

    /**
     * Users take ids ID to ID+1, issues ID to ID+2, and messages ID to ID+1.
     */
    private static final long ID = 990001;

    protected void setUp() throws Exception {
        LoadSql.getAndRunSql("/weekly-summary-tables.sql");
        // Clears rows left under these ids by an earlier run before they are inserted again.
        tearDown();
        StandIns.rows("insert into bugtracker.userbean values (?,?,?)",
                new Object[][] {{ID, "Ann", "Lee"}, {ID + 1, "Bob", "Ray"}});
        // The day interval sets the first timestamp: "Added thing" is 0 days old and the other two
        // are 30 days old. The last value is the owner, so the null owner of the first issue gives
        // the body's unassigned count of 1. The expected body pairs the third values 2, 1 and 4
        // with Major, Critical and Enhancement.
        StandIns.rows("insert into bugtracker.issuebean values (?,501,?,?,?,now() - interval ? day,now(),?,?)",
                new Object[][] {{ID, 100, 2, "Added thing", 0, ID, null},
                    {ID + 1, 400, 1, "Resolved thing", 30, ID, ID + 1},
                    {ID + 2, 500, 4, "Closed thing", 30, ID, ID + 1}});
        // The seed row occupies messageID ID, and the test expects the report at ID+1.
        StandIns.rows("insert into jive.jivemessage(messageID,threadID,subject) values (?,?,'seed')", new Object[][] {{ID, ID}});
    }

    protected void tearDown() throws Exception {
        StandIns.rows("delete from bugtracker.userbean where id between ? and ?", new Object[][] {{ID, ID + 1}});
        StandIns.rows("delete from bugtracker.issuebean where id between ? and ?", new Object[][] {{ID, ID + 2}});
        StandIns.rows("delete from jive.jivemessage where messageID between ? and ?", new Object[][] {{ID, ID + 1}});
        // The report's property and thread rows are keyed by the posted message id, ID+1.
        StandIns.rows("delete from jive.jivemessageprop where messageID = ?", new Object[][] {{ID + 1}});
        StandIns.rows("delete from jive.jivethread where threadID = ?", new Object[][] {{ID + 1}});
    }

    public void testMainPostsTheReport() throws Exception {
        WeeklySummaryReport.main(new String[0]);
        StatelessSession s = HibernateUtils.getStatelessSession();
        Connection c = s.connection();
        ResultSet r = c.createStatement().executeQuery("select m.threadID, m.forumID, m.subject, m.body, p.propValue, t.rootMessageID"
                + " from jive.jivemessage m join jive.jivemessageprop p on p.messageID = m.messageID"
                + " join jive.jivethread t on t.threadID = m.threadID where m.messageID = " + (ID + 1));
        assertTrue(r.next());
        // The report is posted in a new thread whose id equals its message id.
        assertEquals(ID + 1, r.getLong(1));
        assertEquals(14, r.getLong(2));
        assertTrue(r.getString(3).startsWith("Weekly Issue Summary Report for "));
        String body = r.getString(4);
        assertEquals("203.0.113.10", r.getString(5));
        // The new thread's root message is the report itself.
        assertEquals(ID + 1, r.getLong(6));
        // The body was already read into a String, so the session can close before the text
        // checks.
        s.close();
        // Each count of 1 comes from one seeded issue: "Added thing" is new, the other two are
        // resolved and closed, and one issue has no owner.
        assertTrue(body.startsWith("[b]Weekly Issue Summary Report[/b]\n--------------------------------------------------\n\n"
                + "Total number of issues added this week : [b]1[/b]\n\n"
                + "Total issues created this week and still listed as `New` : [b]1[/b]\n\n"
                + "Total issues updated this week and listed as `Resolved` : [b]1[/b]\n\n"
                + "Total issues updated this week and listed as `Closed` : [b]1[/b]\n\n"
                + "Issues modified this week which are unassigned : [b]1[/b]\n\n"));
        // The overall total of 3 covers all seeded issues, and only "Added thing" is open. Using >
        // 0 also requires the text to follow the heading rather than start the body.
        assertTrue(body.indexOf("Total Issues Overall: [b]3[/b]\n\nTotal Open Issues Overall: [b]1[/b]") > 0);
        assertTrue(body.indexOf("[b]All Entries Added This Week[/b]\n--------------------------------------------------\n"
                + "[b][i][u]1. Added thing[/b][/i][/u]\n   Issue Severity: Major\n   Created by Ann Lee\n") > 0);
        assertTrue(body.indexOf("[b]Issues which were Resolved this week[/b]\n--------------------------------------------------\n"
                + "[b][i][u]1. Resolved thing[/b][/i][/u]\n   Issue Severity: Critical\n   Modified by Ann Lee,  Owner is Bob Ray\n") > 0);
        assertTrue(body.indexOf("[b]Issues We Closed This Week[/b]\n--------------------------------------------------\n"
                + "[b][i][u]1. Closed thing[/b][/i][/u]\n   Issue Severity: Enhancement\n   Created by Ann Lee,  Owner is Bob Ray\n") > 0);
    }
}
