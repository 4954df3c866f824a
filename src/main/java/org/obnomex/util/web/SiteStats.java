/*
 * Serves site-wide figures and per-structure link lookups to web pages through static calls. Each
 * query method opens its own Hibernate stateless session, runs one HQL or SQL query, and closes
 * the session when the query succeeds. On an exception, the session goes to
 * HibernateUtils.HandleHibernateException and the method returns a default such as 0, null, an
 * empty string or false. The date helpers build on getLastUpdateDate, and getLastUpdate keeps its
 * formatted result in a shared static field after the first successful lookup. Most per-resource
 * lookups are one-line wrappers around getExists with a fixed template id.
 */
package org.obnomex.util.web;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.logging.PdbLogger;

public class SiteStats
{
	
	public static int getStructCount()
	{
		// Stays 0 when the query returns no row or throws, so callers cannot tell an empty table
		// from a failure.
		int cnt = 0;
		StatelessSession sess = null;
		sess=null;
		try
		{
			sess = HibernateUtils.getStatelessSession();
			
			// Counts only Datablock rows whose datablockName is longer than three characters;
			// shorter names are left out of the total.
			List lst = sess.createQuery("select "
										+ "count(d)"
										+ " from org.obnomex.ormapping.Datablock as d where length(d.datablockName) > 3" ).list();
			
			ListIterator structs = lst.listIterator();
			if (structs.hasNext()) 
			{
				// The count arrives as the single element of the list.
				Number n = (Number)structs.next();
				cnt = n.intValue();
			}
			// Reached only when the query succeeds. On failure, the catch hands the session to
			// HibernateUtils.HandleHibernateException, and that session is still null if
			// getStatelessSession itself threw.
			sess.close();
		}
		
		catch (Exception e)
		{
			HibernateUtils.HandleHibernateException(sess, e);
			System.err.println ("Error in getStructCount : " + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return cnt;
	}
	
	/**
	 * Uses the current time as the start date.
	 */
	public static String lastTuesday()
	{
		java.util.Date d = new java.util.Date();
		return lastTuesday(d);
	}
	
	/**
	 * Formats as yyyy-MM-dd the day found by stepping back from startDate, first to the most
	 * recent Tuesday on or before it and then six days more, so the result is a Wednesday at least
	 * six days before startDate.
	 */
	public static String lastTuesday(Date startDate)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Calendar calendar = GregorianCalendar.getInstance();

		calendar.setTime(startDate);
		
		int dow = calendar.get(Calendar.DAY_OF_WEEK); // 7 = sat, 1 = sun, ..
	
		int diff = 0;

		// Calendar numbers days Sunday=1 to Saturday=7 with TUESDAY=3, so this gives 0 to -4 for
		// Tuesday through Saturday and -5 or -6 for Sunday or Monday; a Friday (6) gives -3, which
		// becomes -9 after the next step.
		if (dow >= Calendar.TUESDAY)
			diff = Calendar.TUESDAY - dow;
		else
			diff = Calendar.TUESDAY - (dow + 7);

		// then go back a further 6 days
		diff -= 6;
	
		// A negative amount moves backwards, and the calendar carries the change across month and
		// year boundaries.
		calendar.add(Calendar.DAY_OF_MONTH, diff);
		
		return sdf.format(calendar.getTime());
	}
	
	/**
	 * Applies the same stepping to the newest revision date rather than to the current time.
	 */
	public static String lastTuesdayFromLastUpdate()
	{	
		return lastTuesday(getLastUpdateDate());
	}
	
	/**
	 * Returns the latest date in Database_PDB_rev, or null when the query yields no row or fails.
	 */
	public static java.util.Date getLastUpdateDate()
	{
		StatelessSession sess = null;
		java.util.Date retVal = null;
		try
		{
			sess = HibernateUtils.getStatelessSession();
			
			List lst = sess.createQuery("select "
										+ "max(a.date)"
										+ " from org.obnomex.ormapping.Database_PDB_rev as a" ).list();
			
			ListIterator theDate = lst.listIterator();
			if (theDate.hasNext()) 
			{
				retVal = (java.util.Date)theDate.next();
			}
			sess.close();
		}
		
		catch (Exception e)
		{
			HibernateUtils.HandleHibernateException(sess, e);
			System.err.println ("Error in getLastUpdateDate : " + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return retVal;
	}
	
	/**
	 * Holds the formatted last-update text once it has been computed; nothing in this class
	 * refreshes it, so later revisions do not show through getLastUpdate.
	 */
	protected static String lastUpdate = null;
	public static synchronized String getLastUpdate()
	{
		if(lastUpdate == null)
		{
			java.util.Date s = getLastUpdateDate();
			// The pattern gives the full weekday name, abbreviated month, two-digit day and
			// four-digit year in the default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE MMM dd, yyyy");
			
			// A missing date returns "ERROR" without filling the cache, so the next call queries
			// the database again.
			if (s == null) 
				return "ERROR";
			
			synchronized(SiteStats.class)
			{
				lastUpdate = sdf.format(s);
			}
		}
		
		return lastUpdate;
			
	}
	
	/**
	 * Formats the latest revision date as yyyyMMdd and queries the database on every call, since
	 * nothing here is cached.
	 */
	public static String getLastUpdateDateForHoldings()
	{
		String result= "";
		
		java.util.Date s = getLastUpdateDate();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		result = sdf.format(s);
		
		return result;
	}
	
	
	/**
	 * Returns the referenceUrl stored for the structure and template pair, matching on the
	 * upper-cased structure id. When several rows match, only the first in the list is used; no
	 * match or an error gives an empty string.
	 */
	public static String getExists(String struct_id, int template_id)
	{	
		String result = "";
		StatelessSession sess = null;
		try
		{
			sess = HibernateUtils.getStatelessSession();
			
			List lst = sess.createQuery("select "
										+ "ver.referenceUrl"
										+ " from org.obnomex.derived.VExternalReferenc as ver"
										+ " where ver.structureId = :structureId"
   										+ " and ver.templateId = " + template_id )
					.setString("structureId", struct_id.toUpperCase()).list();
			
			ListIterator ref = lst.listIterator();
			if (ref.hasNext()) 
			{
				result = (String)ref.next();
				PdbLogger.debug ("getExists : The template exists for this structure");
			}
			sess.close();
		}
		
		catch (Exception e)
		{
			HibernateUtils.HandleHibernateException(sess, e);
			System.err.println ("Error in getExists");
			e.printStackTrace();
		}
		return result;	
	}
	/**
	 * Each wrapper from here on passes one fixed template id to getExists and returns its URL or
	 * an empty string.
	 */
	public static String getOCAExists(String struct_id)
	{
		return getExists(struct_id, 1);
	}

	public static String getLIGPLOTIMGExists(String struct_id)
	{
		return getExists(struct_id, 10);
	}

	public static String getebiMsdMacromolecularFileServerExists(String struct_id)
	{
		return getExists(struct_id, 26);
	}
	
	public static String getSCOPExists(String struct_id)
	{
		return getExists(struct_id, 28);
	}
	
	public static String getWHATIFExists(String struct_id)
	{
		return getExists(struct_id, 29);
	}
	
	public static String getHSSPExists(String struct_id)
	{
		return getExists(struct_id, 30);
	}
	
	public static String getDSSPExists(String struct_id)
	{
		return getExists(struct_id, 31);
	}
	
	/**
	 * Builds a link from the distinct MMDB_ID source ids mapped to the structure in
	 * mia_pdb_to_source, reading them through the session's JDBC connection rather than HQL.
	 */
	public static String getMMDBExists(String struct_id)
	{
		String result = "";
		StatelessSession sess = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			sess = HibernateUtils.getStatelessSession();
			
			ps = sess.connection().prepareStatement("select " + 
						"distinct source_id " + 
						"from mia_pdb_to_source ver " +
						"where ver.struct_id = ? " +
						"and ver.source_type = 'MMDB_ID'");
			ps.setString(1, struct_id.toUpperCase());
			
			rs = ps.executeQuery();
			
			// Each row overwrites result, so with several distinct ids only the last one read ends
			// up in the link; no rows leave the empty string.
			while (rs.next()) {
				result = "http://www.ncbi.nlm.nih.gov/Structure/mmdb/mmdbsrv.cgi?form=6&db=t&Dopt=s&uid=" + rs.getString(1);
				PdbLogger.debug ("getExists : The template exists for this structure");
			}
			
			rs.close();
			// Setting rs and ps to null after closing them tells the catch block which ones still
			// need closing, so nothing is closed twice.
			rs = null;
			ps.close();
			ps = null;
			sess.close();
		}
		
		catch (Exception e)
		{
			
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e1) { e1.printStackTrace();	}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e1) { e1.printStackTrace(); }
			}
			
			HibernateUtils.HandleHibernateException(sess, e);
			System.err.println ("Error in getExists");
		}
		return result;	
	}

	public static String getSPExists(String struct_id)
	{
		StringBuffer buffer = null;
		StatelessSession sess = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			sess = HibernateUtils.getStatelessSession();
			
			// A scrollable result set is requested so the code can test for a first row and then
			// rewind with beforeFirst.
			ps = sess.connection().prepareStatement("select " + 
						"distinct db_code " + 
						"from v_sequence ver " +
						"where ver.structure_id = ?",
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, struct_id.toUpperCase());
						
			rs = ps.executeQuery();
			
			// buffer is created only when at least one row exists, which later lets null mean that
			// no db_code was seen.
			if (rs.first()) {buffer = new StringBuffer(); rs.beforeFirst(); }
			
			while (rs.next()) {
				// Each code is followed by a comma.
				buffer.append(rs.getString(1) + ",");
				PdbLogger.debug ("getExists : The sp_id exists for this structure");
			}
			
			rs.close();
			rs = null;
			ps.close();
			ps = null;
			sess.close();
		}
		
		catch (Exception e)
		{
			
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e1) { e1.printStackTrace();	}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e1) { e1.printStackTrace(); }
			}
			
			HibernateUtils.HandleHibernateException(sess, e);
			System.err.println ("Error in getExists");
		}
		// A null buffer covers both no matching rows and a failure before any row was read; both
		// return an empty string.
		if(buffer == null)
		{
			System.err.println("ERROR : Expected that there is no record in the v_sequence table for " + struct_id);
			return "";
		}
		else
		{
			// Drops the trailing comma; for example, codes P1 and Q2 build "P1,Q2," and return
			// "P1,Q2".
			return buffer.toString().substring(0,buffer.length()-1);
		}
	}
	public static String getPDBSumExists(String struct_id)
	{
		return getExists(struct_id, 33);
	}

	public static String getCATHExists(String struct_id)
	{
		return getExists(struct_id, 34);
	}
	
	public static String getFSSPExists(String struct_id)
	{
		return getExists(struct_id, 35);
	}
	
	public static String get3DEEExists(String struct_id)
	{
		return getExists(struct_id, 36);
	}
	
	public static String getPROTMOTDBExists(String struct_id)
	{
		return getExists(struct_id, 38);
	}
	
	public static String getIMBExists(String struct_id)
	{
		return getExists(struct_id, 39);
	}

	public static String getCOLUMBIAExists(String struct_id)
	{
		return getExists(struct_id, 42);
	}

	public static String getPROCHECKExists(String struct_id)
	{
		return getExists(struct_id, 43);
	}

	public static String getPROMOTIFExists(String struct_id)
	{
		return getExists(struct_id, 44);
	}

	public static String getGENECENSUSExists(String struct_id)
	{
		return getExists(struct_id, 45);
	}

	public static String getstructuralAlignmentsAtYaleExists(String struct_id)
	{
		return getExists(struct_id, 46);
	}
	
	public static String getCSUExists(String struct_id)
	{
		return getExists(struct_id, 74);
	}

	public static String getLPCExists(String struct_id)
	{
		return getExists(struct_id, 75);
	}
	public static String getCASTExists(String struct_id)
	{
		return getExists(struct_id, 76);
	}
	
	/**
	 * Prints the structure count to standard error as a quick command-line check.
	 */
	public static void main(String[] args)
	{
		System.err.println(getStructCount());
	}
	
	/**
	 * Counts Images rows for the upper-cased structure id, the image type and the size, and
	 * reports true when the count is positive.
	 */
	public static boolean getImageExists (String structId, String imageType, int imageSize)
	{
		int exists = 0;
		StatelessSession sess = null;
		try
		{
			sess = HibernateUtils.getStatelessSession();
			
			// An aggregate count without grouping returns one row, so the first element of the
			// list is the count.
			exists = ((Number)sess.createQuery("select "
										  + "count(*)"
								   		 + " from org.obnomex.derived.Images as i"
									     + " where i.structId = :structId"
									  	 + " and i.imageTypeId = :imageType"
										 + " and i.imageSize = " + imageSize )
					.setString("structId", structId.toUpperCase())
					.setString("imageType", imageType)
					.list().iterator().next()).intValue();
			PdbLogger.debug ("getImageExists : " + exists);
			sess.close();
		}
		
		catch (Exception e)
		{
			HibernateUtils.HandleHibernateException(sess, e);
			System.err.println ("Error in getExists");
			e.printStackTrace();
		}
		// exists stays 0 if the query throws, so a failure reads as no image.
		if(exists <= 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
}
