package org.obnomex.util.contentgrowth;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.ontology.PdbTree;
import org.obnomex.query.ontology.PdbTreeFactory;
import org.obnomex.query.ontology.TreeableNode;
import org.obnomex.query.simple.AbstractStructureQuery;
import org.obnomex.query.simple.AllStructuresQuery;
import org.obnomex.query.simple.ChainTypeQuery;
import org.obnomex.query.simple.CifFieldsQuery;
import org.obnomex.query.simple.CompositeQuery;
import org.obnomex.query.simple.ExpTypeQuery;
import org.obnomex.query.simple.HoldingsQuery;
import org.obnomex.query.simple.ReleaseDateQuery;
import org.obnomex.query.simple.SourceOrganismQuery;
import org.obnomex.query.simple.TreeQuery;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.error.SearchTreeableException;

/**
 * Implements the simple query approximations of
 * report results.
 * 
 *
 */
public class SimpleContentQuery {
	 
	/**
	 * Get the status records matching
	 * the particular status code.
	 * 
	 * 
	 * @param statusCode the status code
	 * @return the list of matching status records
	 * @throws SearchException
	 */
    public static List statusList(String statusCode) 
    throws SearchException {
        StringBuffer sql = new StringBuffer();
        List statusList = null;
        StatelessSession sess = null;
      
        try {
        	sess = HibernateUtils.getStatelessSession();
        
            // Uses like with a bound parameter, so statusCode may contain SQL wildcards and
            // matches a pattern rather than a single exact code.
            sql.append("select rsi "+ 
              		   "from org.obnomex.derived.RcsbStatusInfo " +
                       "as rsi where rsi.statusCode like :statusCode");
            
            		// The session is closed only on success. On failure the session goes to
            		// HandleHibernateException before the SearchException is thrown.
            		statusList = sess.createQuery(sql.toString())
            				.setParameter("statusCode", statusCode).list();
            		sess.close();
            		
            		return statusList;
            	} catch (Exception e) {
                    HibernateUtils.HandleHibernateException(sess, e);
                    throw new SearchException("Error getting status data: " + e.toString());
            	}
    }

    /**
     * Each of these status helpers swallows the SearchException and returns null on failure
     * instead of an empty list.
     */
    public static List statusReleaseOnPub() {
    	List statusList = null;
    	try {
    		statusList = statusList("HPUB");
    	} catch (Exception e ) {
    		// don't construct
    	}
    	return statusList;
    }

    public static List statusReleaseOnDate() {
    	List statusList = null;
    	try {
    		statusList = statusList("HOLD");
    	} catch (Exception e ) {
    		// don't construct
    	}
    	return statusList;
    }
    
    public static List statusWaited() {
    	List statusList = null;
    	try {
    		statusList = statusList("WAIT");
    	} catch (Exception e ) {
    		// don't construct
    	}
    	return statusList;
    }
    
    public static List statusProcessed() {
    	List statusList = null;
    	try {
    		statusList = statusList("PROC");
    	} catch (Exception e ) {
    		// don't construct
    	}
    	return statusList;
    }
    
    public static List statusWithdrawn() {
    	List statusList = null;
    	try {
    		statusList = statusList("WDRN");
    	} catch (Exception e ) {
    		// don't construct
    	}
    	return statusList;
    }
    
    public static List statusAuthor() {
    	List statusList = null;
    	try {
    		statusList = statusList("AUTH");
    	} catch (Exception e ) {
    		// don't construct
    	}
    	return statusList;
    }
    
    public static List statusPolicy() {
    	List statusList = null;
    	try {
    		statusList = statusList("POLC");
    	} catch (Exception e ) {
    		// don't construct
    	}
    	return statusList;

    }
    
    public static List statusReprocessed() {
    	List statusList = null;
    	try {
    		statusList = statusList("REPL");
    	} catch (Exception e ) {
    		// don't construct
    	}
    	return statusList;
    }
    
    /**
     * Matches only citations whose id is "primary", so journals named in secondary citations are
     * not counted.
     */
    public static AbstractStructureQuery primaryJournal(String value) {
    	Map someParms = new HashMap();
		someParms.put("citation.journal_abbrev.value", value);
		someParms.put("citation.id.value", "primary");
		CifFieldsQuery cfq = new CifFieldsQuery();
		cfq.setParms(someParms);
	    try {
	        cfq.execute();
	    } catch (SearchException se) {
	        se.printStackTrace();
	    }
	    return cfq;
    }
        
