/*
 * Builds a weekly issue summary from the bug-tracker database and posts it as a new forum message
 * in a second database. A run first constructs the object, which opens the shared write connection
 * and stores the database's current time in nowDate. createWeeklySummaryReport then builds the
 * subject, has createBody run a series of counting and listing queries, and has insertMessage
 * write the message, property and thread rows. Reads go through querySql, which replaces a single
 * static read connection on every call and returns rows copied into a CachedRowSet. Writes go
 * through one long-lived static connection, and connection failures end the process.
 */
package org.obnomex.util.middle;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.sql.rowset.CachedRowSet;

import org.obnomex.util.db.PdbCachedRowSet;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.web.StringUtility;

public class WeeklySummaryReport {
	
	/**
	 * Timestamp text written to the creationDate and modifiedDate columns of every inserted row.
	 * Only the constructor sets it, so it stays null until an instance has been created.
	 */
	private static String nowDate = null;
    static String userNameBT = "root";
    /**
     * Both passwords are read from PdbProperties under the same key when the class is initialised.
     */
    static String passWordBT = PdbProperties.get("weeklySummaryDbPassword");
    static String userNameJ = "root";
    static String passWordJ = PdbProperties.get("weeklySummaryDbPassword");
    /**
     * Used only by createBody, with the BT user and password.
     */
    static String dbConnectionStringBugTracker = "jdbc:mysql://db.example:3306/bugtracker?useOldAliasMetadataBehavior=true";
    static String dbConnectionStringJive = "jdbc:mysql://db.example:3306/jive?useOldAliasMetadataBehavior=true";
    /**
     * Shared write connection, opened once by getSharedNonPooledConnection. The constructor,
     * executeUpdateSQL and executeMessageInsert all reuse it for the life of the process.
     */
    static Connection nonPooledConnection = null;
    /**
     * Read connection owned by getConnection. Each querySql call closes the previous connection
     * and stores a fresh one here.
     */
    static Connection dbConnection = null;

