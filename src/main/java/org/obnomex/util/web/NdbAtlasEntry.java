/*
 * Opens a stateless Hibernate session, loads the database_2 rows joined to the datablock whose
 * name equals the given structure id, and returns the code of the row whose database id is "ndb",
 * ignoring case.
 */
package org.obnomex.util.web;

import java.util.List;
import java.util.ListIterator;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.Database_2;
import org.obnomex.ormapping.util.HibernateUtils;

/** class to return the Atlas entry code associated with an entry
 * 
 *
 */

public class NdbAtlasEntry {
    
    public static String getNdbId(String structureId) {
	String ndbCode = "";
	StatelessSession sess = null;
	try {
	    sess = HibernateUtils.getStatelessSession();
	    List lst = sess.createQuery( "select dd from org.obnomex.ormapping.Datablock as db inner join db.database_2s as dd where db.datablockName = :structureId")
	        .setParameter("structureId", structureId).list();
	    ListIterator structs=lst.listIterator();
	    Database_2 db2;
	    while(structs.hasNext())
	    {
		db2=(Database_2)structs.next();
		// If several rows match, the last one read wins; with no match the empty string stays.
		if (db2.getDatabase_id().equalsIgnoreCase("ndb")) ndbCode=db2.getDatabase_code();
	    }
	    sess.close();
	} catch (Exception e) {
	    HibernateUtils.HandleHibernateException(sess, e);
	    System.err.println("Error in getNdbId : " + e.getLocalizedMessage());
	    e.printStackTrace();
	}
	// After an exception, whatever code was found before the failure is returned.
	return ndbCode;
    }
}
