/*
 * Holds one ClustalW request and its outcome: the user's alignment options, the FASTA input, the
 * entity-to-chain map and the two output file values, carried between ClustalwAlignmentHelper and
 * ClustalwAlignmentRunner.
 */
package org.obnomex.query.informatic;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * This class maps ClustalW-dependent attributes to a bean.
 */
public class ClustalwAlignmentResult implements
        Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Zero until set; saveMultipleAlignment uses it as the session_id key of the stored row.
     */
    protected int useCaseId = 0;
    protected String inputFile = null; // FASTA sequences
    /**
     * Stored in the tree_file column by saveMultipleAlignment, while outputPhyFile goes to
     * clustalw_file.
     */
    protected String outputNHFile = null;
    protected String outputPhyFile = null;
    protected String matrix = null;          // sequence type
    protected String gapopen = null;         // gap open penalty
    protected String endgaps = null;         // terminal gap penalties
    protected String gapext = null;          // gap extension
    protected String gapdist = null;         // gap separation distance
    protected String output = null;          // outfile format
    protected String outorder = null;        // outfile format order
    /**
     * Filled by mapEntityChains with keys such as "1ABC:2" mapped to that entity's chain list;
     * when it is empty the helper builds the input from the raw entity set.
     */
    protected TreeMap entityChains = null; // entity id - chain
    
    public ClustalwAlignmentResult() {
        super();
    }
   
    /**
     * Sets only the options; inputFile, both output files and entityChains stay null until set.
     */
    public ClustalwAlignmentResult(int useCaseId,
            String matrix, 
            String gapopen, 
            String endgaps,
            String gapext,
            String gapdist,
            String output,
            String outorder) {
        super();
        this.useCaseId = useCaseId;
        this.matrix = matrix;
        this.gapopen = gapopen;
        this.endgaps = endgaps;
        this.gapext = gapext;
        this.gapdist = gapdist;
        this.output = output;
        this.outorder = outorder;
    }

    public String getEndgaps() {
        return endgaps;
    }
    public void setEndgaps(String endgaps) {
        this.endgaps = endgaps;
    }
    public String getGapdist() {
        return gapdist;
    }
    public void setGapdist(String gapdist) {
        this.gapdist = gapdist;
    }
    public String getGapext() {
        return gapext;
    }
    public void setGapext(String gapext) {
        this.gapext = gapext;
    }
    public String getGapopen() {
        return gapopen;
    }
    public void setGapopen(String gapopen) {
        this.gapopen = gapopen;
    }
    public String getMatrix() {
        return matrix;
    }
    public void setMatrix(String matrix) {
        this.matrix = matrix;
    }
    public String getOutorder() {
        return outorder;
    }
    public void setOutorder(String outorder) {
        this.outorder = outorder;
    }
    public String getOutput() {
        return output;
    }
    public void setOutput(String output) {
        this.output = output;
    }

	public String getOutputNHFile() {
		return outputNHFile;
	}

	public void setOutputNHFile(String outputNHFile) {
		this.outputNHFile = outputNHFile;
	}

	public String getOutputPhyFile() {
		return outputPhyFile;
	}

	public void setOutputPhyFile(String outputPhyFile) {
		this.outputPhyFile = outputPhyFile;
	}

	public int getUseCaseId() {
		return useCaseId;
	}

	public void setUseCaseId(int useCaseId) {
		this.useCaseId = useCaseId;
	}

	public String getInputFile() {
		return inputFile;
	}

	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
	}

	public TreeMap getEntityChains() {
		return entityChains;
	}

	public void setEntityChains(TreeMap entityChains) {
		this.entityChains = entityChains;
	}
}
