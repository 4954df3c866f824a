/*
 * Evaluates predicted binding sites against known ligands. It reads each structure id that has
 * ligand contacts from the database, builds residue shapes and virtual ligands for each
 * single-chain structure, and adds per-chain sensitivity, specificity and RMSD, plus
 * geometric-potential histograms, to static fields. Structures whose coordinates cannot be loaded
 * are queued and retried in later rounds. After all rounds, the static tallies are turned into
 * percentage histograms and written as tab-separated files. _geomStats and _sensSpecs are never
 * reset, so a second evaluation in the same JVM adds onto the first.
 */
package org.elrotor.siteengine.pocketsite;

import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.StructureMap;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.elrotor.shape.ResidueShapeBuilder;
import org.elrotor.shape.ligand.VirtualLigand;
import org.elrotor.util.PdbIOUtil;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;

/** Evaluate the binding sites computed with certain proteins with known ligands.
 * The statistics include: 
 *          *) overall geometric potential score distribution
 *          *) sensitivity, specificity distribution for all known binding sites;
 *          *) rmsd distribution for ligands having top-ranked sites.
 *
 */
public class PocketSiteEvaluator {

    /**
     * Caps the number of retry rounds for structures whose structure map could not be loaded.
     */
    private static final int MAX_RETRY = 10;
	/**
	 * Used only as a progress interval: a message is printed after every 10 structures and nothing
	 * is committed.
	 */
	private static final int BATCH_COMMIT_NUM = 10;
	/**
	 * Structure ids whose structure map came back null; computeResidueSurfaceProp adds to it and
	 * each retry round drains it.
	 */
	private static List _missedSurfaceProps = new ArrayList();
	/**
	 * Six histograms of 101 bins that each structure's computeSiteStatistics result is added into;
	 * only rows 4 and 5 are written out.
	 */
	private static int[][] _geomStats = new int[6][101];
    private static int[][] _siteStats = new int[2][101];
	/**
	 * Maps a chain key (struct id plus chain ids) to six values: rank-1 site specificity,
	 * sensitivity and RMSD, then the same three for the highest-sensitivity site.
	 */
	private static Map _sensSpecs = new HashMap(); 
	
	/**
	 * Starts from the first structure, so every structure with ligand contacts is evaluated.
	 */
	public static void evaluateResidueSurfaceProps() {
		evaluateResidueSurfaceProps(null);
	}

	/**
	 * evaluate binding sites of all known proteins with their know ligands
	 * 
	 * @param startId the pdb-id for which the evaluation starts. used to avoid re-evaluation for the known structures. 
	 *                if it is null, all structures with at known ligands are all evaluated again.
	 */
	public static void evaluateResidueSurfaceProps(String startId) {
		Session sess = null;
		try {
			sess = HibernateUtils.getTestSession();
			System.out.println("start loadding contact residues");
			evaluateResidueSurfaceProps(sess, startId);
			int retry = 1;
			// Stops once no failures remain or after MAX_RETRY rounds, so a structure gets at most
			// 10 extra attempts.
			while (_missedSurfaceProps.size() > 0 && retry <= MAX_RETRY) {
				// The list is copied and cleared first because computeResidueSurfaceProp appends
				// new failures to _missedSurfaceProps while the copy is iterated; the next round
				// therefore sees only ids that failed again.
				List missedSurfaceProps = new ArrayList();
                missedSurfaceProps.addAll(_missedSurfaceProps);
			    _missedSurfaceProps.clear();
			    Iterator iter = missedSurfaceProps.iterator();
			    while (iter.hasNext()) {
			    	String structId = (String)iter.next();
			    	// Re-queries the chain ids, so the single-chain rule applies again on each
			    	// retry.
			    	computeResidueSurfaceProp(sess, structId);
			    	System.out.println((retry) + " retry for " + structId);
			    }
			    retry++;
			}
			System.out.println("finish evaluations");
		} catch (HibernateException e) {
			e.printStackTrace();
		} finally {
			try {
				if (sess != null) sess.close();
			} catch (HibernateException e) {
				e.printStackTrace();
			}
		}
        // Runs after the session is closed and outside the try, so histograms are written even
        // after a HibernateException, from whatever had been accumulated.
        outputEvaluationStatistics();
	}
	
