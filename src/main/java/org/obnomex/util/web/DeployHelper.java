/*
 * Downloads a zip archive by FTP into a temporary file in the working directory, unpacks its
 * entries under a local path, and marks likely executables runnable through runAcmd. The static
 * block classifies the host system once, and runningWindows decides whether the chmod step runs.
 * runAcmd drives an Ant exec task, by default writing the command's output to runAcmd.log in the
 * working directory, which logLastCommandOutput and logLastCommandOutputToPdbLogger later read
 * back. getFileContents reads a whole text file into a buffer.
 */
package org.obnomex.util.web;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.ExecTask;
import org.apache.tools.ant.taskdefs.Execute;
import org.apache.tools.ant.types.Commandline;
import org.apache.tools.ant.types.Environment;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.FTPUtils;

/**
 * Unzip a download.  Smooth out some OS specifics.
 * 
 * Downloads a zip file by FTP and extracts it, marking extracted executables as runnable,
 * and offers a simple way to run external commands and read back their output.
 */
public class DeployHelper {
    public static final String OS_UNKNOWN_OR_UNSUPPORTED = "unknown or unrecognised";       
    public static final String OS_LINUX_386 = "Linux386";
    public static final String OS_WINDOWS_386 = "Win32.exe";
    public static final String OS_DARWIN_PPC = "DarwinPPC";
    public static final String OS_SOLARIS_X64 = "Solarisx64";

    public static final String operatingSystem;
    public static final boolean runningWindows;
    
    static {
        // The first matching test wins. Any Mac OS X is labelled OS_DARWIN_PPC whatever its
        // architecture, and Linux counts on the listed x86 and 64-bit ARM architectures.
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch").toLowerCase();
        String osId; 
        
        if( os.indexOf("mac os x") > -1 ) {
            osId = OS_DARWIN_PPC;
        } else if( os.indexOf("windows") > -1 || os.indexOf("nt") > -1 ) {
            osId = OS_WINDOWS_386;
        } else if( os.indexOf("linux") > -1 && ( arch.equals("i386") || arch.equals("i686") || arch.equals("amd64") || arch.equals("x86_64") || arch.equals("aarch64") ) ) {
            osId = OS_LINUX_386;
        } else if ( os.indexOf("sunos") > -1 && "x86".equals(arch) ) {
            osId = OS_SOLARIS_X64;            
        } else {
            osId = OS_UNKNOWN_OR_UNSUPPORTED;
        }
        
        operatingSystem = osId;
        // Comparing references is enough because osId is always assigned one of the constants
        // above.
        runningWindows = ( operatingSystem == OS_WINDOWS_386 );
    }    

    /**
     * Uses FTP port 21 and the built-in user name and password of the full overload.
     */
    public static void deployZip(String thePath, String ftpsite, String ftppath, String filename) {
    	deployZip(thePath, ftpsite, 21, ftppath, filename, "pdbinabox", "FTP_PASSWORD_PLACEHOLDER");
    }
    
