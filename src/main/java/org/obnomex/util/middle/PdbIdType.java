package org.obnomex.util.middle;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.Pdbx_database_PDB_obs_spr;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.keys.Key;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.query.simple.conjunctions.Conjunction;
import org.obnomex.structureobj.impl.Constants;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.load.LoaderUtils;
import org.obnomex.util.load.TimingMessage;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.cached.ActaMap;
import org.obnomex.util.middle.cached.MapFactory;

/**
 * 
 * Conversions from other names for idcodes to PDB ids. It is a facade
 * to other routines that collect together the lookup tables.
 */
public class PdbIdType {
    
    protected PdbIdType() {
        
    }
   
    
    /**
     * Checks if this id is current.
     * @param anId the id to check.
     * @return true if the id is current; false if not or if it is null.
     */
    public static boolean isCurrentPdbId(final String anId) {
    	if (anId == null) return false;
        // The set is loaded on first use. Ids are compared in upper case.
        if (currentIdSet == null) {
            getCurrentIds();
        }
        return currentIdSet.contains(anId.toUpperCase());
    }
    
    /**
     * Checks if this id is a known id. This includes
     * theoretical model ids.
     * @param anId the id to check.
     * @return true if the id is a known id.
     */
    public static boolean isPdbId(final String anId) {
    	if (anId == null) return false;
        if (idSet == null) {
            initIdSet();
        }
        return idSet.contains(anId.toUpperCase());
    }
    
    /**
     * Checks if the id has Mr data.
     * @param anId the id to check if it has Mr data
     */
    public static boolean hasMrFile(final String anId) {
    	if (anId == null) return false;
        if (mrIdSet == null) {
            initMrSet();
        }
        return mrIdSet.contains(anId.toUpperCase());
    }
    
    /**
     * Checks if the id has sf (structure factor) data.
     * @param anId the id to check if it has sf data
     */
    public static boolean hasSfFile(final String anId) {
    	if (anId == null) return false;
        if (sfIdSet == null) {
            initSfSet();
        }
        return sfIdSet.contains(anId.toUpperCase());
    }
    
    /**
     * Checks if an id has E.D.S. data.
     * @param anId the id to check for E.D.S. data.
     */
    public static boolean hasEdsData(final String anId) {
    	if (anId == null) return false;
        if (edsIdSet == null) {
            initEdsSet();
        }
        return edsIdSet.contains(anId.toUpperCase());
    }
    
    /**
     * Checks if an id has VIPER data.
     * @param anId the id to check for VIPER data.
     */
    public static boolean hasViperData(final String anId) {
    	if (anId == null) return false;
        if (viperIdSet == null) {
            initViperSet();
        }
        return viperIdSet.contains(anId.toUpperCase());
    }
    
    /**
     * Checks if an id has variant data.
     * @param anId the id to check for variant data.
     */
    public static boolean hasVariantData(final String anId) {
    	if (anId == null) return false;
        if (variantIdSet == null) {
            initVariantSet();
        }
        return variantIdSet.contains(anId.toUpperCase());
    }
    
    /**
     * Checks if an id has non-variant data.
     * @param anId the id to check for non-variant data.
     */
    public static boolean hasNonVariantData(final String anId) {
    	if (anId == null) return false;
        if (nonVariantIdSet == null) {
            initVariantSet();
        }
        return nonVariantIdSet.contains(anId.toUpperCase());
    }
    
    /**
     * Check if this structure id is for a theoretical model.
     * @param anId the id to check.
     */
    public static boolean isTheoModelPdbId(final String anId) {
        // Unlike the checks above, a null id is not handled here; anId must be non-null.
        if (theoIdSet == null) {
            initTheoSet();
        }
        return theoIdSet.contains(anId.toUpperCase());
    }
    
    /**
     * Checks if this id is obsolete.
     * @param anId the id to check.
     * @return true if this id is obsolete; false if not.
     */
    public static boolean isObsoleteId(final String anId) {
        if (obsIdSet == null) {
            initObsSet();
        }
        return obsIdSet.contains(anId.toUpperCase());
    }
    
    /**
     * Checks if this id supersedes some obsolete entry.
     * @param anId the id to check.
     * @return true if anId supersedes an obsolete id; false if not.
     */
    public static boolean isSupercedingId(final String anId) {
        if (supIdSet == null) {
            initSupSet();
        }
        return supIdSet.contains(anId.toUpperCase());
    }
    
    
    /**
     * Determines if this structureId is for an unreleased structure.
     * @param anId the id of the structure.
     * @return If the structure is known but hasn't been released,
     * then true; otherwise, false.
     */
    public static boolean isUnreleasedId(final String anId) {
        if (unreleasedIdSet == null) {
            initUnrelSet();
        }
        return unreleasedIdSet.contains(anId.toUpperCase());
    }
    
    public static boolean isSgTargetId(final String id) {
        if (sgTargetIdSet == null) {
            initSgTargetSet();
        }
        return sgTargetIdSet.contains(id.toUpperCase());
        
    }
    
    public static boolean isSgPdbId(final String id) {
        if (sgPdbIdSet == null) {
            initSgTargetSet();
        }
        return sgPdbIdSet.contains(id.toUpperCase());
    }
    
    
    /**
     * Determines if this structure id has a polypeptide entity.
     * @return If an id is for a structure containing protein.
     */
    public static boolean isProteinId(final String anId) {
        // The protein set is loaded on first use through getProteinIds.
        return getProteinIds().contains(anId.toUpperCase());
    }
    
    
    
    /**
     * Determines if this is a ligand compound id found in a current structure.
     * @return If an id is a ligand compound id.
     */
    public static boolean isLigandId(final String anId) {
        if (ligandToStructureMap == null) {
            initLigandToStructureMap();
        }
        // Ligand ids are upper-cased before the key lookup.
        return ligandToStructureMap.keySet().contains(anId.toUpperCase());
    }
    
    /**
     * Returns a SortedSet of the PDB ids that have been made obsolete.
     * @return An unmodifiable SortedSet of the ids that have been made obsolete.
     */
    public static SortedSet getObsoleteIds() {
        if (obsIdSet == null) {
            initObsSet();
        }
        return obsIdSet;
    }

    /**
     * Returns a SortedSet of the PDB ids that contain protein.
     * @return An unmodifiable SortedSet of the ids that contain protein.
     */
    public static SortedSet getProteinIds() {
        if (proteinIdSet == null) {
            initProteinSet();
        }
        return proteinIdSet;
    }
    
    /**
     * Returns a SortedSet of the ids that are known but not released.
     * @return An unmodifiable SortedSet of the unreleased ids.
     */
    public static SortedSet getUnreleasedIds() {
        if (unreleasedIdSet == null) {
            initUnrelSet();
        }
        return unreleasedIdSet;
    }
    
    
    /**
     * Returns a SortedSet of the Structural Genomics target ids.
     * @return A SortedSet of Structural Genomics target ids.
     */
    public static SortedSet getSgTargetIds() {
        if (sgTargetIdSet == null) {
            initSgTargetSet();
        }
        return sgTargetIdSet;
    }
    
    /**
     * Returns a SortedSet of the current PDB ids that are referenced
     * by the Structural Genomics targets database.
     * @return An unmodifiable SortedSet of PDB ids found in the targets
     * database.
     */
    public static SortedSet getSgPdbIds() {
        if (sgPdbIdSet == null) {
            initSgTargetSet();
        }
        return sgPdbIdSet;
    }
    
    
    /**
     * Returns a SortedSet of the PDB ids that have been used to replace
     * obsoleted ids.
     * @return An unmodifiable SortedSet of the ids that exist in the PDB
     * to replace obsoleted ids.
     */
    public static SortedSet getSupercedingIds() {
        if (supIdSet == null) {
            initSupSet();
        }
        return supIdSet;
    }
    
    /**
     * Returns a List of the PDB ids that have been replaced
     * with a particular id
     * @param supId the superceding id
     * @return A list of the ids that have been obsoleted by supId.
     * The list will be empty if supId is not a superceding id.
     */
    public static List getObsoleteIds(final String supId) {
        // The obsolete and superseding sets are loaded, but the answer comes directly from the
        // database.
        if (obsIdSet == null) {
            initObsSet();
        }
        
        if (supIdSet == null) {
            initSupSet();
        }
        String hql = "select obs.replace_pdb_id from org.obnomex."
            + "ormapping.Pdbx_database_PDB_obs_spr obs "
            + "where pdb_id = :supId"
            + " and id_ = 'SPRSDE'";
        
        List obsoleteIds = new ArrayList();
        StatelessSession s =
        HibernateUtils.getStatelessSession();
        try {
            List res = s.createQuery(hql).setParameter("supId", supId).list();
            ListIterator it = res.listIterator();
            while (it.hasNext()) {
                // ids could be space separated
                String ids = it.next().toString() + " " ;
                StringTokenizer st = new StringTokenizer(ids, " ");
                
                while (st.hasMoreTokens()){
                    String id = st.nextToken(" ");
                    // Ids are upper-cased to match the form used in the cached id sets.
                    obsoleteIds.add(id.toUpperCase());
                    PdbLogger.debug(id + " is superceded by " + supId);
                }
                
            }
            // The session is closed only on success. On a Hibernate failure the session is handed
            // to the shared handler instead.
            s.close();
        } catch (HibernateException e) {
            HibernateUtils.HandleHibernateException(s,e);
        }
        
        
        return obsoleteIds;
    }
    
