/*
 * Turns loaded macromolecular structures into the forms the rest of the program uses: chain
 * selections, sequences, atom and sphere lists, and PDB-format text lines. A structure is fetched
 * by id through SMAPStructureLoader as a StructureMap. Its chains are filtered by their
 * classification string and length, and their residues and atoms are flattened into lists.
 * Repeated copies of a chain are pruned by comparing residue count, one-letter sequence and
 * alpha-carbon RMSD. The writing methods assemble fixed-column ATOM, HETATM, TER and CONECT lines
 * from padded, Locale.US number formats, and one sequence lookup tries a database table before
 * falling back to the structure.
 */
package org.elrotor.util;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.Residue;
import edu.sdsc.mbt.Structure;
import edu.sdsc.mbt.StructureMap;

import java.net.ConnectException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;
import javax.vecmath.Vector3d;

import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.lsfit.LeastSquareFitFactory;
import org.elrotor.shape.util.AtomGeometryUtil;
import org.elrotor.shape.util.PdbAminoAcidUtil;
import org.elrotor.siteengine.ligandsite.LigandSiteBuilder;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

public class PdbIOUtil {
  /**
   * Read once, when the class is loaded, from the shared property set.
   */
  public static String LOCAL_PDB_DIR = PdbProperties.get("LOCAL_PDB_DIR");

  /**
   * Locale.US keeps '.' as the decimal separator whatever the default locale is; three decimals,
   * e.g. 12.3456 formats as "12.346".
   */
  private final static DecimalFormat COORDINATE_FORMAT = new DecimalFormat("##0.000", new DecimalFormatSymbols(Locale.US));

