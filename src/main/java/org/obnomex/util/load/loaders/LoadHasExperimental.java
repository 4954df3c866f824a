/*
 * Reconciles the three Y/N flags HAS_NMR_RESTRAINT, HAS_STRUCTURE_FACTOR and HAS_EXPERIMENTAL_DATA
 * on mv_structure with the rows of the files table. Null flags are first set to N. Structures with
 * an 'mr' or 'sf' file then have the matching flags raised to Y, and flags that are Y with no
 * matching file are lowered back to N. Every struct id changed by either pass goes into one set
 * whose size is reported.
 */
package org.obnomex.util.load.loaders;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.db.Utilities;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;

/**
 * Runs as a post-load step over mv_structure and the files table.
 */
public class LoadHasExperimental extends AbstractLoader implements PostLoader {

    /**
     * Runs the inherited runLoad with a single-id set.
     */
    public static void main(String[] args) {
        SortedSet ids = new TreeSet();
        ids.add("11BA");                          // trivial
        LoadHasExperimental me = new LoadHasExperimental();
        me.runLoad(ids);
    }

    @Override
    public synchronized void postDatabaseLoad(List loadResultList) {
        LoadResultHelper lrh = new LoadResultHelper(this.getClass(), loadResultList, "postLoad");
        String ids = null;
        try {
            // start with all N
            QueryLookupValues.executeUpdateNativeSQL("update mv_structure set HAS_NMR_RESTRAINT     = 'N' where HAS_NMR_RESTRAINT     is null");
            QueryLookupValues.executeUpdateNativeSQL("update mv_structure set HAS_STRUCTURE_FACTOR  = 'N' where HAS_STRUCTURE_FACTOR  is null");
            QueryLookupValues.executeUpdateNativeSQL("update mv_structure set HAS_EXPERIMENTAL_DATA = 'N' where HAS_EXPERIMENTAL_DATA is null");
            // check for files(s) with types in ('mr','sf') and force hasX to 'Y'
            Collection updatedSet = new TreeSet();
            // The not-in subquery limits the result to structures not already Y, so only real
            // changes are applied. File struct ids with no mv_structure row also appear and are
            // counted, though their update matches nothing.
            Collection needMrSet = QueryLookupValues.lookup("select distinct struct_id from files where file_type = 'mr' and struct_id not in (select struct_id from mv_structure as mv where mv.HAS_NMR_RESTRAINT = 'Y')");
            if (needMrSet.size() > 0) {
                // The id list text is appended straight after "in" in the update statement.
                ids = Utilities.getIdList(needMrSet, true);
                QueryLookupValues.executeUpdateNativeSQL("update mv_structure set HAS_NMR_RESTRAINT = 'Y' where struct_id in " + ids);
            }
            Collection needSfSet = QueryLookupValues.lookup("select distinct struct_id from files where file_type = 'sf' and struct_id not in (select struct_id from mv_structure as mv where mv.HAS_STRUCTURE_FACTOR = 'Y')");
            if (needSfSet.size() > 0) {
                ids = Utilities.getIdList(needSfSet, true);
                QueryLookupValues.executeUpdateNativeSQL("update mv_structure set HAS_STRUCTURE_FACTOR = 'Y' where struct_id in " + ids);
            }
            // The experimental flag is Y when either an 'mr' or an 'sf' file exists.
            Collection needExpSet = QueryLookupValues.lookup("select distinct struct_id from files where file_type in ('mr','sf') and struct_id not in (select struct_id from mv_structure as mv where mv.HAS_EXPERIMENTAL_DATA = 'Y')");
            if (needExpSet.size() > 0) {
                ids = Utilities.getIdList(needExpSet, true);
                QueryLookupValues.executeUpdateNativeSQL("update mv_structure set HAS_EXPERIMENTAL_DATA = 'Y' where struct_id in " + ids);
            }
            updatedSet.addAll(needMrSet);
            updatedSet.addAll(needSfSet);
            updatedSet.addAll(needExpSet);
            // proteins flagged 'Y' without a matching file are forced back to 'N'
            needMrSet = QueryLookupValues.lookup("select distinct struct_id from mv_structure where HAS_NMR_RESTRAINT = 'Y' and struct_id not in (select distinct struct_id from files where file_type = 'mr')");
            if (needMrSet.size() > 0) {
                ids = Utilities.getIdList(needMrSet, true);
                QueryLookupValues.executeUpdateNativeSQL("update mv_structure set HAS_NMR_RESTRAINT = 'N' where struct_id in " + ids);
            }
            needSfSet = QueryLookupValues.lookup("select distinct struct_id from mv_structure where HAS_STRUCTURE_FACTOR = 'Y' and struct_id not in (select distinct struct_id from files where file_type = 'sf')");
            if (needSfSet.size() > 0) {
                ids = Utilities.getIdList(needSfSet, true);
                QueryLookupValues.executeUpdateNativeSQL("update mv_structure set HAS_STRUCTURE_FACTOR = 'N' where struct_id in " + ids);
            }
            // A structure keeps its experimental flag if it has either file type.
            needExpSet = QueryLookupValues.lookup("select distinct struct_id from mv_structure where HAS_EXPERIMENTAL_DATA = 'Y' and struct_id not in (select distinct struct_id from files where file_type in ('mr','sf'))");
            if (needExpSet.size() > 0) {
                ids = Utilities.getIdList(needExpSet, true);
                QueryLookupValues.executeUpdateNativeSQL("update mv_structure set HAS_EXPERIMENTAL_DATA = 'N' where struct_id in " + ids);
            }
            updatedSet.addAll(needMrSet);
            updatedSet.addAll(needSfSet);
            updatedSet.addAll(needExpSet);
            System.out.println("updatedSet: " + updatedSet);
            // The count is the number of distinct struct ids across both passes.
            lrh.successful("Updated " + updatedSet.size() + " Proteins in LoadHasExperimental");
        } catch (Exception e) {
            // Any failure is recorded as a failed result instead of being thrown.
            lrh.failed(e, "Unable to update mvStructure in LoadHasExperimental");
        }
    }

	@Override
	public void postDatabaseUnload(List loadResultList) {
	}

	@Override
	public void loadMissing(List loadResultList) {
	}
}
