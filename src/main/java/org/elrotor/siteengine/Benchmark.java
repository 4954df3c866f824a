package org.elrotor.siteengine;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;

public class Benchmark {
	public static Map<String,String> BENCHMARK50 = null;
	
	public static Map<String,String> BENCHMARK30 = null;
	
	public static Map<String,String> CONTROL30 = null;
	
	/**
	 * Adenine binders
	 */
	public static Map<String,String> ADENINE30 = null;
	
	/**
	 * Protein-protein complexes
	 */
	public static Map<String,String> PROTEIN_PROTEIN = null;
	
	/**
	 * P-Loop
	 */
	public static Map<String,String> PLOOP30 = null;
	
	/**
	 * Kinases
	 */
	public static Map<String,String> KINASE30 = null;
	
	/**
	 * Drug targets
	 */
	public static Map<String,String> DRUG_TARGET = null;
	
	/**
	 * Off-drug targets
	 */
	public static Map<String,String> OFF_DRUG_TARGET = null;
	
	/**
	 * Nuclear Receptor
	 */
	public static Map<String,String> NUCLEAR_RECEPTOR = null;
	
	/**
	 * Conformational Holo/Apo
	 */
	public static Map<String,String> CONFORM_HOLO_APO = null;
	
	public static Map<String,String> DRUGGABLE30 = null;
	
	public static Map<String,String> PDE = null;
	
	public static Map<String,String> SERCA = null;
	
	/**
	 * HMGCOA Reductase
	 */
	public static Map<String,String> HMG_COA2 = null;
	
	/**
	 * HMGCOA Reductase
	 */
	public static Map<String,String> HMG_COA1 = null;
	
	/**
	 * NAD+ binders
	 */
	public static Map<String,String> NAD95 = null;

	/**
	 * SAM Binders
	 */
	public static Map<String,String> SAM95 = null;
	
	/**
	 * FOLDs
	 */
	public static Map<String,String> FOLDS = null;
	
	/**
	 * FAD binding fold
	 */
	public static Map<String,String> FAD_BINDING95 = null;
	
	/**
	 * Urocanase
	 */
	public static Map<String,String> UROCANASE95 = null;
	
	public static Map<String,String> DHS_LIKE95 = null;
	
	/**
	 * ROSSMANN fold
	 */
	public static Map<String,String> ROSSMANN95 = null;
	
	/**
	 * SAICAR synthetase-like
	 */
	public static Map<String,String> SAICAR95 = null;

	/**
	 * Protein Kinase-like (PK-like)
	 */
	public static Map<String,String> PK95 = null;
	
	/**
	 * GRASP-like
	 */
	public static Map<String,String> GRASP95 = null;
	
	public static Map<String,String> HUMAN95 = null;

	/**
	 * PDB30
	 */
	public static Map<String,String> PDB30_S1 = null;
	/**
	 * PDB30
	 */
	public static Map<String,String> PDB30_S2 = null;
	/**
	 * PDB30
	 */
	public static Map<String,String> PDB30_S3 = null;
	/**
	 * PDB30
	 */
	public static Map<String,String> PDB30_S4 = null;
	
	/**
	 * HUMAN_HOMLOG95_CLST30
	 */
	public static Map<String,String> HUMAN_HOMLOG95_CLST30 = null;
	
	public static Map getIdsFromFile(String file) {
		Map ids = new TreeMap();
		try {
			FileInputStream fstream = new FileInputStream(file);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine = null;
	
			// each line holds a structure id and a chain, separated by whitespace
			while ((strLine = br.readLine()) != null) {
				String[] id_chain = strLine.split("\\s+");
				ids.put(id_chain[0],id_chain[1]);
			}
			
			in.close();
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		}
		return ids;	
	}
	
	public static Map getConformHoloApo() {
		if(CONFORM_HOLO_APO == null) {
			CONFORM_HOLO_APO = new TreeMap();
			CONFORM_HOLO_APO.put("", "");
		}
		return CONFORM_HOLO_APO;
	}
	
