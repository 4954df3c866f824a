package org.obnomex.util.cif;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Like Category, but each row is one char array of tab-terminated values, split up only when asked
 * for.
 */
public class FastCategory {

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        this.toString(sb);
        return sb.toString();
    }

    public static void main(String[] args) {
        // quick check of getItem and getItems on a tab separated row
        String row = "abc\tdef\t   ggg\thithere\thello\t";
        char[] rowChars = row.toCharArray();

        System.err.println(getItem(rowChars, 0));
        System.err.println(getItem(rowChars, 1));
        System.err.println(getItem(rowChars, 2));
        System.err.println(getItem(rowChars, 3));
        System.err.println(getItem(rowChars, 4));

        char[][] myresult = getItems(rowChars);

        for (int i = 0; i < myresult.length; i++) {
            char[] cs = myresult[i];
            String s = new String(cs);
            System.err.println(s);
        }
    }

    public static boolean containsChar(char[] item, char c) {
        int i;
        boolean ans = false;

        for (i = 0; i < item.length; i++) {

            if (item[i] == c) {
                ans = true;
                break;
            }
        }
        return ans;
    }

    /**
     * Only tab-terminated fields are returned; text after the last tab is dropped, so "a\tb" gives
     * just "a".
     */
    public static char[][] getItems(char[] arow) {
        char[][] ans;

        int startPos = 0;
        int pos = 0;
        int i;
        int tabcount = 0;

        // count the tabs to allocate the correct number of slots in the ans
        while (pos < arow.length) {
            if (arow[pos++] == '\t') {
                tabcount++;
            }
        }

        ans = new char[tabcount][];

        // reset the counter
        tabcount = 0;

        // set up to count up the items
        for (pos = 0; pos < arow.length; pos++) {

            // NOT allowing for quoting at this time 
            // (ie tabs WITHIN a quoted string)
            if (arow[pos] == '\t') {
                ans[tabcount] = new char[pos - startPos];

                for (i = 0; i < ans[tabcount].length; i++) {
                    ans[tabcount][i] = arow[startPos + i];
                }

                startPos = pos + 1;
                tabcount++;
            }
        }

        // this accounts for empty row with NO TABs in it
        if (ans.length == 0 || ans[0] == null) {
            ans = new char[0][0];
        }

        return ans;
    }

    /**
     * Returns item itemNumber counted from 0, or an empty array if the row has fewer tabs; a
     * negative index never matches.
     */
    public static char[] getItem(char[] arow, int itemNumber) {
        char[] ans = null;

        //  the input should be String.toCharArray();
        //  never returns null, an empty array when the item is not found
        int startPos = 0;
        int pos = 0;
        int i;
        int tabcount = 0;

        while (pos < arow.length) {
            // following post-increment is important
            if (arow[pos++] == '\t') {

                if (tabcount == itemNumber) {

                    // pos is already one past the tab, so one more is taken off; for "abc\t" item
                    // 0 gives length 4-1-0=3.
                    ans = new char[pos - 1 - startPos];

                    for (i = 0; i < ans.length; i++) {
                        ans[i] = arow[startPos + i];
                    }
                    // the next pos works to break from outer while loop
                    pos = arow.length;

                } else {
                    // move along
                    startPos = pos;
                    tabcount++;
                }
            }
        }

        if (ans == null) {
            ans = new char[0];
        }

        return ans;
    }

    public void toString(StringBuffer sb) {

        boolean quoteit = false;
        char[] anitem;
        int i;
        int isz = items.size();

        char[] arow = null;
        anitem = null;

        if (isz == 0) {
        // just return the empty string
        // likely an invalid mmcif
        } else if (itemNames == null || itemNames.length == 0) {
        // just return the empty string
        // likely an invalid mmcif
        } else if (isz == 1) {
            // dump the category as an "exploded" row

            arow = (char[]) items.get(0);

            for (i = 0; i < itemNames.length; i++) {

                sb.append('_');
                sb.append(name);
                sb.append('.');
                sb.append(itemNames[i]);
                sb.append(' ');

                anitem = getItem(arow, i);

                quoteit = anitem.length == 0;

                if (anitem.length > 0) {
                    // this will allow tabs in my items list
                    quoteit = containsChar(anitem, ' ') || (anitem[0] == '\'') || (anitem[0] == '\"');
                }

                if (quoteit) {
                    sb.append(new String(anitem).indexOf("' ") >= 0 ? '"' : '\'');
                }

                sb.append(anitem);

                if (quoteit) {
                    sb.append(new String(anitem).indexOf("' ") >= 0 ? '"' : '\'');
                }

                sb.append('\n');
            }

            // a '#' line is the category terminator!
            sb.append("#\n");

        } else {
            // dump the category as an mmcif loop
            sb.append("loop_\n");

            for (i = 0; i < itemNames.length; i++) {

                sb.append('_');
                sb.append(name);
                sb.append('.');
                sb.append(itemNames[i]);
                sb.append('\n');
            }

            Iterator it = items.iterator();

            while (it.hasNext()) {

                // This check has no effect on the output.
                if (name.endsWith("entity_name")) {
                    int falk = 2;
                }

                arow = ((char[]) it.next());

                for (i = 0; i < itemNames.length; i++) {

                    anitem = getItem(arow, i);

                    quoteit = anitem.length == 0;

                    if (anitem.length > 0) {
                        // this will allow tabs in my items list
                        quoteit = containsChar(anitem, ' ') || (anitem[0] == '\'') || (anitem[0] == '\"');
                    }

                    if (quoteit) {
                        sb.append(new String(anitem).indexOf("' ") >= 0 ? '"' : '\'');
                    }

                    sb.append(anitem);

                    if (quoteit) {
                        sb.append(new String(anitem).indexOf("' ") >= 0 ? '"' : '\'');
                    }

                    sb.append(' ');
                }

                sb.append('\n');
            }

            // set up to terminate the category -- a '#' line is the category terminator!
            sb.append("#\n");
        }
    }

    protected String name = null;
    protected String[] itemNames = null;
    protected List items = new ArrayList();

    public FastCategory(String catName, String[] itemNames) {
        name = catName;
        this.itemNames = itemNames;
    }

    /**
     * i ends as the number of item names, and each group of i tabs closes one row, kept with its
     * final tab.
     */
    public FastCategory(StringBuffer catName, List itemNames, StringBuffer itemValues) {

        name = catName.toString();

        int arraysize = itemNames.size();

        this.itemNames = new String[arraysize];

        Iterator it = itemNames.iterator();
        int i = 0;

        while (it.hasNext()) {
            this.itemNames[i++] = (String) it.next();
        }

        int j = 0;
        int startpos = 0;
        int tabcount = 0;
        char c;
        char[] rowChars = null;

        // every i tabs close one row of item values
        while (j < itemValues.length()) {

            c = itemValues.charAt(j++);

            if (c == '\t') {

                // With no item names i is 0 and this never matches, so no rows are added.
                if (++tabcount == i) {

                    // j is already past the tab, so the row keeps its trailing tab, as addItem
                    // requires.
                    rowChars = new char[j - startpos];

                    itemValues.getChars(startpos, j, rowChars, 0);

                    addItem(rowChars);

                    startpos = j;
                    tabcount = 0;
                }
            }

        }

        int z = 0;

    }

    // this constructor doesn't fully check for array index errors, so use this with caution.
    public FastCategory(String catName, List itemNames, List itemValues) {

        name = catName;

        int arraysize = itemNames.size();

        this.itemNames = new String[arraysize];

        Iterator it = itemNames.iterator();
        int i = 0;

        while (it.hasNext()) {
            this.itemNames[i++] = (String) it.next();
        }

        it = itemValues.iterator();

        while (it.hasNext()) {
            // this add method will ensure that the tab is at the end of the 
            // list
            addItem((char[]) it.next());
        }

    }

    /**
     * Appends a tab when one is missing; an empty array becomes a single tab, which reads back as
     * one empty value.
     */
    public char[] fixItem(char[] itemValues) {
        // this method will ensure that the tab is at the end of the list

        char[] ans = itemValues;

        if (itemValues.length == 0) {
            ans = new char[1];
            ans[0] = '\t';
        } else if (itemValues[itemValues.length - 1] != '\t') {
            // invalid file as this item value does not end in a tab!
            // this logic knowingly fixes invalid item values
            char[] newItemValues = new char[itemValues.length + 1];

            for (int i = 0; i < itemValues.length; i++) {
                newItemValues[i] = itemValues[i];
            }

            newItemValues[newItemValues.length - 1] = '\t';

            ans = newItemValues;
        }

        return ans;
    }

    /**
     * Every stored row ends in a tab, so getItem can find the last value.
     */
    public void addItem(char[] itemValues) {

        // this add method will ensure that the tab is at the end of the list
        if ((itemValues.length != 0) && (itemValues[itemValues.length - 1] == '\t')) {
            // assume a good string
            items.add(itemValues);
        } else {
            // invalid file as this item value does not end in a tab!
            // this logic knowingly fixes invalid item values
            items.add(fixItem(itemValues));

        }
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
