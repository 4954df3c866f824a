/*
 * Sends StreamGetter contents to a caller's output, either one item at a time or bundled into a
 * temporary archive. moveStream copies a single item, optionally compressing it on a StreamZipper
 * thread. createArchive writes many items into a temp file as tar, tar.gz or zip and reports
 * progress. moveArchive then streams that file to the output, closes the output and deletes the
 * file. Database-backed getters read through a Hibernate stateless session that these methods open
 * and close themselves.
 */
package org.obnomex.util.download;

import com.ice.tar.TarEntry;
import com.ice.tar.TarGzOutputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.tar.TarOutputStream;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.logging.PdbLogger;

public class StreamPutter {
	
	/**
	 * Compression codes used by every method here and by StreamZipper; any value other than GZIP
	 * or ZIP is treated as uncompressed tar or raw data.
	 */
	public static final int NONE = 0;
	public static final int GZIP = 1;
	public static final int ZIP = 2;
	
	public static void moveStream(StreamGetter sg, 
			OutputStream out, int compression) 
            	throws FileNotFoundException {
    	byte[] buf = new byte[4096];
    	InputStream in = null;
        StatelessSession s = null;

        try {
            // For GZIP or ZIP, the data arrives through a pipe fed by a separate StreamZipper
            // thread, which opens its own database session if needed.
            switch (compression) {
            case GZIP:
            case ZIP:
        		in = (new StreamZipper(sg, compression)).getInputStream();
                break;
            default:
            	if (sg instanceof DbStreamGetter) {
            		s = HibernateUtils.getStatelessSession();
            		in = ((DbStreamGetter) sg).getStream(s);
            	} else {
            		in = sg.getStream();
            	}
            	break;
            }
        	int len;
    		// Copies in 4096-byte chunks until read returns -1. The output is not closed here, so
    		// the caller still owns it.
    		while ((len = in.read(buf)) >= 0)
    			out.write(buf, 0, len);
    		in.close();
            // The session is closed only after the copy, because a database-backed stream may
            // still need it while being read.
            if (s != null)
                  s.close();
        } catch (Exception e) {
            HibernateUtils.HandleHibernateException(s, e);
    		if (in != null)
    			try {
    				in.close();
    			} catch (IOException e1) {
    				e1.printStackTrace();
    			}
    		PdbLogger.error("Problem in moveStream!", e);
            // Every failure is turned into an unchecked RuntimeException, after the session is
            // handed to HandleHibernateException and the input is closed.
            throw new RuntimeException("Problem in moveStream!", e);
    	}
	}
	
	public static String getArchiveName(StreamGetter streamGetter, int compression)
	{
		String ext = "";
		String fileFormat = null;
		String fileName = null;    	
		// The label depends only on whether the entry name ends in "cif". Example: "1ABC.pdb" with
		// ZIP gives "results_PDB.zip", and "1ABC.cif" with GZIP gives "results_CIF.tgz".
		if(streamGetter.getStreamName().endsWith("cif"))
		{
			fileFormat = "CIF";
		}else
		{
			fileFormat = "PDB";
		}
		
		switch (compression) {
        case GZIP:
            ext = ".tgz";
            fileName = "results_" + fileFormat + ext;
            break;
        case ZIP:
            ext = ".zip";
            fileName = "results_" + fileFormat + ext;
            break;
        default:
            ext = ".tar";
            fileName = "results_" + fileFormat + ext;
            break;
        }
		return fileName;
	}

	public static void moveArchive(File f,  
        OutputStream out) throws FileNotFoundException {
		// A null or missing file raises FileNotFoundException. Failures after this point are only
		// logged, not rethrown.
		if (f != null && f.exists()) {
	    	byte[] buf = new byte[4096];
	    	InputStream in = null;
            try {
        		in = new BufferedInputStream(new FileInputStream(f));
            	int len;
        		while ((len = in.read(buf)) >= 0)
        			out.write(buf, 0, len);
        		in.close();
               	// The output is flushed and closed here, so the caller must not write to it
               	// afterwards. Setting it to null keeps the catch block from closing it again.
               	out.flush();
                out.close();
                out = null;
                // The archive is deleted on success and on failure alike, so each file can be
                // moved only once.
                f.delete();
            } catch (Exception e) {
            	System.err.println("Problem in moveArchive: " + e.getMessage());
                e.printStackTrace();

        		if (in != null)
        			try {
        				in.close();
        			} catch (IOException e1) {
        				e1.printStackTrace();
        			}
        		if (out != null)
        			try {
        				out.close();
        			} catch (IOException e1) {
        				e1.printStackTrace();
        			}
            	f.delete();
            	PdbLogger.error("Problem in moveArchive!", e);
        	}
		} else {
			throw new FileNotFoundException("Could NOT find archive file!");
		}
	}
	