    public WeeklySummaryReport() throws SQLException {
        int i = 1;
        
        // Establish the non pooled DB connection
        try {
			// Opening the shared connection here means every later write reuses it. This catch
			// runs only if the callee throws DatabaseNotAvailableException, because connection
			// failures inside it exit the process instead.
			nonPooledConnection = getSharedNonPooledConnection(dbConnectionStringJive, userNameJ, passWordJ);
		} catch (DatabaseNotAvailableException e) {
			System.err.println("DatabaseNotAvailableException [WeeklySummaryReport]");
		}
        
        // Get the current time as a Jive timestamp string
        ResultSet rs = null;
        try {
        	// Builds a millisecond-style value with two leading zeros: a UNIX_TIMESTAMP of 1000
        	// becomes "00" + "1000" + "000" = "001000000".
        	String sSql = "select concat('00',concat(UNIX_TIMESTAMP(),'000')) as 'nowDate'";
        	rs = querySql(sSql, dbConnectionStringJive, userNameJ, passWordJ);
			// The query yields one row, and the loop keeps the last value read.
			while (rs.next()) {
	        	nowDate = rs.getString("nowDate");     
			}
        }
        catch(SQLException e) {
        	// A failed query is only logged, which leaves nowDate null for the later inserts.
        	String errTxt = null;
        	errTxt = "Error in SQL query WeeklySummaryReport [msg="+e.getMessage()+"] [code="+e.getErrorCode()+"] [lmsg="+e.getLocalizedMessage()+"]";
			System.err.println(errTxt);
		} catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
		}
		finally {
			// rs.close can throw SQLException, which is why the constructor declares it.
			if (rs != null)
				rs.close();
		}
    }

    /**
     * Copying the rows into a CachedRowSet lets callers keep reading after querySql closes the
     * result set and after the next querySql call closes the connection.
     */
    public static CachedRowSet getRowSet(ResultSet resultSet) throws SQLException {
        // Populate the result set into a cached row set and return it.
        // The resultSet is closed by the caller.
        PdbCachedRowSet myCachedRowSet = new PdbCachedRowSet();

        // Makes the copy scroll-insensitive, so the cached rows can be traversed independently of
        // later database changes.
        myCachedRowSet.setType(ResultSet.TYPE_SCROLL_INSENSITIVE);
        myCachedRowSet.populate(resultSet);
        return myCachedRowSet;
    }

    public static CachedRowSet querySql(String sqlStatement, String connectionString, String user, String pass) throws SQLException, DatabaseNotAvailableException {

        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;

        try {
            // getConnection closes the connection the previous query used, so results from earlier
            // calls stay readable only because they were cached.
            connection = getConnection(connectionString, user, pass);
            // The SQL text passes through StringUtility.removeCrLf before it is prepared.
            preparedStatement = connection.prepareStatement(StringUtility.removeCrLf(sqlStatement));

            resultSet = preparedStatement.executeQuery();

            // This next call returns CachedRowSet
            return getRowSet(resultSet);
        } 
        catch (SQLException e) {
            // The new exception carries the SQL text and the message, but not the original error
            // code or SQL state. Callers that print getErrorCode therefore see 0.
            throw new SQLException("Error in SQL query " + sqlStatement + e.getMessage());
        } 
        finally {
            // Close the result set.
            try {
                // The connection is left open here, and the next getConnection call closes it.
                if (resultSet != null) {
                    resultSet.close();
                }
            } catch (final Exception e) {
            	PdbLogger.ignoringError(e);
            }

            // Close prepared statement
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (final Exception e) {
            	PdbLogger.ignoringError(e);
            }
        } // finally
    } // querySql

    /**
     * Runs a non-query statement on the shared connection and returns the affected-row count. It
     * always uses userNameJ and passWordJ, and connectionString matters only when no open shared
     * connection exists yet.
     */
    public static int executeUpdateSQL(String sqlStatement, String connectionString) throws SQLException, DatabaseNotAvailableException {

    	Connection connection = null;
    	Statement aStatement = null;
    	int rowsAffected = 0;

        try {
            connection = getSharedNonPooledConnection(connectionString, userNameJ, passWordJ);
    		aStatement = connection.createStatement();
    		rowsAffected = aStatement.executeUpdate(sqlStatement);
        }
        catch(SQLException e) {          
           // Wraps the error the same way querySql does, adding the statement text and dropping
           // the error code.
           throw new SQLException("Error in SQL query " + sqlStatement + e.getMessage());
        } 
        finally {
            // Close prepared statement
            try {
                // Only the statement is closed, because the connection is shared and must stay
                // open.
                if (aStatement != null)
                    aStatement.close();
            } catch (final Exception e) {
            	PdbLogger.ignoringError(e);
            }
        }
        
        return(rowsAffected);     
    }

    /**
     * Lazily opens and caches the shared connection. If the cached connection is open, it is
     * returned and the arguments are ignored. Otherwise the driver class is loaded and a new
     * connection replaces the field.
     */
    private static Connection getSharedNonPooledConnection(String connect, String u, String pw)
    	    throws DatabaseNotAvailableException {

        try {
            if ((nonPooledConnection != null) && (!nonPooledConnection.isClosed())) {
                return nonPooledConnection;
            }
            // Load the MySQL driver
            try {
                // Loading the driver class lets it register with DriverManager before the connect.
                // A missing class ends the process with status 1.
                Class.forName("com.mysql.jdbc.Driver");
            }
            catch (ClassNotFoundException ce) {
            	String errTxt = null;
            	errTxt = "Error loading DB driver: com.mysql.jdbc.Driver - "+ce;
                System.err.println(errTxt);
                System.exit(1);
            }
            nonPooledConnection = DriverManager.getConnection(connect, u, pw);
        }
        catch (SQLException se) {
        	String errTxt = null;
        	errTxt = "Error getting DB connection:"+se.getLocalizedMessage();
            System.err.println(errTxt);
            System.exit(1);
        }
        return nonPooledConnection;    
   }
    
    /**
     * Unlike the shared variant, this always starts a fresh connection, closing any open previous
     * one first, so at most one read connection is held at a time.
     */
    private static Connection getConnection(String connect, String u, String pw)
            throws DatabaseNotAvailableException {

            try {
                if ((dbConnection != null) && (!dbConnection.isClosed())) {
                    dbConnection.close();
                }
                // Load the MySQL driver
                try {
                    Class.forName("com.mysql.jdbc.Driver");
                }
                catch (ClassNotFoundException ce) {
                	String errTxt = null;
                	errTxt = "Error loading DB driver: com.mysql.jdbc.Driver - "+ce;
                    System.err.println(errTxt);
                    System.exit(1);
                }
                dbConnection = DriverManager.getConnection(connect, u, pw);
            }
            catch (SQLException se) {
            	String errTxt = null;
            	errTxt = "Error getting DB connection:"+se.getLocalizedMessage();
                System.err.println(errTxt);
                System.exit(1);
            }
            return dbConnection;    
       }
    
    /**
     * Returns one more than the largest messageID as a string; for example, a maximum of 41 gives
     * "42". On an empty table MAX is NULL, so the sum is NULL and null is returned. Query errors
     * are logged and also give null.
     */
    private String getMaxMessageId() throws SQLException {
    	
    	String retVal = null;
    	ResultSet rs = null;

        try {    	
        	String sSql = "select (max(messageID)+1) as 'MID' from jiveMessage";

        	try {
				rs = querySql(sSql, dbConnectionStringJive, userNameJ, passWordJ);
				while (rs.next()) {
		        	retVal = rs.getString("MID");     
				}    			
			} catch (DatabaseNotAvailableException e) {
				PdbLogger.ignoringError(e);
			}
        }
        catch(SQLException e) {
			String errTxt = null;
			errTxt = "Error in SQL query getMaxMessageId [msg="+e.getMessage()+"] [code="+e.getErrorCode()+"] [lmsg="+e.getLocalizedMessage()+"]";
			System.err.println(errTxt);
		}
		finally {
			if (rs != null)
				rs.close();
		}
       return retVal;
    }
    
    /**
     * Takes threadID from the same message table, not the thread table; for example, a maximum of
     * 7 gives "8". It returns null on an empty table or after a logged error.
     */
    private String getMaxThreadId() throws SQLException {
    	
    	String retVal = null;
    	ResultSet rs = null;

        try {    	
        	String sSql = "select (max(threadID)+1) as 'TID' from jiveMessage";

        	try {
				rs = querySql(sSql, dbConnectionStringJive, userNameJ, passWordJ);
				while (rs.next()) {
		        	retVal = rs.getString("TID");     
				}    			
			} catch (DatabaseNotAvailableException e) {
				PdbLogger.ignoringError(e);
			}
        }
        catch(SQLException e) {
			String errTxt = null;
			errTxt = "Error in SQL query getMaxThreadId [msg="+e.getMessage()+"] [code="+e.getErrorCode()+"] [lmsg="+e.getLocalizedMessage()+"]";
			System.err.println(errTxt);
		}
		finally {
			if (rs != null)
				rs.close();
		}
       return retVal;
    }

    /**
     * Inserts the message row on the shared connection and returns the affected-row count. Subject
     * and body are bound as parameters. The ids, nowDate and the fixed forum, user, modValue and
     * rewardPoints values are written into the SQL text.
     */
    private static int executeMessageInsert(String messageId, String threadId, String subject, String body) throws SQLException, DatabaseNotAvailableException {
    	String insertSql = "insert into jivemessage(messageID, parentMessageID, threadID, forumID, userID, subject, body, " +
    			"modValue, rewardPoints, creationDate, modifiedDate) VALUES (" +
    			messageId + ", NULL, " + threadId + ", 14, 8, ?, ?, " +
    			"1, 0, '"+nowDate+"', '"+nowDate+"')";
    	PreparedStatement insertStatement = null;
    	try {
    		// The connection is not closed afterwards because it is the shared one.
    		insertStatement = getSharedNonPooledConnection(dbConnectionStringJive, userNameJ, passWordJ).prepareStatement(insertSql);
    		insertStatement.setString(1, subject);
    		insertStatement.setString(2, body);
    		return insertStatement.executeUpdate();
    	}
    	catch(SQLException e) {
    		throw new SQLException("Error in SQL query " + insertSql + e.getMessage());
    	}
    	finally {
    		try {
    			if (insertStatement != null)
    				insertStatement.close();
    		} catch (final Exception e) {
    			PdbLogger.ignoringError(e);
    		}
    	}
    }

    /**
     * Posts one message as three rows in order: the message, its property row, then a thread whose
     * root is that message. Each step runs only if the previous insert changed at least one row.
     */
    private void insertMessage(String subject, String body) throws SQLException, DatabaseNotAvailableException {
    	
    	int rows_affected = 0;
        
        try {    	
        	// Get the Next Message ID
        	String messageId = getMaxMessageId();
            
            // Get the Next Thread ID
            String threadId = getMaxThreadId();
            
            // A null id means the table was empty or the lookup failed, and nothing is written in
            // that case.
            if(messageId == null || threadId == null) {
            	System.err.println("Error getting Message or Thread ID. No insert done.");
            	return;
            } 
            
    		rows_affected = executeMessageInsert(messageId, threadId, subject, body);
            
            if (rows_affected > 0) {
            	// 	Set the IDs for the remaining tables    	
        		rows_affected = executeUpdateSQL("insert into jivemessageprop(messageID, name, propValue) VALUES (" +
		    	        			messageId + ", " + 
		    	        			"'IP', " + 
		    	        			"'203.0.113.10')", dbConnectionStringJive);			
        		
        		// If the property insert changed no row, the message row just written is deleted,
        		// so no message is left without its property.
        		if (rows_affected > 0) {
	        		// threadId and messageId link the new thread to the message as its root, and
	        		// nowDate fills both of its date columns.
	        		rows_affected = executeUpdateSQL("insert into jivethread(threadId, forumId, rootMessageId, modValue, rewardPoints, creationDate, modifiedDate) VALUES (" +
		    	        			threadId + ", " + 
		    	        			"14, " + 
		    	        			messageId + ", " + 
		    	        			"1, " + 
		    	        			"0, " +
		    	        			"'"+nowDate+"', " +
		    	        			"'"+nowDate+"')", dbConnectionStringJive);
        		}
        		else {
        			// Roll back the message insert
        			rows_affected = executeUpdateSQL("delete from jivemessage where messageID = " + messageId, dbConnectionStringJive);
        		}
            }
            else
            	System.err.println("Error inserting message into jivemessage table. Exiting without insert.");
       }
        catch(SQLException e) {
			// The error is logged here and then rethrown, so createWeeklySummaryReport reports it
			// as well.
			String errTxt = null;
			errTxt = "Error in SQL query insertMessage [msg="+e.getMessage()+"] [code="+e.getErrorCode()+"] [lmsg="+e.getLocalizedMessage()+"]";
			System.err.println(errTxt);
			throw e;
		} 
    }

    /**
     * Builds the message body in bracket markup for project 501, appending each section in order.
     * Every count goes into the shared total variable. If any query fails, the error is logged and
     * the text built so far is returned, so a partial body can still be posted.
     */
    public String createBody() throws SQLException {
    	
    	String retVal = "[b]Weekly Issue Summary Report[/b]\n--------------------------------------------------\n\n";
    	ResultSet rs = null;
    	String total = "";
    	String sSql = "";
        int i = 1;

    	try {    	
        	// Get run time summary of issues for this week

    		sSql = "select count(*) as 'total' from  issuebean i where (i.project_id = 501) and ((TO_DAYS(NOW()) - TO_DAYS(i.create_date)) <= 7)";
        
    		// The window (TO_DAYS(NOW()) - TO_DAYS(date)) <= 7 compares calendar days. A date 7
    		// days back gives 7 and is counted, a date 8 days back is not, and today gives 0, so
    		// eight calendar days are covered.
    		rs = querySql(sSql, dbConnectionStringBugTracker, userNameBT, passWordBT);
    		// count(*) always returns exactly one row, so total holds that count, read as a
    		// string.
    		while (rs.next()) {
            	total = rs.getString("total");     
    		}

    		retVal = retVal + "Total number of issues added this week : [b]" + total + "[/b]\n\n";

    		sSql = "select count(*) as 'total' from  issuebean i where (i.project_id = 501) and (i.status in (100)) and ((TO_DAYS(NOW()) - TO_DAYS(i.create_date)) <= 7)";

    		// Uses the same window, narrowed to status 100, which the text below labels New.
    		rs = querySql(sSql, dbConnectionStringBugTracker, userNameBT, passWordBT);
    		while (rs.next()) {
            	total = rs.getString("total");     
    		}

    		retVal = retVal + "Total issues created this week and still listed as `New` : [b]" + total + "[/b]\n\n";

    		sSql = "select count(*) as 'total' from  issuebean i where (i.project_id = 501) and (i.status in (400)) and (( (TO_DAYS(NOW())) - TO_DAYS(i.last_modified)) <= 7)";

    		// The resolved and closed counts test last_modified instead of create_date. Any issue
    		// with that status touched in the window is counted, whatever its creation date.
    		rs = querySql(sSql, dbConnectionStringBugTracker, userNameBT, passWordBT);
    		while (rs.next()) {
            	total = rs.getString("total");     
    		}

    		retVal = retVal + "Total issues updated this week and listed as `Resolved` : [b]" + total + "[/b]\n\n";

    		sSql = "select count(*) as 'total' from  issuebean i where (i.project_id = 501) and (i.status in (500)) and ((TO_DAYS(NOW()) - TO_DAYS(i.last_modified)) <= 7)";

    		rs = querySql(sSql, dbConnectionStringBugTracker, userNameBT, passWordBT);
    		while (rs.next()) {
            	total = rs.getString("total");     
    		}

    		retVal = retVal + "Total issues updated this week and listed as `Closed` : [b]" + total + "[/b]\n\n";

    		sSql = "select count(*) as 'total' from  issuebean i where (i.project_id = 501) and (i.owner_id is null) and ((TO_DAYS(NOW()) - TO_DAYS(i.last_modified)) <= 7)";
    		
    		// This count has no status filter: it counts every issue with a null owner_id modified
    		// in the window.
    		rs = querySql(sSql, dbConnectionStringBugTracker, userNameBT, passWordBT);
    		while (rs.next()) {
            	total = rs.getString("total");     
    		}

    		retVal = retVal + "Issues modified this week which are unassigned : [b]" + total + "[/b]\n\n";
    		
    		retVal = retVal + "[b]Overall Issue Summary Report[/b]\n--------------------------------------------------\n\n";
    		
    		// Get overall run time summary of issues    		

    		sSql = "select count(*) as 'total' from  issuebean i where (i.project_id = 501) and (i.status in (100,200,300,400,500))";

    		// The overall counts have no date window. Statuses 100, 200 and 300 make up the open
    		// total below, and 400 and 500 are counted separately.
    		rs = querySql(sSql, dbConnectionStringBugTracker, userNameBT, passWordBT);
    		while (rs.next()) {
            	total = rs.getString("total");     
    		}

    		retVal = retVal + "Total Issues Overall: [b]" + total + "[/b]\n\n";

    		sSql = "select count(*) as 'total' from  issuebean i where (i.project_id = 501) and (i.status in (100,200,300))";   		    		
    		
    		rs = querySql(sSql, dbConnectionStringBugTracker, userNameBT, passWordBT);
    		while (rs.next()) {
            	total = rs.getString("total");     
    		}
    		
    		retVal = retVal + "Total Open Issues Overall: [b]" + total + "[/b]\n\n";

    		sSql = "select count(*) as 'total' from  issuebean i where (i.project_id = 501) and (i.status in (400))";

    		rs = querySql(sSql, dbConnectionStringBugTracker, userNameBT, passWordBT);
    		while (rs.next()) {
            	total = rs.getString("total");     
    		}

    		retVal = retVal + "Total Resolved Issues Overall: [b]" + total + "[/b]\n\n";

    		sSql = "select count(*) as 'total' from  issuebean i where (i.project_id = 501) and (i.status in (500))";

    		rs = querySql(sSql, dbConnectionStringBugTracker, userNameBT, passWordBT);
    		while (rs.next()) {
            	total = rs.getString("total");     
    		}

    		retVal = retVal + "Total Closed Issues Overall: [b]" + total + "[/b]\n\n";
    		
    		retVal = retVal + "\n";

    		// Get all of the issues which were added this week    		
        	sSql = "select   i.description,   "
        			+ "case when (i.severity = 1) then 'Critical' "
        			+ "\t  when (i.severity=2) then 'Major'    "
        			+ "when (i.severity=3) then 'Minor'    "
        			+ "when (i.severity=4) then 'Enhancement' "
        			+ "\t  when (i.severity=5) then 'New Feature'   end as 'severity',   "
        			+ "date_format(i.create_date, '%W %M %d, %Y') as 'created',   "
        			+ "concat(concat(c.first_name,' '),c.last_name) as 'creator',   "
        			+ "concat('http://tracker-beta.example/itracker/view_issue.jsp?id=',i.id) as 'url' from issuebean i  "
        			+ "left outer join userbean u on u.id = i.owner_id  "
        			+ "left outer join userbean c on c.id = i.creator_id  "
        			+ "where (i.project_id = 501)  "
        			+ "and ((TO_DAYS(NOW()) - TO_DAYS(i.create_date)) <= 7)";
        
    		// The left outer joins keep issues whose owner or creator has no user row. In that
    		// case the name concat yields NULL, which prints as the text null. A severity outside
    		// 1 to 5 likewise gives a NULL label.
    		rs = querySql(sSql, dbConnectionStringBugTracker, userNameBT, passWordBT);

    		retVal = retVal + "[b]All Entries Added This Week[/b]\n--------------------------------------------------\n";
    		// Entries are numbered from 1, and the counter is reset before each list.
    		i = 1;
        	while (rs.next()) {
            	String description = rs.getString("description");
            	String severity = rs.getString("severity");
            	String created = rs.getString("created");
            	String creator = rs.getString("creator");
            	String url = rs.getString("url");
            
            	retVal = retVal + "[b][i][u]"+i+". " + description + "[/b][/i][/u]\n";
            	retVal = retVal + "   Issue Severity: " + severity + "\n";
            	retVal = retVal + "   Created by " + creator + "\n";
            	retVal = retVal + "   Created on " + created + "\n";
            	retVal = retVal + "   " + url + "\n\n";
            
            	i++;
        	}

        	retVal = retVal + "\n\n";

        	// Get all of the issues which were updated (marked as resolved) this week

    		sSql = "select   i.description,   "
        			+ "case when (i.severity = 1) then 'Critical' "
        			+ "\t  when (i.severity=2) then 'Major'    "
        			+ "when (i.severity=3) then 'Minor'    "
        			+ "when (i.severity=4) then 'Enhancement' "
        			+ "\t  when (i.severity=5) then 'New Feature'   end as 'severity',   "
        			+ "date_format(i.last_modified, '%W %M %d, %Y') as 'modified',   "
        			+ "concat(concat(c.first_name,' '),c.last_name) as 'creator',   "
        			+ "concat(concat(u.first_name,' '),u.last_name) as 'owner',   "
        			+ "concat('http://tracker.example/itracker/view_issue.jsp?id=',i.id) as 'url' from issuebean i  "
        			+ "left outer join userbean u on u.id = i.owner_id  "
        			+ "left outer join userbean c on c.id = i.creator_id  "
        			+ "where (i.project_id = 501) and (i.status in (400)) "
        			+ "and ((TO_DAYS(NOW()) - TO_DAYS(i.last_modified)) <= 7)";
        
    		// Lists status 400 issues modified in the window. The owner is joined from owner_id
    		// and the creator from creator_id.
    		rs = querySql(sSql, dbConnectionStringBugTracker, userNameBT, passWordBT);

    		retVal = retVal + "[b]Issues which were Resolved this week[/b]\n--------------------------------------------------\n";
    		i = 1;
        	while (rs.next()) {
            	String description = rs.getString("description");
            	String severity = rs.getString("severity");
            	String modified = rs.getString("modified");
            	String creator = rs.getString("creator");
            	String owner = rs.getString("owner");
            	String url = rs.getString("url");
            
            	retVal = retVal + "[b][i][u]"+i+". " + description + "[/b][/i][/u]\n";
            	retVal = retVal + "   Issue Severity: " + severity + "\n";
            	// The name after "Modified by" comes from the creator column.
            	retVal = retVal + "   Modified by " + creator + ",  " +"Owner is " + owner + "\n";
            	retVal = retVal + "   Modified on " + modified + "\n";
            	retVal = retVal + "   " + url + "\n\n";
                
            	i++;
        	}

        	retVal = retVal + "\n\n";

        	// Get all of the issues which were updated (marked as closed) this week    		

        	sSql = "select   i.description,  "
        			+ "case when (i.severity = 1) then 'Critical' when (i.severity=2) then 'Major' when (i.severity=3) then 'Minor' when (i.severity=4) then 'Enhancement' when (i.severity=5) then 'New Feature' end as 'severity',  "
        			+ "date_format(i.last_modified, '%W %M %d, %Y') as 'modified',   "
        			+ "concat(concat(c.first_name,' '),c.last_name) as 'creator',   "
        			+ "concat(concat(u.first_name,' '),u.last_name) as 'owner',   "
        			+ "concat('http://tracker.example/itracker/view_issue.jsp?id=',i.id) as 'url' from issuebean i   "
        			+ "left outer join userbean u on u.id = i.owner_id   "
        			+ "left outer join userbean c on c.id = i.creator_id "
        			+ "where (i.project_id = 501) and (i.status in (500)) and ( ( TO_DAYS(NOW()) - TO_DAYS(i.last_modified) ) <= 7)";
        
    		// Same shape as the resolved list, but for status 500. Its date also comes from
    		// last_modified and is printed as the closing date.
    		rs = querySql(sSql, dbConnectionStringBugTracker, userNameBT, passWordBT);

    		retVal = retVal + "[b]Issues We Closed This Week[/b]\n--------------------------------------------------\n";
    		i = 1;
        	while (rs.next()) {
        		String description = rs.getString("description");
        		String severity = rs.getString("severity");
        		String modified = rs.getString("modified");
        		String creator = rs.getString("creator");
        		String owner = rs.getString("owner");
        		String url = rs.getString("url");
            
        		retVal = retVal + "[b][i][u]"+i+". " + description + "[/b][/i][/u]\n";
        		retVal = retVal + "   Issue Severity: " + severity + "\n";
        		retVal = retVal + "   Created by " + creator + ",  " +"Owner is " + owner + "\n";
        		retVal = retVal + "   Closed on " + modified + "\n";
        		retVal = retVal + "   "+ url + "\n\n";
            
        		i++;
        	}
        	retVal = retVal + "\n\n";
        }
        catch(SQLException e) {
			// A failure at any query lands here, so the returned text keeps every section appended
			// before it.
			String errTxt = null;
			errTxt = "Error in SQL query createBody [msg="+e.getMessage()+"] [code="+e.getErrorCode()+"] [lmsg="+e.getLocalizedMessage()+"]";
			System.err.println(errTxt);
		}
		catch (DatabaseNotAvailableException e) {
			PdbLogger.ignoringError(e);
		}
		finally {
			if (rs != null)
				rs.close();
		}

        return retVal;
    }
    
    /**
     * Builds a subject spanning the past week, then the body, then posts both. Checked exceptions
     * are printed and not rethrown.
     */
    public void createWeeklySummaryReport() {
		Calendar cal = GregorianCalendar.getInstance();
		DateFormat formatter;
		// Four or more M letters give the full month name, and EEE gives the short day name.
		// Formatting uses the US locale and GMT, so near midnight the dates can differ from the
		// local calendar.
		formatter = new SimpleDateFormat("EEE, MMMMMMMMMMMM dd, yyyy", Locale.US ); 
    	formatter.setTimeZone(TimeZone.getTimeZone("GMT")); 

    	String today = formatter.format(cal.getTime());
        // Subtracting one WEEK_OF_MONTH moves the calendar back seven days, so the subject runs
        // from seven days ago through today.
        cal.add(Calendar.WEEK_OF_MONTH, -1);
        
		String lastWeek = formatter.format(cal.getTime());
		String subject = "Weekly Issue Summary Report for "+lastWeek+" through "+today;
        
       	String body;
       	try {
			// createBody finishes before insertMessage, so the whole text is posted at once. The
			// inserts rely on nowDate, which was set when this instance was constructed.
			body = createBody();
	   		insertMessage(subject, body);
		} catch (DatabaseNotAvailableException e) {
			System.err.println("DatabaseNotAvailable [createWeeklySummaryReport]");

		} catch (SQLException e) {
			System.err.println("SQLException [createWeeklySummaryReport]");
		}
    }
   
    /**
     * Stand alone entry point that runs the weekly report
     */
    public static void main(String[] args) {
    	
    	try {
    		System.err.println("Running report");
    		
    		// Constructing the report opens the shared connection and sets nowDate, which the
    		// inserts need, so it must come before createWeeklySummaryReport.
    		WeeklySummaryReport wsr = new WeeklySummaryReport();
    		wsr.createWeeklySummaryReport();
    		
    		System.err.println("Report completed. Please either clear the cache for Forum, Thread, and Message, or Bounce the JIVE server for changes to take effect.");
    	}
        catch(SQLException e) {
			// Only the constructor throws SQLException here, from closing its result set. The
			// exception is passed to PdbLogger.ignoringError, and the completion line is skipped.
			PdbLogger.ignoringError(e);
		}
	}
}
