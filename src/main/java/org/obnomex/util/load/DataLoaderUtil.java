/*
 * Gathers the static helpers behind the warehouse data loaders. Loader classes are found either
 * through the servlet context's resource paths or, with no context, by listing the loaders folder
 * beside this class. Classes named as keys of the loader properties count as disabled, and the
 * rest are ordered so each follows its required predecessors, with LoadFiles first and LoadSql
 * last. A weekly update runs a LoadRunner on its own thread; the running flag, the runner and the
 * thread sit in static fields guarded by the class's monitor. The other methods clear tables or
 * rows, read and summarise LoadResult history, and keep external_ref rows present. They also copy
 * table rows through gzipped web row set XML files, taken from a local backup or downloaded from a
 * master server.
 */
package org.obnomex.util.load;

import com.sun.rowset.WebRowSetImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.WebRowSet;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.derived.LoadResult;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.db.PdbWebRowSet;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.db.StructureUtils;
import org.obnomex.util.load.loaders.LoadFiles;
import org.obnomex.util.load.loaders.LoadSql;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.GetWebRowSet;
import org.obnomex.util.middle.PdbProperties;

/**
 * <p>
 * Title: DataLoaderUtil.java
 * </p>
 * <p>
 * Description:
 * Utilities for launching data loaders which populate the PDB Warehouse
 * </p>
 */
public class DataLoaderUtil {

	/**
	 * Private, so the class is only used through its static members.
	 */
	private DataLoaderUtil() {
	}

	/**
	 * Folder of compiled loader classes inside the web app. listFiles starts its walk here and
	 * only accepts class files whose resource path contains this string.
	 */
	protected static String loaderClassPathInWebApp = "/WEB-INF/classes/org/obnomex/util/load/loaders/";

	//
	//constants
	public final static String NOT_RUNNING_MSG = "Not Running";
	public final static String STARTING_MSG = "Starting Update";
	public final static String FINISHED_MSG = "Update Complete";

	/**
	 * Goes through all Loader classes and gets a map keyed to Loader class names
	 * with a boolean value indicating whether or not each Loader is
	 * enabled (i.e. it is not listed in the disabled loader properties).
	 */
	public static Map getLoaderStatusMap(ServletContext sc) {

		// The keys of the loader properties are fully qualified loader class names; a name present
		// as a key marks that loader as disabled, and the property values are not read here.
		Set disabledLoadersSet = PdbProperties.getLoaders().keySet();

		Map result = new LinkedHashMap();

		// Disabled loaders are kept in this listing so the map holds every loader, mapped to false
		// when disabled. The LinkedHashMap keeps the run order produced by sortDerivedLoaderList.
		Iterator i = getDerivedLoaderNameList(sc, true).iterator();

		while (i.hasNext()) {
			String aName = (String) i.next();
			// True means enabled, so the stored flag is the negation of the disabled test.
			result.put(aName, !disabledLoadersSet.contains(aName));
		}

		return result;
	}

	/**
	 * Convenience method that passes false for keepDisabledLoaders
	 */
	public static List getDerivedLoaderNameList(ServletContext sc) {
		return getDerivedLoaderNameList(sc, false);
	}

	/**
	 * gets the names of DataLoaders that need to be run
	 */
	public static List getDerivedLoaderNameList(ServletContext sc,
			boolean keepDisabledLoaders) {
		// Each loader class is instantiated here only to read its name, so the names come in the
		// same run order as the sorted instances.
		List aList = getDerivedLoaderList(sc, keepDisabledLoaders);
		List ans = new ArrayList();
		Iterator it = aList.iterator();
		while (it.hasNext()) {
			Object l = it.next();
			ans.add(l.getClass().getName());
		}
		return ans;
	}

	/**
	 * Convenience method that passes false for keepDisabledLoaders
	 */
	public static List getDerivedLoaderList(ServletContext sc) {
		return getDerivedLoaderList(sc, false);
	}

