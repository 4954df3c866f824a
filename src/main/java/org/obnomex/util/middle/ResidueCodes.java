/*
 * Holds fixed lookup tables of residue codes. These are the twenty standard amino acids as
 * three-letter and as one-letter codes, five one-letter nucleic acid codes, and maps between the
 * two amino acid forms in both directions. The static initializer fills each TreeSet or TreeMap
 * and wraps it unmodifiable before assigning the final field. The accessors hand out those same
 * wrappers, so all callers share them and any attempt to change one throws
 * UnsupportedOperationException. Every code is upper case.
 */
package org.obnomex.util.middle;

import java.util.Collection;
import java.util.Collections;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Standard amino acid and nucleic acid residue codes.
 */
public class ResidueCodes {

    /**
     * TreeSet and TreeMap sort Strings in natural order, so iteration is alphabetical whatever the
     * insertion order; for example, threeLetterAmino starts ALA, ARG, ASN.
     */
    protected static final SortedSet threeLetterAmino;
    protected static final SortedSet oneLetterAmino;
    protected static final SortedSet oneLetterNucleic;
    protected static final SortedMap aminoThreeToOne;
    protected static final SortedMap aminoOneToThree;
    
    static {
        // Holds twenty codes; the set sorts them, so the order of these add calls has no effect.
        TreeSet threeLetterAminoSet = new TreeSet();
        threeLetterAminoSet.add("CYS");
        threeLetterAminoSet.add("HIS");
        threeLetterAminoSet.add("ILE");
        threeLetterAminoSet.add("MET");
        threeLetterAminoSet.add("SER");
        threeLetterAminoSet.add("VAL");
        threeLetterAminoSet.add("ALA");
        threeLetterAminoSet.add("GLY");
        threeLetterAminoSet.add("LEU");
        threeLetterAminoSet.add("PRO");
        threeLetterAminoSet.add("THR");
        threeLetterAminoSet.add("PHE");
        threeLetterAminoSet.add("ARG");
        threeLetterAminoSet.add("TYR");
        threeLetterAminoSet.add("TRP");
        threeLetterAminoSet.add("ASP");
        threeLetterAminoSet.add("ASN");
        threeLetterAminoSet.add("GLU");
        threeLetterAminoSet.add("GLN");
        threeLetterAminoSet.add("LYS");
        threeLetterAmino = Collections.unmodifiableSortedSet(threeLetterAminoSet);
        
        TreeSet oneLetterAminoSet = new TreeSet();
        oneLetterAminoSet.add("C");
        oneLetterAminoSet.add("H");
        oneLetterAminoSet.add("I");
        oneLetterAminoSet.add("M");
        oneLetterAminoSet.add("S");
        oneLetterAminoSet.add("V");
        oneLetterAminoSet.add("A");
        oneLetterAminoSet.add("G");
        oneLetterAminoSet.add("L");
        oneLetterAminoSet.add("P");
        oneLetterAminoSet.add("T");
        oneLetterAminoSet.add("F");
        oneLetterAminoSet.add("R");
        oneLetterAminoSet.add("Y");
        oneLetterAminoSet.add("W");
        oneLetterAminoSet.add("D");
        oneLetterAminoSet.add("N");
        oneLetterAminoSet.add("E");
        oneLetterAminoSet.add("Q");
        oneLetterAminoSet.add("K");
        oneLetterAmino = Collections.unmodifiableSortedSet(oneLetterAminoSet);

        // A, C, G and T also appear in oneLetterAmino, so membership in one set does not by itself
        // tell a nucleic code from an amino acid code.
        TreeSet oneLetterNucleicSet = new TreeSet();
        oneLetterNucleicSet.add("A");
        oneLetterNucleicSet.add("T");
        oneLetterNucleicSet.add("G");
        oneLetterNucleicSet.add("C");
        oneLetterNucleicSet.add("U");
        oneLetterNucleic = Collections.unmodifiableSortedSet(oneLetterNucleicSet);
        
        // Each of the twenty keys is an element of threeLetterAmino and each value an element of
        // oneLetterAmino, and oneToThree below is its exact inverse. Adding a residue therefore
        // means updating all four collections together.
        TreeMap threeToOne = new TreeMap();
        threeToOne.put("CYS", "C");
        threeToOne.put("HIS", "H");
        threeToOne.put("ILE", "I");
        threeToOne.put("MET", "M");
        threeToOne.put("SER", "S");
        threeToOne.put("VAL", "V");
        threeToOne.put("ALA", "A");
        threeToOne.put("GLY", "G");
        threeToOne.put("LEU", "L");
        threeToOne.put("PRO", "P");
        threeToOne.put("THR", "T");
        threeToOne.put("PHE", "F");
        threeToOne.put("ARG", "R");
        threeToOne.put("TYR", "Y");
        threeToOne.put("TRP", "W");
        threeToOne.put("ASP", "D");
        threeToOne.put("ASN", "N");
        threeToOne.put("GLU", "E");
        threeToOne.put("GLN", "Q");
        threeToOne.put("LYS", "K");
        aminoThreeToOne = Collections.unmodifiableSortedMap(threeToOne);
        
        // Built pair by pair as the reverse of threeToOne, so that a round trip such as "K" to
        // "LYS" and back to "K" returns the starting code.
        TreeMap oneToThree = new TreeMap();
        oneToThree.put("C", "CYS");
        oneToThree.put("H", "HIS");
        oneToThree.put("I", "ILE");
        oneToThree.put("M", "MET");
        oneToThree.put("S", "SER");
        oneToThree.put("V", "VAL");
        oneToThree.put("A", "ALA");
        oneToThree.put("G", "GLY");
        oneToThree.put("L", "LEU");
        oneToThree.put("P", "PRO");
        oneToThree.put("T", "THR");
        oneToThree.put("F", "PHE");
        oneToThree.put("R", "ARG");
        oneToThree.put("Y", "TYR");
        oneToThree.put("W", "TRP");
        oneToThree.put("D", "ASP");
        oneToThree.put("N", "ASN");
        oneToThree.put("E", "GLU");
        oneToThree.put("Q", "GLN");
        oneToThree.put("K", "LYS");
        aminoOneToThree = Collections.unmodifiableSortedMap(oneToThree);
    }
    
    
    /**
     * Typed as Collection although the object is a sorted set; iteration still follows its
     * alphabetical order.
     */
    public static Collection threeLetterAmino () {    
        return threeLetterAmino;
    }
    
    public static Collection oneLetterAmino () {    
        return oneLetterAmino;
    }

    public static Collection oneLetterNucleic () {    
        return oneLetterNucleic;
    }

    
    /**
     * TreeMap compares keys case-sensitively, so get("ALA") yields "A" but get("Ala") yields null.
     */
    public static SortedMap AminoThreeToOne () {
        return aminoThreeToOne;
    }
    
    public static SortedMap AminoOneToThree () {
        return aminoOneToThree;
    }
}
