/*
 * Prepares and runs ClustalW multiple alignments and gathers per-entity details for display. The
 * executeClustalwAlign overloads fill a ClustalwAlignmentResult with FASTA input, taken either
 * from entity identifiers via mapEntityChains and SequenceSearch or straight from user text. They
 * then pass the bean to ClustalwAlignmentRunner and return the same bean. getEntityDetails runs
 * three queries through one stateless Hibernate session, joining pairwise-alignment identifiers,
 * polymer sources and structure metadata per entity. saveMultipleAlignment stores the output file
 * values under the bean's use-case id, replacing any earlier row.
 */
package org.obnomex.query.informatic;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeMap;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.derived.MvEntityPolymer;
import org.obnomex.derived.MvEntityPolymerPK;
import org.obnomex.derived.MvStructure;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.error.InvalidArgumentException;
import org.obnomex.util.middle.PdbIdType;

/**
 * Runs ClustalW alignments and looks up details of the aligned entities.
 */

public class ClustalwAlignmentHelper {
    
    /**
     * This method adds entity key information to the bean it receives 
     * along with the sequences to be used for the alignment.
     * @param entitys a list of entitys from the client.
     * @param car a ClustalwAlignmentResult bean.
     * @throws InvalidArgumentException 
     */
    public static ClustalwAlignmentResult executeClustalwAlign(SortedSet entitys, ClustalwAlignmentResult car)  throws InvalidArgumentException  {
    	// Entities whose identifier yields a chain list go in as map keys; when none do, the
    	// original set is passed instead with the other flag value.
    	car.setEntityChains(mapEntityChains(entitys));
    	if (car.getEntityChains() != null && car.getEntityChains().size() > 0) {
    		car.setInputFile(SequenceSearch.getFastaSequencesSSEs(car.entityChains.keySet(), false));
    	} else {
    		car.setInputFile(SequenceSearch.getFastaSequencesSSEs(entitys, true));
    	}
        ClustalwAlignmentRunner cwar = new ClustalwAlignmentRunner();
        // Runner failures are printed and swallowed, so the bean is returned even when no
        // alignment was produced and the caller gets no exception.
        try {
            cwar.runClustalwAlign(car);
        } catch (Exception e) {
            System.out.println(e.toString());
        }    	
        return car;
    }
    
    /**
     * This method sets the given sequences as the alignment input
     * of the bean it receives and runs the alignment.
     * @param fastaSequences user uploaded sequences.
     * @param car a ClustalwAlignmentResult bean.
     * @throws InvalidArgumentException 
     */
    public static ClustalwAlignmentResult executeClustalwAlign(String fastaSequences, ClustalwAlignmentResult car)  throws InvalidArgumentException  {
        // The uploaded text is used unchanged as the alignment input with no entity lookup, so
        // entityChains keeps whatever value the bean already had.
        car.setInputFile(fastaSequences);
        ClustalwAlignmentRunner cwar = new ClustalwAlignmentRunner();
        try {
            cwar.runClustalwAlign(car);
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }    	
        return car;
    }
    
    /**
     * Copies the user's alignment options onto the bean and returns the same instance so the call
     * can be chained.
     */
    public static ClustalwAlignmentResult saveUserParams(ClustalwAlignmentResult car, String matrix, String gapdist, String gapext, String gapopen, String endgaps, String output, String outorder) {
    	car.setMatrix(matrix);
        car.setGapopen(gapopen);
        car.setEndgaps(endgaps);
        car.setGapext(gapext);
        car.setGapdist(gapdist);
        car.setOutput(output);
        car.setOutorder(outorder);
        return car;
    }
    
