/*
 * Record keyed by a four-part PmrDataEntriesCompositeID. It holds an Integer wtpos, the strings
 * changedFrom and changedTo, and a link to a PmrDataNames record. The second constructor sets only
 * the key, and the other fields stay null until set. toString prints the key and the three scalar
 * fields but not the linked PmrDataNames.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class PmrDataEntries implements Serializable {

    private PmrDataEntriesCompositeID comp_id;

    protected Integer wtpos;
    protected String changedFrom;
    protected String changedTo;
    /**
     * Holds the linked PmrDataNames object itself, not its key string. Keeping it out of toString
     * keeps that record's fields out of this output.
     */
    protected PmrDataNames pmrkey;

    public PmrDataEntries() {
    }

    public PmrDataEntries(PmrDataEntriesCompositeID comp_id) {
        this.comp_id = comp_id;
    }

    public PmrDataEntriesCompositeID getComp_id() {
        return this.comp_id;
    }

    public void setComp_id(PmrDataEntriesCompositeID comp_id) {
        this.comp_id = comp_id;
    }

    public Integer getWtpos() {
        return this.wtpos;
    }

    public void setWtpos(Integer wtpos) {
        this.wtpos = wtpos;
    }

    public String getChangedFrom() {
        return this.changedFrom;
    }

    public void setChangedFrom(String changedFrom) {
        this.changedFrom = changedFrom;
    }

    public String getChangedTo() {
        return this.changedTo;
    }

    public void setChangedTo(String changedTo) {
        this.changedTo = changedTo;
    }

    public PmrDataNames getPmrkey() {
        return this.pmrkey;
    }

    public void setPmrkey(PmrDataNames pmrkey) {
        this.pmrkey = pmrkey;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("comp_id").append("='").append(getComp_id()).append("' ");
        buffer.append("wtpos").append("='").append(getWtpos()).append("' ");
        buffer.append("changedFrom").append("='").append(getChangedFrom()).append("' ");
        buffer.append("changedTo").append("='").append(getChangedTo()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
