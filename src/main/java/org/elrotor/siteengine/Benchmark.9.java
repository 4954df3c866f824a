package org.elrotor.siteengine;
import java.util.Map;
import java.util.TreeMap;

// Lazily built static lookup maps of benchmark entry identifiers, each with an accessor
// that creates its map on first use.
public class Benchmark {

	public static Map<String,String> CONTROL30 =  null;
	
	public static Map getFAD_Binding95() {
		if (FAD_BINDING95 == null) {
			FAD_BINDING95 = new TreeMap<String,String>();
			FAD_BINDING95.put("1AOG","A");
			FAD_BINDING95.put("1B5Q","A");
			FAD_BINDING95.put("1CF3","A");
			FAD_BINDING95.put("1CHU","A");
			FAD_BINDING95.put("1CJC","A");
			FAD_BINDING95.put("1D4D","A");
			FAD_BINDING95.put("1D5T","A");
			FAD_BINDING95.put("1D7Y","A");
			FAD_BINDING95.put("1DXL","A");
			FAD_BINDING95.put("1EBD","A");
			FAD_BINDING95.put("1EL5","A");
			FAD_BINDING95.put("1F8R","A");
			FAD_BINDING95.put("1FCD","A");
			FAD_BINDING95.put("1FEC","A");
			FAD_BINDING95.put("1FL2","A");
			FAD_BINDING95.put("1GES","A");
			FAD_BINDING95.put("1GPE","A");
			FAD_BINDING95.put("1GTE","A");
			FAD_BINDING95.put("1H6V","A");
			FAD_BINDING95.put("1HYU","A");
			FAD_BINDING95.put("1JEH","A");
			FAD_BINDING95.put("1JNR","A");
			FAD_BINDING95.put("1JU2","A");
			FAD_BINDING95.put("1KDG","A");
			FAD_BINDING95.put("1KF6","A");
			FAD_BINDING95.put("1LPF","A");
			FAD_BINDING95.put("1LQT","A");
			FAD_BINDING95.put("1LVL","A");
			FAD_BINDING95.put("1M6I","A");
			FAD_BINDING95.put("1MO9","A");
			FAD_BINDING95.put("1N4W","A");
			FAD_BINDING95.put("1NEK","A");
			FAD_BINDING95.put("1NG4","A");
			FAD_BINDING95.put("1NHS","A");
			FAD_BINDING95.put("1O5W","A");
			FAD_BINDING95.put("1O94","A");
			FAD_BINDING95.put("1OJT","A");
			FAD_BINDING95.put("1ONF","A");
			FAD_BINDING95.put("1PBE","A");
			FAD_BINDING95.put("1PJ5","A");
			FAD_BINDING95.put("1PN0","A");
			FAD_BINDING95.put("1PS9","A");
			FAD_BINDING95.put("1Q1R","A");
			FAD_BINDING95.put("1Q9I","A");
			FAD_BINDING95.put("1QLB","A");
			FAD_BINDING95.put("1QO8","A");
			FAD_BINDING95.put("1REO","A");
			FAD_BINDING95.put("1S3E","A");
			FAD_BINDING95.put("1SEZ","A");
			FAD_BINDING95.put("1TRB","A");
			FAD_BINDING95.put("1TZL","A");
			FAD_BINDING95.put("1UKV","A");
			FAD_BINDING95.put("1VDC","A");
			FAD_BINDING95.put("1VG0","A");
			FAD_BINDING95.put("1VQW","A");
			FAD_BINDING95.put("1W4X","A");
			FAD_BINDING95.put("1XDI","A");
			FAD_BINDING95.put("1XHC","A");
			FAD_BINDING95.put("3COX","A");
			FAD_BINDING95.put("3GRS","A");
			FAD_BINDING95.put("3LAD","A");
		}
		return FAD_BINDING95;
	}
	public static Map<String,String> FAD_BINDING95 =  null;

