/*
 * Holds the deposition, release and end dates of one structure id, and collects the related ids
 * linked through obsoletion. The one-argument constructor reads the dates from MvStructure in a
 * Hibernate stateless session. For ids that PdbIdType marks obsolete, it replaces the end date
 * with the obsoletion date, and missing dates fall back to 1972-01-01 or today. Instances order by
 * deposition date and then id, while equals and hashCode use only the id. getObsIdTree alternates
 * parent and child lookups through PdbIdType, keeping only ids whose lookup yields a deposition
 * date.
 */
package org.obnomex.util.middle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TreeSet;

import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.obnomex.derived.MvStructure;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.logging.PdbLogger;

public class ObsoleteIdInfo implements Comparable
{
	String id=null;
	Date depDate=null;
	Date relDate=null;
	Date endDate=null;

	/**
	 * Each instance has its own formatter and calendar; today is fixed when the instance is
	 * created.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	Calendar cal=new GregorianCalendar();
	Date today=cal.getTime();
	Date firstDay;

	public ObsoleteIdInfo(String id)
	{
		this.id=id;
		setDates();
	}
	
	/**
	 * Takes the dates exactly as given, without any lookup, so firstDay and the fallbacks are
	 * never applied.
	 */
	public ObsoleteIdInfo(String id, Date depDate, Date relDate, Date endDate)
	{
		this.id=id;
		this.depDate=depDate;
		this.relDate=relDate;
		this.endDate=endDate;
	}
	
	public String getId()
	{
		return id;
	}

	public Date getDepDate()
	{
		return depDate;
	}

	public Date getRelDate()
	{
		return relDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}
	