    /**
     * Builds a CIF field query from the mdcat.mditem.value and mdcat.mditem.comparator keys. A
     * failed search is printed, and the unexecuted query object is still returned.
     */
    public static AbstractStructureQuery mdcatQuery(
    		String mdcat, 
    		String mditem,
    		String value,
    		String comparator) {
    	Map someParms = new HashMap();
		someParms.put(mdcat + "." + mditem+ ".value", value);
		someParms.put(mdcat + "." + mditem+ ".comparator", comparator);
		CifFieldsQuery cfq = new CifFieldsQuery();
		cfq.setParms(someParms);
	    try {
	        cfq.execute();
	    } catch (SearchException se) {
	        se.printStackTrace();
	    }
	    return cfq;
    }

    
    /**
     * Generate a protein structure query. Defined by the content query
     * as any protein macromolecule.
     * 
     * @return the HoldingsQuery object for polymers
     * @throws SearchException
     */
    public static AbstractStructureQuery protein() 
    throws SearchException {
    	AbstractStructureQuery query =
            new HoldingsQuery("protein", "ignore");
    		query.execute();
       return query;
    }
    
    public static AbstractStructureQuery nucleic() 
    throws SearchException {
      	AbstractStructureQuery query =
                new HoldingsQuery("nucleic", "ignore");
        		query.execute();
       return query;
    }
    
    public static AbstractStructureQuery proteinNucleicComplex() 
    throws SearchException {
      	AbstractStructureQuery query =
                new HoldingsQuery("complex", "ignore");
        		query.execute();
       return query;
    }
 
    /**
     * Generate a DNA structure query
     * 
     * @return the ChainTypeQuery object for DNA
     */
    public static AbstractStructureQuery dna() {
    	AbstractStructureQuery query =
            new ChainTypeQuery("N","Y", "N");
		    try {
		    	query.execute();
		    } catch (SearchException se) {
		    	se.printStackTrace();
		    }
       return query;
    }

    public static AbstractStructureQuery rna() {
    	AbstractStructureQuery query =
            new ChainTypeQuery("N","N", "Y");
		    try {
		    	query.execute();
		    } catch (SearchException se) {
		    	se.printStackTrace();
		    }
       return query;
    }

    public static AbstractStructureQuery hasProtein() {
    	AbstractStructureQuery query =
            new ChainTypeQuery("Y", null, null);
		    try {
		    	query.execute();
		    } catch (SearchException se) {
		    	se.printStackTrace();
		    }
       return query;
    }

    public static AbstractStructureQuery notProtein() {
    	AbstractStructureQuery query =
            new ChainTypeQuery("N", null, null);
		    try {
		    	query.execute();
		    } catch (SearchException se) {
		    	se.printStackTrace();
		    }
       return query;
    }

    public static AbstractStructureQuery hasDna() {
    	AbstractStructureQuery query =
            new ChainTypeQuery(null, "Y", null);
		    try {
		    	query.execute();
		    } catch (SearchException se) {
		    	se.printStackTrace();
		    }
       return query;
    }

    public static AbstractStructureQuery hasRna() {
    	AbstractStructureQuery query =
            new ChainTypeQuery(null, null, "Y");
		    try {
		    	query.execute();
		    } catch (SearchException se) {
		    	se.printStackTrace();
		    }
       return query;
    }
    
    /**
     * Generate a other polymer structure query, not protein, DNA or RNA
     * 
     * @return the ChainTypeQuery object for the remaining structures
     */
    public static AbstractStructureQuery otherMolType() {
    	AbstractStructureQuery query =
            new ChainTypeQuery("N","N", "N");
		    try {
		    	query.execute();
		    } catch (SearchException se) {
		    	se.printStackTrace();
		    }
       return query;
    }
    
    /**
     * xray query using the experimental method type
     * 
     * @return the query
     * @throws SearchException
     */
    public static AbstractStructureQuery xray() 
    throws SearchException {
    	// The methods that declare SearchException pass failures on to the caller. The model and
    	// not* variants catch the exception and return the query even if execute failed.
    	ExpTypeQuery etq = new ExpTypeQuery(
                "X-RAY", 
                "like");
        etq.execute();
        return etq;
    }
    public static AbstractStructureQuery nmr() 
    throws SearchException {
    	ExpTypeQuery etq = new ExpTypeQuery(
                "NMR", 
                "like");
        etq.execute();
        return etq;
    }
    public static AbstractStructureQuery em() 
    throws SearchException {
    	ExpTypeQuery etq = new ExpTypeQuery(
                "ELECTRON MICROSCOPY", 
                "like");
        etq.execute();
        return etq;
    }
    
