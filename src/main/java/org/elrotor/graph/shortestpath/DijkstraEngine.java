package org.elrotor.graph.shortestpath;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * DijkstraEngine is a path finder between given source and 
 * destination.  The path finding is based the shortest distance.
 * Thus, Dijkstra always selects the next node with the shortest
 * distance from source.
 * The central data structure is a sorted set to dynamically track the
 * unsettled nodes.
 *
 */

public class DijkstraEngine {
    
    /**
     * Infinity Integer.MAX_VALUE is used as the distance of a city
     * that has not been reached yet.
     */
    public static final int INFINITE_DISTANCE = Integer.MAX_VALUE;
    
    /**
     * Orders cities by the shortest distance known so far; cities at
     * the same distance are ordered by their index.
     */
    private final Comparator shortestDistanceComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            assert (o1 instanceof Integer) && (o2 instanceof Integer) : "invalid comparison";
            return compare((Integer) o1, (Integer) o2);
        }
        
        private int compare(Integer c1, Integer c2) {
            // Ties fall back to the city index, because a TreeSet treats compare == 0 as a
            // duplicate and would drop a second city at the same distance.
            int distanceDiff = getShortestDistance(c1) - getShortestDistance(c2);
            return (distanceDiff == 0)? c1.compareTo(c2): distanceDiff;
        }
    };
    
    private final DistanceGraph map;
    /**
     * The order of this set depends on shortestDistances, so a city's distance must never change
     * while it is inside. setShortestDistance removes and re-adds it for that reason.
     */
    private final SortedSet unsettledNodes = new TreeSet(shortestDistanceComparator); 
    private final Set settledNodes = new HashSet();
    private final Map shortestDistances = new HashMap();
    private final Map predecessors = new HashMap(); 
    
    /**
     * The graph is kept for the engine's lifetime; each execute call resets all other state.
     */
    public DijkstraEngine (DistanceGraph map) {
        this.map = map;
    }    
    
    /**
     * Initialize data structures including all the initial settings. 
     * @param source source city from which routes are measured.
     */
    private void init(Integer source) {
        settledNodes.clear();
        unsettledNodes.clear();
    	shortestDistances.clear();
        predecessors.clear();
        
        // Only the source starts at 0. Every other city reads as INFINITE_DISTANCE until it is
        // relaxed.
        setShortestDistance(source, 0);
        unsettledNodes.add(source);
    }
    
    public void execute(Integer source, Integer destination) {   
        init(source);
        Integer u;
        // The loop stops when the destination is extracted or when no reachable unsettled city is
        // left. Cities never reached keep INFINITE_DISTANCE and no predecessor.
        while (null != (u = extractMin())) {
            /**
             * Settled neighbours are never put back into the unsettled set,
             * so no city is settled twice.
             */
            assert (!isSettled(u)); 
            // The destination's distance is final once it is extracted, so it is not settled and
            // its neighbours are not relaxed.
            if (u.equals(destination)) {
                break;
            }
            markSettled(u);
            relaxNeighbors(u);
        } 
    }

    /**
     * Extract & remove minimum distanceTo node from unsettled set. 
     * Extract the minimum distanceTo node (one can prove) that its shortest
     * distance to source has been found and non-modifiable.
     *
     * @return the minimum distanceTo node if any otherwise null.
     */    
    private Integer extractMin() {
        if (unsettledNodes.isEmpty()) {
            return null;
        }
    
        // first() is the city with the smallest known distance; among equal distances it is the
        // lowest index.
        Integer min = (Integer)  unsettledNodes.first();
        unsettledNodes.remove(min);
        return min;
    }
    
    
    private void relaxNeighbors(Integer u) {
        for (Iterator i = map.getDestinations(u).iterator(); i.hasNext();) {
            Integer v = (Integer) i.next();
            // A settled city already has its final distance, so it is skipped.
            if (!isSettled(v)) {
                if (getShortestDistance(v) > getShortestDistance(u) + map.getDistance(u,v)) {
                    /**
                     * Try to reach v at the lower distanceTo (from source)
                     * via adjacent node u!
                     */
                    setShortestDistance(v, getShortestDistance(u) + map.getDistance(u, v)); 
                    // Following predecessors back from the destination to the source gives the
                    // shortest route in reverse.
                    setPredecessor(v, u);
                }
            }
        }
    }
    
    private void markSettled(Integer u) {
        settledNodes.add(u);
    }
    
    private boolean isSettled(Integer v) {
        return settledNodes.contains(v);
    }

    /**
     * A city with no recorded distance is reported as INFINITE_DISTANCE.
     */
    public int getShortestDistance(Integer city) {
        Integer d = (Integer) shortestDistances.get(city);
        return (d == null)?INFINITE_DISTANCE:d.intValue();
    }
    
    private void setShortestDistance(Integer city, int distance) {
        //In order to re-order precedence of city in unsettleNodes
        unsettledNodes.remove(city);
        shortestDistances.put(city, new Integer(distance));
        unsettledNodes.add(city);
    }    

    /**
     * Returns null for the source and for any city that was not reached.
     */
    public Integer getPredecessor(Integer city) {
        return (Integer) predecessors.get(city);
    }
    
    private void setPredecessor(Integer node, Integer predecessor) {
        predecessors.put(node, predecessor);
    }
    
}
