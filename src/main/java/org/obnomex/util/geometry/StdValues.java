/*
 * Holds standard bond lengths, bond angles and dihedral angles, each with a standard deviation, as
 * decimal text, together with the label strings that name each measurement type. Two static blocks
 * load the labels into two maps, values and devs, built key for key in the same order, so one
 * label finds both its mean and its spread. Both maps are made read-only at class initialisation
 * and are shared by every caller. Because they are raw Map types, each lookup returns an Object
 * that must be cast to String and parsed as a number before use.
 */
package org.obnomex.util.geometry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members; every value is a String, so the numeric text is kept exactly as
 * written, and callers doing arithmetic must parse it, for example with Double.parseDouble.
 */
public class StdValues {

	
	
	/**
	 * Each LENGTH_ constant pairs with the DEV_ constant on the same line. The lowercase suffix
	 * marks a residue-specific variant of the base pair, such as _pro or _gly. The text has no
	 * fixed digit count: "1.53" has two decimals and "1.231" has three.
	 */
	public static final String LENGTH_C_O = "1.231"; public static final String DEV_C_O = "0.02";
	public static final String LENGTH_C_N = "1.329"; public static final String DEV_C_N = "0.014";
	public static final String LENGTH_C_N_pro = "1.341"; public static final String DEV_C_N_pro = "0.016";
	public static final String LENGTH_CA_C = "1.525"; public static final String DEV_CA_C = "0.021";
	public static final String LENGTH_CA_C_gly = "1.516"; public static final String DEV_CA_C_gly = "0.018";
	public static final String LENGTH_CA_CB = "1.53"; public static final String DEV_CA_CB = "0.02";
	public static final String LENGTH_CA_CB_ala = "1.521"; public static final String DEV_CA_CB_ala = "0.033";
	public static final String LENGTH_CA_CB_ile = "1.54"; public static final String DEV_CA_CB_ile = "0.027";
	public static final String LENGTH_CA_CB_thr = "1.54"; public static final String DEV_CA_CB_thr = "0.027";
	public static final String LENGTH_CA_CB_val = "1.54"; public static final String DEV_CA_CB_val = "0.027";
	public static final String LENGTH_N_CA = "1.458"; public static final String DEV_N_CA = "0.019";
	public static final String LENGTH_N_CA_gly = "1.451"; public static final String DEV_N_CA_gly = "0.016";
	public static final String LENGTH_N_CA_pro = "1.466"; public static final String DEV_N_CA_pro = "0.015";
	public static final String ANGLE_CA_NC = "111.2"; public static final String DEV_CA_NC = "2.8";
	public static final String ANGLE_CA_NC_pro = "111.8"; public static final String DEV_CA_NC_pro = "2.5";
	public static final String ANGLE_CA_NC_gly = "112.5"; public static final String DEV_CA_NC_gly = "2.9";
	public static final String ANGLE_CA_NCB = "110.5"; public static final String DEV_CA_NCB = "1.7";
	public static final String ANGLE_CA_NCB_ala = "110.4"; public static final String DEV_CA_NCB_ala = "1.5";
	public static final String ANGLE_CA_NCB_pro = "103.0"; public static final String DEV_CA_NCB_pro = "1.1";
	public static final String ANGLE_CA_NCB_ile = "111.5"; public static final String DEV_CA_NCB_ile = "1.7";
	public static final String ANGLE_CA_NCB_thr = "111.5"; public static final String DEV_CA_NCB_thr = "1.7";
	public static final String ANGLE_CA_NCB_val = "111.5"; public static final String DEV_CA_NCB_val = "1.7";
	public static final String ANGLE_C_ON = "123.0"; public static final String DEV_C_ON = "1.6";
	public static final String ANGLE_C_ON_pro = "122.0"; public static final String DEV_C_ON_pro = "1.4";
	public static final String ANGLE_N_CCA = "121.7"; public static final String DEV_N_CCA = "1.8";
	public static final String ANGLE_N_CCA_pro = "122.6"; public static final String DEV_N_CCA_pro = "5.0";
	public static final String ANGLE_N_CCA_gly = "120.6"; public static final String DEV_N_CCA_gly = "1.7";
	public static final String ANGLE_C_CAO = "120.8"; public static final String DEV_C_CAO = "1.7";
	public static final String ANGLE_C_CAO_gly = "120.8"; public static final String DEV_C_CAO_gly = "2.1";
	public static final String ANGLE_C_CAN = "116.2"; public static final String DEV_C_CAN = "2.0";
	public static final String ANGLE_C_CAN_pro = "116.9"; public static final String DEV_C_CAN_pro = "1.5";
	public static final String ANGLE_C_CAN_gly = "116.4"; public static final String DEV_C_CAN_gly = "2.1";
	public static final String ANGLE_CA_CBC = "110.1"; public static final String DEV_CA_CBC = "1.9";
	public static final String ANGLE_CA_CBC_ala = "110.5"; public static final String DEV_CA_CBC_ala = "1.5";
	public static final String ANGLE_CA_CBC_ile = "109.1"; public static final String DEV_CA_CBC_ile = "2.2";
	public static final String ANGLE_CA_CBC_thr = "109.1"; public static final String DEV_CA_CBC_thr = "2.2";
	public static final String ANGLE_CA_CBC_val = "109.1"; public static final String DEV_CA_CBC_val = "2.2";
	/**
	 * These bond labels are the map keys. A lookup must match them exactly, including case,
	 * parentheses and the absence of spaces, or get returns null.
	 */
	public static final String BLTYPE_C_N = "C-N";
	public static final String BLTYPE_C_N_pro = "C-N(P)";
	public static final String BLTYPE_C_O = "C-O";
	public static final String BLTYPE_CA_C = "CA-C";
	public static final String BLTYPE_CA_C_gly = "CA-C(G)";
	public static final String BLTYPE_CA_CB = "CA-CB";
	public static final String BLTYPE_CA_CB_ala = "CA-CB(A)";
	/**
	 * One label covers three residues at once, so the maps hold one entry for all three, not one
	 * per residue.
	 */
	public static final String BLTYPE_CA_CB_itv = "CA-CB(I,T,V)";
	public static final String BLTYPE_N_CA = "N-CA";
	public static final String BLTYPE_N_CA_gly = "N-CA(G)";
	public static final String BLTYPE_N_CA_pro = "N-CA(P)";
	/**
	 * Angle labels list the three atoms with the vertex in the middle, and the same letter
	 * suffixes as the bond labels.
	 */
	public static final String ANGTYPE_CA_NC = "N-CA-C";
	public static final String ANGTYPE_CA_NC_pro = "N-CA-C(P)";
	public static final String ANGTYPE_CA_NC_gly = "N-CA-C(G)";
	public static final String ANGTYPE_CA_NCB = "N-CA-CB";
	public static final String ANGTYPE_CA_NCB_ala = "N-CA-CB(A)";
	public static final String ANGTYPE_CA_NCB_pro = "N-CA-CB(P)";
	public static final String ANGTYPE_CA_NCB_itv = "N-CA-CB(I,T,V)";
	public static final String ANGTYPE_C_CAO = "CA-C-O";
	public static final String ANGTYPE_C_CAO_gly = "CA-C-O(G)";
	public static final String ANGTYPE_C_CAN = "CA-C-N";
	public static final String ANGTYPE_C_CAN_pro = "CA-C-N(P)";
	public static final String ANGTYPE_C_CAN_gly = "CA-C-N(G)";
	public static final String ANGTYPE_CA_CBC = "CB-CA-C";
	public static final String ANGTYPE_CA_CBC_ala = "CB-CA-C(A)";
	public static final String ANGTYPE_CA_CBC_itv = "CB-CA-C(I,T,V)";
	public static final String ANGTYPE_C_ON = "O-C-N";
	public static final String ANGTYPE_C_ON_pro = "O-C-N(P)";
	public static final String ANGTYPE_N_CCA = "C-N-CA";
	public static final String ANGTYPE_N_CCA_pro = "C-N-CA(P)";
	public static final String ANGTYPE_N_CCA_gly = "C-N-CA(G)";
	
