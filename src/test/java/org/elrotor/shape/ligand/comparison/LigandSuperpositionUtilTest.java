/*
 * Builds four query atoms and a target copy shifted 10 along x, pairs atom i with atom i, fits,
 * and expects an rmsd near 0. Measured on the unmoved coordinates, every pair lies 10 apart and
 * the rmsd would be 10, so the test shows the rmsd is taken after superposition.
 */
package org.elrotor.shape.ligand.comparison;

import junit.framework.TestCase;

import org.elrotor.shape.ligand.ChemAtom;
import org.elrotor.shape.ligand.Ligand;

/**
 * The rmsd of a query ligand superposed on a shifted copy of itself.
 */
public class LigandSuperpositionUtilTest extends TestCase {

	public void testRmsdAfterFitIsOnSuperposedAtoms() {
		double[][] coords = { { 0, 0, 0 }, { 1.5, 0, 0 }, { 0, 1.5, 0 }, { 0, 0, 1.5 } };
		Ligand query = new Ligand();
		Ligand target = new Ligand();
		LigandSuperposition align = new LigandSuperposition();
		for (int i = 0; i < coords.length; i++) {
			ChemAtom q = new ChemAtom();
			q.setCoordinate(coords[i]);
			query.addSphere(q);
			ChemAtom t = new ChemAtom();
			t.setCoordinate(new double[] { coords[i][0] + 10, coords[i][1], coords[i][2] });
			target.addSphere(t);
			align.addAlignedAssociateAtom(new AssociateAtom(i, i));
		}
		align.setQueryLigand(query);
		align.setTargetLigand(target);

		// The fit has to run before computeLigandRmsd.
		LigandSuperpositionUtil.getLeastSquareFit(align);
		assertEquals(0.0, LigandSuperpositionUtil.computeLigandRmsd(align), 0.01);
	}
}