	public static File createArchive(StreamGetter[] streamGetters, int compression,
			ProgressListener progressListener)
			throws FileNotFoundException {
	    	
			// First check the quickie way out
			if (streamGetters.length < 1)
				throw new RuntimeException("Empty StreamGetter array!");

			// Now the whole works...
			
			InputStream aStream = null;
	    	ZipOutputStream zos = null;
			TarGzOutputStream tarGz = null;
			TarOutputStream tarOut = null;
	    	byte[] buf = new byte[4096];
	    	StatelessSession s = null;
	    	File archiveFile = null;
			// Progress goes 0, then (100 * i) / sl before each item, then 100. With three getters
			// the listener sees 0, 0, 33, 66, 100.
			if (progressListener != null)
				progressListener.notify(0);
			try {
        		// A temp file also marked for deletion at exit; moveArchive normally deletes it
        		// sooner.
        		archiveFile = File.createTempFile("ziptemp", null);
        		archiveFile.deleteOnExit();
        		switch (compression) {
                case GZIP:
                    tarGz = new TarGzOutputStream(new FileOutputStream(archiveFile));
                    break;
                case ZIP:
            		zos = new ZipOutputStream(new FileOutputStream(archiveFile));
                    break;
                default:
                	tarOut = new TarOutputStream(new FileOutputStream(archiveFile));
                	break;
                }
	        	int len;
	        	int sl = streamGetters.length;
        		for (int i = 0; i < sl; i++) {
        			if (progressListener != null)
        				progressListener.notify((100 * i) / sl);
            		if (streamGetters[i] instanceof DbStreamGetter) {
            			// One stateless session is created on demand and shared by every
            			// database-backed getter in the array.
            			if (s == null)
                			s = HibernateUtils.getStatelessSession();
            			aStream = ((DbStreamGetter) streamGetters[i]).getStream(s);
            		} else {
            			aStream = streamGetters[i].getStream();
            		}
            		if (aStream != null) {
                		// Each item becomes one archive entry named by getStreamName. Duplicate
                		// names are not checked, so they produce duplicate entries.
                		if (compression == StreamPutter.ZIP) {
		            		zos.putNextEntry(new ZipEntry(
		            				streamGetters[i].getStreamName()));
		            		while ((len = aStream.read(buf)) >= 0)
		            			zos.write(buf, 0, len);
		            		aStream.close();
		            		aStream = null;
		            		zos.closeEntry();
                		} else if (compression == StreamPutter.GZIP) {
		            		tarGz.putNextEntry(new TarEntry(
				            	streamGetters[i].getStreamName()));
		            		while ((len = aStream.read(buf)) >= 0)
		            			tarGz.write(buf, 0, len);
		            		aStream.close();
		            		aStream = null;
		            		tarGz.closeEntry();
                		} else {
		            		// a tar header holds the entry's size, so the stream is read in full first
		            		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		            		while ((len = aStream.read(buf)) >= 0)
		            			bytes.write(buf, 0, len);
		            		org.apache.tools.tar.TarEntry te = new org.apache.tools.tar.TarEntry(
				            	streamGetters[i].getStreamName());
		            		te.setSize(bytes.size());
		            		tarOut.putNextEntry(te);
		            		bytes.writeTo(tarOut);
		            		aStream.close();
		            		aStream = null;
		            		tarOut.closeEntry();
                		}
            		} else {
            			// A null stream is skipped with a message and adds no entry, so the
            			// archive can hold fewer entries than getters.
            			System.err.println("Oh no - null stream from streamGetter!");
            		}
        		}
        		if (progressListener != null)
        			progressListener.notify(100);
        		// The session and archive streams are closed before returning, which finishes the
        		// archive file. The fields are nulled so that a failure while closing does not
        		// close them twice.
        		if (s != null) {
        			s.close();
        			s = null;
        		}
        		if (zos != null) {
        			zos.close();
        			zos = null;
        		}
        		if (tarGz != null) {
        			tarGz.close();
        			tarGz = null;
        		}
        		if (tarOut != null) {
        			tarOut.close();
        			tarOut = null;
        		}
	        	return archiveFile;
        	} catch (Exception e) {
    			HibernateUtils.HandleHibernateException(s, e);
        		e.printStackTrace();
        		if (zos != null) {
        			try {
						zos.close();
					} catch (IOException e1) {
						PdbLogger.ignoringError(e1);
					}
        		}
        		if (tarGz != null) {
        			try {
        				tarGz.close();
        			} catch (IOException e1) {
        				PdbLogger.ignoringError(e1);
        			}
        		}
        		if (tarOut != null) {
        			try {
        				tarOut.close();
        			} catch (IOException e1) {
        				PdbLogger.ignoringError(e1);
        			}
        		}
        		if (aStream != null) {
        			try {
        				aStream.close();
        			} catch (IOException e1) {
        				PdbLogger.ignoringError(e1);
        			}
        		}
        		// A partial archive is deleted, and the caller gets FileNotFoundException instead
        		// of a file.
        		if (archiveFile != null)
                	archiveFile.delete();
        		throw new FileNotFoundException("Could not create archive!");
        	}
	}
}
