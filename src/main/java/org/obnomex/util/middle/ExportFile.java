package org.obnomex.util.middle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.keys.AbstractKey;
import org.obnomex.util.download.DbFileStreamGetter;
import org.obnomex.util.download.DbStreamGetter;
import org.obnomex.util.download.FastaStreamGetter;
import org.obnomex.util.download.StreamGetter;
import org.obnomex.util.download.StreamPutter;

/**
 * Gets files by taking the request, parsing it for id and filetype,
 * determining the compression, then building a StreamGetter object which
 * is used to move the file to the response.
 */
public class ExportFile extends HttpServlet {
    private static final long serialVersionUID = 1L;

	// compression: 0 = none, 1 = gzip, 2 = zip
	protected void returnFileFromStreamGetter(StreamGetter sg, int compression,
    		HttpServletResponse response) throws IOException {
		StatelessSession sess = null;
		InputStream bis = null;
		OutputStream os = null;
		try {
			// Gzip and uncompressed output are streamed here; zip is handed to StreamPutter.
			if (compression != StreamPutter.ZIP) {
				sess = HibernateUtils.getStatelessSession();
				byte[] buf = new byte[8192];
				int len = 0;
				if (compression == StreamPutter.GZIP) {
					response.setContentType("application/x-download");
					response.setHeader("Content-Disposition",
							"attachment;filename=" + sg.getStreamName());
				}
				else {
					response.setContentType("text/plain");
				}
		        // Output from a database getter goes out as is; any other getter's output is
		        // gzipped here when gzip compression was requested.
		        if (sg instanceof DbStreamGetter) {
		        	bis = ((DbStreamGetter)sg).getStream(sess);
		        	os = response.getOutputStream();
		        }
		        else {
		        	bis = sg.getStream();
		        	os = (compression == StreamPutter.GZIP) ? new GZIPOutputStream(response.getOutputStream())
		        			: response.getOutputStream();
		        }
		        // A read that returns 0 also ends the copy, as does -1 at end of stream.
		        while ((len = bis.read(buf)) > 0) {
		        	os.write(buf, 0, len);
		        }
				if (os instanceof GZIPOutputStream)
					((GZIPOutputStream)os).finish();
				os.flush();
				response.flushBuffer();
		        bis.close();
		        bis = null;
				// The stateless session is opened for every non-zip request and must be closed on
				// the success path; on failure, HandleHibernateException receives it.
				sess.close();
				response.flushBuffer();
				return;
			} else {
				response.setContentType("application/x-download");
				response.setHeader("Content-Disposition", "attachment;filename=" +
						sg.getStreamName() + ".zip");
				StreamPutter.moveStream(sg, response.getOutputStream(), compression);
			}
		} catch (Exception anye) {
			// sess may be null here when the failure happened on the zip path or before the
			// session was opened.
			HibernateUtils.HandleHibernateException(sess, anye);
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.err.println("ExportFile problem: " + anye.getMessage());
			// Sending a redirect after bytes have already been written and the response committed
			// will fail.
			response.sendRedirect("/pdb/nosuchfile.jsp");
		}
	}

