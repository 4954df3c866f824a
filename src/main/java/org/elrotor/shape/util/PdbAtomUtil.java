/*
 * Sorts a protein atom into one of eleven integer type codes, 1 to 11, and maps that code to a
 * hydrophobicity parameter. getAtomType decides the code from the atom name and the residue's
 * compound code, both matched case-insensitively, and returns 0 when nothing matches.
 * getInitHydrophobicity then uses the code directly as an index into HYDROPHOBIC_PARAMETERS, where
 * slot 0 holds 0. The class keeps no mutable state, so the two methods can be called in any order.
 */
package org.elrotor.shape.util;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Residue;

/**
 * Collects miscellaneous functions concerning EDU.sdsc.mbt.Atoms.
 * 
 *
 */
public class PdbAtomUtil 
{
    /**
     * Each type code is also a position in HYDROPHOBIC_PARAMETERS, so renumbering a constant
     * changes which parameter it reads. For example, NONPOLAR_CARBON = 1 reads 11 and SULFUR = 11
     * reads 10.
     */
    public static final int NONPOLAR_CARBON = 1;
    public static final int POLAR_CARBON = 2;
    public static final int BACKBONE_NITROGEN = 3;
    public static final int AMIDE_NITROGEN = 4;
    /**
     * CHARGED_NITROGEN (slot 5) holds -19, the same value as BACKBONE_NITROGEN (slot 3), so the
     * two give equal hydrophobicity.
     */
    public static final int CHARGED_NITROGEN = 5;
    /**
     * RING_NITROGEN reads -25, the most negative entry in the table.
     */
    public static final int RING_NITROGEN = 6;
    public static final int BACKBONE_OXYGEN = 7;
    public static final int AMIDE_OXYGEN = 8;
    public static final int CARBOXYLATE_OXYGEN = 9;
    public static final int HYDROXYL_OXYGEN = 10;
    /**
     * SULFUR is the highest code, and the array has 12 slots (0 to 11), so every code that
     * getAtomType returns is a valid index.
     */
    public static final int SULFUR = 11;

    /* Hydrophobicity parameters, indexed by atom type.
     * Please be mindful of when you alter the indices.
     *                                                     */
    public static final int HYDROPHOBIC_PARAMETERS[] = {
        0, //EMPTY
        11, //CARBON (NONPOLAR)
        9, //CARBON (POLAR)
        -19, //BACKBONE NITROGEN
        -3, //AMIDE NITROGEN (ASN)
        -19, //CHARGED NITROGEN
        -25, //RING NITROGEN 
        +7, //BACKBONE OXYGEN
        -8, //AMIDE OXYGEN
        -14, //CARBOXYLATE OXYGEN
        +5, //HYDROXYL OXYGEN
        10  //SULFUR 
    };

    
    /**
     * Gets the value in two steps: classify the atom, then look up the parameter. For example,
     * atom NZ in residue LYS gives CHARGED_NITROGEN (5), which reads -19; an unmatched atom gives
     * type 0, which reads 0.
     */
    static public int getInitHydrophobicity(Residue res, Atom atom)
    {
        // getAtomType only returns 0 to 11, so the array index on the next line stays in range.
        int atomType = PdbAtomUtil.getAtomType(res, atom);
        return HYDROPHOBIC_PARAMETERS[atomType];
    }

