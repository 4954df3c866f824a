/*
 * Node in an enzyme classification tree whose name holds an EC number, then a colon and a
 * description. buildPdbIds cuts the name back to the EC number, merges that number's ids from the
 * tree's pdbIdMap and adds their count to the tree's totmatch. compareTo orders nodes by
 * zero-padded EC number, so each part sorts numerically.
 */
package org.obnomex.query.ontology;

import java.util.TreeSet;

/**
 * Node in a tree of enzyme classification numbers
 */
public class EnzymeClassificationNode extends TreeableNode
    {
        public EnzymeClassificationNode(int id, byte[] name, int parent, PdbTree aTree)
        {
            super(id, name, parent, aTree);
        }

        @Override
        protected void buildPdbIds()
        {
            // contains description and normalized name, so cut back to find
            // if is in list of current names

            String actualClassName = new String(this.name);

            int pos = actualClassName.indexOf(':');

            // A name with no colon looks nothing up.
            if (pos < 0)
                return;

            actualClassName = actualClassName.substring(0, pos);

            // pdbIdMap is keyed by the bare EC number, with no description.
            Object matchedIds = this.myTree.pdbIdMap.get(actualClassName);
            if (matchedIds != null)
            {
                if (this.pdbIds == null)
                    pdbIds = new TreeSet();
                // The matched ids are merged in rather than assigned, so ids already on the node
                // are kept.
                this.pdbIds.addAll((TreeSet)matchedIds);
                this.myTree.totmatch += ((TreeSet)matchedIds).size();
            }
        }

        /**
         * Drops any description and one trailing dot, then pads each dot-separated part to four
         * digits, so "1.10.2: foo" becomes "0001.0010.0002". A part longer than four characters is
         * kept as is, and null gives "".
         */
        protected static String normalizeEcNumber(String sIn)
        {
            if (sIn == null)
                return "";

            String s = sIn.trim();

            // strip description

            int pos = s.indexOf(':');

            if (pos > 0)
            {
                s = s.substring(0, pos).trim();
            }

            // strip trailing dot

            if (s.endsWith("."))
                s = s.substring(0, s.length() - 1);

            // pad each part out to 4 positions with leading 0s

            StringBuffer sb = new StringBuffer();
            pos = s.indexOf('.');

                while (pos > 0)
                {
                    if (pos == 1)
                    {
                        sb.append("000");
                        sb.append(s.substring(0, pos));
                    }
                    else
                        if (pos == 2)
                        {
                            sb.append("00");
                            sb.append(s.substring(0, pos));
                        }
                        else
                            if (pos == 3)
                            {
                                sb.append("0");
                                sb.append(s.substring(0, pos));
                            }
                            else
                                sb.append(s.substring(0, pos));
                    sb.append('.');
                    if ((pos + 1) > s.length())
                        s = "";
                    else
                        s = s.substring(pos + 1);


                    pos = s.indexOf('.');
                }
            // The last part has no dot after it, so it is padded here; in "1.1.-" the final "-"
            // becomes "000-".
            pos = s.length();

            // deal with last trailing element

            if (pos == 1)
            {
                sb.append("000");
            }
            else
                if (pos == 2)
                {
                    sb.append("00");
                }
                else
                    if (pos == 3)
                    {
                        sb.append("0");
                    }

            sb.append(s);
            return sb.toString();
        }

        @Override
        public int compareTo(Object o)
        {
            // As plain strings "1.10" sorts before "1.9"; after normalizing, "0001.0009" comes
            // before "0001.0010", so the order follows the numbers.
            String lhsString = EnzymeClassificationNode.normalizeEcNumber(
                    this.getName());
            String rhsString = EnzymeClassificationNode.normalizeEcNumber(
                    ((TreeableNode)o).getName());

            return lhsString.compareTo(rhsString);

        }
    }