	public static Map getGrasp95() {
		if (GRASP95 == null) {
			GRASP95 = new TreeMap<String,String>();
			GRASP95.put("1A0I","A");
			GRASP95.put("1A9X","A");
			GRASP95.put("1AUV","A");
			GRASP95.put("1B04","A");
			GRASP95.put("1B6R","A");
			GRASP95.put("1CKM","A");
			GRASP95.put("1DGS","A");
			GRASP95.put("1DV1","A");
			GRASP95.put("1EHI","A");
			GRASP95.put("1EUD","A");
			GRASP95.put("1FVI","A");
			GRASP95.put("1GSA","A");
			GRASP95.put("1GSO","A");
			GRASP95.put("1H6Z","A");
			GRASP95.put("1I7N","A");
			GRASP95.put("1IOW","A");
			GRASP95.put("1KBL","A");
			GRASP95.put("1KJQ","A");
			GRASP95.put("1M0W","A");
			GRASP95.put("1P16","A");
			GRASP95.put("1S68","A");
			GRASP95.put("1TA8","A");
			GRASP95.put("1UC8","A");
			GRASP95.put("1ULZ","A");
			GRASP95.put("1VKZ","A");
			GRASP95.put("1W96","A");
			GRASP95.put("1X9N","A");
			GRASP95.put("1XDN","A");
			GRASP95.put("2HGS","A");
			GRASP95.put("2SCU","A");
		}
		return GRASP95;
	}
	public static Map<String,String> GRASP95 =  null;

	public static Map getUrocanase95() {
		if (UROCANASE95 == null) {
			UROCANASE95 = new TreeMap<String,String>();
			UROCANASE95.put("1UWK","A");
			UROCANASE95.put("1X87","A");
		}
		return UROCANASE95;
	}
	public static Map<String,String> UROCANASE95 =  null;



	public static Map getSAICAR95() {
		if (SAICAR95 == null) {
			SAICAR95 = new TreeMap<String,String>();
			SAICAR95.put("1BO1","A");
			SAICAR95.put("1KUT","A");
  			SAICAR95.put("1OBD","A");
  			SAICAR95.put("1W2F","A");
  		}
		return SAICAR95;
	}
	public static Map<String,String> SAICAR95 =  null;

	public static Map getPK95() {
		if (PK95 == null) {
			PK95 = new TreeMap<String,String>();
			PK95.put("1A06","A");
            PK95.put("1BLX","A");
            PK95.put("1BYG","A");
            PK95.put("1CJA","A");
            PK95.put("1CKI","A");
            PK95.put("1CM8","A");
            PK95.put("1CSN","A");
            PK95.put("1E8Y","A");
            PK95.put("1F3M","A");
            PK95.put("1FGK","A");
            PK95.put("1FMK","A");
            PK95.put("1FOT","A");
            PK95.put("1FVR","A");
            PK95.put("1GZ8","A");
            PK95.put("1IA8","A");
            PK95.put("1IA9","A");
            PK95.put("1IR3","A");
            PK95.put("1J1B","A");
            PK95.put("1J7L","A");
            PK95.put("1JKS","A");
            PK95.put("1JPA","A");
            PK95.put("1K2P","A");
            PK95.put("1KOA","A");
            PK95.put("1KOB","A");
            PK95.put("1LUF","A");
            PK95.put("1M2R","A");
            PK95.put("1MP8","A");
            PK95.put("1MQ4","A");
            PK95.put("1MQB","A");
            PK95.put("1ND4","A");
            PK95.put("1NW1","A");
            PK95.put("1NXK","A");
            PK95.put("1O6L","A");
            PK95.put("1O6Y","A");
            PK95.put("1OB3","A");
            PK95.put("1OEC","A");
            PK95.put("1OMW","A");
            PK95.put("1OPJ","A");
            PK95.put("1P4O","A");
            PK95.put("1PHK","A");
            PK95.put("1PJK","A");
            PK95.put("1PME","A");
            PK95.put("1PMN","A");
            PK95.put("1Q8Y","A");
            PK95.put("1QCF","A");
            PK95.put("1QPC","A");
            PK95.put("1R0P","A");
            PK95.put("1R3C","A");
            PK95.put("1RDQ","A");
            PK95.put("1RJB","A");
            PK95.put("1S9I","A");
            PK95.put("1S9J","A");
            PK95.put("1SM2","A");
            PK95.put("1T46","A");
            PK95.put("1T4H","A");
            PK95.put("1TKI","A");
            PK95.put("1TQI","A");
            PK95.put("1U46","A");
            PK95.put("1U59","A");
            PK95.put("1U5R","A");
            PK95.put("1UA2","A");
            PK95.put("1UKH","A");
            PK95.put("1UNL","A");
            PK95.put("1UU3","A");
            PK95.put("1UWH","A");
            PK95.put("1VJY","A");
            PK95.put("1VR2","A");
            PK95.put("1VZO","A");
            PK95.put("1XBB","A");
            PK95.put("1XJD","A");
            PK95.put("1XKK","A");
            PK95.put("1XWS","A");
		}
		return PK95;
	}
	public static Map<String,String> PK95 =  null;


