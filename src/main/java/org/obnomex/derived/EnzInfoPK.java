/*
 * A three-part value key over ecNumber, line_code and seq_no, with equals and hashCode built from
 * the same fields so that equal keys hash alike. The fields stay settable, so a key must keep its
 * values while it sits in a HashMap or HashSet.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Objects;

public class EnzInfoPK implements Serializable {

    protected String ecNumber;
    protected String line_code;
    protected Integer seq_no;

    public EnzInfoPK() {
    }

    public String getEcNumber() {
        return this.ecNumber;
    }

    public void setEcNumber(String ecNumber) {
        this.ecNumber = ecNumber;
    }

    public String getLine_code() {
        return this.line_code;
    }

    public void setLine_code(String line_code) {
        this.line_code = line_code;
    }

    public Integer getSeq_no() {
        return this.seq_no;
    }

    public void setSeq_no(Integer seq_no) {
        this.seq_no = seq_no;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EnzInfoPK)) return false;
        EnzInfoPK castOther = (EnzInfoPK) other;
        // Each field is compared with Objects.equals, so null matches only null; a key with seq_no
        // 1 and one with seq_no null are not equal.
        return Objects.equals(ecNumber, castOther.ecNumber)
            && Objects.equals(line_code, castOther.line_code)
            && Objects.equals(seq_no, castOther.seq_no);
    }

    @Override
    public int hashCode() {
        // With all three fields null the hash is 31^3 = 29791, which toString shows as 745f.
        return Objects.hash(ecNumber, line_code, seq_no);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("ecNumber").append("='").append(getEcNumber()).append("' ");
        buffer.append("line_code").append("='").append(getLine_code()).append("' ");
        buffer.append("seq_no").append("='").append(getSeq_no()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
