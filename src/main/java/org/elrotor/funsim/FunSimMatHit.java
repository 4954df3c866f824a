/*
 * Holds one scored comparison between two accessions: the two identifiers plus 46 double scores,
 * each copied by FunSimMatClient from a fixed position of a server reply row. Every field has a
 * plain getter and setter with no validation, so a field that is never set keeps its default of
 * null or 0.0. toString renders all values as labelled lines, grouped the same way as the fields.
 */
package org.elrotor.funsim;

public class FunSimMatHit 
{
	/**
	 * Set from row position 0 and printed first in the toString header.
	 */
	private String _acc1;
	/**
	 * Set from row position 1. FunSimMatCalculator prints this as the matched identifier for a
	 * query.
	 */
	private String _acc2;
	
	/**
	 * Row positions 2 to 5, in the declared order.
	 */
	private double _bpSimRel;
	private double _bpLin;
	private double _bpRes;
	private double _bpJiang;
	
	/**
	 * Row positions 6 to 9.
	 */
	private double _bpMaxSimRel;
	private double _bpMaxLin;
	private double _bpMaxRes;
	private double _bpMaxJiang;	
	
	/**
	 * Row positions 10 to 13.
	 */
	private double _bpAvgSimRel;
	private double _bpAvgLin;
	private double _bpAvgRes;
	private double _bpAvgJiang;
	
	/**
	 * Row positions 14 and 15, closing the first block of fourteen scores.
	 */
	private double _bpSimGIC;
	private double _bpUI;
	
	/**
	 * Row positions 16 to 19. The mf groups mirror the bp groups above, shifted by 14 positions,
	 * so _bpSimRel at 2 pairs with _mfSimRel at 16.
	 */
	private double _mfSimRel;
	private double _mfLin;
	private double _mfRes;
	private double _mfJiang;
	
	/**
	 * Row positions 20 to 23.
	 */
	private double _mfMaxSimRel;
	private double _mfMaxLin;
	private double _mfMaxRes;
	private double _mfMaxJiang;	
	
	/**
	 * Row positions 24 to 27. _mfAvgRes, at position 26, is the only score FunSimMatCalculator
	 * prints.
	 */
	private double _mfAvgSimRel;
	private double _mfAvgLin;
	private double _mfAvgRes;
	private double _mfAvgJiang;
	
	/**
	 * Row positions 28 and 29.
	 */
	private double _mfSimGIC;
	private double _mfUI;
	
	/**
	 * Row positions 30 to 33, again 14 positions after the matching mf fields.
	 */
	private double _ccSimRel;
	private double _ccLin;
	private double _ccRes;
	private double _ccJiang;
	
	/**
	 * Row positions 34 to 37.
	 */
	private double _ccMaxSimRel;
	private double _ccMaxLin;
	private double _ccMaxRes;
	private double _ccMaxJiang;	
	
	/**
	 * Row positions 38 to 41.
	 */
	private double _ccAvgSimRel;
	private double _ccAvgLin;
	private double _ccAvgRes;
	private double _ccAvgJiang;
	
	/**
	 * Row positions 42 and 43, ending the third block of fourteen.
	 */
	private double _ccSimGIC;
	private double _ccUI;
	
	/**
	 * Row positions 44 to 47, the last four elements of each row.
	 */
	private double _funSim;
	private double _rfunSim;
	private double _funSimAll;
	private double _rfunSimAll;
	
