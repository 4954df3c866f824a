/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * a secondary-structure range of one chain (component type CONFORMATION), read by StructureMap.
 */
package edu.sdsc.mbt;

public class Conformation extends StructureComponent {
    public static final String HELIX = "edu.sdsc.mbt.Helix";
    public static final String STRAND = "edu.sdsc.mbt.Strand";
    public static final String COIL = "edu.sdsc.mbt.Coil";

    public String chain_id;
    public int start_residue_id;
    public int end_residue_id;
    /** HELIX, STRAND or COIL */
    public String type;
}
