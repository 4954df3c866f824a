/*
 * Runs FASTA and Blast similarity searches of a user sequence against sequence files built from
 * the structure database, and builds FASTA-format text for chosen structures, chains or entities.
 * Static setup resolves the install folders and loads the BLOSUM62 matrix. The check*Deployed
 * methods download a missing package and build the sequence files before a search; Blast's files
 * are then indexed with formatdb. Each instance takes a number from a shared counter and uses it
 * to name its input, output and alignment files. A search writes the query with saveInputFile,
 * runs the external program in the package folder, and reads or parses its output. It then stores
 * some outputs gzipped through Hibernate, deletes the temporary files and keeps the query name,
 * parsed result and raw XML in fields for the getters.
 */
package org.obnomex.query.informatic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import neobio.alignment.InvalidScoringMatrixException;
import neobio.alignment.ScoringMatrix;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.derived.MvEntityPolymer;
import org.obnomex.derived.MvEntityPolymerPK;
import org.obnomex.derived.SequenceAlignments;
import org.obnomex.derived.VSequence;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.db.Utilities;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.FtpUtils2;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.middle.ProgressListener;
import org.obnomex.util.middle.ResidueCodes;
import org.obnomex.util.web.DeployHelper;

/**
 * Provides a wrapper around the FASTA and Blast programs. Input and output files are different for each call.
 */
public class SequenceSearch implements Serializable {
  
  private final static long serialVersionUID = 1L; 

  // names for input, result and alignment files for a call

  private final static String INPUT_FILENAME = "_SequenceInput.txt";
  private final static String OUTPUT_FILENAME = "_SequenceResult.txt";
  private final static String OUTPUT_SEQ_ALIGN_FILENAME = "_AlignResultSeqs.txt";
  /**
   * Set once by the static block to the absolute install folder plus fasta/, with a trailing
   * slash, so file names can be appended directly.
   */
  private static String fastaPath = null;
  private static String blastPath = null;
  private static File fastaDir = null;
  private static File blastDir = null;
  /**
   * Shared counter handed out by the constructor under the class lock; it starts again at 0
   * whenever the class is loaded, so numbers repeat after a restart.
   */
  private static int filenumber = 0;

  /**
   * Base name of the sequence files; _polypeptide or _nucleotide is appended, giving
   * pdb_seq_polypeptide and pdb_seq_nucleotide inside each package folder.
   */
  public static final String SEQUENCE_FILE_NAME = "pdb_seq";
  public static final String POLYPEPTIDE_SUFFIX = "_polypeptide";
  public static final String NUCLEOTIDE_SUFFIX = "_nucleotide";
  /**
   * Loaded from the Blast package's data folder at class load; it stays null if the file is
   * missing or unreadable, because those errors are only printed.
   */
  public static ScoringMatrix BLOSUM62;

