/*
 * Keeps the status record for one rcsbId. It has six further text fields (structId, statusCode,
 * sequenceAvailable, authorList, title, authorReleaseSequence) and eight java.util.Date fields.
 * Every field has a plain getter and setter with no checks, so any mix of nulls is allowed and no
 * date is checked against another. toString lists all fifteen fields in declaration order.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Date;

public class RcsbStatusInfo implements Serializable {

    /**
     * This is the only private field; the rest are protected, so subclasses and the package can
     * reach them directly. No constructor takes this value, so it stays null until setRcsbId runs.
     */
    private String rcsbId;

    protected String structId;
    protected String statusCode;
    /**
     * This is a String, not a Boolean, so whatever text it is given is kept as is. Nothing here
     * parses it into true or false.
     */
    protected String sequenceAvailable;
    protected String authorList;
    protected String title;
    protected String authorReleaseSequence;
    /**
     * java.util.Date is mutable, and the setter keeps the caller's object, so changing that Date
     * later also changes this record. The same holds for the other seven Date fields.
     */
    protected Date initialDepositionDate;
    protected Date dateCoordinates;
    protected Date dateStructFact;
    protected Date dateHoldStructFact;
    protected Date dateNmrConstraints;
    protected Date dateHoldNmrConstraints;
    protected Date dateOfRcsbRelease;
    protected Date dateHoldCoordinates;

    public RcsbStatusInfo() {
    }

    public String getRcsbId() {
        return this.rcsbId;
    }

    public void setRcsbId(String rcsbId) {
        this.rcsbId = rcsbId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getSequenceAvailable() {
        return this.sequenceAvailable;
    }

    public void setSequenceAvailable(String sequenceAvailable) {
        this.sequenceAvailable = sequenceAvailable;
    }

    public String getAuthorList() {
        return this.authorList;
    }

    public void setAuthorList(String authorList) {
        this.authorList = authorList;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthorReleaseSequence() {
        return this.authorReleaseSequence;
    }

    public void setAuthorReleaseSequence(String authorReleaseSequence) {
        this.authorReleaseSequence = authorReleaseSequence;
    }

    /**
     * Returns the stored Date object itself, so a caller that calls setTime on it alters this
     * record. Every Date getter here behaves the same way.
     */
    public Date getInitialDepositionDate() {
        return this.initialDepositionDate;
    }

    public void setInitialDepositionDate(Date initialDepositionDate) {
        this.initialDepositionDate = initialDepositionDate;
    }

    public Date getDateCoordinates() {
        return this.dateCoordinates;
    }

    public void setDateCoordinates(Date dateCoordinates) {
        this.dateCoordinates = dateCoordinates;
    }

    public Date getDateStructFact() {
        return this.dateStructFact;
    }

    public void setDateStructFact(Date dateStructFact) {
        this.dateStructFact = dateStructFact;
    }

    public Date getDateHoldStructFact() {
        return this.dateHoldStructFact;
    }

    public void setDateHoldStructFact(Date dateHoldStructFact) {
        this.dateHoldStructFact = dateHoldStructFact;
    }

    public Date getDateNmrConstraints() {
        return this.dateNmrConstraints;
    }

    public void setDateNmrConstraints(Date dateNmrConstraints) {
        this.dateNmrConstraints = dateNmrConstraints;
    }

    public Date getDateHoldNmrConstraints() {
        return this.dateHoldNmrConstraints;
    }

    public void setDateHoldNmrConstraints(Date dateHoldNmrConstraints) {
        this.dateHoldNmrConstraints = dateHoldNmrConstraints;
    }

    public Date getDateOfRcsbRelease() {
        return this.dateOfRcsbRelease;
    }

    public void setDateOfRcsbRelease(Date dateOfRcsbRelease) {
        this.dateOfRcsbRelease = dateOfRcsbRelease;
    }

    public Date getDateHoldCoordinates() {
        return this.dateHoldCoordinates;
    }

    public void setDateHoldCoordinates(Date dateHoldCoordinates) {
        this.dateHoldCoordinates = dateHoldCoordinates;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The hex code is the identity hash, because hashCode is not overridden, so two records
        // with identical fields print different codes.
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("rcsbId").append("='").append(getRcsbId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("statusCode").append("='").append(getStatusCode()).append("' ");
        buffer.append("sequenceAvailable").append("='").append(getSequenceAvailable()).append("' ");
        buffer.append("authorList").append("='").append(getAuthorList()).append("' ");
        buffer.append("title").append("='").append(getTitle()).append("' ");
        buffer.append("authorReleaseSequence").append("='").append(getAuthorReleaseSequence()).append("' ");
        // Dates print through Date.toString, which formats in the JVM default time zone. The same
        // record can therefore print different text on machines set to different zones. Unset
        // dates print as null.
        buffer.append("initialDepositionDate").append("='").append(getInitialDepositionDate()).append("' ");
        buffer.append("dateCoordinates").append("='").append(getDateCoordinates()).append("' ");
        buffer.append("dateStructFact").append("='").append(getDateStructFact()).append("' ");
        buffer.append("dateHoldStructFact").append("='").append(getDateHoldStructFact()).append("' ");
        buffer.append("dateNmrConstraints").append("='").append(getDateNmrConstraints()).append("' ");
        buffer.append("dateHoldNmrConstraints").append("='").append(getDateHoldNmrConstraints()).append("' ");
        buffer.append("dateOfRcsbRelease").append("='").append(getDateOfRcsbRelease()).append("' ");
        buffer.append("dateHoldCoordinates").append("='").append(getDateHoldCoordinates()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
