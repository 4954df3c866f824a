/*
 * A serializable per-residue record holding two numberings side by side. One is residueNum with
 * chainId; the other is authResidueNum with insertionCode and authChainId. It also holds an
 * amino-acid code, a secondary-structure label and name, and three doubles: phi, psi and area.
 * Nothing converts between the two numberings; each is stored exactly as given.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class Stride implements Serializable {

    /**
     * This row's long key, separate from the structure and residue fields.
     */
    private Long strideRefId;

    /**
     * The underscored name carries into the accessors getStruct_id and setStruct_id, so callers
     * must use those exact names.
     */
    protected String struct_id;
    protected Integer residueNum;
    protected String chainId;
    /**
     * Stored independently of residueNum and chainId; this class does not check that both
     * numberings refer to the same residue.
     */
    protected Integer authResidueNum;
    protected String insertionCode;
    protected String authChainId;
    protected String aminoAcidCode;
    protected String secondaryStructureLabel;
    protected String secondaryStructureName;
    /**
     * Boxed Double, so an absent value is null rather than NaN or zero, and unboxing an unset
     * value throws NullPointerException.
     */
    protected Double phi;
    protected Double psi;
    protected Double area;

    public Stride() {
    }

    public Long getStrideRefId() {
        return this.strideRefId;
    }

    public void setStrideRefId(Long strideRefId) {
        this.strideRefId = strideRefId;
    }

    public String getStruct_id() {
        return this.struct_id;
    }

    public void setStruct_id(String struct_id) {
        this.struct_id = struct_id;
    }

    public Integer getResidueNum() {
        return this.residueNum;
    }

    public void setResidueNum(Integer residueNum) {
        this.residueNum = residueNum;
    }

    public String getChainId() {
        return this.chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public Integer getAuthResidueNum() {
        return this.authResidueNum;
    }

    public void setAuthResidueNum(Integer authResidueNum) {
        this.authResidueNum = authResidueNum;
    }

    public String getInsertionCode() {
        return this.insertionCode;
    }

    public void setInsertionCode(String insertionCode) {
        this.insertionCode = insertionCode;
    }

    public String getAuthChainId() {
        return this.authChainId;
    }

    public void setAuthChainId(String authChainId) {
        this.authChainId = authChainId;
    }

    public String getAminoAcidCode() {
        return this.aminoAcidCode;
    }

    public void setAminoAcidCode(String aminoAcidCode) {
        this.aminoAcidCode = aminoAcidCode;
    }

    public String getSecondaryStructureLabel() {
        return this.secondaryStructureLabel;
    }

    public void setSecondaryStructureLabel(String secondaryStructureLabel) {
        this.secondaryStructureLabel = secondaryStructureLabel;
    }

    public String getSecondaryStructureName() {
        return this.secondaryStructureName;
    }

    public void setSecondaryStructureName(String secondaryStructureName) {
        this.secondaryStructureName = secondaryStructureName;
    }

    public Double getPhi() {
        return this.phi;
    }

    public void setPhi(Double phi) {
        this.phi = phi;
    }

    public Double getPsi() {
        return this.psi;
    }

    public void setPsi(Double psi) {
        this.psi = psi;
    }

    public Double getArea() {
        return this.area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("strideRefId").append("='").append(getStrideRefId()).append("' ");
        buffer.append("struct_id").append("='").append(getStruct_id()).append("' ");
        buffer.append("residueNum").append("='").append(getResidueNum()).append("' ");
        buffer.append("chainId").append("='").append(getChainId()).append("' ");
        buffer.append("authResidueNum").append("='").append(getAuthResidueNum()).append("' ");
        buffer.append("insertionCode").append("='").append(getInsertionCode()).append("' ");
        buffer.append("authChainId").append("='").append(getAuthChainId()).append("' ");
        buffer.append("aminoAcidCode").append("='").append(getAminoAcidCode()).append("' ");
        buffer.append("secondaryStructureLabel").append("='").append(getSecondaryStructureLabel()).append("' ");
        buffer.append("secondaryStructureName").append("='").append(getSecondaryStructureName()).append("' ");
        // Values print through Double.toString, so 120.5 shows as '120.5' and an unset value as
        // 'null'.
        buffer.append("phi").append("='").append(getPhi()).append("' ");
        buffer.append("psi").append("='").append(getPsi()).append("' ");
        buffer.append("area").append("='").append(getArea()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
