package org.obnomex.query.keys;

import org.obnomex.util.error.InvalidLookupException;

/**
 * Common view of every key kind. Each implementation reports one of the type constants below.
 */
public interface Key
{

	public static final int STRUCTURE_KEY	= 1;
	public static final int ENTITY_KEY	  	= 2;
	public static final int MONOMER_KEY		= 3;
	public static final int ATOM_KEY		= 4;
	public static final int LIGAND_KEY		= 5;
	public static final int PUBMED_KEY		= 6;

	/**
	 * Shared zero-length array. Being empty, it can be handed out repeatedly without any caller
	 * changing it.
	 */
	public static final Key[] emptyKeyArray	= new Key[]{};

	public int getKeyType();
	public String getId();
	/**
	 * Throws when the parent cannot be looked up.
	 */
	public Key getParentKey() throws InvalidLookupException;
    /**
     * The parent key may be a few levels up.
     * For example, an Entity key's ancestor
     * may be a structure and use this method to get it.
     * @param depth how many levels up to go
     */
    public Key getParentKey(int depth) throws InvalidLookupException;
}
