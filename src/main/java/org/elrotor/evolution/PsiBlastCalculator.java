/*
 * Builds FASTA text from sequence rows in the database and prepares per-instance input files for a
 * psiblast run. The static side finds the psiblast folders from the SMAP_INSTALLED_DIR property
 * and has several builders that query sequence tables and wrap each sequence into 80-character
 * lines under a ">" header. Each instance takes a unique number from a shared static counter, and
 * that number prefixes its input and output file names. saveInputFile turns a user sequence into
 * one-letter FASTA with a header and writes it into a given folder. init must run before
 * psiblastPath, psiblastDir or psiblastSequencePath are read; the subclass calls
 * checkPsiBlastDeployed first.
 */
package org.elrotor.evolution;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.StringTokenizer;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.obnomex.derived.VSequence;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.informatic.SequenceSearch;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.middle.ResidueCodes;

public class PsiBlastCalculator {
    /**
     * The suffixes begin with '_' and the number before them has none, so the subclass gets the
     * file number back as the text before the first '_'; for instance 7 this is
     * "7_SequenceInput.txt".
     */
    protected static final String INPUT_FILENAME = "_SequenceInput.txt";

    protected static final String OUTPUT_FILENAME = "_SequenceResult.txt";

    protected static final String FASTA_SEQUENCE_FILE_NAME = "filtnr";

    /**
     * Shared across all instances and only ever incremented, so each constructed instance gets its
     * own number within one run of the program.
     */
    protected static int filenumber = 0;

    protected static String installedPath = null;

    /**
     * Folder that holds the platform's psiblast binaries; it is also where input files are written
     * and where the command runs.
     */
    protected static String psiblastPath = null;

    protected static File psiblastDir = null;

    protected static String psiblastSequencePath = null;

    /**
     * True whenever the path separator is ':', so every Unix-like host, not just Linux, uses the
     * linux folder.
     */
    protected static boolean runningLinux = File.pathSeparatorChar == ':';

    public  PsiBlastCalculator()
    {
        super();

        // The increment is serialized only against other code that locks this same class object.
        // The nextFileNumber initializer runs before this body, so this assignment is the value
        // that stays.
        synchronized (SequenceSearch.class) {
            nextFileNumber = filenumber++;
        }
        String nfnString = Long.toString(nextFileNumber);
        // These names are relative, e.g. "3_SequenceInput.txt"; they resolve because the subclass
        // runs the command with psiblastDir as its working folder.
        inputFileName = nfnString + INPUT_FILENAME;
        outputFileName = nfnString + OUTPUT_FILENAME;
    }

    /*
     * PsiBlast methods
     * 
     */

    /**
     * Executes check for psiblast deployed on the local system.
     */
    public static void checkPsiBlastDeployed()
    {
        init();

    }

    protected static void init()
    {
        // Only the first call fills the paths; later calls do nothing because psiblastDir is then
        // set.
        if (psiblastDir == null) {

            // This local shadows the static installedPath field, so the field itself stays null.
            // commands run in the program folder, so a relative setting must not stay relative
            String installedPath = new File(
                PdbProperties.get("SMAP_INSTALLED_DIR") + File.separator + "external" + File.separator + "psiblast").getAbsolutePath();
            psiblastPath = installedPath + File.separator + "linux";

            if (!runningLinux)

                psiblastPath = installedPath + File.separator + "win32";

            psiblastDir = new File(psiblastPath);

            // Sibling of the binary folders; the subclass command appends "nrfilt" to it to name
            // the database.
            psiblastSequencePath = installedPath + File.separator + "seqDb";

        }
    }


     public static String getFastaSequences(Collection structIds)
    {
        String preId = "";
        // With the empty prefix, a header reads e.g. ">1ABC:A|PDBID|CHAIN|SEQUENCE".
        String postId = "|PDBID|CHAIN|SEQUENCE";
        return buildSequences(structIds, preId, postId);
    }

