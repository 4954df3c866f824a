/*
 * Queries citation authors by name with a default "contains" comparator and an optional limit to
 * the primary citation. The primary flag starts as a Boolean form parameter, but setParms replaces
 * its value with "primary" when that key is submitted and with null otherwise.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

public class CitationAuthorQuery extends CifFieldsQuery
					 implements Serializable
{
	private static final long serialVersionUID = 1L;
	protected boolean onlyPrimary = true;
	protected String caNameComparator = "contains";
	protected String caName = null;
	protected String caId = null;

	public void reInitialize()
	{
		super.reInitialize();
		onlyPrimary = true;
		caNameComparator = "contains";
		caName = null;
		caId = null;
	}

	public CitationAuthorQuery()
	{
		qpnSet = new TreeSet();
		qpnSet.add("citation_author.name");
		qpnSet.add("citation_author.citation_id");
		NamedParameter np = null;
		np = new NamedParameter("citation_author.citation_id.value", Boolean.valueOf(onlyPrimary), Boolean.class, "Primary citation only");
		myQueryParmsMap.put(np.getParmName(), np);
		np = new NamedParameter("citation_author.name.comparator", caNameComparator, stringComparatorEnum,String.class,"");
		myQueryParmsMap.put(np.getParmName(), np);
		np = new NamedParameter("citation_author.name.value", caName, String.class,"");
		myQueryParmsMap.put(np.getParmName(), np);
	}

	public CitationAuthorQuery(boolean primary, String name)
	{
		// Passes the key only when primary is true, since setParms only checks whether the key
		// is present.
		this();
		Map someParms = new HashMap();
		someParms.put("citation_author.name.value", name);
		if (primary)
			someParms.put("citation_author.citation_id.value", Boolean.toString(primary));
		setParms(someParms);
	}

	public void setParms(Map userQuery)
	{
   		// Resets the fields to their defaults before the base class applies the submitted map.
   		reInitialize();
		super.setParms(userQuery);
		NamedParameter np = (NamedParameter)myQueryParmsMap.get("citation_author.citation_id.value");
		// Only the key's presence counts, so a submitted value of "false" still yields "primary".
		if (userQuery.keySet().contains("citation_author.citation_id.value"))
		{
			if (np != null)
			{
				np.parmValue = "primary";
			}
		}
		else
		{
			if (np != null)
			{
				np.parmValue = null;
			}
		}
	}

	public String getHelpLink()
	{
		// Builds a javascript: link that passes the configured robohelpLocation property and the
		// help page path to callHelp.
		return "javascript:callHelp(\""
			+ PdbProperties.get("robohelpLocation")
			+ "\",\"advancedsearch/primarypublication.htm\");";
	}





}
