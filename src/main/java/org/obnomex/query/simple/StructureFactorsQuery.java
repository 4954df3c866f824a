/*
 * Returns a fixed result: the structure keys built once, when the class loads, from the
 * identifiers PdbIdType.getSfIds gives. The query takes no parameters, so every parameter list is
 * empty, any map is accepted, and setParms only resets state.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.Map;
import java.util.SortedSet;

import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbIdType;

public class StructureFactorsQuery extends AbstractStructureQuery implements Serializable {

    private static final long serialVersionUID = 1L;
    protected static final SortedSet myKeys = StructureKey.getKeysFromStrings(PdbIdType.getSfIds());

    @Override
    public void untimedExecute() throws SearchException {
        // Only assigns the set built at class load, so every instance shares that one set.
        this.keys = myKeys;
        return;
    }

    @Override
    public String getDescription() {
        return "Simple query PDB structures that have structure factor files";
    }

    @Override
    public java.util.List getQueryParmNames() {
        return new java.util.ArrayList();
    }

    @Override
    public java.util.List getQueryParms() {
        return new java.util.ArrayList();
    }

    @Override
    public java.util.List getAllQueryParms() {
        return new java.util.ArrayList();
    }

    @Override
    public boolean acceptsParms(Map userQuery) {
        return true;
    }

    @Override
    public void setParms(Map userQuery) {
        reInitialize();
        return;
    }

}