	/**
	 * These category names are not map keys. Neither map contains them, so using one as a lookup
	 * key returns null.
	 */
	public static final String TYPE_ANG = "Common Bond Angle";
	public static final String TYPE_BL = "Bond Length";
	public static final String TYPE_DA = "Dihedral Angle";
	
	/**
	 * Dihedral means and deviations in degrees. Phi, psi and their helix variants share their
	 * numbers with the base entries, for example -65.3 and 11.9 for both Phi and Phi helix, yet
	 * each still has its own key.
	 */
	public static final String DIHEDRAL_N_CCAC = "-65.3"; public static final String DEV_N_CCAC = "11.9";
	public static final String DIHEDRAL_N_CCAC_pro = "-65.4"; public static final String DEV_N_CCAC_pro = "11.2";
	public static final String DIHEDRAL_N_CCAC_helix = "-65.3"; public static final String DEV_N_CCAC_helix = "11.9";
	public static final String DIHEDRAL_CA_NCN = "-39.4"; public static final String DEV_CA_NCN = "11.3";
	public static final String DIHEDRAL_CA_NCN_gly = "-39.4"; public static final String DEV_CA_NCN_gly = "11.3";
	public static final String DIHEDRAL_CA_NCN_helix = "-39.4"; public static final String DEV_CA_NCN_helix = "11.3";
	/**
	 * Written "180" with no decimal point. Parsing as a double still gives 180.0, but matching on
	 * the text will not find "180.0".
	 */
	public static final String DIHEDRAL_C_CANCA = "180"; public static final String DEV_C_CANCA = "5.8";
	public static final String DIHEDRAL_CA_NCBCG_gminus = "64.1"; public static final String DEV_CA_NCBCG_gminus = "15.7";
	/**
	 * Stored as 183.6, outside the range -180 to 180. Comparing it with an angle in that range
	 * needs wraparound: 183.6 - 360 = -176.4.
	 */
	public static final String DIHEDRAL_CA_NCBCG_trans = "183.6"; public static final String DEV_CA_NCBCG_trans = "16.8";
	public static final String DIHEDRAL_CA_NCBCG_gplus = "-66.7"; public static final String DEV_CA_NCBCG_gplus = "15.0";
	
