/*
 * Compresses one StreamGetter's data on a background thread and exposes the result as an
 * InputStream, through a pipe. getInputStream connects the reading end and starts the thread. run
 * reads the source and writes it through a GZIP or single-entry ZIP wrapper onto the pipe, and
 * closing the wrapper ends the stream for the reader. The reader must be on a different thread
 * from this one, as piped streams require, or it can deadlock.
 */
package org.obnomex.util.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.logging.PdbLogger;

public class StreamZipper extends Thread {

	private StreamGetter sg = null;
	private int compression = StreamPutter.GZIP;
	/**
	 * Writing end of the pipe; only run writes to it, and closing it marks end of data for the
	 * reader.
	 */
	private PipedOutputStream pout = new PipedOutputStream();
	
	private StreamZipper() {
		
	}
	
	public StreamZipper(StreamGetter sg, int compression) {
		this.sg = sg;
		this.compression = compression;
	}
	
	public InputStream getInputStream() {
		try {
			// Because start runs here, getInputStream may be called only once per instance; a
			// second start throws IllegalThreadStateException.
			PipedInputStream pin = new PipedInputStream(pout);
			start();
			return pin;
		} catch (IOException e) {
			System.err.println("Unable to getInputStream in StreamZipper: " +
				sg.getStreamName());
			e.printStackTrace();
			return null;
		}
	}
	
	public void run() {
		byte[] buf = new byte[2048];
		InputStream source = null;
		OutputStream gout = null;
    	StatelessSession s = null;
		try {
    		if (sg instanceof DbStreamGetter) {
    			// The session belongs to this thread and is closed here after the copy, not by the
    			// caller.
    			s = HibernateUtils.getStatelessSession();
    			source = ((DbStreamGetter) sg).getStream(s);
    		} else {
    			source = sg.getStream();
    		}
			if ( source == null )
			    System.err.println("Big problem in StreamZipper : sg.getStream() returned NULL");
			// Only GZIP and ZIP give gout a value. The ZIP entry takes its name from the getter,
			// so it matches what moveStream's caller would name the file.
			switch (compression) {
            case StreamPutter.GZIP:
                gout = new GZIPOutputStream(pout);
				break;
            case StreamPutter.ZIP:
	            ZipEntry zent = new ZipEntry(sg.getStreamName());
	            ZipOutputStream zout = new ZipOutputStream(pout);
	    		zout.putNextEntry(zent);
	    		gout = zout;
	    		break;
            default:
            	break;
            }
			int len;
			while ((len = source.read(buf)) >= 0)
				gout.write(buf, 0, len);
			source.close();
			// Closing the wrapper writes the GZIP or ZIP trailer and then closes the pipe, so the
			// reader sees a complete stream ending with -1.
			gout.close();
			if (s != null)
                s.close();
		} catch (Exception ioe) {
			HibernateUtils.HandleHibernateException(s, ioe);
			ioe.printStackTrace();
			PdbLogger.error("Problem compressing a file!  " + ioe.getMessage());
			try {
				if ( source != null )
					source.close();
			} catch (IOException e) {
			}
			try {
				if ( gout == null ) {
					System.err.println("StreamZipper : Outputsteam is NULL");
				}
				// Close the pipe without writing a trailer, so the reader sees an incomplete stream.
				pout.close();
			} catch (IOException e) {
			}
		}
	}
}
