/*
 * Stand-in for the web hosts the loaders fetch from (the external data hosts): a small HTTP/1.0
 * file server for GET requests. stubs/hosts maps every host name the code fixes to 127.0.0.1; the
 * request's Host header picks the folder: GET http://<host>/<path> serves <root>/<host>/<path>
 * (the query string is ignored; doubled slashes are taken as one, as web servers do).
 * It also stands in for OCA's id search (http://bip.weizmann.ac.il/oca-bin/ocaids?m=id&gn=gene&fu=function),
 * which it answers from the sandbox entries' mmCIF files (ftp/ftp-v3 beside rootDir): the entries with
 * a gene of that name (entity_src_gen) and the function term in their keywords, entity descriptions
 * or title, one id a line between <pre> and </pre>.
 * It answers E-utilities' PubMed efetch (http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=pubmed&id=...)
 * with the record file of that id, eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch/pubmed/<id>.xml; an id without
 * one gets 404.
 * (The master site's /pdb/ pages come from the web application itself.)
 * Start: java server.HttpStandIn [rootDir [port]]   (defaults: stubs/server/http, port 80)
 */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import org.obnomex.util.cif.Category;
import org.obnomex.util.cif.DataBlock;
import org.obnomex.util.cif.Parser;

public class HttpStandIn extends Thread {

    private final ServerSocket ss;
    private final File root;

    public HttpStandIn(File root, int port) throws IOException {
        this.root = root;
        ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        setDaemon(true);
    }

    /** Starts the server on port, serving root; returns it running. */
    public static HttpStandIn start(File root, int port) throws IOException {
        HttpStandIn s = new HttpStandIn(root, port);
        s.start();
        return s;
    }

    public void close() throws IOException {
        ss.close();
    }

    public void run() {
        while (!ss.isClosed()) {
            try {
                final Socket s = ss.accept();
                new Thread() {
                    public void run() {
                        serve(s);
                    }
                }.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            String request = in.readLine();
            String host = "localhost";
            String line;
            while ((line = in.readLine()) != null && line.length() > 0) {
                if (line.toLowerCase().startsWith("host:")) host = line.substring(5).trim();
            }
            int colon = host.indexOf(':');
            if (colon > 0) host = host.substring(0, colon);
            String[] parts = request == null ? new String[0] : request.split(" ");
            File f = null;
            byte[] page = null;
            if (parts.length > 1 && parts[1].indexOf("..") < 0) {
                String path = parts[1];
                if (path.startsWith("http://")) path = path.substring(path.indexOf('/', 7));
                int q = path.indexOf('?');
                String query = q >= 0 ? path.substring(q + 1) : "";
                if (host.equalsIgnoreCase("bip.weizmann.ac.il") && path.startsWith("/oca-bin/ocaids"))
                    page = ocaIds(query);
                if (q >= 0) path = path.substring(0, q);
                // Only a single numeric id is served. A list such as id=1,2 maps to a file named
                // ".xml" and gets 404, whereas efetch returns one record for each id.
                if (host.equalsIgnoreCase("eutils.ncbi.nlm.nih.gov") && path.equals("/entrez/eutils/efetch.fcgi")
                        && ("&" + query + "&").indexOf("&db=pubmed&") >= 0)
                    path = "/entrez/eutils/efetch/pubmed/" + query.replaceAll("^(.*&)?id=(\\d+)(&.*)?$|.+", "$2") + ".xml";
                f = new File(new File(root, host.toLowerCase()), path.replaceAll("/+", "/"));
                if (f.isDirectory()) f = new File(f, "index.html");
            }
            OutputStream out = s.getOutputStream();
            // Only GET is answered; HEAD or any other method gets 404 here, whereas a web server
            // answers HEAD with the headers alone.
            if (page != null && parts[0].equals("GET")) {
                out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + page.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.write(page);
            } else if (f != null && f.isFile() && parts[0].equals("GET")) {
                out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + f.length() + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                InputStream fin = new FileInputStream(f);
                byte[] buf = new byte[8192];
                int n;
                while ((n = fin.read(buf)) > 0) out.write(buf, 0, n);
                fin.close();
            } else {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            }
            out.flush();
        } catch (IOException e) {
            System.err.println("HttpStandIn: " + e);
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** OCA's answer to gn= (a gene name) and fu= (a function term): the matching entries' ids */
    private byte[] ocaIds(String query) throws IOException {
        String gene = null;
        String function = null;
        for (String parm : query.split("&")) {
            if (parm.startsWith("gn=")) gene = URLDecoder.decode(parm.substring(3), "UTF-8").trim();
            if (parm.startsWith("fu=")) function = URLDecoder.decode(parm.substring(3), "UTF-8").trim().toUpperCase();
        }
        StringBuffer page = new StringBuffer("<html><head><title>OCA</title></head><body>\n<pre>\n");
        List<Path> files = Files.walk(new File(root.getParentFile(), "ftp/ftp-v3").toPath())
                .filter(p -> p.toString().endsWith(".cif.gz")).sorted().collect(Collectors.toList());
        for (Path file : files) {
            InputStream in = new GZIPInputStream(new FileInputStream(file.toFile()));
            for (Object block : new Parser().parse(in, Arrays.asList("entity_src_gen", "struct_keywords", "entity", "struct")).values()) {
                DataBlock entry = (DataBlock) block;
                boolean geneFound = gene == null;
                for (String names : values(entry, "entity_src_gen", "pdbx_gene_src_gene"))
                    for (String name : names.split("\\s*,\\s*")) geneFound |= name.equalsIgnoreCase(gene);
                String text = values(entry, "struct_keywords", "pdbx_keywords") + " " + values(entry, "struct_keywords", "text") + " "
                        + values(entry, "entity", "pdbx_description") + " " + values(entry, "struct", "title");
                boolean functionFound = function == null || text.toUpperCase().indexOf(function) >= 0;
                if ((gene != null || function != null) && geneFound && functionFound) page.append(entry.getName().toUpperCase()).append('\n');
            }
            in.close();
        }
        return page.append("</pre>\n</body></html>\n").toString().getBytes("ISO-8859-1");
    }

    /** the values of one item of a category, a row each */
    private static List<String> values(DataBlock entry, String category, String item) {
        List<String> ans = new ArrayList<String>();
        Category c = entry.getCategory(category);
        if (c == null) return ans;
        int i = Arrays.asList(c.getItemNames()).indexOf(item);
        for (Iterator it = c.itemIterator(); i >= 0 && it.hasNext();)
            ans.add(((String[]) it.next())[i]);
        return ans;
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/server/http");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        HttpStandIn s = new HttpStandIn(root, port);
        System.out.println("HTTP stand-in serving " + root.getAbsolutePath() + " on 127.0.0.1:" + port);
        s.run();
    }
}
