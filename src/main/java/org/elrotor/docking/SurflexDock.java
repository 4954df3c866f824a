package org.elrotor.docking;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.elrotor.compgeom.qhull.Facet;
import org.obnomex.util.error.InvalidArgumentException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;

public class SurflexDock {
  private static final String OUTPUT_FILE_ROOT = "_qhullOutput.txt";
  
  /**
   * Set once by init() and shared by every instance; stays null until the first init() call.
   */
  private static String _sfDockPath = null;
  private static File _sfDockDir = null;
  /**
   * Incremented under the class lock so concurrent constructors never get the same case ID.
   */
  private static int _fileNumber = 0;

  /**
   * A ':' path separator marks a Unix-like platform; every other platform counts as not Linux
   * here.
   */
  private static boolean runningLinux = File.pathSeparatorChar == ':';

  /**
   * Make sure the Surflex-Dock paths are initialized.
   * 
   */
  public static void checkQhullDeployed(){
    init();
  }

  /**
   * Initialize the Surflex-Dock paths. Static so that they are set only once
   * for the class.
   * 
   */
  protected static void init(){
    // Guard makes init() idempotent; paths are computed from the SMAP_INSTALLED_DIR property only
    // on the first call.
    if (null == _sfDockDir){
        String surflexHome = PdbProperties.get("SMAP_INSTALLED_DIR")
            + File.separator + "external" + File.separator + "surflex";
        _sfDockPath = surflexHome + File.separator + "linux";
        // non-Linux platforms use the win32 build
        if (!runningLinux)
          _sfDockPath = surflexHome + File.separator + "win32";

        _sfDockDir = new File(_sfDockPath);
        // commands run in this folder, so a relative setting must not stay relative
        _sfDockPath = _sfDockDir.getAbsolutePath();
    }
  }

  protected int _useCaseId = 0;
  protected TreeMap _sessionIds = new TreeMap();
  protected String _outputFileName = null;

  /**
   * Assigns a new case ID and derives the output file name from it.
   * 
   */
  public SurflexDock(){
    synchronized (SurflexDock.class){
      // Read and post-increment happen under the class lock, so each instance gets a distinct ID:
      // 0, 1, 2, and so on.
      _useCaseId = _fileNumber++;
    }
    // For case ID 7 the output file name becomes "7_qhullOutput.txt".
    String tempUseCaseId = Long.toString(_useCaseId);
    _outputFileName = tempUseCaseId + OUTPUT_FILE_ROOT;
  }

  /**
   * Repeated calls will use the same case ID. It is used to construct
   * the file name for interactions with the Surflex-Dock program.
   * 
   * @return case ID.
   */
  public int getUseCaseId(){
    return _useCaseId;
  }

  /**
   * Return session Ids.
   * 
   * @return session Ids keyed by receptor.
   */
  public TreeMap getSessionIds(){
    return _sessionIds;
  }

  /**
   * Construct the Surflex-Dock protomol generation command.
   * 
   * @return Surflex-Dock proto command.
   */
  private String getSfDockProtoCommand(){
    String protoCmd = _sfDockPath + File.separator + "surflex-dock.exe proto ";
    return protoCmd;
  }

  private String getSfDockDockCommand(){
    String dockCmd = _sfDockPath + File.separator + "surflex-dock.exe dock ";
    return dockCmd;
  }

  /**
   * Run Surflex-Dock in the program directory: first generate the protomol,
   * then dock the ligand. This is a synchronous call.
   * 
   * @param ligandMol2
   *          ligand file.
   * @param receptorMol2
   *          receptor file.
   * @return the score of the docking output, or null if it has none.
   * @throws InvalidArgumentException
   *           declared for callers; errors are logged and ignored.
   */
  protected SurflexDockScore executeSfDock(String ligandMol2, String receptorMol2)
      throws InvalidArgumentException{

    // Paths must be initialized before any command is built; otherwise _sfDockPath is still null.
    checkQhullDeployed();

    String outputFileName = null;
    File outFile = null;
    SurflexDockScore score = null;
    try {
      // Unlike _outputFileName, this path sits inside the program directory, where both commands
      // run.
      outputFileName = _sfDockPath + File.separator + _useCaseId
          + OUTPUT_FILE_ROOT;
      outFile = new File(outputFileName);

      System.err.println("Surflex-Dock: generating protomol");
      
      // The proto step must run first because the dock step reads the sf-protomol.mol2 file it
      // produces.
      String sfProtoCmd = getSfDockProtoCommand()
                              + " " + ligandMol2 + " " + receptorMol2 + " sf";
      // A nonzero exit code is only logged, and docking still goes ahead.
      int rc = DeployHelper.runAcmd(sfProtoCmd, _sfDockDir, 3000, null).getExitValue();
      if (rc != 0) {
        DeployHelper.logLastCommandOutput();
      }

      System.err.println("Surflex-Dock: docking ligand");
      String sfDockCmd = getSfDockDockCommand()
          + " " + ligandMol2 + " sf-protomol.mol2 " + receptorMol2
          + " >& "
          + outFile;
      
      // Each command has 3000 passed as its limit; docking runs even if protomol generation
      // failed.
      rc = DeployHelper.runAcmd(sfDockCmd, _sfDockDir, 3000, null).getExitValue();

      if (rc != 0) {
        DeployHelper.logLastCommandOutput();
      }
     
      // The session is recorded whatever the exit codes were, keyed by receptor, e.g. "rec.mol2"
      // maps to "rec.mol2_7".
      _sessionIds.put(receptorMol2, receptorMol2 + "_" + _useCaseId);
      score = parseSfDock(outFile);
    } catch (Exception e){
      PdbLogger.ignoringError(e);
    }
    // Runs after the catch, so the output file is removed on both success and failure.
    outFile.delete();
    return score;
  }

  /**
   * Returns the score from the last line starting with "final-0", or null if there is no such line
   * or reading fails.
   */
  private SurflexDockScore parseSfDock(File outFile){
    Map sessionIds = new HashMap();
    Map facetIds = new HashMap();
    SurflexDockScore sfDS = null;
    
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(outFile));

      String aline = null;
      String[] items;
      String facetIndex = null;
      Facet facet = null;
      while (reader.ready()){
        aline = reader.readLine();
        
        if (aline.startsWith("final-0")) {
            // Fields are split on whitespace; affinity, inter crash and self crash are read from
            // positions 1, 3 and 5.
            items = aline.split("\\s+");
            double affinity = Double.parseDouble(items[1]);
            double interCrash = Double.parseDouble(items[3]);
            double selfCrash = Double.parseDouble(items[5]);
            sfDS = new SurflexDockScore(affinity, interCrash, selfCrash);
        }
      }
      reader.close();
      reader = null;
      return sfDS;
    } catch (Exception e){
      // The reader is closed on the error path too; a failure while closing is logged and does not
      // replace the original error.
      if (reader != null) try {
        reader.close();
      } catch (IOException e1) {
        PdbLogger.ignoringError(e1);
      }
      PdbLogger.ignoringError(e);
    }
    return sfDS;
  }


  /**
   * A sample test case for demonstration purposes.
   * 
   * @param args
   */
  public static void main(String[] args) {
    SurflexDock test = new SurflexDock();
    try {
      System.out.println("done");
    } catch (Exception e){
      e.printStackTrace();
    }

  }

}