	/**
	 * Throws NullPointerException when this instance's depDate is null, which happens after a
	 * lookup finds no row, and ClassCastException for a non-ObsoleteIdInfo argument.
	 */
	@Override
	public int compareTo(Object o)
	{
		if (this.getDepDate().equals(((ObsoleteIdInfo)o).getDepDate()))
			return this.getId().compareTo(((ObsoleteIdInfo)o).getId());
		else return this.getDepDate().compareTo(((ObsoleteIdInfo)o).getDepDate());
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ObsoleteIdInfo))
			return false;
		else
			return this.getId().equals(((ObsoleteIdInfo)o).getId());
	}
	
	@Override
	public String toString()
	{
		String depDateString = (depDate==null)?"null":depDate.toString();
		String relDateString = (relDate==null)?"null":relDate.toString();
		String endDateString = (endDate==null)?"null":endDate.toString();
		return id+", "+depDateString+", "+relDateString+", "+endDateString;
	}
	
	@Override
	public int hashCode()
	{
		return id.hashCode();
	}
	
	/**
	 * Resetting all three dates first means a lookup with no rows leaves depDate null;
	 * getObsIdTree relies on that to skip unknown ids. If several MvStructure rows match, the last
	 * row's dates are kept.
	 */
	private void setDates()
	{
		depDate=null;
		relDate=null;
		endDate=null;

		String hqlMvStructure = "select mvstr from org.obnomex.derived.MvStructure mvstr where mvstr.structId = :structId ";

		try {
			firstDay = sdf.parse("1972-01-01");
		}
		catch (ParseException e) {
			e.printStackTrace();
		}

		StatelessSession s = HibernateUtils.getStatelessSession();
		try {
			MvStructure mvstr;
			List res = s.createQuery(hqlMvStructure).setParameter("structId", id).list();
			if (res.size() > 0)
			{
				for (ListIterator it = res.listIterator(); it.hasNext(); )
				{
					mvstr = (MvStructure)it.next();
					depDate = mvstr.getDateOriginal();
					if(depDate != null)
						PdbLogger.debug("deposition date from MvStructure object for id " + id + " : " + depDate.toString());
					else {
						System.err.println("deposition date from MvStructure object for id " + id + " is null. Using 1972-01-01 instead.");
						depDate = firstDay;
					}

					relDate = mvstr.getDateRevision();
					if(relDate != null)
						PdbLogger.debug("release date from MvStructure object for id " + id + " : " + relDate.toString());
					else {
						System.err.println("release date from MvStructure object for id " + id + " is null. Using 1972-01-01 instead.");
						relDate = firstDay;
					}
					// The end date defaults to today only when a row was found; otherwise it stays
					// null unless the obsolete branch below sets it.
					endDate=today;
				}
			}
			else {
				System.err.println("result set is empty");
			}

			// The session is closed here only on success; on a HibernateException it is passed to
			// HibernateUtils.HandleHibernateException instead.
			s.close();
		} // Hibernate try
		catch (HibernateException e) {
			HibernateUtils.HandleHibernateException(s, e);
			e.printStackTrace();
		}

		// get obs date, if any
		if (PdbIdType.isObsoleteId(id)) {
			String hibernateObsDate = "";
			try {

				// obsoletion date, may be null
				hibernateObsDate = PdbIdType.getObsoleteDate(id);
				if (hibernateObsDate != null) {
					// If parsing with yyyy-MM-dd fails, the trace is printed and endDate keeps its
					// earlier value (today, or null).
					endDate =sdf.parse(hibernateObsDate);
					PdbLogger.debug("In ObsoleteIdInfo: "
							+ "id = " + id
							+ " , hibernateObsDate = " + hibernateObsDate);
				}
				else {
					System.err.println("Obsolete date for " + id + " is null. Using today's date instead.");
					endDate=today;
				}
			}
			catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Walks the links in both directions from anObsId. Each round first adds parents (obsolete
	 * ids) of superseding ids, then children (superseding ids) of obsolete ids. checkedForParents
	 * and checkedForChildren ensure each id is queried at most once per direction.
	 */
	public static TreeSet getObsIdTree(String anObsId)
	{
		TreeSet obsIdTree = new TreeSet();
		String id = null;
		ObsoleteIdInfo idInfo = null;
		List allIds = new ArrayList();
		List newIds = new ArrayList();
		List tempIds = null;
		List checkedForParents = new ArrayList();
		List checkedForChildren = new ArrayList();
		Iterator treeSetIterator = null;
		Iterator listIterator = null;

		idInfo=new ObsoleteIdInfo(anObsId);
		// The start id always goes into allIds so its links are followed, but it enters the tree
		// only if its lookup found a deposition date.
		if (idInfo.getDepDate() != null)	// filter for non-existent ids
			obsIdTree.add(idInfo);
		allIds.add(anObsId);

		Date startDate = null;
		Date endDate = null;
		PdbLogger.debug("allIds: " + allIds);
		// The walk is bounded at five rounds, so links beyond what five parent-then-child
		// expansions reach are not collected.
		for (int n=1; n<=5; n++)
		{

			PdbLogger.debug("*** Looking for parents, round " + n + " ***");
			listIterator = allIds.iterator();
			newIds.clear();
			while (listIterator.hasNext()) {

				id=(String)listIterator.next();
				PdbLogger.debug("Checking " + id);
				if (PdbIdType.isSupercedingId(id))
					if (!checkedForParents.contains(id)) {
						checkedForParents.add(id);
						PdbLogger.debug("Getting parents of " + id);
						tempIds=PdbIdType.getObsoleteIds(id);
						// Drops ids already gathered this round before merging, so newIds holds
						// each id once.
						tempIds.removeAll(newIds); // so we don't add twice
						newIds.addAll(tempIds);
						PdbLogger.debug("newIds: " + newIds);
					}
			}
			// Removing known ids leaves only newly found ones to look up and add.
			newIds.removeAll(allIds);  // So we add only the newfound ids to allIds
			listIterator = newIds.iterator();
			while (listIterator.hasNext()) {
				id=(String)listIterator.next();
				idInfo=new ObsoleteIdInfo(id);
				if (idInfo.getDepDate() != null) {	// filter for non-existent ids
					allIds.add(id);
					// Ids whose lookup finds no deposition date are left out of allIds as well as
					// the tree, so their own links are never followed.
					obsIdTree.add(new ObsoleteIdInfo(id));
				}
			}
			PdbLogger.debug("allIds: " + allIds);


			PdbLogger.debug("*** Looking for children, round " + n + " ***");
			listIterator = allIds.iterator();
			newIds.clear();
			while (listIterator.hasNext()) {
				id=(String)listIterator.next();
				PdbLogger.debug("Checking " + id);
				if (PdbIdType.isObsoleteId(id))
					if (!checkedForChildren.contains(id)) {
						checkedForChildren.add(id);
						PdbLogger.debug("Getting children of " + id);
						tempIds=PdbIdType.getSupercedingIds(id);
						tempIds.removeAll(newIds); // so we don't add twice
						newIds.addAll(tempIds);
						PdbLogger.debug("newIds: " + newIds);
					}
			}

			newIds.removeAll(allIds);  // So we add only the newfound ids to allIds
			listIterator = newIds.iterator();
			while (listIterator.hasNext()) {
				id=(String)listIterator.next();
				idInfo=new ObsoleteIdInfo(id);
				if (idInfo.getDepDate() != null) {	// filter for non-existent ids
					allIds.add(id);
					obsIdTree.add(new ObsoleteIdInfo(id));
				}
			}

			PdbLogger.debug("allIds: " + allIds);
		}
		return obsIdTree;
	}

	public static void main(String [] args)
	{
		new ObsoleteIdInfo("1BER");
	}
}
