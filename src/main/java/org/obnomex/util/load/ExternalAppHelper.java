/*
 * Finds four platform-specific executables in a local directory under the pdbOsDependent property,
 * and downloads any that are missing when the class loads; it also looks up a structure's
 * polypeptide chain ids and its residue translator map. The static initializer builds and creates
 * the directory path and reads the FTP server and port settings. It then maps each app name to a
 * File named after the app plus DeployHelper.operatingSystem, calling DeployHelper.deployZip for
 * each one not on disk. The getters return these static values, which are set by the time any
 * static method can run.
 */
package org.obnomex.util.load;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;

public class ExternalAppHelper {
  
  /**
   * Returns null for any name other than the four APP_ constants.
   */
  public static File getApp(String appName) {
    return (File)apps.get(appName);
  }
  
  public static String getLocalDirPath() {
    return localPath;
  }
  public static File getLocalDirHandle() {
    return localDirHandle;
  }
  public static String getLocalTempPath() {
    return localTempPath;
  }
  public static File getLocalTempDirHandle() {
    return localTempDirHandle;
  }
  
  /**
   * Ends with a separator so file names can be appended directly.
   */
  private static final String localTempPath = System.getProperty("java.io.tmpdir") + File.separator;
  
  /**
   * Returns the original chain ids of the structure's sequences whose entity is of type
   * polypeptide(L).
   */
  private static String CHAINS_HQL = "select vs.origChainId from VSequence as vs inner join vs.mvstructure.datablock.entity_polys as ep where ep.entity_id = vs.entityId and ep.type = 'polypeptide(L)' and vs.structureId=:structId";
  
  public static final String APP_PDP = "pdp";
  public static final String APP_DP = "dp";
  public static final String APP_STRIDE = "stride";
  public static final String APP_PUU = "puu";
  
  /**
   * The LinkedHashSet drops duplicate chain ids but keeps query order, and the result is
   * read-only. Query errors go to HandleHibernateException, and errors from close are ignored.
   */
  public static Set getChains(String structureID) {
    StatelessSession sess = null;
    Set result = null;
    try {
      sess = HibernateUtils.getStatelessSession();
      result = new LinkedHashSet(sess.createQuery(CHAINS_HQL).setString("structId",structureID).list());
    } catch (Exception e) {
      HibernateUtils.HandleHibernateException(sess, e);
    } finally {
      try { sess.close(); } catch (Exception e) {}
    }
    return Collections.unmodifiableSet(result);
  }
  
  /**
   * Throws on a null id. A RuntimeException from getPdbToCifMap is logged and turned into a null
   * return, so callers must handle null.
   */
  public static ResidueTranslatorMap getResidueTranslators(String structureID) {
    ResidueTranslatorMap residueTranslators = null;
    
    if (structureID == null) {
      throw new NullPointerException("Don't give me a null string!");
    } else {
        try {
          residueTranslators = ResidueTranslatorMap.getPdbToCifMap(structureID);
        } catch (RuntimeException e) {
          PdbLogger.error("Couldn't get residueTranslator for "+structureID,e);
          residueTranslators = null;
        }
    }
    return residueTranslators;
  }
  
  
  /** Names of the external domain-assignment executables.
   */
  private static final String[] APP_NAME_ARRAY = { APP_PDP, APP_DP, APP_STRIDE, APP_PUU };
  /**
   * Appended to localPath and also used unchanged as the remote FTP directory.
   */
  private static final String RELATIVE_PATH_TO_EXECUTABLES = "algorithmicDomainAssignmentSoftware/";
    
  private static HashMap apps = null;  // key=app name, value=executable file
  
  private static File localTempDirHandle = null;
  
  /** Local directory holding the executables, from the pdbOsDependent property.
   */
  private static String localPath = null;
  private static File localDirHandle = null;
  
  private static String remoteServer = null;
  /**
   * Stays 21 when the port property is absent or not a valid integer.
   */
  private static int remotePort = 21;
  private static String remotePath = null;
  
  
  /* Get paths out of pdb.properties file.  
   */
  static {
    localPath = PdbProperties.get("pdbOsDependent");
    // Adds a separator before the relative path, so "/opt/pdb" becomes
    // "/opt/pdb/algorithmicDomainAssignmentSoftware/" rather than running the names together.
    if (!localPath.endsWith(File.separator)) {
      localPath += File.separator;
    }
    localPath += RELATIVE_PATH_TO_EXECUTABLES;
    
    // create the directory if it doesn't exist
    localDirHandle = new File(localPath);
    if (!localDirHandle.exists()) {
      // mkdir creates only the last directory level, and its result is not checked.
      localDirHandle.mkdir();
    }
    
    remoteServer = PdbProperties.get("pdbinaboxFtpServer");
    String pdbinaboxPort = PdbProperties.get("pdbinaboxFtpPort");
    if (pdbinaboxPort!=null) {
      try {
        remotePort = Integer.parseInt(pdbinaboxPort);
      } catch (NumberFormatException e) {e.printStackTrace();}
    }
    remotePath = RELATIVE_PATH_TO_EXECUTABLES;
    
    
    localTempDirHandle = new File(localTempPath);
    
    String fn = null;
    
    apps = new HashMap();
    for (int i=0; i<APP_NAME_ARRAY.length; i++) {
      fn = APP_NAME_ARRAY[i] + DeployHelper.operatingSystem;
      apps.put(APP_NAME_ARRAY[i], new File(localPath+fn));
      if (!getApp(APP_NAME_ARRAY[i]).exists()) {
        try {
          // Fetches the executable's name plus ".zip" into localPath. A RuntimeException is
          // printed so the loop goes on to the next app.
          DeployHelper.deployZip(localPath, remoteServer, remotePort, remotePath, fn+".zip");
        } catch (RuntimeException e) {
          e.printStackTrace();
        }
      }
      // Checked again after deploying so a failed deploy is reported, but the entry stays in the
      // map and the other apps are still deployed.
      if (!getApp(APP_NAME_ARRAY[i]).exists()) {
        System.err.println("Could not deploy "+APP_NAME_ARRAY[i]);
      }
    }
  }
  
}
