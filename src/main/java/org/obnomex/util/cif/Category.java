package org.obnomex.util.cif;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one mmCIF category as a name, its item names and a list of String[] rows, each row having
 * one value per item name in the same order.
 */
public class Category {

    @Override
    public String toString() {
        StringBuffer sb=new StringBuffer();
        this.toString(sb);
        return sb.toString();
    }

    /**
     * An empty row list or no item names appends nothing at all, not even the '#' terminator line.
     */
    public void toString(StringBuffer sb) {
        boolean quoteit=false;

        int isz=items.size();

        String[] arow=null;

        if (isz==0) {
            // just return the empty string
            // likely an invalid mmcif

        } else if (itemNames==null|| itemNames.length==0) {
            // just return the empty string
            // likely an invalid mmcif

        } else if (isz==1) {
            // dump the category as an "exploded" row

            arow=(String[]) items.get(0);

            // With exactly one row every item is written as its own "_name.item value" line
            // instead of a loop.
            for (int i=0; i< itemNames.length; i++) {

                sb.append('_');
                sb.append(name);
                sb.append('.');
                sb.append(itemNames[i]);
                sb.append(' ');

                // A value with a space or a leading quote is wrapped in single quotes; a value
                // that itself contains a single quote is not escaped.
                quoteit=(arow[i].indexOf(' ')>-1)||(arow[i].startsWith("'"))|| (arow[i].startsWith("\""));

                if (quoteit) {
                    sb.append('\'');
                }

                sb.append(arow[i]);

                if (quoteit) {
                    sb.append('\'');
                }

                sb.append('\n');
            }

            // a '#' line is the category terminator!
            sb.append("#\n");

        } else {
            // dump the category as an mmcif loop
            sb.append("loop_\n");

            for (int i=0; i< itemNames.length; i++) {

                sb.append('_');
                sb.append(name);
                sb.append('.');
                sb.append(itemNames[i]);
                sb.append('\n');
            }

            Iterator it=items.iterator();

            while (it.hasNext()) {

                arow=(String[]) it.next();

                // Each row must have at least itemNames.length values, or this throws
                // ArrayIndexOutOfBoundsException; every value, the last included, is followed by a
                // space.
                for (int i=0;  i< itemNames.length; i++) {

                    quoteit=(arow[i].indexOf(' ')>-1)||(arow[i].startsWith("'"))|| (arow[i].startsWith("\""));

                    if (quoteit) {
                        sb.append('\'');
                    }

                    sb.append(arow[i]);

                    if (quoteit) {
                        sb.append('\'');
                    }

                    sb.append(' ');
                }

                sb.append('\n');
            }

            // set up to terminate the category -- a '#' line is the category terminator!
            sb.append("#\n");
        }
    }

    protected String name=null;
    protected String[] itemNames=null;
    protected List items=new ArrayList();



    /**
     * The itemNames array is kept as given, not copied, so later changes to it show up here.
     */
    public Category(String catName, String[] itemNames) {
        name=catName;
        this.itemNames=itemNames;
    }

    // this constructor doesn't fully check for array index errors, so use this with caution.
    public Category(String catName, List itemNames, List itemValues) {
        // Values are cut into rows of arraysize strings; a trailing partial row is dropped, and
        // zero item names makes the first value overflow the array.
        int arraysize=itemNames.size();

        name=catName;
        this.itemNames=new String[arraysize];

        Iterator it=itemNames.iterator();

        int i=0;

        while (it.hasNext()) {
            this.itemNames[i++]=(String) it.next();
        }

        // now make it simple to put in the items
        // I expect the caller to throw in a arraysize asMultiples of strings
        // and it is this app*'s responsibility to put into a new String[arraysize]

        String[] itemVals=new String[arraysize];

        it=itemValues.iterator();

        i=0;

        // For example, 2 names and 5 values give two rows, and the fifth value is lost.
        while (it.hasNext()) {

            itemVals[i++]=(String) it.next();

            if (i==arraysize) {
                items.add(itemVals);
                itemVals=new String[arraysize];
                i=0;
            }
        }

    }

    /**
     * The row is stored as given with no length check against itemNames.
     */
    public void addItem(String[] itemValues) {

        items.add(itemValues);
    }

    public Iterator itemIterator() {

        // the iterator should really be a class of its own
        return items.iterator();

    }

    public String[] getItemNames() {
        return itemNames;
    }

    public String getName() {
        return name;
    }

}
