/*
 * Searches an entity's EC number text by prefix or suffix. The comparator parameter offers
 * startswith then endswith, kept in insertion order in a shared read-only map, and the value
 * parameter is free text. Both parameter names are built from getFieldName, so changing that
 * string renames both.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

public class EnzymeClassificationQuery extends CifFieldsQuery implements Serializable {

	    /**
	     * Internal representation of the parameter.
	     */
	    protected String fv = null;
	    protected String fc = null;
	    protected static Map ecEnum;
	    private static final long serialVersionUID = 1L;
	    static {
	        // LinkedHashMap keeps the choices in the order they are put, which is the order the
	        // form lists them.
	        ecEnum = new LinkedHashMap();

	        ecEnum.put("startswith", "Starts With:");
	        ecEnum.put("endswith", "Ends With:");

	        
	        ecEnum = Collections.unmodifiableMap(ecEnum);

	    }
	    /**
	     * Constructors.
	     */
	    public EnzymeClassificationQuery() {
	        this.qpnSet = new TreeSet();
	        qpnSet.add(this.getFieldName());

	        /**
	         * Initialize all the internal or member objects of this class.
	         */
	        NamedParameter np = null;

	        // fc and fv are still null at this point, so both parameters start empty.
	        np = new NamedParameter(this.getFieldName() + ".comparator", fc,
	                ecEnum, String.class, "");
	        this.myQueryParmsMap.put(np.getParmName(), np);

	        np = new NamedParameter(this.getFieldName() + ".value", fv, String.class, "");
	        this.myQueryParmsMap.put(np.getParmName(), np);
	        
	        this.showParamHistograms();
	    }

	    /**
	     * Field the comparator and value parameters are built from, as entity.pdbx_ec.comparator
	     * and entity.pdbx_ec.value.
	     */
	    public String getFieldName() {
	        return ("entity.pdbx_ec");
	    }

	    /**
	     * Points the help link at the biology and chemistry page.
	     */
	    public String getHelpLink() {
				return ("javascript:callHelp(" + "\"" + PdbProperties.get("robohelpLocation") + "\"" + "," + "\""
						+ "advancedsearch/biologyandchemistry.htm" + "\"" + ");");	
		}

	}
