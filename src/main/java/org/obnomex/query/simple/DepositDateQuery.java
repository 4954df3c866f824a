/*
 * Range query on a structure's original deposition date, compared as Calendar values by the parent
 * min/max query. The constructor adds two hidden parameters on database_PDB_rev.mod_type,
 * comparator < and value 1, which the form never shows. main sets only a .min bound of 1999-01-01
 * and prints the result.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

public class DepositDateQuery  extends CifMinMaxQuery implements Serializable {


	private static final long serialVersionUID = 1L;
	public DepositDateQuery() {
		super(Calendar.class);
		NamedParameter np = null;
		
		np = new NamedParameter("database_PDB_rev.mod_type.comparator", "<", String.class);
		np.setHiddenOnForm(true);
		this.myQueryParmsMap.put(np.getParmName(),np);
		np = new NamedParameter("database_PDB_rev.mod_type.value", "1", String.class);
		np.setHiddenOnForm(true);
		this.myQueryParmsMap.put(np.getParmName(),np);
	}

	/**
	 * Base name; parameter keys are this name plus a suffix, as with
	 * database_PDB_rev.date_original.min in main.
	 */
	public String getFieldName() {
		return ("database_PDB_rev.date_original");
	}
	

	public static void main(String args[]) {
		
		Map someParms = new HashMap();
		someParms.put("database_PDB_rev.date_original.min","1999-01-01");		
		DepositDateQuery me = new DepositDateQuery();
		me.setParms(someParms);
		try {
			me.untimedExecute();
		} catch (SearchException e) {
			e.printStackTrace();
		}

		System.err.println(me.toXml());
		System.err.println(me.getResult().getStructIds());
	}
	/**
	 * Points the help link at the structure summary page.
	 */
	public String getHelpLink() {
		return( "javascript:callHelp(" + "\""  + PdbProperties.get( "robohelpLocation" ) + "\""  + "," 
				+"\""  + "advancedsearch/structure_summary.htm" + "\""  + ");");
	
	}

}