	/**
	 * Parses the request URI for the id, file type and compression. Handled file names look like:
	 * 1xyz.pdb 1xyz.pdb.gz pdb1xyz.ent pdb1xyz.ent.gz 1xyz.cif 1xyz.cif.gz 1xyz.xml 1xyz.xml.gz
	 * 1xyz-sf.cif 1xyz-sf.cif.gz r1xyzsf.ent fasta.txt
	 * The request parameters pdbid, format and compression override what the file name gives.
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {

		StreamGetter sg = null;
		// The URI is upper-cased, so every id and type comparison below uses capitals.
		String aUri = request.getRequestURI().toUpperCase(), 
			structId = null, fileType = null, fileName = null;
		int compression = StreamPutter.GZIP;

		System.out.println("request: " + aUri);

		// parse the filename to get the id and file type
		int pos = aUri.lastIndexOf('/');
		if (pos < 0) {
			System.err.println("Bad file request: " + aUri);
			response.sendRedirect("/pdb/nosuchfile.jsp");
			return;
		}
		aUri = aUri.substring(pos + 1);
		System.err.println(aUri);
		int firstdot = aUri.indexOf('.');
		pos = aUri.lastIndexOf('.');
		if (firstdot < 0) {
			System.err.println("Bad file request: " + aUri);
			response.sendRedirect("/pdb/nosuchfile.jsp");
			return;
		}
		// The id is everything before the first dot: "1XYZ.PDB.GZ" gives "1XYZ".
		structId = aUri.substring(0, firstdot);

		if (structId.length() == 4)
			;
		else { // A bit of cleanup with structure factor files
			System.out.println(structId + ", " + fileName + ", " + aUri);
			// "R1XYZSF.ENT" gives id "1XYZ" and file name "1xyz-sf.cif".
			if (structId.length() >= 7 && structId.charAt(0) == 'R' && structId.charAt(5) == 'S' && structId.charAt(6) == 'F') { // r1xyzsf.ext
				structId = structId.substring(1, 5);
				fileType = "SF";
				fileName = structId.toLowerCase() + "-sf.cif";
			} else if (structId.length() >= 7 && structId.charAt(4) == '-' && structId.charAt(5) == 'S' && structId.charAt(6) == 'F') { // 1xyz-sf.ext
				structId = structId.substring(0, 4);
				fileType = "SF";
				fileName = structId.toLowerCase() + "-sf.cif";
			}
			else if (structId.startsWith("PDB") && structId.length() == 7) { // pdb1xyz.*
				structId = structId.substring(3);
				fileType = "PDB";
			} else if (structId.equalsIgnoreCase("fasta")) {
				// fasta.txt; the ids come from the structureIdList parameter
				fileName = aUri;
				// For "FASTA.TXT" this takes the characters after "FASTA", which are ".TXT"; the
				// real ids come from structureIdList.
				structId = aUri.substring(5, 9);
				fileType = "FASTA";
			} else {
				System.err.println("Bad file request: " + aUri);
				response.sendRedirect("/pdb/nosuchfile.jsp");
				return;
			}
		}

		// Two dots mean the last suffix is compression: "1XYZ.CIF.GZ" gives type "CIF" and gzip,
		// and a suffix starting with Z gives zip.
		if (pos > firstdot) { // We have a compression suffix.
			if (fileType == null)
				fileType = aUri.substring(firstdot + 1, pos);
			compression = (aUri.charAt(pos + 1) == 'Z' ? StreamPutter.ZIP : StreamPutter.GZIP);
		} else {
			if (fileType == null)
				fileType = aUri.substring(firstdot + 1);
			compression = StreamPutter.NONE;
		}

		// ".ENT" files are served as the PDB format.
		if (fileType.equalsIgnoreCase("ENT"))
			fileType = "PDB";

		// For 'pdb', 'cif' and 'xml' requests with the option headerOnly=yes
		boolean headerOnly = false;
		if (fileType.equalsIgnoreCase("pdb")
				|| fileType.equalsIgnoreCase("cif")
				|| fileType.equalsIgnoreCase("xml")) {
			String ho = request.getParameter("headerOnly");
			if (ho != null && ho.equalsIgnoreCase("yes")) {
				headerOnly = true;
			}
		}

		// Request parameters may specify the options explicitly
		String paramName = "", compressionIn = null;
		Enumeration reportParams = request.getParameterNames();
		// The pdbid, format and compression parameters override what the path gave; an unknown
		// compression value leaves it unchanged.
		while (reportParams.hasMoreElements()) {
			paramName = reportParams.nextElement().toString();
			if (paramName.equalsIgnoreCase("pdbid")) {
				structId = request.getParameter(paramName);
			} else if (paramName.equalsIgnoreCase("format")) {
				fileType = request.getParameter(paramName);
			} else if (paramName.equalsIgnoreCase("compression")) {
				compressionIn = request.getParameter(paramName);
			}
		}

		if (compressionIn != null) {
			if (compressionIn.equalsIgnoreCase("ZIP"))
				compression = StreamPutter.ZIP;
			else if (compressionIn.equalsIgnoreCase("GZ"))
				compression = StreamPutter.GZIP;
			else if (compressionIn.equalsIgnoreCase("NONE"))
				compression = StreamPutter.NONE;
		}

		// Now make the appropriate StreamGetter
		if (fileName == null) {
			// No file name was derived, so the content comes from the database by id and type.
			sg = new DbStreamGetter(structId, fileType,
					(compression == StreamPutter.GZIP), headerOnly);
		} else if (fileType.equals("FASTA")) {
			// request looks like:
			// /pdb/files/fasta.txt?structureIdList=1xyz,2nnn&download=Download&compression=ZIP&nocache=1238706284639
			String sidList = request.getParameter("structureIdList");
			// Without structureIdList, sg stays null and returnFileFromStreamGetter fails and
			// redirects.
			if (sidList != null) {
				// A trailing extension on the list, such as "1xyz,2nnn.txt", is stripped before
				// the ids are parsed.
				int dotpos = sidList.lastIndexOf('.');
				if (dotpos > 0)
					sidList = sidList.substring(0, dotpos);
				Collection pkc = AbstractKey.getIdSet(sidList);
				sg = new FastaStreamGetter(pkc);
			}
		} else {
			sg = new DbFileStreamGetter(structId, fileType, fileName,
					(compression == StreamPutter.GZIP), headerOnly);
		}

		returnFileFromStreamGetter(sg, compression, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		doGet(request, response);
	}

	public void destroy() {
		System.err.println("ExportFile instance destroyed.");
	}
}
