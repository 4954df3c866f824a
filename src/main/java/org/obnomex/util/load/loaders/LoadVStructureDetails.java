/*
 * Builds v_structure_details rows for one structure at a time from data already in the database.
 * For a structure ID it looks up the datablock obj_id, runs a native SQL join of v_sequence with
 * entity_poly (polymer types only), entity and datablock, and saves one VStructureDetail per
 * result row in a single transaction. Because the join starts from v_sequence, a structure gets
 * rows here only after its v_sequence rows exist. loadMissing() removes the IDs already present in
 * the table and loads the rest, stopping at the first structure that fails.
 */
package org.obnomex.util.load.loaders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.derived.VStructureDetail;
import org.obnomex.ormapping.Datablock;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

/**
 * Loads v_structure_details rows per structure.
 * Depends on v_sequence, entity_poly, entity and datablock.
 *
 */
public class LoadVStructureDetails extends AbstractLoader implements PerStructureLoader
{
    public static void main(String[] args)
    {
        SortedSet ids = new TreeSet();
        ids.add("1ATP");
        LoadVStructureDetails me = new LoadVStructureDetails();
        // Loads only the one fixed ID through the inherited runLoad(ids).
        me.runLoad(ids);
    }
    
    @Override
    public void loadMissing(List loadResultList)
    {
        LoadResultHelper lrh = new LoadResultHelper(LoadVStructureDetails.class, loadResultList, "postLoad");

        List partialResultList = new ArrayList();

        Session mySess = null;
        LoadVStructureDetails mine = new LoadVStructureDetails();
        boolean loadFailed = false;
        
        try
        {
            mySess = HibernateUtils.getTestSession();

            Collection allIds = new TreeSet(PdbIdType.getCurrentIds());
            System.out.println("allIds.size: " + allIds.size());

            // Remove all entries for previously loaded structures from the allIds list
            List previouslyLoadedIds =
                mySess.createQuery("select distinct i.structureId from org.obnomex.derived.VStructureDetail as i").list();
            // With no result list, the method returns before loading anything and without
            // reporting success.
            if (previouslyLoadedIds == null)
            {
                mySess.close();
                return;
            }
            System.out.println("previouslyLoadedIds.size: " + previouslyLoadedIds.size());
            // Removes the IDs that already have detail rows; the structureId values must be in the
            // same form as the current ID strings for them to match.
            allIds.removeAll(previouslyLoadedIds);
            System.out.println("Ids to process.size: " + allIds.size());
            mySess.close();

            Iterator idIt = allIds.iterator();
            while (idIt.hasNext())
            {
                String aStrId = (String) idIt.next();
                // perStructureLoad() throws on failure, which jumps to the catch below and skips
                // all remaining IDs; earlier structures stay committed.
                mine.perStructureLoad(aStrId, loadResultList);
            }

        }
        catch (Exception e)
        {
            loadFailed = true;
            HibernateUtils.HandleHibernateException(mySess, e);
            lrh.failed(e, "Overall time for loadMissing");
        }

        // partialResultList is never filled, so an empty list is saved. "Overall time" is reported
        // as successful only when no failure occurred.
        org.obnomex.util.load.LoadResultHelper.saveLoadResultList(partialResultList);
        if (!loadFailed)
            lrh.successful("Overall time for loadMissing");

    }
    
    @Override
    public void perStructureLoad(String structureId, List loadResultList)
    {
        Session sess = null;
        Transaction tx = null;
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, structureId);

        try
        {
            sess = HibernateUtils.getSession();
            Datablock db = Utils.getDatablock(structureId, sess);
            // The datablock obj_id is written into the SQL below as a decimal number, so the query
            // selects only this structure's v_sequence rows.
            String id = String.valueOf(db.getObj_id().longValue());
            int rowsInserted = 0;

            String sSql = "select vs.orig_chain_id as ocid,"+
                          " vs.chain_id as cid,"+
                          " db.datablockname as dbname,"+
                          " ep.pdbx_seq_one_letter_code as seq,"+
                          " ep.type as t,"+
                          " e.obj_id as entId,"+
                          " e.formula_weight as fw"+
                          " from v_sequence vs"+
                          " INNER JOIN entity_poly ep ON (ep.parent_obj_id = vs.parent_obj_id) AND (ep.entity_id = vs.entity_id) AND (upper(ep.TYPE) LIKE '%POLY%')"+
                          " INNER JOIN entity e ON (e.parent_obj_id = ep.parent_obj_id) AND (e.id_ = ep.entity_id)"+
                          " INNER JOIN datablock db ON e.parent_obj_id = db.obj_id"+
                          " WHERE vs.parent_obj_id = "+ id;

            ListIterator it =
                sess.createSQLQuery(sSql)
                        .addScalar("ocid", Hibernate.STRING)
                        .addScalar("cid", Hibernate.STRING)
                        .addScalar("dbname", Hibernate.STRING)
                        .addScalar("seq", Hibernate.STRING)
                        .addScalar("t", Hibernate.STRING)
                        .addScalar("entId", Hibernate.LONG)
                        .addScalar("fw", Hibernate.DOUBLE)
                        .list()
                        .listIterator();

            tx = sess.beginTransaction();
            while (it.hasNext())
            {
                VStructureDetail vs = new VStructureDetail();

                Object[] row = (Object[]) it.next();
                String origChainId = (String) row[0];
                String chainId = (String) row[1];
                String strId = (String) row[2];
                String seq = (String) row[3];
                String type = (String) row[4];
                Long entId = (Long) row[5];
                Double fw = (Double) row[6];

                // The reference ID joins the entity ID with the two chain IDs: entId 5,
                // origChainId 'A' and chainId 'B' give '5AB'; a null part becomes the text 'null'
                // in the result.
                String refId = entId + origChainId + chainId;
                vs.setVStructureDetailRefId(refId);
                
                // Entity ID and formula weight are set only when the query returned a value;
                // otherwise they keep the object's defaults.
                if (entId != null)
                    vs.setEntityId(entId);
                
                vs.setStructureId(strId);
                
                if (fw != null)
                    vs.setFormulaWeight(fw);
                
                vs.setSeqOneLetterCode(seq);
                vs.setType(type);
                // The row's id is the original chain ID, not the remapped chain ID.
                vs.setId(origChainId);
                
                sess.save(vs);
                rowsInserted++;
            }
            // One commit per structure; rowsInserted is counted but is not part of the success
            // message.
            tx.commit();
            sess.close();

            lrh.successful("Successfully loaded VStructureDetails for " + structureId);

        }
        catch (Exception e)
        {
            if (tx != null)
                tx.rollback();
            HibernateUtils.HandleHibernateException(sess, e);
            lrh.failed(e, "Failed to load VStructureDetails for " + structureId);
            // Rethrown so that loadMissing() stops at this structure; this structure's rows were
            // rolled back above.
            throw (new RuntimeException(e));
        }
    }
    
    @Override
    public SortedSet getLoadedIds()
    {
        SortedSet ans = null;
        try
        {
            // Left null if the query fails.
            ans =
                QueryLookupValues.lookup(
                                             "select distinct structure_id from v_structure_details order by structure_id");
        }
        catch (Exception e)
        {
            PdbLogger.ignoringError(e);
            e.printStackTrace();
        }
        return (ans);
    }
    
    @Override
    public void perStructureUnload(String structureId, List loadResultList)
    {
        // Deletes only this structure's rows, so loadMissing() will load it again on its next run.
        loadResultList.add(
            DataLoaderUtil.clearRowsForStructureId(getClass(), "v_structure_details", structureId));
    }
}
