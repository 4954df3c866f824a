/*
 * Builds a query over three pdbx_SG_project fields: project name, center initials and center full
 * name. A static block loads one choice map per field from SGProjects, once, and freezes the maps.
 * The constructor records the three field names in qpnSet and registers one named parameter per
 * field with its choice map and label. reInitialize returns the local values and comparators to
 * their starting state.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.middle.SGProjects;

public class SGProjectQuery extends CifFieldsQuery implements Serializable {
    private static final long serialVersionUID = 1L;
	protected String sgProject = null;
	protected String sgProjectComparator = "=";
	protected String sgInitials = null;
	protected String sgInitialsComparator = "=";
	protected String sgFullName = null;
	protected String sgFullNameComparator = "=";

	// loaded once at class initialization
	protected static Map sgEnum = new LinkedHashMap();
	protected static Map sgInitialsEnum = new LinkedHashMap();
	protected static Map sgFullNameEnum = new LinkedHashMap();
	static  {
		System.err.println("Initializing SG Project Information for Advanced Search");
		// Each map starts with an empty entry and an "All" entry, then takes the names in the
		// sorted set's order; the "All" key here is "AllSGProjectName", but it is "AllSGProjects"
		// in the other two maps.
		sgEnum.put("","");
		sgEnum.put("AllSGProjectName","All");
		SortedSet projectNames = SGProjects.getProjectNames();
		Iterator ii = projectNames.iterator();
		while (ii.hasNext()) {
			String projectName = (String)ii.next();
			sgEnum.put(projectName,projectName);
		}
		sgFullNameEnum.put("","");
		sgFullNameEnum.put("AllSGProjects","All");
		projectNames = SGProjects.getFullNames();
		ii = projectNames.iterator();
		while (ii.hasNext()) {
			String projectName = (String)ii.next();
			sgFullNameEnum.put(projectName,projectName);
		}
		sgInitialsEnum.put("","");
		sgInitialsEnum.put("AllSGProjects","All");
		projectNames = SGProjects.getInitials();
		ii = projectNames.iterator();
		while (ii.hasNext()) {
			String projectName = (String)ii.next();
			sgInitialsEnum.put(projectName,projectName);
		}
		
		// The maps are wrapped only after they are filled; later puts through these fields throw
		// UnsupportedOperationException.
		sgEnum = Collections.unmodifiableMap(sgEnum);
		sgInitialsEnum = Collections.unmodifiableMap(sgInitialsEnum);
		sgFullNameEnum = Collections.unmodifiableMap(sgFullNameEnum);
		
	}

	public String getProjectName() {
		return "pdbx_SG_project.project_name";
	}

	public String getInitialName() {
		return "pdbx_SG_project.initial_of_center";
	}

	public String getFullName() {
		return "pdbx_SG_project.full_name_of_center";
	}

	/**
	 * Resets the local fields to their defaults
	 */
	@Override
    public void reInitialize() {
		// The super call runs first; then the values go back to null and the comparators to "=",
		// the same as the field initializers.
		super.reInitialize();
		sgProjectComparator = "=";
		sgProject = null;
		sgFullName = null;
		sgFullNameComparator = "=";
		sgInitials = null;
		sgInitialsComparator = "=";

	}

  	/**
  	 * The values passed to the parameters are still null at this point, so each starts empty; each
  	 * key is the field name plus ".value", e.g. pdbx_SG_project.project_name.value.
  	 */
  	public SGProjectQuery() {
  		super();
  		qpnSet = new TreeSet();
  		qpnSet.add(getProjectName());
  		qpnSet.add(getInitialName());
  		qpnSet.add(getFullName());
  		NamedParameter np = null;
  		hasSynonym = true;
		np = new NamedParameter(getProjectName()+".value", sgProject, sgEnum,String.class,"Project Name");
		myQueryParmsMap.put(np.getParmName(),np);
		np = new NamedParameter(getInitialName()+".value", sgInitials, sgInitialsEnum,String.class,"Center Initials");
		myQueryParmsMap.put(np.getParmName(),np);
		np = new NamedParameter(getFullName()+".value", sgFullName, sgFullNameEnum, String.class,"Center Name");
		myQueryParmsMap.put(np.getParmName(),np);
	}

    @Override
    public String getHelpLink() {
        return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"structuralgenomics/sg_home.htm\");";
    }
}
