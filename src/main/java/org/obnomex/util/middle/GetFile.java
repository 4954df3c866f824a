/*
 * Serves file downloads over HTTP. doGet upper-cases the request path and chooses a handler from
 * markers in it ("/RER/", "/IDS/", "/LIGAND/") and from the last segment's name and extensions,
 * then calls one of the protected return methods. Entry and derived files come through
 * StreamGetter implementations; database-backed ones read through a Hibernate stateless session
 * that the return method opens and closes around the copy. Cached external resources and backup
 * dumps are read straight from disk, and ID lists are built in memory. Each handler answers a
 * failure by logging and redirecting to the same not-found page.
 */
package org.obnomex.util.middle;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.keys.AbstractKey;
import org.obnomex.util.db.MySqlBackup;
import org.obnomex.util.download.DbFileIdStreamGetter;
import org.obnomex.util.download.DbFileStreamGetter;
import org.obnomex.util.download.DbStreamGetter;
import org.obnomex.util.download.FastaStreamGetter;
import org.obnomex.util.download.StreamGetter;
import org.obnomex.util.download.StreamPutter;
import org.obnomex.util.load.RequiredExternalResource;
import org.obnomex.util.web.PdbFormatGuide;

/**
 * Holds no instance fields, so each request keeps its streams, session and parsing state in
 * locals.
 */
public class GetFile extends HttpServlet {
   
    private static final long serialVersionUID = 1L;
    
    // file types known to this servlet:
    protected final static SortedSet validTypes;
    static {
        // TreeSet keeps the names in natural String order, which lets the set be exposed as a
        // SortedSet; the names are upper case, like the upper-cased URIs doGet works on.
        SortedSet types = new TreeSet();
        types.add("PDB");
        types.add("CIF");    
        types.add("XML");
        types.add("SF");
        types.add("MR");
        types.add("BIOUNIT"); 
        types.add("KIN");   
        types.add("BFACTOR");
        types.add("OMEGA");
        types.add("FDS");
        types.add("GEOSUBTYPE");
        types.add("QPDB");
        types.add("FASTA");
        types.add("TXT");
        // The unmodifiable wrapper makes any add or remove through validTypes throw
        // UnsupportedOperationException, so the set stays fixed once the class is loaded.
        validTypes = Collections.unmodifiableSortedSet(types);
    }
    
