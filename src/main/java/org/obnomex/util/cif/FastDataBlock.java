/*
 * Keeps the FastCategory objects of one CIF data block, keyed by lower-cased name in a sorted map,
 * and records each name in a list in insertion order. toString writes a data_ header line and a #
 * line, then each category's text in that insertion order, while getCategoryNames returns a new
 * list in sorted order.
 */
package org.obnomex.util.cif;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FastDataBlock {

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        this.toString(sb);
        return sb.toString();
    }

    public void toString(StringBuffer sb) {

        sb.append("data_");
        sb.append(name);
        sb.append("\n#\n");

        Iterator it = inputOrderList.iterator();

        FastCategory aCat;

        while (it.hasNext()) {

            aCat = (FastCategory) catMap.get(it.next());

            // and dump the data out to the stringbuffer
            sb.append(aCat.toString());
        }
    }

    public List getCategoryNames() {
        return new ArrayList(catMap.keySet());
    }

    protected String name = null;
    protected Map catMap = new TreeMap();
    protected List inputOrderList = new ArrayList();

    public FastDataBlock(String datablockName) {
        name = datablockName;
    }

    protected FastDataBlock() {
    }

    public void addCategory(FastCategory cat) {
        catMap.put(cat.getName().toLowerCase(), cat);
        inputOrderList.add(cat.getName().toLowerCase());
    }

    /**
     * Lookup lower-cases the argument to match the keys stored by addCategory; an unknown name
     * yields null.
     */
    public FastCategory getCategory(String catname) {
        return (FastCategory) catMap.get(catname.toLowerCase());
    }

    public String getName() {
        return name;
    }
}