	/**
	 * All writers share one try, so an IOException in one stops the writers after it.
	 */
	private static void outputEvaluationStatistics() {
		try {
            outputGeomPotentialDist();
            outputSpecSens();
            outputTopRankRmsdDist();
            outputTopRankSensDist();
            outputTopRankSpecDist();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	/** output the status of geometric potential scores for both the residues in true sites and all other residues */ 
	private static void outputGeomPotentialDist() throws FileNotFoundException, IOException {
        String line = null;
		// Slots 0 to 5 hold totals of the six geometric rows, slots 6 and 7 the totals of the two
		// site rows.
		double[] totals = new double[6 + 2];
		//calc the total number
        for (int i = 0; i < 6; i++) {
        	int sum = 0;
            for (int j = 0; j < 100; j++) {
                sum += _geomStats[i][j];
            }
            totals[i] = sum;
        }
        
        //calc the total number
        for (int i = 0; i < 2; i++) {
            int sum = 0;
            for (int j = 0; j < 100; j++) {
                sum += _siteStats[i][j];
            }
            totals[i + 6] = sum;
        }
        
        //convert to percentage
        double[][] gpratios = new double[6 + 2][101];
        for (int i = 0; i < 6; i++) {
        	for (int j = 0; j < 100; j++) {
        		// Each bin becomes a percentage of its row total, e.g. 25 counts out of 500 gives
        		// 5.0.
        		gpratios[i][j] = _geomStats[i][j] / totals[i] * 100.0;
        	}
        }
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 100; j++) {
                gpratios[i + 6][j] = _siteStats[i][j] / totals[i + 6] * 100.0;
            }
        }
        
		//output
		String outFile = "C:/MyPoject/data/site_results/pseudo_hp_std.dat";
		// Only rows 4 and 5 are written, one line per bin 0 to 100 with the bin index first.
		FileOutputStream out = new FileOutputStream(outFile);
		out.write("gp std\n".getBytes());
		for (int j = 0; j < 101; j++) {
		    line = j +"\t";
            line += gpratios[4][j] + "\t";
			line += gpratios[5][j] + "\n";
            out.write(line.getBytes());
		}
		out.close();
	}
	
	/** output the sensitivity and specificities */ 
	private static void outputSpecSens() throws FileNotFoundException, IOException {
	    String line = null;
        String outFile = "C:/MyPoject/data/site_results/allranking.dat";
        FileOutputStream out = new FileOutputStream(outFile);
        out.write("specificity_1\tsensitivity_1\trmsd_1\tspecificity_3\tsensitivity_3\trmsd_3\n".getBytes());
        // One line per chain key in HashMap iteration order, so line order may differ between
        // runs.
        Iterator iter = _sensSpecs.keySet().iterator();
        while (iter.hasNext()) {
        	String chain = (String)iter.next();
        	double[] sensspec = (double[])_sensSpecs.get(chain);
        	line = chain + "\t" + sensspec[0] + "\t" + sensspec[1]+ "\t" + sensspec[2]+ "\t"+ sensspec[3] + "\t" + sensspec[4] + "\t" + sensspec[5] + "\n";
            out.write(line.getBytes());
        }
        out.close();
	}
	
	
	/** output the ranking of RMSDs for the top-ranked sites */ 
	private static void outputTopRankRmsdDist() throws FileNotFoundException, IOException {
	    String line;
	    double[][] ratios = new double[2][101]; // 0.0, 0.1, 0.2,...10.0
	    Iterator iter = _sensSpecs.keySet().iterator();
        while (iter.hasNext()) {
        	String chain = (String)iter.next();
        	double[] sensspec = (double[])_sensSpecs.get(chain);
        	// Bins are 0.1 RMSD wide: an RMSD of 2.37 gives 23.7, truncates to bin 23 and is
        	// printed as 2.3; anything at 10.0 or above lands in bin 100.
        	double rank1 = (sensspec[2]) * 10.0;
        	double rank3 = (sensspec[5]) * 10.0;
        	int index1 = (int)rank1;
        	int index3 = (int)rank3;
        	if (index1 > 100) index1 = 100;
        	if (index3 > 100) index3 = 100;
            ratios[0][index1] ++;
            ratios[1][index3] ++;
        }
        
        // Percentages are taken over all stored chain keys; with none stored, the double division
        // by zero gives NaN in every bin.
        int total = _sensSpecs.size();
        //convert to percentage 
        for (int i = 0; i < 101; i++) {
        	ratios[0][i] = ratios[0][i] / total * 100.0;
        	ratios[1][i] = ratios[1][i] / total * 100.0;
        }
        
        String outFile = "C:/MyPoject/data/site_results/allranking_rmsd_dist.dat";
        FileOutputStream out = new FileOutputStream(outFile);
        out.write("rmsd\tratio_1\tratio_3\n".getBytes());
        for (int j = 0; j < 101; j++) {
            line = (j/10.0) +"\t";
            line += ratios[0][j] + "\t"+ ratios[1][j] + "\n";
            out.write(line.getBytes());
        }
        out.close();
	}
	