    public static AbstractStructureQuery otherExpMethod() 
    throws SearchException {
    	// Built as NOT X-RAY AND NOT NMR AND NOT ELECTRON MICROSCOPY AND NOT THEORETICAL, the
    	// methods that have builders of their own. getInstance and refineQuery run each part and
    	// combine the keys, so the composite comes back executed.
    	CompositeQuery cq = CompositeQuery.getInstance(
    			new ExpTypeQuery("X-RAY","!like"));
    	cq = cq.refineQuery(
    			"and", 
    			new ExpTypeQuery("NMR","!like"));
    	cq = cq.refineQuery(
    			"and", 
    			new ExpTypeQuery("ELECTRON MICROSCOPY","!like"));
    	cq = cq.refineQuery(
    			"and", 
    			new ExpTypeQuery("THEORETICAL","!like"));
		return cq;
    }
    
    public static AbstractStructureQuery model() {
    	ExpTypeQuery etq = new ExpTypeQuery(
                "THEORETICAL", 
                "like");
        try {
        	etq.execute();
        } catch (SearchException se) {
        	se.printStackTrace();
        }
        return etq;
    }

    public static AbstractStructureQuery notXray() {
    	ExpTypeQuery etq = new ExpTypeQuery(
                "X-RAY", 
                "!like");
        try {
        	etq.execute();
        } catch (SearchException se) {
        	se.printStackTrace();
        }
        return etq;
    }
    public static AbstractStructureQuery notNmr() {
    	ExpTypeQuery etq = new ExpTypeQuery(
                "NMR", 
                "!like");
        try {
        	etq.execute();
        } catch (SearchException se) {
        	se.printStackTrace();
        }
        return etq;
    }
    public static AbstractStructureQuery hasStructureFactor() {
    	return SimpleContentQuery.mdcatQuery(
    			"mvStructure", 
    			"hasStructureFactor", 
    			"Y", 
    			"=");
    }
    public static AbstractStructureQuery hasNmrRestraint() {
    	return SimpleContentQuery.mdcatQuery(
    			"mvStructure", 
    			"hasNmrRestraint", 
    			"Y", 
    			"=");
    }
    public static AbstractStructureQuery all() {
		AllStructuresQuery asq = new AllStructuresQuery();
	    try {
	        asq.execute();
	    } catch (SearchException se) {
	        se.printStackTrace();
	    }
	    return asq;
    }
    public static AbstractStructureQuery notEm() {
    	ExpTypeQuery etq = new ExpTypeQuery(
                "ELECTRON MICROSCOPY", 
                "!like");
        try {
        	etq.execute();
        } catch (SearchException se) {
        	se.printStackTrace();
        }
        return etq;
    }
    public static AbstractStructureQuery notModel() {
    	ExpTypeQuery etq = new ExpTypeQuery(
                "THEORETICAL", 
                "!like");
        try {
        	etq.execute();
        } catch (SearchException se) {
        	se.printStackTrace();
        } 
        return etq;
    }

	/**
	 * Cumulative date search for any structure with
	 * a release date up to and including input date
	 * 
	 * @param dateIn - assumed to be in MM/DD/YYYY format
	 */
	public static AbstractStructureQuery beforeReleaseDate(String dateIn) {
	    Map someParms = new HashMap();
		// Only an upper bound is set, so the result is cumulative from the first release up to
		// dateIn, with dateIn itself included.
		someParms.put("database_PDB_rev.date.max", dateIn);
		ReleaseDateQuery rdq = new ReleaseDateQuery();
		rdq.setParms(someParms);
	    try {
	        rdq.execute();
	    } catch (SearchException se) {
	        se.printStackTrace();
	    }
	    return rdq;
	}

	public static AbstractStructureQuery betweenReleaseDate(String start, String end) {
	    Map someParms = new HashMap();
		// Both bounds are in MM/DD/YYYY form, as in beforeReleaseDate.
		someParms.put("database_PDB_rev.date.min", start);
		someParms.put("database_PDB_rev.date.max", end);
		ReleaseDateQuery rdq = new ReleaseDateQuery();
		rdq.setParms(someParms);
	    try {
	        rdq.execute();
	    } catch (SearchException se) {
	        se.printStackTrace();
	    }
	    return rdq;
	}


	/**
	 * Retrieves a combined List of Sets of PDB Ids for all CATH superfamily nodes.
	 * The result is List of Sets containing all PDB entries which match the query.
	 * The Set of PDB Ids for any node will always be a subset of any higher level
	 * parent node.
	 * 
	 * @return queryList a list of all entries that match the CATH tree 
	 */
	public static List cathSuperfamilyNodes(){

		return treeNodes(4, PdbTreeFactory.CATH_TREE);

	}
	
