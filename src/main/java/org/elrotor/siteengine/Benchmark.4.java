package org.elrotor.siteengine;
import java.util.Map;
import java.util.TreeMap;

// Lazily built lookup tables that map upper-cased PDB identifiers to their chain labels
// for kinase, drug-target, off-target and P-loop sets.
public class Benchmark {
	public static Map<String,String> PLOOP30=null;
	public static Map<String,String> KINASE30=null;
	public static Map<String,String> DRUG_TARGET=null;
	public static Map<String,String> OFF_DRUG_TARGET=null;
	
	static public Map getKINASE30(){
		
		if( KINASE30==null){
			KINASE30=new  TreeMap<String,String>();
			KINASE30.put(  "1IA9".toUpperCase(), "A" );
			KINASE30.put(  "1WBP".toUpperCase(), "A" );
			KINASE30.put(  "1O6Y".toUpperCase(), "A" );
			KINASE30.put(  "1CSN".toUpperCase(), "A" );
			KINASE30.put(  "1Q8Y".toUpperCase(), "A" );
			KINASE30.put(  "1CJA".toUpperCase(), "A" );
			KINASE30.put(  "1E8X".toUpperCase(), "A" );
			KINASE30.put(  "1W2C".toUpperCase(), "A" );
			KINASE30.put(  "1ZTF".toUpperCase(), "A" );
			KINASE30.put(  "1G5S".toUpperCase(), "B" );
			KINASE30.put(  "1TQM".toUpperCase(), "A" );
			KINASE30.put(  "1ZAO".toUpperCase(), "A" );
			KINASE30.put(  "1J7U".toUpperCase(), "A" );
			KINASE30.put(  "1OBD".toUpperCase(), "A" );
			KINASE30.put(  "1XDN".toUpperCase(), "A" );
			KINASE30.put(  "1FVI".toUpperCase(), "A" );
			KINASE30.put(  "1X9N".toUpperCase(), "D" );
			KINASE30.put(  "1A0I".toUpperCase(), "A" );
			KINASE30.put(  "1CQI".toUpperCase(), "D" );
			KINASE30.put(  "1M0W".toUpperCase(), "A" );
			KINASE30.put(  "1GSA".toUpperCase(), "A" );
			KINASE30.put(  "1DV2".toUpperCase(), "A" );
			KINASE30.put(  "1UC9".toUpperCase(), "B" );
			KINASE30.put(  "1Z2N".toUpperCase(), "A" );
			KINASE30.put(  "1AUX".toUpperCase(), "C" );
			KINASE30.put(  "1A9X".toUpperCase(), "E" );
			KINASE30.put(  "1IOV".toUpperCase(), "A" );
			KINASE30.put(  "1EHI".toUpperCase(), "A" );
			KINASE30.put(  "1EYZ".toUpperCase(), "A" );
			
		}
		return KINASE30;
	}
	
	
	
	
	static public Map getDrugTarget(){
		
		if( DRUG_TARGET==null){
			DRUG_TARGET=new  TreeMap<String,String>();
			
			DRUG_TARGET.put( "1CBR".toUpperCase(), "A" );
			DRUG_TARGET.put( "1CBS".toUpperCase(), "A" );
			DRUG_TARGET.put( "1EPB".toUpperCase(), "A" );
			DRUG_TARGET.put( "1FBY".toUpperCase(), "A" );
			DRUG_TARGET.put( "1FEM".toUpperCase(), "A" );
			DRUG_TARGET.put( "1FM6".toUpperCase(), "A" );
			DRUG_TARGET.put( "1FM9".toUpperCase(), "A" );
			DRUG_TARGET.put( "1G5Y".toUpperCase(), "A" );
			DRUG_TARGET.put( "1GX9".toUpperCase(), "A" );
			DRUG_TARGET.put( "1N4H".toUpperCase(), "A" );
			DRUG_TARGET.put( "1RLB".toUpperCase(), "A" );
			DRUG_TARGET.put( "1TRY".toUpperCase(), "A" );
			DRUG_TARGET.put( "1XDK".toUpperCase(), "A" );
			DRUG_TARGET.put( "1XIU".toUpperCase(), "A" );
			DRUG_TARGET.put( "1XLS".toUpperCase(), "A" );
			DRUG_TARGET.put( "2ACL".toUpperCase(), "A" );
			DRUG_TARGET.put( "2FR3".toUpperCase(), "A" );
			DRUG_TARGET.put( "2LBD".toUpperCase(), "A" );
			DRUG_TARGET.put( "3LBD".toUpperCase(), "A" );
			DRUG_TARGET.put( "1OHR".toUpperCase(), "A" );
			DRUG_TARGET.put( "1C6Y".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "1HSG".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "1HSH".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "1K6C".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "1SDT".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "1SDU".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "1SDV".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "1SGU".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "2AVO".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "2AVS".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "2AVV".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "2B7Z".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "2BPX".toUpperCase(), "A,B" );
			DRUG_TARGET.put( "2BXG".toUpperCase(), "A" );
			DRUG_TARGET.put( "1EQG".toUpperCase(), "A" );
			DRUG_TARGET.put( "1XPC".toUpperCase(), "A" );
			DRUG_TARGET.put( "2C5W".toUpperCase(), "B" );
			DRUG_TARGET.put( "1XR3".toUpperCase(), "A" );

		}
		return DRUG_TARGET;
	}
	
	
	
