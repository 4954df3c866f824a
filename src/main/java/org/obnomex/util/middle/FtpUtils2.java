/*
 * Downloads single files and checks whether a file exists, using an edtFTPj client that connect
 * opens in passive mode and quit always closes. Downloads tell an optional ProgressListener the
 * byte count at the start, every 64 KiB during the transfer and once more at the end. Any
 * exception is logged or ignored and becomes false.
 */
package org.obnomex.util.middle;

import java.io.File;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPTransferType;

import org.obnomex.util.logging.PdbLogger;

/**
 * FTP helpers (edtFTPj) whose downloads report their progress to a ProgressListener.
 */
public class FtpUtils2 {

	/** Bytes between two progress reports. */
	private static final long MONITOR_INTERVAL = 65536;

	public static boolean get(String host, String user, String pw, String remotePath, String localPath, boolean binary, ProgressListener pl) {
		// Port 21 by default; note that in this overload the port comes after user.
		return get(host, user, 21, pw, remotePath, localPath, binary, pl);
	}

	/**
	 * Downloads one file (passive mode); false when it could not be had.
	 */
	public static boolean get(String host, String user, int port, String pw, String remotePath, String localPath, boolean binary, ProgressListener pl) {
		FTPClient ftp = null;
		boolean ans = false;
		try {
			ftp = connect(host, user, port, pw);
			ftp.setType(binary ? FTPTransferType.BINARY : FTPTransferType.ASCII);
			if (pl != null) {
				// Reporting 0 first lets the listener reset its display before any data arrives.
				pl.bytesTransferred(0);
				ftp.setProgressMonitor(pl, MONITOR_INTERVAL);
			}
			ftp.get(localPath, remotePath);
			if (pl != null)
				pl.bytesTransferred(new File(localPath).length());
			ans = true;
		} catch (Exception e) {
			PdbLogger.warn("download of ftp://" + host + ":" + port + "/" + remotePath + " failed", e);
			// On any failure the partly written local file is removed, so a false result never
			// leaves a truncated file behind.
			new File(localPath).delete();
		} finally {
			quit(ftp);
		}
		return ans;
	}

	/**
	 * True when dir on the server holds a file named fileName.
	 */
	public static boolean exists(String host, String user, int port, String pw, String dir, String fileName) {
		FTPClient ftp = null;
		try {
			ftp = connect(host, user, port, pw);
			ftp.chdir(dir);
			String[] names = ftp.dir();
			for (int i = 0; names != null && i < names.length; i++) {
				// Only the last path segment of each listing entry is compared, so an entry such
				// as "pub/x.gz" matches "x.gz".
				if (fileName.equals(new File(names[i]).getName()))
					return true;
			}
		} catch (Exception e) {
			PdbLogger.ignoringError(e);
		} finally {
			quit(ftp);
		}
		// False means either that no such file exists or that the server could not be reached or
		// listed.
		return false;
	}

	private static FTPClient connect(String host, String user, int port, String pw) throws Exception {
		FTPClient ftp = new FTPClient(host, port);
		ftp.login(user, pw);
		ftp.setConnectMode(FTPConnectMode.PASV);
		return ftp;
	}

	private static void quit(FTPClient ftp) {
		if (ftp == null)
			return;
		try {
			ftp.quit();
		} catch (Exception e) {
			PdbLogger.ignoringError(e);
		}
	}
}
