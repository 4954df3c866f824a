package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obnomex.query.keys.StructureKey;
import org.obnomex.query.ontology.PdbTree;
import org.obnomex.query.ontology.PdbTreeFactory;
import org.obnomex.query.ontology.TreeableNode;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.middle.PdbProperties;

/**
 * Returns the structures attached to one node of a numbered ontology tree.
 */
public class TreeQuery extends AbstractStructureQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * @return Returns the id field.
	 */
	public int getTree() {
		return tree;
	}
	
	/**
	 * Default constructor for a tree query.
	 *
	 */
	public TreeQuery() {
		
	}
	
	/**
	 * Just displays an example of the class in action if called directly.
	 * @param args  Ignored.
	 */
	public static void main(String[] args) {
		
		TreeQuery me = new TreeQuery(3,4);
		try {
			me.untimedExecute();
		} catch (SearchException e) {
			e.printStackTrace();
		}
		System.err.println(me.toXml());
		System.err.println(me.getResult().getStructIds());
	}
	
	/**
	 * 
	 * @param tree Tree to Search.
	 * @param node  Node to Search.
	 */
	public TreeQuery(int tree, int node) {
		this(); //Constructor calls should always be first.
		this.tree = tree;
		this.node = node;
	}
	
	/**
	 * -1 marks an unset tree or node, and getQueryParms reports nothing while tree is negative.
	 */
	protected int tree = -1;
	protected int node = -1;
	protected String nodeDesc ="";
	//saving textual description of query for later use
	//to save re-running a query every time it's needed with multiple parameters, etc.
	protected String userDescription = null;
	
	public static final String TREE_PARM_NAME = "t";
	
	public static final String NODE_PARM_NAME = "n";
	
	public static final String DESC_PARM_NAME = "nodeDesc";
	
	
	/**
	 * Reinitialize this object to initial state.
	 */
	@Override
	public void reInitialize(){
		super.reInitialize();
		tree = -1;
		node = -1;
		userDescription = null;
	}
	
	/**
	 * Execute query for the PDB IDs of the selected tree node.
	 */
	@Override
	public void untimedExecute() throws SearchException {
		PdbTree aTree;
			try {
				// Any failure to obtain the tree surfaces as a SearchException without the
				// original cause.
				aTree = PdbTreeFactory.getTree(new Integer(tree));
			} catch (SearchTreeableException e) {
				throw new SearchException("Search Exception: Couldn't get Tree for Query!");
			}
			Integer nodeId = new Integer(node);
			TreeableNode n = aTree.findNode(nodeId);
			StringBuilder userDesc = new StringBuilder();
			String s = aTree.getClass().getName();
			// Keeps only the simple class name, so "org.x.SomeTree" becomes "SomeTree".
			s = s.substring(s.lastIndexOf('.') + 1); //Get rid of all the package names.
			userDesc.append(s);
			// Cached here so getDescription need not execute again; reInitialize clears it.
			userDescription = (userDesc.append(" Search for ").append(n.getName())).toString();
			nodeDesc = n.getName();
			keys = StructureKey.getKeysFromStrings(PdbTree.getSortedSetFromStringArray(n.getPdbIds()));
	}
	
	/**
	 * Get a string description of query which could be presented to user.
	 * Executes the query if no description is available yet.
	 * 
	 * @return a textual description of the query
	 */
	@Override
	public String getDescription() {
		// If execution fails, the description stays null and null is returned.
		if (userDescription == null){
			try {
				execute();
			} catch (SearchException e) {
				e.printStackTrace();
			}
		}
		return userDescription;
		
	}

	@Override
	public List getQueryParmNames() {
		List ans = new ArrayList();
		ans.add(TREE_PARM_NAME);
		ans.add(NODE_PARM_NAME);
		ans.add(DESC_PARM_NAME);
		return ans;
	}
	
	@Override
	public List getQueryParms() {
		List ans = new ArrayList();
		if (tree >= 0){
			ans.add(new NamedParameter(TREE_PARM_NAME, new Integer(tree), Integer.class));
			ans.add((new NamedParameter(NODE_PARM_NAME, new Integer(node), Integer.class)));
			ans.add((new NamedParameter(DESC_PARM_NAME, nodeDesc, String.class)));
		}
		return ans;
	}

	@Override
	public List getAllQueryParms() {
		List ans = new ArrayList();
		NamedParameter n = new NamedParameter(TREE_PARM_NAME, new Integer(tree), Integer.class);
		// Tree and node are hidden on the form, and the node description is shown but disabled.
		n.setHiddenOnForm(true);
		ans.add(n);
		n = new NamedParameter(NODE_PARM_NAME, new Integer(node), Integer.class);
		n.setHiddenOnForm(true);
		ans.add(n);
		NamedParameter np = new NamedParameter(DESC_PARM_NAME, nodeDesc, String.class, "");
		np.setDisabledOnForm(true);
		ans.add(np);
		return ans;
	}

	@Override
	public boolean acceptsParms(Map userQuery) {
		// Accepts only when both t and n are an Integer or a numeric String. Parsed values are
		// also stored in the fields as a side effect.
		boolean treeAns = false;
		boolean nodeAns =false;

		if (userQuery.containsKey(TREE_PARM_NAME)){
			Object obj = userQuery.get(TREE_PARM_NAME);
			if (obj instanceof Integer){
				tree = ((Integer)obj).intValue();
				treeAns = true;
			} else if (obj instanceof String){
				try {
					tree = (Integer.parseInt((String)obj));
					treeAns = true;
				} catch (NumberFormatException e){
					e.printStackTrace();
				}
			}
			if(treeAns)		{					
			// The node is read only after the tree parsed successfully.
			if (userQuery.containsKey(NODE_PARM_NAME)){
				obj = userQuery.get(NODE_PARM_NAME);
				if (obj instanceof Integer){
					node = ((Integer)obj).intValue();
					nodeAns = true;
				} else if (obj instanceof String){
					try {
						node = (Integer.parseInt((String)obj));
							nodeAns = true;
					} catch (NumberFormatException e){
						e.printStackTrace();
					}
				}
			}//nodeParm
		}//if treeAns
		}//treeParm
		
		if(treeAns && nodeAns)
			return true;
		else
			return false;
	}

	@Override
	public void setParms(Map userQuery) {
		// There is no key check here: a missing or unparseable value leaves the -1 set by
		// reInitialize.
		reInitialize();

			Object obj = userQuery.get(TREE_PARM_NAME);
			if (obj instanceof Integer){
				tree = ((Integer)obj).intValue();
			} else if (obj instanceof String){
				try {
					tree = Integer.parseInt((String)obj);
				} catch (NumberFormatException e){
					e.printStackTrace();
				}
			}				
					obj = userQuery.get(NODE_PARM_NAME);
					if (obj instanceof Integer){
						node = ((Integer)obj).intValue();
					} else if (obj instanceof String){
						try {
							node = Integer.parseInt((String)obj);
						} catch (NumberFormatException e){
							e.printStackTrace();
						}
					}//nodeParm
		

	}
	
	

	@Override
	public String getHelpLink() {
	  return new StringBuilder("javascript:callHelp(\"").append(
	    PdbProperties.get("robohelpLocation")).append("\",\"")
	    .append("advancedsearch/biologyandchemistry.htm").append(
	      "\");").toString();
	}
}
