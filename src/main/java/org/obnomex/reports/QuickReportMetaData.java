/*
 * Maps six fixed table names to the column names each report table exposes. Matching is exact and
 * case-sensitive, and every known name returns a list that is already alphabetically ordered. Any
 * other name falls through to a one-element array holding a single space.
 */
package org.obnomex.reports;

public class QuickReportMetaData {
	
	
	public String[] getColumnNames(String tableName) {
		
		// Populate the values for tables
		String[] columnNames = {" "};
		
		// A null tableName throws NullPointerException at this first equals. The two base-pair
		// tables return identical lists, and so do the two base-step tables.
		if(tableName.equals("SUGAR_PHOSPHATE_GEOMETRY")) {
			String[] temp = {	
					"c3_o3_p_o5",
					"c4_c3_o3_p",
					"c5_c4_c3_o3",
					"chain_id",
					"chain_id_PDB",
					"o3_p_o5_c5",
					"o4_c1_n1_9_c2_4",
					"o5_c5_c4_c3",
					"p_o5_c5_c4",
					"residue_name",
					"residue_no",
					"residue_no_PDB"};
			
			// A new array literal is built on each call, so a caller may change the returned array
			// without affecting later calls.
			columnNames = temp;
			return columnNames;
		}
		
		if(tableName.equals("GROOVE_DIMENSION_LAVERY")) {
							
			String[] temp = {
					"diameter",
					"major_groove_angle",
					"major_groove_depth",
					"major_groove_width",
					"minor_groove_angle",
					"minor_groove_depth",
					"minor_groove_width",
					"pair_name",
					"pair_number",
        			};
			
			columnNames = temp;
			return columnNames;
		}

		if(tableName.equals("BASE_PAIR_GLOBAL_LAVERY")) {
							
			String[] temp = {
				"buckle",
				"opening",
				"pair_name",
				"pair_number",
				"prop_twist",
				"sx",
				"sy",
				"sz",
					};
			
			columnNames = temp;
			return columnNames;
		}	
		if(tableName.equals("BASE_PAIR_LOCAL_GORIN")) {
										
			String[] temp = {
				"buckle",
				"opening",
				"pair_name",
				"pair_number",
				"prop_twist",	
				"sx",
				"sy",
				"sz",
				};
			
			columnNames = temp;
			return columnNames;
		}
		if(tableName.equals("BASE_STEP_LOCAL_LAVERY")) {
										
			String[] temp = {
				"rise",
				"roll",
				"shift",
				"slide",
				"step_name",
				"step_number",
				"tilt",
				"twist",
				};
			
			columnNames = temp;
			return columnNames;
		}
		
		if(tableName.equals("BASE_STEP_LOCAL_GORIN")) {
										
			String[] temp = {
				"rise",
				"roll",
				"shift",
				"slide",
				"step_name",
				"step_number",
				"tilt",
				"twist",
				};
			
			columnNames = temp;
			return columnNames;
		}
				
		// Reached for any unmatched name. For example, "base_step_local_gorin" in lower case
		// returns {" "}.
		return columnNames;
		
	}

}
