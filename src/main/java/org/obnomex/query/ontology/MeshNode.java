/*
 * A term node that holds a scope note and the tree numbers gathered during tree building,
 * registers itself with its owning tree, and writes itself as nested HTML list markup. Rendering
 * works one level per call: a non-recursive call writes the node's own item and opens its child
 * list, while a recursive call writes each direct child non-recursively.
 */
package org.obnomex.query.ontology;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.web.StringUtility;

public class MeshNode extends TreeableNode {
    // extra attributes (other than from base class) for this Node

    protected SortedSet treeNumbers = new TreeSet(); // used temporarily while
                                                     // tree is being built

    protected String scopeNote;

    public void setName(byte[] name) {
	this.name = name;
    }

    /**
     * The PDB ids are built first; then the node is indexed by id in the tree's lookup map, and
     * the tree's leaf counter goes up by one on every call.
     */
    public void setTree(PdbTree aTree) {
	myTree = aTree;
	buildPdbIds();
	myTree.lookupMap.put(new Integer(id), this);
	myTree.treeLeafCount++;
    }

    protected MeshNode(int id) {
	this.id = id;
    }

    /**
     * Any scope note comes before the base tooltip text, and line breaks and quotes are stripped
     * because the result is placed in a title attribute.
     */
    public String getToolTipText() {
	StringBuffer sb = new StringBuffer();
	if (scopeNote != null) {
	    sb.append(scopeNote);
	    sb.append("\\n");
	    sb.append("\\n");
	}

	sb.append(super.getToolTipText());
	return StringUtility.removeCrLfAndQuotes(sb.toString());
    }

    public void getListInnerHtml(StringBuffer sb, boolean embedded,
	    boolean recurse, String rowNum) {
	int level = getLevelInTree();
	String codeindent = "";
	// The indent is one space per level, capped at the 50-space literal: level 3 gives three
	// spaces and level 72 gives fifty, which keeps substring in range.
	if (level <= 50)
	    codeindent = "                                                  ".substring(
						    0, level);
	else {
	    codeindent = "                                                  ";
	}

	boolean haveKids = (childNodes != null && childNodes.size() > 0);
	String urlText = getUrlText(embedded, rowNum);
	String toolTipText = getToolTipText();

	String escapedName = StringUtility.escapeSpecialChar(getName(), '"');

	if (!recurse) {
	    sb.append(codeindent);
	    sb.append("<li>\\n");
	    if (haveKids) {
		// folder icon
		sb.append(codeindent);
		sb.append(" ");
		sb.append("<a class='folder' onclick='toggle(this)' id='" + id + "'>&nbsp;</a>\\n");
	    } else {
		// document icon
		sb.append(codeindent);
		sb.append(" ");
		sb.append("<a class='doc' id='" + id + "'>&nbsp;</a>\\n");
	    }

	    // With neither a tooltip nor a URL, the name is not written at all.
	    if (toolTipText != null) {
		sb.append(codeindent);
		sb.append(" ");
		if (urlText == null) {
		    sb.append(escapedName + "\\n");
		} else {
		    sb.append("<a href='" + urlText + "' title='" + toolTipText
			    + "' >" + escapedName + "</a>\\n");
		}
	    } else {
		if (urlText != null) {
		    sb.append(codeindent);
		    sb.append(" ");
		    sb.append("<a href='" + urlText + "'>" + escapedName
			    + "</a>\\n");
		}
	    }

	    if (haveKids) {
		sb.append(codeindent);
		sb.append(" ");
		sb.append("<ol id='fldr" + id
			+ "' style='display:none;list-style: none;list-style-type: none;'>\\n");
	    }
	}

	// Each child renders only its own item, with an empty list if it has children, not its
	// grandchildren.
	if (recurse && haveKids) {
	    Iterator kids = childNodes.iterator();
	    while (kids.hasNext()) {
		TreeableNode aKid = (TreeableNode) kids.next();
		aKid.getListInnerHtml(sb, embedded, false, rowNum);
	    }
	}

	if (!recurse) {
	    if (haveKids) {
		sb.append(codeindent);
		sb.append(" ");
		sb.append("<p>\\n");
		sb.append(codeindent);
		sb.append(" ");
		sb.append("</ol>\\n");
	    }

	    sb.append(codeindent);
	    sb.append("</li>\\n");
	}
    }

    protected void setParent(int parent) {
	this.parentNodeId = parent;
    }
}
