/*
 * Searches the single space group field, with the value chosen from a fixed list. spaceGroupEnum
 * maps each stored value to its display label. Most labels equal their keys, but a few add a short
 * form, so "C 1 2 1" is shown as "C 2 (C 1 2 1)". The constructor registers the field name in
 * qpnSet and one value NamedParameter named from getFieldName with ".value" appended, for example
 * "symmetry.space_group_name_H-M.value", which CifFieldsQuery then uses for the form.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

public class SpaceGroupQuery extends CifFieldsQuery implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Called from the constructor as well, so an override changes both the registered field name
     * and the parameter name.
     */
    public String getFieldName() { return "symmetry.space_group_name_H-M";}
    
	protected static Map spaceGroupEnum;
	static  {
		// LinkedHashMap keeps insertion order, so the choices appear in the order written here.
		spaceGroupEnum = new LinkedHashMap();
		spaceGroupEnum.put("A 1","A 1");
		spaceGroupEnum.put("A 2","A 2");
		spaceGroupEnum.put("B 1 1 2","B 1 1 2");
		spaceGroupEnum.put("B 1 2 1","B 1 2 1");
		spaceGroupEnum.put("B 2","B 2");
		spaceGroupEnum.put("B 2 21 2","B 2 21 2");
		// The key is the value searched for, and the value is the label shown to the user.
		spaceGroupEnum.put("C 1 2 1","C 2 (C 1 2 1)");
		spaceGroupEnum.put("C 1 21 1","C 1 21 1");
		spaceGroupEnum.put("C 2 2 2","C 2 2 2");
		spaceGroupEnum.put("C 2 2 21","C 2 2 21");
		spaceGroupEnum.put("C 21","C 21");
		spaceGroupEnum.put("C 4 21 2","C 4 21 2");
		spaceGroupEnum.put("F 2 2 2","F 2 2 2");
		spaceGroupEnum.put("F 2 3","F 2 3");
		spaceGroupEnum.put("F 4 2 2","F 4 2 2");
		spaceGroupEnum.put("F 4 3 2","F 4 3 2");
		spaceGroupEnum.put("F 41 3 2","F 41 3 2");
		spaceGroupEnum.put("H 3","H 3");
		spaceGroupEnum.put("H 3 2","H 3 2");
		spaceGroupEnum.put("I 1 2 1","I 1 2 1");
		spaceGroupEnum.put("I 1 21 1","I 1 21 1");
		spaceGroupEnum.put("I 2","I 2");
		spaceGroupEnum.put("I 2 2 2","I 2 2 2");
		spaceGroupEnum.put("I 2 3","I 2 3");
		spaceGroupEnum.put("I 21","I 21");
		spaceGroupEnum.put("I 21 21 21","I 21 21 21");
		spaceGroupEnum.put("I 21 3","I 21 3");
		spaceGroupEnum.put("I 23","I 23");
		spaceGroupEnum.put("I 4","I 4");
		spaceGroupEnum.put("I 4 2 2","I 4 2 2");
		spaceGroupEnum.put("I 4 3 2","I 4 3 2");
		spaceGroupEnum.put("I 41","I 41");
		spaceGroupEnum.put("I 41 2 2","I 41 2 2");
		spaceGroupEnum.put("I 41 3 2","I 41 3 2");
		spaceGroupEnum.put("P 1","P 1");
		spaceGroupEnum.put("P 1 1 21","P 1 1 21");
		spaceGroupEnum.put("P 1 2 1","P 2 (P 1 2 1)");
		spaceGroupEnum.put("P 1 21 1","P 21 (P 1 21 1)");
		spaceGroupEnum.put("P 1-","P 1-");
		spaceGroupEnum.put("P 2 2 2","P 2 2 2");
		spaceGroupEnum.put("P 2 2 21","P 2 2 21");
		spaceGroupEnum.put("P 2 21 21","P 2 21 21");
		spaceGroupEnum.put("P 2 3","P 2 3");
		spaceGroupEnum.put("P 21 2 21","P 21 2 21");
		spaceGroupEnum.put("P 21 21 2","P 21 21 2");
		spaceGroupEnum.put("P 21 21 2 A","P 21 21 2 A");
		spaceGroupEnum.put("P 21 21 21","P 21 21 21");
		spaceGroupEnum.put("P 21 3","P 21 3");
		spaceGroupEnum.put("P 3","P 3");
		spaceGroupEnum.put("P 3 1 2","P 3 1 2");
		spaceGroupEnum.put("P 3 2 1","P 3 2 1");
		spaceGroupEnum.put("P 31","P 31");
		spaceGroupEnum.put("P 31 1 2","P 31 1 2");
		spaceGroupEnum.put("P 31 2 1","P 31 2 1");
		spaceGroupEnum.put("P 32","P 32");
		spaceGroupEnum.put("P 32 1 2","P 32 1 2");
		spaceGroupEnum.put("P 32 2 1","P 32 2 1");
		spaceGroupEnum.put("P 4","P 4");
		spaceGroupEnum.put("P 4 2 2","P 4 2 2");
		spaceGroupEnum.put("P 4 21 2","P 4 21 2");
		spaceGroupEnum.put("P 4 3 2","P 4 3 2");
		spaceGroupEnum.put("P 41","P 41");
		spaceGroupEnum.put("P 41 2 2","P 41 2 2");
		spaceGroupEnum.put("P 41 21 2","P 41 21 2");
		spaceGroupEnum.put("P 41 3 2","P 41 3 2");
		spaceGroupEnum.put("P 42","P 42");
		spaceGroupEnum.put("P 42 2 2","P 42 2 2");
		spaceGroupEnum.put("P 42 21 2","P 42 21 2");
		spaceGroupEnum.put("P 42 3 2","P 42 3 2");
		spaceGroupEnum.put("P 43","P 43");
		spaceGroupEnum.put("P 43 2 2","P 43 2 2");
		spaceGroupEnum.put("P 43 21 2","P 43 21 2");
		spaceGroupEnum.put("P 43 3 2","P 43 3 2");
		spaceGroupEnum.put("P 6","P 6");
		spaceGroupEnum.put("P 6 2 2","P 6 2 2");
		spaceGroupEnum.put("P 61","P 61");
		spaceGroupEnum.put("P 61 2 2","P 61 2 2");
		spaceGroupEnum.put("P 62","P 62");
		spaceGroupEnum.put("P 62 2 2","P 62 2 2");
		spaceGroupEnum.put("P 63","P 63");
		spaceGroupEnum.put("P 63 2 2","P 63 2 2");
		spaceGroupEnum.put("P 64","P 64");
		spaceGroupEnum.put("P 64 2 2","P 64 2 2");
		spaceGroupEnum.put("P 65","P 65");
		spaceGroupEnum.put("P 65 2 2","P 65 2 2");
		spaceGroupEnum.put("R 3","R 3");
		spaceGroupEnum.put("R 3 2","R 3 2");
		spaceGroupEnum.put("R 3 2(RHOM)","R 3 2(RHOM)");
		spaceGroupEnum.put("R 3(RHOM)","R 3(RHOM)");
		spaceGroupEnum.put("R 32","R 32");
		
		// make it immutable so there's no cross modifying contamination
		spaceGroupEnum = Collections.unmodifiableMap(spaceGroupEnum);
	}

	public SpaceGroupQuery() {
		super();
		// A fresh set holds only the space group field name.
		qpnSet = new TreeSet();
		qpnSet.add(this.getFieldName());
		
		NamedParameter np = null;
		
		// each one has to have a special NamedParameter made so the parms will show up
		// on the form.
		np = new NamedParameter(this.getFieldName()+".value", this.sg, spaceGroupEnum, String.class, "");
		// The parameter is keyed by its own name, so a second put with the same name would replace
		// it rather than add a duplicate.
		myQueryParmsMap.put(np.getParmName(), np);
	
		
	}

	/**
	 * Still null when the constructor builds the parameter, so the form starts with no space group
	 * chosen.
	 */
	protected String 	sg = null;
	
	/**
	 * @see org.obnomex.query.simple.QueryBase#getHelpLink()
	 */
	@Override
	public String getHelpLink() {
		return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/materialsandmethods.htm\");";
	} // end getHelpLink()


} // end class SpaceGroupQuery