	public String getAcc1() {
		return _acc1;
	}
	/**
	 * Stores the reference as given, null included; toString then prints a null accession as
	 * 'null'.
	 */
	public void setAcc1(String _acc1) {
		this._acc1 = _acc1;
	}
	public String getAcc2() {
		return _acc2;
	}
	public void setAcc2(String _acc2) {
		this._acc2 = _acc2;
	}
	public double getBpSimRel() {
		return _bpSimRel;
	}
	/**
	 * The setters accept any double, NaN and infinities included, since Double.parseDouble in the
	 * client yields these for inputs such as 'NaN' or 'Infinity'.
	 */
	public void setBpSimRel(double simRel) {
		_bpSimRel = simRel;
	}
	public double getBpLin() {
		return _bpLin;
	}
	public void setBpLin(double lin) {
		_bpLin = lin;
	}
	public double getBpRes() {
		return _bpRes;
	}
	public void setBpRes(double res) {
		_bpRes = res;
	}
	public double getBpJiang() {
		return _bpJiang;
	}
	public void setBpJiang(double jiang) {
		_bpJiang = jiang;
	}
	public double getBpMaxSimRel() {
		return _bpMaxSimRel;
	}
	public void setBpMaxSimRel(double maxSimRel) {
		_bpMaxSimRel = maxSimRel;
	}
	public double getBpMaxLin() {
		return _bpMaxLin;
	}
	public void setBpMaxLin(double maxLin) {
		_bpMaxLin = maxLin;
	}
	public double getBpMaxRes() {
		return _bpMaxRes;
	}
	public void setBpMaxRes(double maxRes) {
		_bpMaxRes = maxRes;
	}
	public double getBpMaxJiang() {
		return _bpMaxJiang;
	}
	public void setBpMaxJiang(double maxJiang) {
		_bpMaxJiang = maxJiang;
	}
	public double getBpAvgSimRel() {
		return _bpAvgSimRel;
	}
	public void setBpAvgSimRel(double avgsimRel) {
		_bpAvgSimRel = avgsimRel;
	}
	public double getBpAvgLin() {
		return _bpAvgLin;
	}
	public void setBpAvgLin(double avgLin) {
		_bpAvgLin = avgLin;
	}
	public double getBpAvgRes() {
		return _bpAvgRes;
	}
	public void setBpAvgRes(double avgRes) {
		_bpAvgRes = avgRes;
	}
	public double getBpAvgJiang() {
		return _bpAvgJiang;
	}
	public void setBpAvgJiang(double avgJiang) {
		_bpAvgJiang = avgJiang;
	}
	public double getBpSimGIC() {
		return _bpSimGIC;
	}
	public void setBpSimGIC(double simGIC) {
		_bpSimGIC = simGIC;
	}
	public double getBpUI() {
		return _bpUI;
	}
	public void setBpUI(double _bpui) {
		_bpUI = _bpui;
	}
	public double getMfSimRel() {
		return _mfSimRel;
	}
	public void setMfSimRel(double simRel) {
		_mfSimRel = simRel;
	}
	public double getMfLin() {
		return _mfLin;
	}
	public void setMfLin(double lin) {
		_mfLin = lin;
	}
	public double getMfRes() {
		return _mfRes;
	}
	public void setMfRes(double res) {
		_mfRes = res;
	}
	public double getMfJiang() {
		return _mfJiang;
	}
	public void setMfJiang(double jiang) {
		_mfJiang = jiang;
	}
	public double getMfMaxSimRel() {
		return _mfMaxSimRel;
	}
	public void setMfMaxSimRel(double maxSimRel) {
		_mfMaxSimRel = maxSimRel;
	}
	public double getMfMaxLin() {
		return _mfMaxLin;
	}
	public void setMfMaxLin(double maxLin) {
		_mfMaxLin = maxLin;
	}
	public double getMfMaxRes() {
		return _mfMaxRes;
	}
	public void setMfMaxRes(double maxRes) {
		_mfMaxRes = maxRes;
	}
	public double getMfMaxJiang() {
		return _mfMaxJiang;
	}
	public void setMfMaxJiang(double maxJiang) {
		_mfMaxJiang = maxJiang;
	}
	public double getMfAvgSimRel() {
		return _mfAvgSimRel;
	}
	public void setMfAvgSimRel(double avgSimRel) {
		_mfAvgSimRel = avgSimRel;
	}
	public double getMfAvgLin() {
		return _mfAvgLin;
	}
	public void setMfAvgLin(double avgLin) {
		_mfAvgLin = avgLin;
	}
	/**
	 * FunSimMatCalculator.main reads this for its third output column.
	 */
	public double getMfAvgRes() {
		return _mfAvgRes;
	}
	public void setMfAvgRes(double avgRes) {
		_mfAvgRes = avgRes;
	}
	public double getMfAvgJiang() {
		return _mfAvgJiang;
	}
	public void setMfAvgJiang(double avgJiang) {
		_mfAvgJiang = avgJiang;
	}
	public double getMfSimGIC() {
		return _mfSimGIC;
	}
	public void setMfSimGIC(double simGIC) {
		_mfSimGIC = simGIC;
	}
	public double getMfUI() {
		return _mfUI;
	}
	public void setMfUI(double _mfui) {
		_mfUI = _mfui;
	}
	public double getCcSimRel() {
		return _ccSimRel;
	}
	public void setCcSimRel(double simRel) {
		_ccSimRel = simRel;
	}
	public double getCcLin() {
		return _ccLin;
	}
	public void setCcLin(double lin) {
		_ccLin = lin;
	}
	public double getCcRes() {
		return _ccRes;
	}
	public void setCcRes(double res) {
		_ccRes = res;
	}
	public double getCcJiang() {
		return _ccJiang;
	}
	public void setCcJiang(double jiang) {
		_ccJiang = jiang;
	}
	public double getCcMaxSimRel() {
		return _ccMaxSimRel;
	}
	public void setCcMaxSimRel(double maxSimRel) {
		_ccMaxSimRel = maxSimRel;
	}
	public double getCcMaxLin() {
		return _ccMaxLin;
	}
	public void setCcMaxLin(double maxLin) {
		_ccMaxLin = maxLin;
	}
	public double getCcMaxRes() {
		return _ccMaxRes;
	}
	public void setCcMaxRes(double maxRes) {
		_ccMaxRes = maxRes;
	}
	public double getCcMaxJiang() {
		return _ccMaxJiang;
	}
	public void setCcMaxJiang(double maxJiang) {
		_ccMaxJiang = maxJiang;
	}
	public double getCcAvgSimRel() {
		return _ccAvgSimRel;
	}
	public void setCcAvgSimRel(double avgSimRel) {
		_ccAvgSimRel = avgSimRel;
	}
	public double getCcAvgLin() {
		return _ccAvgLin;
	}
	public void setCcAvgLin(double avgLin) {
		_ccAvgLin = avgLin;
	}
	public double getCcAvgRes() {
		return _ccAvgRes;
	}
	public void setCcAvgRes(double avgRes) {
		_ccAvgRes = avgRes;
	}
	public double getCcAvgJiang() {
		return _ccAvgJiang;
	}
	public void setCcAvgJiang(double avgJiang) {
		_ccAvgJiang = avgJiang;
	}
	public double getCcSimGIC() {
		return _ccSimGIC;
	}
	public void setCcSimGIC(double simGIC) {
		_ccSimGIC = simGIC;
	}
	public double getCcUI() {
		return _ccUI;
	}
	public void setCcUI(double _ccui) {
		_ccUI = _ccui;
	}
	public double getFunSim() {
		return _funSim;
	}
	public void setFunSim(double sim) {
		_funSim = sim;
	}
	public double getRfunSim() {
		return _rfunSim;
	}
	public void setRfunSim(double sim) {
		_rfunSim = sim;
	}
	public double getFunSimAll() {
		return _funSimAll;
	}
	public void setFunSimAll(double simAll) {
		_funSimAll = simAll;
	}
	public double getRfunSimAll() {
		return _rfunSimAll;
	}
	public void setRfunSimAll(double simAll) {
		_rfunSimAll = simAll;
	}
	
