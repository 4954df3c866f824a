/*
 * Holds a gene's protein sequence together with a set of domain fragments, and derives counts from
 * that set: the number of fragments, the longest run of consecutive structural fragments, and a
 * copy filtered to a position window. Every method reads or changes the one DomainSet field.
 * Fragments added through addDomain or addAllDomains are therefore what the later counts and
 * printouts see.
 */
package org.obnomex.util.genome;

import java.util.Iterator;

import org.obnomex.derived.GenomeDomainFragment;
import org.obnomex.derived.GenomeProteinSeq;

public class ProteinDomain extends GenomeProteinSeq {

    /**
     * Both constructors create this set, so the methods assume it is non-null.
     */
    protected DomainSet _continousDomains;

    public ProteinDomain() {
        _continousDomains = new DomainSet();
    }

    public ProteinDomain(String geneId, Integer seqLen) {
        setGeneId(geneId);
        setSeqLen(seqLen);
        _continousDomains = new DomainSet();
    }

    public DomainSet getContinousDomainSet() {
        return _continousDomains;
    }

    public void addDomain(GenomeDomainFragment domain) {
        _continousDomains.add(domain);
    }

    public void addAllDomains(DomainSet domains) {
        _continousDomains.addAll(domains);
    }

    public void clearDomainSet() {
        _continousDomains.clear();
    }

    /**
     * Prints a header with the gene id and fragment count, then the two derived sizes, then one
     * tab-separated line per fragment giving its id, annotation, start and end.
     */
    public void showDomainSet() {
        System.out.println(">" + getGeneId() + ": " + getContinousDomainSet().size());
        System.out.println("Total Domain Size: " + getTotalDomainSize());
        System.out.println("Max Continuous Domain Size: " + getMaxContinuousDomainSize());

        Iterator iter = getContinousDomainSet().iterator();
        while (iter.hasNext()) {
            GenomeDomainFragment frag = (GenomeDomainFragment) iter.next();
            System.out.println(frag.getFragmentId() + "\t" + frag.getAnnotation() + "\t" + frag.getStartPos() + "\t" + frag.getEndPos());
        }
    }

    /**
     * Counts fragments, not residues: three fragments give 3 whatever their lengths.
     */
    public int getTotalDomainSize() {
        return _continousDomains.size();
    }

    /**
     * Works on a copy, so this object's own set is untouched. A fragment stays only if
     * DomainUtils.overlapped reports it overlapping the start-to-end window.
     */
    public DomainSet removeNonStructDomains(final int start, final int end) {
        DomainSet newDomains = new DomainSet();
        newDomains.addAll(_continousDomains);

        Iterator iter = newDomains.iterator();
        while (iter.hasNext()) {
            GenomeDomainFragment frag = (GenomeDomainFragment) iter.next();
            int domainStart = frag.getStartPos();
            int domainEnd = frag.getEndPos();
            if (!DomainUtils.overlapped(start, end, domainStart, domainEnd)) {
                iter.remove();
            }
        }

        return newDomains;
    }

    /**
     * exclude annotations that are not structural domains, i.e. coiledcoil, tmh, disorder, lowcomplex
     */
    public int getMaxContinuousDomainSize() {
        return getMaxContinuousDomainSize(_continousDomains);
    }

    /**
     * Walks the given set in iterator order and counts runs of fragments whose annotation is not
     * one of the four listed kinds; each listed kind closes the current run. For annotations A, B,
     * tmh, C the runs are 2 and 1, so the result is 2. The check after the loop closes a run that
     * reaches the end, and for an empty set it turns -1 into 0.
     */
    public int getMaxContinuousDomainSize(DomainSet _continousDomains) {
        int continuousCount = 0;
        int maxCount = -1;  // continuous domain set can be empty, so for fake continuous domain set, max size should be 0
        Iterator iter = _continousDomains.iterator();
        while (iter.hasNext()) {
            GenomeDomainFragment frag = (GenomeDomainFragment) iter.next();
            String annot = frag.getAnnotation();
            if (!(annot.equals("coiled_coil") || annot.equals("tmh") ||
                    annot.equals("low_complex") || annot.equals("disorder"))) {
                continuousCount++;
            } else {
                if (continuousCount > maxCount) {
                    maxCount = continuousCount;
                }
                continuousCount = 0;
            }
        }

        if (continuousCount > maxCount) {
            maxCount = continuousCount;
        }

        return maxCount;
    }

    public static void main(String[] args) {
    }

}
