package org.obnomex.util.load;

import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.LoadResult;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.middle.Emailer;

/**
 * utility class to set values for LoadResult for a Loader.
 * <ul>
 * <li>Each finished LoadResult is added to the given list of load results.</li>
 * <li>LoadResultHelper is utility to set the status</li>
 * </ul>
 * 
 */
public class LoadResultHelper {

	protected LoadResult lr = null;

	protected TimingMessage tm = null;

	List loadResultList = null;

	/**
	 * A new result starts as successful ('Y'), stamped with the loader class and the current time.
	 */
	public LoadResultHelper(Class callingClass, List loadResultList,
			String target) {
		this.loadResultList = loadResultList;
		tm = new TimingMessage(null);
		this.lr = new LoadResult();
		this.lr.setLoaderClass(callingClass.getName());
		this.lr.setLoadDate(Calendar.getInstance());
		this.lr.setLoadSuccessful(new Character('Y'));
		this.lr.setTarget(target);
	}

	/**
	 * setloadSuccessful = '?'
	 */
	public void warn(Throwable th, String msg) {
		System.out.println(msg);
		// tm.done() gives the elapsed load time since the helper was constructed.
		lr.setLoadTimeMilliseconds(new Integer(tm.done()));
		lr.setLoadSuccessful(new Character('?'));
		if (th != null) {
			DataLoaderUtil.setStackTrace(lr, th);
			th.printStackTrace();
		}
		lr.setMessage(msg);
		this.loadResultList.add(lr);
	}

	/**
	 * records the result as a failure ('N') and sends a failure e-mail.
	 */
	public void failed(Throwable th, String msg) {
		warn(th, msg);
		lr.setLoadSuccessful(new Character('N'));
		Emailer.sendEmailFailureMessage(msg, lr.toString());
	}

	/**
	 * records the result; loadSuccessful stays 'Y'.
	 */
	public void successful(String msg) {
		System.out.println(msg);
		lr.setLoadTimeMilliseconds(new Integer(tm.done()));
		lr.setMessage(msg);
		loadResultList.add(lr);
	}

	/**
	 * a static utility method to dump the load results, one per line.
	 */
	public static String dumpLoadResultList(List l) {

		StringBuffer sb = new StringBuffer();
		ListIterator li = l.listIterator();
		while (li.hasNext()) {
			sb.append(li.next().toString()).append('\n');
		}
		return sb.toString();
	}

	/**
	 * a convenience method to save the list of load results.
	 * 
	 * @param l
	 *            list of load result
	 */
	public static void saveLoadResultList(List l) {
		Session s = null;
		ListIterator li = l.listIterator();
		Transaction tx = null;
		String target = null;
		try {
			s = HibernateUtils.getSession();
			// All results are saved in one transaction, so an error on any of them rolls back the
			// whole list.
			tx = s.beginTransaction();
			while (li.hasNext()) {
				LoadResult lr = (LoadResult) li.next();
				target = lr.getTarget();
				// target is cut to its first 10 characters before saving, for example
				// "ABCDEFGHIJKL" becomes "ABCDEFGHIJ".
				if (target != null && target.length() > 10) {
					lr.setTarget(target.substring(0, 10));
				}
				s.save(lr);
			}
			tx.commit();
			s.close();
		} catch (Throwable th) {
			if (tx != null) {
				tx.rollback();
			}
			HibernateUtils.HandleHibernateException(s, th);
		}
	}

	/**
	 * save an individual load result for immediate effect.
	 * 
	 * @param lr
	 */
	public static void saveLoadResult(LoadResult lr) {
		Session s = null;
		Transaction tx = null;
		try {
			// This uses getTestSession, unlike saveLoadResultList, which uses getSession.
			s = HibernateUtils.getTestSession();
			tx = s.beginTransaction();
			s.save(lr);
			tx.commit();
			s.close();
		} catch (Throwable th) {
			if (tx != null) {
				tx.rollback();
			}
			HibernateUtils.HandleHibernateException(s, th);
		}
	}

	public void save() {
		LoadResultHelper.saveLoadResult(lr);
	}

}
