/*
 * Loads ligand contact atoms for a list of structures, either the ids passed in or every structure
 * id in v_sequence. For each structure it pairs every ligand chain with every receptor protein
 * chain, gathers the contact atoms into one sorted map, and saves each atom through the Hibernate
 * session when there is one. The same rows are written to the sitedb tab file and to the weekly
 * tab file. The saved objects are collected in a shared static list between writeLigandContactAtom
 * and commitTable, and that list is emptied and evicted after every commit.
 */
package org.elrotor.db.loaders;

import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.StructureMap;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.elrotor.external.pdb.LigandContactAtom;
import org.elrotor.siteengine.ligandsite.LigandSiteBuilder;
import org.elrotor.util.PdbIOUtil;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import javax.sql.rowset.CachedRowSet;

/**
 * load the database table: <tt>LigandContactAtom</tt> from structures
 *
 */
public class LoadLigandContactAtom {
    
    /**
     * With a value of 1, the loop in computeLigandContactAtoms commits and evicts after every
     * structure that produced a structure map.
     */
    private static final int BATCH_COMMIT_NUM = 1;
    
    private static String SANDBOX_DIR = PdbProperties.get("SANDBOX_DIR");
    /**
     * Written to with the same flag as updateTabFile. Unlike that file, it is not deleted at the
     * start of a run, so it is not limited to the rows of a single run.
     */
    private static File dbTabFile = new File(SANDBOX_DIR + File.separator + "sitedb" + File.separator + "ligand_contact_atom.tab");
    /**
     * Deleted at the start of each run and appended to on every structure, so after a run it
     * holds the rows of that run.
     */
    private static File updateTabFile = new File(SANDBOX_DIR + File.separator + "sitedb_weekly" + File.separator + "ligand_contact_atom_weekly.tab");
    
    /**
     * Holds the objects saved since the last commit. writeLigandContactAtom adds to it and
     * clearSavedContactAtoms evicts and empties it. It is static, so it is shared by every call in
     * the JVM.
     */
    private static List _savedContactAtoms = new ArrayList();
    
    // ------------------------------------------
    // Load ligand contact atoms
    //
    public static void loadLigandContactAtomTable() {
        // Passing null ids selects every structure id, and a null start id skips nothing.
        loadLigandContactAtomTable(null, null);
    }
    
    public static void loadLigandContactAtomTable(String startId) {
        // Resumes a run: ids that compare below startId, ignoring case, are skipped.
        loadLigandContactAtomTable(null, startId);
    }
    
