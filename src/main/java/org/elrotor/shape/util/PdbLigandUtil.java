/*
 * Answers yes/no queries on het group codes against two fixed code sets, and builds once, at class
 * loading, a graph of the adenosine atoms of SAM from two parallel tables. The membership checks
 * read only the static sets, so every instance from instance() gives the same answers. The
 * ligand's atoms have zero coordinates, so it gives the atoms and bonds only, with no geometry.
 */
package org.elrotor.shape.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.elrotor.shape.ligand.ChemBond;
import org.elrotor.shape.ligand.PdbAtom;
import org.elrotor.shape.ligand.PdbLigand;

/**
 * Classifies PDB het groups: waters, solvents, buffers and other trivial groups that do not make
 * a binding site, and single-atom ions. Also holds the adenosine part of SAM as a ligand graph.
 */
public class PdbLigandUtil {

	/**
	 * Created lazily by instance() and shared afterwards; it carries no state of its own.
	 */
	private static PdbLigandUtil _instance = null;

	/** Waters, crystallisation solvents, buffers, detergents and other trivial het groups. */
	private static final Set SMALL_LIGANDS = new HashSet(Arrays.asList(new String[] {
			"HOH", "H2O", "DOD", "WAT", "SO4", "PO4", "GOL", "EDO", "PEG", "PGE", "ACT", "ACY",
			"FMT", "DMS", "EOH", "MOH", "IPA", "BME", "MPD", "TRS", "EPE", "MES", "CIT", "NO3",
			"SCN", "NH4", "AZI", "IMD", "1PE", "P6G", "BOG", "LDA", "UNX", "UNL" }));

	/** Single-atom ions. */
	private static final Set ION_LIGANDS = new HashSet(Arrays.asList(new String[] {
			"NA", "K", "LI", "RB", "CS", "MG", "CA", "SR", "BA", "MN", "FE", "FE2", "CO", "NI",
			"CU", "CU1", "ZN", "CD", "HG", "PB", "AL", "GA", "CL", "BR", "IOD", "F", "YB", "SM",
			"GD", "TB", "PT", "AU", "AG", "TL", "O", "OH" }));

	/** The adenosine atoms of SAM (atom name, element) and their bonds (atom indices). */
	private static final String[][] ADENOSINE_ATOMS = { { "N9", "N" }, { "C8", "C" },
			{ "N7", "N" }, { "C5", "C" }, { "C6", "C" }, { "N6", "N" }, { "N1", "N" },
			{ "C2", "C" }, { "N3", "N" }, { "C4", "C" }, { "C1'", "C" }, { "C2'", "C" },
			{ "O2'", "O" }, { "C3'", "C" }, { "O3'", "O" }, { "C4'", "C" }, { "O4'", "O" },
			{ "C5'", "C" } };
	/**
	 * Each pair holds two 0-based row indices into ADENOSINE_ATOMS; for example {0, 10} bonds N9
	 * to C1'. The 20 pairs close a six-ring (3,4,6,7,8,9), a five-ring (0,1,2,3,9) and the sugar
	 * ring (10,11,13,15,16).
	 */
	private static final int[][] ADENOSINE_BONDS = { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 3, 4 },
			{ 4, 5 }, { 4, 6 }, { 6, 7 }, { 7, 8 }, { 8, 9 }, { 9, 3 }, { 9, 0 }, { 0, 10 },
			{ 10, 11 }, { 11, 12 }, { 11, 13 }, { 13, 14 }, { 13, 15 }, { 15, 16 }, { 16, 10 },
			{ 15, 17 } };

	/**
	 * Static fields initialise in textual order, so this line must stay below both tables; above
	 * them buildLigand would receive nulls.
	 */
	public static PdbLigand SAM_ADENOSINE = buildLigand("SAM", ADENOSINE_ATOMS, ADENOSINE_BONDS);

	public static PdbLigandUtil instance() {
		if (_instance == null)
			_instance = new PdbLigandUtil();
		return _instance;
	}

	/**
	 * Trims and upper-cases before the lookup, so " hoh" matches HOH; null gives false rather than
	 * throwing.
	 */
	public boolean isSmallLigand(String ligandId) {
		return ligandId != null && SMALL_LIGANDS.contains(ligandId.trim().toUpperCase());
	}

	/**
	 * Uses the same normalisation as isSmallLigand, so "zn " matches ZN.
	 */
	public boolean isIonLigand(String ligandId) {
		return ligandId != null && ION_LIGANDS.contains(ligandId.trim().toUpperCase());
	}

	/**
	 * Atoms are numbered from 1 in table order and get all-zero coordinates. Every bond is built
	 * with 1 as its last ChemBond argument.
	 */
	private static PdbLigand buildLigand(String name, String[][] atoms, int[][] bonds) {
		PdbLigand lig = new PdbLigand();
		lig.setName(name);
		Vector spheres = new Vector();
		for (int i = 0; i < atoms.length; i++) {
			PdbAtom atom = new PdbAtom();
			atom.setName(atoms[i][0]);
			atom.setElement(atoms[i][1]);
			atom.setCompound(name);
			atom.setNumber(i + 1);
			atom.setCoordinate(new double[3]);
			spheres.add(atom);
		}
		Vector chemBonds = new Vector();
		// Symmetric adjacency matrix indexed like the atom table: entry [a][b] and [b][a] are 1
		// when bonded, else 0. A bond index outside the atom table throws before the ligand is
		// returned.
		short[][] graph = new short[atoms.length][atoms.length];
		for (int i = 0; i < bonds.length; i++) {
			int a = bonds[i][0];
			int b = bonds[i][1];
			chemBonds.add(new ChemBond((PdbAtom) spheres.get(a), (PdbAtom) spheres.get(b), 1));
			graph[a][b] = graph[b][a] = 1;
		}
		lig.setSpheres(spheres);
		lig.setBonds(chemBonds);
		lig.setAtomGraph(graph);
		return lig;
	}
}
