/*
 * Converts between amino acid three-letter names, one-letter codes and a numeric index from 0 to
 * 24. The index order matches the AA_ONE_LETTERS table, so an index and its letter convert in both
 * directions.
 */
package org.elrotor.shape.util;

public class PdbAminoAcidUtil {
    /**
     * The position of each letter equals what getResidueIndex(char) returns for it, from A at 1 to
     * '-' at 24. Position 0 holds a blank, which is the index given to unrecognized letters.
     */
    private static final char [] AA_ONE_LETTERS = new char[]{' ', 'A', 'R', 'N', 'D', 'C', 'Q', 
        'E', 'G', 'H', 'I', 'L', 'K', 'M', 'F', 'P', 'S', 'T', 'W', 'Y', 'V', 'B', 'Z', 'X', '-'};
    
    public static char getOneLetterCode(String threeLetters)
    {
        // Upper-casing makes the match case-insensitive, so "gly" gives 'G'. A null argument
        // throws NullPointerException here.
        threeLetters = threeLetters.toUpperCase();
        if(threeLetters.equals("ALA")) return 'A';
        if(threeLetters.equals("ARG")) return 'R';
        if(threeLetters.equals("ASN")) return 'N';
        if(threeLetters.equals("ASP")) return 'D';
        if(threeLetters.equals("CYS")) return 'C';
        if(threeLetters.equals("GLU")) return 'E';
        if(threeLetters.equals("GLN")) return 'Q';
        if(threeLetters.equals("GLY")) return 'G';
        if(threeLetters.equals("HIS")) return 'H';
        if(threeLetters.equals("ILE")) return 'I';
        if(threeLetters.equals("LEU")) return 'L';
        if(threeLetters.equals("LYS")) return 'K';
        if(threeLetters.equals("MET")) return 'M';
        if(threeLetters.equals("PHE")) return 'F';
        if(threeLetters.equals("PRO")) return 'P';
        if(threeLetters.equals("SER")) return 'S';
        if(threeLetters.equals("THR")) return 'T';
        if(threeLetters.equals("TRP")) return 'W';
        if(threeLetters.equals("TYR")) return 'Y';
        if(threeLetters.equals("VAL")) return 'V';

        // Any other name, including a three-letter name that is not among the twenty listed, gives
        // 'X'.
        return 'X';

    }
    
    public static String getThreeLetterCode(char aa)
    {
    	String res = String.valueOf(aa);
    	return getThreeLetterCode(res);
    }
    
    /**
     * Looks up the letter and then the name, so 7 gives 'E' and then "GLU". Index 0 gives a blank
     * and then "XXX". An index outside 0–24 throws ArrayIndexOutOfBoundsException.
     */
    public static String getThreeLetterCode(int i)
    {
    	char aa = getIndexResidue(i);
    	String res = String.valueOf(aa);
    	return getThreeLetterCode(res);
    }
    
    /**
     * The match is exact and case-sensitive: "a", "B", "Z", "X" and "-" all give "XXX".
     */
    public static String getThreeLetterCode(String oneLetters)
    {
    	if(oneLetters.equals("A"))return "ALA";
        if(oneLetters.equals("R"))return "ARG";
        if(oneLetters.equals("N"))return "ASN";
        if(oneLetters.equals("D"))return "ASP";
        if(oneLetters.equals("C"))return "CYS";
        if(oneLetters.equals("E"))return "GLU";
        if(oneLetters.equals("Q"))return "GLN";
        if(oneLetters.equals("G"))return "GLY";
        if(oneLetters.equals("H"))return "HIS";
        if(oneLetters.equals("I"))return "ILE";
        if(oneLetters.equals("L"))return "LEU";
        if(oneLetters.equals("K")) return "LYS";
        if(oneLetters.equals("M")) return "MET";
        if(oneLetters.equals("F")) return "PHE";
        if(oneLetters.equals("P")) return "PRO";
        if(oneLetters.equals("S")) return "SER";
        if(oneLetters.equals("T")) return "THR";
        if(oneLetters.equals("W")) return "TRP";
        if(oneLetters.equals("Y")) return "TYR";
        if(oneLetters.equals("V")) return "VAL";

        return "XXX";
    }
  
    /**
     * Lowercase letters and any character not listed keep the default of 0.
     */
    public static int getResidueIndex(char aa)
    {
        int index = 0;

        switch (aa) {
            case 'A': index = 1;
                      break;
            case 'R': index = 2;
                      break;
            case 'N': index = 3;
                      break;
            case 'D': index = 4;
                      break;
            case 'C': index = 5;
                      break;
            case 'Q': index = 6;
                      break;
            case 'E': index = 7;
                      break;
            case 'G': index = 8;
                      break;
            case 'H': index = 9;
                      break;
            case 'I': index = 10;
                      break;
            case 'L': index = 11;
                      break;
            case 'K': index = 12;
                      break;
            case 'M': index = 13;
                      break;
            case 'F': index = 14;
                      break;
            case 'P': index = 15;
                      break;
            case 'S': index = 16;
                      break;
            case 'T': index = 17;
                      break;
            case 'W': index = 18;
                      break;
            case 'Y': index = 19;
                      break;
            case 'V': index = 20;
                      break;
            case 'B': index = 21;
                      break;
            case 'Z': index = 22;
                      break;
            case 'X': index = 23;
                      break;
            case '-': index = 24;
                      break;
        }
        return index;
    }

    /**
     * Three-letter names go through getOneLetterCode, so "trp" gives 'W' and then 18. Unknown
     * names become 'X' and give 23, so this overload never returns 0, 21, 22 or 24.
     */
    public static int getResidueIndex(String threeLett)
    {
        char aa = getOneLetterCode(threeLett);
        return getResidueIndex(aa);
    }
    
    public static char getIndexResidue(int index)
    {
    	return AA_ONE_LETTERS[index];
    }
    
	/**
	 * Empty entry point; running the class does nothing.
	 */
	public static void main(String[] args) {
	}
}
