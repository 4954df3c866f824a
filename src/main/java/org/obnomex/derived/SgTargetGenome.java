/*
 * A serializable record placing a string targetId on a genome through an organism, a chromosome
 * and its integer order, a gene name and a map location. It also holds two long ids: its own key
 * and genomeMasterRefId. The fields are independent and unchecked, and every one is a reference
 * type, so each can be null.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class SgTargetGenome implements Serializable {

    /**
     * This object's own key, distinct from both genomeMasterRefId and targetId.
     */
    private Long sgTargetGenomeRefId;

    /**
     * A reference by id only; the class holds no object behind it.
     */
    protected Long genomeMasterRefId;
    protected String targetId;
    protected String organism;
    protected String chromosome;
    /**
     * A boxed Integer kept apart from chromosome, and nothing here derives one from the other.
     * Sorting on it needs a null check.
     */
    protected Integer chromosomeOrder;
    protected String officialGeneName;
    protected String mapLoc;

    public SgTargetGenome() {
    }

    public Long getSgTargetGenomeRefId() {
        return this.sgTargetGenomeRefId;
    }

    public void setSgTargetGenomeRefId(Long sgTargetGenomeRefId) {
        this.sgTargetGenomeRefId = sgTargetGenomeRefId;
    }

    public Long getGenomeMasterRefId() {
        return this.genomeMasterRefId;
    }

    public void setGenomeMasterRefId(Long genomeMasterRefId) {
        this.genomeMasterRefId = genomeMasterRefId;
    }

    public String getTargetId() {
        return this.targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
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
        // The header uses the identity hash, since hashCode is not overridden, and null fields
        // print as 'null'.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("sgTargetGenomeRefId").append("='").append(getSgTargetGenomeRefId()).append("' ");
        buffer.append("genomeMasterRefId").append("='").append(getGenomeMasterRefId()).append("' ");
        buffer.append("targetId").append("='").append(getTargetId()).append("' ");
        buffer.append("organism").append("='").append(getOrganism()).append("' ");
        buffer.append("chromosome").append("='").append(getChromosome()).append("' ");
        buffer.append("chromosomeOrder").append("='").append(getChromosomeOrder()).append("' ");
        buffer.append("officialGeneName").append("='").append(getOfficialGeneName()).append("' ");
        buffer.append("mapLoc").append("='").append(getMapLoc()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
