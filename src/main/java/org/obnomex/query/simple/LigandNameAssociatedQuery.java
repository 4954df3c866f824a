package org.obnomex.query.simple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.query.keys.LigandKey;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.SearchException;

/**
 *  Ligand Name query.
 *
 */
public class LigandNameAssociatedQuery extends AbstractLigandQuery {
    private static final long serialVersionUID = 1;


	public LigandNameAssociatedQuery (String nameIn) {
		 ligandName = nameIn;
	}

	protected String ligandName = null;


    //-----------------------------------------------
    //	Constants
    //-----------------------------------------------

	public static final String PARM_NAME = "ligandName";




    /**
     * @see org.obnomex.query.simple.SimpleQuery#reInitialize()
     */
    public void reInitialize () {
        super.reInitialize();

        ligandName = null;
    }


    /**
     * @see org.obnomex.query.simple.SimpleQuery#getDescription()
     */
    public String getDescription () {
        return "Simple query for Ligand Name: " + ligandName;
    }


    /**
     * @return A list of all the parms accepted by this query. This is used
     * by the web page interface just before doing the search, so the given
     * form can pick off what it needs to populate itself before redirecting
     * to the config page to finalize the search parms.
     * NOTE: Keep in sync with getQueryParms!
     */
    public List getQueryParmNames () {
        List ans = new ArrayList();
        ans.add(PARM_NAME);
        return ans;
    }


    /**
     * @return A list of all the parms accepted by this query.
     * (The only parms returned here are those set).
     *
     * Always create a new list and return it.
     */
    public List getQueryParms () {
        List ans = new ArrayList();
        if (ligandName != null) {
            ans.add(new NamedParameter(PARM_NAME, ligandName, String.class));
        }
        // Don't copy subclass parms, just return the query specific ones...

        return ans;
    }


    /**
     * @return A list of all the NamedParameter objects accepted by this query.
     * Always create a new list and return it.
     */
    public List getAllQueryParms () {
        List ans = new ArrayList();
        // Unlike getQueryParms, this always adds the parameter, even when the name is null.
        ans.add(new NamedParameter(PARM_NAME, ligandName, String.class, "Ligand Name"));
        // Don't copy subclass parms, just return the query specific ones...
        return ans;
    }


    /**
     * Indicates what parms this query knows how to deal with.
     * This is called to locate a given query instance on the page,
     * so we can populate it with values coming from the user.
     * That is the map contains key/value pairs. Look at each
     * key, if it is utilized by this query in some way, return true.
     */
    public boolean acceptsParms(Map userQuery) {
        boolean ans = false;
        if (userQuery.containsKey(PARM_NAME)) {
            try {
                String s = (String)userQuery.get(PARM_NAME);
                // Blank or whitespace-only names are not accepted; a non-String value throws
                // ClassCastException, which is printed and leaves false.
                ans = ((s != null) && (s.trim().length() > 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ans;
    }


    /**
     * Sets some or all of the parameters for this query.
     * @param userQuery is a Map with the users values for the parameters.
     *        Key is parmname. Object is value.
     *        No type checking is done.
     */
    public void setParms(Map userQuery) {
        // No matter what, wipe the slate clean....
        reInitialize();

        if (userQuery.containsKey(PARM_NAME)) {
            Object obj = userQuery.get(PARM_NAME);
            if (obj instanceof String) {
                // A value that is not a String is ignored, leaving the name null after
                // reInitialize, which makes acceptsParms and execution see no name.
                ligandName = ((String)obj).trim().toUpperCase();
            }
        }
    }


    /**
     * @see org.obnomex.query.simple.SimpleQuery#untimedExecute()
     */
    public void untimedExecute()
        throws SearchException {

		// The set is replaced before the guard below, so an empty or missing name leaves an empty
		// result instead of keys from a previous run.
		keys = new TreeSet();

        // Sanity Check, just in case...
		if ((ligandName == null) || (ligandName.length() == 0)) {
			return;
		}

		// Must check for single quote. Becomes toxic if not escaped.
		// Doubling each backslash and quote keeps the name inside the quoted like literal; "O'B"
		// becomes "O''B". The field itself is kept, so a second run escapes it the same way.
		String safeName = escapeSql(ligandName);

		// The name is wrapped in percent signs, so any chemical component whose name contains it
		// matches; setParms has already trimmed and upper-cased the value.
		StringBuffer sb = new StringBuffer(
            "select datablockname from chem_comp cc inner join datablock db on cc.parent_obj_id = db.obj_id where id_ = datablockname and cc.name like '%");
		sb.append(safeName);
		sb.append("%'");
        String select = sb.toString();

		try {
			// Lookup errors are printed and swallowed, so a failed lookup looks like an empty
			// result rather than a SearchException.
			SortedSet ligandIds = QueryLookupValues.lookup(select);

			Iterator it = ligandIds.iterator();
			String anId = null;
			while (it.hasNext()) {
				anId = ((String)it.next()).trim();

				// UNK/UNL are placeholders, do not include them in a name search...
				if ((anId.equalsIgnoreCase("UNL")) ||
					(anId.equalsIgnoreCase("UNK"))) {
					continue;
				}

				// Keys is a TreeSet, so duplicate ids from the lookup collapse to one LigandKey.
				keys.add(new LigandKey(anId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
