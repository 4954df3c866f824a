/*
 * Builds structural models for genes from SCOP superfamily hits and stores them as GenomeModelMap
 * rows. getScopPdbMap first fills a static map from superfamily keys, single or concatenated, to a
 * PDB chain. parseModels reads hits with identity of at least 30 and groups them by gene;
 * buildModels then merges neighbouring hits whose concatenated key maps to a chain. writeModels
 * saves the results and commits every 1000 rows. The map and counters are static, so state carries
 * across genes within a run.
 */
package org.obnomex.util.genome;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.sql.rowset.CachedRowSet;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.obnomex.derived.GenomeModelMap;
import org.obnomex.derived.GenomeScopDomain;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;

public class ModelParser {

	private static final int SEQ_IDEN_THRESHOLD = 30;
	private static Map _scopPdbMap = new HashMap();
	private static int _modelId = 0;
	private static int _batchCount = 0;
	private static List _savedModels = new ArrayList();

	public ModelParser() {
		super();
	}

	public static void loadGenomeModelMapTable(){

		Session sess = null;
		Transaction tx = null;
		try {

			sess = HibernateUtils.getTestSession();
			tx = sess.beginTransaction();

			parseModels(sess);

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

	public static void getScopPdbMap() {

		Map pdbScopMap = new HashMap();

		String aQueryString = " select distinct scop_protein_domain.protein_domain_info, " +
		"scop_protein_domain.super_family_id, domain_fragment.method_start " +
		 " from scop_protein_domain " +
		 " inner join domain_fragment " +
		" on scop_protein_domain.protein_domain_info = domain_fragment.domain_name " +
		" where domain_fragment.prediction_method = 'SCOP' " + 
		" order by 0+domain_fragment.method_start ";

		try {

			CachedRowSet results = QueryLookupValues.querySql(aQueryString);

			while(results.next()) {

				String domainName = results.getString(1);
				String supfamId = new StringBuilder("SCOP").append(results.getString(2)).toString();
				String methodStart = results.getString(3);
				// The chain id is the five characters at index 1 to 5 of the domain name.
				String chainId = domainName.substring(1, 5+1);

				_scopPdbMap.put(supfamId, chainId);

				// Rows arrive ordered by start, so each new superfamily on a chain is appended to
				// every key seen earlier on that chain. Example: SCOP1 then SCOP2 on one chain
				// leave keys SCOP1, SCOP2 and SCOP1SCOP2, each mapped to that chain. Rows whose
				// start is "_" add only their single key.
				if(!methodStart.equals("_")){

					Set domains = (Set) pdbScopMap.get(chainId);
					if(domains != null){

						Set newDomains = new HashSet();
						for(Iterator iter = domains.iterator(); iter.hasNext();){

							String prevscop = (String) iter.next();
							String currscop = new StringBuilder(prevscop).append(supfamId).toString();

							newDomains.add(new StringBuilder(prevscop).append(supfamId).toString());
							_scopPdbMap.put(currscop, chainId);
						}
						domains.addAll(newDomains);
					} else {
						domains = new HashSet();
					}
					domains.add(supfamId);		
					pdbScopMap.put(chainId, domains);

				}
			}

		} catch (DatabaseNotAvailableException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public static void parseModels(Session sess){

		if(_scopPdbMap.isEmpty()){
			getScopPdbMap();
		}

		final String aQueryString = "select distinct gf.geneId, gf.startPos, gf.endPos, " +
		"gf.annotation, gf.seqIdentityToStruct  from org.obnomex.derived.GenomeScopDomain as gf order by gf.geneId ";

		int count = 0;
		List fragments = sess.createQuery(aQueryString).list();
		// Hits come ordered by gene; each gene's hits are gathered into one set so that
		// buildModels can merge adjacent ones.
		DomainSet tmpDomainSet = new DomainSet();

		for (Iterator fiter = fragments.iterator(); fiter.hasNext();) {

			Object[] frag = (Object[]) fiter.next();
			String geneId = (String) frag[0]; 
			Integer start = (Integer) frag[1];
			Integer end = (Integer) frag[2];
			String annot = (String) frag[3];
			int seqIden = ((Integer) frag[4]).intValue();

			if(seqIden >= SEQ_IDEN_THRESHOLD){

				// The first set starts with a null gene id, so the first kept hit flushes an empty
				// set, which writes nothing. Grouping relies on the query's order by geneId.
				if(!geneId.equals(tmpDomainSet.getGeneId())){
					Set mergedDomainSet = buildModels(tmpDomainSet);
					writeModels(mergedDomainSet, sess);
					tmpDomainSet = new DomainSet(geneId);
				}

				GenomeScopDomain domain = new GenomeScopDomain();
				domain.setGeneId(geneId);
				domain.setStartPos(start);
				domain.setEndPos(end);
				domain.setAnnotation(annot);
				domain.setSeqIdentityToStruct(new Integer(seqIden));
				tmpDomainSet.add(domain);
				count++;

				if(count%1000 == 0){
					System.out.println(new StringBuilder().append(count).
							append(" models loaded").toString());
					System.out.flush();
				}
			}
		}
		// The last gene's group never sees a gene change, so it is flushed here; the remaining
		// rows below the batch size are then committed.
		writeModels(buildModels(tmpDomainSet), sess);

		commitModels(sess);
		System.out.println("model loadding finished");

	}

	public static void writeModels(Set models, Session sess){

		
		SessionFactory sf = sess.getSessionFactory();

		for(Iterator iter=models.iterator(); iter.hasNext();){

			GenomeModelMap model = (GenomeModelMap) iter.next();

			if(model != null){
				sess.save(model);
				_savedModels.add(model);
				_batchCount++;
			} else {

				System.out.println("\nclosure saving problem");
				System.out.flush();
			}

			// The counter is static and not reset per gene, so a batch can span several genes.
			// After the commit, the class's entries are evicted from the factory's second-level
			// cache.
			if(_batchCount == 1000){
				commitModels(sess);
				_savedModels.clear();
				_batchCount = 0;
				sf.evict(model.getClass());
			}
		}

	}

	/**
	 * Flushes, commits through the JDBC connection, then detaches every object saved since the
	 * last batch from the session. writeModels clears the list only after this returns, so that
	 * order must hold.
	 */
	private static void commitModels(Session sess) {

		try {
			sess.flush();
			sess.connection().commit();
		} catch (HibernateException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for (ListIterator svIt = _savedModels.listIterator(); svIt.hasNext();) {
			sess.evict(svIt.next());
		}
	}

	private static Set buildModels(DomainSet domainSet){

		Set mergedDomains = new HashSet();

		Object[] domainArr = domainSet.toArray();
		// Every hit starts its own candidate, so a hit merged into an earlier model still yields
		// models of its own. Extension stops at the first later hit that starts 30 or more past
		// the current end, or whose concatenated annotation has no chain.
		for(int i=0; i<domainArr.length; i++){

			GenomeScopDomain frag1 = (GenomeScopDomain) domainArr[i];
			String annot = frag1.getAnnotation();
			int start = frag1.getStartPos().intValue();
			int end = frag1.getEndPos().intValue();
			String prevAnnot = annot;
			String prevPdb = (String) _scopPdbMap.get(annot);
			int totalLen = end - start;
			double alignLen = totalLen * frag1.getSeqIdentityToStruct().doubleValue()/100.0;

			for(int j=i+1; j<domainArr.length; j++){

				GenomeScopDomain frag2 = (GenomeScopDomain) domainArr[j];
				int start2 = frag2.getStartPos().intValue();

				if((start2 - end) >= SEQ_IDEN_THRESHOLD) {

					break;

				} else {

					annot = new StringBuilder(annot).append(frag2.getAnnotation()).toString();
					String pdbId = (String) _scopPdbMap.get(annot);

					if(pdbId == null) {

						break;

					} else {

						end = frag2.getEndPos().intValue();
						prevAnnot = annot;
						prevPdb = pdbId;
						totalLen += end - start2;
						alignLen += (end-start2) * frag2.getSeqIdentityToStruct().doubleValue()/100.0;
					}
				}
			}

			// Identity is the length-weighted mean, truncated. Example: 10..110 at 40 and 120..220
			// at 60 give 40 plus 60 aligned over 200, so the result is 50. Results of 100 or more
			// create no model.
			int seqIden = (int) (alignLen/totalLen * 100.0);
			if(seqIden < 100){
				GenomeModelMap domain = new GenomeModelMap();
				domain.setModelId(new StringBuilder("m").append(_modelId).toString());
				domain.setGeneId(frag1.getGeneId());
				domain.setStartPos(new Integer(start));
				domain.setEndPos(new Integer(end));
				domain.setStructTemplate(prevPdb);
				domain.setSeqIdentity(new Integer(seqIden));
				domain.setPredictor("superfamily");
				mergedDomains.add(domain);
				_modelId++;
			}

		}
		return mergedDomains;
	}

	public static void main(String[] args) {
		loadGenomeModelMapTable();
	}
}
