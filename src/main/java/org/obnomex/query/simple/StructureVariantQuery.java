/*
 * Finds structures aligned to one sequence ID (spId), either variant or non-variant according to a
 * 0/1 flag. When no spId is given, untimedExecute looks it up from v_sequence by structure and
 * chain. retrieveVariants then reads pairwise_alignment rows for that spId into
 * StructSequenceVariant objects, filing them under spId in the variant or non-variant map. It also
 * collects "struct_id:entity_id" strings that become the entity keys. A row whose struct_id is the
 * text "null" supplies maxBitScore instead. After the keys are set, the key list in default sort
 * order sizes two CDPlayer objects and everything is selected.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.obnomex.query.informatic.StructSequenceVariant;
import org.obnomex.query.keys.EntityKey;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.CDPlayer;

public class StructureVariantQuery extends AbstractStructureQuery implements Serializable {

	public StructureVariantQuery(){
	}
	
	/**
	 * spId mapped to a map of struct_id to StructSequenceVariant, filled when variant is 1; the
	 * next field gets the same when variant is 0.
	 */
	protected HashMap structSeqVariants = new HashMap();
	
	protected HashMap structSeqNonVariants = new HashMap();

	private static final long serialVersionUID = 1L;
	
	public HashMap getStructSeqVariants(){
		return structSeqVariants;
	}
	
	public HashMap getStructSeqNonVariants(){
		return structSeqNonVariants;
	}
	
	public void setStructSeqNonVariants(HashMap structSeqNonVariants) {
		this.structSeqNonVariants = structSeqNonVariants;
	}

	public void setStructSeqVariants(HashMap structSeqVariants) {
		this.structSeqVariants = structSeqVariants;
	}

	public static void main(String[] args) {
		
		StructureVariantQuery me = new StructureVariantQuery("4hhb","A",0);
		try {
			me.execute();
		} catch (SearchException e) {
			e.printStackTrace();
		} 
		System.err.println(me.toXml());
		System.err.println(me.getResult().getStructIds());
	}
	
	/**
	 * pdbId is stored uppercased; chainId is kept as given.
	 */
	protected String pdbId = null;
	protected String chainId = null;
	protected String spId = null;
	protected int variant = 0;
	protected CDPlayer variantCdPlayer = null;
	protected float maxBitScore = 0L;
	/**
	 * Rebuilt as a new list on each retrieveVariants call, one "struct_id:entity_id" entry per
	 * aligned row.
	 */
	protected ArrayList pdbIdList = null;
	
	public static final String STRUCT_ID_PARM_NAME = "structureId";
	
	public static final String CHAIN_ID_PARM_NAME = "chainId";
	
	public static final String SP_ID_PARM_NAME = "spId";
	
	public static final String VARIANT_PARM_NAME = "variant";
	
