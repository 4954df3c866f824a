/*
 * Static FTP helpers built on commons-net, where each public transfer or listing opens its own
 * connection through connect and always closes it through disconnect in a finally block. Failures
 * are logged and turned into an empty array, a zero count or false, so callers see no IOException
 * except from setupFtpClient. setupFtpClient differs from the rest: it hands the open, logged-in
 * client to the caller, who must later pass it back as old or close it.
 */
package org.obnomex.util.middle;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.obnomex.util.logging.PdbLogger;

/**
 * FTP helpers (commons-net) shared by the loaders, the download getters and the deploy code.
 */
public class FTPUtils {

	/**
	 * Disconnects the old client (if any), then connects to the host, logs in, goes passive and binary
	 * and changes to dir (when dir is not null).
	 */
	public static FTPClient setupFtpClient(FTPClient old, String host, String user, String pw, String dir) throws IOException {
		// The old client is closed before the new one opens, so a caller that reuses its variable
		// never keeps two sessions alive.
		disconnect(old);
		FTPClient ftp = connect(host, 21, user, pw, true, true);
		// A failed change of directory closes the new client before throwing, so the caller never
		// receives a connected client in the wrong directory.
		if (dir != null && dir.length() > 0 && !ftp.changeWorkingDirectory(dir)) {
			disconnect(ftp);
			throw new IOException("cannot change to " + dir + " on " + host);
		}
		return ftp;
	}

	/**
	 * The listing of path on host, or an empty array when it cannot be had.
	 */
	public static FTPFile[] getFileListing(String host, String path, String user, String pw) {
		// Defaults to active mode; use the five-argument overload for passive.
		return getFileListing(host, path, user, pw, false);
	}

	public static FTPFile[] getFileListing(String host, String path, String user, String pw, boolean passive) {
		FTPClient ftp = null;
		// Starts as an empty array, so a failed connect or a null listing still returns a non-null
		// result.
		FTPFile[] ans = new FTPFile[0];
		try {
			ftp = connect(host, 21, user, pw, true, passive);
			FTPFile[] ff = ftp.listFiles(path);
			if (ff != null)
				ans = ff;
		} catch (IOException e) {
			PdbLogger.warn("listing of ftp://" + host + "/" + path + " failed", e);
		} finally {
			disconnect(ftp);
		}
		return ans;
	}

	public static boolean getFile(String host, String user, String pw, String remotePath, String localPath, boolean binary) {
		return getFile(host, user, pw, remotePath, localPath, binary, false);
	}

	public static boolean getFile(String host, String user, String pw, String remotePath, String localPath, boolean binary, boolean passive) {
		// Always port 21 and no progress listener.
		return fileTransfer(host, 21, user, pw, remotePath, localPath, binary, passive, false, null);
	}

	public static int getFiles(String host, String user, String pw, String remoteDir, String localDir, boolean binary, boolean passive) {
		return getFiles(host, "21", user, pw, remoteDir, localDir, binary, passive);
	}

	/**
	 * Fetches every plain file of remoteDir into localDir; returns how many were transferred.
	 */
	public static int getFiles(String host, String port, String user, String pw, String remoteDir, String localDir, boolean binary, boolean passive) {
		int count = 0;
		FTPClient ftp = null;
		try {
			// The port arrives as text and is trimmed before parsing, so " 21" works; text that is
			// not a number raises NumberFormatException, which the IOException handler does not
			// catch.
			ftp = connect(host, Integer.parseInt(port.trim()), user, pw, binary, passive);
			FTPFile[] ff = ftp.listFiles(remoteDir);
			new File(localDir).mkdirs();
			for (int i = 0; ff != null && i < ff.length; i++) {
				// Directories and other non-plain entries are skipped and are not counted.
				if (!ff[i].isFile())
					continue;
				OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(localDir, ff[i].getName())));
				try {
					// Only transfers that retrieveFile reports as complete raise the count; each
					// file is fetched by joining remoteDir and the name with "/".
					if (ftp.retrieveFile(remoteDir + "/" + ff[i].getName(), out))
						count++;
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			PdbLogger.warn("getFiles ftp://" + host + "/" + remoteDir + " failed", e);
		} finally {
			disconnect(ftp);
		}
		return count;
	}

	/**
	 * Downloads (or, with upload, sends) one file; the listener, when given, hears the byte count.
	 */
	public static boolean fileTransfer(String host, int port, String user, String pw, String remotePath, String localPath,
			boolean binary, boolean passive, boolean upload, final ProgressListener pl) {
		FTPClient ftp = null;
		boolean ans = false;
		try {
			ftp = connect(host, port, user, pw, binary, passive);
			if (pl != null)
				ftp.setCopyStreamListener(new CopyStreamAdapter() {
					public void bytesTransferred(long total, int bytes, long size) {
						pl.bytesTransferred(total);
					}
				});
			if (upload) {
				InputStream in = new FileInputStream(localPath);
				try {
					ans = ftp.storeFile(remotePath, in);
				} finally {
					in.close();
				}
			} else {
				OutputStream out = new BufferedOutputStream(new FileOutputStream(localPath));
				try {
					ans = ftp.retrieveFile(remotePath, out);
				} finally {
					out.close();
				}
				// A download that did not complete has its local file deleted; a failed upload
				// leaves the local file untouched.
				if (!ans)
					new File(localPath).delete();
			}
		} catch (IOException e) {
			PdbLogger.warn("transfer of ftp://" + host + ":" + port + "/" + remotePath + " failed", e);
		} finally {
			disconnect(ftp);
		}
		return ans;
	}

	/**
	 * Lower-case hex of an MD5 digest.
	 */
	public static String md5encode(byte[] digest) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// Each byte is masked to 0..255 and padded to two hex digits, so byte 10 gives "0a"
			// and byte -1 gives "ff".
			if ((0xFF & digest[i]) < 16)
				sb.append('0');
			sb.append(Integer.toHexString(0xFF & digest[i]));
		}
		return sb.toString();
	}

	private static FTPClient connect(String host, int port, String user, String pw, boolean binary, boolean passive) throws IOException {
		FTPClient ftp = new FTPClient();
		ftp.connect(host, port);
		// A refused login closes the socket before throwing, so callers only ever get back
		// logged-in clients.
		if (!ftp.login(user, pw)) {
			disconnect(ftp);
			throw new IOException("login as " + user + " to " + host + " refused");
		}
		// Passive mode and the file type are set after login, for every transfer that follows on
		// this client.
		if (passive)
			ftp.enterLocalPassiveMode();
		ftp.setFileType(binary ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);
		return ftp;
	}

	private static void disconnect(FTPClient ftp) {
		if (ftp == null || !ftp.isConnected())
			return;
		try {
			ftp.logout();
		} catch (IOException e) {
			PdbLogger.ignoringError(e);
		}
		// Disconnect sits in its own try, so a failed logout still closes the socket.
		try {
			ftp.disconnect();
		} catch (IOException e) {
			PdbLogger.ignoringError(e);
		}
	}
}
