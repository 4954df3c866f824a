/*
 * Wide serializable record of summary data for one structure, keyed by a structId string. It holds
 * counts, citation details, experimental and crystal cell values, source organism names, dates and
 * several flag strings. It also keeps a parentObjId and a Datablock reference from the ormapping
 * package. Every field is boxed or a String, so any field may be null. No field is checked or
 * derived from another: counts, cell values and dates are stored as given. toString prints the
 * scalar fields but not the Datablock, and equals and hashCode come from Object.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Date;
import org.obnomex.ormapping.Datablock;

public class MvStructure implements Serializable {

    /**
     * Private while every other field is protected, so subclasses must go through getStructId and
     * setStructId.
     */
    private String structId;

    /**
     * A bare Long beside the datablock reference. Setting one does not change the other, so
     * callers that need the two to agree must set both.
     */
    protected Long parentObjId;
    /**
     * Left out of toString, so printing an MvStructure never calls Datablock.toString.
     */
    protected Datablock datablock;
    /**
     * The counts are Integer rather than int, so an unknown count stays null instead of reading as
     * zero. Arithmetic on them must check for null first.
     */
    protected Integer atomSiteCount;
    protected Integer entityCount;
    protected Integer modelCount;
    protected Integer residueCount;
    protected Integer disulphideCount;
    /**
     * Authors, title and keywords are each held as one String, with no splitting into lists in
     * this class.
     */
    protected String auditAuthors;
    protected String title;
    protected String keywords;
    /**
     * Volume and page values are Strings, so entries that are not plain integers can be stored.
     * Sorting them as text puts "10" before "9".
     */
    protected String journalAbbrev;
    protected String citationTitle;
    protected String journalVolume;
    protected String pageFirst;
    protected String pageLast;
    /**
     * Free strings with no check against any set of known values.
     */
    protected String expMethod;
    protected String spaceGroup;
    /**
     * The source and host organism names are separate strings. This class does not keep the
     * scientific and common source names in step.
     */
    protected String sourceScientific;
    protected String hostOrgScientific;
    protected String sourceCommon;
    protected String kabschSander;
    /**
     * pubmedId is a String while citationId is a Long, so comparing or joining the two identifiers
     * needs a conversion.
     */
    protected String pubmedId;
    protected Long citationId;
    /**
     * Boxed year with no range check, so any int value is accepted.
     */
    protected Integer citationYear;
    /**
     * The cell is stored as six separate Doubles. Nothing checks that all six are set together, so
     * a partly filled cell can exist.
     */
    protected Double cellAngleAlpha;
    protected Double cellAngleBeta;
    protected Double cellAngleGamma;
    protected Double cellLengthA;
    protected Double cellLengthB;
    protected Double cellLengthC;
    /**
     * Printed with Double.toString, which switches to exponent notation at ten million and above.
     * For example, 12345678.0 prints as 1.2345678E7.
     */
    protected Double structureMolecularWeight;
    /**
     * This field and the three has* fields are Strings rather than booleans. Callers must agree on
     * which text means true, because this class does not interpret them.
     */
    protected String flgLigand;
    /**
     * Both dates are mutable java.util.Date objects, stored and returned by reference. Changing a
     * returned Date changes this record.
     */
    protected Date dateOriginal;
    protected Date dateRevision;
    /**
     * The only Float field, so values keep only single precision. For example, 1.9 is stored as
     * the nearest float and widens to about 1.899999976158142 as a double.
     */
    protected Float leastSqResHigh;
    protected String hasNmrRestraint;
    protected String hasStructureFactor;
    protected String hasExperimentalData;

    public MvStructure() {
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public Long getParentObjId() {
        return this.parentObjId;
    }

    public void setParentObjId(Long parentObjId) {
        this.parentObjId = parentObjId;
    }

    public Datablock getDatablock() {
        return this.datablock;
    }

    public void setDatablock(Datablock datablock) {
        this.datablock = datablock;
    }

    /**
     * Returns the boxed value as stored. Assigning it to an int when the count was never set
     * throws NullPointerException.
     */
    public Integer getAtomSiteCount() {
        return this.atomSiteCount;
    }

    public void setAtomSiteCount(Integer atomSiteCount) {
        this.atomSiteCount = atomSiteCount;
    }

    public Integer getEntityCount() {
        return this.entityCount;
    }

    public void setEntityCount(Integer entityCount) {
        this.entityCount = entityCount;
    }

    public Integer getModelCount() {
        return this.modelCount;
    }

    public void setModelCount(Integer modelCount) {
        this.modelCount = modelCount;
    }

    public Integer getResidueCount() {
        return this.residueCount;
    }

    public void setResidueCount(Integer residueCount) {
        this.residueCount = residueCount;
    }

    public Integer getDisulphideCount() {
        return this.disulphideCount;
    }

    public void setDisulphideCount(Integer disulphideCount) {
        this.disulphideCount = disulphideCount;
    }

    public String getAuditAuthors() {
        return this.auditAuthors;
    }

    public void setAuditAuthors(String auditAuthors) {
        this.auditAuthors = auditAuthors;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getJournalAbbrev() {
        return this.journalAbbrev;
    }

    public void setJournalAbbrev(String journalAbbrev) {
        this.journalAbbrev = journalAbbrev;
    }

    public String getCitationTitle() {
        return this.citationTitle;
    }

    public void setCitationTitle(String citationTitle) {
        this.citationTitle = citationTitle;
    }

    public String getJournalVolume() {
        return this.journalVolume;
    }

    public void setJournalVolume(String journalVolume) {
        this.journalVolume = journalVolume;
    }

    public String getPageFirst() {
        return this.pageFirst;
    }

    public void setPageFirst(String pageFirst) {
        this.pageFirst = pageFirst;
    }

    public String getPageLast() {
        return this.pageLast;
    }

    public void setPageLast(String pageLast) {
        this.pageLast = pageLast;
    }

    public String getExpMethod() {
        return this.expMethod;
    }

    public void setExpMethod(String expMethod) {
        this.expMethod = expMethod;
    }

    public String getSpaceGroup() {
        return this.spaceGroup;
    }

    public void setSpaceGroup(String spaceGroup) {
        this.spaceGroup = spaceGroup;
    }

    public String getSourceScientific() {
        return this.sourceScientific;
    }

    public void setSourceScientific(String sourceScientific) {
        this.sourceScientific = sourceScientific;
    }

    public String getHostOrgScientific() {
        return this.hostOrgScientific;
    }

    public void setHostOrgScientific(String hostOrgScientific) {
        this.hostOrgScientific = hostOrgScientific;
    }

    public String getSourceCommon() {
        return this.sourceCommon;
    }

    public void setSourceCommon(String sourceCommon) {
        this.sourceCommon = sourceCommon;
    }

    public String getKabschSander() {
        return this.kabschSander;
    }

    public void setKabschSander(String kabschSander) {
        this.kabschSander = kabschSander;
    }

    public String getPubmedId() {
        return this.pubmedId;
    }

    public void setPubmedId(String pubmedId) {
        this.pubmedId = pubmedId;
    }

    public Long getCitationId() {
        return this.citationId;
    }

    public void setCitationId(Long citationId) {
        this.citationId = citationId;
    }

    public Integer getCitationYear() {
        return this.citationYear;
    }

    public void setCitationYear(Integer citationYear) {
        this.citationYear = citationYear;
    }

    public Double getCellAngleAlpha() {
        return this.cellAngleAlpha;
    }

    public void setCellAngleAlpha(Double cellAngleAlpha) {
        this.cellAngleAlpha = cellAngleAlpha;
    }

    public Double getCellAngleBeta() {
        return this.cellAngleBeta;
    }

    public void setCellAngleBeta(Double cellAngleBeta) {
        this.cellAngleBeta = cellAngleBeta;
    }

    public Double getCellAngleGamma() {
        return this.cellAngleGamma;
    }

    public void setCellAngleGamma(Double cellAngleGamma) {
        this.cellAngleGamma = cellAngleGamma;
    }

    public Double getCellLengthA() {
        return this.cellLengthA;
    }

    public void setCellLengthA(Double cellLengthA) {
        this.cellLengthA = cellLengthA;
    }

    public Double getCellLengthB() {
        return this.cellLengthB;
    }

    public void setCellLengthB(Double cellLengthB) {
        this.cellLengthB = cellLengthB;
    }

    public Double getCellLengthC() {
        return this.cellLengthC;
    }

    public void setCellLengthC(Double cellLengthC) {
        this.cellLengthC = cellLengthC;
    }

    public Double getStructureMolecularWeight() {
        return this.structureMolecularWeight;
    }

    public void setStructureMolecularWeight(Double structureMolecularWeight) {
        this.structureMolecularWeight = structureMolecularWeight;
    }

    public String getFlgLigand() {
        return this.flgLigand;
    }

    public void setFlgLigand(String flgLigand) {
        this.flgLigand = flgLigand;
    }

    public Date getDateOriginal() {
        return this.dateOriginal;
    }

    /**
     * Keeps the caller's Date object itself, so later changes the caller makes to it show up here.
     */
    public void setDateOriginal(Date dateOriginal) {
        this.dateOriginal = dateOriginal;
    }

    public Date getDateRevision() {
        return this.dateRevision;
    }

    public void setDateRevision(Date dateRevision) {
        this.dateRevision = dateRevision;
    }

    public Float getLeastSqResHigh() {
        return this.leastSqResHigh;
    }

    public void setLeastSqResHigh(Float leastSqResHigh) {
        this.leastSqResHigh = leastSqResHigh;
    }

    public String getHasNmrRestraint() {
        return this.hasNmrRestraint;
    }

    public void setHasNmrRestraint(String hasNmrRestraint) {
        this.hasNmrRestraint = hasNmrRestraint;
    }

    public String getHasStructureFactor() {
        return this.hasStructureFactor;
    }

    public void setHasStructureFactor(String hasStructureFactor) {
        this.hasStructureFactor = hasStructureFactor;
    }

    public String getHasExperimentalData() {
        return this.hasExperimentalData;
    }

    public void setHasExperimentalData(String hasExperimentalData) {
        this.hasExperimentalData = hasExperimentalData;
    }

    @Override
    public String toString() {
        // Builds one line of name='value' pairs in field order. Null fields print as null, and
        // dates use Date.toString in the default time zone. The hex part is the identity hash
        // because hashCode is not overridden.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("parentObjId").append("='").append(getParentObjId()).append("' ");
        buffer.append("atomSiteCount").append("='").append(getAtomSiteCount()).append("' ");
        buffer.append("entityCount").append("='").append(getEntityCount()).append("' ");
        buffer.append("modelCount").append("='").append(getModelCount()).append("' ");
        buffer.append("residueCount").append("='").append(getResidueCount()).append("' ");
        buffer.append("disulphideCount").append("='").append(getDisulphideCount()).append("' ");
        buffer.append("auditAuthors").append("='").append(getAuditAuthors()).append("' ");
        buffer.append("title").append("='").append(getTitle()).append("' ");
        buffer.append("keywords").append("='").append(getKeywords()).append("' ");
        buffer.append("journalAbbrev").append("='").append(getJournalAbbrev()).append("' ");
        buffer.append("citationTitle").append("='").append(getCitationTitle()).append("' ");
        buffer.append("journalVolume").append("='").append(getJournalVolume()).append("' ");
        buffer.append("pageFirst").append("='").append(getPageFirst()).append("' ");
        buffer.append("pageLast").append("='").append(getPageLast()).append("' ");
        buffer.append("expMethod").append("='").append(getExpMethod()).append("' ");
        buffer.append("spaceGroup").append("='").append(getSpaceGroup()).append("' ");
        buffer.append("sourceScientific").append("='").append(getSourceScientific()).append("' ");
        buffer.append("hostOrgScientific").append("='").append(getHostOrgScientific()).append("' ");
        buffer.append("sourceCommon").append("='").append(getSourceCommon()).append("' ");
        buffer.append("kabschSander").append("='").append(getKabschSander()).append("' ");
        buffer.append("pubmedId").append("='").append(getPubmedId()).append("' ");
        buffer.append("citationId").append("='").append(getCitationId()).append("' ");
        buffer.append("citationYear").append("='").append(getCitationYear()).append("' ");
        buffer.append("cellAngleAlpha").append("='").append(getCellAngleAlpha()).append("' ");
        buffer.append("cellAngleBeta").append("='").append(getCellAngleBeta()).append("' ");
        buffer.append("cellAngleGamma").append("='").append(getCellAngleGamma()).append("' ");
        buffer.append("cellLengthA").append("='").append(getCellLengthA()).append("' ");
        buffer.append("cellLengthB").append("='").append(getCellLengthB()).append("' ");
        buffer.append("cellLengthC").append("='").append(getCellLengthC()).append("' ");
        buffer.append("structureMolecularWeight").append("='").append(getStructureMolecularWeight()).append("' ");
        buffer.append("flgLigand").append("='").append(getFlgLigand()).append("' ");
        buffer.append("dateOriginal").append("='").append(getDateOriginal()).append("' ");
        buffer.append("dateRevision").append("='").append(getDateRevision()).append("' ");
        buffer.append("leastSqResHigh").append("='").append(getLeastSqResHigh()).append("' ");
        buffer.append("hasNmrRestraint").append("='").append(getHasNmrRestraint()).append("' ");
        buffer.append("hasStructureFactor").append("='").append(getHasStructureFactor()).append("' ");
        buffer.append("hasExperimentalData").append("='").append(getHasExperimentalData()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
