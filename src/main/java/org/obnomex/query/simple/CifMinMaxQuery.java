/*
 * Defines a range query: a hidden comparator parameter set to "between", plus min and max
 * parameters of a class the caller picks, String by default.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.TreeSet;

public class CifMinMaxQuery extends CifFieldsQuery
				   implements Serializable
{
	public String getFieldName()
	{
		return "";
	}

	public void reInitialize()
	{
		super.reInitialize();
		fmin = null;
		fmax = null;
		fcomp = "between";
	}


	private static final long serialVersionUID = 1L;
	
	protected String fmin = null;
	protected String fmax = null;
	protected String fcomp = "between";
	protected Class prefClass = String.class;


	public CifMinMaxQuery(Class aPrefClass)
	{
		prefClass = aPrefClass;
		qpnSet = new TreeSet();
		qpnSet.add(getFieldName());
		NamedParameter np = null;
		np = new NamedParameter(getFieldName() + ".comparator", fcomp, String.class,"");
		np.setHiddenOnForm(true);
		myQueryParmsMap.put(np.getParmName(), np);
		// With getFieldName returning "" as here, the keys are ".comparator", ".min" and ".max",
		// and the min and max labels read "Between" and "and".
		np = new NamedParameter(getFieldName() + ".min", fmin, prefClass,"Between");
		myQueryParmsMap.put(np.getParmName(), np);
		np = new NamedParameter(getFieldName() + ".max", fmax, prefClass,"and");
		myQueryParmsMap.put(np.getParmName(), np);
	}


	public CifMinMaxQuery()
	{
		this(String.class);
	}
}