protected static Map variantEnum;
	
	static {
		// LinkedHashMap keeps "1"/"Yes" before "0"/"No" for the form choice; the map is then
		// wrapped unmodifiable.
		variantEnum = new LinkedHashMap();
		variantEnum.put("1", "Yes");
		variantEnum.put("0", "No");
		variantEnum = Collections.unmodifiableMap(variantEnum);
	}
	
	/**
	 * Reinitialize this object to initial state.
	 */
	@Override
	public void reInitialize(){
		// The variant maps, maxBitScore and pdbIdList are not touched here.
		super.reInitialize();

		pdbId = null;
		variant = 0;
		chainId  = null;
		spId  = null;

	}

	/**
	 * Get a query based upon an existing set of IDs.
	 * 
	 */
	public StructureVariantQuery(String pdbId, String chainId, String variant){
			this(); //Constructor calls should always be first.
		if (pdbId != null){
			this.pdbId = pdbId.toUpperCase();
		}
		this.chainId = chainId;
		// Integer.parseInt throws NumberFormatException when the variant text is not a number.
		this.variant = Integer.parseInt(variant);
	}
	
	/**
	 * Get a query based upon an existing set of IDs.
	 * 
	 */
	public StructureVariantQuery(String pdbId, String spId, int variant){
			this(); //Constructor calls should always be first.
		if (pdbId != null){
			this.pdbId = pdbId.toUpperCase();
		}
		if (spId != null){
			this.spId = spId.toUpperCase();
		}
		this.variant = variant;
	}
	
	/**
	 * Execute query. Looks up the UniProt ID of the chain first when none was given.
	 */
	@Override
	public void untimedExecute() throws SearchException {
		
		// The text "null" counts as missing, just as a real null does.
		if(spId == null || spId.equalsIgnoreCase("null")){
			try {
				
				//query to get spId
				CachedRowSet crs =QueryLookupValues.querySql(new StringBuilder()
						.append("select db_code from v_sequence where structure_id = '").append(escapeSql(pdbId)).append("' and orig_chain_id = '").append(escapeSql(chainId))
						.append("' and db_name like 'SWS'").toString());
				// With several matching rows the last one read wins; with none, spId keeps its
				// value. Database errors are printed and execution goes on.
				while(crs.next()){
					spId = crs.getString(1);
				}
				crs.close();
			} catch (DatabaseNotAvailableException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// Must run before the keys are built, since it fills pdbIdList; if it fails, the list is
		// already empty and so are the keys.
		retrieveVariants();
		executed = true;
		keys = new TreeSet();
		// The TreeSet sorts the keys and drops repeats, e.g. two rows both giving "1ABC:1" yield
		// one key.
		keys.addAll(EntityKey.getKeysFromStrings(pdbIdList));
		
		// The key list comes from getResult, which relies on the keys just set; its size is used
		// for both CDPlayer objects.
		keyListUsingCurrentSort = getResult().getKeyList(getDefaultSort());
		setVariantCdPlayer(new CDPlayer(keyListUsingCurrentSort.size()));
		myCdPlayer = new CDPlayer(keyListUsingCurrentSort.size());
		
		selectAll();
	}
	
	
	public void retrieveVariants() throws SearchException{
		StructSequenceVariant ssv = null;
		pdbIdList = new ArrayList();
		HashMap vars = new HashMap();
		CachedRowSet pcs;
		try {
			// Rows come ordered by bit_score descending then struct_id, so pdbIdList holds the
			// highest-scoring alignments first.
			String sql = new StringBuilder().append("SELECT * FROM pairwise_alignment WHERE (sp_id like '").append(escapeSql(spId)).append("' AND variant=").append(variant).append(") ")
			.append("OR (sp_id like '").append(escapeSql(spId)).append("' AND struct_id like 'null') ")
			.append("AND bit_score is not null ").append("ORDER BY bit_score desc, struct_id").toString();
			pcs = QueryLookupValues.querySql(sql
					.toString());
			while(pcs.next()){
			ssv = new StructSequenceVariant();
			// The row with struct_id 'null' carries the maximum bit score
			if (pcs.getString("struct_id").equalsIgnoreCase("null")){
				maxBitScore = pcs.getBigDecimal("bit_score").floatValue();
				continue;
			}
			ssv.setStructureId(pcs.getString("struct_id"));
			ssv.setEntityId(pcs.getInt("entity_id"));
			ssv.setSpId(pcs.getString("sp_id"));		
			ssv.setPairwiseAlignment(pcs.getString("pairwise_alignment"));
			ssv.setVariant(pcs.getInt("variant"));
			// Bit score is rounded to a whole number, e.g. 87.6 becomes 88.
			ssv.setBitScore(Math.round(pcs.getFloat("bit_score")));
			pdbIdList.add(new StringBuilder(pcs.getString("struct_id")).append(":").append(pcs.getInt("entity_id")).toString());
			// vars is keyed by struct_id alone, so a second entity of the same structure replaces
			// the first here, while pdbIdList keeps both.
			vars.put(pcs.getString("struct_id"), ssv);
		}
		// vars is created at the top and never null, so only the variant value decides; a value
		// other than 0 or 1 stores nothing.
		if (this.variant == 0 && vars !=null){
			this.structSeqNonVariants.put(spId, vars);
		}else if(this.variant == 1 && vars !=null){
			this.structSeqVariants.put(spId, vars);
		}
		return;
		} catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
		}catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getDescription(){
		StringBuffer desc = new StringBuffer("Simple query for ");
		if(this.variant == 1){
			desc.append(new StringBuilder().append("variants of PDB ID: ").append(pdbId).append(" for UNP ID: ").append(spId).toString());
		}else{
			desc.append(new StringBuilder().append("non-variants of PDB ID: ").append(pdbId).append(" for UNP ID: ").append(spId).toString());
		}
		return desc.toString();
	}

	@Override
	public List getQueryParmNames() {
		List ans = new ArrayList();
		ans.add(STRUCT_ID_PARM_NAME);
		ans.add(CHAIN_ID_PARM_NAME);
		ans.add(SP_ID_PARM_NAME);
		ans.add(VARIANT_PARM_NAME);
		return ans;
	}
	
	@Override
	public List getQueryParms() {
		List ans = new ArrayList();
		if (pdbId != null ){
			NamedParameter np =new NamedParameter(STRUCT_ID_PARM_NAME, pdbId, String.class);
			np.addEventHandler("keyup", "smartSidKey(event);");
			ans.add(np);
			ans.add(new NamedParameter(CHAIN_ID_PARM_NAME, chainId, String.class));
			ans.add(new NamedParameter(SP_ID_PARM_NAME, spId, String.class));
			// The variant is boxed as an Integer so it matches its declared parameter type.
			ans.add(new NamedParameter(VARIANT_PARM_NAME, new Integer(variant), Integer.class));
		}
		return ans;
	}

	@Override
	public List getAllQueryParms() {
		List ans = new ArrayList();
		// Unlike getQueryParms this omits spId and offers the variant with the Yes/No choices of
		// variantEnum.
		NamedParameter np = new NamedParameter(STRUCT_ID_PARM_NAME, pdbId,String.class);
		np.addEventHandler("keyup", "smartSidKey(event);");
		ans.add(np);
		ans.add(new NamedParameter(CHAIN_ID_PARM_NAME, chainId, String.class));
		ans.add(new NamedParameter(VARIANT_PARM_NAME, new Integer(variant), variantEnum, Integer.class));				
		return ans;
	}

	@Override
	public boolean acceptsParms(Map userQuery) {
		boolean ans = false;
		// Accepts a non-blank structureId together with a non-blank chainId; failing that, a
		// non-blank spId is enough, but only when the structureId key is present. A non-String
		// value throws on the cast, is printed, and gives false.
		if (userQuery.containsKey(STRUCT_ID_PARM_NAME)){
			try { 
				String s = (String)userQuery.get(STRUCT_ID_PARM_NAME);
				ans = ((s != null) && (s.trim().length() > 0));
				if (ans){
					s = (String)userQuery.get(CHAIN_ID_PARM_NAME);
					ans = ((s != null) && (s.trim().length() > 0));
				}
				if(!ans){
					s = (String)userQuery.get(SP_ID_PARM_NAME);
					ans = ((s != null) && (s.trim().length() > 0));
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return ans;
	}

	@Override
	public void setParms(Map userQuery) {
		reInitialize();
		if (userQuery.containsKey(STRUCT_ID_PARM_NAME)){
			Object obj = userQuery.get(STRUCT_ID_PARM_NAME);
			if (obj instanceof String){
				// chainId and spId are read only when structureId is a String; spId is trimmed but
				// not uppercased here, unlike in the constructor.
				pdbId = ((String)obj).trim().toUpperCase();
			if (userQuery.containsKey(CHAIN_ID_PARM_NAME)){
				obj = userQuery.get(CHAIN_ID_PARM_NAME);
				if (obj instanceof String) {
					chainId = ((String)obj).trim();
				}
			}
			if (userQuery.containsKey(SP_ID_PARM_NAME)){
				obj = userQuery.get(SP_ID_PARM_NAME);
				if (obj instanceof String) {
					spId = ((String)obj).trim();
				}
			}
			}
		}
		if (userQuery.containsKey(VARIANT_PARM_NAME)){
			Object obj = userQuery.get(VARIANT_PARM_NAME);
			// Read even without a structureId; a missing key leaves 0 from reInitialize, and
			// non-numeric text throws NumberFormatException out of this method.
			variant = Integer.parseInt(obj.toString());
		}
	}
	
	@Override
	public String getHelpLink(){
		
		  return new StringBuilder("javascript:callHelp(\"").append(PdbProperties.get("robohelpLocation")).append("\",\"").append(
	    "advancedsearch/variant_search.htm").append("\");").toString();
		}

	public CDPlayer getVariantCdPlayer() {
		return variantCdPlayer;
	}

	public void setVariantCdPlayer(CDPlayer variantCdPlayer) {
		this.variantCdPlayer = variantCdPlayer;
	}
	
	/**
	 * Set from the "null" row of the last retrieval; it stays 0 until such a row is read.
	 */
	public float getMaxBitScore(){
		return maxBitScore;
	}
	
	public String getChainId(){
		return chainId;
	}
	
	public String getPdbId(){
		return pdbId;
	}
	
	public String getSpId(){
		return spId;
	}
	
	public int getVariant(){
		return variant;
	}
}
