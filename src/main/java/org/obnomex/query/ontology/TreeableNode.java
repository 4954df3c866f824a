package org.obnomex.query.ontology;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.web.StringUtility;

/************************************************************
 * TreeableNode - represents an ontology term
 * Holds its own pdb ids and the pdb ids rolled up
 * from its children.
 */

public class TreeableNode implements Comparable, Serializable {
    protected boolean hasDirectPdbIds = false;

    public boolean hasDirectPdbIds() { return hasDirectPdbIds; }

    protected PdbTree myTree  = null;

    protected int id; // id - the node id for this node
    protected byte[] name = null; // name of this node
    protected SortedSet<TreeableNode>  childNodes = null;
    protected SortedSet pdbIds = null;  // built temporarily from the master pdb id map and the children
    protected String[] pdbs = null;  // pdb ids rolled up through children
    protected String[] directPdbs = null;  // direct pdb ids on this node
    protected int parentNodeId;  // parent node id;

    // number of steps from this node up to the root of the tree
    public int getLevelInTree(){
        int ans = 0;
        TreeableNode t = this;
        // Climbs through lookupMap by parent id until it reaches the tree root; a node whose
        // parent chain never reaches the root ends in a null parent and a NullPointerException.
        while( t != myTree.root){
            ans++;
            t = t.getParentNode();
        }
        return ans;
    }

    public void getKidsListInnerHtml(StringBuffer sb, boolean embedded, String rowNum){
        sb.append("parent.wGe(\"fldr"+id+"\",\"");
        this.getListInnerHtml(sb, embedded, true, rowNum);
        sb.append("\");");
    }

    public String getUrlText(boolean embedded, String rowNum){
        String escapedName = StringUtility.escapeSpecialChar(this.getName(), '"');
        String treeTypeNumberAsString = myTree.getMyType().toString();
        String urlText = null;
        if(embedded){
            // The row number is inserted into a javascript string, so it is used only when it is a
            // plain token and not the text "null"; otherwise the node gets no link.
            if(rowNum != null && !(rowNum.equalsIgnoreCase("null")) && isPlainToken(rowNum)){
                urlText = "javascript:selectNode(\\\"" + escapedName + "\\\",\\\"" + id + "\\\",\\\"" +
                        treeTypeNumberAsString + "\\\",\\\"" + rowNum + "\\\"); window.close();";
            } else {
                urlText = null;
            }
        } else {
            // Outside embedded mode a node with no pdb ids gets no search link.
            if(this.getPdbIdCount() == 0){
                urlText = null;
            }
            else {
                urlText = "/pdb/search/smartSubquery.do?smartSearchSubtype=TreeQuery&t=" +
                    treeTypeNumberAsString + "&n=" + id;
            }
        }
        return urlText;
    }

