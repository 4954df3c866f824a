/*
 * Turns a comma-separated list of PubMed ids into PubmedKeys and presents them as a citation
 * result table. The ids come from the constructor or from setParms. untimedExecute splits them
 * into keys, and execute then builds a PubmedResultTable over those keys and orders them by
 * publication year.
 */
package org.obnomex.query.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.obnomex.query.keys.PubmedKey;
import org.obnomex.query.result.PubmedResultTable;
import org.obnomex.util.error.SearchException;

public class PubmedIdAssociatedQuery extends AbstractSimpleQuery {
	private static final long serialVersionUID = 1L;

	public PubmedIdAssociatedQuery(String pubmedIdsIn){
		this.pubmedIds = pubmedIdsIn;
	}
	  protected  String pubmedIds = null;
	  public static final String PARM_NAME="pubmedIds";   // value can be comma delimited list

	  public void reInitialize(){
		super.reInitialize();
		pubmedIds = null;
	}
	public String getDescription() {
		return "Simple query for Pubmed IDs: " + this.pubmedIds;
	}

	  public List getQueryParmNames(){
		    java.util.List ans = new ArrayList();
		    ans.add(PARM_NAME);
		    return ans;
		  }
	  public List getQueryParms() {
			List ans = new ArrayList();
			if (this.pubmedIds != null){
				ans.add(new NamedParameter(PARM_NAME,this.pubmedIds,String.class));
			}
		    return ans;
		  }

	  public List getAllQueryParms(){
		    java.util.List ans = new ArrayList();
		    ans.add(new NamedParameter(PARM_NAME,this.pubmedIds,String.class,"Pubmed IDs"));
		    return ans;
		  }
	  
	  public boolean acceptsParms(Map userQuery){
			boolean ans = false;
			if (userQuery.containsKey(PARM_NAME)){
				try {
					String s = (String)userQuery.get(PARM_NAME);
					ans = (s != null && s.trim().length() > 0);
				}catch (Exception e){
					e.printStackTrace();
				}
			} 
			return ans;
	    }

	  public void setParms(Map userQuery){
		    reInitialize();
			if (userQuery.containsKey(PARM_NAME)){
				Object obj = userQuery.get(PARM_NAME);
				if (obj instanceof String){
					this.pubmedIds = ((String)obj).trim().toUpperCase();
				} 
			} 
	  }

	/**
	 * The table must be assigned before setCurrentSort, because the override below reads
	 * myResultTable to fetch the sorted key list.
	 */
	public void execute() throws SearchException {
		this.setQueryType("Citation");
		super.execute();
		this.myResultTable = new PubmedResultTable(this.keys);
		this.setCurrentSort("Publication Year");
		this.keyListUsingCurrentSort = myResultTable.getKeyList("Publication Year");

	}

	protected PubmedResultTable myResultTable = null;
	public PubmedResultTable getPubmedResultTable(){
		return this.myResultTable;
	}
	
	public void untimedExecute() throws SearchException {
		this.keys = new TreeSet();
		// Null or empty input yields an empty key set rather than an error.
		if( this.pubmedIds == null || this.pubmedIds.length() == 0 ) return;
      	// For "123, 456" the split gives "123" and " 456", which are trimmed into keys 123 and
      	// 456.
      	String[] ids = this.pubmedIds.split(",");
      	for (int i = 0; i < ids.length; i++) {
      		String anId = ids[i].trim();
      		this.keys.add(new PubmedKey(anId));
      	}
	}

	  /**
	   * Reads myResultTable, so it needs execute to have built the table first; before that, the
	   * field is null.
	   */
	  public void setCurrentSort(String newSort){
		  super.setCurrentSort(newSort);
		  this.keyListUsingCurrentSort = this.myResultTable.getKeyList(newSort);
	  }

}
