/*
 * Extends the site superposition statistics with a ligand RMSD and a ligand name, held as plain
 * fields that stay 0.0 and null until their setters are called.
 */
package org.elrotor.siteengine.sitesearch.superposition;

public class LigandSiteSuperpositionStatistics extends SiteSuperpositionStatistics {
    private double _ligandRmsd;
    private String _ligandName;
    
    public LigandSiteSuperpositionStatistics() {
        super();
    }

    
    public double getLigandRmsd() {
	
        return _ligandRmsd;
    }

    public void setLigandRmsd(double rmsd) {
	
        _ligandRmsd = rmsd;
    }

    public String getLigandName() {
	
        return _ligandName;
    }

    public void setLigandName(String name) {
	
        _ligandName = name;
    }
}
