/*
 * Splits a protein into annotated domains, working in place on the gene's continuous DomainSet.
 * The set must begin as one unknown fragment covering the whole length (initDomain). parseDomain
 * then goes source by source and replaces unknown regions with hits that overlap them by at least
 * 30, keeping long enough head and tail leftovers as unknown. parseNovelDomain finally turns the
 * remaining unknown regions into novel folds or drops them.
 */
package org.obnomex.util.genome;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Session;
import org.obnomex.derived.GenomeDomainFragment;

public class DomainUtils {

	private static int novel_fold_index = 1;

	public DomainUtils() {
		super();
	}

	/**
	 * Sources run in this order. Once an earlier source claims a region, it is no longer unknown,
	 * so a later source cannot take it.
	 */
	public static void parseDomain(ProteinDomain thisGene, Session sess) {

		parseDomain(thisGene, DomainInf.GENOME_SCOP_DOMAIN_DB, sess);
		parseDomain(thisGene, DomainInf.GENOME_PFAM_DOMAIN_DB, sess);

		parseDomain(thisGene, DomainInf.GENOME_TMH_DB, sess);
		parseDomain(thisGene, DomainInf.GENOME_COILED_COIL_DB, sess);
		parseDomain(thisGene, DomainInf.GENOME_LOW_COMPLEX_DB, sess);

		parseNovelDomain(thisGene);

	}

	/**
	 * Must run before parseDomain, which only splits fragments annotated unknown; the fragment
	 * spans 1 to len.
	 */
	public static void initDomain(ProteinDomain gene, int len){

		GenomeDomainFragment frag = new GenomeDomainFragment();

		frag.setFragmentId("unknonw0");
		frag.setStartPos(new Integer(1));
		frag.setEndPos(new Integer(len));
		frag.setAnnotation("unknown");
		gene.addDomain(frag);
	}

	public static void parseDomain(ProteinDomain gene, 
			String database, Session sess) {

		String geneId = gene.getGeneId();
		DomainSet tmpDomainSet = gene.getContinousDomainSet();

		final String aQueryString = new StringBuilder("select distinct " +
				"gf.fragmentId, gf.startPos, gf.endPos, gf.annotation " +
				" from ").append(database).append(" as gf ").
				append(" where gf.geneId = :geneId").toString();
		List fragments = sess.createQuery(aQueryString).setString("geneId", geneId).list();

		// Each hit rebuilds the whole set: overlapping unknown pieces are replaced and everything
		// else is copied. Example: unknown 1..300 with a hit at 50..150 gives the hit plus unknown
		// 1..50 and 150..300, since 49 and 150 are both at least 30; the pieces share their
		// boundary positions with the hit.
		for (Iterator fiter = fragments.iterator(); fiter.hasNext();) {

			Object[] frag = (Object[]) fiter.next();
			DomainSet newDomains = new DomainSet();

			for(Iterator diter = tmpDomainSet.iterator(); diter.hasNext();){

				GenomeDomainFragment domain = 
					(GenomeDomainFragment) diter.next();
				GenomeDomainFragment newDomain = null;

				if(domain.getAnnotation().equals(DomainInf.UNKNOWN_ANNOTATION) &&
						DomainUtils.overlapped(frag, domain)) {

					// frag inside the domain;
					newDomain = makeNewDomain(frag);
					newDomains.add(newDomain);

					// domain is the head case
					if( ((Integer)frag[1]).intValue() - 
							domain.getStartPos().intValue() >= DomainInf.STRUCT_DOMAIN_MIN_LENGTH) {

						newDomain = makeNewDomain(domain.getStartPos(),
								(Integer) frag[1]);
						newDomains.add(newDomain);
					}

					// domain is the tail case
					if( domain.getEndPos().intValue() - 
							((Integer)frag[2]).intValue() >= DomainInf.STRUCT_DOMAIN_MIN_LENGTH) {

						newDomain = makeNewDomain((Integer) frag[2],
								domain.getEndPos());
						newDomains.add(newDomain);
					}

				} else {

					newDomains.add(domain);

				}
			}

			// Cleared and refilled, not replaced, so the same set object is updated in place for
			// the next hit and for later readers.
			tmpDomainSet.clear();
			tmpDomainSet.addAll(newDomains);
		}
	}


