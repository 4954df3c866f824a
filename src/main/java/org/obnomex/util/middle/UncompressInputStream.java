package org.obnomex.util.middle;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.z.ZCompressorInputStream;

/**
 * Decodes a Unix "compress" (.Z, LZW) stream; throws IOException when the input is not one.
 */
public class UncompressInputStream extends FilterInputStream {

	public UncompressInputStream(InputStream in) throws IOException {
		// The header is read when the stream is built, so an input that is not .Z fails here,
		// before any read.
		super(new ZCompressorInputStream(in));
	}
}
