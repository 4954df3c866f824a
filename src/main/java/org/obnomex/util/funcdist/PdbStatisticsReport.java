package org.obnomex.util.funcdist;

public class PdbStatisticsReport {
    private String _chartFileName;
    /**
     * Stays 0 until set.
     */
    private int _pdbIdCounts;

    /**
     * @return Returns the chartFileName.
     */
    public String getChartFileName() {
        return _chartFileName;
    }

    /**
     * @param fileName The chartFileName to set.
     */
    public void setChartFileName(String fileName) {
        _chartFileName = fileName;
    }

    /**
     * @return Returns the pdbIdCounts.
     */
    public int getPdbIdCounts() {
        return _pdbIdCounts;
    }

    /**
     * @param idCounts The pdbIdCounts to set.
     */
    public void setPdbIdCounts(int idCounts) {
        _pdbIdCounts = idCounts;
    }
}
