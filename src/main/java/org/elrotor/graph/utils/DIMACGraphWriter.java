package org.elrotor.graph.utils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.elrotor.graph.Graph;
import org.elrotor.graph.WeightedGraph;
import org.elrotor.graph.clique.RandomWeightedGraphGenerator;

/**
 * DIMACGraphWriter is a util class that will generate the graph in 
 * DIMACS format. 
 *
 */

public class DIMACGraphWriter {
    
    /**
     * Get the string for edges and weights of a graph.
     * @param graph graph, weighted or not.
     * @return Output string
     */
    public static String dimacsGraphString(Graph graph) {
        StringBuffer buff = new StringBuffer();
        int numNodes = graph.getNumNodes();
        int numEdges = graph.getNumEdges();

        // The header takes both counts from the graph. The edge count is not rechecked against the
        // "e" lines written below.
        buff.append("p edge " + numNodes + " " + numEdges + "\n");

        // get the weights if this is a weighted graph
        int [] weights = null;
        if (graph instanceof WeightedGraph) {
            WeightedGraph wgraph = (WeightedGraph) graph;
            weights = wgraph.getWeights();
        }

        // print the nodes first
        for (int i = 0; i < numNodes; i++) {
            // DIMACS numbers nodes from 1, so node i is written as i + 1.
            int index = i + 1;
            if (weights == null) {
                // no weights
                buff.append("n " + index + " 0\n");
            } else {
                // The weights array is indexed by the 0-based node.
                buff.append("n " + index + " " + weights[i] + "\n");
            }

        }

        // print the edges
        for (int i = 0; i < numNodes; i++) {
            int index_i = i + 1;
            // Starting j at i + 1 writes each undirected edge once and never writes a self-loop.
            for (int j = i + 1; j < numNodes; j++) {
                int index_j = j + 1;
                if (graph.isEdge(i, j)) {
                    buff.append("e " + index_i + " " + index_j + "\n");
                }
            }
        }

        return buff.toString();
    }

    /**
     * Print to console output the string of edges and weights of a graph.
     * @param graph graph, weighted or not.
     */
    public static void printDimacsGraph(Graph graph) {
        System.out.println(dimacsGraphString(graph));
    }

    /**
     * Print into a text file the string of edges and weights of a graph.
     * @param graph graph, weighted or not.
     * @param file path of the output file.
     */
    public static void printDimacsGraph(Graph graph, String file) {

        try {
            // The writers are closed only when writing succeeds.
            FileWriter outFile = new FileWriter(file);
            PrintWriter out = new PrintWriter(outFile);

            out.println(dimacsGraphString(graph));

            out.close();
        } catch (IOException e) {
            // Write failures are printed and not passed to the caller.
            e.printStackTrace();
        }

    }

    /**
     * A simple test method to generate a graph and store a DIMACS-formatted
     * string of edges and weights in a text file named test.a.
     * @param args Not used.
     */
    public static void main(String[] args) {

        // use the random graph generator to build the graph
        int graphSize = 10000;
        int cliqueSize = 4;
        // For example, 10000 / 4 gives 2500 cliques of 4 nodes each.
        int totalCliques = graphSize/cliqueSize;
        int cliques[] = new int[totalCliques];
        for (int i = 0; i < totalCliques; i++) {
            cliques[i] = cliqueSize;
        }
        double conect = 0.1;


        RandomWeightedGraphGenerator rGen = new RandomWeightedGraphGenerator(graphSize,cliques,conect);

        //Create a random graph with cliques.
        rGen.computeRandomGraphWithCliques();

        //Retrieve the one we just created.
        WeightedGraph rGraph = rGen.getWeightedGraph();

        //Location of the test file.
        String file = "test.a";

        //Print the DIMACS string to the text file test.a.
        printDimacsGraph(rGraph, file);

    }

}