	/**
	 * Dihedral labels are short names, not atom lists, so they cannot collide with the hyphenated
	 * bond and angle labels. Adding a label equal to an existing one would make the later put
	 * silently replace the earlier entry.
	 */
	public static final String DIHTYPE_CA_NCN = "Psi";
	public static final String DIHTYPE_CA_NCN_gly = "Psi(G)";
	public static final String DIHTYPE_CA_NCN_helix = "Psi helix";
	public static final String DIHTYPE_N_CCAC = "Phi";
	public static final String DIHTYPE_N_CCAC_pro = "Phi(P)";
	public static final String DIHTYPE_N_CCAC_helix = "Phi helix";
	public static final String DIHTYPE_C_CANCA = "Omega";
	public static final String DIHTYPE_CA_NCBCG_gminus = "Chi1 g(-)";
	public static final String DIHTYPE_CA_NCBCG_trans = "Chi1 trans";
	public static final String DIHTYPE_CA_NCBCG_gplus = "Chi1 g(+)";

	
	// Standard value for each bond length, bond angle and dihedral type
	public static final Map values;
	static {
		// Takes 41 puts, 11 bond lengths, 20 angles and 10 dihedrals, all with distinct labels, so
		// values ends with 41 entries. The map is raw, so the compiler checks neither key nor
		// value types. A new entry here needs a matching put in the devs block, or devs.get
		// returns null for that label.
		Map valueByType = new HashMap();
		valueByType.put(BLTYPE_C_N, LENGTH_C_N);
		valueByType.put(BLTYPE_C_N_pro, LENGTH_C_N_pro);
		valueByType.put(BLTYPE_C_O, LENGTH_C_O);
		valueByType.put(BLTYPE_CA_C, LENGTH_CA_C);
		valueByType.put(BLTYPE_CA_C_gly, LENGTH_CA_C_gly);
		valueByType.put(BLTYPE_CA_CB, LENGTH_CA_CB);
		valueByType.put(BLTYPE_CA_CB_ala, LENGTH_CA_CB_ala);
		valueByType.put(BLTYPE_CA_CB_itv, LENGTH_CA_CB_ile);
		valueByType.put(BLTYPE_N_CA, LENGTH_N_CA);
		valueByType.put(BLTYPE_N_CA_gly, LENGTH_N_CA_gly);
		valueByType.put(BLTYPE_N_CA_pro, LENGTH_N_CA_pro);
		valueByType.put(ANGTYPE_CA_NC, ANGLE_CA_NC);
		valueByType.put(ANGTYPE_CA_NC_pro, ANGLE_CA_NC_pro);
		valueByType.put(ANGTYPE_CA_NC_gly, ANGLE_CA_NC_gly);
		valueByType.put(ANGTYPE_CA_NCB, ANGLE_CA_NCB);
		valueByType.put(ANGTYPE_CA_NCB_ala, ANGLE_CA_NCB_ala);
		valueByType.put(ANGTYPE_CA_NCB_pro, ANGLE_CA_NCB_pro);
		valueByType.put(ANGTYPE_CA_NCB_itv, ANGLE_CA_NCB_ile);
		valueByType.put(ANGTYPE_C_CAO, ANGLE_C_CAO);
		valueByType.put(ANGTYPE_C_CAO_gly, ANGLE_C_CAO_gly);
		valueByType.put(ANGTYPE_C_CAN, ANGLE_C_CAN);
		valueByType.put(ANGTYPE_C_CAN_pro, ANGLE_C_CAN_pro);
		valueByType.put(ANGTYPE_C_CAN_gly, ANGLE_C_CAN_gly);
		valueByType.put(ANGTYPE_CA_CBC, ANGLE_CA_CBC);
		valueByType.put(ANGTYPE_CA_CBC_ala, ANGLE_CA_CBC_ala);
		valueByType.put(ANGTYPE_CA_CBC_itv, ANGLE_CA_CBC_ile);
		valueByType.put(ANGTYPE_C_ON, ANGLE_C_ON);
		valueByType.put(ANGTYPE_C_ON_pro, ANGLE_C_ON_pro);
		valueByType.put(ANGTYPE_N_CCA, ANGLE_N_CCA);
		valueByType.put(ANGTYPE_N_CCA_pro, ANGLE_N_CCA_pro);
		valueByType.put(ANGTYPE_N_CCA_gly, ANGLE_N_CCA_gly);
		// The dihedral section of the map. Entries keep declaration order only in the source,
		// because a HashMap does not preserve insertion order when it is iterated.
		valueByType.put(DIHTYPE_CA_NCN, DIHEDRAL_CA_NCN);
		valueByType.put(DIHTYPE_CA_NCN_gly, DIHEDRAL_CA_NCN_gly);
		valueByType.put(DIHTYPE_CA_NCN_helix, DIHEDRAL_CA_NCN_helix);
		valueByType.put(DIHTYPE_N_CCAC, DIHEDRAL_N_CCAC);
		valueByType.put(DIHTYPE_N_CCAC_pro, DIHEDRAL_N_CCAC_pro);
		valueByType.put(DIHTYPE_N_CCAC_helix, DIHEDRAL_N_CCAC_helix);
		valueByType.put(DIHTYPE_C_CANCA, DIHEDRAL_C_CANCA);
		valueByType.put(DIHTYPE_CA_NCBCG_gminus, DIHEDRAL_CA_NCBCG_gminus);
		valueByType.put(DIHTYPE_CA_NCBCG_trans, DIHEDRAL_CA_NCBCG_trans);
		valueByType.put(DIHTYPE_CA_NCBCG_gplus, DIHEDRAL_CA_NCBCG_gplus);
		
		// After wrapping, put or remove on values throws UnsupportedOperationException. Only the
		// local map valueByType may be filled, and only before this line.
		values = Collections.unmodifiableMap(valueByType);
	}
	
