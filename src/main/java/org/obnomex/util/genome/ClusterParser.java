/*
 * Looks up cluster head gene ids in the GenomeSeqClst entity and records them in a FunctionFact,
 * one head per sequence-identity level. Both setClusterHeads overloads build an HQL select whose
 * columns are named clst<level>Head, optionally limit it to one gene, and read the rows in order.
 * A row with no head falls back to its own gene id, so such a gene counts as heading its own
 * cluster. The caller supplies the Session and owns its transaction.
 */
package org.obnomex.util.genome;

import java.util.List;
import java.util.ListIterator;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.ormapping.util.HibernateUtils;

public class ClusterParser {

	public ClusterParser() {
		super();
	}

	public static void setClusterHeads(Session sess, String[] seqIdens, 
			String geneId, FunctionFact geneFact){

		StringBuffer queryGeneString = new StringBuffer();
		queryGeneString.append(" select distinct gsc.geneId ");

		// The gene id is selected first, so column i+1 of each result row belongs to seqIdens[i];
		// the reading loop below relies on this order.
		for(int i=0; i<seqIdens.length; i++){

			String seqIden = seqIdens[i];
			queryGeneString.append(new StringBuilder(", gsc.clst").
					append(seqIden).append("Head ").toString());

		} 

		queryGeneString.append(" from org.obnomex.derived.GenomeSeqClst as gsc ");
		// With a null geneId no where clause is added, so every gene's row comes back. All rows
		// write into the same FunctionFact, so later rows overwrite earlier heads for the same
		// level.
		if(geneId != null){
			queryGeneString.append(" where gsc.geneId = :geneId");
		}

		Query query = sess.createQuery(queryGeneString.toString());
		if(geneId != null){
			query.setString("geneId", geneId);
		}
		List aList = query.list();

		for(ListIterator li=aList.listIterator(); li.hasNext();){

			Object[] objs = (Object[]) li.next();
			String thisGeneId = (String) objs[0];
		
			for(int i=0; i<seqIdens.length; i++){

				String headId = (String) objs[i+1];
				if(headId == null){
					headId = thisGeneId;
				} 

				if(geneFact != null){
					geneFact.putClstHead(seqIdens[i], headId);
				}
			}
		}
	} 


	public static void setClusterHeads(Session sess, String seqIden, 
			String geneId, FunctionFact geneFact){

		StringBuffer queryGeneString = new StringBuffer();
		queryGeneString.append(new StringBuilder(
				" select distinct gsc.geneId, gsc.clst").
				append(seqIden).append("Head ").
				append(" from org.obnomex.derived.GenomeSeqClst as gsc ").
				toString());

		if(geneId != null){
			queryGeneString.append(" where gsc.geneId = :geneId");
		}

		Query query = sess.createQuery(queryGeneString.toString());
		if(geneId != null){
			query.setString("geneId", geneId);
		}
		List aList = query.list();
		for(ListIterator li=aList.listIterator(); li.hasNext();){

			Object[] objs = (Object[]) li.next();
			String thisGeneId = (String) objs[0];
			String headId = (String) objs[1];
			if(headId == null){
				headId = thisGeneId;
			} 

			if(geneFact != null){
				geneFact.putClstHead(seqIden, headId);
			}
		}
	} 


	public static void main(String[] args) {

		// Manual run: fetches heads at levels "100" and "40" for one gene, but with a null fact,
		// so the rows are read and nothing is stored.
		final String[] clsts = {"100", "40"};

		Session sess = null;
		Transaction tx = null;
		try {

			sess = HibernateUtils.getTestSession();
			tx = sess.beginTransaction();

			ClusterParser.setClusterHeads(sess, clsts, "ENSP00000354420", null);	

		} catch (HibernateException e) {
			e.printStackTrace();
		} finally {
			try {
				tx.commit();
				sess.close();
			}
			catch (HibernateException e) {
				if (tx != null) {
					try {
						tx.rollback();
					}
					catch (HibernateException e2) {
						e2.printStackTrace();
					}
				}
				e.printStackTrace();
			}
		}
	}
}
