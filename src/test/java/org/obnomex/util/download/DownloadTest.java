package org.obnomex.util.download;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import junit.framework.TestCase;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.obnomex.util.load.loaders.StandIns;

/**
 * The FTP getters fetch entry files of the archive (stubs/server/ftp/pub/pdb: Unix-compressed .Z
 * and gzip), and StreamPutter packs them as tar, tgz and zip.
 */
public class DownloadTest extends TestCase {

	/**
	 * The loop ends when read returns -1 at end of stream. The bytes are decoded as UTF-8.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	public void testGettersAndArchives() throws Exception {
		StandIns.start();
		StreamGetter[] sg = { new CifStreamGetter("7QLX"), new PdbStreamGetter("7QLX"), new XmlStreamGetter("7QLX") };
		String cif = read(sg[0].getStream());
		assertTrue(cif.startsWith("data_7QLX\n#\n_entry.id 7QLX"));
		assertTrue(read(sg[1].getStream()).indexOf("ATOM      4  O   GLN A 127") > 0);
		assertTrue(read(sg[2].getStream()).indexOf("datablockName=\"7QLX\"") > 0);
		// The CIF getter must report a date for its source URL once it has been read.
		assertNotNull(sg[0].getSourceUrlDate());
		assertTrue(read(new CifStreamGetter("7QLY").getStream()).startsWith("data_7QLY\n")
			&& read(new XmlStreamGetter("7QLY").getStream()).indexOf("datablockName=\"7QLY\"") > 0);

		// NONE gives an uncompressed tar. The first entry is the CIF stream, and its size is
		// compared with the length of the text read earlier.
		File tar = StreamPutter.createArchive(sg, StreamPutter.NONE, null);
		TarInputStream tin = new TarInputStream(new FileInputStream(tar));
		TarEntry te = tin.getNextEntry();
		assertEquals(sg[0].getStreamName(), te.getName());
		assertEquals(cif.length(), te.getSize());
		// Only the first entry's length of text is compared.
		assertEquals(cif, read(tin).substring(0, cif.length()));
		tin.close();

		File tgz = StreamPutter.createArchive(sg, StreamPutter.GZIP, null);
		tin = new TarInputStream(new GZIPInputStream(new FileInputStream(tgz)));
		assertEquals(sg[0].getStreamName(), tin.getNextEntry().getName());
		tin.close();

		// Zip entries follow the order of the getter array, so the PDB stream comes second.
		File zip = StreamPutter.createArchive(sg, StreamPutter.ZIP, null);
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
		ZipEntry ze = zin.getNextEntry();
		assertEquals(sg[0].getStreamName(), ze.getName());
		assertEquals(cif, read(zin));
		assertEquals(sg[1].getStreamName(), zin.getNextEntry().getName());
		zin.close();
	}
}
