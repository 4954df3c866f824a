package org.elrotor.evolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.TreeMap;

import org.obnomex.query.informatic.BlastHighScoringPair;
import org.obnomex.query.informatic.BlastHit;
import org.obnomex.query.informatic.BlastOutput;
import org.obnomex.query.informatic.SequenceSearchResult;
import org.obnomex.util.db.Utilities;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.web.DeployHelper;
import org.obnomex.webservices.RCSBWebService;

/**
 * A wrapper around the command line "blastpgp" program to search for protein(s)
 * with similar sequences against a query using the psi-blast algorithm. Also
 * extracts blast outputs to a custom class.
 * 
 */
public class PsiBlastSearch extends PsiBlastCalculator {
	
    // raw xml results as a string

    private String resultsXml = null;
    // for object results

    private SequenceSearchResult mySequenceSearchResult = null;


    /**
	 * Executes a PSI-Blast search of a sequence input by the user against a
	 * database created by formatdb of the user's choice. The iteration is
	 * defaulted to 3. This interates the psi-blast to find similar sequences.
	 * eCut Off is added to filter the results and return only the hits that are
	 * less than the specified eValue.
	 * 
	 * @param sequence
	 * @param eCutOff
	 * @param db
	 * @param pFile
	 * @return
	 */
	public TreeMap executePsiBlastSearch(String sequence, double eCutOff,
			String db, String pFile){

		// Three PSI-BLAST iterations are used when the caller gives no count.
		return executePsiBlastSearch(sequence, 3, eCutOff, db, pFile);
	}

    /**
	 * Executes a PSI-Blast search of a sequence input by the user against a
	 * database created by formatdb of the user's choice. This interates the
	 * psi-blast to find similar sequences. eCut Off is added to filter the
	 * results and return only the hits that are less than the specified eValue
	 * 
	 * @param sequence
	 * @param iteration
	 * @param eCutOff
	 * @param db
	 * @param pFile
	 * @return
	 */
	public TreeMap executePsiBlastSearch (
			String sequence, int iteration, double eCutOff, String db, String pFile)
    {

        checkPsiBlastDeployed();
        searchSequence = sequence;

        // maps each hit definition to its reciprocal score
        TreeMap arbitraryScoreMap = null;
        // the actual executed command line:

        String blastCmd = psiblastPath + File.separator + "blastpgp"
				+ " -j " + iteration
				+ " -i " + inputFileName + " -o " + outputFileName + " -e "
				+ eCutOff + " -z 50000" + " -M " + "BLOSUM62"
				+ " -m " + "7" + " -d "
				+ psiblastSequencePath + File.separator + db;
        // A null pFile leaves out the -R option; otherwise the file name is resolved under
        // psiblastPath.
        if (pFile!=null)
        {
        	blastCmd+=" -R " + psiblastPath + File.separator + pFile;
        }
        // create an input file from the sequence:
        queryName = saveInputFile(psiblastPath, sequence);
        // An empty queryName means no input file was written. blastpgp is then not run, null is
        // returned and the previous search result is kept.
        if (queryName.length() > 0)
        {

            // create the datastructure to return the results:
            arbitraryScoreMap = new TreeMap();
            // execute
            DeployHelper.runAcmd(blastCmd, psiblastDir, 200, null);
            BlastOutput bo = null;
            // get results out of output file:
            File outFile = new File(psiblastPath + File.separator + outputFileName);
            InputStream is = null;
            try
            {

                is = new java.io.FileInputStream(outFile);
                // The raw XML is kept in resultsXml before parsing, so it remains set even if
                // parsing fails below.
                resultsXml = Utilities.getStringFromStream(is);
                is.close();
                is = new FileInputStream(outFile);
                bo = new BlastOutput(is);
                Iterator hitIt = bo.getHits().iterator();
                while (hitIt.hasNext())
                {
                    BlastHit aHit = (BlastHit) hitIt.next();

                    // Only the first HSP of each hit is used. A hit with no HSPs throws here, and
                    // the catch below then discards the whole result.
                    BlastHighScoringPair hsp = (BlastHighScoringPair) aHit.getHsps().get(0);
                    // taking the reciprocal of the score
                    Float arbitraryScore = new Float((float) 1/hsp.getAlignmentStatistics().getScore().floatValue());
                    String hitDef = aHit.getHitDef();
                    // Entries are ordered by hit definition, not by score. A repeated definition
                    // replaces the earlier entry's value.
                    arbitraryScoreMap.put(hitDef, arbitraryScore);
                    PdbLogger.debug(hitDef + " weighted score: " + hsp.getAlignmentStatistics().getScore() +
                        ", relative score: " + hsp.getAlignmentStatistics().getRelativeScore() +
                        ", evalue: " + hsp.getAlignmentStatistics().getEvalue() +
                        ", log evalue: " + hsp.getAlignmentStatistics().getExponentOfEvalue() +
                       ", arbitrary rank (out of 100): " + aHit.getRank(100) +
                       ", log evalue: " + hsp.getAlignmentStatistics().getExponentOfEvalue()
                        );

                }
                // delete old files:
                int pos = outputFileName.indexOf('_');
                // The input file name comes from the part of outputFileName before its first '_',
                // so "12_out.xml" gives "12_SequenceInput.txt". With no '_', substring throws and
                // the parsed hits are discarded.
                File inFile = new File(psiblastPath +
                                File.separator + outputFileName.substring(0, pos) + "_SequenceInput.txt");
                inFile.delete();
                outFile.delete();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any failure drops all partial results. The returned map is null and
                // mySequenceSearchResult is cleared at the assignment below.
                arbitraryScoreMap = null;
                bo = null;
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException ioe)
                    {
                        ioe.printStackTrace();
                    }
                }
            }
            mySequenceSearchResult = bo;
        }
        // Null if the input file was not written or any step failed. Empty if the search found no
        // hits.
        return arbitraryScoreMap;
    }

    /**
     * Return the results from the search.
     * @return a BlastOutput object.
     */
    public SequenceSearchResult getMySequenceSearchResult()
    {
        return mySequenceSearchResult;
    }

    /**
     * for testing.
     */
    public static void main(String[] args) {
        String structId = "2cll";
        String chainId = "B";

        String seq = RCSBWebService.getSequence(structId, chainId);

        String pFile= null;
        String db = "TB_h37rv.fa";

        double eCutOff = 1e-3;
        PsiBlastSearch ss = new PsiBlastSearch();
        try {
		    TreeMap tm = ss.executePsiBlastSearch(seq, 1, eCutOff, db, pFile);
		    // tm is null if the search failed; the resulting exception is caught below.
		    System.out.println(tm.size() + " Queries");
        }
        catch (Exception e) {
		    e.printStackTrace();
        }


    }


}
