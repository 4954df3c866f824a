/*
 * Constants shared by domain parsing: annotation labels stored on fragments, fully qualified
 * entity names that DomainUtils splices into HQL from clauses, and minimum region lengths.
 */
package org.obnomex.util.genome;

public interface DomainInf {

    public static final String DISORDER_ANNOTATION = "disorder";
    public static final String TMH_ANNOTATION = "tmh";
    public static final String COILED_COIL_ANNOTATION = "coiled_coil";
    public static final String LOW_COMPLEX_ANNOTATION = "low_complex";
    public static final String NOVEL_FOLD_ANNOTATION = "novel_fold";
    public static final String UNKNOWN_ANNOTATION = "unknown";

    public static final String GENOME_SCOP_DOMAIN_DB = "org.obnomex.derived.GenomeScopDomain";
    public static final String GENOME_PFAM_DOMAIN_DB = "org.obnomex.derived.GenomePfamDomain";
    public static final String GENOME_TMH_DB = "org.obnomex.derived.GenomeTMH";
    public static final String GENOME_DISORDER_DB = "org.obnomex.derived.GenomeDisorder";
    public static final String GENOME_COILED_COIL_DB = "org.obnomex.derived.GenomeCoiledCoil";
    public static final String GENOME_LOW_COMPLEX_DB = "org.obnomex.derived.GenomeLowComplex";

    /**
     * NONSTRUCT_DOMAIN_MIN_LENGTH decides whether a leftover unknown region becomes a novel fold.
     * STRUCT_DOMAIN_MIN_LENGTH is both the overlap a hit needs and the minimum length of a
     * split-off head or tail piece.
     */
    public static final int NONSTRUCT_DOMAIN_MIN_LENGTH = 15;
    public static final int STRUCT_DOMAIN_MIN_LENGTH = 30;

    public static final Integer UNKNOWN_SCOP_NODE = new Integer(-10);
}
