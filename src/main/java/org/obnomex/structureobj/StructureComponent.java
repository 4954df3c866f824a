/*
 * Declares what every structure part shares: features, an iterator, a size, a description and a
 * containment test. It extends StructureSubset and redeclares getStructureId.
 */
package org.obnomex.structureobj;

import java.util.Iterator;

/**
 * The Structure hierarchy
 * 
 */
public interface StructureComponent extends StructureSubset {
	public StructureFeatureCollection getFeatures();

	public Iterator iterator();

	public int getSize();

	public String getDescription();


	@Override
	public String getStructureId();

	public boolean contains(StructureComponent structureComponent);

}