  static {
    // fastaDir is still null when the static block runs, so this setup happens once, at class
    // load.
    if (fastaDir == null) {

      // absolute, because the commands built from it run in its sub folders
      String ospath = new File(PdbProperties.get("SMAP_INSTALLED_DIR")).getAbsolutePath();
      // Ensures a trailing separator so that, for example, /opt/smap becomes /opt/smap/ and the
      // package folder names append cleanly.
      if (!ospath.endsWith("" + File.separatorChar)) {
        ospath = ospath + File.separatorChar;
      }
      fastaPath = ospath + "fasta" + "/";
      fastaDir = new File(fastaPath);
      blastPath = ospath + "external/" + "psiblast" + "/";
      blastDir = new File(blastPath);

      /* create a scoring matrix object */
      try {
        BLOSUM62 = new ScoringMatrix(new FileReader(blastPath + "data/BLOSUM62"));
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (InvalidScoringMatrixException e) {
        e.printStackTrace();
      }
    }

  }
  /**
   * Deploy the FASTA package if it is missing, and build its sequence files.
   */
  public static void checkFastaDeployed() {
    // The archive is downloaded only when the folder itself is absent; a folder that exists but is
    // incomplete is not deployed again.
    String filename = "fasta" + DeployHelper.operatingSystem + ".zip";
    if (!fastaDir.exists()) {
      String pdbinaboxSite = PdbProperties.get("pdbinaboxFtpServer");
      String pdbinaboxPort = PdbProperties.get("pdbinaboxFtpPort");
      // Default FTP port, kept when the port property is missing or is not a number.
      int port = 21;
      if (pdbinaboxPort != null) {
        try {
          port = Integer.parseInt(pdbinaboxPort);
        } catch (NumberFormatException ex) {
          ex.printStackTrace();
        }
      }
      DeployHelper.deployZip(fastaPath, pdbinaboxSite, port, "SequenceSearch", filename);
    }
    // Only the polypeptide file is checked; if it exists, the nucleotide file is not regenerated
    // either.
    if (!existsFastaSequenceFile()) {
      buildFastaSequenceFile();
    }
  }

  /**
   * Deploy the Blast package if it is missing, and build its sequence files.
   */
  public static void checkBlastDeployed() {
    String filename = "blast" + DeployHelper.operatingSystem + ".zip";
    if (!blastDir.exists()) {
      String pdbinaboxSite = PdbProperties.get("pdbinaboxFtpServer");
      String pdbinaboxPort = PdbProperties.get("pdbinaboxFtpPort");
      int port = 21;
      if (pdbinaboxPort != null) {
        try {
          port = Integer.parseInt(pdbinaboxPort);
        } catch (NumberFormatException ex) {
          ex.printStackTrace();
        }
      }
      DeployHelper.deployZip(blastPath, pdbinaboxSite, port, "SequenceSearch", filename);
    }
    // As with FASTA, the polypeptide file alone decides whether both files are rebuilt and
    // re-indexed.
    if (!existsBlastSequenceFile()) {
      buildBlastSequenceFile();
    }
    // check for the dtd file needed for psi-blast xml output
    File f = new File("NCBI_BlastOutput.dtd");
    // The DTD is looked for by a relative name, so it must sit in the process's working directory
    // rather than in blastDir; a download failure is printed and the method still returns
    // normally.
    if (!f.exists()) {
      String theFile = "NCBI_BlastOutput.dtd";
      try {
        ProgressListener pl = new ProgressListener(theFile);
        FtpUtils2.get("files.example", "pdbinabox", 10601,
            "ftpuser", theFile, theFile, false, pl);
      } catch (RuntimeException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * 
   * @return file exists
   */
  protected static boolean existsFastaSequenceFile() {
    // buildSequenceFile deletes a partial file when it fails, so a failed build shows up here as a
    // missing file and is retried on the next check.
    File f = new File(fastaPath + SEQUENCE_FILE_NAME + POLYPEPTIDE_SUFFIX);
    return f.exists();
  }

  /**
   * 
   * @return file exists
   */
  protected static boolean existsBlastSequenceFile() {
    File f = new File(blastPath + SEQUENCE_FILE_NAME + POLYPEPTIDE_SUFFIX);
    return f.exists();
  }

  /**
   * rebuild the files used by the Fasta program.
   */
  public static void buildFastaSequenceFile() {
    String preId = "";
    // Each header becomes >PDBID:entity:chains followed by this suffix, written by
    // buildSequenceFile once for proteins and once for the other polymer types.
    String postId = "|PDBID|ENTITY|CHAIN(S)|SEQUENCE";
    buildSequenceFile(fastaPath + SEQUENCE_FILE_NAME, preId, postId, true);
    buildSequenceFile(fastaPath + SEQUENCE_FILE_NAME, preId, postId, false);
  }
  
  /**
   * 
   * @return fasta
   */
  public static String buildFastaSequenceSingleChainFile(Collection structIds, Collection chainIds) {
    String preId = "";
    String postId = "|PDBID|CHAIN|SEQUENCE";
    // Structure and chain lists are matched independently; see buildSequenceSingleChain for the
    // resulting pairs.
    return buildSequenceSingleChain(structIds, chainIds, preId, postId);
  }

  /**
   * Returns a String containing sequence (+secondary structure annotation) in Fasta format
   *
   * @param structIds
   *          must contain exactly one structure id
   */
  public static String getFastaSequencesSSEs(Collection structIds, Collection chainIds) {
    String preId = "";
    String postId = "|PDBID|CHAIN|SEQUENCE";
    // Each 80-character sequence line is followed by its matching secondary-structure line, and
    // more than one structure id makes the call throw.
    return buildSeqsSSEs(structIds, chainIds, preId, postId);
    
  }
  
  /**
   * Returns a String containing sequences in Fasta format, with the source species in the comment line
   *
   * @param entitys
   *          ids of the form structureId:chainId or structureId:entityId
   */
  public static String getFastaSequencesSSEs(Collection entitys, boolean areChains) {
		String preId = "";
		String postId = "|";
		// A postId of | puts the abbreviated species directly after the chain list in each header.
		return buildSeqsSSEs(entitys, areChains, preId, postId);
	}

	/**
	 * Builds FASTA text for ids like 1ABC:A (chain) or 1ABC:2 (entity): the first four characters
	 * are the structure id, and everything from index 5 is the chain or entity. One pass builds
	 * two OR filters. The first, over VSequence, matches structure and chain or entity; the
	 * second, over MvEntityPolymer, matches structure only and supplies each entity's species.
	 * Each header is >PDBID:chainlist|species, followed by the sequence in 80-character lines.
	 */
	public static String buildSeqsSSEs(Collection entitys, boolean areChains, String preId, String postId) {
		StatelessSession sess = null;
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		String colTypeStart = null;
		String colTypeEnd = null;
		// Chains are compared as quoted strings and entities as bare integers, so entity ids must
		// parse as int; a non-numeric one throws NumberFormatException before the try block and
		// leaves the method.
		if (areChains) {
			colTypeStart = "vs.origChainId = '";
			colTypeEnd = "' ";
		} else {
			colTypeStart = "vs.entityId = ";
			colTypeEnd = "";
		}
		String pdbId = null;
		String entityId = null;
		String seq = null;
		String entity = null;

		Iterator ent_it = entitys.iterator();
		int count = 0;
		while (ent_it.hasNext()) {
			entity = ent_it.next().toString();
			
			// For 1ABC:A and 2XYZ:B the first filter becomes (vs.structureId = '1ABC' and
			// vs.origChainId = 'A' ) OR (vs.structureId = '2XYZ' and vs.origChainId = 'B' ).
			if (count > 0) {
				sb.append(" OR ");
				sb1.append(" OR ");
			}
			sb.append("(vs.structureId = '" + escapeQuotes(entity.substring(0, 4)) + "' and ");
			sb.append(colTypeStart + (areChains ? escapeQuotes(entity.substring(5)) : String.valueOf(Integer.parseInt(entity.substring(5)))) + colTypeEnd + ")");
			sb1.append("(mvep.id.structId = '" + escapeQuotes(entity.substring(0, 4)) + "')");
			count++;
		}

		try {
			// Maps structId:entityId to the abbreviated species, read when each header is written.
			TreeMap srcs = new TreeMap();
			
			sess = HibernateUtils.getStatelessSession();
			List sourceList = sess.createQuery("select mvep from org.obnomex.derived.MvEntityPolymer as mvep where " + sb1.toString()).list();
			Iterator mvep_it = sourceList.iterator();
			int pos = 0;
			String species = "";
			StringBuffer spcs = new StringBuffer();
			while (mvep_it.hasNext()) {
				 spcs = new StringBuffer();
				MvEntityPolymer mvep = (MvEntityPolymer)mvep_it.next();
				MvEntityPolymerPK mveppk = mvep.getComp_id();
				species = mvep.getSource();
				// Takes the first letter upper-cased plus everything after the first space
				// lower-cased: Homo sapiens gives H.sapiens. A source with no space yields an
				// empty string.
				pos = species.indexOf(' ');
				if (pos >= 0 && species.length() >= (pos+1))
					 spcs.append(species.substring(0, 1).toUpperCase() + "."
							+ species.substring(pos+1).toLowerCase());
				srcs.put(mveppk.getStructId() +":"+mvep.getId(), spcs.toString());
			}
			
			
			List sequenceList = sess.createQuery("select distinct vs.structureId, vs.entityId, vs.sequence from org.obnomex.derived.VSequence as vs where "
							+ sb.toString()).list();
			Iterator vseq_it = sequenceList.iterator();
			// The buffer that held the VSequence filter is cleared here and reused for the FASTA
			// output.
			sb.setLength(0);
			while (vseq_it.hasNext()) {
				Object[] obj = (Object[]) vseq_it.next();

				pdbId = obj[0].toString();
				entityId = obj[1].toString();
				seq = obj[2].toString();
				if (seq == null) {
					System.err.println("null sequence for: " + pdbId + ":" + entityId);
					continue;
				}
				sb.append('>');
				sb.append(preId);
				sb.append(pdbId);
				sb.append(':');
				// The header carries the chain list PdbIdType gives for the whole entity, not only
				// the chain that was requested.
				sb.append(PdbIdType.getPdbChainList(pdbId, Integer.parseInt(entityId)));
				// A structure:entity pair with no MvEntityPolymer row makes the map lookup return
				// null, which is appended as the text null.
				sb.append(postId+srcs.get(pdbId+":"+entityId));
				sb.append('\n');

				// Splits the sequence into 80-character lines: 170 residues go out as 0-80, 80-160
				// and a final 10. Exactly 80 skips the loop and prints one full line.
				int cl = seq.length();
				int cc = 0;
				while (cl > 80) {
					sb.append(seq.subSequence(cc * 80, (cc + 1) * 80));
					sb.append('\n');
					cl -= 80;
					cc++;
				}
				sb.append(seq.subSequence(cc * 80, cc * 80 + cl));
				sb.append('\n');
			}
			// Closed here on success; on any exception the catch closes the session instead, and
			// the method returns the buffer as it stands.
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
		return sb.toString();		
	}

  /**
   * update sequence files used by the web app when the Pdb files are released
   */
  public static void reInit() {
    // This always rebuilds: the check may already build missing files, and the explicit build that
    // follows regenerates them in any case, Blast first, then FASTA.
    checkBlastDeployed();
    buildBlastSequenceFile();
    checkFastaDeployed();
    buildFastaSequenceFile();
  }
  
  /**
   * main is used for tests
   * @param args
   */
  public static void main( String[] args ) {
      SequenceSearch ss = new SequenceSearch();
      try {
          // Searches chain A of 12AS against the index named pdb plus the db argument in
          // blastPath. It prints each hit with identity count over alignment length; for example,
          // 45 identical of 50 aligned gives 0.9.
          TreeMap tm = ss.executeBlastSearch("12AS", "A", 10.0, "nr");
          System.out.println(tm.size() + " Queries");
          BlastOutput blastOut = (BlastOutput) ss.getMySequenceSearchResult();
          Iterator iter = blastOut.getHits().iterator();
          while (iter.hasNext()) {
              BlastHit hit = (BlastHit)iter.next();
              String hitDef = hit.getHitDef();
              BlastHighScoringPair pair = (BlastHighScoringPair)hit.getHsps().get(0);
              AlignmentStatistics alignStat = pair.getAlignmentStatistics();
              double seqIden = (double)alignStat.getIdentityCount().intValue()/alignStat.getAlignmentLength().intValue();
              System.out.println(hitDef + "\t" + seqIden);
          }
       } catch (Exception e) {
          e.printStackTrace();
      }
  }



  /**
   * 
   * @param structIds
   *          the structure ids whose sequences are returned
   */
  public static String getFastaSequences(Collection structIds) {
    // Headers are >PDBID:chain followed by this suffix, with the chain taken from
    // v_sequence.ORIG_CHAIN_ID.
    String preId = "";
    String postId = "|PDBID|CHAIN|SEQUENCE";
    return buildSequences(structIds, preId, postId);
  }

  /**
   * rebuild and format the files used by Blast
   */
  public static void buildBlastSequenceFile() {
    String preId = "";
    String postId = "|pdbid|entity|chain(s)|sequence";

    // Writes pdb_seq_polypeptide and pdb_seq_nucleotide into blastPath, then indexes each file
    // with formatdb so blastall can search it.
    buildSequenceFile(blastPath + SEQUENCE_FILE_NAME, preId, postId, true);
    buildSequenceFile(blastPath + SEQUENCE_FILE_NAME, preId, postId, false);

    // formatdb runs in blastDir with the bare input name. -p T marks protein, -o F skips id
    // parsing, and -n names the index pdb_polypeptide, the name the search commands pass to -d as
    // pdb plus the suffix.
    String aCmd = blastPath + (DeployHelper.runningWindows ? "formatdb.exe" : "formatdb") + " -i "
        + SEQUENCE_FILE_NAME + POLYPEPTIDE_SUFFIX + " -p T -o F -n pdb" + POLYPEPTIDE_SUFFIX;
    int rc = DeployHelper.runAcmd(aCmd, blastDir, 120, null).getExitValue();
    // A nonzero exit only logs the command output, and the nucleotide index is still attempted.
    if (rc != 0) {
      DeployHelper.logLastCommandOutput();
    }
    aCmd = blastPath + (DeployHelper.runningWindows ? "formatdb.exe" : "formatdb") + " -i " + SEQUENCE_FILE_NAME
        + NUCLEOTIDE_SUFFIX + " -p F -o F -n pdb" + NUCLEOTIDE_SUFFIX;
    rc = DeployHelper.runAcmd(aCmd, blastDir, 120, null).getExitValue();
    if (rc != 0) {
      DeployHelper.logLastCommandOutput();
    }
  }

  /**
   * Doubles single quotes so a value can be placed inside a quoted query literal.
   */
  private static String escapeQuotes(Object value) {
    // For example, a'b becomes a''b; a null value becomes the text null through String.valueOf.
    return String.valueOf(value).replace("'", "''");
  }

  /**
   * 
   * @return fasta
   */
  public static String buildSequences(Collection structIds, String preId, String postId) {
  	// Builds a quoted IN list such as ,'1ABC','2XYZ' and drops the leading comma with
  	// substring(1); an empty collection makes substring(1) throw StringIndexOutOfBoundsException
  	// before the try block.
  	StringBuffer sb = new StringBuffer();

    Iterator it = structIds.iterator();
    while (it.hasNext()) {
      sb.append(",'");
      sb.append(escapeQuotes(it.next()));
      sb.append('\'');
    }

    // Ordering by structure keeps each structure's chains together; SQL failures are only printed,
    // and the text built so far is returned.
    String query = "select STRUCTURE_ID, ORIG_CHAIN_ID, SEQUENCE  from v_sequence  where STRUCTURE_ID in ("
        + sb.substring(1) + ") " + " order by STRUCTURE_ID ";
    sb.setLength(0);
    try {

      ResultSet seqsRs = QueryLookupValues.querySql(query);
      while (seqsRs.next()) {
        String pdbId = seqsRs.getString(1);
        String entityId = seqsRs.getString(2);
        String seq = seqsRs.getString(3);
        if (seq == null) {
          System.err.println("null sequence for: " + pdbId + ":" + entityId);
          continue;
        }
        sb.append('>');
        sb.append(preId);
        sb.append(pdbId);
        sb.append(':');
        sb.append(entityId);
        sb.append(postId);
        sb.append('\n');

        int cl = seq.length();
        int cc = 0;
        while (cl > 80) {
          sb.append(seq.subSequence(cc * 80, (cc + 1) * 80));
          sb.append('\n');
          cl -= 80;
          cc++;
        }
        sb.append(seq.subSequence(cc * 80, cc * 80 + cl));
        sb.append('\n');
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return sb.toString();
  }
  
  /**
   * 
   * @return fasta
   */
  public static String buildSequenceSingleChain(Collection structIds, Collection chainIds, String preId, String postId) {
  	// Both lists are matched independently, so every listed chain of every listed structure is
  	// returned: structures 1ABC and 2XYZ with chain A give the A chain of both. An empty list in
  	// either makes substring(1) throw.
  	StringBuffer sb = new StringBuffer();
  	StringBuffer sb1 = new StringBuffer();
  	Iterator struct_it = structIds.iterator();
  	Iterator chain_it = chainIds.iterator();
    while (struct_it.hasNext()) {
      sb.append(",'");
      sb.append(escapeQuotes(struct_it.next()));
      sb.append('\'');
    }
    while (chain_it.hasNext()) {
      sb1.append(",'");
      sb1.append(escapeQuotes(chain_it.next()));
      sb1.append('\'');
    }

    String query = "select STRUCTURE_ID, ORIG_CHAIN_ID, SEQUENCE  from v_sequence  where STRUCTURE_ID in ("
        + sb.substring(1) + ") " + "and ORIG_CHAIN_ID in ( " + sb1.substring(1) + ") " + " order by STRUCTURE_ID ";
    sb.setLength(0);
    try {

      ResultSet seqsRs = QueryLookupValues.querySql(query);
      while (seqsRs.next()) {
        String pdbId = seqsRs.getString(1);
        String entityId = seqsRs.getString(2);
        String seq = seqsRs.getString(3);
        if (seq == null) {
          System.err.println("null sequence for: " + pdbId + ":" + entityId);
          continue;
        }
        sb.append('>');
        sb.append(preId);
        sb.append(pdbId);
        sb.append(':');
        sb.append(entityId);
        sb.append(postId);
        sb.append('\n');

        int cl = seq.length();
        int cc = 0;
        while (cl > 80) {
          sb.append(seq.subSequence(cc * 80, (cc + 1) * 80));
          sb.append('\n');
          cl -= 80;
          cc++;
        }
        sb.append(seq.subSequence(cc * 80, cc * 80 + cl));
        sb.append('\n');
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return sb.toString();
  }
  
  /**
	 * 
	 * @param structIds
	 *          must contain exactly one structure id
	 */
	public static String buildSeqsSSEs(Collection structIds, Collection chainIds, String preId, String postId) {
		// The query below compares against one structure id, hence this check; chainIds must also
		// be non-empty, for the same substring(1) reason as the other builders.
		if (structIds == null || structIds.size() !=1)
			throw new RuntimeException("Addess error: this won't work if the collection doesn't have exactly one element");
		
		String structId = (String)structIds.iterator().next();
		StatelessSession sess = null;
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		String sse = null;
		String chainId = null;
		String seq = null;
		

		Iterator chain_it = chainIds.iterator();
		while (chain_it.hasNext()) {
			sb1.append(",'");
			sb1.append(escapeQuotes(chain_it.next()));
			sb1.append('\'');
		}

		try {
			sess = HibernateUtils.getStatelessSession();
			Iterator vseq_it = sess
					.createQuery(
							"select vs from org.obnomex.derived.VSequence as vs where vs.structureId = '"
									+ escapeQuotes(structId)
									+ "' and vs.origChainId in ( "
									+ sb1.substring(1) + " )").list()
					.iterator();
			sb.setLength(0);
			while (vseq_it.hasNext()) {
				
				
				VSequence vseq = (VSequence)vseq_it.next();
				chainId =  vseq.getOrigChainId();
				// The annotation must be at least as long as the sequence, because each sequence
				// chunk is paired with the same index range of sse. A null or shorter string
				// throws inside the loop and ends in the catch below.
				sse = getKabschSander(vseq);
				seq = vseq.getSequence();
				if (seq == null) {
					System.err.println("null sequence for: " + structId + ":" + chainId);
					continue;
				}
				sb.append('>');
				sb.append(preId);
				sb.append(structId);
				sb.append(':');
				sb.append(chainId);
				sb.append(postId);
				sb.append('\n');

				int cl = seq.length();
				int cc = 0;
				// Each 80-residue line is followed by the matching annotation line, so a
				// 100-residue chain prints seq 0-80, sse 0-80, seq 80-100, sse 80-100.
				while (cl > 80) {
					sb.append(seq.subSequence(cc * 80, (cc + 1) * 80));
					sb.append('\n');
					sb.append(sse.subSequence(cc * 80, (cc + 1) * 80));
					sb.append('\n');
					cl -= 80;
					cc++;
				}
				sb.append(seq.subSequence(cc * 80, cc * 80 + cl));
				sb.append('\n');
				sb.append(sse.subSequence(cc * 80, cc * 80 + cl));
				sb.append('\n');
			}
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

		return sb.toString();
		
	}
	/**
	 * @param vs
	 * @return the Kabsch-Sander secondary structure string of the sequence
	 */
	public static String getKabschSander(VSequence vs) {
		// Returns the stored annotation unchanged in every case, including null or a length that
		// differs from the sequence.
		String kabschSander = vs.getKabschSander();
		String sequence = vs.getSequence();
		if (kabschSander == null || sequence.length() != kabschSander.length()) {
			Session s = null;
			try {
				s = HibernateUtils.getSession();
				s.close();
			} catch (RuntimeException e) {
				HibernateUtils.HandleHibernateException(s, e);
			}
		}
		return kabschSander;
	}

  /**
   * 
   * @param outFileName
   *          pdb_seq (_polypeptide and _nucleotide appended)
   */
  public static void buildSequenceFile(String outFileName, String preId, String postId, boolean doProtein) {
  	// Writes one FASTA file per call: outFileName plus _polypeptide when doProtein, otherwise plus
  	// _nucleotide.
  	String fileName = null;
    StringBuffer sb = new StringBuffer();
    StringBuffer query = new StringBuffer();
    // The join takes the structure name from datablock. The protein filter keeps types starting
    // with polypeptide, while the other keeps every type except the three listed, so
    // polysaccharide(D) rows land in neither file.
    query
        .append("select datablockname, entity_id, pdbx_seq_one_letter_code_can  from entity_poly inner join datablock on entity_poly.parent_obj_id = datablock.obj_id ");
    if (doProtein) {
      query.append(" where pdbx_seq_one_letter_code_can is not null and type like 'polypeptide%' ");
      fileName = outFileName + POLYPEPTIDE_SUFFIX;
    } else {
      query.append(" where pdbx_seq_one_letter_code_can is not null and type not in ('polypeptide(L)','polypeptide(D)','polysaccharide(D)') ");
      fileName = outFileName + NUCLEOTIDE_SUFFIX;
    }
    query.append(" order by datablockname ");
    FileOutputStream fout = null;

    try {
      fout = new FileOutputStream(fileName);
      ResultSet seqsRs = QueryLookupValues.querySql(query.toString());

      while (seqsRs.next()) {
        String pdbId = seqsRs.getString(1);
        String entityId = seqsRs.getString(2);
        String seq = seqsRs.getString(3);
        // Rows with no letter A-Z other than J or O are skipped, with the same message as a null
        // sequence.
        if (seq == null || !hasSequenceLetters(seq)) {
          System.err.println("null sequence for: " + pdbId + ":" + entityId);
          continue;
        }
        // The buffer holds one entry at a time and is written out per row, so memory is bounded by
        // the longest sequence rather than the whole file.
        sb.setLength(0);
        sb.append('>');
        sb.append(preId);
        sb.append(pdbId);
        sb.append(':');
        sb.append(entityId);
        sb.append(':');
        sb.append(PdbIdType.getPdbChainList(pdbId, Integer.parseInt(entityId)));
        sb.append(postId);
        sb.append('\n');

        int cl = seq.length();
        int cc = 0;
        while (cl > 80) {
          sb.append(seq.subSequence(cc * 80, (cc + 1) * 80));
          sb.append('\n');
          cl -= 80;
          cc++;
        }
        sb.append(seq.subSequence(cc * 80, cc * 80 + cl));
        sb.append('\n');
        // getBytes encodes with the platform default charset.
        fout.write(sb.toString().getBytes());
      }
      fout.flush();
      fout.close();
      fout = null;
    } catch (Exception e) {
      PdbLogger.error("Could not build sequence file " + fileName, e);
      if (fout != null) {
        try {
          fout.close();
        } catch (IOException ex) {
          PdbLogger.ignoringError(ex);
        }
      }
      // Removing the partial file makes the exists check fail, so the next check*Deployed call
      // rebuilds it.
      new File(fileName).delete();
    }
  }
  
  /**
   * Per-instance number from the static counter; it prefixes every temporary file name and becomes
   * the session id of a saved alignment.
   */
  protected int nextFileNumber = 0;  
  /**
   * Bare names such as 3_SequenceInput.txt; the commands run inside the package folder, so no path
   * is added to them.
   */
  protected String inputFileName = null;
  protected String outputFileName = null;
  protected String outputSeqFileName = null;
  protected String querySeqName = null;

  /**
   * Letters counted as nucleotide by the percent and all-nucleotide checks; the lookup is
   * case-sensitive, so lower-case letters never count.
   */
  protected final static String NUCLEOTIDE_LETTERS = "GCTAUXI";
  protected final static String SEQUENCE_LETTERS = "ABCDEFGHI KLMN PQRSTUVWXYZ";

  /**
   * The class lock keeps two concurrent constructors from taking the same number; the fourth
   * instance gets 3 and the files 3_SequenceInput.txt, 3_SequenceResult.txt and
   * 3_AlignResultSeqs.txt.
   */
  public SequenceSearch() {
    // each instance gets its own file number, so calls use distinct files
    synchronized (SequenceSearch.class) {
      nextFileNumber = filenumber++;
    }
    String nfnString = Long.toString(nextFileNumber);
    inputFileName = nfnString + INPUT_FILENAME;
    outputFileName = nfnString + OUTPUT_FILENAME;
    outputSeqFileName = nfnString + OUTPUT_SEQ_ALIGN_FILENAME;
  }

  /**
   * Write the sequence to a file to be processed by the FASTA or Blast program. The sequence should be in Fasta format
   * (comment line in order). If the user does not provide one the query should be used (queryDef). Three letter
   * amino acid codes are converted to one letter codes.
   * 
   * @param testSeq
   * @param forceQueryDef
   * @return the query name
   */
  protected String saveInputFile(File destDir, String testSeq, String forceQueryDef) {
    // Header name used when the input has no > line and the caller forces no name.
    String queryDef = "UNKNOWN_SEQUENCE";
    if (forceQueryDef != null) {
      queryDef = forceQueryDef;
    }
    
    String queryName = "";
    
    
  	
  	// Three-letter input is first rewritten to one-letter form, keeping its own header or adding
  	// one, and from then on is handled like one-letter input.
  	String polymerType = glossSequence(testSeq);
  	
  	if (polymerType.equals("AMINO_THREE_LETTER_CODE"))
  	{
  		if (!existsSequenceFastaComment(testSeq))
  		{
  			testSeq = ">" + queryDef + "\n" + convertSequenceToOneLetterCode(testSeq);
  			queryName = queryDef;
  		}
  		else
  		{
  			queryName = getSequenceFastaComment(testSeq);
  			int loc = testSeq.indexOf('\n');
  			// Only the text after the first newline is converted; the header is rebuilt separately
  			// from queryName.
  			testSeq = ">" + queryName + "\n" + convertSequenceToOneLetterCode(testSeq.substring(loc+1));
  		}  		
  		polymerType = "AMINO_ONE_LETTER_CODE";   		
  	}

	// Any input still lacking a leading > gets one: MKV with forced name 1ABC:A becomes >1ABC:A, a
	// newline and MKV, and 1ABC:A is returned.
	if (!existsSequenceFastaComment(testSeq))
	{
		testSeq = ">" + queryDef + "\n" + testSeq;
		queryName = queryDef;
	}
	else
	{
		queryName = getSequenceFastaComment(testSeq);
	}  		
    OutputStreamWriter outWriter = null;
    try {      
      // This matches the instance's inputFileName inside destDir, so the command run there finds
      // it; write errors are only logged, and the caller still gets the query name.
      String inputFileName = destDir.getCanonicalPath() + File.separatorChar + nextFileNumber + INPUT_FILENAME;
      outWriter = new OutputStreamWriter(new FileOutputStream(inputFileName));
      
      outWriter.write(testSeq);
      outWriter.close();
    } catch (Exception ex) {
      if (outWriter != null) {
        try {
          outWriter.close();
        } catch (IOException e) {
          PdbLogger.ignoringError(e);
        }
      }
      PdbLogger.ignoringError(ex);
    }

    return queryName;
  }

  /**
   * Looks up the chain's sequence and searches it, passing the ids so that hits from the same
   * structure are dropped; an empty or missing sequence gives an empty map without running FASTA.
   * Afterwards queryName is overwritten with the upper-cased ID:CHAIN.
   */
  public TreeMap executeFastaSearch(String structureId, String chainId, double eCutOff) {
	checkFastaDeployed();
    TreeMap eValueMap = null;
    String aSeq = getPolymerSequence(structureId, chainId);
    if (aSeq != null && aSeq.length() > 0) {    
     eValueMap = executeFastaSearch(aSeq, eCutOff, structureId, chainId); 
    } else {
    	eValueMap = new TreeMap();
    }
    
    queryName = structureId.toUpperCase() + ":" + chainId.toUpperCase();
    return eValueMap;
  }

  public TreeMap executeFastaSearch(String sequence, double eCutOff) {
    return executeFastaSearch(sequence, eCutOff, null, null);
  }

  /**
   * Returns a map from hit definition to the inverse of its score, or null when the query name is
   * empty. The parsed output goes to mySequenceSearchResult and a gzipped copy of the output file
   * is stored in the database.
   */
  public TreeMap executeFastaSearch(String sequence, double eCutOff, String structId, String chainId) {
    searchSequence = sequence;
    TreeMap arbitraryScoreMap = null;

	checkFastaDeployed();
    queryName = saveInputFile(fastaDir, sequence,
        structId == null ? null : structId + ':' + chainId);
    if (queryName.length() > 0) {
      arbitraryScoreMap = new TreeMap();

      // The nucleotide database is used when more than 80 percent of the characters are nucleotide
      // letters.
      DeployHelper.runAcmd(getFastaCmd(eCutOff, percentNucleotideSequence(searchSequence) > 80), fastaDir,
          20, null);

      FastaOutput fao = null;

      File outFile = new File(fastaPath + outputFileName);
      InputStream is = null;
      try {
        // outputFileName is N_SequenceResult.txt, so the text before the first underscore is the
        // file number, from which the input name N_SequenceInput.txt is rebuilt.
        int pos = outputFileName.indexOf('_');
        // delete the fasta input file, which duplicates input data for search and is no longer needed
        File inFile = new File(fastaPath + outputFileName.substring(0,pos) + "_SequenceInput.txt");
        inFile.delete();
        
        is = new FileInputStream(outFile);
        fao = new FastaOutput(is);

        // use the hit definition as the weighted score key
        Iterator hitIt = fao.hits.iterator();
        while (hitIt.hasNext()) {
          FastaHit aHit = (FastaHit) hitIt.next();
          // Inverse score: 50 gives 0.02 and 200 gives 0.005, so stronger hits get smaller values;
          // a zero score gives Infinity under float division.
          Float score = new Float(1.0F / aHit.getAlignmentStatistics().getScore().floatValue());
          String hitDef = aHit.getHitDef();
          // filter out self-matches
          if ( (structId == null) || ( hitDef.indexOf(structId) == -1 ) ) {
            // The test is a substring match on the whole definition, so every hit from the same
            // structure is dropped, not only the queried chain; a repeated definition replaces the
            // earlier entry.
            arbitraryScoreMap.put(hitDef, score);
          } 
          PdbLogger.debug(hitDef + " weighted score: " + score + ", relative score: "
              + aHit.getAlignmentStatistics().getRelativeScore() + ", evalue: "
              + aHit.getAlignmentStatistics().getEvalue() + ", log evalue: "
              + aHit.getAlignmentStatistics().getExponentOfEvalue() + ", arbitrary rank (out of 100): "
              + aHit.getRank(100));

        }
        try {
          is.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
        // The output is stored before it is deleted; a missing output file skips both steps and
        // leaves mySequenceSearchResult null.
        saveSequenceAlignment(outFile);
        outFile.delete();
      } catch (FileNotFoundException fe1) {
    	  fe1.printStackTrace();
        if (is != null) {
          try {
            is.close();
          } catch (IOException e1) {
        	  e1.printStackTrace();
          }
        }
      }
      mySequenceSearchResult = fao;
    }

    return arbitraryScoreMap;
  }

  /**
   * Runs blastp with XML output (-m 7) against pdb plus db, for example _polypeptide for the index
   * formatdb builds. The command names the input file before it is written, and both use the same
   * relative name.
   */
  public TreeMap executeBlastSearch(String sequence, double eCutOff, String structId, String chainId, String db) {
    searchSequence = sequence;
    String programName = "blastp";
    checkBlastDeployed();

    TreeMap arbitraryScoreMap = null;

    String blastCmd = blastPath + "blastall" + " -p " + programName + " -i "
        + inputFileName + " -o " + outputFileName + " -e " + eCutOff + " -z 100000" 
        + " -M BLOSUM62 -m 7 -d " + blastPath + "pdb" + db;

    queryName = saveInputFile(blastDir, sequence, structId == null ? null : structId + ':' + chainId);
    if (queryName.length() > 0) {
      arbitraryScoreMap = new TreeMap();
      DeployHelper.runAcmd(blastCmd, blastDir, 20, null);

      BlastOutput bo = null;

      File outFile = new File(blastPath + outputFileName);
      InputStream is = null;
      try {
        is = new FileInputStream(outFile);
        // The output is read twice: first into resultsXml for getBlastResultsXml, then from a
        // fresh stream for BlastOutput, since the first stream is used up.
        resultsXml = Utilities.getStringFromStream(is);
        is.close();
        is = new FileInputStream(outFile);

        // now parse the results
        bo = new BlastOutput(is);

        // use the hit definition as the weighted score key
        Iterator hitIt = bo.hits.iterator();
        while (hitIt.hasNext()) {
          BlastHit aHit = (BlastHit) hitIt.next();
          // Only the first high-scoring pair of each hit supplies the score.
          BlastHighScoringPair hsp = (BlastHighScoringPair) aHit.getHsps().get(0);
          Float arbitraryScore = new Float(1.0F / hsp.getAlignmentStatistics().getScore().floatValue());
          String hitDef = aHit.getHitDef();
          // filter out self-matches
          if ( (structId == null) || ( hitDef.indexOf(structId) == -1 ) ) {
            // the key is the entity id PDBID:entity, without the chain list
            int pos = hitDef.lastIndexOf(':');
            // For 1ABC:2:A,B the last colon is at index 6, giving key 1ABC:2; a definition whose
            // last colon is at index 4 or earlier is kept whole.
            arbitraryScoreMap.put(pos > 4 ? hitDef.substring(0, pos) : hitDef, arbitraryScore);
          } 
          PdbLogger.debug(hitDef + " weighted score: " + hsp.getAlignmentStatistics().getScore()
              + ", relative score: " + hsp.getAlignmentStatistics().getRelativeScore() + ", evalue: "
              + hsp.getAlignmentStatistics().getEvalue() + ", log evalue: "
              + hsp.getAlignmentStatistics().getExponentOfEvalue() + ", arbitrary rank (out of 100): "
              + aHit.getRank(100) + ", log evalue: " + hsp.getAlignmentStatistics().getExponentOfEvalue());
        }
        is.close();

        // The temporary files are removed only when parsing succeeds; any exception leaves them in
        // place and leaves the parsed result null.
        outFile.delete();
        
        int pos = outputFileName.indexOf('_');
        File inFile = new File(blastPath + outputFileName.substring(0,pos) + "_SequenceInput.txt");
        inFile.delete();
        
      } catch (Exception ex) {
        ex.printStackTrace();
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }

      mySequenceSearchResult = bo;
    }

    return arbitraryScoreMap;
  }

  /**
   * Same flow as the FASTA variant: a missing chain sequence returns an empty map without running
   * Blast, and queryName becomes the upper-cased ID:CHAIN.
   */
  public TreeMap executeBlastSearch(String structureId, String chainId, double eCutOff, String db) {
    checkBlastDeployed();
    TreeMap eValueMap = null;
    String aSeq = getPolymerSequence(structureId, chainId);
    if (aSeq != null && aSeq.length() > 0) {     
    	eValueMap = executeBlastSearch(aSeq, eCutOff, structureId, chainId, db);
    } else {
    	eValueMap = new TreeMap();
    }
    queryName = structureId.toUpperCase() + ":" + chainId.toUpperCase();
    return eValueMap;
  }

  public TreeMap executeBlastSearch(String sequence, double eCutOff, String db) {
    return executeBlastSearch(sequence, eCutOff, null, null, db);
  }

  /**
   * Writes each sequence to its own file in blastPath, for instance 3 named 3i_SequenceInput.txt
   * and 3j_SequenceInput.txt. It then runs bl2seq on the pair and returns its text output; a
   * failure is logged and whatever text was read so far is returned.
   */
  public String executeBl2seqSearch(String sequence1, String sequence2) {
    checkBlastDeployed();
    
	StringBuffer sb = new StringBuffer();
    LineNumberReader lnr = null;
    String line = "";

    try {
      // this generates the file names to be used.
      String inputFileName1 = createSequenceFile(true, sequence1);
      String inputFileName2 = createSequenceFile(false, sequence2);

      String blastCmd = blastPath + "bl2seq" + " -p blastp -i " + inputFileName1 + " -j "
          + inputFileName2 + " -o " + blastPath + outputFileName;
      DeployHelper.runAcmd(blastCmd, blastDir, 20, null);

      lnr = new LineNumberReader(new FileReader(blastPath + outputFileName));

      while ((line = lnr.readLine()) != null) {
        sb.append(line + "\n");
      }
      lnr.close();
      // delete the two input files and the output file
      deleteFile(inputFileName1);
      deleteFile(inputFileName2);
      deleteFile(blastPath + outputFileName);
    } catch (Exception e) {
      PdbLogger.error("Could not run bl2seq", e);
    }
    // return the stringbuffer
    return sb.toString();
  }

  private void deleteFile(String fn) {
    File f = new File(fn);
    if (f.exists())
     f.delete();
  }

  /**
   * Throws RuntimeException on a write error, which executeBl2seqSearch catches and logs.
   */
  private String createSequenceFile(boolean isSequenceI, String sequence) {
    OutputStreamWriter outWriter = null;
    String fn = null;
    char ij = isSequenceI ? 'i' : 'j';
    try {
      fn = blastPath + nextFileNumber + ij + INPUT_FILENAME;
      outWriter = new OutputStreamWriter(new FileOutputStream(fn));

      outWriter.write(sequence);
      outWriter.close();
      outWriter = null;
      return fn;
    } catch (IOException ex) {
      PdbLogger.error("Couldn't create output file " + fn, ex);
      if (outWriter != null) {
        try {
          outWriter.close();
        } catch (IOException e) {
          PdbLogger.ignoringError(e);
        }
      }
      throw new RuntimeException("Error writing sequence to file " + fn);
    }
  }

  /**
   * When the bl2seq run failed, the text passed to the parser is empty or partial.
   */
  public SequenceSearchResult executeAndParseBl2seqSearch(String sequence1, String sequence2) {
    return new Bl2seqOutput(executeBl2seqSearch(sequence1, sequence2));
  }

  /**
   * Provide a guess for a Blast -m format
   * 
   * @param _output
   * @return format
   */
  public static String getOutputFormatSwitch(String _output) {
    // Switches already in Blast form pass through, so -m 7 or -T F come back as given. Named
    // formats map case-insensitively, and anything else falls back to -T T.
    if (_output.matches("-m +\\d+")) {
      return _output;
    }
    if (_output.matches("-T +[TF]")) {
      return _output;
    }
    if (_output.equalsIgnoreCase("HTML")) {
      return "-T T";
    }
    if (_output.equalsIgnoreCase("XML")) {
      return "-m 7";
    }
    if (_output.equalsIgnoreCase("tabular")) {
      return "-m 8";
    }
    if (_output.equalsIgnoreCase("tabular with comment lines")) {
      return "-m 9";
    }
    if (_output.equalsIgnoreCase("flat master-slave")) {
      return "-m 6";
    }
    if (_output.equalsIgnoreCase("master-slave")) {
      return "-m 5";
    }
    if (_output.equalsIgnoreCase("pairwise")) {
      return "-m 0";
    }    
    return "-T T";
  }

  /**
   * Run the blast search
   * 
   * @param _sequence
   * @param _structId -
   *          the structure id of the queried sequence, used with _chainId for the query name
   * @return the contents of the blast output file, or "No Results".
   */
  public String blastPDB(String _sequence, double _eCutOff, String _matrix, String _structId, String _chainId,
      String _outputFormat) {
    // More than 80 percent nucleotide letters switches to blastn against the nucleotide index;
    // ACGTN scores exactly 80 and stays with blastp.
    searchSequence = _sequence;

    String programName = "blastp";
    String dbExtension = "_polypeptide";
    if (percentNucleotideSequence(searchSequence) > 80) {
      dbExtension = "_nucleotide";
      programName = "blastn";
    }

    checkBlastDeployed();
    String out_format = getOutputFormatSwitch(_outputFormat);
    if (out_format == null)
      out_format = "-T T";

    // -K 5 top N results
    // -e 1e-10 expectation cutoff
    // -M BLOSUM62 scoring matrix
    // -m 7 XML format
    // -m 0 pairwise
    // -m 8 tabular
    // -m 9 tabular with comments
    // -m 5 master-slave
    // -m 6 flat master-slave
    String blastCmd = blastPath + "blastall" + " -p " + programName + " -i "
        + inputFileName + " -K 5 -o " + outputFileName + " -e " + _eCutOff + " -M BLOSUM62 "
        + out_format + " -d " + blastPath + "pdb" + dbExtension;
    String defaultFormatCmd = blastPath + "blastall" + " -p " + programName + " -i "
        + inputFileName + " "
        + " -o " + outputFileName + " -e " + _eCutOff + " -M BLOSUM62 -d " + blastPath
        + "pdb" + dbExtension;
    // The command strings were built before this write, but they use the same relative input name.
    queryName = saveInputFile(blastDir, _sequence, _structId == null ? null : _structId + ':' + _chainId);

    try {
      if (queryName.length() > 0) {
        DeployHelper.runAcmd(blastCmd, blastDir, 20, null);

        /*****************************************************************************
         * read the blast output file to send back to front end
         ****************************************************************************/

        File outFile = new File(blastPath + outputFileName);

        // Lines are joined with newlines and no trailing newline; an empty output file leaves
        // results null, and that null is returned.
        FileReader reader = new FileReader(outFile);
        BufferedReader breader = new BufferedReader(reader);
        String line = breader.readLine();
        String results = line;

        while (true) {
          line = breader.readLine();
          if (line == null)
            break;
          results = results + "\n" + line;
        }
        breader.close();

        outFile = new File(blastPath + outputFileName);
        saveSequenceAlignment(outFile);
        outFile.delete();

        // delete the blast input file, which duplicates input data for search and is no longer needed
        int pos = outputFileName.indexOf('_');
        File inFile = new File(blastPath + outputFileName.substring(0,pos) + "_SequenceInput.txt");
        inFile.delete();
       
        return results;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached when the query name is empty or when running or reading throws.
    return "No Results";
  }

  /**
   * Determine quickly how much of the query is nucleotide sequence.
   * 
   * @param sequence to be checked
   * @return percentage of nucleotide letters
   */
  public static int percentNucleotideSequence(String sequence) {
    // Integer percentage rounded down: ACGM has 3 of 4 letters, giving 75. Null or empty input
    // gives 0 and avoids dividing by zero.
    if ((sequence == null) || (sequence.length() == 0))
      return 0;
    char[] seqChars = sequence.toCharArray();
    final int l = sequence.length();
    int n = 0;
    for (int i = 0; i < l; ++i) {
      if (NUCLEOTIDE_LETTERS.indexOf(seqChars[i]) >= 0) {
        n++;
      }
    }
    return (n * 100) / l;
  }

  /**
   * Determine quickly if the query is nucleotide sequence.
   * 
   * @param sequence to be checked
   * @return true if nucleotide sequence
   */
  public static boolean isNucleotideSequence(String sequence) {
    // True only when every character is a nucleotide letter, so any space or newline makes the
    // result false.
    if ((sequence == null) || (sequence.length() == 0))
      return false;
    char[] seqChars = sequence.toCharArray();
    final int l = sequence.length();
    for (int i = 0; i < l; ++i) {
      if (NUCLEOTIDE_LETTERS.indexOf(seqChars[i]) < 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Determine quickly if the query has sequence letters.
   * 
   * @param sequence to be checked
   * @return true if it contains a sequence letter
   */
  public static boolean hasSequenceLetters(String sequence) {
    // Accepts any upper-case letter except J and O; text with only lower-case letters returns
    // false.
    if ((sequence == null) || (sequence.length() == 0))
      return false; 
    char[] sequenceChars = sequence.toCharArray();
    final int l = sequence.length();
    char c = ' ';
    for (int i = 0; i < l; ++i) {
      c = sequenceChars[i];
      if ((c >= 'A') && (c <= 'Z') && (c != 'J') && (c != 'O')) {
        return true;
      }
    }
    return false;
  }

  /**
   * Raw XML of the last executeBlastSearch output; the other searches leave it unchanged.
   */
  protected String resultsXml = null;
  /**
   * Generate the Fasta command to be issued. This routine contains the parameter settings for the Fasta search.
   * 
   * @return the cmdLine argument.
   */
  private String getFastaCmd(double eCutOff, boolean isNucleotide) {
    // Input, output and database names come from the instance fields and fastaPath; ktup 2 and the
    // BL62 matrix are fixed, and only the E-value cutoff and the database type vary.
    String dbExtension = "_polypeptide";
    if (isNucleotide) {
      dbExtension = "_nucleotide";
    }

    String cmdLine = "";
    String fastaCmd = fastaPath + "fasta34";
    if (DeployHelper.runningWindows)
      fastaCmd += ".exe";
    cmdLine = fastaCmd + " -Q -m 10 -H -w 200 -s BL62 -E " + Double.toString(eCutOff) + " -O " + outputFileName
        + " " + inputFileName + " " + fastaPath + SEQUENCE_FILE_NAME + dbExtension
        + " ktup 2";
    return cmdLine;
  }

  /**
   * Header name of the last query, set by each search; the id-based wrappers replace it with the
   * upper-cased ID:CHAIN.
   */
  protected String queryName = null;
  
  /** the db key of the saved entry of the sequence alignment results.
   */
  protected int savedSeqSearchFilePrimaryKey = -1;
  
  /**
   * FastaOutput or BlastOutput from the last search; null when that search's output could not be
   * read or parsed.
   */
  protected SequenceSearchResult mySequenceSearchResult = null;
  protected String searchSequence = null;
  /**
   * Pattern 0.0E0 keeps one digit before and one after the point, so 0.000123 is printed as
   * 1.2E-4.
   */
  public static final DecimalFormat E_VAL_FORMAT = new DecimalFormat("0.0E0");
  
  
  /**
   * Returns -1 until an alignment has been stored, then the file number saved as that row's
   * session id.
   */
  public int getSavedSeqSearchFilePrimaryKey() {
    return savedSeqSearchFilePrimaryKey;
  }

  public String getSearchSequence() {
    return searchSequence;
  }
  
  /**
   * Gzips the whole file into memory and inserts it as one SequenceAlignments row in a single
   * transaction, with the file number as session id. The saved key is set only after the commit
   * succeeds.
   */
  private void saveSequenceAlignment(File saveFile) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buf = new byte[1000];
    int totlen = 0;
    int len = 0;
    InputStream bis = null;
    OutputStream bos = null;
    StatelessSession s = null;
    Transaction tx = null;
    try {
      bis = new FileInputStream(saveFile); 
      bos = new GZIPOutputStream(baos);
      while ((len = bis.read(buf)) >= 0) {
        totlen += len;
        bos.write(buf, 0, len);
      }
      bis.close();
      bis = null;
      bos.flush(); 
      // Closing the GZIP stream writes its trailer, so the byte array is complete only after this
      // line.
      bos.close(); bos = null;
      
      SequenceAlignments mySeqAlign = new SequenceAlignments();
      mySeqAlign.setAlignFile(baos.toByteArray());
      mySeqAlign.setSessionId(Integer.toString(nextFileNumber)); 
      
      s = HibernateUtils.getStatelessSession();
      tx = s.beginTransaction();
      s.insert(mySeqAlign);
      tx.commit();
      s.close();
      
      savedSeqSearchFilePrimaryKey = nextFileNumber;
        
    } catch (Exception e) {
      // On failure the saved key keeps its earlier value, and both streams are closed if they are
      // still open.
      HibernateUtils.HandleHibernateException(s, e);
      e.printStackTrace();
      if (bis != null) {
        try {
          bis.close();
        } catch (IOException e2) {
          PdbLogger.ignoringError(e2);
        }
      }
      if (bos != null) {
        try {
          bos.close();
        } catch (IOException e2) {
          PdbLogger.ignoringError(e2);
        }
      }
   }
  }
  
  public static String getPolymerSequence(String structureId, String chainId) {
    // Both ids are upper-cased, so 1abc and a match 1ABC and A. With several matching sequences
    // the first in sort order wins; with none an empty string is returned. Any lookup error is
    // rethrown as RuntimeException carrying only the message.
    String ans = "";
    String querySqlString = "select sequence from v_sequence where structure_id = '"
        + escapeQuotes(structureId.toUpperCase()) + "' and chain_id = '" + escapeQuotes(chainId.toUpperCase()) + "'";
    try {
      SortedSet seqs = QueryLookupValues.lookup(querySqlString);
      if (seqs != null && seqs.size() > 0) {
        ans = (String)seqs.first();
      }
    } catch (Exception ex) {
      throw new RuntimeException("getPolymerSequence exception: " + ex.getMessage());
    }
    return ans;
  }
  
  private static boolean existsSequenceFastaComment(String sequence)
  {
	  	boolean ans = false;
	  	if (sequence.startsWith(">"))
	  		ans = true;
	  	return ans;
  }
  
  private static String getSequenceFastaComment(String sequence)
  {
	  	// Returns the text between the first > and the first newline, so >1ABC:A followed by a
	  	// newline and MKV gives 1ABC:A.
	  	int loc1 = sequence.indexOf('\n');
	  	int loc = sequence.indexOf('>');
		String comment = sequence.substring(loc+1, loc1);
		return comment;
  }
  
   
  /**
   * Returns AMINO_THREE_LETTER_CODE, NUCLEIC, AMINO_ONE_LETTER_CODE or an empty string, testing
   * the input against the residue sets and three-letter map from ResidueCodes.
   */
  private static String glossSequence(String sequence)
  {
  	String residue = "";
  	String sequenceType = "";
  	String sequenceLine = "";
  	Collection userSequence = new HashSet();
  	Collection aminoOneLetter = null;
  	Collection nucleicCodes = null;
  	SortedMap threeToOne = null;
  	
  	aminoOneLetter = ResidueCodes.oneLetterAmino();
  	nucleicCodes = ResidueCodes.oneLetterNucleic();
  	threeToOne = ResidueCodes.AminoThreeToOne();
  	StringTokenizer lineTokenizer = new StringTokenizer(sequence, "\n");
  	// With more than one line, header lines are skipped and each remaining line replaces sequence,
  	// so only the last non-header line is classified.
  	if (lineTokenizer.countTokens() > 1)
  	{   
  		while (lineTokenizer.hasMoreTokens())
  		{
  			sequenceLine = lineTokenizer.nextToken();
  			if (sequenceLine.startsWith(">"))
  				continue;
  			sequence = sequenceLine;
  		}
  	}
  	StringTokenizer stringTokenizer = new StringTokenizer(sequence, " ");
  	// Space-separated input is three-letter as soon as one upper-cased token of length 3 is a key
  	// in the three-to-one map.
  	if (stringTokenizer.countTokens() > 1)
  	 {   
  			while (stringTokenizer.hasMoreTokens())
  	        {
  				residue = stringTokenizer.nextToken().toUpperCase();
  				if (residue.length() == 3 && threeToOne.containsKey(residue))
  				{
  					sequenceType = "AMINO_THREE_LETTER_CODE";
  					return sequenceType;
  				}
  			}
  	 }
  	 
  	for(int i = 0; i < sequence.length(); i++) 
  	{
  		if (i < sequence.length()-1)
  		{
  			residue = sequence.substring(i, (i+1));
  	    }
	    if (!(residue.equals("\n")))
		       userSequence.add(residue);
	       
  	}
   	// The nucleic set is tested first, so input fitting both sets is classed as nucleic; input
   	// fitting neither yields an empty string.
   	if (nucleicCodes.containsAll(userSequence))
   		sequenceType	= "NUCLEIC";
   	else if (aminoOneLetter.containsAll(userSequence))
   		sequenceType = "AMINO_ONE_LETTER_CODE";
   	
   	
   	return sequenceType;
  }
  
  private static String convertSequenceToOneLetterCode(String sequence)
  {
  	String residue = "";
  	String oneLetterResidue = "";
  	StringBuffer formattedSequence = new StringBuffer();
  	SortedMap threeToOne = ResidueCodes.AminoThreeToOne();
  	// Splits on spaces, commas and newlines, copying a token that starts with > plus a newline,
  	// and replacing each known three-letter token with its one-letter value. Other tokens are
  	// dropped, and a single token, or input where nothing is copied, is returned unchanged.
  	StringTokenizer stringTokenizer = new StringTokenizer(sequence, " ,\n");
  	if (stringTokenizer.countTokens() > 1)
  	 {   
  			while (stringTokenizer.hasMoreTokens())
  	                {
  				residue = stringTokenizer.nextToken().toUpperCase();
  				
  				if (residue.startsWith(">"))
  				{
  					formattedSequence.append(residue);
  					formattedSequence.append('\n');
  				}
  				if (residue.length() == 3 &&  threeToOne.containsKey(residue))
  					{
  					 oneLetterResidue = (String) threeToOne.get(residue);
  					 formattedSequence.append(oneLetterResidue);
  					}
        	}
  	 }
  	if (formattedSequence.length() < 1)
  		return sequence;
  	return formattedSequence.toString();
  }
public String getQueryName() {
	return queryName;
}

public SequenceSearchResult getMySequenceSearchResult() {
	return mySequenceSearchResult;
}

/**
 * Null until executeBlastSearch has read an output file.
 */
public String getBlastResultsXml() {
	return resultsXml;
}
 
}
