/*
 * Holds the categories of one CIF data block and renders them back to text. addCategory files each
 * category in a sorted map under its lower-cased name and appends that name to a list, so
 * getCategory ignores case while toString writes categories in the order they were added.
 */
package org.obnomex.util.cif;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataBlock {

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

        Category aCat;

        while (it.hasNext()) {

            // A name added twice maps to the last category added but appears twice in the list, so
            // that category is written twice.
            aCat = (Category) catMap.get(it.next());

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

    public DataBlock(String datablockName) {
        name = datablockName;
    }
    
    protected DataBlock() {
    }
    

    public void addCategory(Category cat) {
        catMap.put(cat.getName().toLowerCase(), cat);
        inputOrderList.add(cat.getName().toLowerCase());
    }

    public Category getCategory(String catname) {
        return (Category) catMap.get(catname.toLowerCase());
    }

    public String getName() {
        return name;
    }

}
