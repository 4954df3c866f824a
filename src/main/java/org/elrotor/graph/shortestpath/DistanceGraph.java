package org.elrotor.graph.shortestpath;

import java.util.ArrayList;
import java.util.List;

import org.elrotor.graph.Graph;

/**
 * DistanceGraph is a graph with weighted edges where the weighted values
 * are the distance of the corresponding edges.
 *
 */

class DistanceGraph extends Graph {
    
    /**
     * m[i][j] is the distance from city i to j.
     */
    private int[][] distances = null;

    public DistanceGraph() {
        super();
    }
    
    public DistanceGraph(int numCities) {
    	// Every entry starts at 0, which means no route.
    	distances = new int[numCities][numCities];
    }
    
    /**
     * Set directed route from city1 to city2.
     */
    public void addDirectRoute(int city1, int city2, int distance) {
        distances[city1][city2] = distance;
    }
    
    /**
     * @return distance/weight of the edge (city1,city2).
     */
    public int getDistance(int city1, int city2) {
        return distances[city1][city2];
    }

    /**
     * @return all direct neighbors (destinations) of given city.
     */
    public List getDestinations(int city) {
        List list = new ArrayList();
        // The matrix is square, so distances.length is the number of cities.
        for (int i=0; i < distances.length; i++) {
            // Only positive distances count as routes, so a route of distance 0 or below never
            // appears as a neighbour.
            if (distances[city][i] > 0) {
                list.add(new Integer(i));
            }
        }
        return list;
    }
    
    public List getPredecessors(int city) {
        List list = new ArrayList();
        for (int i=0; i < distances.length; i++) {
            if (distances[i][city] > 0) {
                list.add(new Integer(i));
            }
        }
        return list;
    }    
    
    
    /**
     * @return a graph with every route reversed.
     */
    public DistanceGraph getInverse() {
        DistanceGraph dmap = new DistanceGraph(distances.length);

        for (int i = 0; i < distances.length; i++) {
            for (int j = 0; j < distances.length; j++) {
                // For example, a route 2 -> 5 of distance 7 becomes 5 -> 2 of distance 7.
                dmap.distances[i][j] = distances[j][i];
            }
        }
        return dmap;
    }    
    
    
}
