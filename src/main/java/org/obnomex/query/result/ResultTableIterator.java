package org.obnomex.query.result;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/** A ListIterator implementation for use with the ResultTable classes in
 *  this package.  Keeps track of a current position and throws exceptions
 *  if modification is attempted or next/previous is called at the ends
 *  instead of returning null.
 */
public class ResultTableIterator implements ListIterator {
    
    protected ArrayList myAl=null;
    
    protected int startPosition=0;
    protected int nextPosition=0;
    protected int alSize=0;
    

    
    /** Creates a new instance of the ResultTableIterator with a link to a
     *  list of items to be iterated over (usually a pre-sorted set of rows
     *  from an original table) starting at a given 0-relative index.
     */
    public ResultTableIterator(ArrayList al, int startPosition) {
        // The list is shared, not copied, so changes made to it after construction are visible to
        // this iterator, while alSize stays fixed.
        myAl=al;
        this.alSize=al.size();
        // A start position that is negative or not below the size is ignored, and iteration starts
        // at 0. For example, a start of 5 on a 3-element list begins at 0.
        if(startPosition>0 && startPosition < alSize) {
            this.startPosition=startPosition;
            this.nextPosition=startPosition;
        }
    }
    
    /**
     * Return <code>true</code> if this <code>ResultTableIterator</code> has more
     * elements when traversing in the forward direction.  In other words,
     * <code>true</code> if <code>next</code> is <em>not</em> going to throw an
     * <code>Exception</code>
     *
     * @return <code>true</code> if the iterator has more elements.
     */
    public boolean hasNext() {
        if(nextPosition < alSize) {
            return true;
        }else {
            return false;
        }
        
    }
    
    /**
     * Return the next element in this ResultTable iterator.  Will throw a
     * NoSuchElementException if it attempts to go past the end.
     *
     * @return the next element in the iteration
     */
    public Object next() {
        if(nextPosition < alSize) {
            return myAl.get(nextPosition++);
        }else {
            throw new NoSuchElementException("You went past the end of the ResultTable!");
        }
    }
    
    /**
     * Throw an UnsupportedOperationException - this is a read-only table
     *
     */
    public void remove() {
        throw new UnsupportedOperationException("Result tables are read-only!");
    }
    
    /**
     * Return the index of the element that would be returned by call to "next()"
     *
     */
    
    public int nextIndex() {
        // nextPosition never goes above alSize, so the min does not change the result.
        return Math.min(nextPosition,alSize);
    }
    
    /**
     * Return the index of the element that would be returned by a previous call to "previous()"
     * or else return the index of the previous element based on the current setting
     */
    
    public int previousIndex() {
        // This returns -1 at the start, as the ListIterator contract requires.
        return nextPosition-1;
    }
    
    /**
     * Return true if this ListIterator has more elements when traversing the list in the reverse
     * direction - in other words if an attempt to call "previous()" would work.
     */
    public boolean hasPrevious() {
        if(nextPosition > 0) {
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * Return the value of the previous element and decrement our internal position.  Throws an
     * exception if the previous element is below the beginning of the list.
     *
     */
    
    public Object previous() {
        if(nextPosition > 0) {
            return myAl.get(--nextPosition);
        }else {
            // This throws ArrayIndexOutOfBoundsException rather than the NoSuchElementException
            // that the ListIterator contract specifies.
            throw new ArrayIndexOutOfBoundsException("You went past the beginning of the ResultTable!");
        }
        
    }
    
    /**
     * Throw an UnsupportedOperationException - this is a read-only table
     *
     */
    
    public void add(Object o) {
        throw new UnsupportedOperationException("Result tables are read-only!");
    }
    
    /**
     * Throw an UnsupportedOperationException - this is a read-only table
     *
     */
    public void set(Object o) {
        throw new UnsupportedOperationException("Result tables are read-only!");
    }
    
    
}