    public static TreeMap mapEntityChains(SortedSet entitys) {
    	Iterator i = entitys.iterator();
        String entity = null;
        String chains = null;
        TreeMap entityChains = new TreeMap();
        while (i.hasNext()) {
        	// After the "Entity ID: " label is removed, the first four characters are the
        	// structure id, the fifth is skipped and the rest is the entity number; "Entity ID:
        	// 1ABC:2" gives key "1ABC:2" and a lookup with "1ABC" and 2.
        	entity = i.next().toString().replaceAll("Entity ID: ", "");
        	try {
        		// An entity number that is not an integer drops that entry without notice, and the
        		// loop goes on with the next one.
        		chains = PdbIdType.getPdbChainList(entity.substring(0, 4), Integer.parseInt(entity.substring(5)));
        		entityChains.put(entity, chains);
        	} catch (NumberFormatException e) {
        		
        	}
        	
        }
        return entityChains;
    }
    
    
    /**
     * Returns a map keyed by "structId:entityId" whose value lists the source, pairwise sp_id,
     * original date, revision date, experimental method and getLeastSqResHigh value, only for
     * entities that have a variant-0 pairwise alignment row.
     */
    public static TreeMap getEntityDetails(SortedSet entitys) {
    	StatelessSession sess = null;
    	StringBuffer pwsb = new StringBuffer();
    	StringBuffer sb = new StringBuffer();
    	StringBuffer sb1 = new StringBuffer();
    	String entity = null;
        Iterator ent_it = entitys.iterator();
        int count = 0;
        TreeMap srcs = new TreeMap();
        TreeMap structDet = new TreeMap();
        TreeMap structDbref = new TreeMap();
        String spId = "";
        // query parameters, one entry per entity
        List structIds = new ArrayList();
        List entityIds = new ArrayList();
        while (ent_it.hasNext()) {
        	entity = ent_it.next().toString().replaceAll("Entity ID: ", "");
        	// The three clauses are joined with OR and get one placeholder per entity, two in the
        	// pairwise clause, so two entities give "(pat.struct_id = ? AND pat.entity_id = ?) OR
        	// (pat.struct_id = ? AND pat.entity_id = ?)".
        	if (count > 0) {
        		pwsb.append(" OR ");
        		sb.append(" OR ");
        		sb1.append(" OR ");
        	}
        	sb.append("mvs.structId = ?");
        	sb1.append(" mvep.id.structId = ? ");
        	pwsb.append("(pat.struct_id = ? AND pat.entity_id = ?)");
        	structIds.add(entity.substring(0, 4));
        	entityIds.add(entity.substring(5));
        	count++;
        }
        try {
        	sess = HibernateUtils.getStatelessSession();
        	String select = "select pat.struct_id, pat.entity_id, pat.sp_id, pat.variant, max(pat.bit_score) " +
        	"from pairwise_alignment pat where pat.variant = 0 AND (" + pwsb.toString() + ") group by pat.sp_id";
        	Connection conn = sess.connection();
        	PreparedStatement ps = conn.prepareStatement(select);
        	// JDBC parameters are 1-based and come in pairs, so entity p fills 2p+1 and 2p+2: the
        	// first entity sets 1 and 2, the second 3 and 4.
        	for (int p = 0; p < structIds.size(); p++) {
        		ps.setString(2 * p + 1, (String) structIds.get(p));
        		ps.setString(2 * p + 2, (String) entityIds.get(p));
        	}
        	ResultSet rs = ps.executeQuery();
        	// Each row maps "structId:entityId" to its sp_id; a later row for the same key
        	// overwrites the earlier one.
        	while(rs.next()) {
        		if (rs.getInt(4) == 0)
        			structDbref.put(rs.getString(1) + ":" + rs.getInt(2), rs.getString(3));
        	}
            Query mvepQuery = sess.createQuery("select mvep from org.obnomex.derived.MvEntityPolymer as mvep where " + sb1.toString());
            // HQL positional parameters start at 0, unlike the JDBC ones above, and only the
            // structure id is bound, so every polymer entity of each listed structure comes back,
            // not only the requested ones.
            for (int p = 0; p < structIds.size(); p++) {
            	mvepQuery.setString(p, (String) structIds.get(p));
            }
            List sourceList = mvepQuery.list(); 
            Iterator mvep_it = sourceList.iterator();
            MvEntityPolymer mvep = null;
            MvEntityPolymerPK mveppk = null;
            
            String structId = "";
            StringBuffer sourceStr = new StringBuffer();
            while(mvep_it.hasNext()) {
            	mvep = (MvEntityPolymer) mvep_it.next();
            	mveppk = mvep.getComp_id();
            	structId = mveppk.getStructId();
            	// if this row contains dbref information
            	if(structDbref.containsKey(structId + ":" + mvep.getId().intValue())) {
            		spId = structDbref.get(structId + ":" + mvep.getId().intValue()).toString();
	            	if (srcs.containsKey(structId)) {
	            		// Sources of one structure build up into one string: entities 1 and 2 with
	            		// sources "human" and "mouse" give "1:human|2:mouse".
	            		sourceStr.append(srcs.remove(structId) + "|" + mvep.getId().intValue() + ":" + mvep.getSource());
	            		srcs.put(structId, sourceStr.toString());
	            		sourceStr.setLength(0);
	            	} else  
	            		srcs.put(mveppk.getStructId(), "" + mvep.getId().intValue() + ":" + mvep.getSource());
            	}
            }
            sourceList.clear();
            ArrayList al = new ArrayList();
            
            // The structure query again binds only structure ids; removing each entry from srcs
            // below means a structure is expanded at most once.
            Query mvsQuery = sess.createQuery("select mvs from org.obnomex.derived.MvStructure as mvs where " + sb.toString());
            for (int p = 0; p < structIds.size(); p++) {
            	mvsQuery.setString(p, (String) structIds.get(p));
            }
            sourceList = mvsQuery.list(); 
            MvStructure mvs = null;
            Iterator my_it = sourceList.iterator();
            int pos = 0;
            while(my_it.hasNext()) {
            	sourceStr.setLength(0);
            	mvs = (MvStructure) my_it.next();
            	if (srcs.containsKey(mvs.getStructId())) {
            		sourceStr.append(srcs.remove(mvs.getStructId()));
            		// if source string contains 2 rows. ie. 2 chains from the same source
            		String[] s = sourceStr.toString().split("\\|");
            		for (int k = 0; k < s.length; k++) {
	            		al = new ArrayList();
	            		pos = s[k].indexOf(':');
	            		// A segment with nothing after the colon, such as "2:", stores "n/a" as
	            		// the source.
	            		if (pos + 1 < s[k].length())
    	        			al.add(s[k].substring(pos + 1));
	            		else 
	            			al.add("n/a");
	            		// The key is rebuilt from the segment's entity number, so it matches the
	            		// structDbref key set from the first query.
	            		al.add(structDbref.get(mvs.getStructId() + ":" + s[k].substring(0, pos)));
	            		al.add(mvs.getDateOriginal());
	            		al.add(mvs.getDateRevision());
	            		al.add(mvs.getExpMethod());
	            		al.add(mvs.getLeastSqResHigh()); 
	    	        	// Keys sort as strings, so "1ABC:10" comes before "1ABC:2" in the returned
	    	        	// map.
	    	        	structDet.put(mvs.getStructId() + ":" + s[k].substring(0, pos), al);
            		}
            	}   	
            }
        	// The session is closed here on success and in the catch otherwise; after any failure
        	// the rows collected so far are still returned.
        	sess.close();
        } catch (Exception e) {
        	e.printStackTrace();
        	if (sess != null) {
            	try {
                    // Close the session
                    sess.close();
    	        } catch (HibernateException e1) {
    	            e1.printStackTrace();
    	        } 
	        }
        }
        return structDet;
    }
    