	/**
	 * @return the SAM95
	 */
	public static Map getSAM95() {
		if(SAM95 == null) {
			SAM95 = new TreeMap();
			SAM95.put("10MH".toUpperCase(), "A");
			SAM95.put("1AF7".toUpperCase(), "A");
			SAM95.put("1AV6".toUpperCase(), "A");
			SAM95.put("1BOO".toUpperCase(), "A");
			SAM95.put("1CBF".toUpperCase(), "A");
			SAM95.put("1CG6".toUpperCase(), "A");
			SAM95.put("1CMA".toUpperCase(), "A");
			SAM95.put("1CMC".toUpperCase(), "A");
			SAM95.put("1DL5".toUpperCase(), "A");
			SAM95.put("1EG2".toUpperCase(), "A");
			SAM95.put("1EJ0".toUpperCase(), "A");
			SAM95.put("1F3L".toUpperCase(), "A");
			SAM95.put("1FJX".toUpperCase(), "A");
			SAM95.put("1FP1".toUpperCase(), "A");
			SAM95.put("1FP2".toUpperCase(), "A");
			SAM95.put("1G38".toUpperCase(), "A");
			SAM95.put("1G55".toUpperCase(), "A");
			SAM95.put("1G60".toUpperCase(), "A");
			SAM95.put("1HMY".toUpperCase(), "A");
			SAM95.put("1I1N".toUpperCase(), "A");
			SAM95.put("1I9G".toUpperCase(), "A");
			SAM95.put("1JDT".toUpperCase(), "A");
			SAM95.put("1JG1".toUpperCase(), "A");
			SAM95.put("1JQ3".toUpperCase(), "A");
			SAM95.put("1JQE".toUpperCase(), "A");
			SAM95.put("1KPG".toUpperCase(), "A");
			SAM95.put("1KPI".toUpperCase(), "A");
			SAM95.put("1KYZ".toUpperCase(), "A");
			SAM95.put("1L1E".toUpperCase(), "A");
			SAM95.put("1L3I".toUpperCase(), "A");
			SAM95.put("1M0E".toUpperCase(), "A");
			SAM95.put("1M4N".toUpperCase(), "A");
			SAM95.put("1M6E".toUpperCase(), "A");
			SAM95.put("1M6Y".toUpperCase(), "A");
			SAM95.put("1MHT".toUpperCase(), "A");
			SAM95.put("1MJ2".toUpperCase(), "A");
			SAM95.put("1MJO".toUpperCase(), "A");
			SAM95.put("1MJQ".toUpperCase(), "A");
			SAM95.put("1MSK".toUpperCase(), "A");
			SAM95.put("1MXI".toUpperCase(), "A");
			SAM95.put("1NT2".toUpperCase(), "A");
			SAM95.put("1NV8".toUpperCase(), "A");
			SAM95.put("1NW3".toUpperCase(), "A");
			SAM95.put("1OLT".toUpperCase(), "A");
			SAM95.put("1OR8".toUpperCase(), "A");
			SAM95.put("1P0Y".toUpperCase(), "A");
			SAM95.put("1P91".toUpperCase(), "A");
			SAM95.put("1P9P".toUpperCase(), "A");
			SAM95.put("1PEG".toUpperCase(), "A");
			SAM95.put("1PJQ".toUpperCase(), "A");
			SAM95.put("1Q0S".toUpperCase(), "A");
			SAM95.put("1Q0T".toUpperCase(), "A");
			SAM95.put("1QAN".toUpperCase(), "A");
			SAM95.put("1QZZ".toUpperCase(), "A");
			SAM95.put("1R18".toUpperCase(), "A");
			SAM95.put("1R30".toUpperCase(), "A");
			SAM95.put("1R6A".toUpperCase(), "A");
			SAM95.put("1RG9".toUpperCase(), "A");
			SAM95.put("1RI4".toUpperCase(), "A");
			SAM95.put("1RJD".toUpperCase(), "A");
			SAM95.put("1RQP".toUpperCase(), "A");
			SAM95.put("1S4D".toUpperCase(), "A");
			SAM95.put("1SKM".toUpperCase(), "A");
			SAM95.put("1SQF".toUpperCase(), "A");
			SAM95.put("1SUI".toUpperCase(), "A");
			SAM95.put("1TPY".toUpperCase(), "A");
			SAM95.put("1TW3".toUpperCase(), "A");
			SAM95.put("1U2Z".toUpperCase(), "A");
			SAM95.put("1UAL".toUpperCase(), "A");
			SAM95.put("1V2X".toUpperCase(), "A");
			SAM95.put("1V9A".toUpperCase(), "A");
			SAM95.put("1VE3".toUpperCase(), "A");
			SAM95.put("1VPT".toUpperCase(), "A");
			SAM95.put("1WG8".toUpperCase(), "A");
			SAM95.put("1WY7".toUpperCase(), "A");
			SAM95.put("1WZN".toUpperCase(), "A");
			SAM95.put("1X1A".toUpperCase(), "A");
			SAM95.put("1X7P".toUpperCase(), "A");
			SAM95.put("1XCL".toUpperCase(), "A");
			SAM95.put("1XVA".toUpperCase(), "A");
			SAM95.put("1YF3".toUpperCase(), "A");
			SAM95.put("1YFJ".toUpperCase(), "A");
			SAM95.put("1Z5O".toUpperCase(), "A");
			SAM95.put("1ZGA".toUpperCase(), "A");
			SAM95.put("1ZKK".toUpperCase(), "A");
			SAM95.put("1ZQ9".toUpperCase(), "A");
			SAM95.put("1ZX0".toUpperCase(), "A");
			SAM95.put("2A14".toUpperCase(), "A");
			SAM95.put("2A5H".toUpperCase(), "A");
			SAM95.put("2A8Y".toUpperCase(), "A");
			SAM95.put("2ADM".toUpperCase(), "A");
			SAM95.put("2AVD".toUpperCase(), "A");
			SAM95.put("2B25".toUpperCase(), "A");
			SAM95.put("2B3T".toUpperCase(), "A");
			SAM95.put("2B9E".toUpperCase(), "A");
			SAM95.put("2BB3".toUpperCase(), "A");
			SAM95.put("2BH2".toUpperCase(), "A");
			SAM95.put("2BR4".toUpperCase(), "A");
			SAM95.put("2BZG".toUpperCase(), "A");
			SAM95.put("2C2B".toUpperCase(), "A");
			SAM95.put("2C7O".toUpperCase(), "A");
			SAM95.put("2C7R".toUpperCase(), "A");
			SAM95.put("2CDQ".toUpperCase(), "A");
			SAM95.put("2CL5".toUpperCase(), "A");
			SAM95.put("2CWW".toUpperCase(), "A");
			SAM95.put("2CX8".toUpperCase(), "A");
			SAM95.put("2DEK".toUpperCase(), "A");
			SAM95.put("2DPM".toUpperCase(), "A");
			SAM95.put("2E0N".toUpperCase(), "A");
			SAM95.put("2EFJ".toUpperCase(), "A");
			SAM95.put("2EG5".toUpperCase(), "A");
			SAM95.put("2EX4".toUpperCase(), "A");
			SAM95.put("2F69".toUpperCase(), "A");
			SAM95.put("2F8L".toUpperCase(), "A");
			SAM95.put("2FB2".toUpperCase(), "A");
			SAM95.put("2FK8".toUpperCase(), "A");
			SAM95.put("2FYT".toUpperCase(), "A");
			SAM95.put("2G1P".toUpperCase(), "A");
			SAM95.put("2G46".toUpperCase(), "A");
			SAM95.put("2G72".toUpperCase(), "A");
			SAM95.put("2GB4".toUpperCase(), "A");
			SAM95.put("2GLU".toUpperCase(), "A");
			SAM95.put("2GS9".toUpperCase(), "A");
			SAM95.put("2H00".toUpperCase(), "A");
			SAM95.put("2HA8".toUpperCase(), "A");
			SAM95.put("2HMA".toUpperCase(), "A");
			SAM95.put("2HR1".toUpperCase(), "A");
			SAM95.put("2I62".toUpperCase(), "A");
			SAM95.put("2I7C".toUpperCase(), "A");
			SAM95.put("2I9K".toUpperCase(), "A");
			SAM95.put("2IGQ".toUpperCase(), "A");
			SAM95.put("2IGT".toUpperCase(), "A");
			SAM95.put("2IIP".toUpperCase(), "A");
			SAM95.put("2IPX".toUpperCase(), "A");
			SAM95.put("2JHP".toUpperCase(), "A");
			SAM95.put("2NPN".toUpperCase(), "A");
			SAM95.put("2NV4".toUpperCase(), "A");
			SAM95.put("2NXE".toUpperCase(), "A");
			SAM95.put("2NYU".toUpperCase(), "A");
			SAM95.put("2O07".toUpperCase(), "A");
			SAM95.put("2O8J".toUpperCase(), "A");
			SAM95.put("2OBV".toUpperCase(), "A");
			SAM95.put("2OKC".toUpperCase(), "A");
			SAM95.put("2OXT".toUpperCase(), "A");
			SAM95.put("2OY0".toUpperCase(), "A");
			SAM95.put("2OYR".toUpperCase(), "A");
			SAM95.put("2P02".toUpperCase(), "A");
			SAM95.put("2P35".toUpperCase(), "A");
			SAM95.put("2PBF".toUpperCase(), "A");
			SAM95.put("2PLW".toUpperCase(), "A");
			SAM95.put("9MHT".toUpperCase(), "A");
		}
		return SAM95;
	}
}
