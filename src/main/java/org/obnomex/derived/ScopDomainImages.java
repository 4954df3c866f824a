/*
 * Holds one image as raw bytes for a protein-domain string, with a separate integer size and a
 * long objId, in a serializable bean.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class ScopDomainImages implements Serializable {

    private Long objId;

    protected String proteinDomain;
    /**
     * Set independently of image; nothing keeps it equal to image.length.
     */
    protected Integer imageSize;
    protected byte[] image;

    public ScopDomainImages() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getProteinDomain() {
        return this.proteinDomain;
    }

    public void setProteinDomain(String proteinDomain) {
        this.proteinDomain = proteinDomain;
    }

    public Integer getImageSize() {
        return this.imageSize;
    }

    public void setImageSize(Integer imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Returns the stored array itself, so writes into the result change this object's image.
     * setImage likewise keeps the caller's array rather than a copy.
     */
    public byte[] getImage() {
        return this.image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("proteinDomain").append("='").append(getProteinDomain()).append("' ");
        buffer.append("imageSize").append("='").append(getImageSize()).append("' ");
        // The image bytes are left out, so printing does not dump their content.
        buffer.append("]");

        return buffer.toString();
    }

}
