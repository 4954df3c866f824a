package org.obnomex.util.download.seqdownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.obnomex.util.io.FileUtils;
import org.obnomex.util.middle.FTPUtils;

/**
 * Downloads matching files from an FTP tree and joins them into one local file.
 */
public class FtpGetter {

	protected static final String USER_NAME  = "anonymous";
	protected static final String PASSWORD   = "ftpclient@mail.example";
	
	/**
	 * Codes for the compressed argument of getFile.
	 */
	protected static final int TEXT = 0;
	protected static final int GZIP = 1;
	protected static final int ZIP  = 2;

	
	
	/**
	 * The output is opened in append mode, so running again adds to an existing file rather than
	 * replacing it. Each downloaded piece is deleted after it is copied. A value other than 0-2
	 * leaves the input stream null and fails on the copy.
	 */
	public static void getFile(String server,
			String rootDir,
			String fileExtension,
			String localDir,
			String localFileName,
			int compressed
	){
		
		
		boolean binary = true;
		if ( compressed == TEXT ) {
			binary = false;
		}
		//download files from remote server
		List localFiles = grabFiles(server, rootDir, fileExtension, binary, localDir);

		//union files together and delete their origin 
		try {
			OutputStream outStream          = new FileOutputStream(localFileName, true);
			Iterator iter = localFiles.iterator();
			while (iter.hasNext()) {
				String localFile = (String)iter.next();
				File file = new File(localFile);
				InputStream inputStream = null;
				if ( compressed == TEXT ){
					inputStream      = new FileInputStream(file);
				} else if ( compressed == GZIP ) {
					inputStream      = new GZIPInputStream(new FileInputStream(file));
				} else if ( compressed == ZIP ) {
					ZipInputStream zipStream = new ZipInputStream(new FileInputStream(file));
					zipStream.getNextEntry();
					inputStream      = zipStream;
				}
				
				System.out.println("copying " +localFile);
				FileUtils.copyInputStream(inputStream, outStream);
				inputStream.close();
				// Deleting only after the copy means that if the copy fails, the piece stays on
				// disk.
				file.delete();
			}
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Grab all files ending with a given string from a directory 
	 * on a remote server.
	 * 
	 * @param	rootDir			directory on the remote server
	 * @param	fileExtension		get files that end with this string
	 * @param	localDir		local directory where to put files
	 * @return  a list of files which has been download from remote server
	 */
	public static List grabFiles(String server, 
			String rootDir,
			String fileExtension, 
			boolean binary, 
			String localDir){

		//a list to store file names (path) are downloaded from remote server, including sub_dir
		List localFiles = new ArrayList();

		// Both directories must end in "/", because file and subdirectory names are added directly
		// to them.
		if(rootDir == null){ 
			rootDir = "/";
		}else{
			if (!rootDir.endsWith("/")){
				rootDir = rootDir + "/";
			}
		}
		if (localDir == null){
			localDir = "./";
		}else{
			if (!localDir.endsWith("/")){
				localDir = localDir + "/";
			}
		}

		try{
			FTPClient ftpClient = FTPUtils.setupFtpClient(null, server, USER_NAME, PASSWORD, rootDir);
			// Passive mode lets the client open the data connections itself.
			ftpClient.enterLocalPassiveMode();
			if (binary){
				ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			}
			ftpClient = grabFilesBelowDir(server, rootDir, fileExtension, binary, localDir, ftpClient, localFiles);
			// Files already fetched are returned even if the walk fails partway through.
			ftpClient.quit();
		} catch (Exception e) {
			System.out.println(" caught a " + e.getClass() +
					"\n with message: " + e.getMessage() + " " + e.toString());
			e.printStackTrace();
		} 
		
		return localFiles;
	}

	/**
	 * Private methods to handle recursive get of files below a given directory.
	 * On entry, ftpClient should be logged into the remote ftp server and have
	 * it's current working directory set to the dir that you want grab.
	 *
	 *
	 * @param	rootDir			directory on the remote server
	 * @param	fileExtension		get files that end with this string
	 * @param	localDir		local directory where to put files
	 * @param	ftpClient		ftp client object
	 * @param	localFileList		store localFile pathes from this method
	 */

	private static FTPClient grabFilesBelowDir(String server,
			String rootDir,
			String fileExtension, 
			boolean binary, 
			String localDir, 
			FTPClient ftpClient, 
			List localFileList) 
	throws IOException, SocketException{

		FTPFile[] fileList = ftpClient.listFiles(rootDir);
		for (int i = 0; i < fileList.length; i++){
			if(fileList[i].isDirectory()){
				// The recursion changes the working directory and moves back to the parent
				// afterwards; retrieveFile uses bare names, so this keeps it in step.
				String workingDir = rootDir + fileList[i].getName() + "/";
				ftpClient.changeWorkingDirectory(workingDir);

				ftpClient = grabFilesBelowDir(server, workingDir, fileExtension, binary, localDir, ftpClient, localFileList);
				ftpClient.changeToParentDirectory();
			}
			else{
				String workingFile = fileList[i].getName();
				ftpClient = grabFile(ftpClient, server, rootDir, workingFile, fileExtension, binary, localDir, localFileList);
			}
		}
		return ftpClient;
	}



	/**
	 * Retrieve a target file to a local file.
	 * 
	 * @param	ftpClient	ftp client object.
	 * @param	workingDir	remote directory containing the file
	 * @param	workingFile	name of the file we want to grab
	 * @param	extension 	get files that end with this string
	 * @param	localDir    local dir where to put the file 
	 * @param	localFileList  store localFile path
	 * @return	the client to go on with: a new one after a reconnect
	 * 
	 * @exception SocketException
	 * @exception IOException
	 */

	protected static FTPClient grabFile(FTPClient ftpClient,
			String server,
			String workingDir,
			String workingFile, 
			String extension,
			boolean binary, 
			String localDir, 
			List localFileList)
	throws SocketException,IOException 
	{
		if (workingFile.endsWith(extension)){

			int tries=0;
			boolean success = false;

			// Up to 6 attempts, since tries is raised before each one and the loop runs while
			// tries <= 5.
			while(success == false && tries <= 5){
				tries+=1;
				try{
					System.out.println("fetching " + workingFile);
					OutputStream output;
					String localFileName = localDir + workingFile;
					File localFile = new File(localFileName);
					// An existing local file is kept and still listed, so an interrupted run can
					// be resumed. A partial file left by an attempt that throws is deleted before the retry.
					if (!localFile.exists()){
						output = new FileOutputStream(localFile);
						boolean retrieved = ftpClient.retrieveFile(workingFile, output);
						output.flush();
						output.close();
						if (!retrieved) {
							localFile.delete();
							throw new IOException("transfer of " + workingFile + " failed: " + ftpClient.getReplyString());
						}
					}else{
						System.out.println(localFileName + " exists");
					}
					
					localFileList.add(localFileName);
					success = true;
				}catch(Exception e) {
					System.err.println("Failure in try "+ tries + " to get " + workingFile + "!  " + e.getMessage());
					e.printStackTrace();
					new File(localDir + workingFile).delete();
					// reconnect and retry
					ftpClient = FTPUtils.setupFtpClient(null, server, USER_NAME, PASSWORD, workingDir);
				}	
			}

			if (success == false){
				System.err.println("Missed File: "+workingFile);
			}
		}
		return ftpClient;
	}

	public static void main(String[] args){
	}

}
