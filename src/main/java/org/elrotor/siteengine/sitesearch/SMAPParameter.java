/*
 * Holds settings for the SMAP site comparison as public static fields that any class can read or
 * change, so a change affects every later reader. Both conformer directories are built once, when
 * the class loads, from the SMAP_INSTALLED_DIR property, and both point to the same conformerUnit
 * subdirectory.
 */
package org.elrotor.siteengine.sitesearch;

import java.io.File;

import org.obnomex.util.middle.PdbProperties;

public class SMAPParameter {
	public static boolean PRINT_PDB = false;
	public static boolean PRINT_TEMPLATE_LIGAND = true;
	public static boolean PRINT_QUERY_LIGAND = false;
	/**
	 * Evaluated at class initialization, so a later property change does not update these paths
	 * unless the field is reassigned.
	 */
	public static String QUERY_CONFORMER_UNIT_DIR = 
		PdbProperties.get("SMAP_INSTALLED_DIR")+File.separator+"conformerUnit";
	public static String TEMPLATE_CONFORMER_UNIT_DIR =
		PdbProperties.get("SMAP_INSTALLED_DIR")+File.separator+"conformerUnit";
	public static int MAX_PL_ATOM_SPHERE_SIZE = 300;
	public static int MIN_PL_ATOM_SPHERE_SIZE = 20;
	public static double MIN_ATOM_SPHERE_DISTANCE = 3.0;
	public static double MAX_ATOM_SPHERE_RADIUS = 5.0;
	public static int MIN_PL_CA_SPHERE_SIZE = 5;
	public static double MIN_CA_SPHERE_DISTANCE = 5.0;
	public static double MAX_CA_SPHERE_RADIUS = 7.5;
	public static int MAX_NUM_PL = 5;	
	public static double LIGAND_CONTACT_DISTANCE_CUTOFF = 10.0;	
	public static double VIRTUAL_LIGAND_RANGE_CUTOFF = 10.0;	
	public static String TEMPLATE_USER_DEFINED_SITE_FILE = null;
	public static boolean QUERY_LIGAND_SITE_ONLY = false;
	public static String QUERY_LIGAND_ID = null;
	public static boolean TEMPLATE_LIGAND_SITE_ONLY = true;
	public static String TEMPLATE_LIGAND_ID = null;
	public static boolean MATCH_SECONDARY_STRUCTURE = true;
	public static double ASSOCIATE_GRAPH_NODE_FILTER = 0.50;
	public static double PVALUE_CUTOFF = 0.02;
	public static boolean LOCAL_SCORE = true;
	public static int TIMES_RANDOM_SHUFFLE = 0;
	public static String SCORE_MATRIX = "McLACHLAN";
}