    /**
     * Among the superseding ids, the one that sorts highest as a string is chosen. If that id is
     * itself obsolete, the method follows the chain again. For example, if 1AAA is replaced by
     * 2BBB and 3CCC, then 3CCC is chosen; if 3CCC is also obsolete, its own replacement is looked
     * up next.
     */
    public static String getSingleSupercedingId(final String obsId) {
        String retVal = "";
        List l = getSupercedingIds(obsId);
        ListIterator li = l.listIterator();
        while (li.hasNext()) {
            String id = (String)li.next();
            if (id.compareTo(retVal) > 0) {
                retVal = id;
            }
        }
        if (isObsoleteId(retVal)) {
            return getSingleSupercedingId(retVal);
        } else {
            return retVal;
        }
    }
    
    
    
    private static SortedMap obsToCurrentMap = null;
    /**
     * Re-initializes the map of obsolete ids to their superceding ids.
     */
    protected static void reInitObsToCurrentMap() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        obsToCurrentMap = new TreeMap();

        try {
            Map tmpMap = QueryLookupValues.lookupMap(
                    "select replace_pdb_id, pdb_id from "
                        +"org.obnomex.ormapping.Pdbx_database_PDB_obs_spr where "
                        +"id_ = 'OBSLTE'");
            Iterator it = tmpMap.keySet().iterator();
            String anObs = null;
            String[] replacers = (String[]) null;
            SortedSet repSet = new TreeSet();
            while (it.hasNext()) {
                anObs = (String)it.next();
                // One obsolete row may name several replacements separated by whitespace. Each is
                // upper-cased into a sorted set. For example, "2abc 3def" -> {2ABC, 3DEF}.
                replacers = ((String)tmpMap.get(anObs)).split("\\s+");
                for (int i = 0; i < replacers.length; i++) {
                    repSet.add(replacers[i].toUpperCase());
                }
                obsToCurrentMap.put(anObs.toUpperCase(), repSet);
                // A fresh set is made for each key so that map entries never share one set.
                repSet = new TreeSet();
            }
                        
            // If the lookup throws, the map stays as the modifiable, possibly partly filled
            // TreeMap made above.
            obsToCurrentMap = Collections.unmodifiableSortedMap(obsToCurrentMap);

        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println(tm.done("reInitObsToCurrentMap"));
    }
    
    /**
     * Initializes the map of obsolete ids to their superceding ids
     * if it isn't already initialized.
     */
    public static void initObsToCurrentMap() {
        if (obsToCurrentMap == null) {
            reInitObsToCurrentMap();
        }
    }  
    
    
    /**
     * Returns the ids in some collection with any obsolete
     * ids replaced by the superceding ids for the obsolete ids.
     * Non-obsolete ids are left unchanged.
     * @param  c the {@link Collection} of ids that need replacing
     * @return a {@link SortedSet} of the unique ids, with the obsolete
     * ids replaced by their superceding ids; empty if c is null.
     */
    public static SortedSet replaceObsIds(final Collection c) {
        SortedSet ans = new TreeSet();
        initObsToCurrentMap();
        // Keys are upper-case and the input ids are compared as given without changing case. A
        // lower-case obsolete id therefore passes through unchanged.
        final Set obsIds = obsToCurrentMap.keySet();
        // The obsolete map is loaded even when c is null.
        if (c == null) return ans;
        String anId = null;
        for (Iterator it = c.iterator(); it.hasNext();) {
            anId = (String)it.next();
            if (obsIds.contains(anId)) {
                // An obsolete id is replaced by all of its superseding ids. Because the result is
                // a set, duplicates from several inputs collapse into one.
                ans.addAll((Collection)obsToCurrentMap.get(anId));
            } else {
                ans.add(anId);
            }
        }
        
        return ans;
    }

    
    /**
     * Returns a List of the PDB ids that have replaced
     * a particular obsolete id
     * @param obsId the id that has been obsoleted
     * @return a list of the ids that supersede obsId;
     * empty if obsId is not an obsolete id.
     */
    public static List getSupercedingIds(final String obsId) {
        List ans = null;
        
        initObsToCurrentMap();
        // The lookup is case-sensitive against the upper-case keys.
        SortedSet curIdSet = (SortedSet)obsToCurrentMap.get(obsId);
        
        if (curIdSet == null) {
            ans = new ArrayList();
        } else {
            // A copy is returned, so callers can modify the list without touching the cached set.
            ans = new ArrayList(curIdSet);
        }
        
        return ans;
    }
    
    /**
     * Returns the date that an obsolete id was obsoleted.
     * @param obsId the id that is obsolete.
     * @return a string of the date that the id became obsolete,
     * or null if none was found.
     */
    public static String getObsoleteDate(final String obsId) {
        String obsoleteDate=null;
        String hqlObs = "select obs from org.obnomex.ormapping."
            + "Pdbx_database_PDB_obs_spr obs "
            + "where replace_pdb_id = :obsId"
            + " and id_ = 'OBSLTE'";
        
        if (obsIdSet == null) {
            initObsSet();
        }

        final StatelessSession s =
            HibernateUtils.getStatelessSession();
        try {
            List res = s.createQuery(hqlObs).setParameter("obsId", obsId).list();
            
            // When several rows match, the date from the last row in query order is the one
            // returned.
            if (res.size()>0) {
                for (ListIterator it = res.listIterator();
                it.hasNext(); ) {
                    Pdbx_database_PDB_obs_spr obs =
                        (Pdbx_database_PDB_obs_spr) it.next();
                    obsoleteDate=obs.getDate();
                    
                }
            }
            s.close();
        } catch (HibernateException e) {
            HibernateUtils.HandleHibernateException(s,e);
        }
        
        return obsoleteDate;
    }
    

    /**
     * Returns a SortedSet of the ids that are for the structures that are
     * theoretical models.
     * @return An unmodifiable SortedSet of the PDB ids that are
     * theoretical model ids.
     */
    public static SortedSet getTheoModelIds() {
        if (theoIdSet == null) {
            initTheoSet();
        }
        return theoIdSet;
    }
    
    /**
     * Returns a {@link SortedMap} of the PDB chain ids for a structure.
     * This is a subMap of the Map containing all the cif chain ids
     * to PDB chain ids.
     * The map maps a cif chain id to a PDB chain id.
     * @param  structId the PDB structure id; i.e., 1pmy.
     * @return a {@link SortedMap} going from 
     * a cif chain id to a PDB author chain id; empty if there are none.
     */
    public static SortedMap getCifToPdbChainMap(final String structId) {
        if (cifToPdbChainIdMap == null) {
            initCifToPdbChainIdMap();
        }
        SortedMap result = null;
        // The subMap runs from structId up to structId followed by the string that sorts last.
        // This selects every "structId:..." key without scanning the whole map. Keys are matched
        // exactly as given, with no case change.
        Iterator i = cifToPdbChainIdMap.subMap(
                structId, structId + Constants.SORTS_LAST_STR).keySet().iterator();
        if (i.hasNext()) {
            result = new TreeMap();
        }
        String key = null;
        while (i.hasNext()) {
            key = (String) i.next();
            // A valid key has a 4-character id, a ':' and at least one chain character, so
            // anything shorter than 6 characters has the wrong format.
            if (key.length() < 6)    {
                throw new RuntimeException(key
                    + " for Map PdbIdType.cifToPdbChainMap "
                    + " should be of format '<4 letter PDB id>:<cif chain id>'; "
                    + "however it is too short");
            }
            // The first 5 characters ("1ABC:") are dropped, so "1ABC:A" -> "B" is stored as "A" ->
            // "B".
            result.put(key.substring(5), cifToPdbChainIdMap.get(key));
        }
        // When no key matches, the shared empty map is returned instead of a new one.
        return result == null? LoaderUtils.EMPTY_SORTED_MAP: Collections.unmodifiableSortedMap(result);
    }
    
    /**
     * Returns the pdb chain id for a given cif chain id.
     * @param  structId structure id; i.e., 1pmy.
     * @param cifChainId the cif chain id; i.e, A
     * @return a string of the PDB chain id, or null
     */
    public static String getPdbChainId(final String structId, final String cifChainId) {
    	if (structId == null || cifChainId == null) return null;
        if (cifToPdbChainIdMap == null) {
            initCifToPdbChainIdMap();
        }
        return (String)cifToPdbChainIdMap.get(structId + ":" + cifChainId);
    }
    /**
     * Re-initializes the set of obsolete ids 
     */
    protected static void reInitObsSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        obsIdSet = new TreeSet();
        StatelessSession s =
            HibernateUtils.getStatelessSession();
        try {
            String hql = "select obs.replace_pdb_id from org.obnomex."
                + "ormapping.Pdbx_database_PDB_obs_spr obs "
                + "where id_ = 'OBSLTE'";
            Iterator it = s.createQuery(hql).list().iterator();
            while (it.hasNext()) {
                String nextId = it.next().toString();
                obsIdSet.add(nextId.toUpperCase());
                PdbLogger.debug("Next Obs ID " + nextId);
            }
            s.close();
        } catch (HibernateException e) {
            HibernateUtils.HandleHibernateException(s,e);
        }
        
