/*
 * Stand-in for the PASS pocket-finding program that org.elrotor.siteengine.pocketsite.PASS runs
 * as "pass <chain.pdb> -volumes > <out>" (no registry serves PASS). It reads the ATOM lines of the
 * chain, puts probes on a 1 Angstrom grid where they touch no atom (nearest atom 3 to 5 Angstrom)
 * and are buried (at least 40 atoms within 8 Angstrom), groups adjacent probes into pockets and
 * writes, largest pocket first, the "Active Site Points" rows (x y z, weight = mean buriedness,
 * pocket key, volume) and the "Final Probes" rows (x y z ... pocket key) that PASS parses.
 * Launched by the "pass" script beside it.
 */
package org.elrotor.pass;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassStandIn {

    public static void main(String[] args) throws Exception {
        List<double[]> atoms = new ArrayList<double[]>();
        BufferedReader br = new BufferedReader(new FileReader(args[0]));
        for (String l; (l = br.readLine()) != null;) {
            if (l.startsWith("ATOM") || l.startsWith("HETATM"))
                atoms.add(new double[] { Double.parseDouble(l.substring(30, 38).trim()),
                        Double.parseDouble(l.substring(38, 46).trim()), Double.parseDouble(l.substring(46, 54).trim()) });
        }
        br.close();
        PrintWriter out = new PrintWriter(new OutputStreamWriter(System.out));
        for (int i = 1; i < args.length - 1; i++)
            if (args[i].equals(">"))
                out = new PrintWriter(new FileWriter(args[i + 1]));

        double[] min = { 1e9, 1e9, 1e9 }, max = { -1e9, -1e9, -1e9 };
        for (double[] a : atoms)
            for (int k = 0; k < 3; k++) {
                min[k] = Math.min(min[k], a[k]);
                max[k] = Math.max(max[k], a[k]);
            }
        // probes on the grid, keyed by their cell
        Map<String, double[]> probes = new HashMap<String, double[]>();
        for (double x = min[0]; x <= max[0]; x++)
            for (double y = min[1]; y <= max[1]; y++)
                for (double z = min[2]; z <= max[2]; z++) {
                    double nearest = 1e9;
                    int buried = 0;
                    for (double[] a : atoms) {
                        double d = Math.sqrt((a[0] - x) * (a[0] - x) + (a[1] - y) * (a[1] - y) + (a[2] - z) * (a[2] - z));
                        nearest = Math.min(nearest, d);
                        if (d < 8)
                            buried++;
                    }
                    if (nearest >= 3 && nearest <= 5 && buried >= 40)
                        probes.put(key(x - min[0], y - min[1], z - min[2]), new double[] { x, y, z, buried });
                }
        // pockets: probes joined through neighbouring cells
        List<List<double[]>> pockets = new ArrayList<List<double[]>>();
        Map<String, Boolean> seen = new HashMap<String, Boolean>();
        for (String start : probes.keySet()) {
            if (seen.containsKey(start))
                continue;
            List<double[]> pocket = new ArrayList<double[]>();
            List<String> todo = new ArrayList<String>();
            todo.add(start);
            seen.put(start, true);
            while (!todo.isEmpty()) {
                String k = todo.remove(todo.size() - 1);
                double[] p = probes.get(k);
                pocket.add(p);
                for (int dx = -1; dx <= 1; dx++)
                    for (int dy = -1; dy <= 1; dy++)
                        for (int dz = -1; dz <= 1; dz++) {
                            String n = key(p[0] - min[0] + dx, p[1] - min[1] + dy, p[2] - min[2] + dz);
                            if (probes.containsKey(n) && !seen.containsKey(n)) {
                                seen.put(n, true);
                                todo.add(n);
                            }
                        }
            }
            if (pocket.size() >= 3)
                pockets.add(pocket);
        }
        Collections.sort(pockets, new Comparator<List<double[]>>() {
            public int compare(List<double[]> a, List<double[]> b) {
                return b.size() - a.size();
            }
        });

        out.println("PASS stand-in: " + pockets.size() + " pockets for " + args[0]);
        for (int g = 0; g < pockets.size(); g++) {
            double[] c = new double[4];
            for (double[] p : pockets.get(g))
                for (int k = 0; k < 4; k++)
                    c[k] += p[k] / pockets.get(g).size();
            // label (3 tokens), number, x, weight, y, z, pocket key, VOL, volume
            out.printf("%s %d %.3f %.2f %.3f %.3f G%d VOL %.1f%n", g == 0 ? "Active Site Points" : "Active site point",
                    g + 1, c[0], c[3], c[1], c[2], g + 1, (double) pockets.get(g).size());
        }
        out.println("            ");
        out.println("Final Probes: x y z radius buriedness n1 n2 n3 n4 n5 n6 n7 n8 probe pocket");
        int n = 1;
        for (int g = 0; g < pockets.size(); g++)
            for (double[] p : pockets.get(g))
                out.printf("PRB %.3f %.3f %.3f 1.8 %d 0 0 0 0 0 0 0 0 %d G%d%n", p[0], p[1], p[2], (int) p[3], n++, g + 1);
        out.close();
    }

    private static String key(double x, double y, double z) {
        return Math.round(x) + "," + Math.round(y) + "," + Math.round(z);
    }
}
