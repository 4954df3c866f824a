/*
 * Serializable wrapper whose only state is a SynonymsPK composite key stored in comp_id, set and
 * read through a plain setter and getter.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class Synonyms implements Serializable {

    private SynonymsPK comp_id;

    public Synonyms() {
    }

    public SynonymsPK getComp_id() {
        return this.comp_id;
    }

    public void setComp_id(SynonymsPK comp_id) {
        this.comp_id = comp_id;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        // Appending the key calls SynonymsPK.toString, so the key's fields appear nested inside
        // this text; a null key prints comp_id='null'.
        buffer.append("comp_id").append("='").append(getComp_id()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
