/*
 * Gathers statistics for the metadata catalogue: for each metadata category it counts the table's
 * rows and, for smaller tables, each item's non-null count and min and max, plus standard
 * deviation and mean for numeric types, then saves them through Hibernate. A static initializer
 * builds a shared SQL filter on parent_obj_id, and each count and min/max query appends it when
 * the category's parent class is datablock. refreshRowCounts drives the work over the session's
 * JDBC connection, using one transaction per category. cleanUp adds table-clearing results to the
 * list that postDatabaseLoad keeps.
 */
package org.obnomex.util.load;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.MetadataCategory;
import org.obnomex.derived.MetadataItem;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.db.Utilities;
import org.obnomex.util.logging.PdbLogger;

public class LoadMetadata extends AbstractLoader {

	public static final String METADATA_SEROBJ = "metadata.serobj";

	/**
	 * Runs the inherited runLoad for one id, then recomputes all statistics.
	 */
	public static void main(String[] argv) {
		SortedSet ids = new TreeSet();
		ids.add("11BA");
		LoadMetadata me = new LoadMetadata();
		me.runLoad(ids);
		refreshRowCounts();
	}

	protected List loadResultList = null;

	/**
	 * Stays empty if the lookups fail or find nothing; callers check length() > 4, so an empty
	 * value adds no filter.
	 */
	protected static String obsoleteIdSql = "";

	/**
	 * Strings with a declared length above this get no min/max, and fetched min/max strings are
	 * cut to this many characters.
	 */
	protected static final int MAX_MIN_MAX_STRING_LENGTH = 255;

	/**
	 * Tables with this many rows or more get only a table row count, with no per-item statistics.
	 */
	protected static final int maxRowsForStats = 500000;

	static {
		SortedSet oIds = null;
		try {
			oIds = QueryLookupValues
					.lookup("select parent_obj_id from pdbx_database_pdb_obs_spr where pdbx_database_pdb_obs_spr.id_ = 'OBSLTE'");
			SortedSet modelIds = QueryLookupValues
					.lookup("select obj_id from datablock where datablockname in (select struct_id from model)");
			// Adds ids of datablocks named as struct_id in the model table to the parent ids from
			// the 'OBSLTE' rows, so both are excluded.
			oIds.addAll(modelIds);
			if (oIds != null && oIds.size() > 0) {
				// The formatted id list is appended directly after "parent_obj_id not in".
				String obsoleteParentIds = Utilities.getIntIdList(oIds);
				obsoleteIdSql = new StringBuilder(" parent_obj_id not in ")
						.append(obsoleteParentIds).append(" ").toString();
			}
		} catch (Exception e) {
			// Exceptions are only printed, so the filter stays empty and the counts include every
			// row.
			e.printStackTrace();
		}

	}

	/**
	 * Keeps the list so that a later cleanUp can add its results to it, then recomputes the
	 * statistics.
	 */
	public void postDatabaseLoad(List loadResultList) {
		this.loadResultList = loadResultList;
		refreshRowCounts();
	}

	public void cleanUp() {
		// Collects the results for enumerations, items and then categories; they are dropped if
		// postDatabaseLoad never supplied a list.
		List cleanupList = new ArrayList();
		cleanupList.add(DataLoaderUtil.clearTable(getClass(),
				"metadata_enumeration", "preLoad"));
		cleanupList.add(DataLoaderUtil.clearTable(getClass(), "metadata_item",
				"preLoad"));
		cleanupList.add(DataLoaderUtil.clearTable(getClass(),
				"metadata_category", "preLoad"));
		if (loadResultList != null) {
			loadResultList.addAll(cleanupList);
		}
	}

	/**
	 * Returns the number of metadata categories, to check the load.
	 */
	public static int getMetadataCount() {
		Session s = null;
		int ans = 0;
		try {
			s = HibernateUtils.getSession();
			List l = s
					.createQuery(
							"select count(d) from org.obnomex.derived.MetadataCategory as d")
					.list();

			ListIterator structs = l.listIterator();
			if (structs.hasNext()) {
				// The count query yields one row; if there is no row, or any exception occurs, the
				// result stays 0.
				ans = ((Number) structs.next()).intValue();
			}
			s.close();
		} catch (Exception e) {
			HibernateUtils.HandleHibernateException(s, e);
		}
		return ans;
	}

	@Override
	public void loadMissing(List loadResultList) {
	}

	// infrastructure to maintain table row counts and statistics

	// plan is to use jdbc statement to get minimum useful data...