    public static String buildSequences(Collection structIds, String preId, String postId)
    {
        StringBuffer sb = new StringBuffer();

        // Each id gets a leading comma and single quotes, with inner quotes doubled; {1ABC, O'X}
        // gives ",'1ABC','O''X'", and substring(1) below drops the first comma.
        for (Iterator it = structIds.iterator(); it.hasNext();) {
            sb.append(',');
            sb.append('\'');
            sb.append(String.valueOf(it.next()).replace("'", "''"));
            sb.append('\'');
        }

        // An empty collection makes substring(1) throw here, outside the try, so the exception
        // reaches the caller.
        final String query = 
        	"select STRUCTURE_ID, ORIG_CHAIN_ID, SEQUENCE "
        	+ " from v_sequence "
        	 + " where STRUCTURE_ID in (" + sb.substring(1) + ") "
        	 + " order by STRUCTURE_ID ";

        // The buffer that held the id list is emptied and reused for the FASTA output.
        sb.setLength(0);
        try {
        final ResultSet seqsRs = QueryLookupValues.querySql(query);

        String pdbId = null;
        String entityId = null;
        String seq = null;
        while (seqsRs.next()) {
            pdbId = seqsRs.getString(1);
            entityId = seqsRs.getString(2);
            seq = seqsRs.getString(3);
            // Rows without a sequence are reported and skipped, so no header is written for them.
            if (seq == null) {
                System.err.println("null sequence for: " + pdbId + ":" + entityId);
                continue;
            }
            sb.append(">");
            sb.append(preId);
            sb.append(pdbId);
            sb.append(':');
            sb.append(entityId);
            sb.append(postId);
            sb.append("\n");
            // Wrapping trace for length 170: rows 0-80 and 80-160 come from the loop, which leaves
            // cl=10 and cc=2, and the remainder 160-170 follows.
            int cl = seq.length();
            int cc = 0;
            while (cl > 80) {
                sb.append(seq.subSequence((cc * 80), ((cc + 1) * 80)));
                sb.append('\n');
                cl -= 80;
                cc++;
            }
            // At exactly 80 characters the loop does not run and this writes the whole line; an
            // empty sequence gives a blank line after its header.
            sb.append(seq.subSequence((cc * 80), ((cc * 80) + cl)));
            sb.append('\n');
        }
        } catch (Exception e) {
            // Errors are only printed, so the caller gets whatever records were built before the
            // failure.
            e.printStackTrace();
        }
        return (sb.toString());
    }
    /**
     * The structure and chain lists are separate IN filters, not pairs: ids {1ABC, 2XYZ} with
     * chains {A, B} match every one of the four combinations present. Both lists must be non-empty
     * or substring(1) throws before the try.
     */
    public static String buildSequenceSingleChain(
            Collection structIds, Collection chainIds, String preId, String postId)
    {
        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        Iterator struct_it = structIds.iterator();
        Iterator chain_it = chainIds.iterator();

        while (struct_it.hasNext()) {
            sb.append(',');
            sb.append('\'');
            sb.append(String.valueOf(struct_it.next()).replace("'", "''"));
            sb.append('\'');
        }
        
        while (chain_it.hasNext()) {
            sb1.append(',');
            sb1.append('\'');
            sb1.append(String.valueOf(chain_it.next()).replace("'", "''"));
            sb1.append('\'');
        }

        final String query = 
        	"select STRUCTURE_ID, ORIG_CHAIN_ID, SEQUENCE "
        	+ " from v_sequence "
        	 + " where STRUCTURE_ID in (" + sb.substring(1) + ") "
        	 + "and ORIG_CHAIN_ID in ( " 
        	 + sb1.substring(1) 
        	 + ") "
        	 + " order by STRUCTURE_ID ";

        sb.setLength(0);
        try {
        final ResultSet seqsRs = QueryLookupValues.querySql(query);

        String pdbId = null;
        String entityId = null;
        String seq = null;
        while (seqsRs.next()) {
            pdbId = seqsRs.getString(1);
            entityId = seqsRs.getString(2);
            seq = seqsRs.getString(3);
            if (seq == null) {
                System.err.println("null sequence for: " + pdbId + ":" + entityId);
                continue;
            }
            sb.append(">");
            sb.append(preId);
            sb.append(pdbId);
            sb.append(':');
            sb.append(entityId);
            sb.append(postId);
            sb.append("\n");
            int cl = seq.length();
            int cc = 0;
            while (cl > 80) {
                sb.append(seq.subSequence((cc * 80), ((cc + 1) * 80)));
                sb.append('\n');
                cl -= 80;
                cc++;
            }
            sb.append(seq.subSequence((cc * 80), ((cc * 80) + cl)));
            sb.append('\n');
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (sb.toString());
    }
    
    /**
     * Like buildSequenceSingleChain, but read through Hibernate, and after each sequence line it
     * writes the matching line of the getKabschSander string. The secondary-structure text is cut
     * at the sequence's offsets, so it must be at least as long as the sequence.
     */
    public static String buildSeqsSSEs(
            Collection structIds, Collection chainIds, String preId, String postId)
    {
        Session sess = null;

        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        String pdbId = null;
        String sse = null;
        String entityId = null;
        String seq = null;

        Iterator struct_it = structIds.iterator();
        Iterator chain_it = chainIds.iterator();

        while (struct_it.hasNext()) {
            sb.append(',');
            sb.append('\'');
            sb.append(String.valueOf(struct_it.next()).replace("'", "''"));
            sb.append('\'');
        }
        
        while (chain_it.hasNext()) {
            sb1.append(',');
            sb1.append('\'');
            sb1.append(String.valueOf(chain_it.next()).replace("'", "''"));
            sb1.append('\'');
        }

        try {
            // Uses getTestSession, so the rows come from whatever database that session points at.
            sess = HibernateUtils.getTestSession();

            // The quoted lists go straight into the HQL text. Unlike the SQL builders, no ordering
            // is requested.
            List sequenceList = 
                sess.createQuery(
                        "select vs from org.obnomex.derived.VSequence as vs " 
                        + "where vs.structureId in ( " + sb.substring(1) + " )"
                        + " and vs.origChainId in ( " 
                        + sb1.substring(1)
                        + " )").list();

            // Reset only after the query succeeds.
            sb.setLength(0);
            for (Iterator vseq_it = sequenceList.iterator(); vseq_it.hasNext();) {
                VSequence vseq = (VSequence) vseq_it.next();
                pdbId = vseq.getStructureId();
                entityId = vseq.getOrigChainId();
                sse = vseq.getKabschSander();
                seq = vseq.getSequence();
                if (seq == null) {
                    System.err.println("null sequence for: " + pdbId + ":" + entityId);
                    continue;
                }
                // A record needs both strings, since every output line is paired.
                if (sse == null) {
                    System.err.println("null secondary structure for: " + pdbId + ":" + entityId);
                    continue;
                }

                sb.append(">");
                sb.append(preId);
                sb.append(pdbId);
                sb.append(':');
                sb.append(entityId);
                sb.append(postId);
                sb.append("\n");
                int cl = seq.length();
                int cc = 0;
                while (cl > 80) {
                    sb.append(seq.subSequence((cc * 80), ((cc + 1) * 80)));
                    sb.append('\n');
                    // Same offsets as the sequence line, keeping residue and structure characters
                    // aligned column by column.
                    sb.append(sse.subSequence((cc * 80), ((cc + 1) * 80)));
                    sb.append('\n');
                    cl -= 80;
                    cc++;
                }
                sb.append(seq.subSequence((cc * 80), ((cc * 80) + cl)));
                sb.append('\n');
                sb.append(sse.subSequence((cc * 80), ((cc * 80) + cl)));
                sb.append('\n');
            }
            // Closed here on success and in the catch block on failure.
            sess.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (sess != null) {
                try {
                    sess.close();
                } catch (HibernateException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return (sb.toString());
    }
    /**
     * Writes three sources to one FASTA file, in this order: released entity_poly chains,
     * unreleased sequences, then target sequences. Any exception is printed and stops the write,
     * leaving a partial file.
     */
    public static void buildSequenceFile(String outFileName, String preId, String postId)
    {
        // Each record is rebuilt in this buffer and written at once, so only one record is held in
        // memory at a time.
        StringBuffer sb = new StringBuffer();
        
        final String query = 
        	"select datablockname, entity_id, pdbx_seq_one_letter_code "
        	 + " from entity_poly inner join datablock on " 
        	 + "entity_poly.parent_obj_id = datablock.obj_id "
        	 + " order by datablockname ";

        FileOutputStream fout = null;
        
        try {
            // Opening the stream replaces any existing file of this name.
            fout = new FileOutputStream(outFileName);
        final ResultSet seqsRs = QueryLookupValues.querySql(query);

        String pdbId = null;
        String entityId = null;
        String seq = null;
        while (seqsRs.next()) {
            pdbId = seqsRs.getString(1);
            entityId = seqsRs.getString(2);
            seq = seqsRs.getString(3);
            if (seq == null) {
                System.err.println("null sequence for: " + pdbId + ":" + entityId);
                continue;
            }
            sb.setLength(0);
            sb.append(">");
            sb.append(preId);
            sb.append(pdbId);
            sb.append(':');
            sb.append(entityId);
            sb.append(postId);
            sb.append("\n");
            int cl = seq.length();
            int cc = 0;
            while (cl > 80) {
                sb.append(seq.subSequence((cc * 80), ((cc + 1) * 80)));
                sb.append('\n');
                cl -= 80;
                cc++;
            }
            sb.append(seq.subSequence((cc * 80), ((cc * 80) + cl)));
            sb.append('\n');
            // getBytes uses the platform default charset.
            fout.write(sb.toString().getBytes());
        }
        
        
        final String query2 =  
            "select rcsb_id, entity_id, sequence "
            + " from unreleased_sequence "
             + " order by rcsb_id, entity_id ";
        final ResultSet seqsRs_rel = QueryLookupValues.querySql(query2);

        int entityId_rel = 0;
        while (seqsRs_rel.next()) {
            // The first three characters of rcsb_id are dropped, so every id must be at least
            // three characters long or substring throws and ends the write.
            pdbId = seqsRs_rel.getString(1).substring(3);
            // Read as an int here, unlike the string entity_id of the first query.
            entityId_rel = seqsRs_rel.getInt(2);
            seq = seqsRs_rel.getString(3);
            if (seq == null) {
                System.err.println("null sequence for: " + pdbId + ":" + entityId_rel);
                continue;
            }
            sb.setLength(0);
            sb.append(">");
            sb.append(preId);
            sb.append(pdbId);
            sb.append(':');
            sb.append(entityId_rel);
            sb.append(postId);
            sb.append("\n");
            int cl = seq.length();
            int cc = 0;
            while (cl > 80) {
                sb.append(seq.subSequence((cc * 80), ((cc + 1) * 80)));
                sb.append('\n');
                cl -= 80;
                cc++;
            }
            sb.append(seq.subSequence((cc * 80), ((cc * 80) + cl)));
            sb.append('\n');
            fout.write(sb.toString().getBytes());
        }
        
      final String query3 =
      "select target_id, sequence  "
      + " from sg_targets_sequence "
       + " order by target_id ";
      final ResultSet seqsRs_sg = QueryLookupValues.querySql(query3);

      while (seqsRs_sg.next()) {
          String targetId = seqsRs_sg.getString(1);
          seq = seqsRs_sg.getString(2);
          if (seq == null) {
              System.err.println("null sequence for: " + targetId);
              continue;
          }
          sb.setLength(0);
          // Target records have only the prefix and id: no ':' part and no postId.
          sb.append(">");
          sb.append(preId);
          sb.append(targetId);
          sb.append("\n");
          int cl = seq.length();
          int cc = 0;
          while (cl > 80) {
              sb.append(seq.subSequence((cc * 80), ((cc + 1) * 80)));
              sb.append('\n');
              cl -= 80;
              cc++;
          }
          sb.append(seq.subSequence((cc * 80), ((cc * 80) + cl)));
          sb.append('\n');
          fout.write(sb.toString().getBytes());
      }
      
      // Reached only when all three queries complete.
      fout.flush();
      fout.close();
      fout = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e1) {
                    PdbLogger.ignoringError(e1);
                }
            }  
        }
    }
    
    /**
     * Set once by the constructor and shared with the subclass's mtx file name.
     */
    protected int nextFileNumber = 0;

    protected String inputFileName = null;

    protected String outputFileName = null;

    protected String outputSeqFileName = null;

    protected String querySeqName = null;

    /**
     * Filled by the subclass constructor as the number plus "_mtx.txt".
     */
    protected String mtxFileName = null;

    /**
     * Steps: classify the text, convert three-letter amino codes to one-letter, make sure a '>'
     * header exists, then write the text to destPath under this instance's input file name.
     * Returns the header text without '>'.
     */
    protected String saveInputFile(String destPath, String testSeq)
    {
        OutputStreamWriter outWriter = null;
        String queryName = "";

        String polymerType = glossSequence(testSeq);
        if (polymerType.equals("AMINO_THREE_LETTER_CODE")) {
            if (!existsSequenceFastaComment(testSeq)) {
                // Without a header the converted text gets a default one, so the check below then
                // finds a header.
                testSeq = ">UNKNOWN_SEQUENCE\n" + convertSequenceToOneLetterCode(testSeq);
                queryName = "UNKNOWN_SEQUENCE";
            } else {
                queryName = getSequenceFastaComment(testSeq);
                int loc = testSeq.indexOf('\n');
                // The header text is stored without '>', so the '>' prefix is put back when the
                // sequence is rebuilt, and the check below keeps the original header.
                testSeq = ">" + queryName + "\n" + convertSequenceToOneLetterCode(testSeq.substring(loc + 1));
            }
            polymerType = "AMINO_ONE_LETTER_CODE";
        }

        // Also covers one-letter, nucleic and unrecognised input, which skip the conversion above.
        if (!existsSequenceFastaComment(testSeq)) {
            testSeq = ">UNKNOWN_SEQUENCE\n" + testSeq;
            queryName = "UNKNOWN_SEQUENCE";
        } else {
            // A header must be followed by a newline, or getSequenceFastaComment gets end index -1
            // and throws outside the try.
            queryName = getSequenceFastaComment(testSeq);
        }

        try {
            // This local shadows the inputFileName field, which keeps the relative name used in
            // the command.
            String inputFileName =
                destPath + File.separatorChar + nextFileNumber + INPUT_FILENAME;
            outWriter = new OutputStreamWriter(new FileOutputStream(inputFileName));
            outWriter.write(testSeq);
            outWriter.close();
        } catch (Exception e) {
            if (outWriter != null) {
                try {
                    outWriter.close();
                } catch (IOException e1) {

                    PdbLogger.ignoringError(e1);
                }
            }
            // A write failure is only logged, and the name is still returned, so the return value
            // does not show whether the file exists.
            PdbLogger.ignoringError(e);

        }

        return queryName;
    }

    /**
     * Set by the subclass from the value returned by saveInputFile.
     */
    protected String queryName = null;

    protected int savedSeqSearchFilePrimaryKey = -1;

    /**
     * Holds the raw sequence the subclass was asked to search, before any conversion.
     */
    protected String searchSequence = null;

    public int getSavedSeqSearchFilePrimaryKey()
    {
        return savedSeqSearchFilePrimaryKey;
    }

    public String getSearchSequence()
    {
        return searchSequence;
    }

    /**
     * Retrieves a single polymer sequence given the structure id and chain id from v_sequence.
     * @return the first matching polymer sequence, or an empty string if none
     * @throws RuntimeException if the database lookup fails
     */
    public static String getPolymerSequence(String structureId, String chainId) {
    	String ans="";
		// Both ids are upper-cased and have quotes doubled before being put into the literal; a
		// null id throws before the try.
		String querySqlString="select sequence from v_sequence where structure_id = '"
			+structureId.toUpperCase().replace("'", "''")+"' and orig_chain_id = '"
			+chainId.toUpperCase().replace("'", "''")+"'";
    	try {
			SortedSet seqs = QueryLookupValues.lookup(querySqlString);
			
			if(seqs!=null&&seqs.size()>0) {
				// lookup returns a sorted set, so this is the smallest value in its order, not
				// necessarily the first row returned.
				ans = (String)seqs.first();
			}
			
		
			
		} catch(Exception e) {
			// Only the message is kept in the new exception.
			throw new RuntimeException("getPolymerSequence exception: "+e.getMessage());
		}
		return ans;
    }
    
    private static boolean existsSequenceFastaComment(String sequence)
    {
        // Only the very first character counts, so leading whitespace means no header.
        if (sequence.startsWith(">")) {
            return true;

        }
        return false;

    }

    private static String getSequenceFastaComment(String sequence)
    {

        int loc1 = sequence.indexOf('\n');
        int loc = sequence.indexOf('>');
        // For ">q1\nAAA", loc is 0 and loc1 is 3, giving "q1"; if '>' is not at the start, the
        // text before it is dropped.
        String comment = sequence.substring(loc + 1, loc1);
        return comment;
    }


    /**
     * Returns "AMINO_THREE_LETTER_CODE", "NUCLEIC", "AMINO_ONE_LETTER_CODE", or an empty string
     * when no class fits.
     */
    private static String glossSequence(String sequence)
    {
        // Given a user input sequence, try to identify if it is nucleic or
        // amino acid.
        String residue = "";

        String sequenceType = "";

        String sequenceLine = "";

        Collection userSequence = new HashSet();

        Collection aminoOneLetter = null;

        Collection nucleicCodes = null;

        SortedMap threeToOne = null;

        // Get the residue code lists.
        aminoOneLetter = ResidueCodes.oneLetterAmino();
        nucleicCodes = ResidueCodes.oneLetterNucleic();
        threeToOne = ResidueCodes.AminoThreeToOne();

        // look for three letter codes separated by spaces.
        StringTokenizer lineTokenizer = new StringTokenizer(sequence, "\n");
        // With more than one line, each non-header line overwrites the previous one, so only the
        // last is classified.
        if (lineTokenizer.countTokens() > 1) {
            while (lineTokenizer.hasMoreTokens()) {
                sequenceLine = lineTokenizer.nextToken();
                if (sequenceLine.startsWith(">")) {
                    continue;
                } else {
                    sequence = sequenceLine;
                }
            }
        }
        StringTokenizer stringTokenizer = new StringTokenizer(sequence, " ");
        // Three-letter detection needs at least two space-separated tokens; the first
        // three-character token found in the map decides at once.
        if (stringTokenizer.countTokens() > 1) {

            while (stringTokenizer.hasMoreTokens()) {

                residue = stringTokenizer.nextToken().toUpperCase();

                if (residue.length() == 3) {
                    if (threeToOne.containsKey(residue)) {
                        sequenceType = "AMINO_THREE_LETTER_CODE";
                        return sequenceType;
                    }
                }
            }
        }

        // Extract the valid single alphabits from the sequence.
        for (int i = 0; i < sequence.length() ; i++) {
            if(i < sequence.length()-1)
            residue = sequence.substring(i, i + 1); // current residue
            if (!residue.equals("\n")) {
                userSequence.add(residue);
            }
        }

        // Nucleic is tested first, so text made only of characters that are in both code sets
        // counts as nucleic.
        if (nucleicCodes.containsAll(userSequence)) {
            sequenceType = "NUCLEIC";
        } else if (aminoOneLetter.containsAll(userSequence)) {
            sequenceType = "AMINO_ONE_LETTER_CODE";
        }

        return sequenceType;
    }

/**
 * Tokens are split on spaces, commas and newlines and upper-cased; each three-character token
 * found in the map adds its one-letter code, with no separators. Two recognised codes give a
 * two-letter string.
 */
private static String convertSequenceToOneLetterCode(String sequence)
{
    String residue = "";

    String oneLetterResidue = "";

    StringBuffer formattedSequence = new StringBuffer();

    SortedMap threeToOne = null;

    // get the amino acid three-to-one letter code map
    threeToOne = ResidueCodes.AminoThreeToOne();

    // try to extract any amino three letter codes separated by spaces, commas, or lines
    StringTokenizer stringTokenizer = new StringTokenizer(sequence, " ,\n");
    // A single token, e.g. one word with no separators, is never converted and comes back
    // unchanged.
    if (stringTokenizer.countTokens() > 1) {
        while (stringTokenizer.hasMoreTokens()) {
            residue = stringTokenizer.nextToken().toUpperCase();
            // A header token is kept, upper-cased, on its own line; saveInputFile strips an
            // existing header before calling this.
            if (residue.startsWith(">")) {
                formattedSequence.append(residue);
                formattedSequence.append('\n');
            }

            if (residue.length() == 3) {
                if (threeToOne.containsKey(residue)) {
                    oneLetterResidue = (String) threeToOne.get(residue);
                    formattedSequence.append(oneLetterResidue);
                }
            }
        }
    }


    // When no header and no known code were found, the input is returned as given.
    if (formattedSequence.length() < 1) {
        return sequence;
    } else {
        return formattedSequence.toString();
    }

}

/**
 * Holds only what the subclass stored, since saveInputFile returns the name instead of setting
 * this field.
 */
public String getQueryName()
{
    return queryName;
}
}
