/*
 * Finds structures by their ligand flag. A yes/no value is read from a request map, and its first
 * letter is matched against the flg_ligand column of mv_structure. Each struct_id returned is
 * wrapped as a StructureKey in a sorted key set. setParms clears state through reInitialize before
 * reading, and the parameter-list methods expose the value with a fixed, ordered set of choices.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

public class NoLigandQuery extends AbstractStructureQuery implements Serializable{
	private static final long serialVersionUID = 1L;
	public final static String NO_LIGAND_PARM_NAME = "haveLigands";
	public NoLigandQuery(String hasLigand){
		this();
		this.haveLigands = hasLigand;
	}
	public void reInitialize(){
		super.reInitialize();
		haveLigands = null;
	}
	
	protected String haveLigands = "yes";  /// Values "yes" or "no"
	
	public NoLigandQuery(){
	}
	/**
	 * Shared choice list mapping stored value to label. The LinkedHashMap keeps "yes" before "no",
	 * and the unmodifiable wrapper stops callers from editing this static map.
	 */
	protected static Map searchToolEnum;
	static{
		// LinkedHashMap - remembers order
		LinkedHashMap lhm = new LinkedHashMap();
		lhm.put("yes", "Yes");
		lhm.put("no", "No");
		searchToolEnum = Collections.unmodifiableMap(lhm);
	}
	public String getHelpLink(){
		return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/ligand.htm\");";
	}

	
	public String getDescription() {
		StringBuffer sb = new StringBuffer("Ligand Search : ");
		sb.append("Have Ligands=");
		sb.append(this.haveLigands);
		return sb.toString();
	}

	  public List getQueryParmNames(){
		    java.util.List ans = new ArrayList();
		    ans.add(NO_LIGAND_PARM_NAME);
		    
		    return ans;
		  }
	  public List getQueryParms() {
			List ans = new java.util.ArrayList();
			ans.add(new NamedParameter(NO_LIGAND_PARM_NAME, this.haveLigands,
					searchToolEnum, String.class));
		    return ans;
		  }

	  public void setParms(Map userQuery){
			reInitialize();
			if (userQuery.containsKey(NoLigandQuery.NO_LIGAND_PARM_NAME)){
				Object obj = userQuery.get(NoLigandQuery.NO_LIGAND_PARM_NAME);
				if (obj instanceof String){
					// Lowercased so "Yes" and "YES" both become "yes", whose first letter the
					// query uses. A non-String value leaves the field as reInitialize set it.
					this.haveLigands = ((String)obj).trim().toLowerCase();
				} 
			} 
		}
	  
	  public void untimedExecute() throws SearchException {
			StatelessSession sess = null;
			this.keys = new TreeSet();
			try {
				sess = HibernateUtils.getStatelessSession();
				StringBuffer sql = new StringBuffer();
				// Only the first character goes into the literal, so "no" becomes 'n'. replace
				// doubles any single quote so it stays inside the SQL string.
				sql.append( "SELECT ms.struct_id FROM mv_structure ms WHERE ms.flg_ligand LIKE '" + this.haveLigands.substring(0,1).replace("'", "''") + "'");
				// Now convert from ids to StructureKeys
				SortedSet jIds = QueryLookupValues.lookup(sql.toString());
				for (Iterator it = jIds.iterator(); it.hasNext();) {
					this.keys.add(new StructureKey((String)it.next()));
				}
				sess.close();
			}catch (Exception e) {
				// The session, which is null if opening it failed, goes to the helper before the
				// error is rethrown as a SearchException.
				HibernateUtils.HandleHibernateException(sess,e);
				throw new SearchException("Problem with has-ligand query:",e);
			}
		}
	  
	public List getAllQueryParms() {
		List ans = new java.util.ArrayList();
		ans.add(new NamedParameter(NO_LIGAND_PARM_NAME, this.haveLigands,
				searchToolEnum, String.class));
		return ans;
	}
}
