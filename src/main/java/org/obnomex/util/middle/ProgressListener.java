/*
 * Receives FTP transfer progress callbacks for one file and prints each one to standard output. It
 * keeps the latest byte count and the time it arrived, and other threads read both under the same
 * lock.
 */
package org.obnomex.util.middle;

import com.enterprisedt.net.ftp.FTPProgressMonitor;

public class ProgressListener implements FTPProgressMonitor {

    /**
     * Private so every instance is built with a file name.
     */
    private ProgressListener() {

    };

    public ProgressListener(String fileName) {
        this.fileName = fileName;
    }

    /** The file being transferred. */
    protected String fileName = "";

    /** Time of last update. */
    protected long lastUpdateTimeMillis = 0;

    /** Number of bytes transferred. */
    protected long bytesTransferred = 0;

    /*
     * 
     * @see com.enterprisedt.net.ftp.FTPProgressMonitor#bytesTransferred(long)
     */
    public void bytesTransferred(long bytes) {
        // The count is stored as given, replacing the previous value rather than adding to it.
        System.out.println(fileName + ": " + bytes + " bytes so far...");
        synchronized (this) {
            bytesTransferred = bytes;
            lastUpdateTimeMillis = System.currentTimeMillis();
        }
    }

    public long getBytesTransferred() {
        long ans = 0;
        synchronized (this) {
            ans = bytesTransferred;
        }
        return ans;
    }

    public String getFileName() {
        return fileName;
    }

    public long getLastUpdateTimeMillis() {
        long ans = 0;
        synchronized (this) {
            ans = lastUpdateTimeMillis;
        }
        return ans;
    }
}
