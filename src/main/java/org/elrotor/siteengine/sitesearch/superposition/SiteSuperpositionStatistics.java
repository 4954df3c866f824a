package org.elrotor.siteengine.sitesearch.superposition;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.elrotor.util.SmapIOUtil;

/**
 * A SiteSuperpositionStatistics object contains all the statistics info about
 * the site superposition.
 */
public class SiteSuperpositionStatistics implements Serializable {
	/**
	 * Derived from String.hashCode of the simple class name, so it stays the same across builds
	 * only while the class keeps its name. Renaming it makes previously written .smap files
	 * unreadable.
	 */
	static public final long serialVersionUID = SiteSuperpositionStatistics.class.getSimpleName().hashCode();

	/**
	 * Every score stays 0.0 until it is set, and toString prints those zeros as they are. These
	 * fields are written into .smap files through SiteSuperpositionIO, so removing or retyping one
	 * affects reading stored objects.
	 */
	private double _cliqueScore;
	private double _densityFuncScore;
	private double _zscore;
	private double _alignmentScore;
	private double _receptorRmsd;
	private double _receptorRmsdPv;
	private double _alignmentScorePv;
	private double _tanimotoCoeff;
	private double _targetVolumeCover;
	private double _queryVolumeCover;
	private double _pValue;

	/**
	 * set the clique score.
	 * 
	 * @param s
	 *            value of clique score
	 */
	public void setCliqueScore(double s) {
		_cliqueScore = s;
	}

	/**
	 * get the clique score.
	 * 
	 * @return value of clique score.
	 */
	public double getCliqueScore() {
		return _cliqueScore;
	}

	/**
	 * get the alignment score.
	 * 
	 * @return alignment score
	 */
	public double getAlignmentScore() {
		return _alignmentScore;
	}

	/**
	 * set the alignment score.
	 * 
	 * @param score
	 *            value of alignment score
	 */
	public void setAlignmentScore(double score) {
		_alignmentScore = score;
	}

	/**
	 * get the density function score.
	 * 
	 * @return the value of density function score
	 */
	public double getDensityFuncScore() {
		return _densityFuncScore;
	}

	/**
	 * set the density function score.
	 * 
	 * @param funcScore
	 *            value of density function score
	 */
	public void setDensityFuncScore(double funcScore) {
		_densityFuncScore = funcScore;
	}

	/**
	 * @return Returns the zscore.
	 */
	public double getZScore() {
		return _zscore;
	}

	/**
	 * @param zscore
	 *            The zscore to set.
	 */
	public void setZScore(double zscore) {
		_zscore = zscore;
	}

	/**
	 * get RMSD
	 * 
	 * @return RMSD
	 */
	public double getReceptorRmsd() {
		return _receptorRmsd;
	}

	/**
	 * set Rmsd
	 * 
	 * @param rmsd
	 */
	public void setReceptorRmsd(double rmsd) {
		_receptorRmsd = rmsd;
	}

	/**
	 * toString.
	 * 
	 * @return string representation of SiteSuperpositionStatistics
	 */
	public String toString() {
		// The pattern keeps at most two decimals and drops trailing zeros: 3.14159 prints as
		// "3.14" and 2.5 as "2.5".
		DecimalFormat dformat = new DecimalFormat("###.##");
		StringBuffer buff = new StringBuffer();
		// Only the p-value, density score (labelled "Raw Score"), Tanimoto coefficient, both
		// covers and RMSD are printed. Clique score, z-score, alignment score and both Pv values
		// are left out. The p-value goes through SmapIOUtil instead of dformat.
		buff.append(new StringBuilder().append("P-Value = ").append(SmapIOUtil.formatPValueStr(this.getPValue())).append("\t").toString());
		buff.append(new StringBuilder().append("Raw Score = ").append(dformat.format(this.getDensityFuncScore())).append("\t").toString());
		buff.append(new StringBuilder().append("Tanimoto Coeff = ").append(dformat.format(this.getTanimotoCoeff())).append("\t").toString());
		buff.append(new StringBuilder().append("Target Cover = ").append(dformat.format(this.getTargetVolumeCover())).append("\t").toString());
		buff.append(new StringBuilder().append("Query Cover = ").append(dformat.format(this.getQueryVolumeCover())).append("\t").toString());
		buff.append(new StringBuilder().append("RMSD = ").append(dformat.format(this.getReceptorRmsd())).append("A\n\n").toString());
		return buff.toString();
	}

	public double getAlignmentScorePv() {
		return _alignmentScorePv;
	}

	/**
	 * @param scorePv
	 */
	public void setAlignmentScorePv(double scorePv) {
		_alignmentScorePv = scorePv;
	}

	public double getReceptorRmsdPv() {
		return _receptorRmsdPv;
	}

	/**
	 * @param rmsdPv
	 */
	public void setReceptorRmsdPv(double rmsdPv) {
		_receptorRmsdPv = rmsdPv;
	}

	public double getTanimotoCoeff() {
		return _tanimotoCoeff;
	}

	/**
	 * @param coeff
	 */
	public void setTanimotoCoeff(double coeff) {
		_tanimotoCoeff = coeff;
	}

	public double getTargetVolumeCover() {
		return _targetVolumeCover;
	}

	/**
	 * @param volumeCover
	 */
	public void setTargetVolumeCover(double volumeCover) {
		_targetVolumeCover = volumeCover;
	}

	public double getQueryVolumeCover() {
		return _queryVolumeCover;
	}

	/**
	 * @param volumeCover
	 */
	public void setQueryVolumeCover(double volumeCover) {
		_queryVolumeCover = volumeCover;
	}

	public double getPValue() {
		return _pValue;
	}

	/**
	 * @param value
	 */
	public void setPValue(double value) {
		_pValue = value;
	}

}
