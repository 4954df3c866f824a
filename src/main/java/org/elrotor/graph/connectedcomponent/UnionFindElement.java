package org.elrotor.graph.connectedcomponent;

/**
 * A union-find element holding its set name and the size of its set.
 */
public class UnionFindElement{

	/**
	 * Meaningful only while this element is a set root.
	 */
	protected int size = 1;
	protected int name;
	/**
	 * Parent pointer; it equals name exactly when the element is a root.
	 */
	protected int setName;

	public UnionFindElement(int i){
		setName = i;
		name = i;
	}

	public String toString(){
		return "<UnionFindElement: "+name+" in set "+setName+">";
	}
}