	public static Map getDHS_Like95() {
		if (DHS_LIKE95 == null) {
			DHS_LIKE95 = new TreeMap<String,String>();
			DHS_LIKE95.put("1D4O","A");
			DHS_LIKE95.put("1DHS","A");
			DHS_LIKE95.put("1EFP","A");
			DHS_LIKE95.put("1EFV","A");
			DHS_LIKE95.put("1J8F","A");
			DHS_LIKE95.put("1M2K","A");
			DHS_LIKE95.put("1MA3","A");
			DHS_LIKE95.put("1O97","A");
			DHS_LIKE95.put("1OVM","A");
			DHS_LIKE95.put("1OZH","A");
			DHS_LIKE95.put("1PNO","A");
			DHS_LIKE95.put("1POX","A");
			DHS_LIKE95.put("1PVD","A");
			DHS_LIKE95.put("1Q1A","A");
			DHS_LIKE95.put("1Q6Z","A");
			DHS_LIKE95.put("1S5P","A");
			DHS_LIKE95.put("1T9B","A");
			DHS_LIKE95.put("1UPB","A");
			DHS_LIKE95.put("1ZPD","A");
		}
		return DHS_LIKE95;
	}
	public static Map<String,String> DHS_LIKE95 =  null;

	public static Map getControl30() {
		if (CONTROL30 == null) {
			CONTROL30 = new TreeMap<String,String>();
			CONTROL30.put("1oar".toUpperCase(),"C");
			CONTROL30.put("1ti0".toUpperCase(),"A");
			CONTROL30.put("1mv9".toUpperCase(),"A");
			CONTROL30.put("1fq5".toUpperCase(),"A");
			CONTROL30.put("1hfc".toUpperCase(),"A");
			CONTROL30.put("1oe3".toUpperCase(),"A");
			CONTROL30.put("1cpc".toUpperCase(),"B");
			CONTROL30.put("1ado".toUpperCase(),"B");
			CONTROL30.put("1kxg".toUpperCase(),"A");
			CONTROL30.put("1kqw".toUpperCase(),"A");
			CONTROL30.put("1a8t".toUpperCase(),"A");
			CONTROL30.put("1kxh".toUpperCase(),"A");
			CONTROL30.put("1ew9".toUpperCase(),"B");
			CONTROL30.put("1tf0".toUpperCase(),"A");
			CONTROL30.put("1knu".toUpperCase(),"A");
			CONTROL30.put("1ed1".toUpperCase(),"A");
			CONTROL30.put("1u0x".toUpperCase(),"A");
			CONTROL30.put("1nji".toUpperCase(),"E");
			CONTROL30.put("1xzl".toUpperCase(),"A");
			CONTROL30.put("1dy7".toUpperCase(),"A");
			CONTROL30.put("1llp".toUpperCase(),"A");
			CONTROL30.put("1nnf".toUpperCase(),"A");
			CONTROL30.put("1nu4".toUpperCase(),"A");
			CONTROL30.put("1kzp".toUpperCase(),"B");
			CONTROL30.put("1n1t".toUpperCase(),"A");
			CONTROL30.put("1now".toUpperCase(),"A");
			CONTROL30.put("1qjw".toUpperCase(),"B");
			CONTROL30.put("1e86".toUpperCase(),"A");
			CONTROL30.put("1oll".toUpperCase(),"A");
			CONTROL30.put("1ubx".toUpperCase(),"A");
			CONTROL30.put("1fel".toUpperCase(),"A");
			CONTROL30.put("1h2y".toUpperCase(),"A");
			CONTROL30.put("1qfm".toUpperCase(),"A");
			CONTROL30.put("1n7d".toUpperCase(),"A");
			CONTROL30.put("1pub".toUpperCase(),"A");
			CONTROL30.put("1nd5".toUpperCase(),"A");
			CONTROL30.put("1nml".toUpperCase(),"A");
			CONTROL30.put("1oht".toUpperCase(),"A");
			CONTROL30.put("1knd".toUpperCase(),"A");
			CONTROL30.put("1od3".toUpperCase(),"A");
			CONTROL30.put("1p2z".toUpperCase(),"A");
			CONTROL30.put("1iup".toUpperCase(),"A");
			CONTROL30.put("1u1j".toUpperCase(),"A");
			CONTROL30.put("1de5".toUpperCase(),"D");
			CONTROL30.put("1f0p".toUpperCase(),"A");
			CONTROL30.put("1e7p".toUpperCase(),"C");
			CONTROL30.put("1j0n".toUpperCase(),"A");
			CONTROL30.put("1gkl".toUpperCase(),"A");
			CONTROL30.put("1v7r".toUpperCase(),"A");
			CONTROL30.put("1g0t".toUpperCase(),"A");
			CONTROL30.put("1byh".toUpperCase(),"A");
			CONTROL30.put("1gkm".toUpperCase(),"A");
			CONTROL30.put("1dkq".toUpperCase(),"A");
			CONTROL30.put("1cv8".toUpperCase(),"A");
			CONTROL30.put("1f5f".toUpperCase(),"A");
			CONTROL30.put("1qa7".toUpperCase(),"A");
			CONTROL30.put("1qji".toUpperCase(),"A");
			CONTROL30.put("1dk0".toUpperCase(),"A");
			CONTROL30.put("1sli".toUpperCase(),"A");
			CONTROL30.put("1u60".toUpperCase(),"C");
			CONTROL30.put("1q35".toUpperCase(),"A");
			CONTROL30.put("1wm1".toUpperCase(),"A");
			CONTROL30.put("1nx8".toUpperCase(),"E");
			CONTROL30.put("1eqc".toUpperCase(),"A");
			CONTROL30.put("1pda".toUpperCase(),"A");
			CONTROL30.put("1k3x".toUpperCase(),"C");
			CONTROL30.put("1p3u".toUpperCase(),"A");
			CONTROL30.put("1o7s".toUpperCase(),"A");
			CONTROL30.put("1ku0".toUpperCase(),"A");
			CONTROL30.put("1dje".toUpperCase(),"A");
			CONTROL30.put("1dgp".toUpperCase(),"B");
			CONTROL30.put("1k2v".toUpperCase(),"A");
			CONTROL30.put("1t56".toUpperCase(),"A");
			CONTROL30.put("1qdn".toUpperCase(),"A");
			CONTROL30.put("1alu".toUpperCase(),"A");
			CONTROL30.put("1lsp".toUpperCase(),"A");
			CONTROL30.put("1oh4".toUpperCase(),"A");
			CONTROL30.put("1qft".toUpperCase(),"B");
			CONTROL30.put("1epb".toUpperCase(),"B");
			CONTROL30.put("1pf3".toUpperCase(),"A");
			CONTROL30.put("1ttu".toUpperCase(),"C");
			CONTROL30.put("1wmd".toUpperCase(),"A");
			CONTROL30.put("1j58".toUpperCase(),"A");
			CONTROL30.put("1n26".toUpperCase(),"A");
			CONTROL30.put("1esd".toUpperCase(),"A");
			CONTROL30.put("1i2k".toUpperCase(),"A");
			CONTROL30.put("1lcs".toUpperCase(),"A");
			CONTROL30.put("1iwn".toUpperCase(),"A");
			CONTROL30.put("1o75".toUpperCase(),"B");
			CONTROL30.put("1ozn".toUpperCase(),"A");
			CONTROL30.put("1arc".toUpperCase(),"A");
			CONTROL30.put("1kqf".toUpperCase(),"G");
			CONTROL30.put("1nln".toUpperCase(),"A");
			CONTROL30.put("1lf7".toUpperCase(),"A");
			CONTROL30.put("1cwv".toUpperCase(),"A");
			CONTROL30.put("1ofc".toUpperCase(),"A");
			CONTROL30.put("1kmi".toUpperCase(),"C");
			CONTROL30.put("1u3e".toUpperCase(),"D");
			CONTROL30.put("1poc".toUpperCase(),"A");
			CONTROL30.put("1pz4".toUpperCase(),"A");
		}
		return CONTROL30;
	}

}
