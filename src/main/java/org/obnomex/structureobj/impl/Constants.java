package org.obnomex.structureobj.impl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 *  Easier to keep all needed constants in one place.
 */
public final class Constants {
	
	public static final String ONE_LETTER_CODE_NOT_MEANINFUL = "!";

	public static final String NOT_A_POLYMER = "not a polymer";
	
	public static final String NOT_AN_ENZYME = "not an enzyme";
	
	/**
	 * Value for an author chain identifier when the author does not assign a chain identifier.
	 */
	public static final String NO_AUTH_ID = "no identifier was assigned by the author"; 

	/**
	 * corresponds to the value of _entity.type in PDBML files
	 */
	public static final String ENTITY_TYPE_POLYMER = "polymer";

	public static final String ENTITY_POLY_TYPE_POLYPEPTIDE = "polypeptide(L)";
	public static final String ENTITY_POLY_TYPE_POLYDNA = "polydeoxyribonucleotide";
	public static final String ENTITY_POLY_TYPE_POLYRNA = "polyribonucleotide";
	public static final String ENTITY_POLY_TYPE_OTHER = "other";
		
	public static final Set ENTITY_POLY_TYPES_NUCLEOTIDE;
	static {
		Set nucleotideTypes = new HashSet();
		nucleotideTypes.add(ENTITY_POLY_TYPE_POLYDNA);
		nucleotideTypes.add(ENTITY_POLY_TYPE_POLYRNA);
		ENTITY_POLY_TYPES_NUCLEOTIDE = Collections.unmodifiableSet(nucleotideTypes);
	}

	
    private static final char[] last = { Character.MAX_VALUE };
    
    //the sentinels are distinct instances, recognised by reference rather than by value
    public static final String SORTS_LAST_STR = new String(last);
    
    public static final String SORTS_1ST_STR = new String("");
    
    public static final Integer SORTS_LAST_INT = new Integer(Integer.MAX_VALUE);
    
    public static final Integer SORTS_1ST_INT= new Integer(Integer.MIN_VALUE);

	static String invert(String s) {
		if (s == SORTS_LAST_STR) {
			s = SORTS_1ST_STR;
		} else if (s == SORTS_1ST_STR) {
			s = SORTS_LAST_STR;
		}
		return s;
	}
	
    static Integer invert(Integer i) {
    	if (i == SORTS_LAST_INT) {
    		i = SORTS_1ST_INT;
		} else if (i == SORTS_1ST_INT) {
    		i = SORTS_LAST_INT;
		}
		return i;
    }
    
	static boolean isASentinel(String s) {
		if (s == SORTS_LAST_STR || s == SORTS_1ST_STR) return true; //object references only, not value equality
		return false;
	}
	
    static boolean isASentinel(Integer i) {
    	if (i == SORTS_LAST_INT || i == SORTS_1ST_INT) return true; //object references only, not value equality with an int.
		return false;
	}
    
}
