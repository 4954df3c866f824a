/*
 * Runs the post-load SQL step. After a database load it executes the statements in the classpath
 * resource /02_views.sql, refreshes the row counts and rebuilds the trees. getSqlStatements reads
 * the whole resource, drops comment lines and splits the text on ';'. getAndRunSql runs each
 * non-empty piece through a JDBC Statement on the Hibernate session's connection, in its own
 * transaction. A failing statement is printed and rolled back, and the loop goes on to the next
 * one. loadMissing and postDatabaseUnload do nothing.
 */
package org.obnomex.util.load.loaders;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Statement;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.ontology.PdbTreeFactory;
import org.obnomex.util.db.Utilities;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.LoadMetadata;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.web.StringUtility;

public class LoadSql  extends AbstractLoader  implements PostLoader{

	
	@Override
	public void loadMissing(List loadResultList) {
		
	}

	/**
	 * Always orders this loader after the other object.
	 */
	public int compareTo(Object o) {
		return 1 ; 
	}
	/**
	 * Runs this loader for a single sample structure.
	 * @param args
	 */
	public static void main(String args[])
	{
		
			SortedSet<String> ids = new TreeSet<>();
			ids.add("11BA");
			LoadSql me = new LoadSql();
			me.runLoad(ids);
		
		
	}
	/**
	 * Runs each statement of the given SQL resource in its own transaction.
	 * @param fn
	 */
	public static void getAndRunSql(String fn)
	{
		Session s= null; 
		String sqlToRun = null;
		int rowcount = 0; 
		Statement stmt = null; 
		Transaction tx = null; 
		try{
			s = HibernateUtils.getSession();
			String sqls[] = getSqlStatements(fn); 
	
			for(int i = 0; i < sqls.length; i++){
				// Each piece is stripped again and flattened to one line. A piece that is empty
				// after trim, such as the whitespace after the last ';', is skipped.
				sqlToRun = removeComments(sqls[i]);
	
				sqlToRun = StringUtility.removeCrLf(sqlToRun).trim();
				if(sqlToRun.length() > 0){
					// Reset for each statement, so a statement that fails reports 0 affected rows.
					rowcount = 0;
					try {
						 stmt = s.connection().createStatement();
						  tx = s.beginTransaction();
							rowcount = stmt.executeUpdate(sqlToRun);
							tx.commit(); 
							stmt.close(); 
							stmt = null;
					}catch(Exception sqle)
					{
						System.err.println("\n\n===========================================================================================");
						System.err.println("===========================================================================================");
						sqle.printStackTrace();
						System.err.println("Problem executing SQL:\n" + sqlToRun);
						System.err.println("===========================================================================================");
						System.err.println("===========================================================================================\n\n");
						// Only this statement's transaction is rolled back; statements already
						// committed stay in place.
						if(tx != null) {tx.rollback();} 
						if(stmt != null){ try{stmt.close();}catch(Exception e){PdbLogger.ignoringError(e);}}
					}
					// Printed after failures too, with the row count still 0.
					System.err.println("Executed SQL, affected " + rowcount + " rows:\n----------------------------------------------\n"+sqlToRun+"\n\n");
				} 
			}
			s.close();
		}catch(Exception e){
			// Reached when getting the session or closing it fails. The error is handed to
			// HibernateUtils and rethrown unchecked.
			if(stmt != null){ try{stmt.close();}catch(Exception ex){PdbLogger.ignoringError(ex);}}

			HibernateUtils.HandleHibernateException(s, e);
			throw new RuntimeException(e);
		}
	}
	@Override
	public void postDatabaseUnload(List loadResultList) {
		return; 
	}
    @Override 
    public void postDatabaseLoad(List loadResultList)
    {
    	
        // The views are created before row counts are refreshed and the trees rebuilt.
        getAndRunSql("/02_views.sql");
		LoadMetadata.refreshRowCounts();
		PdbTreeFactory.rebuildTrees();

    }
	protected static String removeComments(String sIn)
	{
		if(sIn == null) return ""; 
		// Trace: "select 1\n-- x\nfrom t" keeps "select 1 \n", drops "-- x", and ends with the
		// tail "from t  ", which includes the two added spaces.
		String s = sIn+"  ";
		StringBuffer ans = new StringBuffer(s.length());

		int pos =  -1; 
		String part = null;
		while((pos = s.indexOf('\n')) >=  0)
		{
			part = s.substring(0, pos).trim(); 
			// Only whole lines whose trimmed text starts with "--" or "#" are dropped. Comments
			// after code on the same line stay.
			if(!part.startsWith("--") && !part.startsWith("#")){
				ans.append(part);
				ans.append(' ');
				ans.append('\n');
			}
			s = s.substring(pos+1);
		}
		// The text after the last newline gets the same check and is appended without trimming.
		if(!s.startsWith("--") && !s.startsWith("#"))
		{
			ans.append(s);
		}

		return ans.toString();
	}
	protected static String[] getSqlStatements(String fn)
	{
		// On any failure the empty array is returned, so getAndRunSql runs nothing.
		String ans[] = new String[0]; 
		InputStream ris =null; 
		String theSql = "";
		try{

			System.err.println("Will try to load: " + fn);
			ris = LoadSql.class.getResourceAsStream(fn);
			theSql = Utilities.getStringFromStream(ris);	
			ris.close();
			PdbLogger.error("loaded SQL to run weekly as resource from: "+ fn);

			// strip out anything that's commented out
			theSql = removeComments(theSql);
			// Each ';' ends a piece. "a;b;" splits to ["a","b"] because String.split drops
			// trailing empty strings.
			ans  = theSql.split(";");
		} catch (Exception ioe) {
			if (ris != null)
				try {
					ris.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			ioe.printStackTrace();
			PdbLogger.error("PostLoadSqlRunner failed: " + ioe.getMessage());

		}
		return ans; 
	}

}
