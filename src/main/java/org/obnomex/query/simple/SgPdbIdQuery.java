package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;

/**
 * Query returning the fixed set of Structural Genomics PDB ids.
 * 
 * The key set is built once and shared, which saves us from calculating
 * the key list each time.
 */
public class SgPdbIdQuery extends AbstractStructureQuery implements Serializable {
	
	/**
	 * Runs the query and prints its XML and structure ids to standard error.
	 */
	public static void main(String[] args) {
		SgPdbIdQuery me = new SgPdbIdQuery();
		try {
			me.execute();
		} catch (SearchException e) {
			e.printStackTrace();
		}
		System.err.println(me.toXml());
		System.err.println(me.getResult().getStructIds());
		
	}

	public SgPdbIdQuery() {
		super();
		// Every instance shares the same read-only set, so code that adds to keys will throw an
		// UnsupportedOperationException.
		keys = sgKeys;
	}
	private static final long serialVersionUID = 1L;
	/**
	 * Built once when the class loads; the Structural Genomics ids are not re-read for the
	 * lifetime of the class.
	 */
	protected static final SortedSet sgKeys = Collections.unmodifiableSortedSet(StructureKey.getKeysFromStrings(PdbIdType.getSgPdbIds()));
	

	/* (non-Javadoc)
	 * @see org.obnomex.query.simple.AbstractQuery#untimedExecute()
	 */
	@Override
	public void untimedExecute() throws SearchException {
		// keys are already set at construction
		return;
		
		
	}

	/**
	 * @see org.obnomex.query.simple.QueryBase#getDescription()
	 */
	@Override
	public String getDescription() {
		return "Simple query for Structural Genomics Structures released to the PDB";
	}

	/**
	 * @see org.obnomex.query.simple.QueryBase#getQueryParmNames()
	 */
	@Override
	public List getQueryParmNames() {
		return new ArrayList();
	} // end getQueryParmNames()

	/**
	 * @see org.obnomex.query.simple.QueryBase#getQueryParms()
	 */
	@Override
	public List getQueryParms() {
		return new ArrayList();
	} // end getQueryParms


	@Override
	public List getAllQueryParms() {
		return new ArrayList();
	}

	/**
	 * @see org.obnomex.query.simple.QueryBase#acceptsParms(userQuery)
	 */
	@Override
	public boolean acceptsParms(Map userQuery) {
		// Takes no parameters, so any map is accepted, including an empty one.
		return true;
	} // end acceptsParms()

	/**
	 * @see org.obnomex.query.simple.QueryBase#setParms(java.util.Map)
	 */
	@Override
	public void setParms(Map userQuery) {

	} // end setParms()

	/**
	 * @see org.obnomex.query.simple.QueryBase#getHelpLink()
	 */
	@Override
	public String getHelpLink() {
		return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/Structural_Genomics_Query.htm.htm\");";

	} // end getHelpLink()

} // end class SgPdbIdQuery
