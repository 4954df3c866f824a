/*
 * Refreshes a local copy of the latest build by downloading two remote directories over FTP.
 * latestbuild/lib goes to codeUpdate/lib and latestbuild/deploy goes to codeUpdate/deploy, both
 * under a destination directory. cleanOutDir empties each target before its transfer. The result
 * is a log string with "<br>" breaks, meant for display in a page.
 */
package org.obnomex.util.middle;

import java.io.File;
import java.io.IOException;

public class PrepCodeUpdate {

    
    /**
     * Fetches the latest build over FTP into the codeUpdate directory under
     * destDir.
     * 
     * @return Processing messages on the operation.
     */
    public static String getLatestCode(String destDir) {
        String ans = "Beginning getLatestCode(" + destDir + ")!\n<br>\n";
        int txCount = 0;
        // A null destination means the current directory; a trailing separator is then added so
        // the paths below can be built by concatenation.
        if (destDir == null) {
            destDir = ".";
        }
        if (!destDir.endsWith(File.separator)) {
            destDir = destDir + File.separator;
        }
        String pdbinaboxSite = PdbProperties.get("pdbinaboxFtpServer");
        String pdbinabox = "FTP_CREDENTIAL_PLACEHOLDER";
        try {
            File aDir = new File(destDir + "codeUpdate" + File.separator
                    + "lib");
            // The lib transfer runs first; an IOException there skips the deploy step and adds an
            // ERROR line to the returned log instead of throwing.
            cleanOutDir(aDir);
            txCount = FTPUtils.getFiles(pdbinaboxSite, pdbinabox, pdbinabox,
                    "latestbuild/lib", aDir.getCanonicalPath(), true, true);
            ans += "Transferred " + txCount + " files from pdbinabox/latestbuild/lib to " + aDir.getCanonicalPath() + "\n<br>\n";
            
            aDir = new File(destDir + "codeUpdate" + File.separator
                    + "deploy");
            cleanOutDir(aDir);
            txCount = FTPUtils.getFiles(pdbinaboxSite, pdbinabox, pdbinabox,
                    "latestbuild/deploy", aDir.getCanonicalPath(), true, true);
            ans += "Transferred " + txCount + " files from pdbinabox/latestbuild/deploy to " + aDir.getCanonicalPath() + "\n<br>\n";
        } catch (IOException e) {
            e.printStackTrace();
            ans += "ERROR: getLatestCode failed: " + e + "\n<br>\n";
        }
        return ans;
    }

    /**
     * Same as getLatestCode, using the directory named by the pdbOsDependent property as the
     * destination.
     */
    public static String getLatestCodePdbOsDependent() {
        String pdbOsDependent = PdbProperties.get("pdbOsDependent");
        return getLatestCode(pdbOsDependent);
    }

    /**
     * If aDir exists as a plain file, it is deleted and recreated as a directory. Only its direct
     * entries are removed, and File.delete leaves a non-empty subdirectory in place and returns
     * false. The return values of delete and mkdirs are ignored.
     */
    public static void cleanOutDir(File aDir) {
        if (!aDir.exists()) {
            aDir.mkdirs();
        } else if (aDir.isFile()) {
            aDir.delete();
            aDir.mkdirs();
        }
        File[] ans = aDir.listFiles();
        if (ans != null) {
            for (int i = 0; i < ans.length; i++) {
                File aFile = ans[i];
                aFile.delete();
            }
        }
    }
    
    /**
     * Allows running from the command line.
     */
    public static void main(String[] args) {
        // Downloads into codeUpdate under the current directory and discards the log string.
        getLatestCode(null);
    }

}
