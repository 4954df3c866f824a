/*
 * Holds per-residue numbers keyed by a ResidueEvolutionPropPK: twenty Integer pssm fields, twenty
 * Integer freq fields and two Double weights. Both groups use the same twenty letter suffixes in
 * the same order (A R N D C Q E G H I L K M F P S T W Y V). That order is repeated in the field
 * list, the accessors and toString, so adding a letter means touching all three. The class
 * computes nothing; it stores values set one by one and prints them.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class ResidueEvolutionProp implements Serializable {

    /**
     * The key object is held by reference. This class defines no equals or hashCode, so two
     * records with equal keys are still distinct objects in sets and maps. Matching on key values
     * has to go through the key class, whose equals covers all three key fields.
     */
    private ResidueEvolutionPropPK resEvolPropPK;

    /**
     * This is the first of twenty Integer pssm fields. The letter order is not alphabetical: the
     * fifth field is pssmC, whereas sorting these letters alphabetically would put F fifth. Any
     * loop over letters must follow this declared order to line up with the fields.
     */
    protected Integer pssmA;
    protected Integer pssmR;
    protected Integer pssmN;
    protected Integer pssmD;
    protected Integer pssmC;
    protected Integer pssmQ;
    protected Integer pssmE;
    protected Integer pssmG;
    protected Integer pssmH;
    protected Integer pssmI;
    protected Integer pssmL;
    protected Integer pssmK;
    protected Integer pssmM;
    protected Integer pssmF;
    protected Integer pssmP;
    protected Integer pssmS;
    protected Integer pssmT;
    protected Integer pssmW;
    protected Integer pssmY;
    protected Integer pssmV;
    /**
     * This group uses the same suffixes in the same order as the pssm group, so fields at matching
     * positions pair up. For example, the tenth of each group is I: pssmI and freqI.
     */
    protected Integer freqA;
    protected Integer freqR;
    protected Integer freqN;
    protected Integer freqD;
    protected Integer freqC;
    protected Integer freqQ;
    protected Integer freqE;
    protected Integer freqG;
    protected Integer freqH;
    protected Integer freqI;
    protected Integer freqL;
    protected Integer freqK;
    protected Integer freqM;
    protected Integer freqF;
    protected Integer freqP;
    protected Integer freqS;
    protected Integer freqT;
    protected Integer freqW;
    protected Integer freqY;
    protected Integer freqV;
    /**
     * These two are the only floating-point fields. Like the rest, they are null until set.
     */
    protected Double gaplessWeight;
    protected Double pseudoWeight;

    /**
     * Leaves every field null, the key included. No constructor takes the key, so setResEvolPropPK
     * must be called before the record has an identity.
     */
    public ResidueEvolutionProp() {
    }

    public ResidueEvolutionPropPK getResEvolPropPK() {
        return this.resEvolPropPK;
    }

    public void setResEvolPropPK(ResidueEvolutionPropPK resEvolPropPK) {
        this.resEvolPropPK = resEvolPropPK;
    }

    public Integer getPssmA() {
        return this.pssmA;
    }

    /**
     * Stores the value as given. There is no range or sign check, so negative numbers pass through
     * unchanged; the other pssm and freq setters do the same.
     */
    public void setPssmA(Integer pssmA) {
        this.pssmA = pssmA;
    }

    public Integer getPssmR() {
        return this.pssmR;
    }

    public void setPssmR(Integer pssmR) {
        this.pssmR = pssmR;
    }

    public Integer getPssmN() {
        return this.pssmN;
    }

    public void setPssmN(Integer pssmN) {
        this.pssmN = pssmN;
    }

    public Integer getPssmD() {
        return this.pssmD;
    }

    public void setPssmD(Integer pssmD) {
        this.pssmD = pssmD;
    }

    public Integer getPssmC() {
        return this.pssmC;
    }

    public void setPssmC(Integer pssmC) {
        this.pssmC = pssmC;
    }

    public Integer getPssmQ() {
        return this.pssmQ;
    }

    public void setPssmQ(Integer pssmQ) {
        this.pssmQ = pssmQ;
    }

    public Integer getPssmE() {
        return this.pssmE;
    }

    public void setPssmE(Integer pssmE) {
        this.pssmE = pssmE;
    }

    public Integer getPssmG() {
        return this.pssmG;
    }

    public void setPssmG(Integer pssmG) {
        this.pssmG = pssmG;
    }

    public Integer getPssmH() {
        return this.pssmH;
    }

    public void setPssmH(Integer pssmH) {
        this.pssmH = pssmH;
    }

    public Integer getPssmI() {
        return this.pssmI;
    }

    public void setPssmI(Integer pssmI) {
        this.pssmI = pssmI;
    }

    public Integer getPssmL() {
        return this.pssmL;
    }

    public void setPssmL(Integer pssmL) {
        this.pssmL = pssmL;
    }

    public Integer getPssmK() {
        return this.pssmK;
    }

    public void setPssmK(Integer pssmK) {
        this.pssmK = pssmK;
    }

    public Integer getPssmM() {
        return this.pssmM;
    }

    public void setPssmM(Integer pssmM) {
        this.pssmM = pssmM;
    }

    public Integer getPssmF() {
        return this.pssmF;
    }

    public void setPssmF(Integer pssmF) {
        this.pssmF = pssmF;
    }

    public Integer getPssmP() {
        return this.pssmP;
    }

    public void setPssmP(Integer pssmP) {
        this.pssmP = pssmP;
    }

    public Integer getPssmS() {
        return this.pssmS;
    }

    public void setPssmS(Integer pssmS) {
        this.pssmS = pssmS;
    }

    public Integer getPssmT() {
        return this.pssmT;
    }

    public void setPssmT(Integer pssmT) {
        this.pssmT = pssmT;
    }

    public Integer getPssmW() {
        return this.pssmW;
    }

    public void setPssmW(Integer pssmW) {
        this.pssmW = pssmW;
    }

    public Integer getPssmY() {
        return this.pssmY;
    }

    public void setPssmY(Integer pssmY) {
        this.pssmY = pssmY;
    }

    public Integer getPssmV() {
        return this.pssmV;
    }

    public void setPssmV(Integer pssmV) {
        this.pssmV = pssmV;
    }

    /**
     * Like the pssm getters, this returns the stored Integer with no default, so a field that was
     * never set yields null rather than 0.
     */
    public Integer getFreqA() {
        return this.freqA;
    }

    public void setFreqA(Integer freqA) {
        this.freqA = freqA;
    }

    public Integer getFreqR() {
        return this.freqR;
    }

    public void setFreqR(Integer freqR) {
        this.freqR = freqR;
    }

    public Integer getFreqN() {
        return this.freqN;
    }

    public void setFreqN(Integer freqN) {
        this.freqN = freqN;
    }

    public Integer getFreqD() {
        return this.freqD;
    }

    public void setFreqD(Integer freqD) {
        this.freqD = freqD;
    }

    public Integer getFreqC() {
        return this.freqC;
    }

    public void setFreqC(Integer freqC) {
        this.freqC = freqC;
    }

    public Integer getFreqQ() {
        return this.freqQ;
    }

    public void setFreqQ(Integer freqQ) {
        this.freqQ = freqQ;
    }

    public Integer getFreqE() {
        return this.freqE;
    }

    public void setFreqE(Integer freqE) {
        this.freqE = freqE;
    }

    public Integer getFreqG() {
        return this.freqG;
    }

    public void setFreqG(Integer freqG) {
        this.freqG = freqG;
    }

    public Integer getFreqH() {
        return this.freqH;
    }

    public void setFreqH(Integer freqH) {
        this.freqH = freqH;
    }

    public Integer getFreqI() {
        return this.freqI;
    }

    public void setFreqI(Integer freqI) {
        this.freqI = freqI;
    }

    public Integer getFreqL() {
        return this.freqL;
    }

    public void setFreqL(Integer freqL) {
        this.freqL = freqL;
    }

    public Integer getFreqK() {
        return this.freqK;
    }

    public void setFreqK(Integer freqK) {
        this.freqK = freqK;
    }

    public Integer getFreqM() {
        return this.freqM;
    }

    public void setFreqM(Integer freqM) {
        this.freqM = freqM;
    }

    public Integer getFreqF() {
        return this.freqF;
    }

    public void setFreqF(Integer freqF) {
        this.freqF = freqF;
    }

    public Integer getFreqP() {
        return this.freqP;
    }

    public void setFreqP(Integer freqP) {
        this.freqP = freqP;
    }

    public Integer getFreqS() {
        return this.freqS;
    }

    public void setFreqS(Integer freqS) {
        this.freqS = freqS;
    }

    public Integer getFreqT() {
        return this.freqT;
    }

    public void setFreqT(Integer freqT) {
        this.freqT = freqT;
    }

    public Integer getFreqW() {
        return this.freqW;
    }

    public void setFreqW(Integer freqW) {
        this.freqW = freqW;
    }

    public Integer getFreqY() {
        return this.freqY;
    }

    public void setFreqY(Integer freqY) {
        this.freqY = freqY;
    }

    public Integer getFreqV() {
        return this.freqV;
    }

    public void setFreqV(Integer freqV) {
        this.freqV = freqV;
    }

    /**
     * Returns null, not 0.0, when the field is unset. Comparing two results with == compares the
     * Double references, not their values.
     */
    public Double getGaplessWeight() {
        return this.gaplessWeight;
    }

    public void setGaplessWeight(Double gaplessWeight) {
        this.gaplessWeight = gaplessWeight;
    }

    public Double getPseudoWeight() {
        return this.pseudoWeight;
    }

    /**
     * Accepts any Double, including NaN and the infinities; nothing here rejects them.
     */
    public void setPseudoWeight(Double pseudoWeight) {
        this.pseudoWeight = pseudoWeight;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The header shows the identity hash, because this class does not override hashCode. Two
        // records with identical values therefore print different hex codes.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        // The key prints through ResidueEvolutionPropPK.toString, whose hex part is a value hash.
        // Equal keys show the same code there even when the outer headers differ.
        buffer.append("resEvolPropPK").append("='").append(getResEvolPropPK()).append("' ");
        // Prints in declaration order: 20 pssm entries, then 20 freq entries, then the two
        // weights, which with the key makes 43 name='value' pairs. A field added to the class
        // appears here only if a matching append line is added.
        buffer.append("pssmA").append("='").append(getPssmA()).append("' ");
        buffer.append("pssmR").append("='").append(getPssmR()).append("' ");
        buffer.append("pssmN").append("='").append(getPssmN()).append("' ");
        buffer.append("pssmD").append("='").append(getPssmD()).append("' ");
        buffer.append("pssmC").append("='").append(getPssmC()).append("' ");
        buffer.append("pssmQ").append("='").append(getPssmQ()).append("' ");
        buffer.append("pssmE").append("='").append(getPssmE()).append("' ");
        buffer.append("pssmG").append("='").append(getPssmG()).append("' ");
        buffer.append("pssmH").append("='").append(getPssmH()).append("' ");
        buffer.append("pssmI").append("='").append(getPssmI()).append("' ");
        buffer.append("pssmL").append("='").append(getPssmL()).append("' ");
        buffer.append("pssmK").append("='").append(getPssmK()).append("' ");
        buffer.append("pssmM").append("='").append(getPssmM()).append("' ");
        buffer.append("pssmF").append("='").append(getPssmF()).append("' ");
        buffer.append("pssmP").append("='").append(getPssmP()).append("' ");
        buffer.append("pssmS").append("='").append(getPssmS()).append("' ");
        buffer.append("pssmT").append("='").append(getPssmT()).append("' ");
        buffer.append("pssmW").append("='").append(getPssmW()).append("' ");
        buffer.append("pssmY").append("='").append(getPssmY()).append("' ");
        buffer.append("pssmV").append("='").append(getPssmV()).append("' ");
        buffer.append("freqA").append("='").append(getFreqA()).append("' ");
        buffer.append("freqR").append("='").append(getFreqR()).append("' ");
        buffer.append("freqN").append("='").append(getFreqN()).append("' ");
        buffer.append("freqD").append("='").append(getFreqD()).append("' ");
        buffer.append("freqC").append("='").append(getFreqC()).append("' ");
        buffer.append("freqQ").append("='").append(getFreqQ()).append("' ");
        buffer.append("freqE").append("='").append(getFreqE()).append("' ");
        buffer.append("freqG").append("='").append(getFreqG()).append("' ");
        buffer.append("freqH").append("='").append(getFreqH()).append("' ");
        buffer.append("freqI").append("='").append(getFreqI()).append("' ");
        buffer.append("freqL").append("='").append(getFreqL()).append("' ");
        buffer.append("freqK").append("='").append(getFreqK()).append("' ");
        buffer.append("freqM").append("='").append(getFreqM()).append("' ");
        buffer.append("freqF").append("='").append(getFreqF()).append("' ");
        buffer.append("freqP").append("='").append(getFreqP()).append("' ");
        buffer.append("freqS").append("='").append(getFreqS()).append("' ");
        buffer.append("freqT").append("='").append(getFreqT()).append("' ");
        buffer.append("freqW").append("='").append(getFreqW()).append("' ");
        buffer.append("freqY").append("='").append(getFreqY()).append("' ");
        buffer.append("freqV").append("='").append(getFreqV()).append("' ");
        buffer.append("gaplessWeight").append("='").append(getGaplessWeight()).append("' ");
        buffer.append("pseudoWeight").append("='").append(getPseudoWeight()).append("' ");
        // The last pair leaves a trailing space, so the output ends with "' ]". Empty or unset
        // fields still print as 'null'.
        buffer.append("]");

        return buffer.toString();
    }

}