	/**
	 * Retrieves a combined List of Sets of PDB Ids for all CATH fold nodes.
	 * The result is List of Sets containing all PDB entries which match the query.
	 * The Set of PDB Ids for any node will always be a subset of any higher level
	 * parent node.
	 * 
	 * @return queryList a list of all entries that match the CATH tree 
	 */
	public static List cathFoldNodes(){

		return treeNodes(3, PdbTreeFactory.CATH_TREE);

	}

	/**
	 * Retrieves a combined List of Sets of PDB Ids for all SCOP superfamily nodes.
	 * The result is List of Sets containing all PDB entries which match the query.
	 * The Set of PDB Ids for any node will always be a subset of any higher level
	 * parent node.
	 * 
	 * @return queryList a list of all entries that match the SCOP tree 
	 */
	public static List scopSuperfamilyNodes(){

		return treeNodes(3, PdbTreeFactory.SCOP_TREE);

	}
	
	/**
	 * Retrieves a combined List of Sets of PDB Ids for all SCOP fold nodes.
	 * The result is List of Sets containing all PDB entries which match the query.
	 * The Set of PDB Ids for any node will always be a subset of any higher level
	 * parent node.
	 * 
	 * @return queryList a list of all entries that match the SCOP tree 
	 */
	public static List scopFoldNodes(){

		return treeNodes(2, PdbTreeFactory.SCOP_TREE);

	}
	
	/**
	 * treeLevel is the getLevelInTree value to collect at. The callers pass 4 and 3 for CATH
	 * superfamily and fold, and 3 and 2 for SCOP superfamily and fold.
	 */
	private static List treeNodes(int treeLevel, Integer treeType){
		List queryList = new ArrayList();
		PdbTree tree = null;
		TreeableNode root = null;
		
		try {
			tree = PdbTreeFactory.getTree(treeType);
			root = tree.getRoot();
		} catch (SearchTreeableException ste){
			ste.printStackTrace();
		}
		
		// recursively call childNodes to add all relevant tree node sets of PDB ids
		if (root != null)
			recurTreeNode(queryList, root, treeLevel);
		
		return queryList;
	}
	
	/**
	 * Walks down from the given node and adds one sorted set of PDB ids for each node found at
	 * exactly treeLevel. It does not descend below that level, so each set covers a node's whole
	 * subtree and never a part of it. Leaves above treeLevel add nothing.
	 */
	private static void recurTreeNode(List queryList, TreeableNode node, int treeLevel){
	
		// Stops at leaves and at nodes already at or below the target depth. This keeps deeper
		// nodes from being counted twice inside their ancestor's set.
		if (node.isLeaf() || node.getLevelInTree() >= treeLevel)
			return;
		
		Iterator iter = node.getChildNodes().iterator();
		while (iter.hasNext()){
			TreeableNode kid = (TreeableNode) iter.next();
			if (kid.getLevelInTree() == treeLevel){
                		kid.getId();
                		// A TreeSet removes duplicate ids and keeps them sorted, so equal id lists
                		// give equal sets.
                		Set query = new TreeSet();
                		String [] ids = kid.getPdbIds();
                		for (int i = 0; i < ids.length; i++)
                			query.add(ids[i]);
                		queryList.add(query);
			} else {
				recurTreeNode(queryList, kid, treeLevel);
			}
		}
		return;

	}
	
	public static AbstractStructureQuery scopNode(int nodeId){

		TreeQuery tq = new TreeQuery(PdbTreeFactory.SCOP_TREE.intValue(), nodeId);
		
	    try {
	    	tq.execute();
	    } catch (SearchException se) {
	        se.printStackTrace();
	    }
	    return tq;
	}