    // true when the value holds only letters, digits, '-', '_' or '.'
    private static boolean isPlainToken(String value){
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.')) {
                return false;
            }
        }
        return true;
    }

    public String getToolTipText(){
        String toolTipText = null;
        int count = this.getPdbIdCount();
        if(count == 1){
            toolTipText = "Linked to 1 PDB Structure";
        } else if(count > 1){
            toolTipText = "Linked to " + count + " PDB Structures";
        }
        return toolTipText;
    }

    // appends the html list markup for this node, or for its children when recursing
    public void getListInnerHtml(StringBuffer sb, boolean embedded, boolean recurse, String rowNum){
        int level = this.getLevelInTree();
        String treeTypeNumberAsString = myTree.getMyType().toString();
        String codeindent = "";
        String blanks = "                                                  ";
        // Indentation is one space per tree level, capped at the 50-character width of blanks; for
        // example level 3 gives three spaces.
        if(level <= 50){
            codeindent = blanks.substring(0, level);
        }
        else {
            codeindent = blanks;
        }
        boolean haveKids = (childNodes != null && childNodes.size() > 0 );
        String urlText = this.getUrlText(embedded, rowNum);
        String toolTipText = "";
        // Tree type 20 keeps an empty tooltip text, which is never null, so it still takes the
        // first branch below.
        if (!treeTypeNumberAsString.equalsIgnoreCase("20")) {
            toolTipText = this.getToolTipText();
        }
        String escapedName = StringUtility.escapeSpecialChar(this.getName(), '"');
        if (!recurse) {
            sb.append(codeindent);sb.append("<li>\\n");
            if (haveKids) {
                sb.append(codeindent);sb.append(" ");sb.append("<a class='folder' onclick='toggle(this)' id='" + id + "'>&nbsp;</a>" + "\\n");
            } else {
                sb.append(codeindent);sb.append(" ");sb.append("<a class='doc' id='" + id + "'>&nbsp;</a>" + "\\n");
            }
            if (toolTipText != null) {
                sb.append(codeindent);sb.append(" ");
                if (urlText == null) {
                    sb.append(escapedName + "\\n");
                } else {
                    sb.append("<a href='" + urlText + "' title='" + toolTipText + "' >" + escapedName + "</a>" + "\\n");
                }
            } else if ((urlText != null) && (toolTipText != null)) {
                sb.append(codeindent);sb.append(" ");
                sb.append("<a href='" + urlText + "'>" + escapedName + "</a>" + "\\n");
            } else {
                sb.append(codeindent);sb.append(" ");
                sb.append ("<a style='color:#000000' alt=\'Linked to 0 PDB Structures\' title=\'Linked to 0 PDB Structures\'>" + escapedName + "</a>" + "\\n");
                sb.append("\\n");
            }
            if (haveKids) {
                sb.append(codeindent);sb.append(" ");
                sb.append("<ol id='fldr" + id + "' style='display:none;list-style: none;list-style-type: none;'>" + "\\n");
            }
        }
        // In recurse mode this node's own entry is not written; only its direct children are, each
        // without further recursion, which fills the folder list fetched through
        // getKidsListInnerHtml.
        if (recurse && haveKids) {
            // when recursing, emit the list entry of each direct child
            Iterator kids = childNodes.iterator();
            while( kids.hasNext()){
                TreeableNode aKid = (TreeableNode) kids.next();
                aKid.getListInnerHtml(sb, embedded, false, rowNum);
            }
        }
        if (!recurse) {
            if (haveKids) {
                sb.append(codeindent);sb.append(" ");sb.append("<p>" + "\\n");
                sb.append(codeindent);sb.append(" ");sb.append("</ol>" + "\\n");
            }
            sb.append(codeindent);
            if(treeTypeNumberAsString.equals("10")){
                // tree type 10: add a link to NCBI Books for this term
                String ncbiTerm = StringUtility.removeWhiteSpace(escapedName, "+");
                sb.append("<a href=\'http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=Books&cmd=Search&term="+ncbiTerm+"+AND+gnd%5Bbook%5D\' target='resource_window'><img src='/pdbstatic/images/open.gif' alt='Link to NCBI Books' title='Link to NCBI Books' height='13' width='13' border='0'></a>\\n");
            }
            // Any tree type whose number ends in 13 must be a GenomeTree holding GenomeNode
            // instances, or these casts fail.
            if(treeTypeNumberAsString.endsWith("13")){
                GenomeNode myGN = (GenomeNode) this;
                if(((GenomeTree) myTree).taxIdMap.containsKey(this.getName().toUpperCase())){
                    sb.append(myGN.getGenomeListInnerHtml(escapedName, ((GenomeTree) myTree).taxIdMap.get(this.getName().toUpperCase()).toString()));
                }
            }
            sb.append("</li>"+"\\n");
        }
    }

    // appends a jstreeview row representing this node to the given stringbuffer
    public void getJsArrayString(StringBuffer sb){
        String tt = null;  // tooltiptext
        sb.append( '\'');
        // if I am the root handle differently
        if(myTree.root.equals(this)){
            sb.append("', null, null,");
            return;
        }
        // else not the root
        sb.append( StringUtility.escapeSpecialChar(this.getName(), '"') );
        // Non-leaf entries show the rolled-up count in the label and carry a tooltip but no link;
        // leaves get a browse link and never a tooltip, since tt is only set for non-leaves.
        if(!this.isLeaf()) {
            // if not a leaf, then append the count in parentheses to the term folder name
            sb.append(" (");
            sb.append(this.getPdbIdCount());
            sb.append(")");
            tt = "Linked to " + Integer.toString(this.getPdbIdCount()) + " PDB Structures";
        }
        sb.append("', ");
        if (this.isLeaf()){
            sb.append("'/pdb/browse.do?t=");
            sb.append(myTree.getMyType());
            sb.append("&n=");
            sb.append(this.getId());
            sb.append("' ");
            if (tt != null){
                // add tooltip info if present
                sb.append(", {'tt':'");
                sb.append(tt);
                sb.append("'}");
            }
        } else {
            // not a leaf.. no link
            sb.append("null, ");
            if (tt != null){
                sb.append("{'tt':'");
                sb.append(tt);
                sb.append("'},");
            } else
                sb.append("null,");
        }
    }

    public boolean isOnTreeType(Integer treetype){
        boolean ans = false;
        if(myTree != null){
            ans = (this.myTree.getMyType().intValue() == treetype.intValue());
        }
        return ans;
    }

    /**
     * The copy shares the name bytes and pdbs array with this node and has no tree, children or
     * direct ids, so isOnTreeType returns false and getParentNode fails on it.
     */
    public TreeableNode noConnectionsCopy(){
        TreeableNode ans = new TreeableNode();
        ans.id = this.id;
        ans.name = this.name;
        ans.parentNodeId = this.parentNodeId;
        ans.pdbs = this.pdbs;
        return ans;
    }

    public boolean isLeaf(){
        // A node is a leaf only while it has never had a child added; addChild ignores nulls, so
        // an empty set never appears.
        if (childNodes == null) {
            return true;
        }
        return false;
    }


    // walks up the hierarchy to check whether an ancestor has this id
    public boolean hasParent(int pId){
        int topNum = 0;
        try {
            topNum = myTree.getRoot().getId();
        } catch (SearchTreeableException e) {
            e.printStackTrace();
        }
        boolean answer = false;
        TreeableNode aNode = this;
        // Stops once the parent id drops below the root id, so this assumes every ancestor's id is
        // at least the root's id; the loop also ends when a parent lookup returns null.
        while(aNode != null && aNode.parentNodeId >= topNum){
            if(aNode.parentNodeId == pId){
                answer = true;
                break;
            }
            else {
                aNode = aNode.getParentNode();
            }
        }
        return answer;
    }


    // default toString()
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (isLeaf()) {
            sb.append("Leaf ");
        }
        sb.append("Node: ");
        sb.append( Integer.toString(id));
        sb.append(" [");
        sb.append(new String(name));
        sb.append(", {");
        if (pdbs == null){
            sb.append (" No PDB Ids ");
        } else {
            sb.append("(pdbid count=");
            sb.append(pdbs.length);
            sb.append(") ");
        }
        sb.append("}  ]");
        return sb.toString();
    }

    protected TreeableNode() {
    }

    // adds a child node
	protected void addChild(TreeableNode aKid){
        if (aKid == null ){
			return;
		}
		if( childNodes == null){
			childNodes = new TreeSet<TreeableNode>();
		}
		// Children sit in a TreeSet ordered by compareTo, which compares names, so a second child
		// with the same name as an existing one is silently dropped even when its id differs.
		childNodes.add(aKid);
	}

	// Prints the node and the sub-tree rooted at the node, stopping once the indent exceeds 6 characters
	protected void printTree(PrintStream out, String indent) {
		// Each level adds two spaces, so starting from an empty indent this prints the node and at
		// most three levels below it.
		if( indent.length() > 6)
			return;
		StringBuffer sb = new StringBuffer();
		sb.append(indent);
		sb.append(this.toString());
		sb.append("\n");
		out.print(sb.toString());
		if(! isLeaf() && childNodes != null){

			Iterator kids = childNodes.iterator();
			while( kids.hasNext()){
				// recursive call to print children
				TreeableNode aKid = (TreeableNode) kids.next();
				aKid.printTree( out, (indent +"  ") );
			}
		}
	}


    // protected constructor for use at building tree
	protected TreeableNode( int id, byte[] name, int parent, PdbTree aTree)  {
		this.id = id;
        this.name = name;
        this.parentNodeId = parent;
        this.myTree = aTree;
        // need to get the pdbIds that are listed as direct relationships to this Node
        buildPdbIds();
        myTree.lookupMap.put(new Integer(id), this);
        // Every constructed node is counted here, whether it ends up a leaf or not.
        myTree.treeLeafCount++;
    }

    // ACCESSORS for data items of interest

    public String getName(){
        return new String(name);
    }

    public int getId(){
        return id;
    }

    public SortedSet<TreeableNode> getChildNodes(){
        return childNodes;
    }

    public String[] getDirectPdbIds(){
        return directPdbs;
    }

    public String[] getPdbIds(){
        if(pdbs == null){
            // Before convertPdbIds runs, pdbs is null and the tree's shared emptySet is returned
            // instead.
            return myTree.emptySet;
        }
        return pdbs;
    }

    // collects the direct pdb ids for this node's name from the tree's pdb id map
    protected void buildPdbIds() {
        Object matchedIds = myTree.pdbIdMap.get(this.getName().toUpperCase());
        if(matchedIds != null){
            if(pdbIds == null){
                pdbIds = new TreeSet();
            }
            pdbIds.addAll((TreeSet)matchedIds);
            // totmatch counts direct ids per node and is not deduplicated across nodes that share
            // ids.
            myTree.totmatch += ((TreeSet)matchedIds).size(); // this is an accumulating count
        }
    }

    // records the direct pdb ids of this node, then rolls up the pdb ids of its children
    protected void initPdbIds(){
        // Leaves are skipped here, so a leaf's directPdbs stays null and its pdbIds keep only its
        // direct ids from buildPdbIds.
        if(! isLeaf()){
            if(pdbIds == null){
                directPdbs = myTree.emptySet;
            }
            else {
                // Direct ids are snapshotted before the children's ids are merged in, so
                // directPdbs holds only this node's own ids.
                hasDirectPdbIds = true;
                directPdbs = new String[pdbIds.size()];
                directPdbs = (String[]) pdbIds.toArray(directPdbs);
            }
            if( childNodes != null){
                Iterator kids = childNodes.iterator();
                while(kids.hasNext()){
                    TreeableNode aKid = (TreeableNode) kids.next();
                    // Children are initialised first so that their pdbIds already hold their own
                    // rolled-up ids before being merged into this node's set.
                    aKid.initPdbIds();
                    if( aKid.pdbIds != null){
                        if( pdbIds == null){
                            pdbIds = new TreeSet();
                        }
                        pdbIds.addAll(aKid.pdbIds);
                    }
                }
            }
        }
    }

    // converts the collected pdb ids into an array
    protected void convertPdbIds(){
        if(pdbIds == null){
            pdbs = myTree.emptySet;
        } else {
            pdbs = new String[pdbIds.size()];
            pdbs = (String[]) pdbIds.toArray(pdbs);
            // The working set is dropped after conversion, so initPdbIds must run before this; a
            // parent calling it later would see null for this child.
            pdbIds = null; // free memory
        }
    }

    public int getPdbIdCount(){
        if(pdbs == null) {
            return 0;
        } else {
            return pdbs.length;
        }
    }

    public String getPath(char separator){
        StringBuffer sb = new StringBuffer();
        sb.append(separator); sb.append(new String(name));
        TreeableNode t = this.getParentNode();
        // Builds the path from this node up to, but not including, the root; for a node C under B
        // under the root with '/', this gives "/B/C".
        while(t != null && ! t.equals(myTree.root)){
           sb.insert(0, new String(t.name));
           sb.insert(0, separator);
           t = t.getParentNode();
        }
        return sb.toString();
    }

    public TreeableNode getParentNode(){
         // These checks only print a message; execution continues and a null here still throws on
         // the lookup below.
         if(myTree == null) {
             System.err.println("myTree is null!!");
         }
         if(myTree.lookupMap == null){
             System.err.println("myTree.lookupMap is null!!");
         }
         return (TreeableNode) myTree.lookupMap.get(new Integer(parentNodeId));
    }

    public int getParentId(){
        return parentNodeId;
    }

    /**
     * Ordering is by name while equals and hashCode use id, so two nodes can compare as 0 yet be
     * unequal; sorted sets of nodes treat same-named nodes as duplicates.
     */
    public int compareTo(Object o){
        return this.getName().compareTo(((TreeableNode)o).getName());
    }

    public boolean equals(Object o){
        if(!(o instanceof TreeableNode)){
            return false;
        }
        if(this.id == ((TreeableNode) o).id){
            return true;
        }
        return false;
    }

    public int hashCode(){
        return id;
    }

    // padding used for indentation of the html list markup
    protected final static String BLANKS = "                                                  ";
}
