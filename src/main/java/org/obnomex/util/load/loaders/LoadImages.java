/*
 * Produces a Ramachandran plot as PDF bytes for a structure and inserts it as an images row of
 * type 'ram'. getRama reads the structure's PDB text from an override file, gunzipped when named
 * .gz, or else from the database, runs Ramalyze into an in-memory buffer, and stores the buffer
 * through a second stateless session. perStructureLoad and loadMissing share the ramaIsFailing
 * flag, so the first RuntimeException from either disables Ramachandran work for that instance.
 * loadMissingRamaImages calls getRama for each current id that lacks a 'ram' image.
 */
package org.obnomex.util.load.loaders;

import chiropraxis.rotarama.Ramalyze;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.derived.Images;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.download.DbStreamGetter;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.load.StructureLoader;
import org.obnomex.util.middle.PdbIdType;

public class LoadImages extends AbstractLoader  implements PerStructureLoader {

  public static void main(String[] args) {
    List loadResultList = new ArrayList();
    SortedSet ids = new TreeSet();
    ids.add("1ACT");

    LoadImages me = new LoadImages();
    me.runLoad(ids);
  }

  /**
   * Get the highest biological unit id recorded for this entry.
   * @param structureId the id of interest
   * @return the largest biol_id found for the entry
   */
  public static int getBiolImageCount(String structureId) {
    int ans = 0;
    // biol_id is cast to int so that max compares numbers rather than strings, under which "10"
    // would sort below "9".
    String hql = "select max(cast(sbg.biol_id as int)) from org.obnomex.ormapping.Struct_biol_gen as sbg "
      + "where sbg.datablock.datablockName = ? ";
    ans = QueryLookupValues.queryCountWithParm(hql, structureId);

    return ans;
  }

  /**
   * Nothing in this class resets the flag, so one runtime failure stops both perStructureLoad and
   * loadMissing for the rest of this instance's life.
   */
  protected boolean ramaIsFailing = false;

  public void perStructureLoad(String structureId, List loadResultList) {
    if (!ramaIsFailing) {
      try {
        getRama(structureId, loadResultList);
      }
      catch (RuntimeException e) {
        ramaIsFailing = true;
        e.printStackTrace();
      }
    }
  }

  /**
   * Only IOException is caught while reading and analysing, and it becomes a warning; a
   * RuntimeException from that stage propagates, which is what sets ramaIsFailing in the callers.
   */
  public static void getRama(String structureId, List loadResultList) {

    LoadResultHelper lrh = new LoadResultHelper(LoadImages.class, loadResultList, structureId);

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DbStreamGetter pdbSg = null;
    InputStream is = null;

    StatelessSession sess = null;

    try {
      sess = HibernateUtils.getStatelessSession();

      File pdbFile = StructureLoader.getPdbFileFromStructureLoader(structureId); // Respect the file override directory if it's set.

      if (pdbFile == null) {  // Not overriding gz files - get it from the database
        pdbSg = new DbStreamGetter(structureId, "pdb", false, false);
        is = pdbSg.getStream(sess);
      }
      else { // overriding files
        if (pdbFile.getName().endsWith(".gz")) { // it's gzipped - need to unzip it.
          is = new BufferedInputStream(new GZIPInputStream(new FileInputStream(pdbFile)));
        }
        else {
          is = new BufferedInputStream( new FileInputStream(pdbFile));
        }
      }

      // Now creating bytes to be stored in the database

      Ramalyze.runAnalysis(is, baos, Ramalyze.MODE_PDF);
      is.close();
      sess.close();

    }
    catch(IOException e) {
      HibernateUtils.HandleHibernateException(sess, e);
      if (is != null) {
        try {
          is.close();
          // When a stream was opened, the partly written buffer is replaced with an empty one so
          // the size check below skips storing truncated output.
          baos = new ByteArrayOutputStream();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
      lrh.warn(e, "Unable to build Ramachandran Image for " + structureId);
    }

    // Output of 250 bytes or fewer is not stored, and no success or warning entry is recorded for
    // that structure.
    if (baos.size() > 250) {
      Transaction tx = null;
      Images img = null;

      byte[] pic = baos.toByteArray();

      try {
        sess = HibernateUtils.getStatelessSession();
        tx = sess.beginTransaction();

        // The structure id is upper-cased and the type set to 'ram', which is the type
        // loadMissingRamaImages looks for when deciding what is already loaded.
        img = new Images();
        img.setImageBytes(new Integer(pic.length));
        img.setImage(pic);
        img.setImageSize(new Integer(500));
        img.setImageTypeId("ram");
        img.setStructId(structureId.toUpperCase());
        img.setDataFormat("pdf");
        sess.insert(img);
        tx.commit();
        sess.close();
        sess = null;
        lrh.successful("Loaded Ramachandran Image for " + structureId);
      }
      catch (Exception e) {
        if (tx != null) {
          tx.rollback();
        }
        HibernateUtils.HandleHibernateException(sess, e);
        lrh.warn(e, "Unable to store Ramachandran Image for " + structureId);
      }
    }
  }

  public void perStructureUnload(String structureId, List loadResultList) {
    // Clearing is keyed only by table name and structure id; no image type is passed.
    loadResultList.add(DataLoaderUtil.clearRowsForStructId(getClass(), "images", structureId));
  }

  public void loadMissing(List loadResultList) {
    if (!ramaIsFailing) {
      try {
        loadMissingRamaImages(loadResultList);
      }
      catch (RuntimeException e) {
        ramaIsFailing = true;
        e.printStackTrace();
      }
    }
  }

  public static void loadMissingRamaImages(List loadResultList) {
    LoadResultHelper lrh = new LoadResultHelper(LoadImages.class, loadResultList, "postLoad");
    List partialResultList = new ArrayList();

    StatelessSession mySess = HibernateUtils.getStatelessSession();

    try {
    	// The work list is the sorted current ids minus every structId that already has a 'ram'
    	// image, e.g. current {1ABC, 1ACT, 2XYZ} with 1ACT loaded leaves 1ABC then 2XYZ.
    	Collection allIds = new TreeSet(PdbIdType.getCurrentIds());
      // Check the size
    	System.out.println("allIds.size: " + allIds.size());

    	List previouslyLoadedIds = mySess.createQuery("select i.structId from org.obnomex.derived.Images as i where i.imageTypeId = 'ram' ").list();
      // A null list ends the run without recording anything in loadResultList.
      if (previouslyLoadedIds == null) {
        mySess.close();
        return;
      }

      System.out.println("previouslyLoadedIds.size: " + previouslyLoadedIds.size());

      // Remove the ids that have already been loaded

      allIds.removeAll(previouslyLoadedIds);

      // Check the size
      System.out.println("Ids to process.size: " + allIds.size());

      // getRama opens and closes its own sessions, so this one is needed only for the lookup.
      mySess.close();

      // Load the Ramachandran images for all the structures that need them

      Iterator idIt = allIds.iterator();
      // A RuntimeException from one id reaches the catch below and abandons every remaining id.
      while (idIt.hasNext()) {
        String aStrId = (String) idIt.next();
        getRama(aStrId, loadResultList);
      }
    }
    catch(Exception e) {
      HibernateUtils.HandleHibernateException(mySess, e);
      lrh.warn(e, "Unable to load missing Ramachandran images");
      return;
    }
    LoadResultHelper.saveLoadResultList(partialResultList);
    // The overall success entry is added only when the whole loop finishes.
    lrh.successful("Overall time for loadMissingRamaImages");
  }
}
