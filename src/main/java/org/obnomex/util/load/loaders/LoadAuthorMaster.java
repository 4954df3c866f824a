/*
 * Builds one author_master row per structure, listing the distinct names from audit_author and
 * from primary citation_author rows under its datablock, sorted and joined by commas.
 * perStructureLoad does this for one id, perStructureUnload deletes that id's rows and
 * replicateFromMaster copies them. main empties the table and reruns the load through runLoad for
 * every datablock name. Results and failures go into the caller's load result list.
 */
package org.obnomex.util.load.loaders;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.derived.AuthorMaster;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.load.ReplicablePerStructure;
import org.obnomex.util.logging.PdbLogger;

/**
 * Loads the author_master table: for each structure, a sorted, comma-separated
 * list of its audit authors and primary citation authors.
 * 
 */
public class LoadAuthorMaster extends AbstractLoader
	implements ReplicablePerStructure, PerStructureLoader {
	
	/**
	 * The bound parameter is the upper-cased structure id; only the citation query is limited to
	 * the primary citation.
	 */
	protected static final String aaQuery = " select  aa.name from  audit_author aa " + 
												"  INNER JOIN datablock db ON aa.parent_obj_id = db.obj_id " + 
												" WHERE db.datablockname = ?";

	protected static final String caQuery = " select  ca.name from  citation_author ca " + 
												"  INNER JOIN datablock db ON ca.parent_obj_id = db.obj_id " + 
												" WHERE db.datablockname = ? AND  ca.citation_id = 'primary'";
	
	
	/**
	 * The body is empty, so loadResultList is left unchanged.
	 */
	public void loadMissing(List loadResultList) {
		
	
	}
	
	public  boolean replicateFromMaster(String structureId, List loadResultList) {
		
			

		// hasErrors receives the whole list, including entries added before this call.
		loadResultList.add(DataLoaderUtil.replicateRowsFromMaster(this.getClass(), "author_master", null, structureId, loadResultList));

		return !(DataLoaderUtil.hasErrors(loadResultList));
	}


	/**
	 * Truncates author_master and reloads it for every datablock.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		// TreeSet keeps the datablock names sorted and without duplicates before the load runs.
		SortedSet ids = new TreeSet();

		System.out.println("Nuking and reloading the AuthorMaster table (requires at least 500m of java space)");
		
		Session sess = null;
		PreparedStatement selectStmt = null;
		ResultSet rs = null;
		try {
			sess = HibernateUtils.getSession();
			// The table is emptied before the ids are read; if reading then fails, the error is
			// reported, the reload does not run and the table stays short.
			selectStmt = sess.connection().prepareStatement("truncate author_master");
			selectStmt.execute();

			selectStmt = sess.connection().prepareStatement("select datablockname from datablock");
			rs = selectStmt.executeQuery();
			while (rs.next()) {
				ids.add(rs.getString(1));
			}
			rs.close();
			rs = null;
			sess.close();
			sess = null;
			selectStmt = null;

		} catch (Exception e) {
			// the load does not run on a partial set of ids
			PdbLogger.error("Error reading datablock ids for the AuthorMaster reload");
			throw new RuntimeException(e);
		}

		LoadAuthorMaster me = new LoadAuthorMaster();
		me.runLoad(ids);

		System.out.println("Done reloading the AuthorMaster table");
		
	}

	
	public void perStructureLoad(String structureId, List loadResultList) {
		
		
		ResultSet rs = null;
		StatelessSession sess= null;
		Transaction tx = null;
		PreparedStatement Stmt = null;

		LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, structureId);

		// TreeSet merges both queries, so a name found in both appears once and names come out in
		// natural String order.
		TreeSet authors = new TreeSet();
		
		int batchCount = 0;
		try {
			sess = HibernateUtils.getStatelessSession();
			Stmt = sess.connection().prepareStatement(aaQuery);
			// Only the lookup uses the upper-cased id; the inserted row keeps structureId as
			// given.
			Stmt.setString(1,structureId.toUpperCase());
			rs = Stmt.executeQuery();
			tx = sess.beginTransaction();
			
			String nameList = "";
			while (rs.next()) {
				String aName = rs.getString(1);
				if (aName != null)
					authors.add(aName);
			}
			rs.close(); Stmt.close();

			Stmt = sess.connection().prepareStatement(caQuery);
			Stmt.setString(1,structureId.toUpperCase());
			rs = Stmt.executeQuery();
			while (rs.next()) {
				String aName = rs.getString(1);
				if (aName != null)
					authors.add(aName);
			}
			
			Iterator ii = authors.iterator();
			while (ii.hasNext()) {
				String aName = (String) ii.next();
				// For example, audit authors Brown and Adams plus citation author Adams give
				// Adams,Brown. With no authors, nameList stays empty and a row with an empty list
				// is still inserted.
				if (nameList.length() == 0)
					nameList = aName;
				else 
					nameList = nameList + "," + aName;
			}
			
			AuthorMaster am = new AuthorMaster();
			am.setStructureId(structureId);
			am.setAuthors(nameList);
			// The insert runs in the transaction begun above, so it persists only on the commit
			// below.
			sess.insert(am);


			batchCount++;
			tx.commit();
			rs.close();rs = null;
			Stmt.close();Stmt = null;
			sess.close();

			
			lrh.successful(new StringBuilder("Successfully loaded Author Master for ").append(structureId).toString());
		
		} catch (Exception e) {
			PdbLogger.error(new StringBuilder("Error Loading AuthorMaster for structure Id ").append(structureId).toString());
			// tx is still null if the first query fails, because beginTransaction runs after it.
			if (tx != null) tx.rollback();

			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				if (Stmt != null)
					try {
						Stmt.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					// After closing what is open, the session goes to HibernateUtils, the failure
					// is recorded, and the exception is rethrown to the caller.
					HibernateUtils.HandleHibernateException(sess, e);
					lrh.failed(e, new StringBuilder("Failed to load AuthorMaster for ").append(structureId).toString());
					throw new RuntimeException(e);
		}

		
	}


	
	
	public void perStructureUnload(String structureId, List loadResultList) {

		// Deletes this structure's author_master rows and appends that result to loadResultList.
		loadResultList.add(DataLoaderUtil.clearRowsForStructureId(this.getClass(), "author_master", structureId));

	}

}