    public static void loadLigandContactAtomTable(String[] pdbIds, String startId) {
        Session sess = null;
        try {
            sess = HibernateUtils.getTestSession();
            System.out.println("start loadding ligand contact atoms");
            // A null array means all ids in the database, taken from getStructureIds.
            if (pdbIds == null)
                pdbIds = getStructureIds();
            computeLigandContactAtoms(sess, pdbIds, startId);
            System.out.println("finish loadding ligand contact atoms");
        } catch (HibernateException e) {
            e.printStackTrace();
        } finally {
            try {
                sess.close();
            } catch (HibernateException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Every structure id of the database, in order.
     */
    private static String[] getStructureIds() {
        List ids = new ArrayList();
        try {
            // Ids come back distinct and sorted, so a startId skips a leading run of the list. On
            // a database or SQL error the stack trace is printed and the ids read so far are
            // returned, which may be an empty array.
            CachedRowSet results = QueryLookupValues.querySql("select distinct structure_id from v_sequence order by structure_id");
            while (results.next())
                ids.add(results.getString(1));
        } catch (DatabaseNotAvailableException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return (String[]) ids.toArray(new String[ids.size()]);
    }

    /**
     * Builds an IN clause from the set in its toArray order. For example, the ids 1abc and 2xyz
     * give " and structure_id in ('1abc', '2xyz') ".
     */
    private static String getWhereCondition(Set pdbIds) {
        StringBuffer buff = new StringBuffer();
        buff.append(" and structure_id in (");
        Object[] idArr = pdbIds.toArray();
        for (int i = 0; i < (idArr.length - 1); i++)
            buff.append("'" + idArr[i] + "', ");
        
        buff.append("'" + idArr[idArr.length - 1] + "') ");
        return buff.toString();
    }
    
    /**
     * Walks the ids in array order and lowercases each one. It skips ids below startId and ids
     * whose structure cannot be read, and computes and commits each remaining structure. The final
     * commit runs even when no id was processed.
     */
    public static void computeLigandContactAtoms(Session sess, String[] pdbIds, String startId) {
        Map structMaps = new HashMap(1);
        int total = 0;
        int batchCount = 0;
        updateTabFile.delete();
        for (int i = 0; i < pdbIds.length; i++) {
            String structId = pdbIds[i].toLowerCase();
            // With startId "1abc", the id "1aaa" gives a negative compare and is skipped, while
            // "1abc" and later ids are processed.
            if (startId != null && (structId.compareToIgnoreCase(startId) < 0))
                continue;
            
            // The map never holds more than one structure, because it is cleared before each put.
            // Only an id that repeats the previous one reuses the loaded structure.
            StructureMap structMap = (StructureMap)structMaps.get(structId);
            if (structMap == null) {
                structMap = PdbIOUtil.getStructureMap(structId);
                structMaps.clear();
                structMaps.put(structId, structMap);
            }
            
            // A null map means the structure could not be loaded, so the id is neither computed
            // nor counted toward the batch.
            if (structMap == null)
                continue;
            
            computeLigandContactAtoms(sess, structMap, structId);
            
            total++;
            batchCount++;
            
            if (batchCount == BATCH_COMMIT_NUM) {
                if (sess != null)
                    commitTable(sess);
                System.out.println("########## " + total + " structures loaded ############");
                batchCount = 0;
            }
        }
        
        if (sess != null)
            commitTable(sess);
    }
     
    /**
     * compute ligand contact atoms for each ligand of interest.
     * 
     */
    public static void computeLigandContactAtoms(Session sess, StructureMap structMap, String structId) {
        // get the list of ligand chain
        List ligandChains = PdbIOUtil.getLigandChains(structMap);
        // The receptors are the structure's protein chains after removeIsoChains has filtered
        // them.
        List receptorChains = LigandSiteBuilder.removeIsoChains(PdbIOUtil.getProteinChains(structMap));
        Vector waterAtoms = PdbIOUtil.getWaterAtoms(structMap);
        // The map is keyed by atom key string, so saves and file rows follow sorted key order.
        // When a later ligand and protein pair yields the same key, putAll replaces the earlier
        // atom.
        Map contactAtoms = new TreeMap();
        
        Iterator ligandIter = ligandChains.iterator();
        while (ligandIter.hasNext()) {
            Chain ligandChain = (Chain)ligandIter.next();
            
            // Consider each protein chain as receptor chain, find its contact atoms with ligand
            for (int i = 0; i < receptorChains.size(); i++) {
                Chain proteinChain = (Chain)receptorChains.get(i);
                
                Map thisAtoms = LigandSiteBuilder.getLigandContactAtomMap(structId, waterAtoms,
                                                                          ligandChain, proteinChain);
                
                if (thisAtoms.size() > 0)
                    contactAtoms.putAll(thisAtoms);
            }
        }
        
        // A structure with no contacts writes nothing to the database or to either file.
        if (!contactAtoms.isEmpty()) {
            Iterator resIter = contactAtoms.keySet().iterator();
            while (resIter.hasNext()) {
                String atomKey = (String)resIter.next();
                LigandContactAtom ligContactAtom = (LigandContactAtom)contactAtoms.get(atomKey);
                
                // With a null session the atoms still go to both tab files, but nothing is saved.
                if (sess != null)
                    writeLigandContactAtom(sess, ligContactAtom);
            }
            
            LigandSiteBuilder.outputLigandContactAtomMap(contactAtoms, dbTabFile, true);
            
            LigandSiteBuilder.outputLigandContactAtomMap(contactAtoms, updateTabFile, true);
        }
    }
    
    private static void writeLigandContactAtom(Session sess, LigandContactAtom contactAtom) {
        if (contactAtom != null) {
            sess.save(contactAtom);
            // add them for cache cleanup
            _savedContactAtoms.add(contactAtom);
        } else {
            System.err.println("\nproblem in saving domain fact: " + contactAtom.getLigandContactAtomKey().getStructId() +
                               "," + contactAtom.getLigandContactAtomKey().getLigandChainId());
            System.err.flush();
        }
    }

    /**
     * Flushes the pending saves and commits directly on the JDBC connection. Errors are only
     * printed, and the eviction below runs whether or not the commit succeeded.
     */
    private static void commitTable(Session sess) {
        try {
            sess.flush();
            sess.connection().commit();
        } catch (HibernateException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        clearSavedContactAtoms(sess);
    }
    
    /**
     * Evicts every object saved since the last commit from the session, then clears the session
     * factory's cache for LigandContactAtom. This keeps the session from growing with each
     * structure.
     */
    private static void clearSavedContactAtoms(Session sess) {
        // clear the saved cache
        ListIterator svIt = _savedContactAtoms.listIterator();
        while (svIt.hasNext())
            sess.evict(svIt.next());
        _savedContactAtoms.clear();
        sess.getSessionFactory().evict(LigandContactAtom.class);
    }
    
    public static void main(String[] args) {
        loadLigandContactAtomTable();
    }

}