	// output the ranking of sens for the top-ranked sites
	private static void outputTopRankSensDist() throws FileNotFoundException, IOException {
        String line;
        double[][] ratios = new double[2][101]; 
        Iterator iter = _sensSpecs.keySet().iterator();
        while (iter.hasNext()) {
            String chain = (String)iter.next();
            double[] sensspec = (double[])_sensSpecs.get(chain);
            // Sensitivity is used directly as the bin index, so values must lie within 0 to 100;
            // for example 67.8 lands in bin 67.
            double rank1 = (sensspec[1]);
            double rank3 = (sensspec[4]);
            int index1 = (int)rank1;
            int index3 = (int)rank3;
            ratios[0][index1] ++;
            ratios[1][index3] ++;
        }
        
        int total = _sensSpecs.size();
        //convert to percentage 
        for (int i = 0; i < 101; i++) {
            ratios[0][i] = ratios[0][i] / total * 100.0;
            ratios[1][i] = ratios[1][i] / total * 100.0;
        }
        
        String outFile = "C:/MyPoject/data/site_results/allranking_sens_dist.dat";
        FileOutputStream out = new FileOutputStream(outFile);
        out.write("sensitivity\tratio\n".getBytes());
        for (int j = 0; j < 101; j++) {
            line = j +"\t";
            line += ratios[0][j] + "\t"+ ratios[1][j] + "\n";
            out.write(line.getBytes());
        }
        out.close();
    }
	
