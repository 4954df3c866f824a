/*
 * Plain holder for one statistic: a value, a significance set only through constructors, a spread
 * and a z-score set through setters. toString labels them mean, std and zscore and leaves out the
 * significance.
 */
package org.elrotor.util.math;

public class MathStatisticsResult
{
    private double _r;
    /**
     * There is no setter, so this stays 0.0 unless the two-argument constructor is used.
     */
    private double _t; 
    private double _svar; // standard deviation
    private double _zscore;
    
    public MathStatisticsResult()
    {
    }
    
    public MathStatisticsResult(double r)
    {
        _r = r;
    }
    
    public MathStatisticsResult(double r, double t)
    {
        _r = r;
        _t = t;
    }
    public void setValue(double r) { _r = r; }
    public double getValue() { return _r; }
    public double getSignificance() { return _t; }
    public void setSVar(double s) { _svar = s; }
    public double getSVar() { return _svar; }
    public static void main(String[] args) 
    {
    }
    public double getZScore() 
    {
        return _zscore;
    }
    
    public void setZScore(double zscore) 
    {
        _zscore = zscore;
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("mean= " + _r + ",\t");
        buff.append("std= " + _svar + ",\t");
        buff.append("zscore= " + _zscore);
        return buff.toString();
    }
}
