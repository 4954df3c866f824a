/*
 * A serializable record of one stored file: a Long id, descriptive strings, two Calendar
 * timestamps, size counts, and the content as a java.sql.Blob. Getters and setters pass references
 * straight through, so the caller shares the Calendar and Blob objects with this record rather
 * than getting copies. toString lists every field except the Blob.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.sql.Blob;
import java.util.Calendar;

public class Files implements Serializable {

    /**
     * Private, while the remaining fields are protected. With no equals override, two records with
     * the same fileId are distinct objects.
     */
    private Long fileId;

    protected String structId;
    protected String fileName;
    protected String fileType;
    protected String loadedFrom;
    /**
     * Calendar is mutable and the getter returns the stored instance, so calling add or set on the
     * returned value also changes this record's date.
     */
    protected Calendar loadedFromDate;
    protected Calendar loadDate;
    protected String revision;
    /**
     * hash and md5digest are separate strings; nothing here computes either one from fileBytes or
     * compares them.
     */
    protected String hash;
    protected String compressionType;
    /**
     * Left out of toString, so logging a record never touches the content; it stays null when only
     * the other fields were set.
     */
    protected Blob fileBytes;
    protected String md5digest;
    /**
     * Held as Integer, so sizes are capped at 2147483647. The class keeps no relation between
     * fileSize, compressedSize and compressionType and checks none of them.
     */
    protected Integer fileSize;
    protected Integer compressedSize;

    public Files() {
    }

    public Long getFileId() {
        return this.fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getStructId() {
        return this.structId;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return this.fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getLoadedFrom() {
        return this.loadedFrom;
    }

    public void setLoadedFrom(String loadedFrom) {
        this.loadedFrom = loadedFrom;
    }

    public Calendar getLoadedFromDate() {
        return this.loadedFromDate;
    }

    public void setLoadedFromDate(Calendar loadedFromDate) {
        this.loadedFromDate = loadedFromDate;
    }

    public Calendar getLoadDate() {
        return this.loadDate;
    }

    public void setLoadDate(Calendar loadDate) {
        this.loadDate = loadDate;
    }

    public String getRevision() {
        return this.revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getHash() {
        return this.hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getCompressionType() {
        return this.compressionType;
    }

    public void setCompressionType(String compressionType) {
        this.compressionType = compressionType;
    }

    public Blob getFileBytes() {
        return this.fileBytes;
    }

    public void setFileBytes(Blob fileBytes) {
        this.fileBytes = fileBytes;
    }

    public String getMd5digest() {
        return this.md5digest;
    }

    public void setMd5digest(String md5digest) {
        this.md5digest = md5digest;
    }

    public Integer getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getCompressedSize() {
        return this.compressedSize;
    }

    public void setCompressedSize(Integer compressedSize) {
        this.compressedSize = compressedSize;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("fileId").append("='").append(getFileId()).append("' ");
        buffer.append("structId").append("='").append(getStructId()).append("' ");
        buffer.append("fileName").append("='").append(getFileName()).append("' ");
        buffer.append("fileType").append("='").append(getFileType()).append("' ");
        buffer.append("loadedFrom").append("='").append(getLoadedFrom()).append("' ");
        // Calendar's own toString is appended, which gives a long dump of its internal fields
        // rather than a short date.
        buffer.append("loadedFromDate").append("='").append(getLoadedFromDate()).append("' ");
        buffer.append("loadDate").append("='").append(getLoadDate()).append("' ");
        buffer.append("revision").append("='").append(getRevision()).append("' ");
        buffer.append("hash").append("='").append(getHash()).append("' ");
        buffer.append("compressionType").append("='").append(getCompressionType()).append("' ");
        // fileBytes is skipped between compressionType and md5digest, so the output follows
        // declaration order minus the Blob.
        buffer.append("md5digest").append("='").append(getMd5digest()).append("' ");
        buffer.append("fileSize").append("='").append(getFileSize()).append("' ");
        buffer.append("compressedSize").append("='").append(getCompressedSize()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