	public static void parseNovelDomain(ProteinDomain gene) {

		for(Iterator iter=gene.getContinousDomainSet().iterator(); iter.hasNext();){

			GenomeDomainFragment domain = (GenomeDomainFragment) iter.next();
			// An unknown region whose end minus start is at least 15 becomes a novel fold named
			// from the static counter, so novel ids keep rising across genes in one run. Shorter
			// regions are removed through the iterator, which is the only valid way to remove
			// during iteration.
			if(domain.getAnnotation().equals(DomainInf.UNKNOWN_ANNOTATION)){

				if(domain.getEndPos().intValue() - domain.getStartPos().intValue()
						>= DomainInf.NONSTRUCT_DOMAIN_MIN_LENGTH) {
					String fragId = new StringBuilder("novel").
					append(novel_fold_index).toString();
					novel_fold_index++;
					domain.setFragmentId(fragId);
					domain.setAnnotation(DomainInf.NOVEL_FOLD_ANNOTATION);
				} else {
					iter.remove();
				}

			}
		}

	}

	/**
	 * A leftover head or tail piece gets id "-1" and the unknown annotation, so later sources can
	 * still claim it.
	 */
	private static GenomeDomainFragment makeNewDomain(Integer start, Integer end){
		GenomeDomainFragment domain = new GenomeDomainFragment();
		domain.setFragmentId("-1");
		domain.setStartPos(start);
		domain.setEndPos(end);
		domain.setAnnotation(DomainInf.UNKNOWN_ANNOTATION);
		return domain;
	}

	private static GenomeDomainFragment makeNewDomain(Object[] frag){

		GenomeDomainFragment domain = new GenomeDomainFragment();
		domain.setFragmentId((String) frag[0]);
		domain.setStartPos((Integer) frag[1]);
		domain.setEndPos((Integer) frag[2]);
		domain.setAnnotation((String) frag[3]);
		return domain;
	}

	public static boolean overlapped(Object[] frag, GenomeDomainFragment domain){

		int fragStart = ((Integer)frag[1]).intValue();
		int fragEnd = ((Integer)frag[2]).intValue();
		int domainStart = domain.getStartPos().intValue();
		int domainEnd = domain.getEndPos().intValue();
		return overlapped(fragStart, fragEnd, domainStart, domainEnd);
	}

	/**
	 * All comparisons are inclusive, so a fragment sharing a start or end with the domain, or
	 * matching it exactly, counts as overlapping when the shared part is long enough.
	 */
	public static boolean overlapped(int fragStart, int fragEnd, 
			int domainStart, int domainEnd){

		// The intersection runs from the later start to the earlier end. If neither range has an
		// end point inside the other, they are disjoint. Example: fragment 10..40 and domain
		// 20..100 meet over 20..40; 20 is below 30, so this returns false.
		int start = 0;
		int end = 0;

		if(fragStart >= domainStart &&
				fragStart <= domainEnd) {
			start = fragStart;
		} else if (domainStart >= fragStart && 
				domainStart <= fragEnd) {
			start = domainStart;
		} else {
			return false;
		}

		if(fragEnd >= domainStart && 
				fragEnd <= domainEnd) {
			end = fragEnd;
		} else if (domainEnd >= fragStart &&
				domainEnd <= fragEnd) {
			end = domainEnd;
		} else {
			return false;
		}

		if(end - start >= DomainInf.STRUCT_DOMAIN_MIN_LENGTH){
			return true;
		} else {
			return false;
		}
	}

	public static void main(String[] args) {
	}

}