    /**
     * Replaces the row for the bean's use-case id by deleting any existing row before inserting,
     * with the id written into session_id as its decimal text.
     */
    private static void saveMultipleAlignment(ClustalwAlignmentResult car) {
        // local declarations
        Session s = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Transaction tx = null;
        try {

            // Get the session.
            s = HibernateUtils.getSession();
            tx = s.beginTransaction();
            String insertSql = "INSERT into multiple_alignments(session_id, clustalw_file, tree_file) values (?,?,?)";
            // The use-case id is an int, so it appears as digits inside the quotes, for example
            // session_id = '42'.
            String selectSql = "SELECT * from multiple_alignments where session_id = '" + car.getUseCaseId()  + "'";
            String deleteSql = "DELETE from multiple_alignments where session_id = '" + car.getUseCaseId() + "'";
            boolean idExists = false;
            
            ps = s.connection().prepareStatement(selectSql);
            
            // execute the query
            rs = ps.executeQuery();
            if (rs.next()) {
                idExists = true;
            }
            
            // cleanup
            rs.close();
            rs = null;
            ps.close();
            ps = null;
            
            if (idExists) {
                // get a prepared statement
                ps = s.connection().prepareStatement(deleteSql);
                
                // execute the statement
                ps.execute();
 	            // The delete is committed on its own and a fresh transaction opened, so a later
 	            // failure's rollback undoes only the insert and the old row stays deleted.
 	            tx.commit();
 	           tx = s.beginTransaction();
 	            // cleanup 
                ps.close();
                ps = null;
            }
            // insert the new row
            // get a prepared statement
            ps = s.connection().prepareStatement(insertSql);
        
            // apply params
            ps.setString(1, Integer.toString(car.getUseCaseId()));
            // The phy output goes to clustalw_file and the NH output to tree_file.
            ps.setString(2, car.getOutputPhyFile());
            ps.setString(3, car.getOutputNHFile());

            // execute the statement
            ps.execute();
            tx.commit();
                   
            // cleanup 
            ps.close();
            ps = null;
            
            //Close the session
            s.close();
        } catch (Exception e) {
           e.printStackTrace();
           // cleanup complete before error. close cleanly
           if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
            // cleanup complete before error. close cleanly
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
            // The result set and statement are closed before the rollback; what then happens to
            // the session is left to HandleHibernateException.
            if (tx != null) {
            	tx.rollback();
            }
            HibernateUtils.HandleHibernateException(s, e); 
        } 
    }
}
