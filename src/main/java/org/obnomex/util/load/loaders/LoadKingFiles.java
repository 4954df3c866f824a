package org.obnomex.util.load.loaders;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.download.DbStreamGetter;
import org.obnomex.util.download.FileStreamGetter;
import org.obnomex.util.io.FileUtils;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;

/**
 * Loads the king format files into the database.
 * The kin files are produced by running prekin from this code.
 */
public class LoadKingFiles extends AbstractLoader implements PerStructureLoader {

  /**
   * Only here to be called for testing purposes.
   *
   * @param args command line arguments that are ignored
   */
  public static void main(String[] args) {
    PdbLogger.setLogLevel("debug");

    LoadKingFiles me = new LoadKingFiles();

    SortedSet ids = new TreeSet();
    ids.add("4HHB");
    me.runLoad(ids);
    
    StatelessSession s = null;
    try {
      s = HibernateUtils.getStatelessSession();
    } catch (Exception e) {
    }
    DbStreamGetter sg = new DbStreamGetter("4hhb", "kin", false, false);
    try {
      sg.getStream(s).close();
      s.close();
    }
    catch(Exception e) {
      HibernateUtils.HandleHibernateException(s, e);
    }
  }

  private File prekinDir = null;
  private String prekinPath = "";
  private String filename;

  /**
   * Checks to see whether prekin is deployed.  Stores the path it is
   * deployed to and, if it is not there yet, deploys it.
   */
  public void checkPrekinDeployed() {
    // Zip name depends on the operating system, for example "prekinLinux386.zip" (in the folder
    // Loaders/prekin) if operatingSystem is "Linux386".
    filename = "prekin" + DeployHelper.operatingSystem + ".zip";

    // Runs only the first time; after that the path is cached even if the later deploy failed.
    if (prekinDir == null) {
      String ospath = PdbProperties.get("pdbOsDependent");
      if (!ospath.endsWith(File.separator)) {
        ospath += File.separator;
      }
      prekinPath = ospath + "prekin/";
      prekinDir = new File(prekinPath);
      if (!prekinDir.exists()) {
        String pdbinaboxSite = PdbProperties.get("pdbinaboxFtpServer");
        String pdbinaboxPort = PdbProperties.get("pdbinaboxFtpPort");
        // Falls back to FTP's standard port 21 when the property is absent or not a number.
        int port = 21;
        if (pdbinaboxPort != null) {
          try {
            port = Integer.parseInt(pdbinaboxPort);
          }
          catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
        DeployHelper.deployZip(prekinPath, pdbinaboxSite, port, "Loaders/prekin", filename);
      }
    }
  }



  /**
   * Runs prekin against the structure and loads the resulting
   * kinemage into the files table.  This requires the PdbProperties to
   * contain information from which the prekin executables can be located.
   *
   * @param structureId the id of the structure to be run
   * @param loadResultList list of load results
   */
  public void perStructureLoad(String structureId, List loadResultList) {

    // prekin path is resolved lazily on first use.
    if (prekinDir == null) {
      checkPrekinDeployed();  // Deploy prekin if it is not there yet.
    }

    File pdbFile = null;
    File kinFile = null;
    String prekinCmd = null;
    String pdbFilePath = null;
    boolean needToCleanupPdbFile = false;

    try {
      pdbFile = StructureLoader.getPdbFileFromStructureLoader(structureId);  // Respects the file override properties.

      // prekin needs a plain file; an unpacked copy beside the .gz (same name minus ".gz") is
      // reused if present.
      if (pdbFile.getName().endsWith(".gz")) {
        // We need an uncompressed file.  If it exists already, be nice and use it.
        String pdbFn = pdbFile.getName();
        File tst = new File(pdbFile.getParentFile(), pdbFn.substring(0, pdbFn.length() - 3));
        if (tst.exists()) {
          pdbFile = tst;
        }
        else {
          pdbFile = FileUtils.gunzip(pdbFile);
        }
      }

      // By now we should have an uncompressed pdb file...
      pdbFilePath = pdbFile.getAbsolutePath();

      String prekin_filename = "prekin";
      if (DeployHelper.runningWindows) {
        prekin_filename = "prekin.exe";
      }
      String ospath = PdbProperties.get("pdbOsDependent");
      if (!ospath.endsWith(File.separator)) {
        ospath += File.separator;
      }
      // Output goes next to the input PDB as "<path>.kin", which is then read back and deleted.
      // The command runs in prekinDir, so a relative pdbOsDependent is made absolute first.
      prekinCmd = new File(ospath + "prekin/" + prekin_filename).getAbsolutePath() + " -ribnhet "+ pdbFilePath + " " + pdbFilePath + ".kin";

      kinFile = new File(pdbFilePath + ".kin");
      // Also removed at JVM exit in case the explicit delete below is never reached.
      kinFile.deleteOnExit();

      // prekin gets at most 20 in the tool's time unit; a non-zero exit only logs output, and
      // loading still goes on.
      int rc = DeployHelper.runAcmd(prekinCmd, prekinDir, 20, null).getExitValue();
      if (rc != 0) {
        DeployHelper.logLastCommandOutputToPdbLogger();
      }

      FileStreamGetter readKin = new FileStreamGetter(pdbFilePath + ".kin", structureId, "kin");
      LoadFiles.loadaFile(structureId, readKin);
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    // clean up

    if (kinFile != null) {
      kinFile.delete();
    }

    // needToCleanupPdbFile is never set true here, so an unpacked PDB file is kept.
    if (needToCleanupPdbFile && (pdbFile != null)) {
      pdbFile.delete();
    }
  }

  /**
   * Gets the IDs that already have king files loaded into the database.
   *
   * @return a sorted set of strings listing the IDs that have king files already loaded.
   */
  public SortedSet getLoadedIds() {
    SortedSet ans = null;
    try {
      // Returns null if the lookup fails.
      ans = QueryLookupValues.lookup("select distinct struct_id from files where file_type = 'kin' order by struct_id");
    }
    catch(Exception e) {
      PdbLogger.ignoringError(e);
      e.printStackTrace();
    }
    return ans;
  }

  /**
   * Loads any king files (as stored in the files table) which are missing.
   *
   * @param loadResultList place to write to if any warnings are encountered.
   */
  public void loadMissing(List loadResultList) {
    // Any current id with no "kin" row in files is processed; ids whose prekin run fails are tried
    // again on every call.
    SortedSet haveTheseIds = new TreeSet();
    StatelessSession s = null;

    try {
      s = HibernateUtils.getStatelessSession();

      ListIterator files = s.createQuery("select f.structId from org.obnomex.derived.Files as f where f.fileType = 'kin'")
          .list().listIterator();
      while (files.hasNext()) {
        haveTheseIds.add(files.next());
      }

      s.close();

      SortedSet allIds = new TreeSet(PdbIdType.getCurrentIds());

      allIds.removeAll(haveTheseIds);

      Iterator it = allIds.iterator();

      while (it.hasNext()) {
        String anId = (String) it.next();
        perStructureLoad(anId, loadResultList);
      }
    }
    catch(Exception e) {
      HibernateUtils.HandleHibernateException(s, e);
    }
  }

  /* (non-Javadoc)
   * @see org.obnomex.util.load.StructureLoader#perStructureUnload(java.lang.String, java.util.List)
   */
  public void perStructureUnload(String structureId, List loadResultList) {
  }

}
