package org.obnomex.util.web;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.UncompressInputStream;

/**
 * Compresses a file or URL on its own thread into a pipe that can be read via getInputStream().
 */
public class FileZipper extends Thread {
	
	// these things must be set before call to start()

	private String source      = null;   // either filename or url
	private String fileName	   = null;   // the name you'd like in the zip/gz file
	private String compression = null;   // either zip or gzip or something else (gzip)
	
	private PipedOutputStream pout = new PipedOutputStream();
	private PipedInputStream pin = null;
	
	public FileZipper( String source, String fileName, String compression) {
		this.source = source;
		this.fileName = fileName;
		this.compression = compression;
		try {
			pin = new PipedInputStream( pout);
		} catch (IOException e) {
			PdbLogger.ignoringError( e);
		}
		// The thread starts inside the constructor, so every field run() uses must be assigned
		// before this call.
		start();   // Asynchronous object creation
	}

	
	// and then call this later after a the thread has been running for a bit
	public InputStream getInputStream() {
		// The reader is connected in the constructor, before the first write, so only the first
		// call returns a stream. Later calls return null.
		InputStream result = pin;
		pin = null;
		return result;
	}

	public void run() {
		
		byte[] buf = new byte[2048];
		InputStream in = null;
		OutputStream gout = null;
		
		try {
		    String sourceLower = source.toLowerCase();
			// Only http: and ftp: sources are opened as URLs; anything else is read as a local
			// file.
			if (sourceLower.startsWith("http:") || sourceLower.startsWith("ftp:")) {
				in = new BufferedInputStream( (new URL( source)).openStream() );
			} else {
				in = new BufferedInputStream( new FileInputStream( source));    			
			}
			// ".gz" is matched in any case, but ".Z" only in upper case.
			if (sourceLower.endsWith(".gz")) {
				in = new GZIPInputStream(in);
		    } else if (source.endsWith(".Z")) {
		    	in = new UncompressInputStream(in);
		    }
			// Any value other than "zip", including null, produces gzip.
			if (compression != null && compression.equalsIgnoreCase("zip")) {
				ZipEntry zent = new ZipEntry( fileName);
				ZipOutputStream zout = new ZipOutputStream(pout);
				zout.putNextEntry(zent);
				gout = zout;
			} else {
				// gzip is the default
				gout = new GZIPOutputStream( pout);
			}

			int len;
			while ((len = in.read(buf)) >= 0) {
				gout.write(buf, 0, len);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			PdbLogger.error( "Problem compressing a file!  " + ioe.getMessage());
			// Close the pipe without writing a trailer, so the reader sees an incomplete stream.
			gout = null;
			try {
				pout.close();
			} catch (IOException e) {
				PdbLogger.ignoringError( e);
			}
		} finally  {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					PdbLogger.ignoringError( e);
				}
			}
			if (gout != null) {
				try {
					// Closing writes the compressed trailer and closes the pipe, which gives the
					// reader its end of stream.
					gout.close();
				} catch (IOException e) {
					PdbLogger.ignoringError( e);
				}
			}
		}		
	}

}