	/**
	 * Builds one header line of the form '########A<->B###########', then one 'LABEL = value' line
	 * per score, each ending in a newline, in field order. Doubles use Java's default string
	 * conversion, so a stored 0.5 prints '0.5' and an unset score prints '0.0'.
	 */
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("########"+getAcc1()+"<->"+getAcc2()+"###########"+"\n");
		// The labels are written out by hand, so a renamed or added field needs its own line here
		// as well as its own setter call in the client.
		buf.append("BP SimRel = "+getBpSimRel()+"\n");
		buf.append("BP Lin = "+getBpLin()+"\n");
		buf.append("BP Res = "+getBpRes()+"\n");
		buf.append("BP Jiang = "+getBpJiang()+"\n");
		
		buf.append("BP Max SimRel = "+getBpMaxSimRel()+"\n");
		buf.append("BP Max Lin = "+getBpMaxLin()+"\n");
		buf.append("BP Max Res = "+getBpMaxRes()+"\n");
		buf.append("BP Max Jiang = "+getBpMaxJiang()+"\n");
		
		buf.append("BP Avg SimRel = "+getBpAvgSimRel()+"\n");
		buf.append("BP Avg Lin = "+getBpAvgLin()+"\n");
		buf.append("BP Avg Res = "+getBpAvgRes()+"\n");
		buf.append("BP Avg Jiang = "+getBpAvgJiang()+"\n");
		
