/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * one-letter codes of the amino acids.
 */
package edu.sdsc.mbt.util;

public class AminoAcidInfo {
    private static final String CODES = "ALA ARG ASN ASP CYS GLN GLU GLY HIS ILE LEU LYS MET PHE PRO SER THR TRP TYR VAL MSE SEC PYL";
    private static final String LETTERS = "ARNDCQEGHILKMFPSTWYVMUO";

    /** "A" for "ALA"; "X" for a code that is not an amino acid. */
    public static String getLetterFromCode(String code) {
        int i = code == null || code.length() != 3 ? -1 : CODES.indexOf(code.toUpperCase());
        return i < 0 ? "X" : String.valueOf(LETTERS.charAt(i / 4));
    }
}