	static public Map getOffDrugTarget(){
		
		if( OFF_DRUG_TARGET==null){
			OFF_DRUG_TARGET=new  TreeMap<String,String>();
			
			OFF_DRUG_TARGET.put( "1A42".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1A6A".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1HDY".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1HIQ".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1HMR".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1MCH".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2ANT".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2HDH".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1P0I".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1P0Q".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2J33".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1QTN".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2FQQ".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1F8U".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1B41".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1TNF".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "10GS".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1A6A".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1IYY".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1MCC".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1VID".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "10GS".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1DDA".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1AYM".toUpperCase(), "C" );
			OFF_DRUG_TARGET.put( "1AYN".toUpperCase(), "C" );
			OFF_DRUG_TARGET.put( "1BEV".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1BJ5".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1BKE".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1FE3".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1CDK".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1CTP".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1E7C".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1E7G".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1FK2".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1H8T".toUpperCase(), "D" );
			OFF_DRUG_TARGET.put( "1H9G".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1H9Z".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1HA2".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1HBK".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1HK4".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1HK5".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1ICM".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1L7Z".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1N5U".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1NCR".toUpperCase(), "C" );
			OFF_DRUG_TARGET.put( "1ND2".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1NFP".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1NN8".toUpperCase(), "D,G" );
			OFF_DRUG_TARGET.put( "1O9X".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1OOP".toUpperCase(), "D" );
			OFF_DRUG_TARGET.put( "1OPJ".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1OPK".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1OPL".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1P42".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1PZL".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1QFF".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1QJU".toUpperCase(), "C" );
			OFF_DRUG_TARGET.put( "1QJX".toUpperCase(), "C" );
			OFF_DRUG_TARGET.put( "1QJY".toUpperCase(), "C" );
			OFF_DRUG_TARGET.put( "1TCO".toUpperCase(), "B" );
			OFF_DRUG_TARGET.put( "1TED".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1UVA".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1V26".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1WC8".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1WC9".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1Z7S".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2AF9".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2AG2".toUpperCase(), "C" );
			OFF_DRUG_TARGET.put( "2AG9".toUpperCase(), "B" );
			OFF_DRUG_TARGET.put( "2AGC".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2BXI".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2FO0".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2GO3".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2GRX".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2H3I".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2H3Q".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2I2Z".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2I30".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2J65".toUpperCase(), "A" );

			OFF_DRUG_TARGET.put( "1W0X".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "4ERK".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1DKF".toUpperCase(), "A" );

			OFF_DRUG_TARGET.put( "1FE3".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1PMP".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1FE3".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1CBR".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1CBS".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1EPB".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1FBY".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1FEM".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1FM6".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1FM9".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1G5Y".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1GX9".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1N4H".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1RLB".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1TRY".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1XDK".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1XIU".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1XLS".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2ACL".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2FR3".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2LBD".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "3LBD".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1BO6".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "5RLA".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1TNF".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1CR8".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1CBI".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2NLL".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1ZNJ".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "1DMX".toUpperCase(), "A" );
			OFF_DRUG_TARGET.put( "2IJA".toUpperCase(), "A" );

			
		}
		
		return OFF_DRUG_TARGET;
	}
	
	
	
	
	public static Map getPLOOP30(){
		
		if(PLOOP30 == null){
			PLOOP30= new TreeMap<String,String>();
			PLOOP30.put("1A82".toUpperCase(), "A");
			PLOOP30.put("1F9V".toUpperCase(), "A");
			PLOOP30.put("1FMW".toUpperCase(), "A");
			PLOOP30.put("1YV3".toUpperCase(), "A");
			PLOOP30.put("1MEZ".toUpperCase(), "A");
			PLOOP30.put("1LW7".toUpperCase(), "A");
			PLOOP30.put("1G8H".toUpperCase(), "A");
			PLOOP30.put("1N2E".toUpperCase(), "A");
			PLOOP30.put("1O6B".toUpperCase(), "A");
			PLOOP30.put("1GTR".toUpperCase(), "B");
			PLOOP30.put("1MAU".toUpperCase(), "A");
			PLOOP30.put("1F48".toUpperCase(), "A");
			PLOOP30.put("1U2R".toUpperCase(), "A");
			PLOOP30.put("1M7G".toUpperCase(), "A");
			PLOOP30.put("1JJV".toUpperCase(), "A");
			PLOOP30.put("1BIF".toUpperCase(), "A");
			PLOOP30.put("1P5Z".toUpperCase(), "A");
			PLOOP30.put("1L4U".toUpperCase(), "A");
			PLOOP30.put("1LVG".toUpperCase(), "A");
			PLOOP30.put("1QHX".toUpperCase(), "A");
			PLOOP30.put("1QF9".toUpperCase(), "A");
			PLOOP30.put("1UJ2".toUpperCase(), "A");
			PLOOP30.put("1ESN".toUpperCase(), "C");
			PLOOP30.put("1G5T".toUpperCase(), "A");
			PLOOP30.put("1LTQ".toUpperCase(), "A");
			PLOOP30.put("1OSN".toUpperCase(), "B");
			PLOOP30.put("1E2E".toUpperCase(), "A");
			PLOOP30.put("1MRN".toUpperCase(), "A");
			PLOOP30.put("1Y63".toUpperCase(), "A");
			PLOOP30.put("1FMJ".toUpperCase(), "A");
			PLOOP30.put("1HY3".toUpperCase(), "A");
			PLOOP30.put("1XPU".toUpperCase(), "G");
			PLOOP30.put("1CR2".toUpperCase(), "A");
			PLOOP30.put("1OYY".toUpperCase(), "A");
			PLOOP30.put("1D9Z".toUpperCase(), "A");
			PLOOP30.put("1XTJ".toUpperCase(), "A");
			PLOOP30.put("1NKT".toUpperCase(), "B");
			PLOOP30.put("1TF2".toUpperCase(), "A");
			PLOOP30.put("1G6O".toUpperCase(), "A");
			PLOOP30.put("1P9W".toUpperCase(), "A");
			PLOOP30.put("1B0U".toUpperCase(), "A");
			PLOOP30.put("1Q3H".toUpperCase(), "C");
			PLOOP30.put("2D2F".toUpperCase(), "A");
			PLOOP30.put("1G3Q".toUpperCase(), "A");
			PLOOP30.put("1GM5".toUpperCase(), "D");
			PLOOP30.put("1U0J".toUpperCase(), "A");
			PLOOP30.put("1YQT".toUpperCase(), "A");
			PLOOP30.put("1D2N".toUpperCase(), "A");
			PLOOP30.put("1MO6".toUpperCase(), "A");
			PLOOP30.put("1G41".toUpperCase(), "A");
			PLOOP30.put("1KSF".toUpperCase(), "A");
			PLOOP30.put("1OFH".toUpperCase(), "A");
			PLOOP30.put("1L8Q".toUpperCase(), "A");
			PLOOP30.put("1UM8".toUpperCase(), "A");
			PLOOP30.put("1IY0".toUpperCase(), "A");
			PLOOP30.put("1HQC".toUpperCase(), "B");
			PLOOP30.put("1W5S".toUpperCase(), "B");
		}
		
		return PLOOP30;
	}
	
}
