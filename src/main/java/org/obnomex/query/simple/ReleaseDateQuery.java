/*
 * Defines a min/max query over the release date field, with Calendar as its value type, plus two
 * fixed hidden parameters on mod_type that the constructor adds; main runs a sample query from a
 * minimum date and prints its XML and structure ids.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

	public class ReleaseDateQuery extends CifMinMaxQuery implements Serializable {
	    private static final long serialVersionUID = 1L;

        // ctor
		public ReleaseDateQuery() {
			super(Calendar.class);
			NamedParameter np = null;
			// Both extra parameters are hidden on the form and keyed by their own names in
			// myQueryParmsMap, so every instance carries them alongside its bounds.
			np = new NamedParameter("database_PDB_rev.mod_type.comparator", "<", String.class);
			np.setHiddenOnForm(true);
			myQueryParmsMap.put(np.getParmName(),np);
			np = new NamedParameter("database_PDB_rev.mod_type.value", "1", String.class);
			np.setHiddenOnForm(true);
			myQueryParmsMap.put(np.getParmName(),np);
		}

		/**
		 * The cif field that the min/max query runs on
		 *  @return the cif field name
		 */
		@Override
        public String getFieldName() {
			return "database_PDB_rev.date";
		}

		public static void main(String args[]) {
			Map someParms = new HashMap();
			// The key is the getFieldName value with a ".min" suffix.
			someParms.put("database_PDB_rev.date.min","1999-01-01");
			ReleaseDateQuery me = new ReleaseDateQuery();

			me.setParms(someParms);
			try {
				me.untimedExecute();
			}
			catch (SearchException e) {
				e.printStackTrace();
			}
			System.err.println(me.toXml());
			System.err.println(me.getResult().getStructIds());
		}

		@Override
        public String getHelpLink() {
			return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/structure_summary.htm\");";
		}

	}
