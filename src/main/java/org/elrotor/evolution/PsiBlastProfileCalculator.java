package org.elrotor.evolution;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.FastaException;
import org.obnomex.util.error.InvalidArgumentException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.web.DeployHelper;

public class PsiBlastProfileCalculator extends PsiBlastCalculator
{
    /**
     * The profile matrix file shares the instance's number prefix, e.g. 7_mtx.txt.
     */
    protected static final String MTX_FILENAME = "_mtx.txt";

    public PsiBlastProfileCalculator()
    {
        super();
        mtxFileName = nextFileNumber + MTX_FILENAME;
    }

    /**
     * Executes psiblast when given a sequence, performs 3 iterations of psiblast
     * 
     * @param sequence
     *            amino acid.
     * @param expectationValue
     *            the expectation value.
     * @return TreeMap where the key is the queryName and the value is the profile
     */
    public TreeMap executePsiBlastSearch(String sequence, double expectationValue)
            throws InvalidArgumentException, DatabaseNotAvailableException, FastaException
    {

        // Returns null when the query name is empty, without running the tool. Otherwise the tool
        // is given up to 3600 seconds, passed as an argument to runAcmd, before its matrix is
        // parsed.
        searchSequence = sequence;
        checkPsiBlastDeployed();
        TreeMap mtxMap = null;

        String blastCmd = getPsiBlastCmd(expectationValue);

        queryName = saveInputFile(psiblastPath, sequence);
        if (queryName.length() > 0) {
            mtxMap = new TreeMap();
            DeployHelper.runAcmd(blastCmd, psiblastDir, 3600, null);
            mtxMap = getPsiBlastMtx();
        }
        return mtxMap;
    }
    
    /** 
     * Formulates the system command for accessing psiblast on the command line
     * @param expectationValue 
     * @return System command string
     */
    private String getPsiBlastCmd(double expectationValue)
    {
        // Runs 3 psiblast iterations and saves the checkpoint matrix with -Q. The file names have
        // no directory part because the command runs in psiblastDir, which is the same directory
        // saveInputFile writes to.
        String blastCmd =
            psiblastPath
                + File.separator
                + "blastpgp "
                + " -i "
                + inputFileName
                + " -o "
                + outputFileName
                + " -e "
                + expectationValue
                + " -Q "
                + mtxFileName
                + " -j 3 "
                + " -d "
                + psiblastSequencePath
                + File.separator
                + "nrfilt";

        return blastCmd;
    }
    
    /** Converts psiblast output into a TreeMap
     *  @return psiblast results TreeMap
     */
    private TreeMap getPsiBlastMtx()
    {
        Profile profile = new Profile(); // single profile object

        Map resMap = new TreeMap(); // Map of residues 

        Map pssmMap = new TreeMap(); // Map of PSSMS's
        
        Map freqMap = new TreeMap(); // Map of frequencies
        
        Map gapWeightMap = new TreeMap(); // Map of gapped weights

        Map seqWeightMap = new TreeMap(); // Map of sequence weights
        
        // Recovers the run number from the text before the first '_', e.g. "7" from "7_mtx.txt",
        // so that the input and report files from this run can be deleted.
        int pos = mtxFileName.indexOf('_');
        File inFile =
            new File(psiblastPath + File.separator + mtxFileName.substring(0, pos) + INPUT_FILENAME);
        inFile.delete();

        File psiFile =
            new File(psiblastPath + File.separator + mtxFileName.substring(0, pos) + OUTPUT_FILENAME);
        psiFile.delete();

        File outFile = new File(psiblastPath + File.separator + mtxFileName);
        BufferedReader reader = null;

        // main loop to read the psiblast output
        try {
            reader = new BufferedReader(new FileReader(outFile));
            String aline = null;
            String[] s =  null;
            while (reader.ready()) {
                aline = reader.readLine().trim();
                // Matrix rows are picked out by their length, more than 80 characters. Lines
                // starting with "Last" or "A" are skipped. Each row must have at least 44 columns:
                // index, residue, 20 PSSM scores, 20 frequencies, then the gapped weight and the
                // sequence weight.
                if (aline.length() > 80) {
                    if (aline.startsWith("Last") || aline.startsWith("A"))
                        continue;
                    s = aline.split("\\s+"); 
                    String index = s[0]; // store the contents of the 1st column
                    
                    // skip first 2 columns and put the next 20 in ints
                    int pssms[] = new int[20];
                    for (int i=0; i < 20; i++){ 
                        pssms[i] = Integer.parseInt(s[i+2]); 
                        }
                    int freqs[] = new int[20]; // same process for columns 22-41
                    for (int i=0; i < 20; i++){ 
                        freqs[i] = Integer.parseInt(s[i+22]); 
                        }
                    resMap.put(index, s[1]); //residue 
                    pssmMap.put(index, pssms); //pssm
                    freqMap.put(index, freqs); 
                    gapWeightMap.put(index, Double.parseDouble(s[42]));
                    seqWeightMap.put(index, Double.parseDouble(s[43]));
                } else if (aline.startsWith("PSI Ungapped")) {
                    s = aline.split("\\s+");
                    profile.setKappa(Double.parseDouble(s[2]));
                    profile.setLambda(Double.parseDouble(s[3]));
                }
            }
            profile.setResidue(resMap);
            profile.setFreq(freqMap);
            profile.setPssm(pssmMap);
            profile.setGapWeight(gapWeightMap);
            profile.setSeqWeight(seqWeightMap);
            reader.close();
            reader = null;
        } catch (Exception e) {
            if (reader != null) {
                try {

                    reader.close();
                } catch (IOException e1) {

                    PdbLogger.ignoringError(e1);
                }
            }
            // A parse or read error is logged and null is returned, as for an empty query name.
            PdbLogger.ignoringError(e);
            outFile.delete();
            return null;
        }
        outFile.delete(); // deletes the outfile
        TreeMap results = new TreeMap(); // puts the profile in a treemap
        results.put(queryName, profile);
        return results;

    }
    
    /** 
    * @param args Command Line arguments not used
    */
    
    public static void main(String args[])
    {

        PsiBlastProfileCalculator ss = new PsiBlastProfileCalculator();
        try {
            TreeMap tm = ss.executePsiBlastSearch("AAAAAAAAAAAAAAAAAAAAAAA", 10.0);
            for (Iterator i = tm.keySet().iterator(); i.hasNext();) {
                String query = i.next().toString();
                System.err.println("QUERYNAME: " + query);
                Profile profile = (Profile) tm.get(query);
                System.out.println(profile.toString());
            }
            System.out.println(tm.size() + " Queries");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