	// Standard deviation for each bond length, bond angle and dihedral type
	public static final Map devs;
	static {
		// Repeats the keys of the values block in the same order and maps each label to its DEV_
		// constant, so both maps share one key set. For example, "CA-CB(A)" gives "1.521" in
		// values and "0.033" in devs.
		Map devByType = new HashMap();
		devByType.put(BLTYPE_C_N, DEV_C_N);
		devByType.put(BLTYPE_C_N_pro, DEV_C_N_pro);
		devByType.put(BLTYPE_C_O, DEV_C_O);
		devByType.put(BLTYPE_CA_C, DEV_CA_C);
		devByType.put(BLTYPE_CA_C_gly, DEV_CA_C_gly);
		devByType.put(BLTYPE_CA_CB, DEV_CA_CB);
		devByType.put(BLTYPE_CA_CB_ala, DEV_CA_CB_ala);
		devByType.put(BLTYPE_CA_CB_itv, DEV_CA_CB_ile);
		devByType.put(BLTYPE_N_CA, DEV_N_CA);
		devByType.put(BLTYPE_N_CA_gly, DEV_N_CA_gly);
		devByType.put(BLTYPE_N_CA_pro, DEV_N_CA_pro);
		devByType.put(ANGTYPE_CA_NC, DEV_CA_NC);
		devByType.put(ANGTYPE_CA_NC_pro, DEV_CA_NC_pro);
		devByType.put(ANGTYPE_CA_NC_gly, DEV_CA_NC_gly);
		devByType.put(ANGTYPE_CA_NCB, DEV_CA_NCB);
		devByType.put(ANGTYPE_CA_NCB_ala, DEV_CA_NCB_ala);
		devByType.put(ANGTYPE_CA_NCB_pro, DEV_CA_NCB_pro);
		devByType.put(ANGTYPE_CA_NCB_itv, DEV_CA_NCB_ile);
		devByType.put(ANGTYPE_C_CAO, DEV_C_CAO);
		devByType.put(ANGTYPE_C_CAO_gly, DEV_C_CAO_gly);
		devByType.put(ANGTYPE_C_CAN, DEV_C_CAN);
		devByType.put(ANGTYPE_C_CAN_pro, DEV_C_CAN_pro);
		devByType.put(ANGTYPE_C_CAN_gly, DEV_C_CAN_gly);
		devByType.put(ANGTYPE_CA_CBC, DEV_CA_CBC);
		devByType.put(ANGTYPE_CA_CBC_ala, DEV_CA_CBC_ala);
		devByType.put(ANGTYPE_CA_CBC_itv, DEV_CA_CBC_ile);
		devByType.put(ANGTYPE_C_ON, DEV_C_ON);
		devByType.put(ANGTYPE_C_ON_pro, DEV_C_ON_pro);
		devByType.put(ANGTYPE_N_CCA, DEV_N_CCA);
		devByType.put(ANGTYPE_N_CCA_pro, DEV_N_CCA_pro);
		devByType.put(ANGTYPE_N_CCA_gly, DEV_N_CCA_gly);
		devByType.put(DIHTYPE_CA_NCN, DEV_CA_NCN);
		devByType.put(DIHTYPE_CA_NCN_gly, DEV_CA_NCN_gly);
		devByType.put(DIHTYPE_CA_NCN_helix, DEV_CA_NCN_helix);
		devByType.put(DIHTYPE_N_CCAC, DEV_N_CCAC);
		devByType.put(DIHTYPE_N_CCAC_pro, DEV_N_CCAC_pro);
		devByType.put(DIHTYPE_N_CCAC_helix, DEV_N_CCAC_helix);
		devByType.put(DIHTYPE_C_CANCA, DEV_C_CANCA);
		devByType.put(DIHTYPE_CA_NCBCG_gminus, DEV_CA_NCBCG_gminus);
		devByType.put(DIHTYPE_CA_NCBCG_trans, DEV_CA_NCBCG_trans);
		devByType.put(DIHTYPE_CA_NCBCG_gplus, DEV_CA_NCBCG_gplus);
		
		// Same read-only wrapping as values. Since it happens during class initialisation and the
		// field is final, every thread sees the filled map once the class is loaded.
		devs = Collections.unmodifiableMap(devByType);
	}
}