	/**
	 * Retrieve all engineered structure source organisms in the following way:
	 * 
	 * - select distinct pdbx_gene_src_scientific_name value from entity_src_gen
	 * - run a source organism query for each name to find ids
	 * 
	 * @return a list of sets of result ids, one per source organism
	 */
	public static List engineeredSourceOrganisms() {
		
		// Is null if the lookup query failed, since engineeredSourceOrganismSet returns null on
		// error.
		CachedRowSet sourceSet = engineeredSourceOrganismSet();
		List queries = new ArrayList();
		if (sourceSet == null)
			return queries;
		
		// get the list of organism names
		try {
			while (sourceSet.next()) {
				// escape quotes in the string
				if (sourceSet.getString(1) != null) {
					// Quotes are escaped before the name is used as a search value. The "n/a" and
					// "na" checks run on the escaped text, which is unchanged for those values.
					String source = formatOrganismString(sourceSet.getString(1));
					// skip "n/a" and "na" entries
					if (!source.equals("n/a") && !source.equals("na")) {
						// Runs one source organism search for each distinct name, so the number of
						// searches grows with the number of organisms.
						Set query = engineeredSourceOrganism(source).getResultIds();
						queries.add(query);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return queries;
	}

	/**
	 * Retrieve all natural structure source organisms in the following way:
	 * 
	 * - select distinct pdbx_organism_scientific value from entity_src_nat
	 * - run a source organism query for each name to find ids
	 * 
	 * @return a list of sets of result ids, one per source organism
	 */
	public static List natureSourceOrganisms() {
		
		// Is null if the lookup query failed, since natureSourceOrganismSet returns null on error.
		CachedRowSet sourceSet = natureSourceOrganismSet();
		List queries = new ArrayList();
		if (sourceSet == null)
			return queries;
		
		// get the list of organism names
		try {
			while (sourceSet.next()) {
				// escape quotes in the string
				if (sourceSet.getString(1) != null) {
					String source = formatOrganismString(sourceSet.getString(1));
					// skip "n/a" and "na" entries
					if (!source.equals("n/a") && !source.equals("na")) {
						Set query = natureSourceOrganism(source).getResultIds();
						queries.add(query);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return queries;
	}

	public static AbstractStructureQuery engineeredSourceOrganism(
			String source
			) {
		Map someParms = new HashMap();
		someParms.put(
				"entity_src_gen.pdbx_gene_src_scientific_name.value", 
				source);
		SourceOrganismQuery soq = new SourceOrganismQuery();
		soq.setParms(someParms);
		try {
	        soq.execute();
	    } catch (SearchException se) {
	        se.printStackTrace();
	    }
	    return soq;
	}

	public static AbstractStructureQuery natureSourceOrganism(
			String source
			) {
		Map someParms = new HashMap();
		someParms.put(
				"entity_src_nat.pdbx_organism_scientific.value", 
				source);
		SourceOrganismQuery soq = new SourceOrganismQuery();
		soq.setParms(someParms);
		try {
	        soq.execute();
	    } catch (SearchException se) {
	        se.printStackTrace();
	    }
	    return soq;
	}

	private static CachedRowSet engineeredSourceOrganismSet() {
		String aQueryString = 
			"select distinct pdbx_gene_src_scientific_name from entity_src_gen";
		CachedRowSet query = null;
	    try {
	        query = QueryLookupValues.querySql(aQueryString);
	    } catch (DatabaseNotAvailableException dbne) {
	        dbne.printStackTrace();
	    } catch (SQLException se) {
	        se.printStackTrace();
	    }		
		return query;
	}
	
	private static CachedRowSet natureSourceOrganismSet() {
		String aQueryString = 
			"select distinct pdbx_organism_scientific from entity_src_nat";
		CachedRowSet query = null;
	    try {
	        query = QueryLookupValues.querySql(aQueryString);
	    } catch (DatabaseNotAvailableException dbne) {
	        dbne.printStackTrace();
	    } catch (SQLException se) {
	        se.printStackTrace();
	    }		
		return query;
	}

	/**
	 * Escapes each single quote as backslash-quote so the name can sit inside a quoted search
	 * value. For example, O'Brien becomes O\'Brien. String.split drops trailing empty tokens, so a
	 * closing quote is lost from the tokens and has to be added back at the end.
	 */
	private static String formatOrganismString(String query){
		StringBuffer buff = new StringBuffer();
		// tokenize the string on single quotes and escape them
		String[] tokens = query.split("\\'");
		if (query.startsWith("'")){
			buff.append("\\'" + tokens[0]);
		} else {
			buff.append(tokens[0]);
		}
		// Every token after the first was preceded by a quote in the input, so each one gets an
		// escaped quote in front of it.
		for (int i=1; i< tokens.length; i++){
			buff.append("\\'" + tokens[i]);
		}
		// A name ending in a quote leaves no token after that quote, so the escaped quote is
		// appended here instead.
		if (query.endsWith("'")){
			buff.append("\\'");
		}
		
		return buff.toString();
	}
	
	public static void main(String[] args) {

		AbstractStructureQuery query = null;
		
		    try {
				query = protein();
			} catch (SearchException e) {
				e.printStackTrace();
			}
			
			// If protein() threw, query is still null at this point.
			System.out.println(query.getResultCount());

	}

}
