/*
 * Searches on the host organism used to express an entity, by common name and by scientific name.
 * Each name has a comparator chosen from stringComparatorNoNegationEnum, defaulting to like, and a
 * free-text value. The four parameters are keyed by field name plus .comparator or .value, and
 * both field names go into qpnSet.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

public class ExpressionOrganismQuery extends CifFieldsQuery implements Serializable {

	    private static final long serialVersionUID = 1L;

	    /**
	     * Internal representation of the parameter.
	     */
	    protected String commonName = null;
	    protected String commonNameComparator = "like";
	    protected String sciName = null;
	    protected String sciNameComparator = "like";
	    

	    /**
	     * Restores both comparators to like and both names to null, matching the state right after
	     * construction.
	     */
	    public void reInitialize() {
	        super.reInitialize();
	        this.commonName = null;
	        this.commonNameComparator = "like";
	        this.sciName = null;
	        this.sciNameComparator = "like";
	      
	    }

	    /**
	     * Constructors.
	     */
	    public ExpressionOrganismQuery() {
	        // The two field names the query works on; each also prefixes its own comparator and
	        // value parameter keys.
	        this.qpnSet = new TreeSet();
	        qpnSet.add("entity_src_gen.host_org_common_name");
	        qpnSet.add("entity_src_gen.pdbx_host_org_scientific_name");

	        /**
	         * Initialize all the internal or member objects of this class.
	         */
	        NamedParameter np = null;
	        // Parameters are built from the fields, so each comparator starts at like and each
	        // value at null.
	        np = new NamedParameter("entity_src_gen.host_org_common_name.comparator",
	        		commonNameComparator, stringComparatorNoNegationEnum, String.class, " Common Name");
	        this.myQueryParmsMap.put(np.getParmName(), np);
	        np = new NamedParameter("entity_src_gen.host_org_common_name.value", commonName, String.class, " Expression Organism Common Name");
	        
	        this.myQueryParmsMap.put(np.getParmName(), np);
	        
	        np = new NamedParameter("entity_src_gen.pdbx_host_org_scientific_name.comparator",
	        		sciNameComparator, stringComparatorNoNegationEnum, String.class, " Scientific Name");
	        this.myQueryParmsMap.put(np.getParmName(), np);
	        
	        
	        // Scientific name value, paired with the comparator just above it through the shared
	        // field prefix.
	        np = new NamedParameter("entity_src_gen.pdbx_host_org_scientific_name.value", sciName, String.class, " Expression Organism Scientific Name");
	        
	        this.myQueryParmsMap.put(np.getParmName(), np);
	      
	        
	        this.showParamHistograms();
	       
	    }

	



		/**
		 * Points the help link at the biology and chemistry page.
		 */
		public String getHelpLink() {
			return ("javascript:callHelp(" + "\"" + PdbProperties.get("robohelpLocation") + "\"" + "," + "\""
								+ "advancedsearch/biologyandchemistry.htm" + "\"" + ");");	
		}
	}