	protected static int getRowCount(Connection c, String tableName,
			boolean isParentDatablock) {
		// Builds "select count(*) from T" and returns 0 on an empty result or any exception; each
		// resource is nulled after closing so the catch block never closes it twice.
		int ans = 0;
		Statement s = null;
		ResultSet rs = null;
		try {
			s = c.createStatement();
			String sql = new StringBuilder("select count(*) from ").append(
					tableName).toString();
			// Adds the filter with "where" because the base query has no condition yet.
			if (isParentDatablock && obsoleteIdSql.length() > 4) {
				sql = new StringBuilder(sql).append(" where ").append(
						obsoleteIdSql).toString();
			}
			rs = s.executeQuery(sql);
			if (rs.next()) {
				ans = rs.getInt(1);
			} else {
				System.err.println("Empty result set!");
			}
			rs.close();
			rs = null;
			s.close();
			s = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			if (s != null) {
				try {
					s.close();
				} catch (SQLException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			PdbLogger.ignoringError(e);
		}
		return ans;
	}

	protected static int getItemRowCount(Connection c, String tableName,
			String fieldName, boolean isParentDatablock) {
		// Counts the non-null values of one column; only SQLException is caught, and it leaves the
		// result at 0.
		int ans = 0;
		Statement s = null;
		ResultSet rs = null;
		try {
			s = c.createStatement();
			String sql = new StringBuilder("select count(").append(fieldName)
					.append(") from ").append(tableName).append(
							" where ").append(fieldName).append(" is not null")
					.toString();
			// Adds the filter with "and" because the query already has a where clause.
			if (isParentDatablock && obsoleteIdSql.length() > 4) {
				sql = new StringBuilder(sql).append(" and ").append(
						obsoleteIdSql).toString();
			}
			rs = s.executeQuery(sql);
			if (rs.next()) {
				ans = rs.getInt(1);
			}
			rs.close();
			rs = null;
			s.close();
			s = null;
		} catch (SQLException e) {
			PdbLogger.ignoringError(e);
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			if (s != null) {
				try {
					s.close();
				} catch (SQLException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
		}
		return ans;
	}

	/**
	 * set the actual min and max field values for MetadataItem.
	 * 
	 * @param c
	 * @param tableName
	 * @param mdi
	 */

	protected static void setAcutalMinMax(Connection c, String tableName,
			MetadataItem mdi, boolean isParentDatablock) {
		// numeric types also get standard deviation and mean; character,
		// date and short string types only get min and max
		String fieldName = mdi.getFieldName();
		String dataType = mdi.getDataType();
		// A null data length counts as 0, so a String of unknown length still passes the 255
		// limit.
		int dataLength = 0;
		if (mdi.getDataLength() != null) {
			dataLength = mdi.getDataLength().intValue();
		}
		boolean isString = dataType.equals("java.lang.String");
		boolean canStdDev = (dataType.equals("java.lang.Float")
				|| dataType.equals("java.lang.Double")
				|| dataType.equals("java.lang.Integer") || dataType
				.equals("java.lang.Long"));
		// For example, a String of length 300 is skipped, one of length 80 gets min and max only,
		// and a Long gets all four aggregates.
		boolean canMinMax = canStdDev
				|| dataType.equals("java.lang.Character")
				|| dataType.equals("java.lang.Date")
				|| (isString && dataLength <= MAX_MIN_MAX_STRING_LENGTH);
		if (canMinMax) {
			Statement s = null;
			ResultSet rs = null;
			String queryString = null;
			// Numeric query: min, max, stddev and avg in that column order, which the reads below
			// rely on.
			if (canStdDev) {
				queryString = new StringBuilder("select min(").append(
						fieldName).append("), max(").append(fieldName).append(
						"), stddev(").append(fieldName).append("), avg(")
						.append(fieldName).append(") from ").append(tableName)
						.append(" where ").append(fieldName).append(
								" is not null").toString();
				if (isParentDatablock && obsoleteIdSql.length() > 4) {
					queryString = new StringBuilder(queryString).append(" and ")
							.append(obsoleteIdSql).toString();
				}
			} else {
				queryString = new StringBuilder("select min(").append(
						fieldName).append("), max(").append(fieldName).append(
						") ").append(" from ").append(tableName).append(
						" where ").append(fieldName).append(" is not null")
						.toString();
				if (isParentDatablock && obsoleteIdSql.length() > 4) {
					queryString = new StringBuilder(queryString).append(" and ")
							.append(obsoleteIdSql).toString();
				}
			}
			try {
				s = c.createStatement();
				rs = s.executeQuery(queryString);
				if (rs.next()) {
					String aMin = rs.getString(1);
					// Only strings are truncated; numeric min/max are stored as the driver's
					// string form.
					if (isString && aMin != null && aMin.length() > MAX_MIN_MAX_STRING_LENGTH) {
						aMin = aMin.substring(0, MAX_MIN_MAX_STRING_LENGTH);
					}
					mdi.setAcutalMinValue(aMin);

					String aMax = rs.getString(2);
					if (isString && aMax != null && aMax.length() > MAX_MIN_MAX_STRING_LENGTH) {
						aMax = aMax.substring(0, MAX_MIN_MAX_STRING_LENGTH);
					}
					mdi.setAcutalMaxValue(aMax);
					if (canStdDev) {
						// getDouble returns 0 for a SQL NULL, so a table with no non-null values
						// stores 0.0 here.
						mdi.setStandardDeviation(new Double(rs.getDouble(3)));
						mdi.setArithmeticMean(new Double(rs.getDouble(4)));
					}
				} else {
					System.err.println("Empty result set!");
				}
				rs.close();
				rs = null;
				s.close();
				s = null;
			} catch (SQLException e) {
				PdbLogger.ignoringError(e);
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e1) {
						PdbLogger.ignoringError(e1);
					}
				}
				if (s != null) {
					try {
						s.close();
					} catch (SQLException e1) {
						PdbLogger.ignoringError(e1);
					}
				}
			}
		}
	}

	/**
	 * use row counts, maintained via jdbc.
	 * 
	 */
	public static void refreshRowCounts() {
		Session s = null;
		Transaction tx = null;
		// The metadata is re-initialised before the categories are read and again after the
		// updates.
		Utils.reInitMetadata();
		try {
			s = HibernateUtils.getSession();

			List cats = Utils.getMetadataCategories();

			ListIterator catsLi = cats.listIterator();
			while (catsLi.hasNext()) {
				MetadataCategory mdc = (MetadataCategory) catsLi.next();
				// note, if parent class is datablock, filter out obsolete ids
				boolean isParentDatablock = (mdc.getParentClassName() != null && mdc
						.getParentClassName().equalsIgnoreCase("datablock"));
				try {
					// Tables whose names start with "atom" or "geom" are skipped entirely and keep
					// their stored counts.
					if (!(mdc.getTableName().startsWith("atom") || mdc
							.getTableName().startsWith("geom"))) {
						System.err.println(new StringBuilder(
								"beginning tx for ").append(
								mdc.getCategoryName()).toString());
						// One transaction per category, so a failure rolls back only that
						// category's updates.
						tx = s.beginTransaction();
						int tblRowCount = LoadMetadata.getRowCount(
								s.connection(), mdc.getTableName(),
								isParentDatablock);
						System.err.println(new StringBuilder(
								"got table row count: ").append(tblRowCount)
								.toString());
						mdc.setActualRowCount(new Integer(tblRowCount));
						// item statistics only for tables below maxRowsForStats
						if (tblRowCount > 0 && tblRowCount < maxRowsForStats) {
							List items = mdc.getMetadataItems();
							ListIterator ili = items.listIterator();
							while (ili.hasNext()) {
								MetadataItem mdi = (MetadataItem) ili.next();

								// Each item runs its own count and min/max queries on the same
								// connection, inside the category's transaction.
								int aRowCount = LoadMetadata.getItemRowCount(s
										.connection(), mdc.getTableName(), mdi
										.getFieldName(), isParentDatablock);
								mdi.setNonNullCount(new Integer(aRowCount));
								LoadMetadata.setAcutalMinMax(
										s.connection(),
										mdc.getTableName(),
										mdi, isParentDatablock);
								// Each item is updated before its category, and both are committed
								// together.
								s.update(mdi);
							}
						}
						s.update(mdc);
						tx.commit();
					}
				} catch (Exception eupdate) {
					eupdate.printStackTrace();
					if (tx != null) {
						tx.rollback();
					}
					HibernateUtils.HandleHibernateException(s, eupdate);
					eupdate.printStackTrace();
					System.out.println(new StringBuilder(
							"Problem updating metadata stats for ").append(
							mdc.getTableName()).append(" - ").append(
							eupdate.getMessage()).toString());
					// A fresh session is opened so that the remaining categories can still be
					// processed after a failure.
					s = HibernateUtils.getSession();
				}
			} // for categories
			// Closes the last session, whether the first one or one reopened after a failure.
			s.close();
			Utils.reInitMetadata();
		} catch (Exception e) {
			HibernateUtils.HandleHibernateException(s, e);
		}
	}
}