    /**
     * Tests the backbone names CA, C, N and O first, whatever the residue, and returns at once on
     * a match; for those atoms res is never touched. Otherwise it picks one of nineteen residue
     * branches by compound code and then matches the side-chain atom name. A null atom.name throws
     * NullPointerException on the first comparison.
     */
    static public int getAtomType(Residue res, Atom atom)
    {
        // Nothing reassigns this variable, so every case that falls through all branches returns
        // 0, the EMPTY slot.
        int atomType = 0;

        /* Backbone atoms: */
        if (atom.name.equalsIgnoreCase("CA"))
            return NONPOLAR_CARBON;
        else if (atom.name.equalsIgnoreCase("C"))
            return POLAR_CARBON;
        else if (atom.name.equalsIgnoreCase("N"))
            return BACKBONE_NITROGEN;
        else if (atom.name.equalsIgnoreCase("O"))
            return BACKBONE_OXYGEN;


        /* Side chain atoms: */
        if (res.getCompoundCode().equalsIgnoreCase("ALA"))
        {
            // In ALA only CB is typed; any other side-chain name falls through to 0.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("ARG"))
        {
            // In ARG, CB, CG and CD are nonpolar carbons and CZ is polar; NE, NH1 and NH2 are
            // charged nitrogens, so each reads -19.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CZ"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("NE"))
                return CHARGED_NITROGEN;
            else if (atom.name.equalsIgnoreCase("NH1"))
                return CHARGED_NITROGEN;
            else if (atom.name.equalsIgnoreCase("NH2"))
                return CHARGED_NITROGEN;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("ASN"))
        {
            // In ASN, OD1 is an amide oxygen (-8) and ND2 is an amide nitrogen (-3).
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("OD1"))
                return AMIDE_OXYGEN;
            else if (atom.name.equalsIgnoreCase("ND2"))
                return AMIDE_NITROGEN;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("ASP"))
        {
            // In ASP, both OD1 and OD2 are carboxylate oxygens, so each reads -14.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("OD1"))
                return CARBOXYLATE_OXYGEN;
            else if (atom.name.equalsIgnoreCase("OD2"))
                return CARBOXYLATE_OXYGEN;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("CYS"))
        {
            // In CYS, SG is sulfur and reads 10.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            // This plain if, rather than else-if, gives the same result, because a CB match has
            // already returned.
            if (atom.name.equalsIgnoreCase("SG"))
                return SULFUR;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("GLN"))
        {
            // GLN uses the amide types of ASN, one carbon further out: OE1 is amide oxygen and NE2
            // is amide nitrogen, and CD is the polar carbon.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("OE1"))
                return AMIDE_OXYGEN;
            else if (atom.name.equalsIgnoreCase("NE2"))
                return AMIDE_NITROGEN;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("GLU"))
        {
            // In GLU, OE1 and OE2 are both carboxylate oxygens, as in ASP, with CD as the polar
            // carbon.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("OE1"))
                return CARBOXYLATE_OXYGEN;
            else if (atom.name.equalsIgnoreCase("OE2"))
                return CARBOXYLATE_OXYGEN;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("HIS"))
        {
            // In HIS, the ring carbons CG, CD2 and CE1 are polar (9 each), and both ring nitrogens
            // read -25.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD2"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CE1"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("ND1"))
                return RING_NITROGEN;
            else if (atom.name.equalsIgnoreCase("NE2"))
                return RING_NITROGEN;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("ILE"))
        {
            // In ILE, only the names CB, CG1, CG2 and CD1 match; a bare "CD" is not listed here,
            // so it returns 0.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG1"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG2"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD1"))
                return NONPOLAR_CARBON;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("LEU"))
        {
            // In LEU, all four side-chain carbons are nonpolar and read 11 each.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD1"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD2"))
                return NONPOLAR_CARBON;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("LYS"))
        {
            // In LYS, the carbons CB through CE are nonpolar, and NZ is the charged nitrogen.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CE"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("NZ"))
                return CHARGED_NITROGEN;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("MET"))
        {
            // In MET, CG and CE, on either side of the sulfur SD, are typed as polar carbons.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("SD"))
                return SULFUR;
            else if (atom.name.equalsIgnoreCase("CE"))
                return POLAR_CARBON;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("PHE"))
        {
            // In PHE, all seven carbons from CB to CZ are nonpolar and read 11.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD1"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD2"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CE1"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CE2"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CZ"))
                return NONPOLAR_CARBON;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("PRO"))
        {
            // In PRO, CD is the polar carbon, while CB and CG are nonpolar.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD"))
                return POLAR_CARBON;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("SER"))
        {
            // In SER, CB is typed polar, unlike the CB of most other residues here, and OG is a
            // hydroxyl oxygen (+5).
            if (atom.name.equalsIgnoreCase("CB"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("OG"))
                return HYDROXYL_OXYGEN;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("THR"))
        {
            // In THR, CB is polar, CG2 is nonpolar and OG1 is a hydroxyl oxygen.
            if (atom.name.equalsIgnoreCase("CB"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG2"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("OG1"))
                return HYDROXYL_OXYGEN;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("TRP"))
        {
            // In TRP, only CD1 and CE2 among the ring carbons are polar; NE1 is a ring nitrogen
            // (-25). CG and the other listed ring carbons are nonpolar.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD1"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD2"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CE2"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CE3"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CZ2"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CZ3"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CH2"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("NE1"))
                return RING_NITROGEN;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("TYR"))
        {
            // In TYR, the ring carbons are nonpolar except CZ, which is polar, and OH is a
            // hydroxyl oxygen (+5).
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD1"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CD2"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CE1"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CE2"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CZ"))
                return POLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("OH"))
                return HYDROXYL_OXYGEN;
        }
        else if (res.getCompoundCode().equalsIgnoreCase("VAL"))
        {
            // In VAL, CB, CG1 and CG2 are all nonpolar carbons.
            if (atom.name.equalsIgnoreCase("CB"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG1"))
                return NONPOLAR_CARBON;
            else if (atom.name.equalsIgnoreCase("CG2"))
                return NONPOLAR_CARBON;
        }

        // This line is reached for any name not listed, such as OXT or a hydrogen name, and for
        // any residue code outside the nineteen branches, such as GLY side atoms. In each case it
        // returns 0, which gives a hydrophobicity of 0.
        return atomType;
    }
}
