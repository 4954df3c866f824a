/*
 * Serializable record for one stored image: a Long imageId, a structId, an imageTypeId, two
 * Integer counts (imageSize and imageBytes), the raw byte array and a dataFormat string. The class
 * keeps no relation between imageBytes and the array's length, so either can disagree with the
 * other. The byte array is serialized with the object, but toString leaves it out.
 */
package org.obnomex.derived;

import java.io.Serializable;

public class Images implements Serializable {

    private Long imageId;

    protected String structId;
    protected String imageTypeId;
    protected Integer imageSize;
    protected Integer imageBytes;
    /**
     * Held by reference: no copy is made on set or get.
     */
    protected byte[] image;
    protected String dataFormat;

    public Images() {
    }

    public Long getImageId() {
        return this.imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getImageTypeId() {
        return this.imageTypeId;
    }

    public void setImageTypeId(String imageTypeId) {
        this.imageTypeId = imageTypeId;
    }

    public Integer getImageSize() {
        return this.imageSize;
    }

    public void setImageSize(Integer imageSize) {
        this.imageSize = imageSize;
    }

    public Integer getImageBytes() {
        return this.imageBytes;
    }

    public void setImageBytes(Integer imageBytes) {
        this.imageBytes = imageBytes;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this record's
     * contents.
     */
    public byte[] getImage() {
        return this.image;
    }

    /**
     * Keeps the caller's array, not a copy; later edits to that array show through getImage.
     */
    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getDataFormat() {
        return this.dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    /**
     * Every field except the image bytes is printed, so even a large picture gives a short line
     * such as "...Images@<hex> [imageId='1' structId='s' ... dataFormat='png' ]".
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("imageId").append("='").append(getImageId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("imageTypeId").append("='").append(getImageTypeId()).append("' ");
        buffer.append("imageSize").append("='").append(getImageSize()).append("' ");
        buffer.append("imageBytes").append("='").append(getImageBytes()).append("' ");
        buffer.append("dataFormat").append("='").append(getDataFormat()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
