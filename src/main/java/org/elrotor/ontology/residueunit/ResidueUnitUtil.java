package org.elrotor.ontology.residueunit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.vecmath.Vector3d;

import org.biojava.nbio.core.alignment.matrices.ScaledSubstitutionMatrix;
import org.biojava.nbio.core.alignment.matrices.SubstitutionMatrixHelper;
import org.biojava.nbio.core.alignment.template.SubstitutionMatrix;
import org.biojava.nbio.core.sequence.compound.AminoAcidCompound;
import org.biojava.nbio.core.sequence.compound.AminoAcidCompoundSet;
import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.ontology.funcunit.ConformerUnit;
import org.elrotor.ontology.motif.PocketSiteMotif;
import org.elrotor.shape.util.PdbAminoAcidUtil;
import org.elrotor.siteengine.sitesearch.SMAPParameter;

/**
 * Residue-unit comparisons used by site graphs and scores: the residue-pair similarity of the
 * score matrix chosen in SMAPParameter.SCORE_MATRIX, distances, normals and the tolerances that
 * decide whether two residue pairs match geometrically.
 */
public class ResidueUnitUtil {

	/** Residue order of the profiles and of the matrices below. */
	private static final String AA_ORDER = "ARNDCQEGHILKMFPSTWYV";

	/** Amino acid groups of the AAGroup matrix: same group scores 1, otherwise 0. */
	private static final String[] AA_GROUPS = { "AVLIMC", "FWYH", "STNQ", "KR", "DE", "G", "P" };

	/** Distance tolerance (Angstrom) of coil, non-coil and mixed residue pairs. */
	private static final double[] DISTANCE_TOLERANCE = { 2.0, 1.0, 1.5 };

	/** Angle tolerance (radians) of coil, non-coil and mixed residue pairs. */
	private static final double[] ANGLE_TOLERANCE = { Math.PI / 3, Math.PI / 6, Math.PI / 4 };

	private static String _matrixName = null;
	private static double[][] _matrix = null;

	/**
	 * Similarity of two residues: the profile-profile score (each residue's PSSM weighted by the
	 * other's target frequencies) for PROFILE, else the substitution score of the chosen matrix
	 * (Miyata distances are negated). Residues without profile fall back to McLachlan.
	 */
	public static double probScore(ResidueUnit r1, ResidueUnit r2) {
		// The profile score needs all four arrays. If any is missing, this pair falls through to
		// the matrix, which getMatrix maps from PROFILE to McLACHLAN.
		if (SMAPParameter.SCORE_MATRIX.equals("PROFILE") && r1.getPssm() != null
				&& r2.getPssm() != null && r1.getTargetFreqs() != null
				&& r2.getTargetFreqs() != null) {
			double score = 0;
			// Profiles are read as 20 entries in the same residue order. Shorter arrays throw.
			for (int k = 0; k < 20; k++) {
				score += r1.getPssm()[k] * r2.getTargetFreqs()[k]
						+ r2.getPssm()[k] * r1.getTargetFreqs()[k];
			}
			// Both directions are averaged, so probScore(r1, r2) == probScore(r2, r1).
			return score / 2.0;
		}
		// Shifted to 0-based. A residue the lookup does not know gives a negative index and gets
		// the matrix's lowest value, so an unknown residue never outscores a real pair.
		int i = aaIndex(r1.getResidueName());
		int j = aaIndex(r2.getResidueName());
		double[][] matrix = getMatrix();
		if (i < 0 || j < 0)
			return matrixMin(matrix);
		return matrix[i][j];
	}

	private static int aaIndex(String resName) {
		return PdbAminoAcidUtil.getResidueIndex(resName) - 1;
	}

	private static double matrixMin(double[][] matrix) {
		double min = Double.MAX_VALUE;
		for (int i = 0; i < 20; i++)
			for (int j = 0; j < 20; j++)
				min = Math.min(min, matrix[i][j]);
		return min;
	}

	/**
	 * Static cache shared by all callers and keyed by matrix name. Changing
	 * SMAPParameter.SCORE_MATRIX rebuilds it on the next call.
	 */
	private static synchronized double[][] getMatrix() {
		String name = SMAPParameter.SCORE_MATRIX;
		if (name.equals("PROFILE"))
			name = "McLACHLAN";
		if (_matrix != null && name.equals(_matrixName))
			return _matrix;
		double[][] matrix = new double[20][20];
		// The groups cover all 20 residues exactly once. Pairs within a group score 1 and all
		// others score 0, e.g. D-E gives 1 and D-K gives 0.
		if (name.equals("AAGroup")) {
			for (int g = 0; g < AA_GROUPS.length; g++)
				for (int i = 0; i < AA_GROUPS[g].length(); i++)
					for (int j = 0; j < AA_GROUPS[g].length(); j++)
						matrix[AA_ORDER.indexOf(AA_GROUPS[g].charAt(i))][AA_ORDER
								.indexOf(AA_GROUPS[g].charAt(j))] = 1;
		} else {
			SubstitutionMatrix<AminoAcidCompound> sm;
			double sign = 1;
			if (name.equals("BLOSUM45")) {
				sm = SubstitutionMatrixHelper.getBlosum45();
			} else if (name.equals("MIYATA")) {
				sm = SubstitutionMatrixHelper.getMatrixFromAAINDEX("MIYT790101");
				// Miyata values grow as residues differ more. Negating them makes a higher score
				// mean more alike, as in the other matrices.
				sign = -1;
			} else {
				sm = SubstitutionMatrixHelper.getMatrixFromAAINDEX("MCLA720101");
			}
			double scale = 1;
			// A scaled matrix stores its values multiplied by the scale. Dividing restores the
			// unscaled values.
			if (sm instanceof ScaledSubstitutionMatrix)
				scale = ((ScaledSubstitutionMatrix) sm).getScale();
			AminoAcidCompoundSet aaSet = AminoAcidCompoundSet.getAminoAcidCompoundSet();
			for (int i = 0; i < 20; i++) {
				AminoAcidCompound a = aaSet.getCompoundForString(AA_ORDER.substring(i, i + 1));
				for (int j = 0; j < 20; j++) {
					AminoAcidCompound b = aaSet.getCompoundForString(AA_ORDER.substring(j, j + 1));
					matrix[i][j] = sign * sm.getValue(a, b) / scale;
				}
			}
		}
		// Name and matrix are stored only after a complete build, so a build that throws leaves
		// the previous cache in place.
		_matrixName = name;
		_matrix = matrix;
		return matrix;
	}

