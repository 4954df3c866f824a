package org.elrotor.shape.ligand.comparison;

/**
 * this class defines the statistics of a ligand superposition. 
 * All these statistics are for the original query alignment. 
 */
public class LigandSuperpositionStatistics 
{
	/**
	 * clique score of the alignment
	 */
	private double _cliqueScore;
	
	/**
	 * the density function score.
	 */
	private double _densityFuncScore;
	
	/**
	 * z-score.
	 * a normalized form of density function score
	 */
	private double _zscore;
	
	/**
	 * alignment score of associate atoms
	 */
	private double _alignmentScore;
	
	/**
	 * rmsd of ligand associate atoms.
	 * 
	 *  the pairwise atom distance of the two ligands
	 */
	private double _ligandRmsd;
	
	/**
	 * p-value of ligand associate atoms rmsd
	 */
	private double _ligandRmsdPv;
	
	/**
	 * p-value of the alignment score of ligand associate atoms
	 */
	private double _alignmentScorePv;
	
	public LigandSuperpositionStatistics()
	{
		
	}
	
	public void setCliqueScore(double s)
	{
		_cliqueScore = s;
	}
	
	public double getCliqueScore()
	{
		return _cliqueScore;
	}
	
	public double getAlignmentScore() {
		return _alignmentScore;
	}

	public void setAlignmentScore(double score) {
		_alignmentScore = score;
	}
	
	public double getDensityFuncScore() {
		return _densityFuncScore;
	}

	public void setDensityFuncScore(double funcScore) {
		_densityFuncScore = funcScore;
	}

	public double getZScore() {
		return _zscore;
	}

	public void setZScore(double zscore) {
		_zscore = zscore;
	}



	public double getLigandRmsd() {
		return _ligandRmsd;
	}

	public void setLigandRmsd(double rmsd) {
		_ligandRmsd = rmsd;
	}
	
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("Z_Score = " + getZScore() + "\n");
		buff.append("Raw Score = " + getDensityFuncScore() + "\n");
		// The label says Alignment Score but prints the clique score, not _alignmentScore.
		buff.append("Alignment Score = " + getCliqueScore() + "\n");
		buff.append("RMSD = " + getLigandRmsd() + "\n");
		return buff.toString();
	}

	public double getAlignmentScorePv() {
		return _alignmentScorePv;
	}

	public void setAlignmentScorePv(double scorePv) {
		_alignmentScorePv = scorePv;
	}



	public double getLigandRmsdPv() {
		return _ligandRmsdPv;
	}

	public void setLigandRmsdPv(double rmsdPv) {
		_ligandRmsdPv = rmsdPv;
	}
}