        obsIdSet = Collections.unmodifiableSortedSet(obsIdSet);
        System.out.println(tm.done("reInitObsSet"));
    }
    
    /**
     * Initializes the set of obsolete ids 
     */
    protected static void initObsSet() {
        if (obsIdSet == null) {
           reInitObsSet();
        }
    }
    
    
    
    /**
     * Re-initializes the set of ids used to supercede obsolete ids,
     * keeping only those that are known ids.
     */
    protected static void reInitSupSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        supIdSet = new TreeSet();
        StatelessSession s =
            HibernateUtils.getStatelessSession();
        try {
            // Superseding ids come from the id column of 'SPRSDE' rows.
            String hql = "select obs.pdb_id from org.obnomex."
                + "ormapping.Pdbx_database_PDB_obs_spr obs "
                + "where id_ = 'SPRSDE'";
            Iterator it = s.createQuery(hql).list().iterator();
            while (it.hasNext()) {
                String nextId = it.next().toString();
                supIdSet.add(nextId.toUpperCase());
                PdbLogger.debug("Next Sup ID " + nextId);
            }
            // Only superseding ids that are known ids are kept; idSet is loaded here if needed.
            supIdSet.retainAll(getIds());
            
            
            s.close();
        } catch (HibernateException e) {
            HibernateUtils.HandleHibernateException(s,e);
        }
        
        supIdSet = Collections.unmodifiableSortedSet(supIdSet);
        System.out.println(tm.done("reInitSupSet"));
    }
    
    /**
     * Initializes the set of ids used to supercede obsolete ids.
     */
    protected static void initSupSet() {
        if (supIdSet == null) {
            reInitSupSet();
        }
    }
    
    
    /**
     * Re-initializes the set of theoretical model ids.
     */
    protected static void reInitTheoSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        
        theoIdSet = new TreeSet();
        StatelessSession s =
            HibernateUtils.getStatelessSession();
        try {
            Iterator it =
                s.createQuery("select model.id from org.obnomex.derived.Model model").list().iterator();
            while (it.hasNext()) {
                theoIdSet.add(it.next().toString().toUpperCase());
            }
            s.close();
        } catch (HibernateException e) {
            HibernateUtils.HandleHibernateException(s,e);
        }
        
        theoIdSet = Collections.unmodifiableSortedSet(theoIdSet);
        System.out.println(tm.done("reInitTheoSet"));
    }
    
    /**
     * Initializes set of theoretical model ids 
     * if it isn't already initialized.
     */
    protected static void initTheoSet() {
        if (theoIdSet == null) {
            reInitTheoSet();
        }
    }
    
    /**
     * Initializes EntityKey Set if it isn't already initialized.
     */
    protected static void initEntityKeySet() {
        if (entityKeySet == null) {
            reInitEntityKeySet();
        }
    }
    
    /**
     * Re-initializes the set of structure ids whose status code
     * is not 'OBS'.
     */
    protected static void reInitUnrelSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        unreleasedIdSet = new TreeSet();
        StatelessSession s =
            HibernateUtils.getStatelessSession();
        try {
            Iterator it =
                s.createQuery("select rsi.structId from org.obnomex." +
                "derived.RcsbStatusInfo rsi where rsi.statusCode not " +
                "like 'OBS'").list().iterator();
            while (it.hasNext()) {
                unreleasedIdSet.add(it.next().toString().toUpperCase());
            }
            s.close();
        } catch (HibernateException e) {
            HibernateUtils.HandleHibernateException(s,e);
        }
        unreleasedIdSet = Collections.unmodifiableSortedSet(unreleasedIdSet);
        System.out.println(tm.done("reInitUnrelSet"));
    }
    
    /**
     * Initializes the set of unreleased ids.
     */
    protected static void initUnrelSet() {
        if (unreleasedIdSet == null) {
            reInitUnrelSet();
        }
    }
    
    /**
     * Re-initializes the set of PDB ids used by the Structural Genomics
     * programs.
     */
    protected static void reInitSgTargetSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        
        sgTargetIdSet = new TreeSet();
        sgPdbIdSet = new TreeSet();
        StatelessSession s =
            HibernateUtils.getStatelessSession();
        try {
            Iterator it =
                s.createQuery("select sts.targetId from org.obnomex."
                + "derived.SgTargetsSequence sts").list().iterator();
            while (it.hasNext()) {
                sgTargetIdSet.add(it.next().toString().toUpperCase());
            }
            it = s.createQuery("select st.databaseId "
                +"from org.obnomex.derived.SgTargets st "
                +"where st.databaseId is not null")
                .list().iterator();
            while (it.hasNext()) {
                sgPdbIdSet.add(it.next().toString().toUpperCase());
            }
         s.close();
         // getCurrentIds may load the id, theoretical model and obsolete sets first.
         SortedSet curPdbs = getCurrentIds();
         // Keep only those PDB ids that are current PDB ids
         sgPdbIdSet.retainAll(curPdbs);
        } catch (HibernateException e) {
            HibernateUtils.HandleHibernateException(s,e);
        }
        sgPdbIdSet = Collections.unmodifiableSortedSet(sgPdbIdSet);
        System.out.println(tm.done("reInitSgTargetSet"));
    }
    
    /**
     * Initializes the set of PDB ids used by the Structural Genomics
     * programs if it isn't already initialized.
     */
    protected static void initSgTargetSet() {
        if (sgTargetIdSet == null) {
            reInitSgTargetSet();
        }
    }
    
    
    /**
     * Cancel all the ids and get them again.
     */
    public static void reInitAll() {
        // The order matters here. Theoretical model ids come before idSet because idSet adds them.
        // idSet comes before the sf and Mr sets, which keep only known ids. The obsolete set comes
        // before those sets, which remove obsolete ids.
        reInitTheoSet();
        reInitIdSet();
        
        reInitSfSet();
        reInitMrSet();
        reInitEdsSet();
        reInitViperSet();
        reInitVariantSet();
        reInitProteinSet();
        
        reInitObsSet();
        reInitObsToCurrentMap();
        // The superseding set is filtered by the idSet rebuilt above.
        reInitSupSet();
        reInitUnrelSet();
        // getCurrentIds rebuilds only when the field is null, so the field is cleared first. This
        // also reloads the structure titles.
        currentIdSet = null;
        currentKeys = null;
        getCurrentIds();
        
        reInitEntityToPdbChainIdListMap();
        reInitEntityToEnzClassListMap();
        
        // Structural Genomics PDB ids are filtered against the current ids, so this must run after
        // those ids are rebuilt.
        reInitSgTargetSet();
        
        // Initialize key sets so that they match the new id sets
        reInitEntityKeySet();
        
        // The ligand-to-structure map keeps only current ids, so it runs after getCurrentIds.
        reInitLigandToStructureMap();
        reInitStructureToLigandMap();
        reInitStructureToPubmedMap();
        reInitPubmedToStructureMap();
    
        // Reget the Acta map.
        MapFactory.get(ActaMap.class);
    }
        
    /**
     * Re-initialize the set of ids for E.D.S.
     */
    protected static void reInitEdsSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        edsIdSet = new TreeSet();
        try {
            edsIdSet = QueryLookupValues.lookup(
                    "select struct_id from eds_ids where has_eds_data = 'Y'");
            // If the lookup throws, the set stays as the empty set made above.
            edsIdSet = Collections.unmodifiableSortedSet(edsIdSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        System.out.println(tm.done("reInitEdsSet"));
    }
    /**
     * Re-initializes the set of ids for VIPER data.
     */
    protected static void reInitViperSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        viperIdSet = new TreeSet();
        
        try {
            viperIdSet = QueryLookupValues.lookup(
                    "select struct_id from viper_ids where has_viper_data = 'Y'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the lookup throws, the empty set made above is what gets wrapped.
        viperIdSet = Collections.unmodifiableSortedSet(viperIdSet);
        System.out.println(tm.done("reInitViperSet"));
    }
    /**
     * Re-initializes the set of ids for variant and non-variant data.
     */
    protected static void reInitVariantSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        variantIdSet = new TreeSet();
        nonVariantIdSet = new TreeSet();
        try {
        	variantIdSet = QueryLookupValues.lookup(
	        		"select sp_id from pairwise_alignment where variant= 1");
        	nonVariantIdSet = QueryLookupValues.lookup(
	        		"select sp_id from pairwise_alignment where variant= 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        variantIdSet = Collections.unmodifiableSortedSet(variantIdSet);
        nonVariantIdSet = Collections.unmodifiableSortedSet(nonVariantIdSet);
        System.out.println(tm.done("reInitVariantSet"));
    }
    
    
    
    /**
     * Re-initializes the set of ids for sf data.
     */
    protected static void reInitSfSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        sfIdSet = new TreeSet();

        try {
	        sfIdSet = QueryLookupValues.lookup(
	            "select struct_id from files where file_type = 'sf'");
	        // The obsolete set and idSet are loaded here if needed.
	        sfIdSet.removeAll(getObsoleteIds());
	        sfIdSet.retainAll(getIds());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The wrap happens after the try, so even a failed lookup leaves an unmodifiable set.
        sfIdSet = Collections.unmodifiableSortedSet(sfIdSet);
        System.out.println(tm.done("reInitSfSet"));
    }
    
    
    /**
     * Re-initializes the set of ids for Mr data.
     */
    protected static void reInitMrSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        mrIdSet = new TreeSet();
        try {
	        mrIdSet = QueryLookupValues.lookup(
	            "select struct_id from files where file_type = 'mr'");
	        mrIdSet.removeAll(getObsoleteIds());
	        mrIdSet.retainAll(getIds());
	        mrIdSet = Collections.unmodifiableSortedSet(mrIdSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(tm.done("reInitMrSet"));
    }
    
    /**
     * Re-initialize the set of all ids that can be
     * used to get some sort of data.
     */
    protected static void reInitIdSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        idSet = new TreeSet();
        StatelessSession s =
            HibernateUtils.getStatelessSession();
        try {
            Iterator it =
                s.createQuery("select db.datablockName from " +
                "Datablock db where length(db.datablockName) > 3").list().iterator();
            while (it.hasNext()) {
                idSet.add(it.next().toString().toUpperCase());
            }
            
            // Theoretical model ids are added, so that set is loaded before idSet is finished.
            idSet.addAll(getTheoModelIds());
            

            s.close();
        } catch (HibernateException e) {
            HibernateUtils.HandleHibernateException(s,e);
        }
        
        
        // Checks empirically whether concat works in a query;
        // concatOk is only set when the query succeeds.
        try {
            // This is a separate session. concatOk stays at its previous value when the probe
            // query fails, and becomes true only when the query returns at least one row.
            s = HibernateUtils.getStatelessSession();
            List tst = s.createQuery(
            "select concat('hell', 'o there') as mystring "
            + "from org.obnomex.derived.MetadataCategory").list();
            concatOk = tst.size() > 0;
            s.close();
        } catch(HibernateException e) {
            // A failing query means concat is not usable.
        }
        
        
        idSet = Collections.unmodifiableSortedSet(idSet);
        System.out.println(tm.done("reInitIdSet"));
    }
    /**
     * Initialize set of all ids that can be
     * used to get some sort of data.
     */
    protected static void initIdSet() {
        if (idSet == null) {
            reInitIdSet();
        }
    }
    /**
     * Initialize set of all ids that have Mr data.
     */
    protected static void initMrSet() {
        if (mrIdSet == null) {
            reInitMrSet();
        }
    }
    /**
     * Initialize set of all ids that have sf data.
     */
    protected static void initSfSet() {
        if (sfIdSet == null) {
            reInitSfSet();
        }
    }
    /**
     * Initialize set of all ids that have E.D.S. data
     */
    protected static void initEdsSet() {
        if (edsIdSet == null) {
            reInitEdsSet();
        }
    }
    /**
     * Initialize set of all ids that have VIPER data.
     */
    protected static void initViperSet() {
        if (viperIdSet == null) {
            reInitViperSet();
        }
    }
    /**
     * Initialize set of all ids that have variant data.
     */
    protected static void initVariantSet() {
        // Both sets are loaded together, so a reload happens only when neither is set.
        if (variantIdSet== null && nonVariantIdSet == null) {
            reInitVariantSet();
        }
    }
    /**
     * Re-initializes the set of ids that have struct_biol_gen entries.
     */
    protected static void reInitEntityNumberOfMoleculesSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        entityNumberOfMoleculesSet = new TreeSet();
        
        try {
            entityNumberOfMoleculesSet = 
                QueryLookupValues.lookup(
                "select datablockname from datablock db inner join "
                + "struct_biol_gen bg on bg.parent_obj_id = db.obj_id");
            
            entityNumberOfMoleculesSet = Collections.unmodifiableSortedSet(entityNumberOfMoleculesSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(tm.done("reInitEntityNumberOfMoleculesSet"));
    }
    /**
     * Initialize the entityNumberOfMoleculesSet
     * if it isn't already initialized.
     */ 
   protected static void initEntityNumberOfMoleculesSet() {
        if (entityNumberOfMoleculesSet == null) {
            reInitEntityNumberOfMoleculesSet();
        }
    }
    /**
     * Returns the set of structures that have struct_biol_gen entries.
     * @return A SortedSet of those ids.
     */
    public static SortedSet getEntityNumberOfMoleculesSet() {
        if (entityNumberOfMoleculesSet == null) {
            initEntityNumberOfMoleculesSet();
        } 
        return entityNumberOfMoleculesSet;
    }
    
    /**
     * For testing.
     * @param args from the command line is ignored.
     */
    public static void main(final String[] args) {
        isTheoModelPdbId("1cg5");
        System.exit(1);
        reInitEntityToEnzClassListMap();
        for (Iterator entityIt = entityToEnzClassListMap.keySet().iterator();
        entityIt.hasNext();) {
            String entityId = (String)entityIt.next();
            System.err.println(entityId + " " + entityToEnzClassListMap.get(entityId));
        }
    }
    
    /**
     * Returns a String[] of the elements in a Collection.
     * @param ids is a collection of Strings.
     * @return is an empty array if ids is null
     * or an array containing the ids as String objects.
     */
    public static String[] getStringArray(final Collection ids) {
        if (ids == null) return new String[0];
        // The array length equals the collection size, filled in iterator order.
        String[] ans = new String[ids.size()];
        Iterator i = ids.iterator();
        int j = 0;
        while (i.hasNext()) {
            ans[j++] = (String)i.next();
        }        
        return ans;
    }
    
    
    
    /**
     * Returns the ids that are not current, where
     * current and noncurrent are mutually exclusive.
     * @param someIds is a set of ids
     * @return the ids in someIds that are not current
     */
    public static SortedSet keepNonCurrentIds(final SortedSet someIds) {
    	// The current ids are loaded on first use. The caller's set is copied and never changed.
    	if (currentIdSet == null) getCurrentIds();
    	SortedSet onlyNonCurrent = new TreeSet();
        onlyNonCurrent.addAll(someIds);
        onlyNonCurrent.removeAll(currentIdSet);
    	
    	return onlyNonCurrent;
    }
    
    /**
     * Returns only the entity ids that are in the
     * entity to pdb chain id list map.
     * @param someEntityIds is a set of entity ids.
     * @return only the entity ids that are current
     */
    public static SortedSet keepCurrentEntityIds(final SortedSet someEntityIds) {
    	// Entity ids count as current when they have an entry in the chain-list map.
    	if (entityToPdbChainIdListMap == null) reInitEntityToPdbChainIdListMap();
    	SortedSet onlyCurrent = new TreeSet();
        onlyCurrent.addAll(someEntityIds);
        onlyCurrent.retainAll(entityToPdbChainIdListMap.keySet());
    	return onlyCurrent;
    }
    
    /**
     * Returns only the current ids, where
     * current and noncurrent are mutually exclusive.
     * @param someIds is a set of ids.
     * @return only the ids that are current
     */
    public static SortedSet keepCurrentIds(final SortedSet someIds) {
    	if (currentIdSet == null) getCurrentIds();
    	SortedSet onlyCurrent = new TreeSet();
        onlyCurrent.addAll(someIds);
        onlyCurrent.retainAll(currentIdSet);
    	return onlyCurrent;
    }
    
    /**
     * All the current structure keys, one per current structure id.
     */
    protected static SortedSet currentKeys = null;
    
    /**
     * Returns an unmodifiable {@link SortedSet} of {@link StructureKey}s
     * made from the current ids.
     * @return the current {@link StructureKey}s 
     */
    public static SortedSet getCurrentKeys() {
        if (currentKeys == null) {
            currentKeys = Collections.unmodifiableSortedSet(
                StructureKey.getKeysFromStrings(getCurrentIds()));
        }
        return currentKeys;
    }
    
    public static boolean containsProtein(String pdbId){
    	// Single quotes are doubled so the id stays inside the SQL literal. A null id becomes the
    	// text "null".
    	String sql="select struct_id from molecule_type where (contains_protein='y') and (struct_id='"+String.valueOf(pdbId).replace("'", "''")+"')";
    	SortedSet s=null;
    	try {
			s=StructureKey.getKeysFromStrings(QueryLookupValues.lookup(sql));
		} catch (DatabaseNotAvailableException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A failed lookup is reported as no protein.
		if(s==null) return false;
		if (s.size()>0) return true;
    	return false;
    }
    
    /**
     * Returns the keys in someKeys that are current.
     * For structure level keys (key type 2), a key is kept if the
     * first 4 characters of its id are a current id.
     * Otherwise the keys that are in {@link PdbIdType#getCurrentKeys()}
     * are kept.
     * @param someKeys
     * @return the current keys for searches
     */
    public static SortedSet keepCurrentKeys(final SortedSet someKeys) {
    	if (PdbIdType.currentKeys == null){ getCurrentKeys();
    	}
    	SortedSet onlyCurrent = new TreeSet();
        // Key type 2 is checked by the first 4 characters of each key id against the current ids,
        // compared without changing case.
        if (Conjunction.getKeyType(someKeys) == 2) {
            
            for (Iterator it = someKeys.iterator(); it.hasNext();) {
            	Key aKey = (Key)it.next();
            	if (PdbIdType.currentIdSet.contains(
            			aKey.getId().substring(0, 4))) {
            		onlyCurrent.add(aKey);
            	}
            }
            return onlyCurrent;            
        } 
        
        
        onlyCurrent.addAll(someKeys);
        // For all other key types, a key is kept only when it equals one of the current structure
        // keys.
        onlyCurrent.retainAll(PdbIdType.currentKeys);
    	return onlyCurrent;
    }
    
    
    /**
     * Returns the structureIds (pdb codes) for all of
     * the structures that currently exist, excluding
     * obsolete ids and theoretical model ids.
     * @return an {@link Iterator} for all the current ids.
     */
    public static Iterator getCurrentIdsIterator() {
    	return getCurrentIds().iterator();
    }
    
    /**
     * Returns the set of ids that are current.
     * Obsolete ids, and theoretical model ids are removed
     * from the list.
     * @return a {@link SortedSet} containing the id codes for 
     * the set of current structures, which are not theo models or obsolete.
     */
    public static SortedSet getCurrentIds() {
        if (currentIdSet == null) {
            if (idSet == null) {
                initIdSet();
            }
           // Current ids are all known ids minus theoretical model ids minus obsolete ids. For
           // example, {1ABC, 1XYZ, 2OLD} minus obsolete {2OLD} gives {1ABC, 1XYZ}.
           currentIdSet = new TreeSet(idSet);
            currentIdSet.removeAll(getTheoModelIds());    
            currentIdSet.removeAll(getObsoleteIds());
            currentIdSet = Collections.unmodifiableSortedSet(currentIdSet);
            
            // The structure title map is filled along with the current ids.
            try {
                structureTitleMap =
                    Collections.unmodifiableSortedMap(
                    QueryLookupValues.lookupMap(
                    "select structureId, descriptor from "
                    + "org.obnomex.derived.VStructureSummary"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return currentIdSet;
    }
    
    /** 
     * returns the set of all known ids. 
     * @return a {@link SortedSet}.  The ids returned
     * may no longer be current.
     */
    public static SortedSet getIds() {
        if (idSet == null) {
            initIdSet();
        } 
        
        return idSet;
    }
    
    
    
    /** 
     * returns the set of ids that have sf data. 
     * @return a {@link SortedSet}.
     */
    public static SortedSet getSfIds() {
        if (sfIdSet == null) {
            initSfSet();
        }
        
        return sfIdSet;
    }
    
    /**
     * Returns the number of ids that have sf data.
     */
    public static int getSfCount() {
       return getSfIds().size();
    }

    /** 
     * returns the set of ids that have Mr data. 
     * @return a {@link SortedSet}.
     */
    public static SortedSet getMrIds() {
        if (mrIdSet == null) {
            initMrSet();
        }
        
        return mrIdSet;
    }
    
    
    /**
     * Returns {@link SortedSet} of the unique {@link EntityKey}s.
     * @return an unmodifiable {@link SortedSet} of the {@link EntityKey}s.
     * They are in sorted order.
     */
    public static SortedSet getEntityKeySet() {
        if (entityKeySet == null) {
            initEntityKeySet();
        }
        return entityKeySet;
    }
    
    
    /**
     * Returns the number of ids that have Mr data.
     */
    public static int getMrCount() {
        return getMrIds().size();
    }

    
    /**
     * Re-initialize the set of structure ids that entity_poly contains
     * labeled as polypeptide(L).
     */
    protected static void reInitProteinSet() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        proteinIdSet = new TreeSet();
        StatelessSession s =
            HibernateUtils.getStatelessSession();
        try {
            String hql =
                "select distinct ep.datablock.datablockName from org.obnomex." +
                "ormapping.Entity_poly ep where ep.type = 'polypeptide(L)'";
            // distinct keeps one row per structure, and the set would remove duplicates anyway.
            Iterator it = s.createQuery(hql).list().iterator();
            while (it.hasNext()) {
                String nextId = it.next().toString();
                proteinIdSet.add(nextId.toUpperCase());
                PdbLogger.debug("Next Peptide ID " + nextId);
            }
            s.close();
        } catch (HibernateException e) {
            HibernateUtils.HandleHibernateException(s,e);
        }
        
        proteinIdSet = Collections.unmodifiableSortedSet(proteinIdSet);
        System.out.println(tm.done("reInitPeptideSet"));
    }

    /**
     * Initialize the set of protein ids if it isn't already initialized.
     */
    protected static void initProteinSet() {
        if (proteinIdSet == null) {
            reInitProteinSet();
        }
    }
    
    /**
     * Create the map of cif chain ids to pdb chain ids.
     */
    protected static void reInitCifToPdbChainIdMap() {
        final TimingMessage tm =
        new TimingMessage("PdbIdType");
        try {
            cifToPdbChainIdMap = 
                Collections.unmodifiableSortedMap(QueryLookupValues.lookupMap(
                    "select structureId || ':' || chainId, origChainId from " +
                    "org.obnomex.derived.VSequence"));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(tm.done("reInitCifToPdbChainIdMap"));
    }
    
    
    /**
     * Initialize the map of cif chain ids to pdb chain ids
     * if it isn't already initialized.
     */
    protected static void initCifToPdbChainIdMap() {
        if (cifToPdbChainIdMap == null) {
            reInitCifToPdbChainIdMap();
        }
    }
    
    /**
     * Returns a comma-separated list of the pdb chain ids that
     * correspond to an entity.  These are CASE sensitive.
     * @param structId {@link String}; e. g., 1abc
     * @param entityId entity id; e. g., 1 (entity_id)
     * @return {@link String} of pdb chain ids
     * in a comma-separated string.
     */
    public static String getPdbChainList(final String structId, final int entityId) {
        if (structId == null) return null;
        
        if (entityToPdbChainIdListMap == null) {
            reInitEntityToPdbChainIdListMap();
        }
        return (String)entityToPdbChainIdListMap.get
            (structId + ":" + Integer.toString(entityId));
    }
    
    /**
     * Returns the entity id corresponding to a chain id in a structure.
     * It is for the PDB chain id, not the CIF chain id.
     * @param structId {@link String}; e. g., 1abc
     * @param pdbChainId {@link String}; i.e., A.  PDB chain id.
     * Not the CIF chain id. 
     * @return {@link String} of the entity id for the chain id
     * or null if it wasn't found.
     */
    public static String getEntityId(final String structId, final String pdbChainId) {
    	if (structId == null || pdbChainId == null) return null;
    	if (pdbChainToEntityIdMap == null) {
            reInitPdbChainToEntityIdMap();
        }
        return (String)pdbChainToEntityIdMap.get(structId + ":" + pdbChainId);
    }

    
    /**
     * Initialize an unmodifiable set of the EntityKeys based on struct_id and entity_id
     */
    protected static void reInitEntityKeySet() {
    	final TimingMessage tm =
            new TimingMessage("PdbIdType");
    	entityKeySet = new TreeSet();
    	
    	try {
    		CachedRowSet crs = QueryLookupValues.querySql(
	    		"select structure_id, entity_id from v_sequence "
	    		+ "order by structure_id, entity_id");
	    		    	
	    	while (crs.next()) {
	    		// Rows are sorted, but order does not matter because the result is a sorted set of
	    		// keys.
	    		entityKeySet.add(new EntityKey(crs.getString(1), 
	    				new Integer(crs.getInt(2))));
	    	}    	
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	entityKeySet = Collections.unmodifiableSortedSet(entityKeySet);
    	System.out.println(tm.done("reInitEntityToPdbChainIdListMap"));
    	
    }
    
    
    /**
     * Retrieve the list of the corresponding pdb chain ids for an entity.
     */
    protected static void reInitEntityToPdbChainIdListMap() {
        final TimingMessage tm =
            new TimingMessage("PdbIdType");
        SortedMap tmpMap = new TreeMap();
        try {
            CachedRowSet crs = QueryLookupValues.querySql(
            "select structure_id, entity_id, orig_chain_id from v_sequence "
            + "order by structure_id, entity_id, orig_chain_id");
            
            // The start value "" never equals a real key, so the first row always begins a new
            // run.
            String curEnt = ""; // force a change
            String anEnt = null;
            StringBuffer aChainList = new StringBuffer();
            
            while (crs.next()) {
                // Rows arrive sorted by structure, entity and chain, so each "structure:entity"
                // key forms one run of rows. When the key changes, the previous run's chain list
                // is stored and the buffer is cleared. For example, rows 1ABC/1/A, 1ABC/1/B and
                // 1ABC/2/C give "1ABC:1" -> "A,B" and then "1ABC:2" -> "C".
                anEnt = (crs.getString(1) + ":" + crs.getString(2));
                if (! anEnt.equals(curEnt)) {
                   // This guard stops the empty buffer from being stored under the starting key ""
                   // when the first row switches runs.
                   if (aChainList.length() > 0) {
                       tmpMap.put(curEnt, aChainList.toString());
                   }
                   curEnt = anEnt;
                   aChainList.setLength(0);
                }
            // A comma goes before every chain except the first in a run, so lists never start or
            // end with a comma.
            if (aChainList.length() != 0) aChainList.append(',');
            aChainList.append(crs.getString(3));
            }
            
            // The loop skips the last one, and thus needs the following:
            tmpMap.put(curEnt, aChainList.toString());
            
            // If the query or a row read throws, this assignment is skipped and the field keeps
            // whatever value it had before.
            entityToPdbChainIdListMap =
                Collections.unmodifiableSortedMap(tmpMap);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(tm.done("reInitEntityToPdbChainIdListMap"));
    }

    
    /**
     * Returns a comma separated list of pubmed ids from a list of keys.
     * @return a {@link String} of pubmed ids.  There are no quotes
     * added.  The ids are in comma-separated form.
     * @param keys {@link Collection} of {@link Key}s.
     */
    public static String getPubmedsForStructureKeys(final Collection keys) {
        initStructureToPubmedMap();
        
        StringBuffer pubmedIdsList = new StringBuffer();
        Iterator it = keys.iterator();
        String pubmedList = null;
        while (it.hasNext()) {
            Key aKey = (Key)it.next();
            // Map keys are compared with the key id exactly as given.
            pubmedList = (String)structureToPubmedMap.get(aKey.getId());
            if (pubmedList != null) {
                // A comma goes before every entry, and the first one is removed below. For
                // example, "111" and "222" give ",111,222" and then "111,222".
                pubmedIdsList.append(',');
                pubmedIdsList.append(pubmedList);
            }
        }
        
        String ans = "";
        // With no matches the buffer is empty, so the result is "".
        if (pubmedIdsList.length() > 1) {
            ans = pubmedIdsList.substring(1);
        }
        return ans;
    }
    
    /**
     * Returns the pubmed ids for a structure id.
     * @param structId the structure id; e.g., 1vsr
     * @return the pubmed ids for the structure,
     * or null if there were no pubmed ids.
     */
    public static String getPubmedForStructure(final String structId) {
        initStructureToPubmedMap();
        return (String)structureToPubmedMap.get(structId);
    }
    
    /**
     * Initialize the structureToPubmedMap if it isn't already initialized.
     */
    protected static void initStructureToPubmedMap() {
        if (structureToPubmedMap == null) {
            reInitStructureToPubmedMap();
        }
    }
    
    /**
     * Creates a Map whose entries are from a structure-id to
     * its pubmed id.
     */
    protected static void reInitStructureToPubmedMap() {
        final TimingMessage tm =
            new TimingMessage("PdbIdType");
        
        try {
            structureToPubmedMap = 
                Collections.unmodifiableSortedMap(
                QueryLookupValues.lookupMap(
                    "select structId, pubmedId from "
                    + "org.obnomex.derived.MvStructure "
                    + "where pubmedId is not null"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(tm.done("reInitStructureToPubmedMap"));
    }

    
    
    /**
     * Returns the comma separated list of structure ids for a pubmed id.
     * @param pubmedId a {@link String} of the pubmed id.
     * @return a {@link String} of structure ids.  There are no quotes
     * added.  The ids are in comma-separated form.
     */
    public static String getStructuresForPubmed(final String pubmedId) {
        initPubmedToStructureMap();
        return (String)pubmedToStructureMap.get(pubmedId);
    }

    /**
     * Initialize the pubmed map if it isn't already initialized.
     */
    protected static void initPubmedToStructureMap() {
        if (pubmedToStructureMap == null) {
            reInitPubmedToStructureMap();
        }
    }
    
    /**
     * Creates a Map whose entries are from a pubmed-id to
     * a comma-list of current structure ids
     */
    protected static void reInitPubmedToStructureMap() {
        final TimingMessage tm =
            new TimingMessage("PdbIdType");
        
        try {
            pubmedToStructureMap = new TreeMap();
            if (currentIdSet == null) getCurrentIds();
            
            CachedRowSet crs = QueryLookupValues.querySql(
                "select pubmed_id, struct_id from mv_structure "
                + "where pubmed_id is not null");
            String pubmedId = null;
            String id = null;
            SortedSet tmpSet = null;
            while (crs.next()) {
                pubmedId = crs.getString(1);
                id = crs.getString(2);
                // Rows with ids shorter than 4 characters, or ids that are not current, are
                // skipped.
                if (id.length() < 4) continue;
                if (! currentIdSet.contains(id)) continue;
                tmpSet = (SortedSet)pubmedToStructureMap.get(pubmedId);
                if (tmpSet == null) {
                    tmpSet = new TreeSet();
                    tmpSet.add(id);
                    pubmedToStructureMap.put(pubmedId, tmpSet);
                } else {
                    tmpSet.add(id);
                }
            }
            
            // The second pass replaces each id set with a comma string. Putting a value under an
            // existing key during key iteration does not change the map's structure.
            Iterator it = pubmedToStructureMap.keySet().iterator();
            String tmpList = null;
            while (it.hasNext()) {
                pubmedId = (String)it.next();
                tmpSet = (SortedSet)pubmedToStructureMap.get(pubmedId);
                tmpList = getIdList(tmpSet);
                pubmedToStructureMap.put(pubmedId, tmpList);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(tm.done("reInitPubmedToStructureMap"));
    }
    

    
    /**
     * Gets the ligand compound ids that are involved
     * with a {@link Collection} of {@link Key}s.
     * @param keys {@link Collection} of {@link Key}s.
     * @return a {@link String} of compound ids separated by commas.
     * This will be empty if there are no ligands found.
     */
    public static String getLigandsForStructureKeys(final Collection keys) {
        initStructureToLigandMap();
        
        StringBuffer ligandIdsList = new StringBuffer();
        Iterator it = keys.iterator();
        String ligandList = null;
        while (it.hasNext()) {
            Key aKey = (Key)it.next();
            ligandList = (String)structureToLigandMap.get(aKey.getId());
            if (ligandList != null) {
                // Each ligand list gets a leading comma, which is removed below.
                ligandIdsList.append(',');
                ligandIdsList.append(ligandList);
            }
        }
        
        String ans = "";
        if (ligandIdsList.length() > 1) {
            ans = ligandIdsList.substring(1);
        }
        return ans;
    }
    
    /**
     * Returns the comma separated list of ligands in a structure
     * @param structId the structure id; e.g., 1vsr
     * @return a {@link String} of ligand ids of the structure,
     * or null if there are none.
     */
    public static String getLigandsForStructure(final String structId) {
        initStructureToLigandMap();
        return (String)structureToLigandMap.get(structId);
    }
    
    /**
     * Initialize the structureToLigandMap if it isn't already initialized.
     */
    protected static void initStructureToLigandMap() {
        if (structureToLigandMap == null) {
            reInitStructureToLigandMap();
        }
    }
    
    /**
     * Creates a Map whose entries are from a structure-id to
     * a comma-list of ligand compound ids.
     */
    protected static void reInitStructureToLigandMap() {
        final TimingMessage tm =
            new TimingMessage("PdbIdType");
        
        try {
            structureToLigandMap = new TreeMap();
            
            CachedRowSet crs = QueryLookupValues.querySql(
                "select db.datablockname, penp.comp_id from pdbx_entity_nonpoly penp "
                + "inner join datablock db on penp.parent_obj_id = db.obj_id "
                + "where penp.comp_id <> 'HOH'");
            String compId = null;
            String id = null;
            SortedSet tmpSet = null;
            while (crs.next()) {
                compId = crs.getString(2);
                id = crs.getString(1);
                // Unlike the reverse map, this one is not limited to current ids.
                if (id.length() < 4) continue;
                tmpSet = (SortedSet)structureToLigandMap.get(id);
                if (tmpSet == null) {
                    tmpSet = new TreeSet();
                    tmpSet.add(compId);
                    structureToLigandMap.put(id, tmpSet);
                } else {
                    tmpSet.add(compId);
                }
            }
            
            Iterator it = structureToLigandMap.keySet().iterator();
            String tmpList = null;
            while (it.hasNext()) {
                id = (String)it.next();
                tmpSet = (SortedSet)structureToLigandMap.get(id);
                tmpList = getIdList(tmpSet);
                structureToLigandMap.put(id, tmpList);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(tm.done("reInitStructureToLigandMap"));
    }
    
    /**
     * Returns the comma separated list of structure ids for a ligand's
     * component id.
     * @param compId a {@link String} of the compound id.
     * @return a {@link String} of structure ids.  There are no quotes
     * added.  The ids are in comma-separated form.
     */
    public static String getStructuresForLigand(final String compId) {
        initLigandToStructureMap();
        return (String)ligandToStructureMap.get(compId);
    }
    
    /**
     * Initialize the ligandToStructureMap if it isn't already initialized.
     */
    protected static void initLigandToStructureMap() {
        if (ligandToStructureMap == null) {
            reInitLigandToStructureMap();
        }
    }
    
    /** 
     * @param c a {@link SortedSet} of ids.
     * @return a comma separated list of the ids
     * in the sorted set.
     */
    public static String getIdList(final SortedSet c) {
        Iterator structureIdIterator = c.iterator();
        StringBuffer ans = new StringBuffer();
        while(structureIdIterator.hasNext()) {
            ans.append(structureIdIterator.next());
            ans.append(",");
        }
        
        // The trailing comma is dropped. For example, {1ABC, 2XYZ} gives "1ABC,2XYZ". The set must
        // hold at least one id.
        return ans.substring(0, ans.length() - 1);
    }
    
    
    /**
     * Creates a Map whose entries are from a ligand
     * compound id to a comma-list of current structure ids.
     */
    protected static void reInitLigandToStructureMap() {
        final TimingMessage tm =
            new TimingMessage("PdbIdType");
        
        try {
            ligandToStructureMap = new TreeMap();
            if (currentIdSet == null) getCurrentIds();
            
            CachedRowSet crs = QueryLookupValues.querySql(
                "select penp.comp_id, db.datablockname from pdbx_entity_nonpoly penp "
                + "inner join datablock db on penp.parent_obj_id = db.obj_id "
                + "where penp.comp_id <> 'HOH'");
            String compId = null;
            String id = null;
            SortedSet tmpSet = null;
            while (crs.next()) {
                compId = crs.getString(1);
                id = crs.getString(2);
                if (id.length() < 4) continue;
                // Ids are compared with the current set exactly as read, without upper-casing.
                if (! currentIdSet.contains(id)) continue;
                tmpSet = (SortedSet)ligandToStructureMap.get(compId);
                if (tmpSet == null) {
                    tmpSet = new TreeSet();
                    tmpSet.add(id);
                    ligandToStructureMap.put(compId, tmpSet);
                } else {
                    tmpSet.add(id);
                }
            }
            
            Iterator it = ligandToStructureMap.keySet().iterator();
            String tmpList = null;
            while (it.hasNext()) {
                compId = (String)it.next();
                tmpSet = (SortedSet)ligandToStructureMap.get(compId);
                tmpList = getIdList(tmpSet);
                ligandToStructureMap.put(compId, tmpList);
                
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(tm.done("reInitLigandToStructureMap"));
    }
    
    
    /**
     * Creates a Map with a structureId:pdbChainId combination
     * going to an entity id, built from entityToPdbChainIdListMap.
     */
    protected static void reInitPdbChainToEntityIdMap() {
        final TimingMessage tm =
            new TimingMessage("PdbIdType");
        SortedMap tmpMap = new TreeMap();
        String entityId = "";
        String structId = "";
        String key = "";
        String value = "";
        // The chain lists are the only source for this map, so they are built first if they are
        // not loaded yet.
        if (entityToPdbChainIdListMap == null) {
            reInitEntityToPdbChainIdListMap();
        }
        try {
            for (Iterator ci = entityToPdbChainIdListMap.keySet().iterator();
            ci.hasNext();) {
                entityId = (String)ci.next();
                String[] chainIds =
                    ((String)entityToPdbChainIdListMap.
                    get(entityId)).split(",");
                // Each key is taken as a 4-character structure id, a ':' and the entity id. For
                // example, "1ABC:2" gives structId "1ABC" and value "2". With list "C,D" this
                // produces "1ABC:C" -> "2" and "1ABC:D" -> "2".
                structId = entityId.substring(0, 4);
                value = entityId.substring(5);
                for (int i = 0; i < chainIds.length; i++) {
                    key = structId + ":" + chainIds[i];
                    tmpMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The map is published even when building it failed part way, so it may hold only the
        // entries made before the failure.
        pdbChainToEntityIdMap = Collections.unmodifiableSortedMap(tmpMap);
        System.out.println(tm.done("reInitPdbChainToEntityIdMap"));
    }
    
    
    /**
     * Returns a comma-separated list of the enzyme class
     * numbers.
     * @param structId {@link String}; e. g., 1abc
     * @param entityId entity id; e. g., 1 (entity_id)
     * @return {@link String} enzyme class numbers
     * in a comma-separated string.
     */
    public static String getEnzClassList(final String structId, final int entityId) {
        if (structId == null) return null;
        
        if (entityToEnzClassListMap == null) {
            reInitEntityToEnzClassListMap();
        }
        return (String)entityToEnzClassListMap.get
            (structId + ":" + Integer.toString(entityId));
    }

    /**
     * Creates a Map whose entries are structureId:entity_id combinations
     * going to a comma-separated list of the corresponding enzyme class numbers.
     */
    protected static void reInitEntityToEnzClassListMap() {
        // This is the accepted form of an EC number: a leading number followed by three more
        // dot-separated parts that may contain digits or '-'.
        Pattern p =
            Pattern.compile("[0-9]+.[0-9\\-]+.[0-9\\-]+.[0-9\\-]+");
        final TimingMessage tm =
            new TimingMessage("PdbIdType");
        SortedMap tmpMap = new TreeMap();
        
        try {
            CachedRowSet crs = QueryLookupValues.querySql(
                "select db.datablockname, ent.id_, ent.pdbx_ec " +
                "from entity ent inner join datablock db on ent.parent_obj_id = db.obj_id " +
                "where pdbx_ec is not null " +
                "order by db.datablockname, ent.id_");
            String anEnt = null;
            StringBuffer anEnzClassList = new StringBuffer();
            String pdbx_ec = null;
            String[] enzClasses = null;
            String ec = null;
            boolean wasBad = false;
            while (crs.next()) {
                wasBad = false;
                anEnzClassList.setLength(0);
                anEnt = (crs.getString(1) + ":" +  crs.getString(2));
                pdbx_ec = crs.getString(3).trim();
                if (pdbx_ec.endsWith(".")) {
                    pdbx_ec = pdbx_ec.substring(0
                            ,pdbx_ec.length() - 1);
                }
                if (pdbx_ec.startsWith("E.C.")) {
                    pdbx_ec = pdbx_ec.substring(4);
                }
                enzClasses = pdbx_ec.split("[^\\.0-9\\-]");
                for (int i = 0; i < enzClasses.length; i++) {
                    ec = enzClasses[i].trim();
                    if (ec.length() == 0) continue;
                    if (p.matcher(ec).matches()) {
                        if (anEnzClassList.length() != 0) {
                            anEnzClassList.append(',');
                        }
                        anEnzClassList.append(ec);
                    } else {
                        wasBad = true;
                    }
                }
                // Entries with no valid number are left out. Bad parts are reported, but the valid
                // parts are still kept.
                if (anEnzClassList.length() != 0) {
                    tmpMap.put(anEnt, anEnzClassList.toString());
                }        
                if (wasBad) {
                    System.err.println("BAD EC NUMBER for Structure ID/Entity ID: "
                            + anEnt
                            + "  --  Could NOT parse: " + pdbx_ec);
                    if (anEnzClassList.length() != 0) {
                        System.err.println("   But I was able to parse this from pdbx_ec: "
                                + anEnzClassList.toString());
                    }
                }
            }
            
            entityToEnzClassListMap =
                Collections.unmodifiableSortedMap(tmpMap);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(tm.done("reInitEntityToEnzClassListMap"));
    }    
    
    
    
    /**
     * Initialize the entityToPdbChainIdListMap if it
     * isn't already initialized.
     */
    protected static void initEntityToPdbChainIdListMap() {
        if (entityToPdbChainIdListMap == null) {
            reInitEntityToPdbChainIdListMap();
        }
        
    }
    
    
    /**
     * Initialize the pdbChainToEntityIdMap if it
     * isn't already initialized.
     */
    protected static void initPdbChainToEntityIdMap() {
        if (pdbChainToEntityIdMap == null) {
            reInitPdbChainToEntityIdMap();
        }
        
    }
    
    /**
     * Initialize the entityToEnzClassListMap if it
     * isn't already initialized.
     */
    protected static void initEntityToEnzClassListMap() {
        if (entityToEnzClassListMap == null) {
            reInitEntityToEnzClassListMap();
        }
    }
    
    
    /**
     * Retrieves the title of the structure.
     * @param id is the PDB id for the structure.
     * @return a string that is the title for the structure/id;
     * or an empty string if there is no title for the id.
     */
    public static String getStructureTitle(final String id) { 
        String ans = null;
        // This uses the title map loaded with the current ids, loading them if needed.
        if (structureTitleMap == null) getCurrentIds();
        ans = structureTitleMap == null ? null : (String)structureTitleMap.get(id);
        if (ans == null) {
            ans = "";
        }
        return ans;
    }
    
    /**
     * Returns the status of a PDB id.
     * @param id the PDB id; it is compared in upper case.
     * @return {@link #CURRENT} if it is a current id; {@link #OBSOLETE}
     * if it is an obsolete id; {@link #UNRELEASED} if it is
     * an unreleased id; or {@link #UNKNOWN} if it isn't known
     * or if it is null.
     */
    public static String getIdStatus(final String id) {
        String ans = UNKNOWN;
        if (id == null) return ans;
        
        String anId = id.toUpperCase();
        
        if (currentIdSet == null) getCurrentIds();
        if (obsIdSet == null) initObsSet();
        if (unreleasedIdSet == null) initUnrelSet();
        // The checks run in order, so an id that is in more than one set gets the first match:
        // current, then obsolete, then unreleased.
        if (currentIdSet.contains(anId)) {
            ans = CURRENT;
        } else if (obsIdSet.contains(anId)) {
            ans = OBSOLETE;
        } else if (unreleasedIdSet.contains(anId)) {
            ans = UNRELEASED;
        }
        
        return ans;
    }
    
    
    /**
     * Map from structure id to the structure title (descriptor).
     */
    private static SortedMap structureTitleMap;
    
    /**
     * The "structureId:cifChainId" to pdb chain id mapping.
     */
    private static SortedMap cifToPdbChainIdMap;
    
    /**
     * A {@link SortedMap} from structureId:entity.id
     * to its corresponding PDB chain ids (not the CIF chain ids)
     * in a comma-separated list.  The structureId:entity.id is a string
     * with format "1ABC:1", where "1ABC" is the structure id and "1" is
     * the entity id.
     */
    private static SortedMap entityToPdbChainIdListMap;
    
    /**
     * An unmodifiable {@link SortedSet} of the {@link EntityKey}s
     * made from the structure ids and entity ids in v_sequence.
     */
    private static SortedSet entityKeySet;
    
    /**
     * A {@link SortedMap} from structureId:pdbChainId
     * to its corresponding entity.id.
     * This information could be retrieved directly from
     * <code>PdbIdType.entityToPdbChainIdListMap</code>, but lookups
     * are faster in a separate map.
     */
    private static SortedMap pdbChainToEntityIdMap;
    
    /**
     * A {@link SortedMap} from structureId:entity.id
     * to a comma-separated list of enzyme class (EC) numbers.
     * The structureId:entity.id is a string
     * with format "1ABC:1", where "1ABC" is the structure id and "1" is
     * the entity id.
     */
    private static SortedMap entityToEnzClassListMap;
    
    
    /**
     * A {@link SortedMap} from a ligand compound id to a
     * comma-separated list of the current structure ids that have such
     * a compound.
     */
    private static SortedMap ligandToStructureMap;
    
    /**
     * A {@link SortedMap} from a structure id to a
     * comma-separated list of the ligand compound ids that occur
     * in the structure.
     */
    private static SortedMap structureToLigandMap;
    
    /**
     * A {@link SortedMap} from a pubmed id to a
     * comma-separated list of the current structure ids that are associated
     * with a paper.
     */
    private static SortedMap pubmedToStructureMap;
    
    /**
     * A {@link SortedMap} from a structure id to the
     * pubmed id that is associated with the structure.
     */
    private static SortedMap structureToPubmedMap;
    
    
    /**
     * An unmodifiable set of all ids that can be
     * used to get some sort of data: the datablock names
     * longer than 3 characters plus the theoretical model ids.
     */
    private static SortedSet idSet;
    
    /**
     * An unmodifiable set of the theoretical model ids.
     */
    private static SortedSet theoIdSet;
    
    /**
     * An unmodifiable list the obsolete structures.
     */
    private static SortedSet obsIdSet;
    
    
    /**
     * An unmodifiable list the ids that are used
     * to supercede the obsolete structures.
     */
    private static SortedSet supIdSet;
    
    
    /**
     * An unmodifiable list the structure identifiers
     * for current, not obsolete, structures.
     */
    private static SortedSet currentIdSet;
    
    
    /**
     * An unmodifiable list of the ids for
     * unreleased structures.
     */
    private static SortedSet unreleasedIdSet;
    
    /**
     * A {@link SortedSet} of Structural Genomics target ids.
     */
    private static SortedSet sgTargetIdSet;
    
    /**
     * The SortedSet of current PDB ids that are referenced
     * by the Structural Genomics targets database.
     */
    private static SortedSet sgPdbIdSet;
    
    
    /**
     * An unmodifiable list of the ids that have sf data,
     * from the files table, excluding obsolete ids.
     */
    private static SortedSet sfIdSet;
    
    /**
     * An unmodifiable list of the ids that have Mr data,
     * from the files table, excluding obsolete ids.
     */
    private static SortedSet mrIdSet;
    
    /**
     * An unmodifiable list of the ids that have EDS data,
     * from the eds_ids table.
     */
    private static SortedSet edsIdSet;
    
    
    /**
     * An unmodifiable list of the ids that have VIPER data,
     * from the viper_ids table.
     */
    private static SortedSet viperIdSet;
    
    /**
     * An unmodifiable list of the ids from the
     * pairwise_alignment table whose variant field is 1.
     */
    private static SortedSet variantIdSet;
    
    
    /**
     * An unmodifiable list of the ids from the
     * pairwise_alignment table whose variant field is 0.
     */
    private static SortedSet nonVariantIdSet;
    
    /**
     * An unmodifiable list of the ids of the structures that contain
     * a polypeptide(L) entity.
     */
    private static SortedSet proteinIdSet;
     
    
    /**
     * The ids of the structures that have struct_biol_gen entries.
     */
    private static SortedSet entityNumberOfMoleculesSet;
        
    
    /**
     * String constant for status of a structure id.
     */
    public static final String CURRENT = "CURRENT";
    
    /**
     * String constant for status of a structure id.
     */
    public static final String OBSOLETE = "OBSOLETE";
    
    /**
     * String constant for status of a structure id for
     * those structure ids that are known but neither released
     * nor obsoleted.
     */
    public static final String UNRELEASED = "UNRELEASED";
    
    /**
     * String constant for status of a structure id.
     */
    public static final String UNKNOWN = "UNKNOWN";
    
 
    /**
     * The ids that have DNA or RNA.  This is a kludge: it only
     * holds NDB ids that are not labeled as containing DNA or RNA
     * in molecule_type.
     */
    private static SortedSet hasDnaOrRnaSet;
    
    /**
     * Checks if an id is in the set of ids that have DNA or RNA.
     * @param anId the id to check.
     * @return true if the id is in the set; false if not or if it is null.
     */
    public static boolean hasDnaOrRna(final String anId) {
        if (anId == null) return false;
        if (hasDnaOrRnaSet == null) {
            // The set is filled from the lookup helper below, which returns null when its query
            // fails.
            initDnaOrRnaMap();
        }
        return hasDnaOrRnaSet.contains(anId.toUpperCase());
    }
    
    
    /**
     * Re-initialize the set of ids that have DNA or RNA.
     */
    protected static void reInitDnaOrRnaMap() {
        hasDnaOrRnaSet = new TreeSet();
        SortedSet dataprobs =
            kludgeToGetNdbIdsForDnaRnaHybridsThatAreCurrentlyLabeledAsOtherInEntityPoly();
        hasDnaOrRnaSet.addAll(dataprobs);
        hasDnaOrRnaSet = Collections.unmodifiableSortedSet(hasDnaOrRnaSet);
    }
    
    /**
     * Initialize the set of ids that have
     * DNA or RNA if it isn't already initialized.
     */
    protected static void initDnaOrRnaMap() {
        if (hasDnaOrRnaSet == null) {
            reInitDnaOrRnaMap();
        }
    }
    
    
    /**
     * Looks up the NDB ids that are not labeled as containing
     * DNA or RNA in molecule_type.
     * @return the ids, or null if the lookup failed.
     */
    private static SortedSet kludgeToGetNdbIdsForDnaRnaHybridsThatAreCurrentlyLabeledAsOtherInEntityPoly() {
        SortedSet ans = null;
        String sql = "select datablockname from database_2 "
            + "inner join datablock db "
            + "on database_2.parent_obj_id = db.obj_id "
            + "where database_id = 'NDB' "
            + "and database_code <> datablockname "
            
            //  It isn't one of those
            //  that are labeled as containing nucleic acid
            + "  and datablockname not in "
            + "(select struct_id from molecule_type "
            + "where contains_dna = 'y' or contains_rna = 'y') "
            
            //  It isn't one of those that already has
            // a hard-coded PDB label
            + "  and database_code not like 'rcsb%' "
            + "  and database_code not like 'pdb%' ";
        try {
            ans = QueryLookupValues.lookup(sql);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ans;
    }


    /** Whether a concat query worked when the ids were loaded. */
    private static boolean concatOk;
    
    /**
     * Returns whether a concat query worked when the ids were loaded.
     */
    public static boolean isConcatOk() {
        // Calling getCurrentIds makes sure the id load, which runs the concat probe, has happened
        // at least once.
        getCurrentIds();
        return concatOk;
    }
    
    /** 
     * Static initialization of the id sets and maps.
     */
    static {
        // getCurrentIds also fills structureTitleMap.
        getCurrentIds();
        // The calls above run first. After this block every cache is null, and each one is rebuilt
        // on first use through its init or get method.
        reInitPubmedToStructureMap();
        
        
        entityNumberOfMoleculesSet = null;
        
        idSet = null;
        theoIdSet = null;
        obsIdSet = null;
        supIdSet = null;
        currentIdSet = null;
        unreleasedIdSet = null;
        sgTargetIdSet = null;
        sgPdbIdSet = null;
        sfIdSet = null;
        mrIdSet = null;
        edsIdSet = null;
        viperIdSet = null;
        variantIdSet = null;
        nonVariantIdSet = null;
        proteinIdSet = null;
        
        structureTitleMap = null;
        cifToPdbChainIdMap = null;
        entityToPdbChainIdListMap = null;
        entityKeySet = null;
        pdbChainToEntityIdMap = null;
        entityToEnzClassListMap = null;
        ligandToStructureMap = null;
        structureToLigandMap = null;
        pubmedToStructureMap = null;
        structureToPubmedMap = null;
        hasDnaOrRnaSet = null;
        // concatOk starts false again until reInitIdSet runs its probe.
        concatOk = false;
    }
}
