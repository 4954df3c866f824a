package org.elrotor.shape;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Residue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.elrotor.compgeom.qhull.Point;

/**
 * The PDB atoms of a CA triangulation: one CA line per point, then one N line per point normal.
 */
public class ProteinCaDelaunayTriangulationTest extends TestCase {

	public void testNormalLineCarriesItsPointsResidue() {
		List residues = new ArrayList();
		Map shapes = new HashMap();
		ProteinCaDelaunayTriangulation dt = new ProteinCaDelaunayTriangulation(residues);
		String[] names = { "ALA", "GLY" };
		for (int i = 0; i < names.length; i++) {
			Atom atom = new Atom();
			atom.compound = names[i];
			atom.residue_id = i + 1;
			Residue res = new Residue();
			res.addAtom(atom);
			residues.add(res);
			shapes.put(res, new ResidueShape());
			dt.addPoint(new Point(3, new double[] { i, 0, 0 }));
		}
		// only the second point, GLY's, has a normal
		dt.getPoint(1).setNormal(new double[] { 0, 0, 1 });

		String pdb = dt.toPdbAtoms(shapes);
		String normals = pdb.substring(pdb.indexOf("TER\n") + 4);
		assertTrue(normals, normals.indexOf("GLY") > 0);
	}
}
