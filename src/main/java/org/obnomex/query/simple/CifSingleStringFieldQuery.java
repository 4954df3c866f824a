/*
 * Abstract base for queries on one text field: its constructor registers a comparator chosen from
 * stringComparatorEnum and a text value, both keyed by the subclass's getFieldName() and both
 * starting null.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.TreeSet;

public abstract class CifSingleStringFieldQuery extends CifFieldsQuery
											implements Serializable
{

	public abstract String getFieldName();

	protected String fv = null;
	protected String fc = null;

	public CifSingleStringFieldQuery()
	{
		qpnSet = new TreeSet();
		qpnSet.add(getFieldName());
		NamedParameter np = null;
		np = new NamedParameter(getFieldName() + ".comparator", fc, stringComparatorEnum,String.class,"");
		myQueryParmsMap.put(np.getParmName(), np);
		np = new NamedParameter(getFieldName() + ".value", fv, String.class,"");
		myQueryParmsMap.put(np.getParmName(), np);
	}
}
