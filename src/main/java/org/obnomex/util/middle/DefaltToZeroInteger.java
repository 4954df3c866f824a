/*
 * Serializable int wrapper whose value is zero unless the constructor is given one; equality and
 * hash both come from that value alone.
 */
package org.obnomex.util.middle;

import java.io.Serializable;

public class DefaltToZeroInteger implements Serializable {
    private static final long serialVersionUID = 1L;

	protected int myValue = 0;
	public int intValue() { return myValue; }
	
    /**
     * Builds a new instance with the same value instead of calling super.clone, so it needs no
     * Cloneable.
     */
    protected Object clone() throws CloneNotSupportedException {
        return new DefaltToZeroInteger(myValue);
	}
	
    public boolean equals(Object obj) {
        boolean ans = false;
        if (obj instanceof DefaltToZeroInteger) {
        	ans = ((DefaltToZeroInteger) obj).intValue() == myValue;
        }
        return ans;
    }

    public int hashCode() {
        return myValue;
    }

    public String toString() {
        return Integer.toString(myValue);
    }

	public DefaltToZeroInteger() { }
	public DefaltToZeroInteger(int aValue) { myValue = aValue; }
}
