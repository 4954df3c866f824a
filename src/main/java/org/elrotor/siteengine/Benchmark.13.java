package org.elrotor.siteengine;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.rowset.CachedRowSet;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

public class Benchmark	{
	
	public static Map getBenchmarkClusterRepresentive(String cluster, int seqIdCutoff) {
		return getClusterRepresentive(benchmarkQueryString(cluster, seqIdCutoff));
	}
	
	public static Map getControlClusterRepresentive(String cluster, int seqIdCutoff) {
		return getClusterRepresentive(controlQueryString(cluster, seqIdCutoff));
	}
	 

 	/**
 	 * @param queryString query returning structure id and chain id columns
 	 * @return map of the first structure with a single matching chain to its chain ids,
 	 *         or null on an unexpected error
	 */
	public static Map getClusterRepresentive(String queryString) {
		Map hits = new TreeMap();		
		CachedRowSet results = null;
	    try {
			results = QueryLookupValues.querySql(queryString);
			while (results.next()) {
				String structId =  results.getString(1).toLowerCase(); 
				String chainId = results.getString(2).toUpperCase();
				if (!PdbIdType.isObsoleteId(structId.toUpperCase()) ) {
					List chainIds = (List)hits.get(structId);
					if (chainIds==null) chainIds = new ArrayList();
					chainIds.add(chainId);
					hits.put(structId, chainIds);
				} 
			} 
		} catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			PdbLogger.ignoringError(e);
			System.out.println(e.getMessage());
			return null;
		} 
		
		Map rep = new TreeMap();
		Iterator iter = hits.keySet().iterator();
		while (iter.hasNext()) {
			String structId =  (String)iter.next();
			List chainIds = (List)hits.get(structId);
			if (chainIds.size()==1) {
				rep.put(structId, chainIds);
				break;
			}
		}
		return rep;
	}
	
	public static List getPdbIdList(Map dbids) {
		List pdbIds = new ArrayList();
		Iterator iter = dbids.keySet().iterator();
		while (iter.hasNext()) {
			String id = (String)iter.next();	
			pdbIds.add(id);
		}
		return pdbIds;
	}
	

	// non - benchmark qs
 	private static String controlQueryString(String cluster, int seqIden) {
 		String queryString = new StringBuilder(" select distinct ligand_complex_clst_head.struct_id, ligand_complex_clst_head.chain_id ")
			.append(" from ligand_complex_clst_head ")
			.append(" inner join control_benchmark_blast ")
			.append(" on ligand_complex_clst_head.struct_id = control_benchmark_blast.struct_id ")
			.append(" and ligand_complex_clst_head.chain_id = control_benchmark_blast.chain_id ")   
			.append(" inner join scop_protein_domain ")
		 	.append(" on control_benchmark_blast.struct_id = scop_protein_domain.struct_id ")
		 	.append(" where control_benchmark_blast.hit_struct is NULL ")
		 	.append(" and family_dots<'f' ")
		 	.append(" and ligand_complex_clst_head.clst_cutoff = ").append(seqIden).append(" ")
		 	.append(" and ligand_complex_clst_head.clst_id = '").append(cluster == null ? null : cluster.replace("'", "''")).append("' ")
		 	.append(" order by ligand_complex_clst_head.struct_id ").toString();
		 	return queryString;
 	}

 	// benchmark
 	public static String benchmarkQueryString(String cluster, int seqIden) {
 		String qString = new StringBuilder(" select distinct smap_struct_obj.struct_id, smap_struct_obj.chain_id ")
 		.append(" from smap_struct_obj ")
		.append(" inner join ligand_contact_residue ")
		.append(" on smap_struct_obj.struct_id=ligand_contact_residue.struct_id ")
		.append(" inner join ligand_complex_clst_head ")
		.append(" on ligand_contact_residue.struct_id=ligand_complex_clst_head.struct_id and ligand_contact_residue.chain_id=ligand_complex_clst_head.chain_id ")
	 	 .append(" where ligand_contact_residue.ligand_id in ('ADP','ATP','FAD','NAD','SAH','SAM') ")
	 	 .append(" and ligand_complex_clst_head.clst_cutoff = ").append(seqIden).append(" ")
	 	 .append(" and ligand_complex_clst_head.clst_id = '").append(cluster == null ? null : cluster.replace("'", "''")).append("' ")
    	 .append(" order by smap_struct_obj.struct_id ").toString();
 		return qString;
 	}
 


	
} // end of Benchmark class