    /**
     * Same as above but with a caller-chosen port.
     */
    public static void deployZip(String thePath, String ftpsite, int port, String ftppath, String filename) {
    	deployZip(thePath, ftpsite, port, ftppath, filename, "pdbinabox", "FTP_PASSWORD_PLACEHOLDER");
    }
    /**
     * Download a zip file by FTP and extract it under the given local path
     * (the current directory if the path is null or blank).
     */
    public static void deployZip(String thePath, String ftpsite, int port, String ftppath, String filename, String username, String password) {
        
        File f;
        String aDirStr = null;
        String localPath = ".";
        
        // A null or blank path means the working directory, and only a named path is created with
        // mkdirs.
        if ( thePath != null ) {
            localPath = thePath.trim();
            if ( localPath.length() == 0) {
                localPath = ".";
           }
        }
        
        File theDir = new File( localPath);
        if (! localPath.equals( ".")) {
            theDir.mkdirs();        
        }

        final int BUFFER = 2048;
        
        BufferedOutputStream dest = null;
        BufferedInputStream bis;
        byte data[];
        String aFileName = null;
        ZipInputStream zis = null;
        
        try {
            // The archive lands in the working directory, not under localPath, named after the
            // requested file, e.g. tmpDeployHelper.tools.zip.tmp for tools.zip.
            String myTmpName = "tmpDeployHelper." + filename + ".tmp";
               
            // The remote path is ftppath and filename joined with a slash; success is judged
            // afterwards only by whether the temporary file exists.
            FTPUtils.fileTransfer( ftpsite, port, username, password, ftppath + "/" + filename, myTmpName, true, true, false, null );

            f = new File( myTmpName );
            // This exception is caught below and passed on to the caller.
            if (! f.exists()) {
                throw new RuntimeException( "file didn't download: ftp://" + ftpsite + ":" + Integer.toString( port ) + "/" + ftppath + "/" + filename );
            }
               
            bis = new BufferedInputStream(new FileInputStream(f));
            zis = new ZipInputStream(bis);
            ZipEntry entry;
            data = new byte[BUFFER];
            
            while((entry = zis.getNextEntry()) != null) {
                
                // Entries that would resolve outside localPath, such as absolute names or ones
                // climbing out with "..", are logged and skipped rather than written.
                if (! isWithinDir( localPath, entry.getName())) {
                    PdbLogger.error( "Skipping zip entry outside of " + localPath + ": " + entry.getName());
                    continue;
                }
                
                // localPath is prepended by plain string concatenation with no separator added;
                // for "." the entry name is used as is, relative to the working directory.
                if (localPath.equals( ".")) {
                    aFileName = entry.getName();
                } else {
                	aFileName = localPath + entry.getName();
                }
                
                if( entry.isDirectory() ) {
                    File aDirEntry = new File(aFileName);
                    if (! aDirEntry.exists()) {
                        System.out.println("Making directory: " + aFileName);
                        aDirEntry.mkdirs();
                    }
                    continue;
                }

                // make sure the parent directory of the entry exists
                int pos = entry.getName().lastIndexOf( '/');
                // A file entry may arrive without its own directory entry, so the parent named
                // before the last '/' is created first; a name with no '/' needs none.
                if (pos >= 0) {
                	if (localPath.equals( ".")) {
	                	aDirStr = entry.getName().substring( 0, pos);
                	} else {
	                	aDirStr = localPath + entry.getName().substring( 0, pos);                		
                	}
                    File aDirEntry = new File( aDirStr);
                    if (! aDirEntry.exists()) {
                        System.out.println("Making directory: " + aDirEntry.getCanonicalPath() );
                        aDirEntry.mkdirs();
                    }    
                }
                
                System.out.println( "Extracting: " + aFileName );
                
                int count;
                
                // Each file is written whole from the current entry's data, replacing any existing
                // file, and dest is nulled after closing so the catch block only closes a stream
                // still open.
                dest = new BufferedOutputStream( new FileOutputStream( aFileName ),BUFFER);
                
                while( (count = zis.read(data, 0, BUFFER)) != -1) {
                    dest.write( data, 0, count );
                }
                
                dest.flush();
                dest.close();
                dest = null;
                
                // Outside Windows, entry names without a dot are treated as executables. ".sh"
                // files are marked too. Each chmod gets 5 seconds.
                if (entry.getName().indexOf( '.' ) < 0 && (! runningWindows)) {
                    runAcmd( "chmod +x " + new File(aFileName).getAbsolutePath(), theDir, 5, null);
                }
                if (entry.getName().endsWith(".sh") && (! runningWindows)) {
                    runAcmd( "chmod +x " + new File(aFileName).getAbsolutePath(), theDir, 5, null);
                }
               
            }
            
            // Nulling zis after closing keeps the catch block from closing it a second time.
            zis.close();
            zis = null;
            
        } catch( Exception e ) {
            // Any failure stops extraction at the current entry. Files already written stay, and
            // the failure is thrown to the caller.
            e.printStackTrace();

            if (zis != null) {
                try {
                    zis.close();    
                } catch (Exception anye) {
                	PdbLogger.ignoringError(anye);
                }
            }

            if (dest != null) {
                try {
                    dest.close();    
                } catch (Exception anye) {
                	PdbLogger.ignoringError(anye);
                }
            }
            // The original exception becomes the cause of the unchecked one the caller receives.
            throw new RuntimeException(e);
        }
        
    }   
    
    /**
     * Runs with no input, writing to the default runAcmd.log and overwriting it rather than
     * appending.
     */
    public static Execute runAcmd(String cmdLine, File aDir, int timeoutSeconds, List envVars) {
        return runAcmd( cmdLine, aDir, timeoutSeconds, envVars, null, null, false);
    }
    
