/*
 * Searches on whether a structure has experimental data and on its experimental method. The
 * constructor defines three parameters: a yes/no/ignore choice, a hidden comparator defaulting to
 * like, and a method chosen from a fixed list. untimedExecute keeps a class-wide cache of key sets
 * per method. The cache is used only when the has-data choice is unset and the comparator is like;
 * other combinations always run the full query.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

public class ExpTypeQuery extends CifFieldsQuery implements Serializable {

	    private static final long serialVersionUID = 1L;

	/**
	 * Shared by every instance and accessed under the class lock; keys are method values, and a
	 * null method is a valid key in a HashMap.
	 */
	protected static Map cachedKeys = new HashMap();
	
	/**
	 * Drops every cached result by swapping in a new map, so the next like-search for each method
	 * runs again.
	 */
	public static void init() {
		synchronized(ExpTypeQuery.class) {
			cachedKeys = new HashMap();
		}
	}
	
	
	  public void untimedExecute() throws SearchException {
		 // Current values are read from the parameter map at run time and copied into the fields
		 // before the cache check.
		 hasExp = this.getQueryParmValue("mvStructure.hasExperimentalData.value");
		 expSel = this.getQueryParmValue("mvStructure.expMethod.value");
		 expComp = this.getQueryParmValue("mvStructure.expMethod.comparator");  
		 // With method X-RAY, comparator like and no has-data choice, the first run executes and
		 // stores its keys under X-RAY, and later runs reuse that same set.
		 if(hasExp == null) { // cache optimization for Experimental Method only  
			 if(expComp != null && expComp.equalsIgnoreCase("like")) {
				 synchronized(ExpTypeQuery.class) {
					 this.keys = (SortedSet)cachedKeys.get(expSel);
				 }
				 if(this.keys != null) {
					 return;
				 } else { // this exp type not cached yet, so execute it and cache result 
					 // The parent query runs outside the lock, so two threads missing the cache at
					 // once can both run it, and the later put replaces the earlier entry.
					 super.untimedExecute();
					 synchronized(ExpTypeQuery.class) {
						 cachedKeys.put(expSel, keys);
					 }
					 return;
				 }
			 }
		 }
		 
		 // otherwise run the query without the cache
		 
		 super.untimedExecute();
		 
	}

			/**
	     * Internal representation of the parameter.
	     */
	    protected String hasExp = null;
	    protected String expSel = null;
	    /**
	     * Matches the default restored by reInitialize and the hidden comparator's initial value.
	     */
	    protected String expComp = "like";
	    protected static Map expTypesEnum;
	    static {
	        expTypesEnum = new LinkedHashMap();

	        expTypesEnum.put("X-RAY", "X-RAY");
	        expTypesEnum.put("NMR", "NMR");
	        expTypesEnum.put("SYNCHROTRON", "SYNCHROTRON");
	        expTypesEnum.put("ELECTRON DIFFRACTION", "ELECTRON DIFFRACTION");
	        expTypesEnum.put("ELECTRON MICROSCOPY", "ELECTRON MICROSCOPY");
	        expTypesEnum.put("FIBER", "FIBER");
	        expTypesEnum.put("NEUTRON DIFFRACTION", "NEUTRON DIFFRACTION");
	        expTypesEnum.put("FLUORESCENCE TRANSFER", "FLUORESCENCE TRANSFER");
	        expTypesEnum.put("POWDER", "POWDER");
	        expTypesEnum.put("ELECTRON TOMOGRAPHY", "ELECTRON TOMOGRAPHY");
	        
	        expTypesEnum = Collections.unmodifiableMap(expTypesEnum);

	    }
	    
	    
	    public void reInitialize() {
	        super.reInitialize();
	        this.hasExp = null;
	        this.expSel = null;
	        this.expComp = "like";
	        
	    }

	    
	    
	  
	    /**
	     * @param expMethod
	     * @param expMethodComparator
	     */
	    public ExpTypeQuery(String expMethod, String expMethodComparator) {
	    	// Builds the three parameters first, then fills the method and comparator through
	    	// setParms, and finally turns off doFilteredTrees for queries made this way.
	    	this();
	        this.expSel = expMethod;
	        java.util.Map someParms = new java.util.HashMap();
	        
			someParms.put("mvStructure.expMethod.value",expMethod);
			someParms.put("mvStructure.expMethod.comparator",expMethodComparator);
			this.setParms(someParms);

	       	doFilteredTrees = false;
		}


	/**
	     * Constructors.
	     */
	    public ExpTypeQuery() {
	        this.qpnSet = new TreeSet();
	        qpnSet.add("mvStructure.hasExperimentalData");
	        qpnSet.add("mvStructure.expMethod");
	      
	        NamedParameter np = null;
	        
	        np = new NamedParameter("mvStructure.hasExperimentalData.value",
		                hasExp, yesNoIgnoreEnum, String.class, "Has Experimental Data");
		        this.myQueryParmsMap.put(np.getParmName(), np);
	          
	        // Hidden from the form, so users pick only a method while the comparator stays at its
	        // value, like unless set otherwise.
	        np = new NamedParameter("mvStructure.expMethod.comparator", expComp, String.class);
	        np.setHiddenOnForm(true);
	        this.myQueryParmsMap.put(np.getParmName(), np);
	        
	        // The drop-down choices come from the fixed expTypesEnum list, with each key also used
	        // as its label.
	        np = new NamedParameter("mvStructure.expMethod.value", expSel, expTypesEnum, String.class, "Experimental Method");
	        this.myQueryParmsMap.put(np.getParmName(), np);
	       
	    }
		public String getHelpLink() {
			return ("javascript:callHelp(" + "\"" + PdbProperties.get("robohelpLocation") + "\"" + "," + "\""
					+ "advancedsearch/structure_summary.htm" + "\"" + ");");	
					}

}
