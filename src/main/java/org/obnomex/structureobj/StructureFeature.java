package org.obnomex.structureobj;

import java.util.Iterator;

import org.obnomex.structureobj.impl.interfaces.StructureFeatureSort;

/**
 * A feature comprised of a group of residues. The residues can comprise one or
 * more continuous segment.
 * 
 */
public interface StructureFeature extends StructureFeatureSort, ResidueCollection, ChainCollection, EntityCollection {
	public Iterator fragmentsIterator();

	public Fragment getFragment(Residue residue);

	/**
	 * These members are redeclared from StructureComponent, which is inherited through
	 * ResidueCollection. One implementation serves both declarations.
	 */
	@Override
	public Iterator iterator();

	@Override
	public int getSize();

	@Override
	public String getDescription();

	@Override
	public String getStructureId();

	public String getSingleLetterId();

	@Override
	public boolean contains(StructureComponent structureComponent);

}