    public static Execute runAcmd(final String cmdLine, File aDir, int timeoutSeconds, 
            List envVars, String inputString, File outputFile, boolean append) {
            
        // exposes prepareExec and sets up a standalone project for the task
        final class Exec extends ExecTask {
            /**
             * Holds the Execute that ExecTask builds internally so its exit value can be read
             * after execute() returns.
             */
            Execute ran;
            public Execute prepareExec() {
                return ran = super.prepareExec();
            } 
            /**
             * ExecTask normally gets its project and target from an Ant build; a fresh initialised
             * Project and an empty Target let it run on its own.
             */
            public Exec() {
                super();
                project = new Project();
                project.init();
                taskType = "exec";
                target = new Target();
            }
        }
        
        Exec runner = new Exec();
        
        if (aDir != null) {
            runner.setDir(aDir);
        }
        
        // Each list element must be an Environment.Variable, or the cast throws.
        if (envVars != null) { 
            Iterator envVarIter = envVars.iterator();
            while (envVarIter.hasNext()) {
                runner.addEnv((Environment.Variable) envVarIter.next());
            }
        }
        
        if (inputString != null) {
            runner.setInputString(inputString);    
        }
        
        if (outputFile != null) {
            runner.setOutput(outputFile);
        } else {
            // With no output file, output goes to runAcmd.log in the canonical working directory,
            // the same file logLastCommandOutput reads.
            String ospath = getOsPath();
            if (! ospath.endsWith( File.separator)) {
                ospath = ospath + File.separator;
            }
            runner.setOutput( new java.io.File( ospath + "runAcmd.log"));    
        }
        runner.setAppend(append);
        
        // The timeout is given in seconds and passed in milliseconds, e.g. 5 becomes 5000; zero or
        // a negative value sets no timeout.
        if (timeoutSeconds >= 1) {
            runner.setTimeout(new Long(timeoutSeconds * 1000));    
        }
        
        // Commandline splits the single string into the executable and its arguments.
        runner.setCommand(new Commandline(cmdLine));

        PdbLogger.debug("about to execute: " + cmdLine);
        runner.execute();        
        // ran is filled by the overridden prepareExec during execute(), so it can only be read
        // after execute() returns.
        Execute myExecute = runner.ran;
        PdbLogger.debug("process exited with " + myExecute.getExitValue());

        return myExecute;        
    }
    
    /**
     * Decides whether an archive entry name stays inside dirPath: absolute names fail at once,
     * then both paths are canonicalised so ".." segments are resolved before the prefixes are
     * compared.
     */
    private static boolean isWithinDir(String dirPath, String entryName) throws IOException {
        if (entryName.startsWith( "/") || entryName.startsWith( "\\") || new File( entryName).isAbsolute()) {
            return false;
        }
        File base = new File( dirPath).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator keeps a sibling such as /srv/app2 from passing as inside
        // /srv/app; an entry ../etc/x under /srv/app resolves to /srv/etc/x and fails.
        String prefix = basePath.endsWith( File.separator) ? basePath : basePath + File.separator;
        String targetPath = new File( base, entryName).getCanonicalPath();
        return targetPath.equals( basePath) || targetPath.startsWith( prefix);
    }
    
    /**
     * Returns the canonical working directory, or null when it cannot be resolved.
     */
    private static String getOsPath() {
        String ospath = null;
        try {
            ospath = new File(".").getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ospath;
    }

    public static void logLastCommandOutputToPdbLogger() {
        logLastCommandOutput(true);
    }
    
    public static void logLastCommandOutput() {
        logLastCommandOutput(false);
    }
    
    /**
     * Reads runAcmd.log from the working directory line by line to the debug log or to standard
     * output; any failure, including a missing log, is logged as ignored.
     */
    private static void logLastCommandOutput(boolean toPdbLogger) {
        BufferedReader fr = null; 
        try {
            String ospath = getOsPath();
            if (! ospath.endsWith( File.separator)) {
                ospath = ospath + File.separator;
            }
            fr = new BufferedReader( new FileReader( ospath + "runAcmd.log"));
            while (fr.ready()) {
                if (toPdbLogger) {
                    PdbLogger.debug( fr.readLine());
                } else {
                    System.out.println( fr.readLine());    
                }
                
            }
            fr.close();
            fr = null;
        } catch (Exception e) {
            PdbLogger.ignoringError( e);
            if (fr != null) {
                try {
                    fr.close();    
                } catch (IOException e1) {
                    PdbLogger.ignoringError( e1);
                }
            }
        }
        
    }

    /**
     * Reads the whole file as text through a 2048-character buffer; on any error the text read so
     * far is returned, so the result is never null and may be empty.
     */
    public static StringBuffer getFileContents(String fileName) {
        StringBuffer ans = new StringBuffer();
        char[] buf = new char[2048];
        int br = 1;
        FileReader fr = null;
        
        try {
            fr = new FileReader( fileName);
            // br starts at 1 only so the loop is entered; read returns -1 at end of file, which
            // ends it.
            while (br > 0) {
                br = fr.read( buf);
                if (br > 0) {
                    ans.append(buf, 0, br);
                }
            }
            fr.close();
            fr = null;
        } catch (Exception e) {
            PdbLogger.ignoringError( e);
            if (fr != null) {
                try {
                    fr.close();    
                } catch (IOException e1) {
                    PdbLogger.ignoringError( e1);
                }
            }
        }
        return ans;
    }
    
    public static void main(String[] args) {
    }
    
    
}
