/*
 * Finds structures whose number of polymer chains falls within optional bounds. The minimum and
 * maximum come from the constructor or from a request map in setParms. untimedExecute turns
 * whichever bounds are set into a HAVING clause on a grouped SQL count, then converts the returned
 * datablock names into StructureKeys. acceptsParms checks whether the map carries a usable bound,
 * and the parameter-list methods describe the bounds for display, with a hidden comparator fixed
 * to between.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

public class NumberOfChainsQuery extends AbstractStructureQuery implements  Serializable {
	private static final long serialVersionUID = 1L;
	public final static String CHAINS_PARM_NAME="struct_asym.numChains.";
	public final static String COMP_CHAINS_PARM_NAME="struct_asym.numChains.comparator";
	public final static String MIN_CHAINS_PARM_NAME="struct_asym.numChains.min";
	public final static String MAX_CHAINS_PARM_NAME="struct_asym.numChains.max";
	
	public NumberOfChainsQuery() {}
	/**
	 * Builds a query for 12 to 15 chains and prints its XML form and the structure ids of its
	 * result.
	 */
	public static void main(String[] args){
		NumberOfChainsQuery me = new NumberOfChainsQuery(new Integer(12),new Integer(15));
		System.err.println(me.toXml());
		System.err.println(me.getResult().getStructIds());
	}
	public NumberOfChainsQuery( Integer minChains, Integer maxChains) {
		this();

		this.minChains = minChains;
		this.maxChains = maxChains;
	}
	/**
	 * Null means no bound on that side; with both null, untimedExecute throws instead of running.
	 */
	protected Integer minChains = null; 
	protected Integer maxChains = null;
	  
	  @Override
	public void reInitialize(){
		super.reInitialize();
		  minChains = null; 
		  maxChains = null;
	}
	@Override
	public void untimedExecute() throws SearchException {
		// Joining struct_asym to entity_poly on parent object and entity id keeps only asymmetric
		// units of polymer entities. Grouping by datablock name gives one count per structure for
		// the HAVING test.
		StringBuffer sql = new StringBuffer("\nselect db.datablockname \n" +
		"from struct_asym sa inner join entity_poly ep on sa.parent_obj_id = ep.parent_obj_id and sa.entity_id = ep.entity_id \n" +
		"inner join datablock db on sa.parent_obj_id = db.obj_id \n" +
		"group by db.datablockname \n" +
		"having count(sa.entity_id) ");
		
		// For minChains 12 and maxChains 15 the clause ends "having count(sa.entity_id)  between
		// 12 and 15", and BETWEEN includes both ends. A single bound gives >= or <= instead. The
		// bounds are Integers, so they are appended without quoting.
		if (minChains != null && maxChains != null){
			sql.append(" between ");
			sql.append(minChains);  sql.append(" and ");
			sql.append(maxChains); 
		}else if( this.minChains != null ){
			sql.append(" >= ");
			sql.append(minChains); 
		}else if (this.maxChains != null){
			sql.append(" <= ");
			sql.append(maxChains); 
		}else{
			throw new SearchException("Problem with number of chains SQL query: No Parms!");
		}
			
		PdbLogger.debug("Sql Search statement to run: " + sql);		
		try {
			// Any failure in the lookup or the key conversion surfaces as a SearchException with
			// the cause attached.
			this.keys = StructureKey.getKeysFromStrings(QueryLookupValues.lookup(sql.toString()));
		} catch (Exception e) {			
			throw new SearchException("Problem with number of chains SQL query:",e);
		}
	}
	
	public String getDescription() {
		StringBuffer sb = new StringBuffer("Number of Chains Search : ");
		if (this.minChains != null){
			sb.append("Min Number of Chains=");
			sb.append(this.minChains);
			sb.append(" ");
		}
		if (this.maxChains != null){
			sb.append("Max Number of Chains=");
			sb.append(this.maxChains);
		}
		return sb.toString();
	}
	  
	  public List getQueryParmNames(){
		    java.util.List ans = new ArrayList();
		    ans.add(NumberOfChainsQuery.MIN_CHAINS_PARM_NAME); 
		    ans.add(NumberOfChainsQuery.MAX_CHAINS_PARM_NAME); 
		    return ans;
		  }
	  public List getQueryParms(){
		    java.util.List ans = new ArrayList();
		    if (this.minChains != null) ans.add(new NamedParameter(NumberOfChainsQuery.MIN_CHAINS_PARM_NAME,minChains,Integer.class));
		    if (this.maxChains != null) ans.add(new NamedParameter(NumberOfChainsQuery.MAX_CHAINS_PARM_NAME,maxChains,Integer.class));
		    return ans;
		  }
	  public java.util.List getAllQueryParms(){
		    // Hidden on the form, the comparator carries the fixed value "between", matching the
		    // clause built when both bounds are set.
		    NamedParameter cp = new NamedParameter(NumberOfChainsQuery.COMP_CHAINS_PARM_NAME,"between",String.class,"");
		    cp.setHiddenOnForm(true);
		    java.util.List ans = new ArrayList();
		    ans.add(cp);
		    ans.add(new NamedParameter(NumberOfChainsQuery.MIN_CHAINS_PARM_NAME,this.minChains,Integer.class,"Number of Chains - Minimum"));
		    ans.add(new NamedParameter(NumberOfChainsQuery.MAX_CHAINS_PARM_NAME,this.maxChains,Integer.class,"Number of Chains - Maximum"));
		    return ans;
		  }
	  /**
	   * ans is reassigned by each check, so the maximum's outcome overrides the minimum's. For
	   * example, min "3" with max "x" yields false. A value of any other type leaves ans
	   * unchanged.
	   */
	  public boolean acceptsParms(Map userQuery){
			boolean ans = false;
			if (userQuery.containsKey(NumberOfChainsQuery.MIN_CHAINS_PARM_NAME)){
				try {
					Object obj = userQuery.get(NumberOfChainsQuery.MIN_CHAINS_PARM_NAME);
					if (obj instanceof Integer){
						ans = true;
					} else if (obj instanceof String) {
						try {
							// Parsed only to test the format; setParms stores the value itself.
							Integer.parseInt((String)obj);
							ans = true;
						}catch (NumberFormatException e){
							ans = false;
							e.printStackTrace();
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			} 
			if (userQuery.containsKey(NumberOfChainsQuery.MAX_CHAINS_PARM_NAME)){
				try {
					Object obj = userQuery.get(NumberOfChainsQuery.MAX_CHAINS_PARM_NAME);
					if (obj instanceof Integer){
						ans = true;
					} else if (obj instanceof String) {
						try {
							Integer.parseInt((String)obj);
							ans = true;
						} catch (NumberFormatException e){
							ans = false;
							e.printStackTrace();
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			} 
			return ans;
	  }
	  public void setParms(Map userQuery){
		    // extract just the parms this kind of query needs...
		    reInitialize();
			// reInitialize has just cleared both bounds, so a key that is absent or unparsable
			// leaves that bound null rather than keeping an earlier value.
			if (userQuery.containsKey(NumberOfChainsQuery.MIN_CHAINS_PARM_NAME)){
				try {
					Object obj = userQuery.get(NumberOfChainsQuery.MIN_CHAINS_PARM_NAME);
					if (obj instanceof Integer){
						minChains = (Integer)obj;
					} else if (obj instanceof String) {
						try {
							// A String such as "7" becomes 7. A malformed one is printed and
							// skipped, which leaves minChains null.
							minChains = new Integer((String)obj);
						} catch (NumberFormatException e){
							e.printStackTrace();
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			if (userQuery.containsKey(NumberOfChainsQuery.MAX_CHAINS_PARM_NAME)){
				try {
					Object obj = userQuery.get(NumberOfChainsQuery.MAX_CHAINS_PARM_NAME);
					if (obj instanceof Integer){
						maxChains = (Integer)obj;
					} else if (obj instanceof String) {
						try {
							maxChains = new Integer((String)obj);
						} catch (NumberFormatException e){
							e.printStackTrace();
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
	}
	public String getHelpLink() {
		return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/sequencefeatures.htm\");";
	}
}
