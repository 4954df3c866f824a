/*
 * Copies files and exercises the stream getters and putters by writing their output to local
 * files. testStreamPutter first writes one archive built from all getters, then writes the first
 * three getters one by one as a plain, a zip and a gzip file. testStreamGetter drains a single
 * getter into a named file. main runs both against fixed structure identifiers, so the files it
 * creates land in the working directory.
 */
package org.obnomex.util.download;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class Utils {
	
	/**
	 * Copies src to dst through a 1024-byte buffer; dst is created or truncated, and the loop
	 * stops when read returns -1 at end of stream.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Indexes 0, 1 and 2 are read directly, so the array needs at least three getters. Any failure
	 * is printed and ends the method, and later outputs are not written.
	 */
	public static void testStreamPutter(StreamGetter[] streamGetters, String outFileName, int compression) {
		
		// put ziped archive to output file
		FileOutputStream out = null;
		try {		
			// get archived file 
			out = new FileOutputStream(outFileName);
			// The compression argument reaches only the combined archive; the single-file outputs
			// below use fixed modes.
			File f = StreamPutter.createArchive(streamGetters, compression, null);
			StreamPutter.moveArchive(f, out);
			out.close();

			// get plain file 
			out = new FileOutputStream(streamGetters[0].getStreamName());
			StreamPutter.moveStream(streamGetters[0], out, StreamPutter.NONE);
			out.close();

			// get zipped file 
			out = new FileOutputStream(streamGetters[1].getStreamName() + ".zip");
			StreamPutter.moveStream(streamGetters[1], out, StreamPutter.ZIP);
			out.close();
			
			// get gzipped file 
			out = new FileOutputStream(streamGetters[2].getStreamName() + ".gz");
			StreamPutter.moveStream(streamGetters[2], out, StreamPutter.GZIP);
			out.close();
			
		} catch (Exception e) {
			// Only the stream open when the failure happened needs closing here, because each
			// earlier one was closed right after it was written.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
		}
		
	}

	/**
	 * ready() only reports whether data can be read without blocking, so a stream that has not yet
	 * delivered bytes gives null even if a line follows later.
	 */
	public static String getFirstLine(InputStream in) throws IOException {

		String ans = null;
		BufferedReader br = new BufferedReader(new InputStreamReader(in));

		if (br.ready()) {
			ans = br.readLine();
			System.err.println("First line: " + ans);
		}

		return ans;
	}
	
	public static void testStreamGetter(StreamGetter sg, String outFileName) {
		byte[] buf = new byte[1024];
		int len;

		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = sg.getStream();
			// With a null name nothing is read; otherwise the loop copies until read returns -1.
			if (outFileName != null) {
				out = new FileOutputStream(outFileName);
				while ((len = in.read(buf)) >= 0) {
					if (outFileName == null)
						System.out.write(buf, 0, len);
					else
						out.write(buf, 0, len);
				}
				in.close();
				out.close();
			}
		} catch (Exception e) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {
		testStreamGetter(new CifStreamGetter("4HHB"), "4HHB.cif");

		StreamGetter[] getters = {
				new CifStreamGetter("1ATP"),
				new CifStreamGetter("2cpk"),
				new CifStreamGetter("4HHB")
		};
		testStreamPutter(getters, "results_CIF.zip", StreamPutter.ZIP);
		testStreamPutter(getters, "results_CIF.tgz", StreamPutter.GZIP);

		
	}

}
