/*
 * Stand-in for the Surflex-Dock program that org.elrotor.docking.SurflexDock runs (no registry
 * serves Surflex): "proto <ligand.mol2> <receptor.mol2> <prefix>" writes <prefix>-protomol.mol2,
 * the ligand atoms as the protomol; "dock <ligand.mol2> <protomol.mol2> <receptor.mol2> [>& out]"
 * scores the ligand in place against the receptor's atoms and writes the line the code parses:
 * "final-0: <affinity> crash: <inter-molecular crash> self: <self crash>", where affinity is 0.1
 * per ligand-receptor atom pair within 4 Angstrom and crash sums the overlap below 2.5 Angstrom.
 * Launched by the "surflex-dock.exe" script beside it.
 */
package org.elrotor.surflex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class SurflexStandIn {

    /** The atom lines of a mol2 file. */
    private static List<String> atomLines(String file) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader br = new BufferedReader(new FileReader(file));
        boolean atoms = false;
        for (String l; (l = br.readLine()) != null;) {
            if (l.startsWith("@<TRIPOS>"))
                atoms = l.startsWith("@<TRIPOS>ATOM");
            else if (atoms && l.trim().length() > 0)
                lines.add(l);
        }
        br.close();
        return lines;
    }

    private static double[] coords(String atomLine) {
        String[] f = atomLine.trim().split("\\s+");
        return new double[] { Double.parseDouble(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[4]) };
    }

    public static void main(String[] args) throws Exception {
        if (args[0].equals("proto")) {
            PrintWriter out = new PrintWriter(new FileWriter(args[3] + "-protomol.mol2"));
            List<String> lig = atomLines(args[1]);
            out.println("@<TRIPOS>MOLECULE\nprotomol\n" + lig.size() + " 0 0 0 0\nSMALL\nNO_CHARGES\n\n@<TRIPOS>ATOM");
            for (String l : lig)
                out.println(l);
            out.close();
            return;
        }
        PrintWriter out = new PrintWriter(new OutputStreamWriter(System.out));
        for (int i = 1; i < args.length - 1; i++)
            if (args[i].startsWith(">"))
                out = new PrintWriter(new FileWriter(args[i + 1]));
        double affinity = 0, crash = 0;
        List<String> receptor = atomLines(args[3]);
        for (String l : atomLines(args[1])) {
            double[] a = coords(l);
            for (String r : receptor) {
                double[] b = coords(r);
                double d = Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
                if (d < 4)
                    affinity += 0.1;
                if (d < 2.5)
                    crash -= 2.5 - d;
            }
        }
        out.printf("final-0: %.2f crash: %.2f self: %.2f%n", affinity, crash, 0.0);
        out.close();
    }
}
