/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * one atom record, written from this project's callers.
 */
package edu.sdsc.mbt;

public class Atom extends StructureComponent implements Cloneable {
    public double[] coordinate = new double[3];
    public String name;
    public String compound;
    public String element;
    public int number;
    public String chain_id;
    public int residue_id;
    public double bfactor;
    public double occupancy;
    public String altLoc;

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
