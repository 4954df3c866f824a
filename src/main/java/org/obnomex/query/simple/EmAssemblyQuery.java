/*
 * Searches on an EM assembly's aggregation state, offered as a drop-down whose choices are read
 * from the database once, when the class is initialized. The static block uppercases each stored
 * aggregation_state value and keeps it as both key and label in a sorted, read-only map. The
 * constructor attaches that map to the single value parameter.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.middle.PdbProperties;

public class EmAssemblyQuery extends CifFieldsQuery implements Serializable {

	    private static final long serialVersionUID = 1L;

	    /**
	     * Internal representation of the parameter.
	     */
	    protected String aggState = null;
	    protected static Map aggEnum;
	    static
	{
	String aemStr = "org.obnomex.ormapping.Em_assembly";
	String aemField = "aggregation_state";
	aggEnum = new TreeMap();
    SortedSet aggregationStates = QueryLookupValues.lookup(aemStr,aemField);
    aggEnum.put("", ""); // the key for no selection must be the empty string always
    for (Iterator ii=aggregationStates.iterator(); ii.hasNext(); ) {
    	String aggregationState = (String) ii.next();
    	// Uppercasing merges values that differ only in case into a single choice.
    	aggregationState = aggregationState.toUpperCase();
    	aggEnum.put(aggregationState, aggregationState);
    }
    // Made read-only because every instance shares the same map.
    aggEnum = Collections.unmodifiableMap(aggEnum);
	}
	    public void reInitialize() {
	        super.reInitialize();
	        this.aggState = null;
	    }

	    /**
	     * Constructors.
	     */
	    public EmAssemblyQuery() {
	        // The single field name the query works on.
	        this.qpnSet = new TreeSet();
	        qpnSet.add("em_assembly.aggregation_state");

	        /**
	         * Initialize all the internal or member objects of this class.
	         */
	        NamedParameter np = null;
	        
	        // aggState is still null here, so the drop-down starts with no selection.
	        np = new NamedParameter("em_assembly.aggregation_state.value", aggState, aggEnum, String.class, "Aggregation State");
	        
	        this.myQueryParmsMap.put(np.getParmName(),np);
	       
	    }

	   
		public String getHelpLink() {
			return ("javascript:callHelp(" + "\"" + PdbProperties.get("robohelpLocation") + "\"" + "," + "\""
					+ "advancedsearch/materialsandmethods.htm" + "\"" + ");");
		}
	}
