/*
 * Finds known catalytic sites whose comparison against one query site passes an RMSD cutoff,
 * reading precomputed comparisons from the database. searchCatalyticSite first resolves the
 * query's literature structure id with one SQL query, then runs a second query for comparison
 * rows. Each accepted row becomes a CatalyticSiteHit holding one SiteSuperposition. Accepted hits
 * go into a fresh result object kept on the instance and read later through getSiteSearchResult,
 * while the method itself returns a map of entity id to RMSD.
 */
package org.elrotor.siteengine.sitesearch;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.sql.rowset.CachedRowSet;

import org.elrotor.siteengine.sitesearch.superposition.SiteSequenceAlignment;
import org.elrotor.siteengine.sitesearch.superposition.SiteSuperposition;
import org.elrotor.siteengine.sitesearch.superposition.SiteSuperpositionStatistics;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.middle.PdbProperties;

public class CatalyticSiteSearch implements Serializable {	
	private static final long serialVersionUID = 1L;
	private static String proteinStructUnitPath = null;
	private static File proteinStructUnitDir = null;	
	/**
	 * Class-wide counter handed out to instances; it is only touched inside the constructor's
	 * class lock.
	 */
	private static int filenumber = 0;
	
	/**
	 * Runs its body once: after the first call the directory is non-null and later calls return at
	 * once. The property value gets a trailing separator if it lacks one, so on a system whose
	 * separator is / the value "/data" becomes "/data/proteinStructUnit/".
	 */
	protected static void init() {
		if( proteinStructUnitDir == null ) {
			String ospath = PdbProperties.get("pdbOsDependent");		
			if (ospath.endsWith(File.separator) == false) {
				ospath += File.separator;
			}			
			proteinStructUnitPath = ospath+"proteinStructUnit/";				
			proteinStructUnitDir = new File(proteinStructUnitPath);
		}
	}
	public static void reInit() {
		
	}

