/*
 * Stand-in for the FunSimMat XML-RPC server (http://funsimmat.bioinf.mpi-inf.mpg.de/xmlrpc.php,
 * mapped to this machine by stubs/hosts) that org.elrotor.funsim.FunSimMatClient calls. It answers
 * Functional.getScoresGp2List(query, "acc2,acc3,...") with one row of 48 values per target
 * (layout in FunSimMatClient), computed from the GO annotations it holds (go_annotations.txt:
 * "accession <tab> BP|MF|CC <tab> GO id" lines): term information content is -ln of the share of
 * annotated proteins carrying the term, and two terms are similar only when equal.
 * It listens on 127.0.0.2 (the address stubs/hosts gives the server's name), so that it does not
 * clash with the HTTP stand-in on 127.0.0.1:80.
 * Start: java funsim.FunSimMatStandIn [annotationFile [port]]   (defaults: stubs/funsim/go_annotations.txt, 80)
 */
package funsim;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;

public class FunSimMatStandIn {

    private static final String[] CATEGORIES = { "BP", "MF", "CC" };

    /** accession -> category -> terms */
    private static Map<String, Map<String, Set<String>>> annotations = new HashMap<String, Map<String, Set<String>>>();
    /** term -> number of annotated proteins */
    private static Map<String, Integer> termCounts = new HashMap<String, Integer>();

    public static WebServer start(String annotationFile, int port) throws Exception {
        load(annotationFile);
        WebServer server = new WebServer(port, InetAddress.getByName("127.0.0.2"));
        PropertyHandlerMapping mapping = new PropertyHandlerMapping();
        mapping.addHandler("Functional", Functional.class);
        server.getXmlRpcServer().setHandlerMapping(mapping);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "stubs/funsim/go_annotations.txt",
                args.length > 1 ? Integer.parseInt(args[1]) : 80);
        System.out.println("FunSimMat stand-in running");
    }

    private static void load(String file) throws IOException {
        annotations.clear();
        termCounts.clear();
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line;
        while ((line = br.readLine()) != null) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 3 || f[0].startsWith("#"))
                continue;
            Map<String, Set<String>> cats = annotations.get(f[0].toUpperCase());
            if (cats == null) {
                cats = new HashMap<String, Set<String>>();
                annotations.put(f[0].toUpperCase(), cats);
            }
            Set<String> terms = cats.get(f[1].toUpperCase());
            if (terms == null) {
                terms = new HashSet<String>();
                cats.put(f[1].toUpperCase(), terms);
            }
            if (terms.add(f[2])) {
                Integer c = termCounts.get(f[2]);
                termCounts.put(f[2], c == null ? 1 : c + 1);
            }
        }
        br.close();
    }

    private static double ic(String term) {
        return -Math.log((double) termCounts.get(term) / annotations.size());
    }

    private static Set<String> terms(String acc, String cat) {
        Map<String, Set<String>> cats = annotations.get(acc);
        Set<String> t = cats == null ? null : cats.get(cat);
        return t == null ? new HashSet<String>() : t;
    }

    /**
     * The 14 scores of one category: SimRel, Lin, Res, Jiang of the best shared term; their
     * maxima; their best-match averages; simGIC; UI.
     */
    private static double[] categoryScores(Set<String> t1, Set<String> t2) {
        double[] s = new double[14];
        double maxIc = 0;
        double sumBest = 0;
        double icShared = 0;
        double icUnion = 0;
        Set<String> union = new HashSet<String>(t1);
        union.addAll(t2);
        for (String t : union) {
            double v = ic(t);
            icUnion += v;
            if (t1.contains(t) && t2.contains(t)) {
                icShared += v;
                maxIc = Math.max(maxIc, v);
            }
        }
        for (String t : t1) {
            if (t2.contains(t))
                sumBest += ic(t);
        }
        double avgRes = t1.isEmpty() ? 0 : sumBest / t1.size();
        double lin = maxIc > 0 ? 1 : 0; // equal terms: 2 IC / (IC + IC)
        double simRel = lin * (1 - Math.exp(-maxIc));
        double jiang = maxIc > 0 ? 1 : 0; // 1 / (1 + distance 0)
        double avgShare = t1.isEmpty() ? 0 : (double) countShared(t1, t2) / t1.size();
        double[] v = { simRel, lin, maxIc, jiang, simRel, lin, maxIc, jiang,
                avgShare * (maxIc > 0 ? simRel : 0), avgShare * lin, avgRes, avgShare * jiang,
                icUnion > 0 ? icShared / icUnion : 0,
                union.isEmpty() ? 0 : (double) countShared(t1, t2) / union.size() };
        System.arraycopy(v, 0, s, 0, 14);
        return s;
    }

    private static int countShared(Set<String> t1, Set<String> t2) {
        int n = 0;
        for (String t : t1)
            if (t2.contains(t))
                n++;
        return n;
    }

    /** The XML-RPC handler "Functional". */
    public static class Functional {

        public Object[] getScoresGp2List(String acc1, String accList) {
            List<Object> rows = new ArrayList<Object>();
            rows.add(new Object[] { "acc1", "acc2" }); // header row, skipped by clients
            String q = acc1.trim().toUpperCase();
            for (String acc2 : accList.split(",")) {
                String t = acc2.trim().toUpperCase();
                if (t.length() == 0 || !annotations.containsKey(t) || !annotations.containsKey(q))
                    continue;
                Object[] row = new Object[48];
                row[0] = q;
                row[1] = t;
                int k = 2;
                double[] catSim = new double[3];
                for (int c = 0; c < CATEGORIES.length; c++) {
                    double[] s = categoryScores(terms(q, CATEGORIES[c]), terms(t, CATEGORIES[c]));
                    for (int i = 0; i < s.length; i++)
                        row[k++] = String.valueOf(s[i]);
                    catSim[c] = s[0];
                }
                double funSim = (catSim[0] * catSim[0] + catSim[1] * catSim[1]) / 2;
                double funSimAll = (catSim[0] * catSim[0] + catSim[1] * catSim[1] + catSim[2] * catSim[2]) / 3;
                row[k++] = String.valueOf(funSim);
                row[k++] = String.valueOf(Math.sqrt(funSim));
                row[k++] = String.valueOf(funSimAll);
                row[k++] = String.valueOf(Math.sqrt(funSimAll));
                rows.add(row);
            }
            return rows.toArray();
        }
    }
}
