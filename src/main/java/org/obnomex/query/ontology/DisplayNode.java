package org.obnomex.query.ontology;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/** DisplayNode is used to allow for starting at an internal tree node or the root,
 *  and showing only a certain number of levels.
 *  
 *  Use of DisplayNode wrappers will also enable use of a tree subtree for other
 *  purposes where appropriate.
 */

    public class DisplayNode 
	{
		/**
		 * Wraps a single node with no child display nodes.
		 */
		public DisplayNode(TreeableNode n)
		{
		  this.n = n;
		}
		
		/**
		 * depth counts levels below n: 0 wraps n alone, 3 shows n plus three levels. Leaf nodes
		 * stop early because childNodes is null.
		 */
		public DisplayNode(TreeableNode n, int depth)
		{
		  this.n = n;
		  if (depth == 0 || n.childNodes == null)
		  	return;
		  Iterator it = n.childNodes.iterator();
		  while (it.hasNext())
		  {
			kids.add(new DisplayNode((TreeableNode)it.next(), depth - 1));
		  }
		}

		/** the wrapped node and its child display nodes, down to the requested depth */
		protected TreeableNode n = null;
		protected List kids = new ArrayList();
		
		public void addKid(DisplayNode k) { kids.add(k); }
		public List getKids() { return kids; }
		protected void setKids(List kids) { this.kids = kids; }
		
		public TreeableNode getNode() { return n; }
		protected void setNode(TreeableNode n) { this.n = n; }
		
		/**
		 * Appends nested "[...]," entries, indenting each level two more spaces; a closing bracket
		 * goes on its own line only when there are kids.
		 */
		public static void getTreeJsArray(DisplayNode dn, String indent, StringBuffer sb)
		{
			sb.append("\n"); sb.append(indent); sb.append("[");
			dn.getNode().getJsArrayString(sb);
			
			ListIterator lit = dn.kids.listIterator();
			while (lit.hasNext())
			{
				getTreeJsArray((DisplayNode)lit.next(), indent + "  ", sb);
			}
			if (dn.kids.size() > 0)
			{
				sb.append("\n");
				sb.append(indent);
			}
			sb.append("],");
		}
		
		public String getTreeJsArray()
		{
			StringBuffer sb = new StringBuffer();
			getTreeJsArray(this, "", sb);
			return sb.toString();		
		}

		/** Print tree structure starting from this node - for debug use. */
		public void debugPrintTree()
		{
			StringBuffer sb = new StringBuffer();
			getTreeJsArray(this, "", sb);
			System.err.println(sb);
		}
		
		/** number of levels shown when starting from the root */
		public static final int INITIAL_DEPTH = 3;
		
		/**
		 * Starts at the tree root and shows INITIAL_DEPTH levels below it.
		 */
		public DisplayNode(PdbTree t)
		{ this(t.root, INITIAL_DEPTH ); }

    }