  /**
   * Two decimals for the temperature-factor column, e.g. 0.01 formats as "0.01".
   */
  private final static DecimalFormat RFACTOR_FORMAT = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));

  /**
   * A chain classified as amino acid with fewer residues than this counts as a peptide but not as
   * a protein.
   */
  private final static int MIN_PROTEIN_LENGTH = 15;

  private static final String PROTEIN_CHAIN_TYPE = "Amino Acid";

  private static final String LIGAND_CHAIN_TYPE = "Ligand";

  /**
   * Strict upper bound on the alpha-carbon RMSD, in coordinate units, for two chains with the same
   * sequence to count as copies.
   */
  private final static double ISOCHAIN_RMSD = 4.0;

  // structure file format codes: 0 = unspecified, 1 = PDB, 3 = BLU
  public static int getStructFileFormat() {
    String formatStr = PdbProperties.get("STRUCT_FILE_FORMAT");
    int format = 0;
    // Matching ignores case; a missing property or any other value leaves the format at 0.
    if (formatStr != null && formatStr.equalsIgnoreCase("PDB")) format = 1;
    else if (formatStr != null && formatStr.equalsIgnoreCase("BLU")) format = 3;
    return format;
  }

  /**
   * Keeps the first chain of each group of copies, in input order. A chain marked as a copy is
   * never used as a reference itself. For example, with A, B, C where only B copies A, the result
   * is A, C.
   */
  public static List removeIsoChains(List chains) {
    List remainChains = new ArrayList();
    short marked[] = new short[chains.size()];
    for (int i = 0; i < chains.size(); i++) {
      if (marked[i] == 0) {
        Chain chain_i = (Chain) chains.get(i);
        for (int j = i + 1; j < chains.size(); j++) {
          Chain chain_j = (Chain) chains.get(j);
          if (isIsoChain(chain_i, chain_j)) marked[j] = 1;
        }// end of j
        remainChains.add(chain_i);
      }// end of if
    }// end of i
    return remainChains;
  }

  /**
   * Same pruning as the list overload, but over chain ids resolved against one structure; the
   * returned list holds the surviving ids, not chains.
   */
  public static List removeIsoChains(StructureMap structMap, List chainIds) {
    List remainChains = new ArrayList();
    short marked[] = new short[chainIds.size()];
    for (int i = 0; i < chainIds.size(); i++) {
      if (marked[i] == 0) {
        String id_i = (String) chainIds.get(i);
        Chain chain_i = getPdbChain(structMap, id_i);
        for (int j = i + 1; j < chainIds.size(); j++) {
          String id_j = (String) chainIds.get(j);
          Chain chain_j = getPdbChain(structMap, id_j);
          if (isIsoChain(chain_i, chain_j)) marked[j] = 1;
        }// end of j
        remainChains.add(id_i);
      }// end of if
    }// end of i
    return remainChains;
  }

  /**
   * Cheap checks run first, so residue count and sequence rule a pair out before any coordinates
   * are fitted.
   */
  public static boolean isIsoChain(Chain chain1, Chain chain2) {
    if (chain1.getResidueCount() != chain2.getResidueCount()) return false;
    String seq1 = getChainSequence(chain1);
    String seq2 = getChainSequence(chain2);
    if (!seq1.equals(seq2)) return false;
    // Both alpha-carbon lists keep one slot per residue, nulls included, so the two coordinate
    // arrays stay aligned residue by residue.
    List ca1 = getChainCaAtoms(chain1);
    List ca2 = getChainCaAtoms(chain2);
    Vector3d v1[] = AtomGeometryUtil.getCoordinateArr(ca1);
    Vector3d v2[] = AtomGeometryUtil.getCoordinateArr(ca2);
    double rmsd = LeastSquareFitFactory.rmsd(v1, v2);
    if (rmsd < ISOCHAIN_RMSD) return true;
    return false;
  }

  /**
   * Returns the sorted ids of receptor chains that LigandSiteBuilder reports in contact with the
   * ligand; the set is empty when no ligand chain matches.
   */
  public static TreeSet getLigandContactChains(StructureMap structMap, PdbHetId ligId) {
    TreeSet chainSet = new TreeSet();
    List ligandChains = getLigandChains(structMap);
    // leave out isochains
    List receptorChains = LigandSiteBuilder.removeIsoChains(getProteinChains(structMap));
    Vector waterAtoms = getWaterAtoms(structMap);
    Iterator ligandIter = ligandChains.iterator();
    while (ligandIter.hasNext()) {
      Chain ligandChain = (Chain) ligandIter.next();
      // Substring match on the joined name, so an id name of "ATP" also matches a chain named
      // "ATP-MG".
      if (getLigandName(ligandChain).contains(ligId.getIdName())) {
        for (int i = 0; i < receptorChains.size(); i++) {
          Chain proteinChain = (Chain) receptorChains.get(i);
          if (LigandSiteBuilder.isContactChain(waterAtoms, ligandChain, proteinChain)) {
            chainSet.add(proteinChain.getChainId());
          }
        }
        // Only the first matching ligand chain is examined; later chains with the same ligand are
        // ignored.
        break;
      }// found ligand
    }
    return chainSet;
  }

  /**
   * Joins the compound codes of all residues with '-'; residues NAG, NAG, MAN give "NAG-NAG-MAN".
   * getLigandChains compares against this exact string.
   */
  public static String getLigandName(Chain chain) {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < chain.getResidueCount() - 1; i++) {
      Residue res = chain.getResidue(i);
      buff.append(res.getCompoundCode() + "-");
    }// end of i
    buff.append(chain.getResidue(chain.getResidueCount() - 1).getCompoundCode());
    return buff.toString();
  }

  public static Chain getPdbChain(String pdbid, String chainId) throws ConnectException {
    Chain pdbChain = null;
    // Loading errors are swallowed inside getStructureMap, so a failed load shows up here only as
    // a null result.
    StructureMap structMap = getStructureMap(pdbid);
    if (structMap == null) return null;
    pdbChain = getPdbChain(structMap, chainId);
    return pdbChain;
  }

  public static Chain getPdbChain(StructureMap structMap, String chainId) {
    Chain pdbChain = structMap.getChain(chainId);
    // A chain classified as nucleic acid, in any letter case, is reported as null, exactly like a
    // missing chain id.
    if (pdbChain != null && pdbChain.getClassification().equalsIgnoreCase("Nucleic Acid")) {
      return null;
    }// nucleic acids
    return pdbChain;
  }

  public static StructureMap getStructureMap(String pdbid) {
    Structure structure = null;
    try {
      // Any exception from loading is printed and logged, then null is returned instead of being
      // rethrown.
      structure = SMAPStructureLoader.loadSMAPStructureById(pdbid, getStructFileFormat());
    } catch (Exception e) {
      e.printStackTrace();
      PdbLogger.ignoringError(e);
    }
    if (structure == null) return null;
    return structure.getStructureMap();
  }

  public static Vector getResidueAtoms(List residues) {
    Vector allAtoms = new Vector();
    for (int i = 0; i < residues.size(); i++) {
      Residue res = (Residue) residues.get(i);
      allAtoms.addAll(res.getAtoms());
    }// end of i
    return allAtoms;
  }

  public static List getProteinChains(StructureMap structureMap) {
    List proteinChains = new ArrayList();
    int chainCt = structureMap.getChainCount();
    for (int i = 0; i < chainCt; i++) {
      Chain chain = structureMap.getChain(i);
      if (isProteinChain(chain)) proteinChains.add(chain);
    }// end of i
    return proteinChains;
  }

  public static List getLigandChains(StructureMap structureMap) {
    return getLigandChains(structureMap, null);
  }
  
  /**
   * With a null set every ligand-classified chain is returned; otherwise only chains whose full
   * joined name from getLigandName is in the set.
   */
  public static List getLigandChains(StructureMap structureMap, Set ligands) {
    List ligandChains = new ArrayList();
    int chainCt = structureMap.getChainCount();
    for (int i = 0; i < chainCt; i++) {
      Chain chain = structureMap.getChain(i);
      if (chain.getClassification().equalsIgnoreCase(LIGAND_CHAIN_TYPE) &&
          (ligands == null || ligands.contains(getLigandName(chain)))) {
        ligandChains.add(chain);
      }
    }// end of i
    return ligandChains;
  }
  
  public static boolean isProteinChain(Chain chain) {
    if (isPeptideChain(chain) && chain.getResidueCount() >= MIN_PROTEIN_LENGTH) return true;
    return false;
  }

  public static boolean isPeptideChain(Chain chain) {
    if (chain.getClassification().equalsIgnoreCase(PROTEIN_CHAIN_TYPE)) return true;
    return false;
  }

  public static String getProteinSequence(StructureMap structMap, String chainId) {
    String sequence = null;
    Chain pdbChain = getPdbChain(structMap, chainId);
    if (pdbChain != null && isProteinChain(pdbChain)) {
      sequence = getChainSequence(pdbChain).trim();
    }
    return sequence;
  }

  /**
   * Rows come from the ligand_complex_clst_head table, and when several match, the last one read
   * wins.
   */
  public static String getProteinSequence(String structId, String chainId) throws ConnectException {
    String queryString = "select sequence from ligand_complex_clst_head where struct_id = '" + escapeSqlLiteral(structId) + "' and chain_id = '" +
        escapeSqlLiteral(chainId) + "'";
    String sequence = null;
    CachedRowSet results = null;
    try {
      results = QueryLookupValues.querySql(queryString);
      while (results.next()) {
        sequence = results.getString(1);
      }// end of while (results.next())
    } catch (DatabaseNotAvailableException e) {
      // Database errors are only printed, so the structure fallback below still runs.
      e.printStackTrace();

    } catch (SQLException e) {
      e.printStackTrace();
    }
    // A null sequence from the query, or no row at all, triggers loading the structure and
    // deriving the sequence from the chain's residues.
    if (sequence == null) {
      StructureMap structMap = getStructureMap(structId);
      if (structMap != null) sequence = getProteinSequence(structMap, chainId);
    }// end of if (sequence == null)
    return sequence;
  }

  // doubles single quotes so the value stays inside its SQL string literal
  private static String escapeSqlLiteral(String value) {
    if (value == null) return null;
    return value.replace("'", "''");
  }

  /**
   * One letter per residue in chain order, so the length always equals the residue count used by
   * isIsoChain.
   */
  public static String getChainSequence(Chain chain) {
    StringBuffer buff = new StringBuffer();
    int resCount = chain.getResidueCount();
    for (int i = 0; i < resCount; i++) {
      Residue res = chain.getResidue(i);
      buff.append(PdbAminoAcidUtil.getOneLetterCode(res.getCompoundCode()));
    }// end of i
    return buff.toString();
  }

  public static Vector getWaterAtoms(StructureMap structMap) {
    Vector waterAtoms = new Vector();
    // Scans every residue of the whole structure, not of one chain; HOH and DOD are the standard
    // codes for water and heavy water.
    for (int i = 0; i < structMap.getResidueCount(); i++) {
      Residue res = structMap.getResidue(i);
      if (res.getCompoundCode().equalsIgnoreCase("HOH") ||
          res.getCompoundCode().equalsIgnoreCase("DOD")) {
        waterAtoms.addAll(res.getAtoms());
      }
    }// end of i
    return waterAtoms;
  }

  public static Vector getProteinChainAtoms(String pdbId, TreeSet chainIds) {
    StructureMap structMap = getStructureMap(pdbId);
    if (structMap == null) return null;
    return getProteinChainAtoms(structMap, chainIds);
  }

  /**
   * A null id set selects all protein chains. Otherwise chains are taken by id without the length
   * check, and one unknown or nucleic-acid id makes the whole result null rather than partial.
   */
  public static Vector getProteinChainAtoms(StructureMap structMap, TreeSet chainIds) {
    if (chainIds == null) return getProteinChainAtoms(structMap);
    Vector atoms = new Vector();
    Iterator iter = chainIds.iterator();
    while (iter.hasNext()) {
      String chainId = (String) iter.next();
      Chain chain = getPdbChain(structMap, chainId);
      if (chain == null) return null;
      atoms.addAll(getChainAtoms(chain));
    }// end of iter
    return atoms;
  }
  
  public static Vector getProteinChainAtoms(StructureMap structMap) {
    Vector atoms = new Vector();
    for (int i = 0; i < structMap.getChainCount(); i++) {
      Chain chain = structMap.getChain(i);
      // Chains shorter than MIN_PROTEIN_LENGTH or not classified as amino acid contribute no
      // atoms.
      if (chain != null && isProteinChain(chain))
        atoms.addAll(getChainAtoms(chain));
    }// end of i
    return atoms;
  }

  public static Vector getChainAtoms(List chains) {
    Vector allAtoms = new Vector();
    Iterator iter = chains.iterator();
    while (iter.hasNext()) {
      Chain chain = (Chain) iter.next();
      Vector chainAtoms = getChainAtoms(chain);
      allAtoms.addAll(chainAtoms);
    }// end of iter
    return allAtoms;
  }

  public static Vector getChainAtoms(Chain chain) {
    Vector allAtoms = new Vector();
    int resCount = chain.getResidueCount();
    for (int i = 0; i < resCount; i++) {
      Residue res = chain.getResidue(i);
      Vector atoms = res.getAtoms();
      allAtoms.addAll(atoms);
    }// end of i
    return allAtoms;
  }

  /**
   * Same rules as getProteinChainAtoms: a null set means every protein chain, and one unresolved
   * id returns null.
   */
  public static List getProteinChainResidues(StructureMap structMap, TreeSet chainIds) {
    if (chainIds == null) return getProteinChainResidues(structMap);
    List residues = new ArrayList();
    Iterator iter = chainIds.iterator();
    while (iter.hasNext()) {
      String chainId = (String) iter.next();
      Chain chain = getPdbChain(structMap, chainId);
      if (chain == null) return null;
      residues.addAll(getChainResidues(chain));
    }// end of iter
    return residues;
  }
  
  public static List getProteinChainResidues(StructureMap structMap) {
    List residues = new ArrayList();
    for (int i = 0; i < structMap.getChainCount(); i++) {
      Chain chain = structMap.getChain(i);
      if (isProteinChain(chain))
       residues.addAll(getChainResidues(chain));
    }// end of i
    return residues;
  }
  
  public static List getChainCaAtoms(Chain chain) {
    List caAtoms = new ArrayList();
    int resCount = chain.getResidueCount();
    for (int i = 0; i < resCount; i++) {
      Residue res = chain.getResidue(i);
      // Residues without an alpha carbon add a null placeholder so that list positions match
      // residue indexes.
      if (res.getAlphaAtom() != null)
        caAtoms.add(res.getAlphaAtom());
      else
        caAtoms.add(null);
    }// end of i
    return caAtoms;
  }

  public static List getChainResidues(Chain chain) {
    List allRes = new ArrayList();
    int resCount = chain.getResidueCount();
    for (int i = 0; i < resCount; i++) {
      Residue res = chain.getResidue(i);
      // Residues without an alpha carbon are dropped here, so this list can be shorter than the
      // chain.
      if (res.getAlphaAtom() != null)
        allRes.add(res);
    }// end of i
    return allRes;
  }
  
  public static List getChainSpheres(Chain chain) {
    List spheres = new ArrayList();
    Vector atoms = getChainAtoms(chain);
    Iterator iter = atoms.iterator();
    while (iter.hasNext()) {
      Atom atom = (Atom) iter.next();
      // Every atom of the chain gets the same fixed radius regardless of its element.
      Sphere sphere = new Sphere(atom.coordinate, 3.0999999999999996);
      spheres.add(sphere);
    }// end of iter
    return spheres;
  }

  public static List getCaSpheres(Chain chain) {
    return getCaSpheres(getChainResidues(chain));
  }

  public static List getCaSpheres(List residues) {
    List spheres = new ArrayList();
    Iterator iter = residues.iterator();
    while (iter.hasNext()) {
      Residue res = (Residue) iter.next();
      Atom ca = res.getAlphaAtom();
      // Residues without an alpha carbon produce no sphere, so the result can be shorter than the
      // input list.
      if (ca != null) {
        double coor[] = ca.coordinate;
        double r = 1.7;
        Sphere sphere = new Sphere(coor, r);
        spheres.add(sphere);
      }// end of if
    }// end of iter
    return spheres;
  }

  public static List getAtomSpheres(List atoms) {
    List spheres = new ArrayList();
    Iterator iter = atoms.iterator();
    while (iter.hasNext()) {
      Atom atom = (Atom) iter.next();
      Sphere sphere = AtomGeometryUtil.getAtomSphere(atom);
      spheres.add(sphere);
    }// end of iter
    return spheres;
  }

  public static String getPdbAtomLine(Chain chain) {
    return getPdbAtomLine(chain, chain.getChainId(), false);
  }

  /**
   * With caOnly, each alpha carbon keeps its own temperature factor; otherwise every atom is
   * written with 1.0. A TER line closes the block in both cases.
   */
  public static String getPdbAtomLine(Chain chain, String chainId, boolean caOnly) {
    StringBuffer buff = new StringBuffer();
    int rCount = chain.getResidueCount();
    for (int i = 0; i < rCount; i++) {
      Residue res = chain.getResidue(i);
      if (caOnly) {
        Atom caAtom = res.getAlphaAtom();
        if (caAtom != null) {
          buff.append(getPdbAtomLine(res, caAtom, chainId) + "\n");
        }  
      }
      else buff.append(getPdbAtomLine(res, 1.0, chainId));
    }// end of i
    buff.append("TER\n");
    return buff.toString();
  }

  public static String getPdbAtomLine(Residue res, double bfactor, String chain) {
    StringBuffer buff = new StringBuffer();
    int acount = res.getAtomCount();
    for (int i = 0; i < acount; i++) {
      Atom atom = res.getAtom(i);
      buff.append(getPdbAtomLine(res, atom, bfactor, chain) + "\n");
    }// end of i
    return buff.toString();
  }

  public static String getPdbAtomLine(Residue res, Atom atom, double bfactor, String chain) {
    // The atom's serial number and the residue's id fill the index columns.
    return getPdbAtomLine(atom.coordinate, bfactor, atom.number, atom.name, res.getResidueId(), res.getCompoundCode(), chain);
  }

  public static String getPdbAtomLine(Residue res, Atom atom, String chain) {
    return getPdbAtomLine(res, atom, atom.bfactor, chain);
  }

  /**
   * Column layout: "ATOM " plus a six-wide serial fills 1-11, two spaces, the atom name in 14-17,
   * residue name 18-20 and a blank, chain id in 22, residue number 23-26, four spaces, x, y, z in
   * 31-54, occupancy "  1.00" in 55-60 and the factor in 61-66.
   */
  public static String getPdbAtomLine(double x, double y, double z, double rf, int atomIndex, String atomName, int resIndex, String resName, String chain) {
    StringBuffer line = new StringBuffer();
    line.append("ATOM ");
    line.append(getAtomIndex(atomIndex) + "  ");
    line.append(getAtomLable(atomName));
    line.append(getResidueLable(resName));
    line.append(chain);
    line.append(getResidueIndex(resIndex));
    line.append("    ");
    line.append(getCoordinate(x, y, z));
    line.append("  1.00");
    line.append(padStart(formatRFactor(rf), 6));
    return line.toString();
  }

  public static String getResidueLable(String resName) {
    // Names longer than three characters are cut, so "ALAX" becomes "ALA " after padding to four.
    if (resName.length() > 3) {
      resName = resName.substring(0, 3);
    }
    return padEnd(resName, 4);
  }

  public static String getPdbHetAtmLine(double coor[], int atomIndex, String atomName, int resIndex, String resName, String chain) {
    // The temperature-factor column is fixed at 1.
    return getPdbHetAtmLine(coor[0], coor[1], coor[2], 1, atomIndex, atomName, resIndex, resName, chain);
  }

  public static String getPdbHetAtmLine(double x, double y, double z, double rf, int atomIndex, String atomName, int resIndex, String resName, String chain) {
    StringBuffer line = new StringBuffer();
    // "HETATM" is one character longer than "ATOM ", so the serial is padded to five instead of
    // six to keep the atom name at column 14.
    line.append("HETATM");
    line.append(getHetAtmIndex(atomIndex) + "  ");
    line.append(getAtomLable(atomName));
    line.append(getResidueLable(resName));
    line.append(chain);
    line.append(getResidueIndex(resIndex));
    line.append("    ");
    line.append(getCoordinate(x, y, z));
    line.append("  1.00");
    line.append(padStart(formatRFactor(rf), 6));
    return line.toString();
  }

  public static String getPdbAtomLine(double coor[], double rf, int atomIndex, String atomName, int resIndex, String resName, String chain) {
    return getPdbAtomLine(coor[0], coor[1], coor[2], rf, atomIndex, atomName, resIndex, resName, chain);
  }

  public static String getPdbAtomLine(double coor[], int atomIndex, String atomName, int resIndex, String resName, String chain) {
    return getPdbAtomLine(coor[0], coor[1], coor[2], 1.0, atomIndex, atomName, resIndex, resName, chain);
  }

  public static String getPdbAtomLine(double x, double y, double z, int i, String atomName, int resIndex, String chain) {
    // Defaults: temperature factor 0.01 and residue name "GLY".
    return getPdbAtomLine(x, y, z, 0.01, i, atomName, resIndex, "GLY", chain);
  }

  public static String getPdbAtomLine(double x, double y, double z, int atomIndex, String atomName, String chain) {
    return getPdbAtomLine(x, y, z, 0.01, atomIndex, atomName, 1, "GLY", chain);
  }

  public static String getPdbAtomLine(double coor[], int atomIndex, String atomName, String chain) {
    return getPdbAtomLine(coor[0], coor[1], coor[2], atomIndex, atomName, chain);
  }

  /**
   * Writes a point as a lone CA atom of residue GLY 1 in chain "A", with temperature factor 0.01.
   */
  public static String getPdbAtomLine(double x, double y, double z, int i) {
    return getPdbAtomLine(x, y, z, 0.01, i, "CA", 1, "GLY", "A");
  }

  public static String getPdbAtomLine(double[] coor, int i) {
    return getPdbAtomLine(coor[0], coor[1], coor[2], i);
  }

  /**
   * Each serial is right-aligned in four columns; 12 and 345 give "CONECT   12  345".
   */
  public static String getPdbConectLine(int i1, int i2) {
    StringBuffer line = new StringBuffer();
    line.append("CONECT ");
    line.append(padStart(String.valueOf(i1), 4) + " ");
    line.append(padStart(String.valueOf(i2), 4));
    return line.toString();
  }

  public static String getCoordinate(double x, double y, double z) {
    // Each coordinate is right-aligned in eight columns; 1.5 becomes "   1.500".
    String coorStr = padStart(formatCoordinate(x), 8) + padStart(formatCoordinate(y), 8) + padStart(formatCoordinate(z), 8);
    return coorStr;
  }

  public static String getCoordinate(double coor[]) {
    return getCoordinate(coor[0], coor[1], coor[2]);
  }

  public static String formatCoordinate(double d) {
    return COORDINATE_FORMAT.format(d);
  }

  public static String formatRFactor(double d) {
    return RFACTOR_FORMAT.format(d);
  }

  public static String getAtomIndex(int index) {
    String atomIndex = padStart(String.valueOf(index), 6);
    return atomIndex;
  }

  public static String getHetAtmIndex(int index) {
    String atomIndex = padStart(String.valueOf(index), 5);
    return atomIndex;
  }

  public static String getResidueIndex(int index) {
    return padStart(String.valueOf(index), 4);
  }

  public static String getAtomLable(String atom) {
    String atomStr = padEnd(atom, 4);
    return atomStr;
  }

  /**
   * Shorter strings are left-padded with spaces to the given width; "7" at width 4 becomes "   7".
   */
  public static String padStart(String str, int start) {
    StringBuffer buff = new StringBuffer(str);
    int len = str.length();
    if (len > start) {
      buff.substring(0, start - 1);
    } else if (len < start) {
      StringBuffer space = getSpace(start - len);
      buff.insert(0, space);
    }
    return buff.toString();
  }

  /**
   * Shorter strings are right-padded with spaces; "CA" at width 4 becomes "CA  ".
   */
  public static String padEnd(String str, int end) {
    StringBuffer buff = new StringBuffer(str);
    int len = str.length();
    if (len > end) {
      buff.substring(0, len - end - 1);
    } else if (len < end) {
      StringBuffer space = getSpace(end - len);
      buff.append(space);
    }
    return buff.toString();
  }

  private static StringBuffer getSpace(int len) {
    StringBuffer space = new StringBuffer();
    for (int i = 0; i < len; i++) space.append(" ");
    return space;
  }

  /**
   * Ids are concatenated in sorted order with no separator; {"B", "A"} gives "AB", and a null set
   * gives "".
   */
  public static String getChainIdString(TreeSet chainIds) {
    if (chainIds == null) return "";

    StringBuffer buff = new StringBuffer();
    Iterator iter = chainIds.iterator();
    while (iter.hasNext()) {
      String chain = (String) iter.next();
      buff.append(chain);
    }
    return buff.toString();
  }

  /**
   * Splits on '-', so "A-B" gives {"A", "B"}. Input that yields no pieces at all, such as "-",
   * falls back to the single chain "A".
   */
  public static TreeSet getChainIdSet(String chainIds) {
    String idArr[] = chainIds.split("-");
    TreeSet idSet = new TreeSet();
    for (int i = 0; i < idArr.length; i++) {
      idSet.add(idArr[i]);
    }
    if (idSet.isEmpty()) idSet.add("A");
    return idSet;
  }

  /**
   * Builds a SQL IN-style list; {"A", "B"} gives "('A', 'B') ". All ids except the last get a
   * trailing comma in the loop, and the last is added after it, so the set must not be empty or
   * last() throws.
   */
  public static String getChainConditionQueryString(TreeSet ids) {
    StringBuffer buff = new StringBuffer();
    buff.append("(");
    int count = 0;
    Iterator iter = ids.iterator();
    while (iter.hasNext()) {
      String id = (String) iter.next();
      if (count < ids.size() - 1) buff.append("'" + escapeSqlLiteral(id) + "', ");
      count++;
    }// end of iter
    buff.append("'" + escapeSqlLiteral((String) ids.last()) + "') ");
    return buff.toString();
  }

  /**
   * Loads a fixed entry and prints its chain count, then each chain's id and full ATOM block, to
   * standard error.
   */
  public static void main(String args[]) {
    String pdbId = "2p7z";
    StructureMap structMap = PdbIOUtil.getStructureMap(pdbId);
    System.err.println("HAHA: Number of Chains = " + structMap.getChainCount());
    for (int i = 0; i < structMap.getChainCount(); i++) {
      Chain mbtChain = structMap.getChain(i);
      String mbtChainId = mbtChain.getChainId();
      System.err.println("ChainId: " + mbtChainId);
      System.err.println(PdbIOUtil.getPdbAtomLine(mbtChain));
    }

  }

}
