/*
 * Serializable record identified by a pmrkey string. It holds descriptive strings for a protein
 * class and species, a wtpdbid with two chain fields, and a long and a short name. PmrDataEntries
 * points to these records through its own pmrkey field, which holds the object rather than the key
 * string. Nothing here links back from a name record to its entries. equals and hashCode come from
 * Object, so two instances with the same pmrkey are still distinct objects.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class PmrDataNames implements Serializable {

    /**
     * Private while the descriptive fields are protected. It must be set through setPmrkey, since
     * the only constructor leaves it null.
     */
    private String pmrkey;

    protected String proteinclass;
    protected String species;
    protected String wtpdbid;
    /**
     * wtpdbchain and wtpdbchain2 are independent strings. The second may stay null while the first
     * is set, since neither setter touches the other.
     */
    protected String wtpdbchain;
    protected String wtpdbchain2;
    protected String longname;
    protected String shortname;

    public PmrDataNames() {
    }

    public String getPmrkey() {
        return this.pmrkey;
    }

    public void setPmrkey(String pmrkey) {
        this.pmrkey = pmrkey;
    }

    public String getProteinclass() {
        return this.proteinclass;
    }

    public void setProteinclass(String proteinclass) {
        this.proteinclass = proteinclass;
    }

    public String getSpecies() {
        return this.species;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    public String getWtpdbid() {
        return this.wtpdbid;
    }

    public void setWtpdbid(String wtpdbid) {
        this.wtpdbid = wtpdbid;
    }

    public String getWtpdbchain() {
        return this.wtpdbchain;
    }

    public void setWtpdbchain(String wtpdbchain) {
        this.wtpdbchain = wtpdbchain;
    }

    public String getWtpdbchain2() {
        return this.wtpdbchain2;
    }

    public void setWtpdbchain2(String wtpdbchain2) {
        this.wtpdbchain2 = wtpdbchain2;
    }

    public String getLongname() {
        return this.longname;
    }

    public void setLongname(String longname) {
        this.longname = longname;
    }

    public String getShortname() {
        return this.shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("pmrkey").append("='").append(getPmrkey()).append("' ");
        buffer.append("proteinclass").append("='").append(getProteinclass()).append("' ");
        buffer.append("species").append("='").append(getSpecies()).append("' ");
        buffer.append("wtpdbid").append("='").append(getWtpdbid()).append("' ");
        buffer.append("wtpdbchain").append("='").append(getWtpdbchain()).append("' ");
        buffer.append("wtpdbchain2").append("='").append(getWtpdbchain2()).append("' ");
        buffer.append("longname").append("='").append(getLongname()).append("' ");
        buffer.append("shortname").append("='").append(getShortname()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
