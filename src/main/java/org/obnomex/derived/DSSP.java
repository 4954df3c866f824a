/*
 * Carries one record of thirty-six nullable scalar fields plus a reference to an MvStructure
 * object. Each field has a plain getter and setter with no validation, so any mix of nulls and
 * values can be stored. The scalars are Strings, boxed Integers and boxed Doubles. toString prints
 * those thirty-six in declaration order, starting with dsspRefId, and leaves out the MvStructure
 * reference. equals and hashCode come from Object, so instances compare by identity even when
 * every field matches.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class DSSP implements Serializable {

    /**
     * Private and assigned only through setDsspRefId. The only constructor takes no arguments, so
     * a new instance starts with it null.
     */
    private Long dsspRefId;

    /**
     * The underscore in this name carries into the accessors getStruct_id and setStruct_id.
     * JavaBeans introspection therefore reports the property as struct_id, not structId, and
     * property-name lookups must use that spelling.
     */
    protected String struct_id;
    /**
     * residueNum and authResidueNum are both boxed Integers, so numbering with leading zeros or
     * letters cannot be kept in them. insertionCode and the two chain ids are separate Strings
     * that the caller must keep in step.
     */
    protected Integer residueNum;
    protected String chainId;
    protected Integer authResidueNum;
    protected String insertionCode;
    protected String authChainId;
    /**
     * These fields are all Strings with no length check, so the setters accept empty,
     * single-character and multi-character values alike.
     */
    protected String aminoAcidCode;
    protected String secondaryStructure;
    protected String turnsHelix3;
    protected String turnsHelix4;
    protected String turnsHelix5;
    protected String geometricalBend;
    protected String chirality;
    protected String betaBridgeLabel1;
    protected String betaBridgeLabel2;
    protected String betaSheetLabel;
    /**
     * The two partner numbers are plain Integers. Nothing here links them to another DSSP instance
     * or checks that they match a residueNum.
     */
    protected Integer betaBridgePartnerResNum1;
    protected Integer betaBridgePartnerResNum2;
    /**
     * A boxed Integer, like the four offsets below, so reading it into an int before it is set
     * throws NullPointerException.
     */
    protected Integer solventAccessibility;
    /**
     * The four offsets and the four energies below are separate fields with independent setters.
     * Nothing keeps an offset and its same-numbered energy set together, so readers must check
     * each one for null.
     */
    protected Integer h1Offset;
    protected Integer h2Offset;
    protected Integer h3Offset;
    protected Integer h4Offset;
    protected Double h1Energy;
    protected Double h2Energy;
    protected Double h3Energy;
    protected Double h4Energy;
    /**
     * These five Double fields are printed by toString through Double.toString. A value of 0.001
     * appears as 0.001, but 0.0001 appears as 1.0E-4, because values below 10^-3 switch to
     * scientific notation.
     */
    protected Double tco;
    protected Double kappa;
    protected Double alpha;
    protected Double phi;
    protected Double psi;
    /**
     * These three Doubles are set by separate calls, so between calls an instance can hold some
     * set and some still null.
     */
    protected Double calphaX;
    protected Double calphaY;
    protected Double calphaZ;
    /**
     * The only field whose type is an object rather than a boxed value or String. When a DSSP is
     * serialized, a non-null reference is written as well, which needs MvStructure to implement
     * Serializable, or a NotSerializableException is thrown.
     */
    protected MvStructure mvstructure;

    public DSSP() {
    }

    public Long getDsspRefId() {
        return this.dsspRefId;
    }

    public void setDsspRefId(Long dsspRefId) {
        this.dsspRefId = dsspRefId;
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

    public String getSecondaryStructure() {
        return this.secondaryStructure;
    }

    public void setSecondaryStructure(String secondaryStructure) {
        this.secondaryStructure = secondaryStructure;
    }

    public String getTurnsHelix3() {
        return this.turnsHelix3;
    }

    public void setTurnsHelix3(String turnsHelix3) {
        this.turnsHelix3 = turnsHelix3;
    }

    public String getTurnsHelix4() {
        return this.turnsHelix4;
    }

    public void setTurnsHelix4(String turnsHelix4) {
        this.turnsHelix4 = turnsHelix4;
    }

    public String getTurnsHelix5() {
        return this.turnsHelix5;
    }

    public void setTurnsHelix5(String turnsHelix5) {
        this.turnsHelix5 = turnsHelix5;
    }

    public String getGeometricalBend() {
        return this.geometricalBend;
    }

    public void setGeometricalBend(String geometricalBend) {
        this.geometricalBend = geometricalBend;
    }

    public String getChirality() {
        return this.chirality;
    }

    public void setChirality(String chirality) {
        this.chirality = chirality;
    }

    public String getBetaBridgeLabel1() {
        return this.betaBridgeLabel1;
    }

    public void setBetaBridgeLabel1(String betaBridgeLabel1) {
        this.betaBridgeLabel1 = betaBridgeLabel1;
    }

    public String getBetaBridgeLabel2() {
        return this.betaBridgeLabel2;
    }

    public void setBetaBridgeLabel2(String betaBridgeLabel2) {
        this.betaBridgeLabel2 = betaBridgeLabel2;
    }

    public String getBetaSheetLabel() {
        return this.betaSheetLabel;
    }

    public void setBetaSheetLabel(String betaSheetLabel) {
        this.betaSheetLabel = betaSheetLabel;
    }

    public Integer getBetaBridgePartnerResNum1() {
        return this.betaBridgePartnerResNum1;
    }

    public void setBetaBridgePartnerResNum1(Integer betaBridgePartnerResNum1) {
        this.betaBridgePartnerResNum1 = betaBridgePartnerResNum1;
    }

    public Integer getBetaBridgePartnerResNum2() {
        return this.betaBridgePartnerResNum2;
    }

    public void setBetaBridgePartnerResNum2(Integer betaBridgePartnerResNum2) {
        this.betaBridgePartnerResNum2 = betaBridgePartnerResNum2;
    }

    public Integer getSolventAccessibility() {
        return this.solventAccessibility;
    }

    public void setSolventAccessibility(Integer solventAccessibility) {
        this.solventAccessibility = solventAccessibility;
    }

    public Integer getH1Offset() {
        return this.h1Offset;
    }

    public void setH1Offset(Integer h1Offset) {
        this.h1Offset = h1Offset;
    }

    public Integer getH2Offset() {
        return this.h2Offset;
    }

    public void setH2Offset(Integer h2Offset) {
        this.h2Offset = h2Offset;
    }

    public Integer getH3Offset() {
        return this.h3Offset;
    }

    public void setH3Offset(Integer h3Offset) {
        this.h3Offset = h3Offset;
    }

    public Integer getH4Offset() {
        return this.h4Offset;
    }

    public void setH4Offset(Integer h4Offset) {
        this.h4Offset = h4Offset;
    }

    public Double getH1Energy() {
        return this.h1Energy;
    }

    public void setH1Energy(Double h1Energy) {
        this.h1Energy = h1Energy;
    }

    public Double getH2Energy() {
        return this.h2Energy;
    }

    public void setH2Energy(Double h2Energy) {
        this.h2Energy = h2Energy;
    }

    public Double getH3Energy() {
        return this.h3Energy;
    }

    public void setH3Energy(Double h3Energy) {
        this.h3Energy = h3Energy;
    }

    public Double getH4Energy() {
        return this.h4Energy;
    }

    public void setH4Energy(Double h4Energy) {
        this.h4Energy = h4Energy;
    }

    public Double getTco() {
        return this.tco;
    }

    public void setTco(Double tco) {
        this.tco = tco;
    }

    public Double getKappa() {
        return this.kappa;
    }

    public void setKappa(Double kappa) {
        this.kappa = kappa;
    }

    public Double getAlpha() {
        return this.alpha;
    }

    public void setAlpha(Double alpha) {
        this.alpha = alpha;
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

    public Double getCalphaX() {
        return this.calphaX;
    }

    public void setCalphaX(Double calphaX) {
        this.calphaX = calphaX;
    }

    public Double getCalphaY() {
        return this.calphaY;
    }

    public void setCalphaY(Double calphaY) {
        this.calphaY = calphaY;
    }

    public Double getCalphaZ() {
        return this.calphaZ;
    }

    public void setCalphaZ(Double calphaZ) {
        this.calphaZ = calphaZ;
    }

    /**
     * Returns the stored reference itself, not a copy, so changes made through it are seen by
     * every holder of the same object.
     */
    public MvStructure getMvstructure() {
        return this.mvstructure;
    }

    public void setMvstructure(MvStructure mvstructure) {
        this.mvstructure = mvstructure;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Builds one line of name='value' pairs for the thirty-six scalar fields, each followed by
        // a space. Nulls print as 'null', and the hex after @ is the identity hash, so two
        // instances that look equal print different prefixes.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("dsspRefId").append("='").append(getDsspRefId()).append("' ");
        buffer.append("struct_id").append("='").append(getStruct_id()).append("' ");
        buffer.append("residueNum").append("='").append(getResidueNum()).append("' ");
        buffer.append("chainId").append("='").append(getChainId()).append("' ");
        buffer.append("authResidueNum").append("='").append(getAuthResidueNum()).append("' ");
        buffer.append("insertionCode").append("='").append(getInsertionCode()).append("' ");
        buffer.append("authChainId").append("='").append(getAuthChainId()).append("' ");
        buffer.append("aminoAcidCode").append("='").append(getAminoAcidCode()).append("' ");
        buffer.append("secondaryStructure").append("='").append(getSecondaryStructure()).append("' ");
        buffer.append("turnsHelix3").append("='").append(getTurnsHelix3()).append("' ");
        buffer.append("turnsHelix4").append("='").append(getTurnsHelix4()).append("' ");
        buffer.append("turnsHelix5").append("='").append(getTurnsHelix5()).append("' ");
        buffer.append("geometricalBend").append("='").append(getGeometricalBend()).append("' ");
        buffer.append("chirality").append("='").append(getChirality()).append("' ");
        buffer.append("betaBridgeLabel1").append("='").append(getBetaBridgeLabel1()).append("' ");
        buffer.append("betaBridgeLabel2").append("='").append(getBetaBridgeLabel2()).append("' ");
        buffer.append("betaSheetLabel").append("='").append(getBetaSheetLabel()).append("' ");
        buffer.append("betaBridgePartnerResNum1").append("='").append(getBetaBridgePartnerResNum1()).append("' ");
        buffer.append("betaBridgePartnerResNum2").append("='").append(getBetaBridgePartnerResNum2()).append("' ");
        buffer.append("solventAccessibility").append("='").append(getSolventAccessibility()).append("' ");
        buffer.append("h1Offset").append("='").append(getH1Offset()).append("' ");
        buffer.append("h2Offset").append("='").append(getH2Offset()).append("' ");
        buffer.append("h3Offset").append("='").append(getH3Offset()).append("' ");
        buffer.append("h4Offset").append("='").append(getH4Offset()).append("' ");
        buffer.append("h1Energy").append("='").append(getH1Energy()).append("' ");
        buffer.append("h2Energy").append("='").append(getH2Energy()).append("' ");
        buffer.append("h3Energy").append("='").append(getH3Energy()).append("' ");
        buffer.append("h4Energy").append("='").append(getH4Energy()).append("' ");
        buffer.append("tco").append("='").append(getTco()).append("' ");
        buffer.append("kappa").append("='").append(getKappa()).append("' ");
        buffer.append("alpha").append("='").append(getAlpha()).append("' ");
        buffer.append("phi").append("='").append(getPhi()).append("' ");
        buffer.append("psi").append("='").append(getPsi()).append("' ");
        buffer.append("calphaX").append("='").append(getCalphaX()).append("' ");
        buffer.append("calphaY").append("='").append(getCalphaY()).append("' ");
        buffer.append("calphaZ").append("='").append(getCalphaZ()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
