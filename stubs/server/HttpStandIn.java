/*
 * Stand-in for the web hosts the loaders fetch from (the external data hosts): a small HTTP/1.0
 * file server for GET requests. stubs/hosts maps every host name the code fixes to 127.0.0.1; the
 * request's Host header picks the folder: GET http://<host>/<path> serves <root>/<host>/<path>
 * (the query string is ignored; doubled slashes are taken as one, as web servers do).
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
            if (parts.length > 1 && parts[1].indexOf("..") < 0) {
                String path = parts[1];
                if (path.startsWith("http://")) path = path.substring(path.indexOf('/', 7));
                int q = path.indexOf('?');
                if (q >= 0) path = path.substring(0, q);
                f = new File(new File(root, host.toLowerCase()), path.replaceAll("/+", "/"));
                if (f.isDirectory()) f = new File(f, "index.html");
            }
            OutputStream out = s.getOutputStream();
            if (f != null && f.isFile() && parts[0].equals("GET")) {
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

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/server/http");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        HttpStandIn s = new HttpStandIn(root, port);
        System.out.println("HTTP stand-in serving " + root.getAbsolutePath() + " on 127.0.0.1:" + port);
        s.run();
    }
}