	// for testing ----------------------------------------------------------------
	public static void main(String []args) {	
		CatalyticSiteSearch ss = new CatalyticSiteSearch();
		try {
			init();
			TreeMap tm = ss.searchCatalyticSite(null,4.0,"206L","0");
			Iterator iter = tm.keySet().iterator();
			while (iter.hasNext()) {
				String id = iter.next().toString();
				System.out.println(id+"-"+tm.get(id).toString());
			}
			System.out.println(tm.size()+" Queries");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// members
	protected int nextSearchNumber = 0;
	protected String queryName = null;
	// incoming search parameters from user
	protected String queryResidues = null;	
	// outcoming search results hit list
	protected SiteSearchResult siteSearchResult = null;	

	public CatalyticSiteSearch() {
    	// The lock makes the read and the increment one step, so two instances built at the same
    	// time never receive the same number.
    	synchronized(CatalyticSiteSearch.class) {
    		nextSearchNumber = filenumber++;                    
    	}
	}

	/**
	 * Returns a TreeMap of entity id (structure id plus ":1") to the RMSD of the kept row, sorted
	 * by entity id. A database failure is printed, and whatever was collected so far is returned.
	 * Each call replaces siteSearchResult with a new result.
	 */
	public TreeMap searchCatalyticSite(String residues, double rmsdCutOff, String queryStructId, String querySiteId) {
		TreeMap arbitraryScoreMap = new TreeMap();
		TreeMap alignScoreMap = new TreeMap();
		siteSearchResult = new CatalyticSiteSearchResult();
		TreeMap superpositions = new TreeMap();

		String litStructId = getLitStructId(queryStructId,querySiteId);
		try {		
			CachedRowSet results = QueryLookupValues.querySql(psiblastHitQueryString(litStructId,queryStructId,querySiteId));
			while (results.next()) {
				String structId = results.getString(1).toUpperCase();
				// Rows for the query structure itself are dropped, compared case-insensitively.
				if (!structId.equalsIgnoreCase(queryStructId)) {
					String rmsd = results.getString(2);
					String rmsd_pv = results.getString(3);
					String alns = results.getString(4);
					String alns_pv = results.getString(5);
					String hit_aln = results.getString(6);
					String query_aln = results.getString(7);
					String x2x1 = results.getString(8);
					String x2y1 = results.getString(9);
					String x2z1 = results.getString(10);
					String y2x1 = results.getString(11);
					String y2y1 = results.getString(12);
					String y2z1 = results.getString(13);
					String z2x1 = results.getString(14);
					String z2y1 = results.getString(15);
					String z2z1 = results.getString(16);
					String x2c = results.getString(17);
					String y2c = results.getString(18);
					String z2c = results.getString(19);
					String x1c = results.getString(20);
					String y1c = results.getString(21);
					String z1c = results.getString(22);
					boolean add = false;
					String entityId = structId+":1";
					// A row with a null rmsd is skipped; a non-numeric rmsd throws here.
					if (rmsd != null && Double.parseDouble(rmsd) <= rmsdCutOff) {
						// Only one row per entity is kept, and a later row replaces it only with a
						// strictly higher alignment score. With cutoff 4.0, rows (rmsd 3.1, aln
						// 10), then (2.5, 12), then (3.0, 9) leave 2.5 and 12 stored. A row with
						// rmsd 4.5 is never considered.
						Double prevAlns = (Double)alignScoreMap.get(entityId);
						if (prevAlns == null) {
							add = true;
						} else if (prevAlns < Double.parseDouble(alns)) { 
							add = true;
						}
					}
					if (add == true) {
						arbitraryScoreMap.put(entityId,Double.valueOf(rmsd));
						alignScoreMap.put(entityId,Double.valueOf(alns));
						SiteSuperpositionStatistics siteStat = new SiteSuperpositionStatistics();
						if (rmsd != null) {
							siteStat.setReceptorRmsd(Double.parseDouble(rmsd));
							siteStat.setReceptorRmsdPv(Double.parseDouble(rmsd_pv));
							siteStat.setAlignmentScore(Double.parseDouble(alns));	
							siteStat.setAlignmentScorePv(Double.parseDouble(alns_pv));		
						}
						SiteSequenceAlignment siteAlign = new SiteSequenceAlignment();
						// Without a query alignment, blank sequences and the text "No Alignment"
						// fill the alignment display.
						if (query_aln != null) {
						   siteAlign.setQuerySequence(query_aln);
						   siteAlign.setTargetSequence(hit_aln);			   
						   siteAlign.setMidLine(createMidLine(query_aln,hit_aln));
						} else {
							siteAlign.setQuerySequence("             ");
							siteAlign.setTargetSequence("             "); 
							siteAlign.setMidLine("No Alignment");
						}
						SiteSuperposition siteSuper = new SiteSuperposition();
						siteSuper.setQueryId(queryStructId);
						siteSuper.setTargetId(structId);
						siteSuper.setSuperpositionStatistics(siteStat);
						siteSuper.setSiteSequenceAlignment(siteAlign);
						List hsps = new ArrayList();
						hsps.add(siteSuper);
						// putHit uses the same entity id, so a replacing row also replaces the
						// earlier hit in the result.
						CatalyticSiteHit siteHit = new CatalyticSiteHit();
						siteHit.setHsps(hsps);
						((CatalyticSiteSearchResult)siteSearchResult).putHit(entityId,siteHit);							
					}
				}
			}

			return arbitraryScoreMap;
		} catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return arbitraryScoreMap;	
	}
	
	/**
	 * Builds one 7-character column per token of the whitespace-split query alignment. Each column
	 * is blanks when either token is "-", a bar when the tokens' third characters match, and a
	 * colon otherwise. For query "AXH -" and hit "BYH CZD", the result is "  |    " followed by
	 * seven blanks. The hit string needs at least as many tokens as the query, and each non-gap
	 * token needs at least three characters.
	 */
	private String createMidLine(String qaln, String haln) {
		StringBuffer buff = new StringBuffer();
		String [] qres_arr = qaln.split("\\s+");
		String [] hres_arr = haln.split("\\s+");
		
		for (int i = 0; i < qres_arr.length; i++) {
			String qres = qres_arr[i];
			String hres = hres_arr[i];
			if ((qres.trim().equals("-")) || (hres.trim().equals("-"))) {
				buff.append("       ");
			} else if (qres.substring(2,3).equals(hres.substring(2,3))) {
				buff.append("  |    ");
			} else {			
				buff.append("  :    ");
			}
		}
		return buff.toString();			
	}
	
	// doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value) {
		// A null argument returns null, which the query builders' string concatenation turns into
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * The selected column order fixes the getString indices 1 to 22 read in searchCatalyticSite,
	 * so the two must change together. The literature id is matched as a prefix of
	 * literature_entry, and struct2_id and site2_id must equal the query values.
	 */
	private String psiblastHitQueryString(String litStructId, String queryStructId, String querySiteId) {
		return " select distinct struct_id,rmsd,rmsd_pvalue,aln_score,"+
			"aln_pvalue,site1_align,site2_align,"+
			"x2x1,x2y1,x2z1,"+
			"y2x1,y2y1,y2z1,"+
			"z2x1,z2y1,z2z1,"+
			"x2c,y2c,z2c,"+
			"x1c,y1c,z1c"+			
			" from catalytic_residue "+
			" inner join site_comp "+
			" on catalytic_residue.struct_id = site_comp.struct1_id "+
			" where literature_entry like '"+escapeSql(litStructId)+"%'"+
			" and struct2_id = '"+escapeSql(queryStructId)+"' "+
			" and site2_id = '"+escapeSql(querySiteId)+"' ";
	}
	
	/**
	 * When several rows match, the last one read wins, and the first four characters of its
	 * literature_entry are returned.
	 */
	private String getLitStructId(String queryId, String siteId) {
		String structId = null;
		try {
			CachedRowSet results = QueryLookupValues.querySql(litStructIdQueryString(queryId,siteId));
			while (results.next()) {
				structId = results.getString(1);
			}	
		} catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return structId.substring(0,4);
	}
	
	private String litStructIdQueryString(String queryId, String siteId) {
		return "select literature_entry from catalytic_residue where struct_id = '"+escapeSql(queryId)+"' and "+
			"site_id = '"+escapeSql(siteId)+"' ";
	}

	public String getQueryName() {
		return queryName;
	}

	/**
	 * Holds the hits from the most recent searchCatalyticSite call, or null before the first call.
	 */
	public SiteSearchResult getSiteSearchResult() {
		return siteSearchResult;
	}	
	

}