    /**
     * Used when an ID list is requested (a path containing "/IDS/").
     */
    protected void returnIdFile(String idType, HttpServletResponse response) {
        // idType is the upper-cased last path segment from doGet, e.g. "OBSOLETE.IDS"; only its
        // lower-cased prefix is tested, so the extension does not matter.
        Iterator idIt = null;
        
        if (idType==null) { // can this happen?
            idType = "current";
        }
        
        // "OBSOLETE.IDS" selects obsolete IDs, "MODELS.IDS" theoretical models and
        // "UNRELEASED.IDS" unreleased ones; any other name, "CURRENT.IDS" included, falls to the
        // current IDs.
        if (idType.toLowerCase().startsWith("obsolete")) {
            idIt = PdbIdType.getObsoleteIds().iterator();
        }
        else if (idType.toLowerCase().startsWith("model")) {
            idIt = PdbIdType.getTheoModelIds().iterator();
        }
        else if (idType.toLowerCase().startsWith("unrel")) {
            idIt = PdbIdType.getUnreleasedIds().iterator();
        }
        else {
            idIt = PdbIdType.getCurrentIdsIterator();
        }
        
        // ID lists are not cached:
        response.setHeader("Cache-Control","private");
        response.setHeader("Pragma","no-cache");
        response.setDateHeader("Expires", -1);
        response.setContentType("text/plain");
        // The whole list is gathered first, one ID per line, each followed by a newline, and sent
        // in one write; an empty source gives an empty body.
        StringBuffer sb = new StringBuffer();
        while (idIt.hasNext()) {
            sb.append(idIt.next());
            sb.append('\n');
        }
        try {
            // Uses the character writer rather than getOutputStream, since a response allows only
            // one of the two; an IOException is only printed, not passed on.
            response.getWriter().write(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Used when an external resource was cached on the local
     * filesystem. This method will return the contents of one of the
     * files to the HTTP client.
     */
    protected void returnRequiredExternalResourceFile(String requestedFile, HttpServletResponse response) 
            throws IOException {
        
        // the file name follows the last '/':
        int pos = requestedFile.lastIndexOf('/');
        // requestedFile is the original-case URI here, so the name after the last '/' keeps its
        // case, e.g. "/x/RER/a.txt" gives "a.txt".
        if (pos < 0) {
            response.sendRedirect("/pdb/nosuchfile.jsp");
            return;
        }
        
        // in the url just pass the file name:
        File file = RequiredExternalResource.getLocalFile((requestedFile.substring(pos + 1)));
        // A null result means no local copy is known for that name.
        if (file==null) {
            response.sendRedirect("/pdb/nosuchfile.jsp");
            return;
        }
        
        InputStream  bufferedInput = null;
        OutputStream output = null;
        
        try { 
            bufferedInput = new BufferedInputStream(new FileInputStream(file));
            byte[] buf = new byte[8192];
            int len=0;
            
            // application/x-download with an attachment disposition makes the browser offer to
            // save the file; the header carries the requested name unchanged.
            response.setContentType("application/x-download");
            response.setHeader("Content-Disposition","attachment;filename=" + requestedFile.substring(pos+1));
            
            output = response.getOutputStream();
            
            // Just use a buffer to output, don't make a row-oriented version
            // with BufferedReader:
            while ((len = bufferedInput.read(buf)) > 0) {
                output.write(buf,0,len);
            }
            
            // Closing and nulling on success keeps the catch block from closing the input a second
            // time; the response stream is left to the container.
            bufferedInput.close(); bufferedInput = null;
            
        } 
        catch (Exception exception) {
            if (bufferedInput!=null) try {bufferedInput.close();}catch(IOException e){e.printStackTrace();}
            System.out.println("--------------------- GetFile problem finding " + requestedFile
                    + " ----------------\n"
                    + exception.getMessage()
                    );
            response.sendRedirect("/pdb/nosuchfile.jsp");
        }
        
    }

    /**
     * Used when an (entire) DB table is requested as a MySQL backup file.
     */
    protected void returnDbBackupFile(String tableName, HttpServletResponse response, boolean getMd5) 
            throws IOException {

        // doGet passes the table name upper-cased, so the case-insensitive test catches any
        // spelling of "users", and both its dump and its checksum are answered as not found.
        if (tableName.equalsIgnoreCase("users")) {
            // sensitive information!
            response.sendRedirect("/pdb/nosuchfile.jsp");
            return;
        }
        
        // e.g. "PROTEIN" gives "protein_backup.sql.gz", and with getMd5
        // "protein_backup.sql.gz.md5".
        String fileName = tableName.toLowerCase() + "_backup.sql.gz";
        if (getMd5) {
            fileName += ".md5";
        }
        InputStream  bufferedInput = null;
        OutputStream output = null;
        MySqlBackup backup = MySqlBackup.getInstance();
        String wholeName = "";
        
        try {
            // The name is appended to the directory path with no separator added, so the path as
            // returned has to end with one.
            File backupFile = new File(backup.getBackupDirPath() + fileName);
            System.out.println("Looking for database backup file: "+backupFile.getCanonicalPath());
            // A missing file redirects at once, without the catch block; an existing one is copied
            // in 8192-byte chunks like the external-resource files.
            if (backupFile.exists()) {
                bufferedInput = new BufferedInputStream(new FileInputStream(backupFile));
                byte[] buf = new byte[8192];
                int len=0;
                
                response.setContentType("application/x-download");
                response.setHeader("Content-Disposition","attachment;filename=" + fileName);
                
                output = response.getOutputStream();
                
                // Just use a buffer to output, don't make a row-oriented version
                // with BufferedReader:
                while ((len = bufferedInput.read(buf)) > 0) {
                    output.write(buf,0,len);
                }
                
                bufferedInput.close(); bufferedInput = null;
            }
            else {
                response.sendRedirect("/pdb/nosuchfile.jsp");
                return;
            }
        } 
        catch (Exception exception) {
            if (bufferedInput!=null) try {bufferedInput.close();}catch(IOException e){e.printStackTrace();}
            System.out.println("--------------------- GetFile problem finding " + wholeName
                    + " ----------------\n"
                    + exception.getMessage()
                    );
            response.sendRedirect("/pdb/nosuchfile.jsp");
        }
    }

    /**
     * Used when an HTML format result is requested. With this option, the PDB file (or mmCIF file)
     * is marked up with hyperlinks to help interpret any keywords used.
     */
    protected void returnMarkedUpFile(String structId, String fileType, boolean headerOnly, 
            HttpServletResponse response) throws IOException {
        StatelessSession session = null;
        InputStream  bufferedInput = null;
        OutputStream output = null;
        String line = null;
        SortedSet linkedRecords = new TreeSet();
        String[] fields = (String[]) null;
        String record = null;
        String url = null;
        byte[] buf = new byte[8192];
        
        // Built with gzip off because the lines are read as text and rewritten as HTML; the
        // compression doGet chose is not used here.
        StreamGetter sg = new DbStreamGetter(structId, fileType, false, headerOnly);
                
        try {
            
            response.setContentType("text/html");
            
            session = HibernateUtils.getStatelessSession();
            
            // DbStreamGetter reads its data through the open session, so the session is obtained
            // before the stream.
            bufferedInput = ((DbStreamGetter)sg).getStream(session);
            
            // Iterate over lines of the file:
            BufferedReader reader = new BufferedReader(new InputStreamReader(bufferedInput));
            
            output = response.getOutputStream();
            // The pre block keeps the fixed column layout of the record lines; the link above the
            // text lets the client switch back.
            output.write(("<pre>\n").getBytes());
            
            // provide a link for the text-only file: 
            String textOnlyLink = "Click <a href=\"/pdb/files/" + structId.toLowerCase() + "." + fileType.toLowerCase()
                + ((headerOnly) ? "?headerOnly=YES\">" : "\">") 
               + "here</a> to view this file in text-only format\n\n";
            // The link points at the same file without format=HTML and carries headerOnly on, so
            // the plain view shows the same extent.
            output.write(textOnlyLink.getBytes());
            
            // Each line is escaped, its record name found, a link inserted on the first line of
            // each record name, and the line written with a newline.
            while ((line=reader.readLine())!=null) {
                
                // escape angle brackets and square brackets in the line:
                line = line.replaceAll("\\<","&lt;");
                line = line.replaceAll("\\>","&gt;");
                line = line.replaceAll("\\[","%5B");
                line = line.replaceAll("\\]","%5D");
                
                // Splitting on runs of whitespace makes fields[0] the record name, e.g. "ATOM" or
                // "_atom_site.id"; a line that starts with whitespace gives an empty fields[0].
                fields = line.split("\\s+");
                record = fields[0]; 
                // e.g. "REMARK   2 RESOLUTION." gives fields[1]="2" and record "REMARK   2"; the
                // three spaces match the fixed column layout, so replaceFirst finds that text in
                // the line. REMARK 5 and above all become "REMARK", linked once.
                if (record.equalsIgnoreCase("REMARK")) {
                    // REMARK 1-4 get their own links; all other REMARKs share one:
                    if (fields[1].equals("1")) {
                        record = "REMARK   1";
                    }
                    else if (fields[1].equals("2")) {
                        record = "REMARK   2";
                    }
                    else if (fields[1].equals("3")) {
                        record = "REMARK   3";
                    }
                    else if (fields[1].equals("4")) {
                        record = "REMARK   4";
                    }
                    else {
                        record = "REMARK";
                    }
                }
                // The numbered series, such as SCALE1 to SCALE3, collapse to one name each, so
                // each series is looked up and linked once.
                if (record.length()==6 && record.substring(0,5).equalsIgnoreCase("ORIGX")) {
                    // ORIGX* lines have a suffix like ORIGX1 that must be stripped out:
                    record = "ORIGX";
                }
                if (record.length()==6 && record.substring(0,5).equalsIgnoreCase("SCALE")) {
                    // SCALE* lines have a suffix like SCALE1 that must be stripped out:
                    record = "SCALE";
                }
                if (record.length()==6 && record.substring(0,5).equalsIgnoreCase("MTRIX")) {
                    // MTRIX lines have a numeric suffix that must be stripped out:
                    record = "MTRIX";
                }
                // linkedRecords holds every name already handled, whether or not a link was found,
                // so each record name is looked up and linked at most once; e.g. only the first
                // ATOM line gets a link.
                if (!linkedRecords.contains(record)) {
                    if (fileType.equalsIgnoreCase("PDB")) {
                        // A null URL leaves the line unlinked, but the name is still recorded
                        // below, so it is not looked up again.
                        url = PdbFormatGuide.getUrl(record);
                        if (url!=null) {
                            line = line.replaceFirst(record, // insert link once per record type
                                    "<a href=\"" + url + "\" target=\"formatguide\">" + record + "</a>"); 
                        }
                    }
                    else if (fileType.equalsIgnoreCase("CIF") && record.indexOf("_")==0) {  
                        // link to the dictionary page for the mmCIF item:
                        url = "http://mmcif.obnomex.org/dictionaries/mmcif_pdbx.dic/Items/" + record + ".html";
                        // Only mmCIF item names, which begin with an underscore, are linked, to a
                        // dictionary page named after the item; brackets are restored on that line
                        // after the link is inserted.
                        line = line.replaceFirst(record, // insert link once per record type
                                "<a href=\"" + url + "\" target=\"formatguide\">" + record + "</a>"); 
                        line = line.replaceAll("%5B", "["); // these were substituted "up above", now put back in
                        line = line.replaceAll("%5D", "]");
                    }
                    linkedRecords.add(record);
                }
                // buf is reused to hold each line's bytes in the platform default charset, the
                // same one the reader decoded with.
                buf = line.getBytes();
                output.write(buf);
                output.write('\n');
            }
            output.write(("</pre>\n").getBytes());
            
            output.flush();
            response.flushBuffer();
            
            // The input and the session are closed only after the whole file is written, since the
            // database stream reads through the open session.
            bufferedInput.close(); bufferedInput = null;
            session.close();
            response.flushBuffer();
            
        } 
        catch (Exception exception) {
            // The session may still be null when getStatelessSession itself failed; the shared
            // handler gets it as is, then the input is closed if it was opened.
            HibernateUtils.HandleHibernateException(session, exception);

            if (bufferedInput!=null) try {bufferedInput.close();}catch(IOException e){e.printStackTrace();}
            System.err.println("GetFile problem: "+exception.getMessage());
            response.sendRedirect("/pdb/nosuchfile.jsp");
        }        
    }
    
    /**
     * Copies a getter's stream to the response: ZIP is handed whole to StreamPutter, GZIP is sent
     * as an attachment, and NONE as inline text/plain. For every non-ZIP request a stateless
     * session is opened, even for getters that do not use it, and closed after the copy.
     */
    protected void returnFileFromStreamGetter(StreamGetter sg, int compression,
            HttpServletResponse response)
            throws IOException
        {
            StatelessSession session = null;
            InputStream  bufferedInput = null;
            OutputStream output = null;
            
            try { 
            	
            	// ZIP returns before any session is opened; StreamPutter.moveStream writes the
            	// archive, named after the stream plus ".zip", directly to the response.
            	if (compression==StreamPutter.ZIP) {
            		
            		// zip: let StreamPutter write the stream out:
            		
                	response.setContentType("application/x-download");
                    response.setHeader("Content-Disposition","attachment;filename=" + sg.getStreamName() + ".zip");

            		StreamPutter.moveStream(sg, response.getOutputStream(), compression);
            		return;
            	}

                session = HibernateUtils.getStatelessSession();
                byte[] buf = new byte[8192];
                int len=0;
                
                // only attachments prompt to save the file somewhere:
                if (compression==StreamPutter.GZIP) {
                    response.setContentType("application/x-download");
                    response.setHeader("Content-Disposition","attachment;filename=" + sg.getStreamName());
                } 
                else {
                    response.setContentType("text/plain");
                }
                
                // A DbStreamGetter received the gzip flag in its constructor, so its stream is
                // copied without wrapping; other getters' streams are wrapped in a
                // GZIPOutputStream when GZIP was asked for.
                if (sg instanceof DbStreamGetter) {
                    
                    // DB streams need the session:
                    bufferedInput = ((DbStreamGetter)sg).getStream(session);
                    
                    output = response.getOutputStream();
                }
                else {
                    // other stream getters are gzipped on the way out when gzip was asked for:
                    bufferedInput = sg.getStream();
                    output = (compression==StreamPutter.GZIP) ? new GZIPOutputStream(response.getOutputStream())
                            : response.getOutputStream();
                }               
                
                // Just use a buffer to output, don't make a row-oriented version
                // with BufferedReader:
                while ((len = bufferedInput.read(buf)) > 0) {
                    output.write(buf,0,len);
                }
                
                // finish writes the remaining deflated data and the gzip trailer, which flush
                // alone does not; without it the client receives an incomplete gzip stream.
                if (output instanceof GZIPOutputStream) {
                    ((GZIPOutputStream)output).finish();
                }
                output.flush();
                response.flushBuffer();
                bufferedInput.close(); bufferedInput = null;
                session.close();
                response.flushBuffer();
                
            } 
            catch (Exception exception) {
                // As in returnMarkedUpFile, the session is null when the ZIP branch or the session
                // request failed.
                HibernateUtils.HandleHibernateException(session, exception);
                if (bufferedInput!=null) try {bufferedInput.close();}catch(IOException e){e.printStackTrace();}
                System.err.println("GetFile problem: "+exception.getMessage());
                response.sendRedirect("/pdb/nosuchfile.jsp");
            } 
        }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
        {   
            StreamGetter sg = null;
            // Upper-casing once makes every marker and extension test below case-insensitive;
            // names built from uri are upper case too unless lower-cased explicitly.
            String uri = request.getRequestURI().toUpperCase();
            String structId = null;
            String fileType = null;
            String fileName = null;
            // GZIP is the default; the extension checks below may change it to ZIP or NONE.
            int    compression = StreamPutter.GZIP;
            boolean headerOnly = false;
            // Markers are searched in the whole path before it is cut to its last segment; an
            // index of 0 does not count, so a marker must follow some prefix.
            boolean doingLigand = (uri.indexOf("/LIGAND/")>0);
            boolean doingIds = false;
            int pos = uri.indexOf("/IDS/"); // e.g. "/CURRENT.IDS"
            if (pos>0) {
                doingIds = true;
            }
            pos = uri.indexOf("/RER/"); // e.g. "/RER/<PDB-OWNER> /"
            if (pos>0) {
                // RER requests leave here with the original-case URI, so the cached file name
                // keeps its case.
                returnRequiredExternalResourceFile(request.getRequestURI(), response);
                return;
            }
            
            pos = uri.lastIndexOf('/');
            if (pos<0) {
                System.err.println("Bad file request: "+uri);
                response.sendRedirect("/pdb/nosuchfile.jsp");
                return;
            }
            // From here uri is only the last segment, e.g. "/PDB/FILES/1ABC.ENT.GZ" gives
            // "1ABC.ENT.GZ", with firstDot=4 and pos=8.
            uri = uri.substring(pos+1); // STRIP URL PATH
            
            int firstDot = uri.indexOf('.');
            pos = uri.lastIndexOf('.');
            // A name with no dot is rejected, for ID lists and backups as well.
            if (firstDot<0) {
                System.err.println("Bad file request: "+uri);
                response.sendRedirect("/pdb/nosuchfile.jsp");
                return;
            }
            // ID lists win over everything else; backup names are recognised by suffix before any
            // entry name is parsed.
            if (doingIds) { 
                returnIdFile(uri, response);
            }
            else if (uri.endsWith("_BACKUP.SQL.GZ.MD5")) {
                // 18 is the length of "_BACKUP.SQL.GZ.MD5" and 14 that of "_BACKUP.SQL.GZ", so
                // only the upper-case table name is passed on.
                returnDbBackupFile(uri.substring(0,uri.length() - 18), response, true);
            }
            else if (uri.endsWith("_BACKUP.SQL.GZ")) {
                returnDbBackupFile(uri.substring(0,uri.length() - 14), response, false);
            }
            else {
                // A four-character name before the first dot is taken as an entry ID as is; any
                // other length must match one of the patterns below, tried in order, the first
                // match winning.
                structId = uri.substring(0, firstDot);
                if (structId.length() != 4) { 
                    
                    if (doingLigand) {

                        // the ligand ID and the PDB ID may be joined with an underscore:
                        int underscorePos = structId.indexOf('_');
                        // e.g. "ATP_1ABC.CIF.GZ" gives structId "ATP" and fileName "ATP_1ABC.CIF",
                        // with the last extension dropped; the type comes from the extension
                        // below.
                        if (underscorePos>0) {
                            structId = uri.substring(0, underscorePos);
                        }
                        fileName = uri;
                        if (pos!=firstDot) {
                            fileName = uri.substring(0, pos); // drop the last extension
                        }
                    }
                    else if (structId.startsWith("SS")) {   
                        
                        // fileName is lower-cased here; the file is uncompressed unless a second
                        // extension starting with Z follows.
                        fileType = "TXT";
                        fileName = structId.toLowerCase() + ".txt";
                        compression = StreamPutter.NONE;
                    }
                    else if (structId.startsWith("PDB_SPMAP")) {   
                        
                        // Any name starting with PDB_SPMAP is served as the one file
                        // "PDB_SPMAP.txt"; PDB_SMILES below works the same way.
                        structId = "PDB_SPMAP"; // normalize the name
                        fileType = "TXT";
                        fileName = structId + ".txt";
                        compression = StreamPutter.NONE;
                    }
                    else if (structId.startsWith("PDB_SMILES")) {   
                        
                        structId = "PDB_SMILES"; // normalize the name
                        fileType = "TXT";
                        fileName = structId + ".txt";
                        compression = StreamPutter.NONE;
                    }
                    else if (structId.charAt(0)=='R' && structId.charAt(5)=='S' && structId.charAt(6)=='F') { // R1abcSF.ent
                        // e.g. "R1ABCSF.ENT": characters 1 to 4 give "1ABC" and the file name
                        // "1abc-sf.cif"; since fileType is set here, the extension does not change
                        // it.
                        structId = structId.substring(1, 5);
                        fileType = "SF";
                        
                        // served as mmCIF:
                        fileName = structId.toLowerCase() + "-sf" + ".cif";
                    }
                    else if (structId.charAt(4)=='-' && structId.charAt(5)=='S' && structId.charAt(6)=='F') { // 1abc-sf.ent
                        // e.g. "1ABC-SF.ENT" gives "1ABC" and the same mmCIF file name.
                        structId = structId.substring(0, 4);
                        fileType = "SF";

                        // served as mmCIF:
                        fileName = structId.toLowerCase() + "-sf" + ".cif";

                    }
                    else if (structId.startsWith("PDB") && structId.length()==7) { // PDB1abc
                        // e.g. "PDB1ABC.ENT" gives "1ABC" with type PDB; fileName stays null, so
                        // the plain entry getter is used.
                        structId = structId.substring(3);
                        fileType = "PDB";
                    }
                    else if (uri.indexOf("_BFACTOR.XML")>0) {  
                        
                        // e.g. 1chr_BFactor.xml
                        structId = structId.substring(0, 4);
                        // e.g. "1CHR_BFACTOR.XML": the first four characters are the ID and the
                        // whole segment is the file name; the FDS and OME forms work the same, and
                        // with one extension they are sent uncompressed.
                        fileType = "BFACTOR";
                        fileName = uri;
                    }
                    else if (uri.indexOf("_FDS.XML")>0) {  
                        // 1chr_FDS.xml
                        structId = structId.substring(0, 4);
                        fileType = "FDS";
                        fileName = uri;
                    }
                    else if (uri.indexOf("_OME.XML")>0) {  
                        
                        // e.g. 1chr_OME.xml
                        structId = structId.substring(0, 4);
                        fileType = "OMEGA";
                        fileName = uri;
                    }
                    else if (structId.startsWith("GEOSUBTYPE_")) {  
                        
                        // GEOSUBTYPE_79p0120-1_FDS.xml
                        // 01234567890
                        fileName = uri.substring(11);
                        // "GEOSUBTYPE_" is 11 characters long, so substring(11) drops exactly that
                        // prefix and the ID is the next four characters.
                        structId = fileName.substring(0, 4);
                        fileType = "GEOSUBTYPE";
                    }
                    else if (structId.startsWith("QPDB_")) {
                        fileName = uri;
                        // Skips the five characters of "QPDB_" and takes the next four as the ID.
                        structId = uri.substring(5, 9);
                        fileType = "QPDB"; 
                    }
                    else if (structId.equalsIgnoreCase("fasta")) { 
                        fileName = uri;
                        // The entries actually sent come from the structureIdList parameter below,
                        // not from this ID.
                        structId = uri.substring(5, 9);
                        fileType = "FASTA"; 
                    }                    
                    else if (structId.toLowerCase().startsWith("sequenceresult") ) {
                        // The lower-case type routes the request to DbFileIdStreamGetter below.
                        fileName=structId;
                        structId="$eqs";
                        fileType="sequenceresult";
                    }                    
                    else {
                        
                        // Names matching no pattern are answered as not found.
                        System.err.println("Bad file request: "+uri);
                        response.sendRedirect("/pdb/nosuchfile.jsp");
                        return;
                    }
                }
                
                // e.g. "1ABC.ENT.GZ" gives type "ENT" and keeps GZIP; "1ABC.CIF.ZIP" switches to
                // ZIP; any other second extension leaves the compression set earlier.
                if (pos>firstDot) {
                    // two extensions, e.g. *.ent.gz
                    if (fileType==null) { // not found yet
                        fileType = uri.substring(firstDot+1, pos);
                    }
                    if (uri.charAt(pos+1)=='Z') { // *.zip
                        compression = StreamPutter.ZIP;
                    }
                }
                else {
                    // With one extension, e.g. "1ABC.CIF", the type is "CIF" and nothing is
                    // compressed, so the file is shown as text/plain.
                    if (fileType==null) { // not found yet
                        fileType = uri.substring(firstDot+1);
                    }
                    compression = StreamPutter.NONE;
                }
                
                // some files have different names internally:
                if (fileType.equalsIgnoreCase("ENT")) {
                    // Entry files with the "ENT" extension are stored under type "PDB", and
                    // "SIFTS" under "SIFTS.XML".
                    fileType = "PDB";
                }
                if (fileType.equalsIgnoreCase("SIFTS")) {
                    fileType = "SIFTS.XML";
                }
                
                // by default, fetch the entire PDB/mmCIF/XML file, but if
                // headerOnly is given as an option (default is "no"), then 
                // just fetch the header portion.
                // The headerOnly and format options are not applied to other
                // file types.
                if (fileType.equalsIgnoreCase("pdb") ||
                        fileType.equalsIgnoreCase("cif") ||
                        fileType.equalsIgnoreCase("xml")
                        ) {
                    // Parameters come from the request, not the upper-cased URI, and are compared
                    // case-insensitively; any value other than YES or HTML keeps the defaults.
                    String headerOnlyValue = request.getParameter("headerOnly");
                    String format = request.getParameter("format");
                    if (headerOnlyValue!=null && headerOnlyValue.equalsIgnoreCase("YES")) {
                        headerOnly = true;
                    }
                    if (format!=null && format.equalsIgnoreCase("HTML")) {
                        // The HTML view returns here, so compression does not apply to it.
                        returnMarkedUpFile(structId, fileType, headerOnly, response);
                        return;
                    }
                }
                
                if (fileType.equals("FASTA")) {
                    // e.g. "135L.fasta" becomes "135L"; a dot at index 0 is kept.
                    // AbstractKey.getIdSet turns the list into the keys FastaStreamGetter reads.
                    String sidList = request.getParameter("structureIdList");
                    int dotpos;
                    if (sidList != null) {
                        dotpos = sidList.lastIndexOf('.');
                        if (dotpos > 0) sidList = sidList.substring(0, dotpos);
                        Collection keyCollection = AbstractKey.getIdSet(sidList);
                        sg = new FastaStreamGetter(keyCollection);
                    }
                }
                else if (fileName == null) {  // plain entry files
                    // An entry with no special file name; the getter's gzip flag follows the
                    // compression chosen above.
                    sg = new DbStreamGetter(structId, fileType, compression==StreamPutter.GZIP, headerOnly);
                }
                else if (fileName.startsWith("PDB_SPMAP")) {  // PDB_SPMAP*.txt
                    sg = new DbFileStreamGetter(structId, fileType, fileName, compression==StreamPutter.NONE, headerOnly);
                }
                else if (fileName.startsWith("PDB_SMILES")) {  // PDB_SMILES*.txt
                    sg = new DbFileStreamGetter(structId, fileType, fileName, compression==StreamPutter.NONE, headerOnly);
                }
                else if (fileType.equals("sequenceresult") ) {
                    // The file id lies between the first underscore and the last dot, e.g.
                    // "SEQUENCERESULT_42.TXT" gives 42; a non-numeric id makes parseInt throw
                    // NumberFormatException, which leaves doGet uncaught.
                    String fileId=uri.substring(uri.indexOf('_')+1, pos);
                    sg = new DbFileIdStreamGetter(Integer.parseInt(fileId),compression==StreamPutter.GZIP);
                }
                else { 
                    // SS*TXT, BFactor.xml, and "something else":
                    sg = new DbFileStreamGetter(structId, fileType, fileName, compression==StreamPutter.GZIP, headerOnly);
                }
                
                
                // Every non-HTML entry request ends here, with the compression chosen above.
                returnFileFromStreamGetter(sg, compression, response);
            }
        }
    
    /**
     * POST is fielded just like a GET request.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // A POST takes the same path, so its parameters are read the same way as a GET's.
        doGet(request, response);
    }

    public void destroy()
    {
        // Only logs; the servlet holds no resources of its own to release.
        System.err.println("GetFile instance destroyed.");
    }
    
}
