/*
 * Serializable bean with a Long objId, a String structId, a String chainId and an Integer epid,
 * set through setters after the empty constructor and printed by toString in that order.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class VStrDetailsEntPoly implements Serializable {

    private Long objId;

    protected String structId;
    protected String chainId;
    /**
     * Boxed Integer, so an unset epid is null rather than 0 and prints as epid='null'.
     */
    protected Integer epid;

    public VStrDetailsEntPoly() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getChainId() {
        return this.chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public Integer getEpid() {
        return this.epid;
    }

    public void setEpid(Integer epid) {
        this.epid = epid;
    }

    @Override
    public String toString() {
        // Four name='value' entries follow the class name and hex hash, for example [objId='1'
        // structId='1ABC' chainId='A' epid='2' ].
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("chainId").append("='").append(getChainId()).append("' ");
        buffer.append("epid").append("='").append(getEpid()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