	public static double distance(ResidueUnit r1, ResidueUnit r2) {
		return GeometryUtil.distance(r1.getPoint(), r2.getPoint());
	}

	public static double dotProduct(ResidueUnit r1, ResidueUnit r2) {
		return GeometryUtil.dotProduct(r1.getPoint().getNormal(), r2.getPoint().getNormal(), 3);
	}

	/**
	 * The angles (radians) of r1's normal and of r2's normal to the vector from r1 to r2, and
	 * between the two normals.
	 */
	public static Vector3d dihedralAngle(ResidueUnit r1, ResidueUnit r2) {
		Vector3d n1 = GeometryUtil.arrToVector3d(r1.getPoint().getNormal());
		Vector3d n2 = GeometryUtil.arrToVector3d(r2.getPoint().getNormal());
		Vector3d v12 = new Vector3d();
		v12.sub(GeometryUtil.arrToVector3d(r2.getPoint().getCoordinate()),
				GeometryUtil.arrToVector3d(r1.getPoint().getCoordinate()));
		// Vector3d.angle returns values in [0, π], which bounds the differences compared in
		// isSimilarOrientation.
		return new Vector3d(n1.angle(v12), n2.angle(v12), n1.angle(n2));
	}

	/**
	 * Both residues are exposed (relative accessible surface above zero), or both buried.
	 */
	public static boolean isSimilarExpose(ResidueUnit r1, ResidueUnit r2) {
		// A residue without a dot surface counts as buried.
		boolean e1 = r1.getDotSurface() != null && r1.getDotSurface().getRelASA() > 0;
		boolean e2 = r2.getDotSurface() != null && r2.getDotSurface().getRelASA() > 0;
		return e1 == e2;
	}

	/**
	 * Same secondary structure, or one of them is coil.
	 */
	public static boolean isSimilarSecondaryStructure(ResidueUnit r1, ResidueUnit r2) {
		short s1 = r1.getSecondaryStruct();
		short s2 = r2.getSecondaryStruct();
		// Secondary structure 0 matches any other type.
		return s1 == s2 || s1 == 0 || s2 == 0;
	}

	/**
	 * Edge lengths match within the looser tolerance of the two pairs' secondary structure
	 * types (AssociateResidue COIL, NONCOIL, MIXED).
	 */
	public static boolean isSimilarDistance(double d1, double d2, int ssType1, int ssType2) {
		// ssType must be 0, 1 or 2; other values throw. Example: a coil pair (2.0) against a
		// non-coil pair (1.0) uses 2.0, so 5.0 and 6.8 match but 5.0 and 7.1 do not.
		double tol = Math.max(DISTANCE_TOLERANCE[ssType1], DISTANCE_TOLERANCE[ssType2]);
		return Math.abs(d1 - d2) <= tol;
	}

	/**
	 * Each of the three edge angles matches within the looser angle tolerance of the two pairs.
	 */
	public static boolean isSimilarOrientation(Vector3d a1, Vector3d a2, int ssType1, int ssType2) {
		// Each of the three angles is checked separately. Example: non-coil against mixed uses
		// π/4, so a 50° difference in any one angle fails.
		double tol = Math.max(ANGLE_TOLERANCE[ssType1], ANGLE_TOLERANCE[ssType2]);
		return Math.abs(a1.x - a2.x) <= tol && Math.abs(a1.y - a2.y) <= tol
				&& Math.abs(a1.z - a2.z) <= tol;
	}

	/**
	 * The units whose residue id (chain id + residue number, e.g. "A57") is in resIds, in list
	 * order.
	 */
	public static List getSiteResidueUnits(List resUnits, Set resIds) {
		List siteUnits = new ArrayList();
		for (Iterator iter = resUnits.iterator(); iter.hasNext();) {
			ResidueUnit unit = (ResidueUnit) iter.next();
			// Ids are matched by exact string equality.
			if (resIds.contains(unit.getResidueId()))
				siteUnits.add(unit);
		}
		return siteUnits;
	}

	public static List getSiteResidueUnits(ConformerUnit unit, PocketSiteMotif motif) {
		return getSiteResidueUnits(unit.getResidueUnits(), motif.getMotifIds());
	}

	/**
	 * The point (sphere) of each unit, in list order.
	 */
	public static List getResidueUnitSpheres(List resUnits) {
		List spheres = new ArrayList();
		for (Iterator iter = resUnits.iterator(); iter.hasNext();) {
			spheres.add(((ResidueUnit) iter.next()).getPoint());
		}
		return spheres;
	}
}