		buf.append("BP SimGIC = "+getBpSimGIC()+"\n");
		buf.append("BP UI = "+getBpUI()+"\n");
		
		// The MF lines follow the BP lines in the same pattern: three groups of four, then SimGIC
		// and UI.
		buf.append("MF SimRel = "+getMfSimRel()+"\n");
		buf.append("MF Lin = "+getMfLin()+"\n");
		buf.append("MF Res = "+getMfRes()+"\n");
		buf.append("MF Jiang = "+getMfJiang()+"\n");
		
		buf.append("MF Max SimRel = "+getMfMaxSimRel()+"\n");
		buf.append("MF Max Lin = "+getMfMaxLin()+"\n");
		buf.append("MF Max Res = "+getMfMaxRes()+"\n");
		buf.append("MF Max Jiang = "+getMfMaxJiang()+"\n");
		
		buf.append("MF Avg SimRel = "+getMfAvgSimRel()+"\n");
		buf.append("MF Avg Lin = "+getMfAvgLin()+"\n");
		buf.append("MF Avg Res = "+getMfAvgRes()+"\n");
		buf.append("MF Avg Jiang = "+getMfAvgJiang()+"\n");
		
		buf.append("MF SimGIC = "+getMfSimGIC()+"\n");
		buf.append("MF UI = "+getMfUI()+"\n");
		
		buf.append("CC SimRel = "+getCcSimRel()+"\n");
		buf.append("CC Lin = "+getCcLin()+"\n");
		buf.append("CC Res = "+getCcRes()+"\n");
		buf.append("CC Jiang = "+getCcJiang()+"\n");
		
		buf.append("CC Max SimRel = "+getCcMaxSimRel()+"\n");
		buf.append("CC Max Lin = "+getCcMaxLin()+"\n");
		buf.append("CC Max Res = "+getCcMaxRes()+"\n");
		buf.append("CC Max Jiang = "+getCcMaxJiang()+"\n");
		
		buf.append("CC Avg SimRel = "+getCcAvgSimRel()+"\n");
		buf.append("CC Avg Lin = "+getCcAvgLin()+"\n");
		buf.append("CC Avg Res = "+getCcAvgRes()+"\n");
		buf.append("CC Avg Jiang = "+getCcAvgJiang()+"\n");
		
		buf.append("CC SimGIC = "+getCcSimGIC()+"\n");
		buf.append("CC UI = "+getCcUI()+"\n");
		
		// The four last-position scores close the text, after the three blocks of fourteen.
		buf.append("FunSim = "+getFunSim()+"\n");
		buf.append("rFunSim = "+getRfunSim()+"\n");
		buf.append("FunSimAll = "+getFunSimAll()+"\n");
		buf.append("rFunSimAll = "+getRfunSimAll()+"\n");
		
		return buf.toString();
	}
	
		
	
}
