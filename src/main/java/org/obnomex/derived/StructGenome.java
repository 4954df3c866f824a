/*
 * A serializable record placing one entity of a structure on a genome. It holds the structure and
 * entity ids, a long locusId, an organism, a chromosome with its integer order, an official symbol
 * and gene name, and a map location, plus its own key and a genomeMasterRefId. It shares
 * SgTargetGenome's genome fields but is tied to a structure entity rather than a targetId, and it
 * adds locusId and officialSymbol. Values are stored as given, with no checks across fields.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class StructGenome implements Serializable {

    /**
     * This object's own key, distinct from genomeMasterRefId.
     */
    private Long structGenomeRefId;

    protected Long genomeMasterRefId;
    protected String structId;
    protected String entityId;
    /**
     * A boxed Long that is null when unset, so unboxing it needs a check first.
     */
    protected Long locusId;
    protected String organism;
    protected String chromosome;
    /**
     * Kept separately from chromosome; nothing here derives one from the other, and it is null
     * when unset.
     */
    protected Integer chromosomeOrder;
    protected String officialSymbol;
    protected String officialGeneName;
    protected String mapLoc;

    public StructGenome() {
    }

    public Long getStructGenomeRefId() {
        return this.structGenomeRefId;
    }

    public void setStructGenomeRefId(Long structGenomeRefId) {
        this.structGenomeRefId = structGenomeRefId;
    }

    public Long getGenomeMasterRefId() {
        return this.genomeMasterRefId;
    }

    public void setGenomeMasterRefId(Long genomeMasterRefId) {
        this.genomeMasterRefId = genomeMasterRefId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public Long getLocusId() {
        return this.locusId;
    }

    public void setLocusId(Long locusId) {
        this.locusId = locusId;
    }

    public String getOrganism() {
        return this.organism;
    }

    public void setOrganism(String organism) {
        this.organism = organism;
    }

    public String getChromosome() {
        return this.chromosome;
    }

    public void setChromosome(String chromosome) {
        this.chromosome = chromosome;
    }

    public Integer getChromosomeOrder() {
        return this.chromosomeOrder;
    }

    public void setChromosomeOrder(Integer chromosomeOrder) {
        this.chromosomeOrder = chromosomeOrder;
    }

    public String getOfficialSymbol() {
        return this.officialSymbol;
    }

    public void setOfficialSymbol(String officialSymbol) {
        this.officialSymbol = officialSymbol;
    }

    public String getOfficialGeneName() {
        return this.officialGeneName;
    }

    public void setOfficialGeneName(String officialGeneName) {
        this.officialGeneName = officialGeneName;
    }

    public String getMapLoc() {
        return this.mapLoc;
    }

    public void setMapLoc(String mapLoc) {
        this.mapLoc = mapLoc;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Prints all eleven fields in declaration order after an identity-hash header, and null
        // fields show as 'null'.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structGenomeRefId").append("='").append(getStructGenomeRefId()).append("' ");
        buffer.append("genomeMasterRefId").append("='").append(getGenomeMasterRefId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("entityId").append("='").append(getEntityId()).append("' ");
        buffer.append("locusId").append("='").append(getLocusId()).append("' ");
        buffer.append("organism").append("='").append(getOrganism()).append("' ");
        buffer.append("chromosome").append("='").append(getChromosome()).append("' ");
        buffer.append("chromosomeOrder").append("='").append(getChromosomeOrder()).append("' ");
        buffer.append("officialSymbol").append("='").append(getOfficialSymbol()).append("' ");
        buffer.append("officialGeneName").append("='").append(getOfficialGeneName()).append("' ");
        buffer.append("mapLoc").append("='").append(getMapLoc()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