	// output the ranking specificity for the top-ranked sites
    private static void outputTopRankSpecDist() throws FileNotFoundException, IOException {
        String line;
        double[][] ratios = new double[2][101]; 
        Iterator iter = _sensSpecs.keySet().iterator();
        while (iter.hasNext()) {
            String chain = (String)iter.next();
            double[] sensspec = (double[])_sensSpecs.get(chain);
            // Specificity is used directly as the bin index, so it must also lie within 0 to 100;
            // 42.9 lands in bin 42.
            double rank1 = (sensspec[0]);
            double rank3 = (sensspec[3]);
            int index1 = (int)rank1;
            int index3 = (int)rank3;
            ratios[0][index1] ++;
            ratios[1][index3] ++;
        }
        
        int total = _sensSpecs.size();
        //convert to percentage 
        for (int i = 0; i < 101; i++) {
            ratios[0][i] = ratios[0][i] / total * 100.0;
            ratios[1][i] = ratios[1][i] / total * 100.0;
        }
        
        String outFile = "C:/MyPoject/data/site_results/allranking_spec_dist.dat";
        FileOutputStream out = new FileOutputStream(outFile);
        out.write("sensitivity\tratio\n".getBytes());
        for (int j = 0; j < 101; j++) {
            line = j +"\t";
            line += ratios[0][j] + "\t"+ ratios[1][j] + "\n";
            out.write(line.getBytes());
        }
        out.close();
    }

	
	public static void evaluateResidueSurfaceProps(Session sess, String startId) {
	    // The struct_id comparison is on strings, so startId itself is excluded and the run
	    // resumes just after it; ordering keeps the resume point predictable.
	    String queryString = "select distinct struct_id from ligand_contact_atom ";
        if (startId != null)
            queryString += "where struct_id > '" + startId + "' ";
        queryString += "order by struct_id ";
        
        // Cleared before the pass so the retry rounds see only failures from this pass.
        _missedSurfaceProps.clear();
        
        int total = 0;
		int batchCount = 0;
		CachedRowSet results = null;
        try {
        	results = QueryLookupValues.querySql(queryString);
        	while (results.next()) {
        		String structId = results.getString(1).toLowerCase();
        		computeResidueSurfaceProp(sess, structId);
        		total++;
        		batchCount++;
        		// Prints progress after every 10 structures, e.g. at 10, 20, 30 loaded.
        		if (batchCount == BATCH_COMMIT_NUM) {
        			System.out.println("########## " + total + " structures loaded ############");
        			batchCount = 0;
        		}
        	}
        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
	}
	
	public static void computeResidueSurfaceProp(Session sess, String structId) {
	    String queryString = "select distinct chain_id from ligand_contact_residue where struct_id = '" + structId +"' ";
        CachedRowSet results = null;
        try {
            results = QueryLookupValues.querySql(queryString);
            // The TreeSet sorts the ids and drops duplicates that differed only in case before
            // upper-casing.
            TreeSet chainIds = new TreeSet();
            while (results.next()) {
                String chainId = results.getString(1).toUpperCase();
                System.out.println("chain: " + chainId);
                chainIds.add(chainId);
            }
            // Only structures whose ligand contacts fall in exactly one chain are evaluated;
            // others are skipped and are not queued for retry.
            if (chainIds.size() == 1) computeResidueSurfaceProp(sess, structId, chainIds);
        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Builds the key under which a chain set's sensitivity and specificity values are stored in
	 * _sensSpecs.
	 */
	private static String getChainKey(String structId, TreeSet chainIds) {
        return structId + PdbIOUtil.getChainIdString(chainIds);
	}
	/**
	 * Loads the structure, builds residue shapes and virtual ligands for the given chains, then
	 * records site quality and adds site statistics into the static tallies; a missing structure
	 * is queued for retry instead.
	 */
	public static void computeResidueSurfaceProp(Session sess, String structId, TreeSet chainIds) {
		StructureMap structMap = PdbIOUtil.getStructureMap(structId);
		if (structMap != null) {
		    if (chainIds.size() > 1) {
		        // Reduces iso chains to one representative each before keying and shape building.
		        chainIds = removeIsoChains(structMap, chainIds);
		    }
			
			String chainKey = getChainKey(structId, chainIds);
		    ResidueShapeBuilder surfBuilder = new ResidueShapeBuilder(structId, structMap, chainIds);
			surfBuilder.computeResidueShapes(null); 
		    
			//get the statistics of quality of the computed site
			double[] sensspec = new double[6];
			// A rank-1 ligand with non-negative sensitivity fills slots 0 to 2; if several qualify
			// the last one iterated wins, and if none does those slots stay 0.
			List ligs = surfBuilder.getVirtualLigands();
			
			Iterator liter = ligs.iterator();
			VirtualLigand bestOne = null;
			double bestSens = -1.0;
			while (liter.hasNext()) {
				VirtualLigand ligand = (VirtualLigand)liter.next();
                if (ligand.getRank() == 1 && ligand.getSensitivity() >= 0) {
                	sensspec[0] = ligand.getSpecificity();
                    sensspec[1] = ligand.getSensitivity();
                    sensspec[2] = ligand.getRmsd();
                }
                
                // Strict comparison keeps the first of tied ligands; starting at -1.0 lets a
                // ligand with sensitivity 0 be chosen.
                if (ligand.getSensitivity() > bestSens) {
                	bestSens = ligand.getSensitivity();
                	bestOne = ligand;
                }
			}
			
			// Slots 3 to 5 hold the best-sensitivity site; the entry is stored only when at least
			// one virtual ligand exists.
			if (bestOne != null) {
				sensspec[3] = bestOne.getSpecificity();
			    sensspec[4] = bestOne.getSensitivity();
			    sensspec[5] = bestOne.getRmsd();
			    _sensSpecs.put(chainKey, sensspec);
			}
			// Merged bin by bin into _geomStats, so the returned array must be at least 6 by 101.
			int[][] stats = surfBuilder.computeSiteStatistics(chainIds);
			int i, j;
	        for (i = 0; i < 6; i++) 
	        	for (j = 0; j < 101; j++) 
	        		_geomStats[i][j] += stats[i][j];
		}
		else {
			// Only a null structure map queues the id; every other outcome is final for this run.
			_missedSurfaceProps.add(structId);
		}
	}
	
	/** remove chains which are redundant */ 
	private static TreeSet removeIsoChains(StructureMap structMap, TreeSet ids) {
	   // Copied into a list so chains can be addressed by index in sorted order.
	   List chainIds = new ArrayList();
	   chainIds.addAll(ids);
	   TreeSet remainChains = new TreeSet();
	   short[] marked = new short[chainIds.size()];
	   for (int i = 0; i < chainIds.size(); i++) {
		   // A marked chain was found iso to an earlier kept chain; it is skipped and never
		   // compared against later chains itself.
		   if (marked[i] == 1) continue;
		   String id_i = (String)chainIds.get(i);
		   Chain chain_i = PdbIOUtil.getPdbChain(structMap, id_i);
		   for (int j = i + 1; j < chainIds.size(); j++) {
			   String id_j = (String)chainIds.get(j);
			   Chain chain_j = PdbIOUtil.getPdbChain(structMap, id_j);
			   // Example: for A, B, C with B iso to A, A is kept, B is marked, and C is kept
			   // unless it is iso to A, so the lowest id of each group survives.
			   if (PdbIOUtil.isIsoChain(chain_i, chain_j)) marked[j] = 1;
		   }
		   remainChains.add(id_i);
	   }
	   return remainChains;
	}
	
	/**
	 * Runs a full evaluation from the first structure and writes all output files.
	 */
	public static void main(String[] args) {
		PocketSiteEvaluator.evaluateResidueSurfaceProps();
	}
}
