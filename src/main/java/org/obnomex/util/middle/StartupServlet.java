/*
 * Runs one-time web application startup work from the servlet's init. A probe query on datablock
 * decides whether the database is fresh, and if the probe fails, table, index, view and reference
 * scripts run in a fixed order. Metadata categories are loaded, the sequence_alignments table is
 * emptied and a regexp function is registered on every start. Unless isDevel is "true", ids,
 * structural genomics sets and ontology trees are then loaded, ids first because SGProjects
 * filters by current ids.
 */
package org.obnomex.util.middle;

import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.query.ontology.PdbTreeFactory;
import org.obnomex.util.db.DerbyRegexp;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.loaders.LoadSql;

/**
 * This servlet will do its initial work upon creation.
 *
 */
public class StartupServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the database tables on a fresh database and primes the caches.
     *
     * @throws ServletException
     */
    public void init()
     throws ServletException
    {
        super.init();
        System.err.println("-------------- Begin Startup Servlet ---------------------");

        //Check to see if we have a fresh database or not - if not, then create it
        StatelessSession s = null;
        // Any exception from this count, such as a missing table, is taken as the sign of a fresh
        // database; the count itself is never read.
        String sqlToRun = "select count(*) from datablock";
        Statement stmt = null;
        
        try
        {
            s = HibernateUtils.getStatelessSession();
            stmt = s.connection().createStatement();
            stmt.execute(sqlToRun);
            stmt.close();
            stmt = null;
            s.close();
        }
        catch (Exception e)
        {
            // The failure may come after the statement was created but before the close in the
            // try, so it is closed here too.
            if(stmt != null)
            {
                try {
                    stmt.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }

            }
            HibernateUtils.HandleHibernateException(s, e);
            System.err.println("-------------- Fresh Database - Creating Tables, etc. ---------------------");
            //Run Additional SQL Scripts on fresh database

            String dialect = HibernateUtils.getConfiguration().getProperty("dialect");
            // This flag decides two steps below: which derived-table script runs and whether the
            // MySQL table-size script runs.
            boolean useEmbeddedDb = dialect.toUpperCase().indexOf("DERBY") > 0;

            if (useEmbeddedDb) {
                LoadSql.getAndRunSql("/derby-derived-tables.sql"); //derived
            } else { 
                LoadSql.getAndRunSql("/derived-tables.sql"); //derived
            }
        
            // The derived tables are created before the index, view, extra and reference scripts
            // that follow.
            LoadSql.getAndRunSql("/createIdx.sql");
            
            if (!useEmbeddedDb) {
                LoadSql.getAndRunSql("/00_mysql_increase_max_size_of_tables.sql");
            }
        
            LoadSql.getAndRunSql("/01_Indexes.sql");
            LoadSql.getAndRunSql("/02_views.sql");
            LoadSql.getAndRunSql("/03_extra_scripts.sql");
            LoadSql.getAndRunSql("/04_lucene_index_mmcif_categories.sql");
            LoadSql.getAndRunSql("/extrefdataload.sql"); //pdb-external references
            System.err.println("-------------- SQL Scripts complete!!! ---------------------");
        }

        // Everything from here runs on every start, fresh database or not.
        Utils.getMetadataCategories();
        
        //empties all rows from sequence alignment table
        DataLoaderUtil.clearTable(this.getClass(), "sequence_alignments", "startup");
        
        //this will create reg type
        try {
        	// A RuntimeException from registering the function is swallowed so startup continues.
        	DerbyRegexp.createMe();
        }catch(RuntimeException re) {
        	// ignored
        }

        //Further initialization is skipped when isDevel is "true".
        String isDevelProp = PdbProperties.get("isDevel");
            System.err.println("isDevel Property: " + isDevelProp);
        boolean isDevel = false;
        // Only a case-insensitive "true" enables development mode; a missing property or any other
        // value runs the full initialization.
        if ((isDevelProp != null) && (isDevelProp.equalsIgnoreCase("true"))){
            isDevel = true;
        }
        

        if (isDevel)
        {
            System.err.println("------ Startup Servlet will not run further initialization - this is a development machine ------");
        }
        else
        {
            System.err.println("-------------- Begin Execution of Startup Servlet ---------------------");

            System.err.println("initializing PdbIdType...");
            // Ids must be loaded before SGProjects is touched, because its static block limits
            // center queries to current ids.
            PdbIdType.reInitAll(); //loads ids
            
            // Creating an instance forces the SGProjects static initializer to run now; the
            // instance itself is discarded.
            new SGProjects();
            


            System.err.println("PdbIdType.getCurrentIds().size() is: " +
                               PdbIdType.getCurrentIds().size());

            PdbTreeFactory.loadTrees(); //load ontology trees

            System.err.println("-------------- End Execution of Startup Servlet ---------------------");
        }
    }
}
