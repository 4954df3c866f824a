package org.elrotor.ontology.residueunit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.lsfit.LeastSquareFit;
import org.elrotor.compgeom.lsfit.LeastSquareFitFactory;

/**
 * Least-square fit of residue units on their points, in the style of the ligand and PDB fit
 * factories.
 */
public class ResidueUnitLeastSquareFitFactory extends LeastSquareFitFactory {

	/**
	 * The fits that bring the points of s1 onto the points of s2 (paired in list order); see
	 * LeastSquareFitFactory.getLeastSquareFit.
	 */
	public static LeastSquareFit[] getLeastSquareFit(List s1, List s2, double[] weight) {
		// The two lists are paired by index. Their order decides which points are superposed onto
		// which.
		return LeastSquareFitFactory.getLeastSquareFit(ResidueUnitUtil.getResidueUnitSpheres(s1),
				ResidueUnitUtil.getResidueUnitSpheres(s2), weight);
	}

	/**
	 * Cloned units whose points are moved by lsFits[0] and then into the frame of lsFits[1];
	 * normals are rotated.
	 */
	public static List transformQueryResidueUnits(List resUnits, LeastSquareFit[] lsFits) {
		List transformed = new ArrayList();
		for (Iterator iter = resUnits.iterator(); iter.hasNext();) {
			ResidueUnit unit = (ResidueUnit) iter.next();
			ResidueUnit newUnit = (ResidueUnit) unit.clone();
			newUnit.setCatalyticSite(unit.isCatalyticSite());
			newUnit.setLigandBound(unit.isLigandBound());
			Sphere moved = transform(unit.getPoint(), lsFits);
			newUnit.getPoint().setCoordinate(moved.getCoordinate());
			// Direction vectors are rotated by lsFits[0] only; a translation does not apply to
			// them. Units without a normal keep none.
			if (unit.getPoint().getNormal() != null) {
				newUnit.getPoint().setNormal(GeometryUtil.vector3dToArr(rotation(
						GeometryUtil.arrToVector3d(unit.getPoint().getNormal()),
						lsFits[0].getRotMatrix())));
			}
			transformed.add(newUnit);
		}
		return transformed;
	}

	/**
	 * RMSD of the paired unit points after the best superposition of s1 onto s2.
	 */
	public static double rmsd(List s1, List s2) {
		// An empty list returns 0 without fitting.
		if (s1.isEmpty())
			return 0;
		LeastSquareFit[] lsFits = getLeastSquareFit(s1, s2, null);
		List moved = new ArrayList();
		for (Iterator iter = s1.iterator(); iter.hasNext();) {
			// Only the unit points take part in the RMSD. Normals are ignored.
			moved.add(transform(((ResidueUnit) iter.next()).getPoint(), lsFits));
		}
		return LeastSquareFitFactory.rmsd(moved, ResidueUnitUtil.getResidueUnitSpheres(s2));
	}
}
