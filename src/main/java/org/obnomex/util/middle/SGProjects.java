/*
 * Builds, once per class load, three read-only sorted sets of structural genomics labels: project
 * names, full center names and center initials. A synonym map from alternate label to preferred
 * label is read first. Any label that appears as an alternate is left out of all three sets, so
 * only preferred forms remain. Project names come from a plain SQL query, while center names and
 * initials come from Pdbx_SG_project rows of current entries, so PdbIdType's current ids must be
 * loaded before this class is first used.
 */
package org.obnomex.util.middle;

import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.HibernateException;
import org.hibernate.StatelessSession;
import org.hibernate.criterion.Restrictions;
import org.obnomex.ormapping.Pdbx_SG_project;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.logging.PdbLogger;

/**
 * Holds the structural genomics project names, full center names and
 * center initials, with synonyms left out.
 *
 */
public class SGProjects
{
    /**
     * Kept in TreeSet natural string order, like the other two sets.
     */
    private static SortedSet projectNames = null;

    private static SortedSet fullNames = null;

    private static SortedSet initials = null;

    /*
     * Loads three sorted sets with the lists of project values.
     * This only gets run once, when the class is first initialized.
     */
    static
    {
        projectNames = new TreeSet();

        fullNames = new TreeSet();

        initials = new TreeSet();

        // alternate name -> name
        TreeMap syn = new TreeMap();

        // One stateless session serves all four queries and is closed only after the last loop
        // finishes.
        StatelessSession s = HibernateUtils.getStatelessSession();

        try
        {
            // Each row is [name, alternate]. It is stored keyed by alternate, so containsKey later
            // asks whether a label is a non-preferred spelling.
            Iterator it = s.createQuery(
                                  "select a.id.name, a.id.alternate from org.obnomex.derived.Synonyms a")
                                  .list().iterator();

            while (it.hasNext())
            {
                Object[] o = (Object[]) it.next();
                String n = (String) o[0];
                String a = (String) o[1];
                // If one alternate maps to two names, the later row overwrites the earlier one;
                // that is harmless because only the keys are consulted below.
                syn.put(a, n);
            }

            //Plain SQL here, to get all the distinct project names once.
            try
            {
                // The left join with the null test keeps only datablocks whose datablockname has
                // no matching model.struct_id.
                CachedRowSet crs = QueryLookupValues.querySql(
                                           "select distinct project_name " + "from datablock db "
                                           + "inner join pdbx_sg_project p " + "on db.obj_id = p.parent_obj_id "
                                           + "left join model m " + "on m.struct_id = db.datablockname " +
                                           " where m.struct_id is null");

                while (crs.next())
                {
                    String projectName = crs.getString(1);

                    if (projectName == null)
                    {
                        PdbLogger.debug("null project name hit.  Ignoring.");

                        continue;
                    }

                    // Example: a synonym row with name P and alternate Q puts Q in syn, so project
                    // name Q is skipped while P is added.
                    if (syn.containsKey(projectName))
                    {
                        PdbLogger.debug("Synonym Hit.  Removing from display [" + projectName + "]");

                        continue;
                    }

                    projectNames.add(projectName);
                }
            }
            catch (Exception e)
            {
                // A failure here leaves projectNames partly filled, but the center queries below
                // still run.
                e.printStackTrace();
            }

            // The restriction to PdbIdType.getCurrentIds() needs those ids already loaded;
            // StartupServlet calls PdbIdType.reInitAll() before touching this class.
            it = s.createCriteria(Pdbx_SG_project.class)
                  .createAlias("datablock",
                               "db")
                  .add(Restrictions.in("db.datablockName",
                                       PdbIdType.getCurrentIds())).list().iterator(); //current ids only.

            while (it.hasNext())
            {
                org.obnomex.ormapping.Pdbx_SG_project sg = (org.obnomex.ormapping.Pdbx_SG_project) it.next();
                String fullName = sg.getFull_name_of_center();

                if (fullName != null)
                {
                    if (syn.containsKey(fullName.toString()))
                    {
                        PdbLogger.debug("Synonym Hit.  Removing from display [" + fullName.toString() + "]");

                        continue;
                    }

                    fullNames.add(fullName.toString());
                }
            }

            // The same query is run again instead of reusing the previous results, with the same
            // null and synonym filtering applied to initials.
            it = s.createCriteria(Pdbx_SG_project.class)
                  .createAlias("datablock",
                               "db")
                  .add(Restrictions.in("db.datablockName",
                                       PdbIdType.getCurrentIds())).list().iterator(); //current ids only.

            while (it.hasNext())
            {
                org.obnomex.ormapping.Pdbx_SG_project sg = (org.obnomex.ormapping.Pdbx_SG_project) it.next();
                String initial = sg.getInitial_of_center();

                if (initial != null)
                {
                    if (syn.containsKey(initial.toString()))
                    {
                        PdbLogger.debug("Synonym Hit.  Removing from display [" + initial.toString() + "]");

                        continue;
                    }

                    initials.add(initial.toString());
                }
            }

            s.close();
        }
        catch (HibernateException e)
        {
            // On a Hibernate failure the sets keep whatever was added so far, and the wrapping
            // below still happens.
            HibernateUtils.HandleHibernateException(s,
                                                    e);
        }

        // Wrapping runs even after failures, so the getters never return null, and any attempt by
        // a caller to modify a set throws UnsupportedOperationException.
        projectNames = Collections.unmodifiableSortedSet(projectNames);

        fullNames = Collections.unmodifiableSortedSet(fullNames);

        initials = Collections.unmodifiableSortedSet(initials);
    }

    /**
     * @return The project names, without synonyms.
     */
    public static SortedSet getProjectNames()
    {
        // The first call to any getter triggers the static block, so that caller pays for all the
        // queries.
        return projectNames;
    }

    /**
     * @return The full center names of current entries, without synonyms.
     */
    public static SortedSet getFullNames()
    {
        return fullNames;
    }

    /**
     * @return The center initials of current entries, without synonyms.
     */
    public static SortedSet getInitials()
    {
        return initials;
    }
}
