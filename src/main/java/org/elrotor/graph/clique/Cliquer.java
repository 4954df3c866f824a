/*
 * Runs an external clique program on a weighted graph and turns its text output into
 * WeightedClique objects. Each instance gets its own file names from the JVM runtime name and a
 * process-wide counter, so instances sharing the program folder do not overwrite each other's
 * files. executeCliquer resolves the folder once, writes the graph in DIMACS format, runs the
 * command there, parses the reported cliques and deletes both files; a failure during the run
 * yields an empty list.
 */
package org.elrotor.graph.clique;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.elrotor.graph.WeightedGraph;
import org.elrotor.graph.utils.DIMACGraphWriter;
import org.obnomex.util.error.InvalidArgumentException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;

public class Cliquer {
  private static final String INPUT_FILE_ROOT = "_cliquerInput.txt";
  private static final String OUTPUT_FILE_ROOT = "_cliquerOutput.txt";
  private static String _cliquerPath = null;
	private static File _cliquerDir = null;

  /**
   * Process-wide counter giving each new instance its use case id; incremented under the class
   * lock.
   */
  private static int _fileNumber = 0;

  /**
   * True when the path separator is ':', as on Unix-like systems; this selects the linux rather
   * than the win32 program folder.
   */
  private static boolean runningLinux = (File.pathSeparatorChar == ':');

	/**
	 * Resolves the program folder from the SMAP_INSTALLED_DIR property on first use; the null
	 * check turns later calls into no-ops, so the first run fixes the folder.
	 */
	protected static void init() {
    if ( _cliquerDir == null) {
      String cliquerHome = PdbProperties.get("SMAP_INSTALLED_DIR") + File.separator + "external" + File.separator + "cliquer";
      _cliquerPath = cliquerHome + File.separator + "linux";
      if (!runningLinux) {
        _cliquerPath = cliquerHome + File.separator + "win32";
      }
      _cliquerDir = new File(_cliquerPath);
      // commands run in this folder, so a relative setting must not stay relative
      _cliquerPath = _cliquerDir.getAbsolutePath();
    }
  }

  protected int _useCaseId = 0;
  //mapping of the graph hash code and use case id

  protected TreeMap _sessionIds = new TreeMap();

  protected String _inputFileName = null;
  protected String _outputFileName = null;

  private int _minWeight;

  /**
   * The runtime name has '@' replaced by '_' so it fits in a file name; use case id 0 gives names
   * ending in _0_cliquerInput.txt and _0_cliquerOutput.txt.
   */
  public Cliquer(int minWeight) {
    _minWeight = minWeight;

    synchronized(Cliquer.class) {
      _useCaseId = _fileNumber++;
    }
    String procId = ManagementFactory.getRuntimeMXBean().getName().replace("@", "_");
    String tempUseCaseId = Long.toString(_useCaseId);
    _inputFileName = procId + "_" + tempUseCaseId + INPUT_FILE_ROOT;
    _outputFileName = procId + "_" + tempUseCaseId + OUTPUT_FILE_ROOT;
  }



  public int getUseCaseId() {
    return _useCaseId;
  }

  public TreeMap getSessionIds() {
    return _sessionIds;
  }


  /**
   * Uses -m with the minimum weight; a minimum of 1 ends the command with -m 1.
   */
  private String getClquerCommand() {
    String cliquerCmd = _cliquerPath + File.separator + "cl -r weighted-coloring -a -x -q -q -m " + _minWeight;
    return cliquerCmd;
  }

  public List computeAllCliques(WeightedGraph g) throws InvalidArgumentException {
    List cliques = executeCliquer(g);
    return cliques;
  }

  /**
   * A non-zero exit code only logs the command output, and parsing still runs. The graph hash code
   * is mapped to this instance's use case id before parsing. Both files are deleted after success
   * or failure.
   */
  protected List executeCliquer(WeightedGraph g) throws InvalidArgumentException {
    init();

    List cliques = null;

    String inputFileName = null;
    String outputFileName = null;
    File inFile = null;
    File outFile = null;

    try {
      inputFileName = _cliquerDir.getCanonicalPath() + File.separatorChar + _inputFileName;
      inFile = new File(inputFileName);
      outputFileName = _cliquerDir.getCanonicalPath() + File.separatorChar + _outputFileName;
      outFile = new File(outputFileName);

      //write the graph in DIMACS format as cliquer input
      DIMACGraphWriter.printDimacsGraph(g, inputFileName);
      String cliquerCmd = getClquerCommand() + " -o " + outputFileName + " " + inputFileName;

      int rc = DeployHelper.runAcmd(cliquerCmd, _cliquerDir, 3600, null).getExitValue();
      if (rc != 0) {
        DeployHelper.logLastCommandOutput();
      }

      _sessionIds.put(g.hashCode(), _useCaseId);
      cliques = parseCliquerOutput(g, outFile);
    } catch (Exception e) {
      PdbLogger.ignoringError(e);
      cliques = new ArrayList();
    }

		//remove temporary cliquer files in the cliquer directory
    inFile.delete();
		outFile.delete();

    return cliques;
  }

  /**
   * Builds a clique from each line whose trimmed text starts with size. The first whitespace token
   * holds the size, the second the weight and the rest the vertex numbers. Cliques under three
   * vertices are skipped, and a read or parse error returns the cliques collected so far.
   */
  private List parseCliquerOutput(WeightedGraph g, File outFile) {
    List cliques = new ArrayList();

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(outFile));
      String aline = null;

      //each clique is reported on a line starting with "size"
      while ((aline = reader.readLine()) != null) {
          if (aline.trim().startsWith("size")) {
            String[] nodeLine = aline.split("\\s+");
            // Drops the first five characters and the last one, so a token size=4, gives 4.
            int size = Integer.parseInt(nodeLine[0].substring(5, nodeLine[0].length()-1));
            if (size < 3) continue;

            WeightedClique wc = new WeightedClique(g);
            // Drops seven leading characters and the last one of the second token to get the
            // weight.
            wc.setWeight(Integer.parseInt(nodeLine[1].substring(7, nodeLine[1].length()-1)));

            for (int i = 2; i < nodeLine.length; i++) {
              wc.add(Integer.parseInt(nodeLine[i].trim()) - 1); //cliquer start from 1 rather than 0
            }

            cliques.add(wc);
          }
      }
      // Nulling the reader tells the catch block that the stream is already closed.
      reader.close();
      reader = null;
    } catch (Exception e) {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e1) {
          e.printStackTrace();
        }
      }
      e.printStackTrace();
    }

    return cliques;
  }

  /**
   * Demo that plants cliques of sizes 10, 9 and 8 in a random 100-vertex graph and prints every
   * clique found with minimum weight 1.
   */
  public static void main(String[] args) {
    int cliques[] = {10, 9, 8};
    RandomWeightedGraphGenerator wgGen = new RandomWeightedGraphGenerator(100, cliques, 0.3);
    wgGen.computeRandomGraphWithCliques();
    WeightedGraph wg = wgGen.getWeightedGraph();

    Cliquer cliquer = new Cliquer(1);
    try {
      List wcs = cliquer.computeAllCliques(wg);
      Iterator iter = wcs.iterator();
      while (iter.hasNext()) {
        WeightedClique wc = (WeightedClique) iter.next();
        System.out.println(wc.toString());
      }
    } catch (InvalidArgumentException e) {
      e.printStackTrace();
    }
  }
}
