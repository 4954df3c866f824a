package org.elrotor.shape.ligand;

/**
 * A pseudo-ligand: a group of virtual atoms filling a pocket of the protein surface, ranked by
 * size, with its mean geometric potential, volume and, when a bound site is known, the accuracy
 * (sensitivity and specificity in percent, RMSD of its centre to the bound site centre).
 * Accuracy values stay -1 until they are computed.
 */
public class VirtualLigand extends Ligand {

	/**
	 * String.hashCode is fixed by the language, so this id is stable across runs. Changing the
	 * literal changes the id, and serialized ligands stop loading.
	 */
	public static final long serialVersionUID = "VirtualLigand".hashCode();

	/**
	 * 1-based rank in size order, set by VirtualLigandBuilder. It stays 0 on ligands that were
	 * never ranked.
	 */
	private int _rank;
	private double _meanSiteGeomPotential;
	private double _volume;
	/**
	 * -1 marks an accuracy that was not computed. Filter these out before averaging.
	 */
	private double _rmsd = -1;
	private double _sensitivity = -1;
	private double _specificity = -1;

	public VirtualLigand() {
		super();
	}

	public int getRank() {
		return _rank;
	}

	public void setRank(int rank) {
		_rank = rank;
	}

	public double getMeanSiteGeomPotential() {
		return _meanSiteGeomPotential;
	}

	public void setMeanSiteGeomPotential(double gp) {
		_meanSiteGeomPotential = gp;
	}

	public double getVolume() {
		return _volume;
	}

	public void setVolume(double volume) {
		_volume = volume;
	}

	public double getRmsd() {
		return _rmsd;
	}

	public void setRmsd(double rmsd) {
		_rmsd = rmsd;
	}

	public double getSensitivity() {
		return _sensitivity;
	}

	public void setSensitivity(double sens) {
		_sensitivity = sens;
	}

	public double getSpecificity() {
		return _specificity;
	}

	public void setSpecificity(double spec) {
		_specificity = spec;
	}

	/**
	 * The spheres as ATOM lines of chain "V", residue number index.
	 */
	public String toPdb(int index) {
		return VirtualLigandUtil.toPdb(getSpheres(), "V", index);
	}
}
