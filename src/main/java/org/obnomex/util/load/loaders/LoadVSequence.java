/*
 * Fills v_sequence for one structure at a time: the named query "vseqload" builds VSequence
 * objects for a structure ID, and each one is inserted through a stateless session in a single
 * transaction. loadMissing() takes the current IDs, removes those already in v_sequence (from
 * getLoadedIds()) and loads each remaining ID in order. perStructureUnload() deletes one
 * structure's rows so that the structure can be reloaded.
 */
package org.obnomex.util.load.loaders;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.derived.VSequence;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbIdType;

public class LoadVSequence extends AbstractLoader implements PerStructureLoader {

    @Override
    public void loadMissing(List loadResultList)
    {
        // any PerStructureLoader::loadMissing() assumes the following:
        //   - a PreLoader executed before this to create the necessary external 
        //     library of files used to perform the load:
        //
        //   - this load is working atomically so it should use 
        //     HibernateUtils.HandleHibernateException(sess, e);
        //     to handle any hibernate exceptions
        

        SortedSet ids = new TreeSet(PdbIdType.getCurrentIds());
        // get successfully loaded Ids 
        SortedSet doneIds = null;
        try
        {
            doneIds = getLoadedIds();
            // getLoadedIds() returns null on a query failure; removeAll(null) then throws, and the
            // catch below only prints it, so nothing is loaded.
            ids.removeAll(doneIds);

            Iterator it = ids.iterator();
            String anId = null;
            while(it.hasNext())
            {
                anId = (String) it.next();
                // perStructureLoad() rethrows failures, so the first failing ID stops the loop;
                // structures loaded before it stay committed.
                perStructureLoad(anId, loadResultList);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    public static void main(String[] args)
    {
        try
        {
            LoadVSequence me = new LoadVSequence();
            me.loadMissing(new ArrayList());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    
    }

    @Override
    public void perStructureLoad(String structureId, List loadResultList)
    {
        StatelessSession sess = null;
        Transaction tx = null;
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, structureId);
        
        try
        {
            int rowsInserted = 0;
            sess = HibernateUtils.getStatelessSession();
            // The rows are fetched before the transaction begins and then inserted one by one; a
            // stateless session keeps no cache of them.
            List vSequences = sess.getNamedQuery("vseqload").setString("sid", structureId).list();
            ListIterator li = vSequences.listIterator();
            tx = sess.beginTransaction();

            while(li.hasNext())
            {
                VSequence aVseq = (VSequence) li.next();
                sess.insert(aVseq);
                rowsInserted++;
            }
            // One commit per structure; when the query returns no rows this still commits and
            // reports success with 0 rows.
            tx.commit();
            sess.close();
            
            lrh.successful("Successfully loaded " + rowsInserted + " VSequence rows for " + structureId);

        }
        catch (Exception e) 
        {
            if (tx != null)
                tx.rollback();
            HibernateUtils.HandleHibernateException(sess, e);
            lrh.failed(e, "Failed to load VSequence for " + structureId);
            // Rethrown after recording the failure, so loadMissing() stops at this structure.
            throw(new RuntimeException(e));
        }        
    }

    @Override
    public SortedSet getLoadedIds()
    {
        SortedSet ans = null;
        try
        {
        	// Left null if the query fails, which callers must handle.
        	ans = QueryLookupValues.lookup("select distinct structure_id from v_sequence order by structure_id");
        }
        catch (Exception e)
        {
            PdbLogger.ignoringError(e);
            e.printStackTrace();
        }
        return(ans);
    }

    @Override
    public void perStructureUnload(String structureId, List loadResultList)
    {
        loadResultList.add(DataLoaderUtil.clearRowsForStructureId(getClass(), "v_sequence", structureId));
    }
}
