package org.obnomex.util.math;

/**
 * Result of a statistical test: value, significance, s-variance and z-score.
 */
public class MathStatisticsResult {
	/**
	 * Only _r and _t are set by the constructors; _svar and _zscore stay 0 until their setters are
	 * called.
	 */
	private double _r;   //statistical value e.g. correlation
	private double _t;   //significance e.g. z value of the statistic
	private double _svar;  //s-variance
	private double _zscore;
	
	/**
	 * The significance is left at 0.
	 */
	public MathStatisticsResult(double r){
		this._r=r;
	}
	
	public MathStatisticsResult(double r,double t){
		this._r=r;
		this._t=t;
	}

	/**
	 * @return Returns the statistical value.
	 */
	public double getValue() {
		return _r;
	}

	/**
	 * @return Returns the significance of the statistical value.
	 */
	public double getSignificance() {
		return _t;
	}
	
	/**
	 * @param s_var The s_var to set.
	 */
	public void setSVar(double s_var) {
		this._svar = s_var;
	}
	
	/**
	 * @return Returns the s_var.
	 */
	public double getSVar() {
		return _svar;
	}

	public static void main(String[] args) {

	}

	/**
	 * @return Returns the zscore.
	 */
	public double getZScore() {
		return _zscore;
	}

	/**
	 * @param zscore The zscore to set.
	 */
	public void setZScore(double zscore) {
		this._zscore = zscore;
	}
}