	/**
	 * Unless keepDisabledLoaders is true, disabled loaders are not included in the answer
	 */
	public static List getDerivedLoaderList(ServletContext sc,
			boolean keepDisabledLoaders) {

		//if servlet context is not null, grab list of classes from the web app
		List ans = null;

		// With a servlet context the classes are found as web-app resources; keepDisabledLoaders
		// only has effect on this path.
		if (sc != null) {
			Class aLoaderClass = null;
			Properties props = PdbProperties.getLoaders();
			// The TreeSet holds simple class names, so they start in alphabetical order before
			// predecessor sorting, and a name seen twice is kept once.
			SortedSet files = new TreeSet();
			listFiles(sc, files, loaderClassPathInWebApp);

			ans = new ArrayList();

			Iterator it = files.iterator();
			while (it.hasNext()) {
				// Every simple name found is joined to the loaders package to form the name passed
				// to Class.forName.
				String aName = "org.obnomex.util.load.loaders." + (String) it.next();

				// Unless disabled loaders are wanted, any name that is a key of the loader
				// properties is skipped before its class is even loaded.
				if (!keepDisabledLoaders) {
					if (props.keySet().contains(aName)) {
						continue;
					}
				}

				// Each class needs an accessible no-argument constructor. A class that cannot be
				// loaded or instantiated is printed and left out, and the scan goes on with the
				// next name. Every instance must implement Loader, because sortDerivedLoaderList
				// casts each one.
				try {
					aLoaderClass = Class.forName(aName);
					ans.add(aLoaderClass.newInstance());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		} else {
			// With no servlet context, such as when run from main, the loaders are found by
			// scanning the class directory instead. That path always leaves out disabled loaders,
			// whatever keepDisabledLoaders says.
			ans = getDerivedLoaderList();
		}

		// Sorting also adds fresh LoadFiles and LoadSql instances at the two ends, so the returned
		// list is in run order.
		return sortDerivedLoaderList(ans);
	}

	/**
	 * fills "filenames" with the simple class names of the loader classes under "base".  Skips inner and anonymous classes.
	 */

	private static void listFiles(ServletContext sc, SortedSet filenames,
			String base) {

		// Walks the resource tree depth first, recursing into each directory path; the servlet API
		// marks directory entries with a trailing slash.
		PdbLogger.debug("base: " + base);

		Set set = sc.getResourcePaths(base);
		Iterator i = set.iterator();

		while (i.hasNext()) {
			String s = (String) i.next();
			if (s.endsWith(File.separator)) {
				listFiles(sc, filenames, s);
			} else {
				// Only entries whose path contains ".class" after the first character are
				// candidates.
				if (s.indexOf(".class") > 0) {
					PdbLogger.debug("found class: " + s);
					if (s.indexOf(loaderClassPathInWebApp) >= 0) {
						PdbLogger.debug("in the right place: " + s);
						// A '$' marks an inner or anonymous class, which is not taken as a loader
						// on its own.
						if (s.indexOf('$') < 0) {
							// Resource paths use '/', so when the platform separator is not found
							// the last '/' is used instead; the class name starts just after it.
							int pos = s.lastIndexOf(File.separator);
							if (pos == -1) {
								pos = s.lastIndexOf("/");
							}
							// Drops the six characters of ".class":
							// "/WEB-INF/classes/org/obnomex/util/load/loaders/LoadFoo.class"
							// yields "LoadFoo". Unlike the directory scan, no "Load" prefix is
							// required on this path.
							String aClassName = s.substring(pos + 1);
							aClassName = aClassName.substring(0, aClassName
									.length() - 6);
							filenames.add(aClassName);
							PdbLogger.debug("added: " + aClassName);
						}
					}
				}
			}
		}
	}

	/**checks to see if one loader needs to run before another, make sure they run in the right order*/
	public static List sortDerivedLoaderList(List lin) {
		// LoadFiles and LoadSql are taken out here and put back at the ends below. The test
		// matches either string anywhere in the full class name.
		List answer = new ArrayList();

		Iterator linIt = lin.iterator();
		while (linIt.hasNext()) {
			Loader l = (Loader) linIt.next();
			String cn = l.getClass().getName();
			if ((cn.indexOf("LoadFiles") < 0) && (cn.indexOf("LoadSql") < 0)) {
				answer.add(l);
			}
		}

		// Moves each loader behind the last of its predecessors that sits later in the list.
		// Example: with [A, B, C] and A requiring C, C is found at index 2, A is inserted at 3
		// giving [A, B, C, A], and the old A at index 0 is removed, giving [B, C, A]. curAnsPos
		// does not advance after a move, since a different loader now occupies that slot.
		int curAnsPos = 0;
		while (curAnsPos < answer.size()) {
			Loader lc = (Loader) answer.get(curAnsPos);
			try {
				// Predecessors are matched by Class object through contains. Only those placed
				// after the current slot matter, since any earlier one already runs first.
				// Predecessor requirements must not form a cycle, or two loaders keep moving
				// behind each other and the loop does not end.
				List preds = lc.getRequiredPredecessors();
				//get position in list of last predecessor
				int lastPredInListPosition = -1;
				for (int i = curAnsPos + 1; i < answer.size(); i++) {
					Loader aLoader = (Loader) answer.get(i);
					if (preds.contains(aLoader.getClass())) {
						lastPredInListPosition = i;
					}
				}
				//remove position and reinsert one slot after last predecessor in list
				if (lastPredInListPosition > 0) {
					// Inserting before removing keeps the indexes valid: the insert point lies
					// after curAnsPos, so removing the earlier slot shifts the moved loader into
					// place just after its last predecessor.
					answer.add(lastPredInListPosition + 1, lc);
					answer.remove(curAnsPos);
				} else {
					curAnsPos++;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//load files first, load sql last
		answer.add(0, new LoadFiles());
		answer.add(answer.size(), new LoadSql());

		return answer;
	}

	/**
	 * gets instances of all loaders to run, found in the loaders class directory.
	 * Disabled loaders are NOT included.
	 */
	public static List getDerivedLoaderList() {

		// Scans the folder of compiled classes instead of web-app resources; this is the path used
		// when no servlet context exists.
		List ans = new ArrayList();
		String aName = null;
		// Keys of these properties name the disabled loaders, which are never instantiated here.
		Properties props = PdbProperties.getLoaders();

		try {
			// The compiled loader classes, in the folder beside this class's own class file.
			File f = new File(new File(DataLoaderUtil.class.getResource("DataLoaderUtil.class").getFile())
					.getParentFile(), "loaders");

			// Listing goes through java.io.File, so the loader classes must sit unpacked in a
			// directory on disk.
			File[] loaderFiles = f.listFiles();

			// The try surrounds the whole loop, so a class that fails to load or instantiate ends
			// the scan, and only loaders added before it are kept.
			for (int i = 0; i < loaderFiles.length; i++) {
				String aFilename = loaderFiles[i].getName();
				// Only top-level classes whose names start with "Load" are taken. The 6-character
				// ".class" suffix is dropped, so "LoadFoo.class" becomes "LoadFoo".
				if (aFilename.startsWith("Load") && aFilename.endsWith(".class") && aFilename.indexOf('$') < 0) {
					aName = "org.obnomex.util.load.loaders."
							+ aFilename.substring(0, aFilename.length() - 6);
					if (!props.keySet().contains(aName)) {
						Class aLoaderClass = Class.forName(aName);
						ans.add(aLoaderClass.newInstance());
					}
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return sortDerivedLoaderList(ans);

	}

	//
	// multi-threaded code for doing the weekly update
	//
	static Thread loadRunableThread = null;
	/**
	 * Runner of the current or last update; getCurrentUpdateStep asks it for the step in progress.
	 */
	private static LoadRunner updateRunner = null;
	/**
	 * Whether an update is flagged as running. Every read and write of it goes through the
	 * DataLoaderUtil.class monitor, so each thread sees the latest value.
	 */
	private static boolean doingUpdate = false;


	private static void setDoingUpdate(boolean b) {
		synchronized (DataLoaderUtil.class) {
			doingUpdate = b;
		}
	}

	/**
	 * Static synchronized blocks on the same monitor nest, so calling this while already holding
	 * the lock, as startWeeklyUpdate does, does not block.
	 */
	public static boolean isDoingUpdate() {
		boolean ans = false;
		synchronized (DataLoaderUtil.class) {
			ans = doingUpdate;
		}
		return ans;
	}

	/**
	 * When an update is running, the current loader that is being executed is
	 * returned.  Otherwise NOT_RUNNING_MSG is returned.
	 */
	public static String getCurrentUpdateStep() {

		// Stays NOT_RUNNING_MSG unless the flag is set; the flag is only set together with a new
		// updateRunner, so the runner is non-null whenever it is read here.
		String ans = NOT_RUNNING_MSG;

		if (isDoingUpdate()) {
			synchronized (DataLoaderUtil.class) {
				ans = updateRunner.getCurrentUpdateStep();
			}
		}

		return ans;
	}

	/**
	 * Prints each loader's FTP and HTTP resource locations to stderr. It uses the class-directory
	 * scan because no servlet context exists here.
	 */
	public static void main(String[] args) {

		// A null context makes getDerivedLoaderList use the class-directory scan, which leaves out
		// disabled loaders.
		List loaders = getDerivedLoaderList(null);

		Iterator it = loaders.iterator();
		while (it.hasNext()) {
			Loader aLoader = (Loader) it.next();
			// Each loader lists the external files it needs; only FTP and HTTP resources are
			// printed, and other kinds are passed over.
			List resList = aLoader.getRequiredExternalResourcesList();

			ListIterator lit = resList.listIterator();
			while (lit.hasNext()) {
				RequiredExternalResource rer = (RequiredExternalResource) lit.next();
				if (rer instanceof RequiredFtpExternalResource) {
					RequiredFtpExternalResource fer =
						(RequiredFtpExternalResource) rer;
					// The FTP line joins the server name and remote file with nothing between
					// them, while the HTTP line below puts a slash between them.
					System.err.println(
						aLoader.getClass().getName()
							+ "  ~  ftp://"
							+ fer.ftpServerName
							+ fer.remoteFile);
				}
				if (rer instanceof RequiredHttpExternalResource) {
					RequiredHttpExternalResource her =
						(RequiredHttpExternalResource) rer;
					System.err.println(
						aLoader.getClass().getName()
							+ "  ~  http://"
							+ her.httpServerName
							+ "/"
							+ her.remoteFile);
				}
			}
		}

	}

	/**
	 * Stops the weekly update by clearing the running flag.
	 */
	public static void killWeeklyUpdate() {
		// Only the flag is cleared here; the thread is not interrupted, and getCurrentUpdateStep
		// reports NOT_RUNNING_MSG until an update is started again.
		setDoingUpdate(false);
	}

	/**
	 * Starts the weekly update in a background thread.
	 */
	public static void startWeeklyUpdate(HttpServletRequest request) {
		// getSession() creates a session when the request has none; only its servlet context is
		// used.
		ServletContext sc = request.getSession().getServletContext();

		startWeeklyUpdate(sc);
	}

	public static void startWeeklyUpdate(ServletContext sc) {
		// The running check and the setup share one lock, so two callers cannot both start an
		// update; the second gets a RuntimeException.
		synchronized (DataLoaderUtil.class) {
			if (isDoingUpdate()) {
				throw new RuntimeException("Update is already running!");
			}

			String structureIdList = PdbProperties.get("structureIdList");
			// A custom load is chosen when the structureIdList property, trimmed, is longer than
			// three characters: a four-character value turns it on, while a missing, blank or
			// three-character value gives the full load.
			boolean customLoad =
				structureIdList != null && structureIdList.trim().length() > 3;

			updateRunner = new LoadRunner(sc, customLoad);
			loadRunableThread = new Thread(updateRunner);

			// The flag is set before the thread starts, so isDoingUpdate is already true when the
			// caller returns.
			doingUpdate = true;
		}

		// Started outside the lock, so the new thread can take the class monitor straight away.
		loadRunableThread.start();

		//now set property for "first update started"
		Properties props = PdbProperties.getProperties();
		props.setProperty("firstUpdateStarted", "true");
		PdbProperties.setProperties(props);
	}

	/**
	 * True if any result has status 'N'; an empty list gives false. Every result must carry a
	 * non-null status, since charValue is called on it.
	 */
	public static boolean hasErrors(List loadResultList) {
		boolean ans = false;

		ListIterator li = loadResultList.listIterator();
		while (li.hasNext()) {
			LoadResult aResult = (LoadResult) li.next();
			if (aResult.getLoadSuccessful().charValue() == 'N') {
				ans = true;
			}

		}

		return ans;
	}

	/**
	 * Keeps overwriting the answer, so the message of the last failed result in the list is
	 * returned, or null when none failed.
	 */
	public static String getErrorMessage(List loadResultList) {
		String ans = null;

		ListIterator li = loadResultList.listIterator();
		while (li.hasNext()) {
			LoadResult aResult = (LoadResult) li.next();
			if (aResult.getLoadSuccessful().charValue() == 'N') {
				ans = aResult.getMessage();
			}

		}

		return ans;
	}

	/**
	 * Same scan as getErrorMessage, but for results whose status is '?'; null when there are none.
	 */
	public static String getWarnMessage(List loadResultList) {
		String ans = null;

		ListIterator li = loadResultList.listIterator();
		while (li.hasNext()) {
			LoadResult aResult = (LoadResult) li.next();
			if (aResult.getLoadSuccessful().charValue() == '?') {
				ans = aResult.getMessage();
			}

		}

		return ans;
	}



    /**
     * Copies the stack trace for a throwable into the load result.
     *
     * @param lr  The load result to modify.
     * @param th  The throwable to get the stack trace from.
     */
    public static void setStackTrace(LoadResult lr, Throwable th)
    {
        // printStackTrace writes the full trace, including causes, into the StringWriter.
        StringWriter myStackTrace = new StringWriter();
        th.printStackTrace(new PrintWriter(myStackTrace));
        String st = myStackTrace.toString();

        // Truncate the stack trace so that it fits into the table
        if (st != null && st.length() > 1000)
        {
            st = st.substring(0, 1000);
        }

        lr.setStackTrace(st);
    }

	/**
	 * delete all rows from a table corresponding to a particular mapped class
	 */
	public static LoadResult clearClass(
		Class callingClass,
		String mappedClass,
		String target) {
		// Resolves the mapped class to its table, then clears it like any table, so a truncate is
		// tried first.
		String tableName = Utils.getTableNameForMappedClass(mappedClass);
		return clearTable(callingClass, tableName, target);
	}

	/**
	 * truncate a specified table in the pdb warehouse
	 * @return whether or not the table was truncated
	 */
	protected static boolean truncateTable(String tableName) {
		Session sess = null;
		Statement s = null;
		// Started before the session is opened, so the logged time includes getting the
		// connection.
		TimingMessage tm = new TimingMessage(null);

		try {
			sess = HibernateUtils.getSession();
			s = sess.connection().createStatement();
			// The truncate runs without a Hibernate transaction. Nulling s after closing it tells
			// the catch whether it still has a statement to close.
			s.executeUpdate("truncate " + tableName);
			s.close();
			s = null;
			sess.close();
			sess = null;
			System.out.println(
				"truncated " + tableName + " in " + tm.done() + " ms.");
			return true;
		} catch (Exception e) {
			if (s != null)
				try {
					s.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}

			// A false return makes clearTable fall back to a delete inside a transaction.
			HibernateUtils.HandleHibernateException(sess, e,true);
			return false;
		}
	}

	/**
	 * delete all rows from a specified table in the pdb warehouse
	 */
	public static LoadResult clearTable(
		Class callingClass,
		String tableName,
		String target) {
		Session sess = null;
		TimingMessage tm = new TimingMessage(null);
		// The result is filled in as a success before any work, so the truncate path can return it
		// unchanged; that path leaves the load time unset.
		LoadResult myResult = new LoadResult();
		myResult.setLoaderClass(callingClass.getName());
		myResult.setLoadDate(Calendar.getInstance());
		myResult.setLoadSuccessful(new Character('Y'));
		myResult.setMessage("Deleted all rows for " + tableName);

		if(truncateTable(tableName))
			return myResult;

		Statement s = null;
		Transaction tx = null;

		try {
			sess = HibernateUtils.getSession();
			// The delete runs in a transaction and is committed before the statement and session
			// are closed.
			tx = sess.beginTransaction();

			s = sess.connection().createStatement();
			s.executeUpdate("delete from " + tableName);
			tx.commit();
			s.close();
			s = null;
			sess.close();
			sess = null;
			myResult.setLoadTimeMilliseconds(new Integer(tm.done()));
			System.out.println(
				"deleted all rows from "
					+ tableName
					+ " in "
					+ tm.done()
					+ " ms.");

			return myResult;
		} catch (SQLException e) {
			if (s != null)
				try {
					s.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}

			if (tx != null) {
				tx.rollback();
			}

			HibernateUtils.HandleHibernateException(sess, e);
			String errTxt =
				"Error in SQL query [msg="
					+ e.getMessage()
					+ "] [code="
					+ e.getErrorCode()
					+ "] [lmsg="
					+ e.getLocalizedMessage()
					+ "]";

			myResult.setLoadSuccessful(new Character('N'));
			setStackTrace(myResult, e);
			myResult.setMessage(errTxt);

			return myResult;

		} catch (Exception e) {
			if (s != null) {
				try {
					s.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
			}

			HibernateUtils.HandleHibernateException(sess, e);
			myResult.setLoadSuccessful(new Character('N'));
			setStackTrace(myResult, e);
			myResult.setMessage(
				"Could not delete rows for "
					+ tableName
					+ ":  "
					+ e.getMessage());

			return myResult;
		}



	}

	/**
	 * @param structureIds
	 *  Assumes these are upper case!
	 */
	public static LoadResult clearRowsForStructureIds(
		Class callingClass,
		Class hqlTableClass,
		Collection structureIds,
		String target) {
		Session sess = null;
		Transaction tx = null;

		// The session and transaction are opened outside any try, so failures here are not turned
		// into a failed LoadResult but reach the caller.
		sess = HibernateUtils.getSession();
		tx = sess.beginTransaction();
		// This is an HQL bulk delete on the mapped entity, so hqlTableClass must be a mapped class
		// with a structureId property. An empty id list would give "in ()", which HQL cannot
		// parse, so nothing is deleted then.
		int deletedEntities = structureIds.isEmpty() ? 0 :
			sess.createQuery(
				"delete "
					+ hqlTableClass.getName()
					+ " e where e.structureId in (:structureIds)")
				.setParameterList(
				"structureIds",
				structureIds,
				Hibernate.STRING)
				.executeUpdate();
		tx.commit();

		sess.close();

		// The message reports both counts: 12 rows deleted for 3 ids gives "Deleted 12 rows from"
		// the entity class name, then "for 3 structures".
		LoadResult myResult = new LoadResult();
		myResult.setLoaderClass(callingClass.getName());
		myResult.setLoadDate(Calendar.getInstance());
		myResult.setLoadSuccessful(new Character('Y'));
		myResult.setTarget(target);
		myResult.setMessage(
			"Deleted "
				+ deletedEntities
				+ " rows from "
				+ hqlTableClass.getName()
				+ " for "
				+ structureIds.size()
				+ " structures");

		return myResult;
	}

	/**
	 * same as clearRowsForStructureId(callingClass,tableName,structId,"struct_id")
	 */
	public static LoadResult clearRowsForStructId(
		Class callingClass,
		String tableName,
		String structId) {
		return clearRowsForStructureId(
			callingClass,
			tableName,
			structId,
			"struct_id");
	}

	/**
	 * same as clearRowsForStructureId(callingClass,tableName,structId,"structure_id")
	 */
	public static LoadResult clearRowsForStructureId(
		Class callingClass,
		String tableName,
		String structId) {
		return clearRowsForStructureId(
			callingClass,
			tableName,
			structId,
			"structure_id");
	}

	/**
	 * same as clearRowsForStructureId(callingClass,tableName,stringValue,attribute)
	 */
	public static LoadResult clearRowsWhereFieldHasStringValue(
		Class callingClass,
		String tableName,
		String attribute,
		String stringValue) {
		// The arguments swap places: stringValue goes in as the id and attribute as the column, so
		// the value is upper-cased before matching.
		return clearRowsForStructureId(
			callingClass,
			tableName,
			stringValue,
			attribute);
	}

	/**
	 * delete rows for a structure ID, usually called before adding data for
	 * the structure ID.  This deals with raw SQL tables only.
	 */
	public static LoadResult clearRowsForStructureId(
		Class callingClass,
		String tableName,
		String structId,
		String fieldName) {
		Session sess = null;
		TimingMessage tm = new TimingMessage(null);
		LoadResult myResult = new LoadResult();
		myResult.setLoaderClass(callingClass.getName());
		myResult.setLoadDate(Calendar.getInstance());
		myResult.setLoadSuccessful(new Character('Y'));
		// The id is stored as the result's target as given, while the delete below matches its
		// upper-cased form.
		myResult.setTarget(structId);
		myResult.setMessage(
			"Deleted rows from "
				+ tableName
				+ " where "
				+ fieldName
				+ " is "
				+ structId);

		PreparedStatement aStatement = null;
		Transaction tx = null;

		try {

			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();

			// Table and column names are joined into the SQL text; only the value is bound as a
			// parameter.
			aStatement = sess.connection().prepareStatement(
				"delete from "
					+ tableName
					+ " where "
					+ fieldName
					+ " = ?");
			// Upper-casing means rows match only where the stored value is upper case too; an id
			// "abc" deletes rows holding "ABC".
			aStatement.setString(1, structId.toUpperCase());
			aStatement.executeUpdate();
			tx.commit();
			aStatement.close();
			aStatement = null;
			sess.close();
			sess = null;
		} catch (SQLException e) {
			if (aStatement != null) {
				try {
					aStatement.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
			}

			if (tx != null) {
				tx.rollback();
			}

			HibernateUtils.HandleHibernateException(sess, e);
			String errTxt =
				"Error in SQL query [msg="
					+ e.getMessage()
					+ "] [code="
					+ e.getErrorCode()
					+ "] [lmsg="
					+ e.getLocalizedMessage()
					+ "]";

			myResult.setLoadSuccessful(new Character('N'));
			setStackTrace(myResult, e);
			myResult.setMessage(errTxt);

			return myResult;

		} catch (Exception e) {
			if (aStatement != null) {
				try {
					aStatement.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
			}

			HibernateUtils.HandleHibernateException(sess, e);
			myResult.setLoadSuccessful(new Character('N'));
			setStackTrace(myResult, e);
			myResult.setMessage(
				"Could not delete rows in "
					+ tableName
					+ " for "
					+ tableName
					+ ":  "
					+ e.getMessage());

			return myResult;
		}

		// Reached only on success; the failure paths of this method return without setting a load
		// time.
		myResult.setLoadTimeMilliseconds(new Integer(tm.done()));
		return myResult;
	}

	/**
	 * Runs the caller's statement as it is, in a transaction; target only labels the result and is
	 * not used in the SQL.
	 */
	public static LoadResult clearRows(
		Class callingClass,
		String target,
		String sql) {
		Session sess = null;
		TimingMessage tm = new TimingMessage(null);
		LoadResult myResult = new LoadResult();
		myResult.setLoaderClass(callingClass.getName());
		myResult.setLoadDate(Calendar.getInstance());
		myResult.setLoadSuccessful(new Character('Y'));
		myResult.setTarget(target);
		myResult.setMessage("Deleted rows:  " + sql);

		Statement aStatement = null;
		Transaction tx = null;

		try {
			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();
			aStatement = sess.connection().createStatement();
			aStatement.executeUpdate(sql);
			tx.commit();
			aStatement.close();
			aStatement = null;
			sess.close();
			sess = null;
		} catch (SQLException e) {
			if (aStatement != null) {
				try {
					aStatement.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
			}

			if (tx != null) {
				tx.rollback();
			}

			HibernateUtils.HandleHibernateException(sess, e);
			String errTxt =
				"Error in SQL query [msg="
					+ e.getMessage()
					+ "] [code="
					+ e.getErrorCode()
					+ "] [lmsg="
					+ e.getLocalizedMessage()
					+ "]";

			myResult.setLoadSuccessful(new Character('N'));
			setStackTrace(myResult, e);
			myResult.setMessage(errTxt);

			return myResult;

		} catch (Exception e) {
			if (aStatement != null) {
				try {
					aStatement.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
			}

			HibernateUtils.HandleHibernateException(sess, e);
			myResult.setLoadSuccessful(new Character('N'));
			setStackTrace(myResult, e);
			myResult.setMessage(
				"Could not delete rows:  "
					+ sql
					+ "  :  "
					+ e.getMessage());
			return myResult;
		}

		myResult.setLoadTimeMilliseconds(new Integer(tm.done()));
		return myResult;
	}


	/**
	 * same as getLastSuccessfulLoad(callingClass,target,null)
	 */
	public static Calendar getLastSuccessfulLoad(Class callingClass,
												 String target) {
		Calendar ans = null;

		// A null message means no message filter is applied.
		ans = getLastSuccessfulLoad(callingClass, target, null);

		return ans;
	}

	/**
	 * looks for load result for a given loader and structure
	 */
	public static Calendar getLastSuccessfulLoad(Class callingClass,
			String target, String msg) {
		Session s = null;
		Calendar ans = null;

		try {
			s = HibernateUtils.getSession();

			String query = "";

			// With a message, its text is matched as a prefix through like, so parameter 2 is only
			// bound in that case.
			if (msg != null) {
				query =
					"select lr.loadDate from org.obnomex.derived.LoadResult as lr where lr.loaderClass = ?"
							+ " and upper(lr.target) = ? and lr.loadSuccessful = 'Y' and lr.message like ?"
							+ " order by lr.loadDate desc";
			} else {
				query =
					"select lr.loadDate from org.obnomex.derived.LoadResult as lr where lr.loaderClass = ?"
							+ " and upper(lr.target) = ? and lr.loadSuccessful = 'Y' order by lr.loadDate desc";
			}



			Query dq = s.createQuery(query);

			dq.setString(0, callingClass.getName());
			// The target is upper-cased and compared with upper(lr.target), so the match ignores
			// case.
			dq.setString(1, target.toUpperCase());
			if (msg != null) {
				dq.setString(2, msg + "%");
			}

			// Results come newest first, so the first date is the latest successful load; an empty
			// list leaves the answer null.
			List dates = dq.list();

			if (dates.size() > 0) {
				ListIterator iter = dates.listIterator();
				ans = (Calendar) iter.next();
			}

			s.close();

		} catch (Exception e) {
			HibernateUtils.HandleHibernateException(s, e);

		}

		return ans;
	}

	/**
	 * gets the distinct loader class names that have load results
	 */
	public static List getUpdateClasses() {
		Session s = null;
		List ans = null;

		try {
			// This overload owns its session. The inner call already turns query errors into an
			// empty list, so this catch sees only errors from opening or closing the session.
			s = HibernateUtils.getSession();

			ans = getUpdateClasses(s);

			s.close();

		} catch (HibernateException e) {
			HibernateUtils.HandleHibernateException(s, e);

		}

		return ans;
	}

	/**
	 * gets the distinct loader class names that have load results, using the given session
	 */
	public static List getUpdateClasses(Session s) {
		List ans = null;

		try {
			String query =
				"select distinct lr.loaderClass from org.obnomex.derived.LoadResult as lr order by lr.loaderClass ";

			// Class names come sorted and without repeats, one per loader class name found in
			// stored results.
			ans = s.createQuery(query).list();

		} catch (HibernateException e) {
			e.printStackTrace();
			// On error an empty list is returned, so callers can iterate it without a null check.
			ans = new ArrayList();

		}

		return ans;
	}

	/**
	 * gets at most "limit" load results of the last "days" days, newest first
	 */
	public static List getLoadResults(int days, String loaderClass,
			boolean failuresOnly, Session s, int limit) {
		List ans = null;

		try {


			// The cutoff is now minus the given days: with days 7, only results dated after this
			// moment a week ago match.
			Calendar calender = Calendar.getInstance();

			calender.add(Calendar.DAY_OF_YEAR, -days);

			String query = "from org.obnomex.derived.LoadResult as lr where lr.loadDate > ? ";

			// The class filter is off when loaderClass is null, "all" in any case, or blank.
			boolean doClass =
					(loaderClass == null)
							|| (loaderClass.equalsIgnoreCase("all"))
							|| (loaderClass.trim().length() <= 0) ? false : true;

			if (doClass) {
				query += " and lr.loaderClass = ? ";
			}

			if (failuresOnly) {
				query += " and lr.loadSuccessful = 'N' ";
			}

			// Ordering by id descending puts the most recently stored results first.
			query += " order by lr.id desc";

			// The class name is bound as the second positional parameter only when its clause was
			// added.
			if (doClass) {
				Query aq = s.createQuery(query);
				aq.setCalendar(0, calender);
				aq.setString(1, loaderClass);
				ans = aq.list();
			} else {
				Query aq = s.createQuery(query);
				aq.setCalendar(0, calender);
				ans = aq.list();
			}

		} catch (HibernateException e) {
			e.printStackTrace();
			ans = new ArrayList();

		}

		// The limit is applied after the full query list is read; subList returns a view of the
		// first limit results.
		if (ans.size() > limit) {
			ans = ans.subList(0, limit);
		}

		return ans;
	}

	public static void checkMappingType(String name,
										String longName,
										String ref_type,
										String home_url,
										String url_template,
										String category,
										String description) {


		// The session and transaction are opened outside the try, so a failure to get a session or
		// begin a transaction reaches the caller.
		Session sess = null;
		PreparedStatement s = null;
		Transaction tx = null;

		// Insert by default. The parameter order is the same in both statements, with name last,
		// so the bindings below fit either one.
		String sSql = "insert into external_ref(long_name,ref_type,home_url,url_template,category,description,name) values (?,?,?,?,?,?,?)";


		sess = HibernateUtils.getSession();
		tx = sess.beginTransaction();

		try {
            // Makes sure the category row exists first, in its own session and transaction, before
            // this row is written.
            checkMappingCategoryType(category);

            // Check if it exists.
            int count = ((Long)sess.createQuery("select count(*) from ExternalRef er where er.name = ?")
                    .setString(0, name).uniqueResult()).intValue();
            if (count == 1)
            {
                sSql = "update external_ref set long_name = ?," +
                    "ref_type = ?, " +
				    "home_url = ?," +
				    "url_template = ?," +
                    "category = ?," +
                    "description=?" +
				    " where name = ?";
            }

			s = sess.connection().prepareStatement(sSql);
			s.setString(1, longName);
			s.setString(2, ref_type);
			s.setString(3, home_url);
			s.setString(4, url_template);
			s.setString(5, category);
			s.setString(6, description);
			s.setString(7, name);
			s.executeUpdate();
			// Committing before closing makes the insert or update permanent.
			tx.commit();
			s.close();
			s = null;
			sess.close();
			sess = null;
			System.out.println("Ensured that the External Ref "+name+" exists in the external_ref table");

		} catch (Exception e) {
			String msg = e.getMessage();
			// An error whose message contains "Duplicate" is treated as the row already existing
			// and is ignored; the transaction is then rolled back and the session closed. A null
			// message would throw here.
			int loc = msg.indexOf("Duplicate");

			// Any error without "Duplicate" in its message is rolled back and handed to
			// HandleHibernateException, and then the statement is closed.
			if (loc == -1) {
				if (tx != null) {
					tx.rollback();
				}

				HibernateUtils.HandleHibernateException(sess, e);

				if (s != null)
					try {
						s.close();
					} catch (SQLException e2) {
						e2.printStackTrace();
					}

			} else {
				closeAfterDuplicate(s, tx, sess);
			}
		}


	}

	/**
	 * After an insert that failed as a duplicate: closes the statement, rolls the transaction
	 * back and closes the session.
	 */
	private static void closeAfterDuplicate(PreparedStatement s, Transaction tx, Session sess) {
		// The session is closed in finally, so it is released even if closing the statement or the
		// rollback fails; those errors are logged as ignored.
		try {
			if (s != null) {
				s.close();
			}
			tx.rollback();
		} catch (Exception e2) {
			PdbLogger.ignoringError(e2);
		} finally {
			sess.close();
		}
	}

    /**
     * Inserts the category into external_ref_category_type. There is no update path, so an
     * existing category shows up as a duplicate error.
     */
    public static void checkMappingCategoryType(String category)
    {
        Session sess = null;
		PreparedStatement s = null;
		Transaction tx = null;

		sess = HibernateUtils.getSession();
		tx = sess.beginTransaction();

		try {

			s = sess.connection().prepareStatement("insert into external_ref_category_type(category) values (?)");
			s.setString(1, category);
			s.executeUpdate();
			tx.commit();
			s.close();
			s = null;
			sess.close();
			sess = null;
			System.out.println("Ensured that the External Ref Category Type "+category+" exists in the external_ref_category_type table");

		} catch (Exception e) {
			// A message containing "Duplicate" means the category is already there, and the work
			// is rolled back and closed quietly; any other error is rolled back and reported. A
			// null message would throw here.
			String msg = e.getMessage();
			int loc = msg.indexOf("Duplicate");

			if (loc == -1) {
				if (tx != null) {
					tx.rollback();
				}

				HibernateUtils.HandleHibernateException(sess, e);

				if (s != null)
					try {
						s.close();
					} catch (SQLException e2) {
						e2.printStackTrace();
					}

			} else {
				closeAfterDuplicate(s, tx, sess);
			}
		}
    }


	public static LoadResult clearExternalReferences(Class callingClass, String ref_type, String target)
	{
        // A null id set means every mapping of the given ref_type is deleted.
        return clearExternalReferences(callingClass, ref_type, target, null);
	}

    public static LoadResult clearExternalReferences(Class callingClass, String ref_type, String target, Set structureIdsToDelete)
	{
		Session sess = null;
		TimingMessage tm = new TimingMessage(null);
		LoadResult myResult = new LoadResult();
		myResult.setLoaderClass(callingClass.getName());
		myResult.setLoadDate(Calendar.getInstance());
		myResult.setLoadSuccessful(new Character('Y'));
		myResult.setTarget(target);
		myResult.setMessage("Deleted all external reference mappings for " + ref_type);

		PreparedStatement s = null;
		Transaction tx = null;

		try {
            String deleteSql = "delete from external_ref_mapping where ref_type = ?";
            // With ids given, the delete is narrowed to those struct_id values through an IN list
            // built by StructureUtils and joined into the SQL; ref_type stays a bound parameter.
            if(structureIdsToDelete != null)
            {
                deleteSql += " and struct_id in "+
                        StructureUtils.getStructIdInStatementFromCollection(structureIdsToDelete);
            }

			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();

			s = sess.connection().prepareStatement(deleteSql);
			s.setString(1, ref_type);
			s.executeUpdate();
			tx.commit();
			s.close();
			s = null;
			sess.close();
			sess = null;
			// The load time is set before the success result is returned.
			myResult.setLoadTimeMilliseconds(new Integer(tm.done()));
			System.out.println(
					"deleted all rows from external_ref_mapping where ref_id = " + ref_type + " in "
							+ tm.done() + " ms.");

			return myResult;
		} catch (SQLException e) {
			// A SQL failure rolls back and records the driver's message and error code; failures
			// caught by the second catch are recorded without a rollback.
			if (s != null)
				try {
					s.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}

			if (tx != null) {
				tx.rollback();
			}

			HibernateUtils.HandleHibernateException(sess, e);
			String errTxt =
					"Error in SQL query [msg=" + e.getMessage() + "] [code=" + e.getErrorCode() + "] [lmsg="
							+ e.getLocalizedMessage() + "]";

			myResult.setLoadSuccessful(new Character('N'));
			setStackTrace(myResult, e);
			myResult.setMessage(errTxt);

			return myResult;

		} catch (Exception e) {
			if (s != null) {
				try {
					s.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
			}

			HibernateUtils.HandleHibernateException(sess, e);
			myResult.setLoadSuccessful(new Character('N'));
			setStackTrace(myResult, e);
			myResult.setMessage(
					"Could not delete rows for ref type " + ref_type + ":  " + e.getMessage());

			return myResult;
		}
	}


	/**
	 * this code populates a row set from another row set, using the column types of the
	 * source row set to decide how each value is copied.
	 *
	 * Assumes autocommit is false.  Also assumes you call acceptChanges/commit after to writing data to database.
	 * @param sourceRowSet
	 * @param destRowSet
	 * @return the number of rows inserted
	 */
	public static int populateRowSet(
		CachedRowSet sourceRowSet,
		CachedRowSet destRowSet) {

		// Counts inserted rows. The count is returned, and the caller still has to call
		// acceptChanges to write the rows.
		int rowcount = 0;

		try {
			ResultSetMetaData md = sourceRowSet.getMetaData();
			int rc = sourceRowSet.size();
			int cc = md.getColumnCount();

			// Sized one larger so types can be stored by JDBC's 1-based column index; slot 0 is
			// never used.
			int[] rsTypes = new int[cc + 1];

			// Both column lists are printed so the two tables can be compared. Columns are copied
			// by position, not name, so the destination must have its columns in the same order as
			// the source.
			System.out.println("Remote Columns: ");
			for (int j = 1; j <= cc; j++) {

				System.out.println(
					Integer.toString(j)
						+ " - "
						+ md.getColumnName(j)
						+ " - "
						+ md.getColumnType(j));

				rsTypes[j] = md.getColumnType(j);

			}

			System.out.println("\n\nLocal Command: " + destRowSet.getCommand());
			System.out.println("Local Columns: ");
			ResultSetMetaData mymd = destRowSet.getMetaData();
			for (int j = 1; j <= mymd.getColumnCount(); j++) {

				System.out.println(
					Integer.toString(j)
						+ " - "
						+ mymd.getColumnName(j)
						+ " - "
						+ mymd.getColumnType(j));

			}

			// The cursor is placed on the first row and moved on after each insert, size() times;
			// an empty source inserts nothing and returns 0.
			sourceRowSet.first();

			for (int i = 0; i < rc; i++) {

				//insert rows here
				destRowSet.moveToInsertRow();

				for (int j = 1; j <= cc; j++) {

					// Each column is copied with the getter and updater for its source SQL type;
					// types not listed here, along with CHAR, VARCHAR and LONGVARCHAR, go through
					// strings.
					switch (rsTypes[j])
					{
						case Types.BIT:
						case Types.BOOLEAN:
							destRowSet.updateBoolean(j, sourceRowSet.getBoolean(j));
							break;

						case Types.TINYINT:
							destRowSet.updateByte(j, sourceRowSet.getByte(j));
							break;

						case Types.BIGINT:
							destRowSet.updateLong(j, sourceRowSet.getLong(j));
							break;

						// Binary columns hold hexadecimal text in the source. Each pair of hex
						// characters is decoded to one byte, so 8 characters give 4 bytes. A
						// decode error is printed and a null is written.
						case Types.BINARY:
						case Types.VARBINARY:
						case Types.LONGVARBINARY:

							//turn the Hex data for this column into bytes for the destination database
							Hex myHex = new Hex();
							byte[] binbytes = null;
							try
							{
								byte[] hexBytes = sourceRowSet.getBytes(j);
								if (hexBytes != null) {
									System.err.println(hexBytes.length);
									binbytes = myHex.decode(hexBytes);
								}
							}
							catch (DecoderException e)
							{
								e.printStackTrace();
							}
							destRowSet.updateBytes(j, binbytes);

							break;

						case Types.DATE:
							destRowSet.updateDate(j, sourceRowSet.getDate(j));
							break;

						case Types.DECIMAL:
						case Types.NUMERIC:
							destRowSet.updateBigDecimal(j, sourceRowSet.getBigDecimal(j));
							break;

						case Types.DOUBLE:
							destRowSet.updateDouble(j, sourceRowSet.getDouble(j));
							break;

						case Types.FLOAT:
						case Types.REAL:
							destRowSet.updateFloat(j, sourceRowSet.getFloat(j));
							break;

						case Types.INTEGER:
							destRowSet.updateInt(j, sourceRowSet.getInt(j));
							break;

						case Types.SMALLINT:
							destRowSet.updateShort(j, sourceRowSet.getShort(j));
							break;

						case Types.TIME:
							destRowSet.updateTime(j, sourceRowSet.getTime(j));
							break;

						case Types.TIMESTAMP:
							destRowSet.updateTimestamp(j, sourceRowSet.getTimestamp(j));
							break;

						case Types.BLOB:
							destRowSet.updateBlob(j, sourceRowSet.getBlob(j));
							break;

						case Types.CLOB:
							destRowSet.updateClob(j, sourceRowSet.getClob(j));
							break;

						case Types.LONGVARCHAR:
						case Types.CHAR:
						case Types.VARCHAR:
						default:
							destRowSet.updateString(j, sourceRowSet.getString(j));

					}
					// A SQL NULL in the source is stored as NULL, not as a primitive default.
					if (sourceRowSet.wasNull()) {
						// wasNull reports on the getter used in the switch, so primitive columns
						// such as INTEGER, which read back 0 for a NULL, are set back to NULL
						// here.
						destRowSet.updateNull(j);
					}

				}
				// Each row goes into the destination's cached rows only; nothing reaches the
				// database until acceptChanges.
				destRowSet.insertRow();
				rowcount++;
				sourceRowSet.next();
			}

			//bring pointer back to original location
			destRowSet.moveToCurrentRow();
			// The source cursor is put back on its first row so the row set can be read again.
			sourceRowSet.first();

			return rowcount;



		} catch (SQLException e) {
			e.printStackTrace();
			// SQL errors are rethrown unchecked, so the callers' catch blocks record the failure.
			throw new RuntimeException(e);
		}


	}

	/**
	 * extracts a table from the database, and writes it to a file in web rowset xml GZIP-compressed blob
	 * @param tableName
	 * @return whether or not the backup was successful
	 */
	public static boolean backupTable(String tableName) {
		boolean ans = false;

		// Selects every row of the trimmed table name; the text is passed through
		// QueryLookupValues.checkSql before use.
		String sql = "select * from " + tableName.trim();
		ResultSet resultSet = null;
		StatelessSession s = null;
		PdbWebRowSet wrs = null;
		GZIPOutputStream os = null;
		PreparedStatement preparedStatement = null;

		sql = QueryLookupValues.checkSql(sql);

		try {
			// The backup is written to a file named after the table in the process's working
			// directory: table atom gives atom.wrs.bak.gz. restoreTable and deleteBackupFile use
			// the same name.
			os = new GZIPOutputStream(
					new BufferedOutputStream(
							new FileOutputStream(tableName + ".wrs.bak.gz")));

			// A stateless session supplies a plain connection for the read.
			s = HibernateUtils.getStatelessSession();
			preparedStatement = s.connection().prepareStatement(sql);

			resultSet = preparedStatement.executeQuery();
			wrs = new PdbWebRowSet();
			// PdbWebRowSet writes the result set straight out as web row set XML into the gzip
			// stream.
			wrs.writeXml(resultSet, os);

			// finish writes the gzip trailer; without it the file cannot be read back as gzip.
			os.finish();
			os.flush();
			os.close();
			os = null;

			resultSet.close();
			resultSet = null;
			preparedStatement.close();
			preparedStatement = null;
			s.close();

			// True only when every step above succeeded.
			ans = true;
		} catch (Exception e) {
			try {
				if (resultSet != null) {
					resultSet.close();
				}
			} catch (Exception e1) {
				PdbLogger.ignoringError(e1);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e2) {
				PdbLogger.ignoringError(e2);
			}

			HibernateUtils.HandleHibernateException(s, e);
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e3) {
				PdbLogger.ignoringError(e3);
			}
		}

		return ans;
	}

	/**
	 * deletes the backup file for the table name provided
	 */
	public static void deleteBackupFile(String tableName) {
		// Same file name rule as backupTable; a missing file is not an error.
		File f = new File(tableName + ".wrs.bak.gz");
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * truncates the table, then copies data from it's backed up web row set.
	 * The table will be empty on failure.
	 * @param tableName
	 * @return whether or not the restore was successful
	 */
	public static boolean restoreTable(String tableName) {
		boolean ans = false;
		GZIPInputStream is = null;
		StatelessSession sess = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {
			// The table is emptied before the backup is even opened, so any later failure,
			// including a missing backup file, leaves it empty.
			QueryLookupValues.executeUpdateNativeSQL("truncate " + tableName);

			is =
					new GZIPInputStream(
							new FileInputStream(tableName + ".wrs.bak.gz"));

			// The backup's rows and column types are read from the gzipped XML.
			WebRowSet wrs = new WebRowSetImpl();
			wrs.readXml(is);
			is.close();
			is = null;

			sess = HibernateUtils.getStatelessSession();

			// Selecting from the now empty table gives a row set with the destination's metadata
			// and no rows, which populateRowSet then fills.
			String sql = "select * from " + tableName.trim();
			preparedStatement = sess.connection().prepareStatement(sql);

			resultSet = preparedStatement.executeQuery();
			WebRowSet mywrs = new WebRowSetImpl();
			mywrs.populate(resultSet);
			// acceptChanges writes to the row set's table, which populate leaves unnamed
			mywrs.setTableName(tableName.trim());
			int rowcount = populateRowSet(wrs, mywrs);
			// acceptChanges writes the inserted rows over the session's connection, and commit
			// then commits them.
			mywrs.acceptChanges(sess.connection());
			mywrs.commit();

			sess.close();

			String msg =
					"restored "
							+ rowcount
							+ " rows for table "
							+ tableName;
			System.out.println(msg);

			ans = true;
		} catch (Exception e) {
			try {
				if (resultSet != null) {
					resultSet.close();
				}
			} catch (Exception e1) {
				PdbLogger.ignoringError(e1);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e2) {
				PdbLogger.ignoringError(e2);
			}

			HibernateUtils.HandleHibernateException(sess, e);
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return ans;
	}

	/**
	 * replicates all rows of a table from the master server to this database server.
	 * Note:  USE WITH CAUTION!  The local table is truncated before the rows are copied.
	 */
	public static LoadResult replicateTableFromMaster(
			Class callingClass,
			String tableName,
			List loadResultList) {

		TimingMessage tm = new TimingMessage(null);
		LoadResult myResult = new LoadResult();
		myResult.setLoaderClass(callingClass.getName());
		myResult.setLoadDate(Calendar.getInstance());
		myResult.setLoadSuccessful(new Character('Y'));
		myResult.setTarget(tableName);

		// The master host comes from the masterServer property; a missing value, or one under
		// three characters, falls back to the built-in default host.
		String wrsServer = PdbProperties.get("masterServer");

		if (wrsServer == null
				|| wrsServer.trim().length() < 3) {
			wrsServer = "www.obnomex.org";
		}

		InputStream is = null;
		StatelessSession sess = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {

			// The table's rows are fetched over HTTP on port 80 as gzipped web row set XML and
			// saved to a local file named after the table with a _wrs.xml.gz suffix.
			boolean goodXfer =
					RequiredHttpExternalResource.grabHttpFile(
							wrsServer,
							null,
							null,
							"pdb/wrs/foo.txt?table=" + tableName + "&compress=true",
							tableName + "_wrs.xml.gz",
							80,
							null);


			// A failed download throws before the truncate below, so the local table is only
			// emptied once the file is on disk.
			if (!goodXfer) {
				throw new RuntimeException(
						"Could NOT download webRowSet from masterServer ("
								+ wrsServer
								+ ") for table: "
								+ tableName);
			}

			// From here on, a failure leaves the local table empty.
			QueryLookupValues.executeUpdateNativeSQL("truncate " + tableName);

			File f = new File(tableName + "_wrs.xml.gz");

			is = new GZIPInputStream(new FileInputStream(f));
			WebRowSet wrs = new WebRowSetImpl();
			wrs.readXml(is);
			is.close();

			sess = HibernateUtils.getStatelessSession();

			String sql = "select * from " + tableName.trim();
			System.out.println("\n\nCommand: " + sql);
			preparedStatement = sess.connection().prepareStatement(sql);

			resultSet = preparedStatement.executeQuery();
			WebRowSet mywrs = new WebRowSetImpl();
			mywrs.populate(resultSet);
			// acceptChanges writes to the row set's table, which populate leaves unnamed
			mywrs.setTableName(tableName.trim());
			int rowcount = populateRowSet(wrs, mywrs);
			mywrs.acceptChanges(sess.connection());
			mywrs.commit();

			sess.close();

			// The downloaded file is removed only on success; after a later failure it stays on
			// disk.
			f.delete();


			String msg =
					"replicated "
							+ rowcount
							+ " rows for table "
							+ tableName;
			System.out.println(msg);
			// On success the row count message becomes the result's message.
			myResult.setMessage(msg);

			myResult.setLoadTimeMilliseconds(new Integer(tm.done()));

		} catch (Exception e) {
			try {
				if (resultSet != null) {
					resultSet.close();
				}
			} catch (Exception e1) {
				PdbLogger.ignoringError(e1);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e2) {
				PdbLogger.ignoringError(e2);
			}

			HibernateUtils.HandleHibernateException(sess, e);
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			// Any failure is recorded as a failed result with its stack trace and the time taken.
			myResult.setLoadSuccessful(new Character('N'));
			setStackTrace(myResult, e);
			String errTxt =
					"Failed to replicate "
							+ tableName
							+ ": "
							+ e.getMessage();
			myResult.setMessage(errTxt);
			myResult.setLoadTimeMilliseconds(new Integer(tm.done()));
		}

		return myResult;
	}


	/**
	 * Same as replicateRowsFromMaster(callingClass, tableName, fieldName, structureId, loadResultList,false)
	 */
	public static LoadResult replicateRowsFromMaster(
			Class callingClass,
			String tableName,
			String fieldNameIn,
			String structureId,
			List loadResultList) {

		return replicateRowsFromMaster(callingClass, tableName, fieldNameIn, structureId, loadResultList, false);

	}

	/**
	 * replicates rows of a table corresponding to a single structureId
	 * from the master server to this database server
	 * @return LoadResult
	 */
	public static LoadResult replicateRowsFromMaster(
			Class callingClass,
			String tableName,
			String fieldNameIn,
			String structureId,
			List loadResultList,
			boolean onlyCvs) {
		String fieldName = fieldNameIn;
		TimingMessage tm = new TimingMessage(null);

		LoadResult myResult = new LoadResult();
		myResult.setLoaderClass(callingClass.getName());
		myResult.setLoadDate(Calendar.getInstance());
		myResult.setLoadSuccessful(new Character('Y'));
		// The target pairs table and id: table files with id X gives files_X.
		myResult.setTarget(tableName + "_" + structureId);

		String wrsServer = PdbProperties.get("masterServer");

		if (wrsServer == null
				|| wrsServer.trim().length() < 3) {
			wrsServer = "www.obnomex.org";
		}


		StatelessSession sess = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {

			// Downloads the master's rows for the id. That call also appends its own LoadResult to
			// loadResultList, and it returns null when the download failed or held no rows.
			WebRowSet wrs = getResultSetFromMaster(callingClass, tableName, structureId, loadResultList);
			if (wrs == null) {
				throw new RuntimeException(
						"No rows obtained from master server for "
								+ tableName
								+ "/"
								+ structureId);
			}


			// With no field name given, the column is structure_id, or struct_id for tables listed
			// in GetWebRowSet.structIdTables.
			if (fieldName == null) {
				fieldName = "structure_id";


				//struct_id is different for these tables
				if (GetWebRowSet.structIdTables.contains(tableName.toLowerCase())) {
					fieldName = "struct_id";
				}

			}
			String whereClause = " where " + fieldName + " = ?";

			// For the files table with onlyCvs, both the delete and the select are narrowed to
			// rows whose loaded_from is CVS.
			if (onlyCvs && "files".equalsIgnoreCase(tableName)) {
				whereClause += " and loaded_from = 'CVS' ";
			}

			sess = HibernateUtils.getStatelessSession();

			PreparedStatement deleteStatement =
					sess.connection().prepareStatement("delete from " + tableName + whereClause);
			try {
				// Local rows for the id are deleted before the master rows are inserted. An empty
				// or null download has already thrown above, so nothing is deleted then.
				deleteStatement.setString(1, structureId.toUpperCase());
				deleteStatement.executeUpdate();
			} finally {
				deleteStatement.close();
			}

			// After the delete, this select returns the table's columns with no rows for the id,
			// which gives the destination row set its shape.
			String sql = "select * from " + tableName + whereClause;

			preparedStatement = sess.connection().prepareStatement(sql);
			preparedStatement.setString(1, structureId.toUpperCase());

			resultSet = preparedStatement.executeQuery();
			// Unlike the whole-table methods, this uses PdbWebRowSet for the destination, with the
			// table name set so acceptChanges knows where to insert.
			WebRowSet mywrs = new PdbWebRowSet();
			mywrs.populate(resultSet);
			mywrs.setTableName(tableName.trim());
			int rowcount = populateRowSet(wrs, mywrs);
			mywrs.acceptChanges(sess.connection());
			mywrs.commit();

			sess.close();

			// A copy of zero rows is reported as a failure.
			if (rowcount > 0) {
				String msg =
						"replicated "
								+ rowcount
								+ " rows for table/PDB ID: "
								+ tableName
								+ "/"
								+ structureId;
				System.out.println(msg);
				myResult.setMessage(msg);
			} else {
				myResult.setLoadSuccessful(new Character('N'));
				String errTxt =
						"Failed to replicate - no rows found on master server for "
								+ tableName
								+ "/"
								+ structureId;
				myResult.setMessage(errTxt);
			}

			myResult.setLoadTimeMilliseconds(new Integer(tm.done()));

		} catch (Exception e) {
			// Any failure is handed to HandleHibernateException and recorded in the returned
			// result with its stack trace.
			HibernateUtils.HandleHibernateException(sess, e);
			//set loadResult to failure
			myResult.setLoadSuccessful(new Character('N'));
			setStackTrace(myResult, e);
			String errTxt =
					"Failed to replicate "
							+ tableName
							+ "/"
							+ structureId
							+ ": "
							+ e.getMessage();
			myResult.setMessage(errTxt);
			myResult.setLoadTimeMilliseconds(new Integer(tm.done()));
		}

		return myResult;
	}



	/**
	 * gets the rows of a table corresponding to a single structureId from the master server
	 * @param callingClass
	 * @param tableName
	 * @param structureId
	 * @param loadResultList
	 * @return the rows, or null if none were obtained
	 */
	public static WebRowSet getResultSetFromMaster(
			Class callingClass,
			String tableName,
			String structureId,
			List loadResultList) {

		WebRowSet ans = null;
		TimingMessage tm = new TimingMessage(null);

		// Records the fetch in its own LoadResult, which is appended to loadResultList when one is
		// given.
		LoadResult myResult = new LoadResult();
		myResult.setLoaderClass(callingClass.getName());
		myResult.setLoadDate(Calendar.getInstance());
		myResult.setLoadSuccessful(new Character('Y'));
		myResult.setTarget(tableName + "_" + structureId);

		String wrsServer = PdbProperties.get("masterServer");

		if (wrsServer == null
				|| wrsServer.trim().length() < 3) {
			wrsServer = "www.obnomex.org";
		}

		InputStream is = null;

		// One local file per table and id: table t with id X gives t_X_wrs.xml.gz, so fetches for
		// different ids use different files.
		String localFn = tableName + "_" + structureId + "_wrs.xml.gz";


		try {

			// The request names the table, passes the id as sid, and asks for a compressed reply.
			boolean goodXfer =
					RequiredHttpExternalResource.grabHttpFile(
							wrsServer,
							null,
							null,
							"pdb/wrs/foo.txt?table=" + tableName + "&sid=" + structureId + "&compress=true",
							localFn,
							80,
							null);


			if (!goodXfer) {
				throw new RuntimeException(
						"Could NOT download webRowSet from masterServer ("
								+ wrsServer
								+ ") for table/PDB ID: "
								+ tableName
								+ "/"
								+ structureId);
			}

			File f = new File(localFn);

			is = new GZIPInputStream(new FileInputStream(f));
			WebRowSet wrs = new WebRowSetImpl();
			wrs.readXml(is);

			is.close();

			// The downloaded file is deleted once read; it stays only when reading fails.
			f.delete();

			// An empty row set counts as a failure and leaves the answer null, so callers see the
			// same null as for a failed download.
			if (wrs.size() > 0) {
				ans = wrs;
				String msg =
						"obtained "
								+ wrs.size()
								+ " rows for table/PDB ID: "
								+ tableName
								+ "/"
								+ structureId;
				System.out.println(msg);
				myResult.setMessage(msg);
			} else {
				myResult.setLoadSuccessful(new Character('N'));
				String errTxt =
						"Failed to replicate - no rows found on master server for "
								+ tableName
								+ "/"
								+ structureId;
				myResult.setMessage(errTxt);
			}

			myResult.setLoadTimeMilliseconds(new Integer(tm.done()));

		} catch (Exception e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			//set loadResult to failure
			myResult.setLoadSuccessful(new Character('N'));
			setStackTrace(myResult, e);
			String errTxt =
					"Failed to replicate "
							+ tableName
							+ "/"
							+ structureId
							+ ": "
							+ e.getMessage();
			myResult.setMessage(errTxt);
			myResult.setLoadTimeMilliseconds(new Integer(tm.done()));
		}

		// Appended on every path, success or failure.
		if (loadResultList != null) {
			loadResultList.add(myResult);
		}
		return ans;
	}


	/**
	 * gets webrowset for arbitrary SQL select statement from the master server.
	 *
	 * @param callingClass
	 * @param sql
	 * @param loadResultList
	 * @return the rows, or null if none were obtained
	 */
	public static WebRowSet getResultSetFromMaster(
			Class callingClass,
			String sql,
			List loadResultList) {

		WebRowSet ans = null;
		TimingMessage tm = new TimingMessage(null);

		LoadResult myResult = new LoadResult();
		myResult.setLoaderClass(callingClass.getName());
		myResult.setLoadDate(Calendar.getInstance());
		myResult.setLoadSuccessful(new Character('Y'));

		// The table name is taken from the SQL by GetWebRowSet.getTableName and labels both the
		// result and the local file.
		String tableName = GetWebRowSet.getTableName(sql);

		myResult.setTarget(tableName);

		String wrsServer = PdbProperties.get("masterServer");

		if (wrsServer == null
				|| wrsServer.trim().length() < 3) {
			wrsServer = "www.obnomex.org";
		}

		InputStream is = null;

		// Fetches for different SQL on the same table share this file name: table t gives
		// t_sql_wrs.xml.gz.
		String localFn = tableName + "_sql_wrs.xml.gz";


		try {

			// The SQL is URL-encoded as UTF-8 and sent as the sql query parameter.
			boolean goodXfer =
					RequiredHttpExternalResource.grabHttpFile(
							wrsServer,
							null,
							null,
							"pdb/wrs/foo.txt?sql=" + URLEncoder.encode(sql, "UTF-8") + "&compress=true",
							localFn,
							80,
							null);


			if (!goodXfer) {
				throw new RuntimeException(
						"Could NOT download webRowSet from masterServer ("
								+ wrsServer
								+ ") for sql: "
								+ sql);
			}

			File f = new File(localFn);

			is = new GZIPInputStream(new FileInputStream(f));
			WebRowSet wrs = new WebRowSetImpl();
			wrs.readXml(is);

			is.close();

			f.delete();

			// As with the per-id fetch, no rows means a null answer and a failed result.
			if (wrs.size() > 0) {
				ans = wrs;
				String msg =
						"obtained "
								+ wrs.size()
								+ " rows for table/sql: "
								+ tableName
								+ "/"
								+ sql;
				System.out.println(msg);
				myResult.setMessage(msg);
			} else {
				myResult.setLoadSuccessful(new Character('N'));
				String errTxt =
						"Failed to replicate - no rows found on master server for "
								+ tableName
								+ "/"
								+ sql;
				myResult.setMessage(errTxt);
			}

			myResult.setLoadTimeMilliseconds(new Integer(tm.done()));

		} catch (Exception e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			//set loadResult to failure
			myResult.setLoadSuccessful(new Character('N'));
			setStackTrace(myResult, e);
			String errTxt =
					"Failed to replicate "
							+ tableName
							+ "/"
							+ sql
							+ ": "
							+ e.getMessage();
			myResult.setMessage(errTxt);
			myResult.setLoadTimeMilliseconds(new Integer(tm.done()));
		}

		if (loadResultList != null) {
			loadResultList.add(myResult);
		}
		return ans;
	}


}
