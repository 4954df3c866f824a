/*
 * Identifies a ligand by an upper-cased id and prints it as "Ligand ID: " plus the id. Its parent
 * is a StructureKey built from the id argument passed in, not from this key's own id.
 */
package org.obnomex.query.keys;

public class LigandKey extends AbstractKey {
	private static final long serialVersionUID = 1L;

	public LigandKey(String id) {
        this.id = id.toUpperCase();
        myKeyType = Key.LIGAND_KEY;
    }

    protected Key getParentKeyInstance(String id) {
        return new StructureKey(id); 
    }

    protected String getLoadParentSql() {
        return new StringBuilder(
            "select datablockname from datablock where datablockname = '"
        ).append(id.replace("'", "''")).append("'").toString();
    }

    public String toString() { 
        return new StringBuilder("Ligand ID: ").append(id).toString();
    }
}
