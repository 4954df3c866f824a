/*
 * Holds an ordered list of city stops and the running distance along them. addStop appends a stop
 * and adds its distance to the total, and clone lets a path be copied and then extended without
 * changing the original.
 */
package org.elrotor.graph.shortestpath;

import java.util.ArrayList;

public final class Path implements Cloneable{
    private ArrayList cities = new ArrayList();
    private int distance = 0;
    
    /**
     * Package-private so that a path can only be created from this package.
     */    
    Path() {
    }

    /**
     * Copies the path, including its own list of stops.
     */
    public Object clone() {
        Path newInstance = null;
        try {
            newInstance = (Path) super.clone();
        } catch (CloneNotSupportedException cnfe) {
            assert (false) : cnfe;
        }
        // super.clone copies only the list reference, so the copy gets its own list here; stops
        // added to either path later stay out of the other.
        newInstance.cities = (ArrayList) cities.clone();
        return newInstance;
    }
    
    void addStop(int stop, int distance) {
        // The first stop's distance is never counted, because a path's distance covers the legs
        // between stops: addStop(3, 7) on an empty path leaves distance 0, and then addStop(5, 4)
        // makes it 4.
        if (!cities.isEmpty()) {
            this.distance += distance;
        }
        cities.add(new Integer(stop));
    }
    
    public int getDistance() {
        return distance;
    }
    
    public int getLength() {
        // Counts legs, not stops, so three stops give a length of 2.
        return (cities.isEmpty())? 0: cities.size() - 1;
    }
    
    public Integer getLastStop() {
        if (cities.isEmpty()) {
            return null;
        } else {
            return (Integer) cities.get(cities.size() - 1);            
        }
    }
    
    public boolean hasCity(Integer city) {
        return cities.contains(city);
    }
    
    public String toString() {
        StringBuffer temp = new StringBuffer();
        // A path with stops 3 and 5 and distance 4 prints as "l=1 d=4 [3, 5]".
        temp.append("l=").append(getLength())
            .append(" d=").append(getDistance())
            .append(" ")
            .append(cities);
        return temp.toString();
    }    
}
