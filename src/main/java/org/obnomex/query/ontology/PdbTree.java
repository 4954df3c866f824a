package org.obnomex.query.ontology;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.search.DbIndexer;

public abstract class PdbTree implements Serializable {
	
	
	public PdbTree() {
	}

	
	// Name of the root of this tree; defaults to the fully qualified class name.
	protected String getRootName(){
		return this.getClass().getName();
	}
	
	/*****************************************************
	 * Lucene section
	 *****************************************************/
	// lucene searcher & analyzer transient so they don't get serialized
	protected transient Searcher searcher = null;
	protected transient Analyzer analyzer = null;
	protected static Collection conjunctions;
	static {
		// the only reason to make this a collection is so I can use contains...
		conjunctions = new HashSet();
		// These are matched against words that makeFuzzy and makeWildcard have already lowercased.
		conjunctions.add("and");
		conjunctions.add("or");
		conjunctions.add("not");
		conjunctions = Collections.unmodifiableCollection(conjunctions);
	}
	
	protected String makeFuzzy(String s) {
		boolean inPhrase = false;
		String[] words = s.toLowerCase().split("\\s+");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < words.length; i++) {
			if (inPhrase) {
				if (words[i].endsWith("\"")) { // if in a phrase, look for the trailing quote
					inPhrase = false;
				}
			} else {
				if (words[i].startsWith("\"") && (words[i].indexOf('\"', 1) < 0)) { // look if in a phrase
					inPhrase = true;
				}
			}
			sb.append(words[i]);
			// Conjunctions, words inside a quoted phrase and words already carrying '~' are left
			// as they are. The word that closes a phrase clears inPhrase first, so the whole
			// phrase gets '~', e.g. a "b c" becomes a~ "b c"~ .
			if (!conjunctions.contains(words[i]) && !inPhrase && (words[i].indexOf('~') < 0)) {
				sb.append("~ ");
			} else {
				sb.append(' ');
			}
		}
		return sb.toString();
	}
	
	protected String makeWildcard(String s) {
		boolean inPhrase = false;
		String[] words = s.toLowerCase().split("\\s+");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < words.length; i++) {
			if (inPhrase) {
				if (words[i].endsWith("\"")) { // if in a phrase, look for the trailing quote
					inPhrase = false;
				}
			} else {
				// Every word outside a phrase gets '+', including the word that opens a phrase, so
				// all terms are required.
				sb.append("+");// only AND queries are supported
				if (words[i].startsWith("\"") && (words[i].indexOf('\"', 1) < 0)) { // look if in a phrase
					inPhrase = true;
				}
			}
			sb.append(words[i]);
			// '*' is added only to a bare word outside a phrase. For example, Heme Binding becomes
			// +heme* +binding* , and "b c" becomes +"b c" because its last word contains a quote.
			if (!(conjunctions.contains(words[i]) || inPhrase || ((words[i].indexOf('*') >= 0) || (words[i].indexOf('\"') >= 0)))) {
				sb.append("* ");
			} else {
				sb.append(' ');
			}
		}
		return sb.toString(); 
	}
	
	public List findNodesLike(String s) { 
		// is this a number result?
		int decLoc = s.indexOf(".");
		// A value with a '.' is quoted and given '~' so it is searched as a phrase, not by prefix.
		// For example, 1.5 becomes "1.5"~, and makeWildcard then yields +"1.5"~ with no '*'.
		if (decLoc >= 0) {  // if we have a number result make the check more specific
			s = new StringBuilder("\"").append(s).append("\"~").toString();
		}
		checkSearcher();
		List answer = new ArrayList();
		Query aQuery = null;
		Document afterQueryDoc = null;
		// On an IOException or ParseException the error is logged and the ids collected so far are
		// returned, which may be an empty list.
		try {
			// The query side uses the same StandardAnalyzer type that makeIndex builds the index
			// with.
			QueryParser aQueryParser = new QueryParser("contents", analyzer);
			aQuery = aQueryParser.parse(makeWildcard(s));
			Hits hits = searcher.search(aQuery);
			for (int i = 0; i < hits.length(); i++) {
				afterQueryDoc = hits.doc(i);
				answer.add(afterQueryDoc.get("id"));
			}
			return answer;
		} catch (IOException ex) {
			String errMsg = "???";
			if (aQuery != null){
				errMsg = aQuery.toString("contents");
			}
			PdbLogger.debug(new StringBuilder("Problem Searching PdbTree for: ").append(errMsg).toString());
			ex.printStackTrace();
		} catch (ParseException e) {
			String errMsg = "???";
			if (aQuery != null){
				errMsg = aQuery.toString("contents");
			}
			PdbLogger.debug(new StringBuilder("Problem Searching PdbTree for: ").append(errMsg).toString());
			e.printStackTrace();
		}
		return answer;
	}
	/**********************************************
	 * Lucene section ends
	**********************************************/
	public Integer getMyType() {
		String s = this.getClass().getName();
		int pos = s.lastIndexOf('.');
		// The type is looked up by simple class name, the same name that getMeName uses for the
		// index directory.
		return PdbTreeFactory.getTreeTypeFromClass(s.substring(pos + 1));
	}

	
	
	
	/**********************************************
	 * These functions manage the dir where lucene puts it's files 
	 * for the tree queriers
	**********************************************/
	// This returns the name of a directory that will contain the generated term tree for this tree.
	protected  String getMeName(){
		String ospath = PdbProperties.get("pdbOsDependent");
		if (!ospath.endsWith(File.separator))
			ospath = ospath + File.separator; 
		String s = this.getClass().getName();
		int pos = s.lastIndexOf('.');
		return ospath + "trees" + File.separator + s.substring(pos + 1); // eg .../trees/<simple class name>
	}

	protected static String getTheSerializedName(String classname){
		String ospath = PdbProperties.get("pdbOsDependent");
		if (!ospath.endsWith(File.separator))
			ospath = ospath + File.separator; 
		return ospath + "trees" + File.separator + classname + File.separator + "serialized.object"; // eg .../trees/<classname>/serialized.object
	}
	
	protected boolean checkMyDir(String path) {	
		File f = new File(path);
		// Returns true only if the path already existed.
		if (!f.exists()) {//  create the dir if we need it
			f.mkdirs();
			return false;
		} else {
			return true;
		}
	}

	protected void makeIndex(){
		makeIndex(false);
	}
	// The following index function indexes every node in the lookup map.
	protected void makeIndex(boolean rebuilding){
		String myName = getMeName();
		RAMDirectory rd= new RAMDirectory();

		// When not rebuilding, an existing directory is taken to hold an index already and nothing
		// is written. Otherwise checkMyDir creates the directory.
		if (!rebuilding){
			if (checkMyDir(myName)) return; // the index directory already exists
		}

		try {
			Document d=null;
			TreeableNode gt = null;
			Integer anId = null;
			IndexWriter writer = new IndexWriter(rd, new StandardAnalyzer(), true);

			Iterator it = lookupMap.keySet().iterator();
			while (it.hasNext()){
				anId = (Integer)it.next();
		 		d= new Document();
		 		// The id is stored untokenized so findNodesLike can read it back verbatim. The
		 		// contents field is indexed but not stored, so it is only searchable.
		 		d.add(new Field("id", anId.toString(), Field.Store.YES,Field.Index.UN_TOKENIZED));
		 		gt = (TreeableNode)lookupMap.get(anId);
		 		// Keys whose mapped node is null get no document.
		 		if (gt != null){
		 			d.add(new Field("contents", gt.getName(), Field.Store.NO,Field.Index.TOKENIZED));
		 			writer.addDocument(d);
		 		}
			}
			// The writer is closed before the RAM directory is listed, so the copy sees the
			// finished index files. Each file is deleted from RAM once it is copied to disk.
			writer.optimize();
	         writer.close();
	         FSDirectory fsd = FSDirectory.getDirectory(myName);
	         String[] filesToCopy = rd.list();
	         for (int i = 0; i < filesToCopy.length; i++){
	        	 DbIndexer.fileCopier(filesToCopy[i], rd, fsd);
		         rd.deleteFile(filesToCopy[i]);
	         }
	         Searcher oldSearcher = searcher;
	         searcher = null;
	         if (oldSearcher != null) {
	        	 oldSearcher.close();
	         }
	         checkSearcher();
		} catch (IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Lazily recreates the transient searcher and analyzer, which are null after deserialization.
	 * If the index cannot be opened, searcher stays null.
	 */
	protected void checkSearcher(){
		// Make sure we have our searcher & analyzer
		if (searcher == null){
			try {
				searcher = new IndexSearcher(this.getMeName());
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		if (analyzer == null){
			analyzer =  new StandardAnalyzer();
		}
	}
	/**********************************************
	 * Section ends
	**********************************************/

	// We use this for looking up our TreeableNode based on its tree id
	protected Map lookupMap = new HashMap(50000); 
	// We use this to look up pdb IDs given an index key
	protected Map pdbIdMap = null;
	// We use this to go from a pdb ID to a set of tree ids which have the pdb ID
	protected Map<String, Collection<Integer>>	pdbIdToTreeIdMap = null;
	protected TreeableNode root = null;
	protected final String [] emptySet = new String[0];
	protected int totmatch = 0;
	protected int treeLeafCount = 0;
	protected int treeNonleafCount = 0;
	
	public boolean isRootId(int id){
		// root must be set before this is called.
		if (id == root.getId()){
			return true;
		} else {
			return false;
		}
	}
	
	
	public TreeableNode getRoot() throws SearchTreeableException{
		return root;
	}

	protected String emphasizeNamePart(String aName, String aPart){
		if ((aPart == null) || (aPart.trim().length() == 0)){
			return aName;
		}
		
		// The match is case-insensitive and literal. Pattern.quote keeps regex characters in aPart
		// plain, and quoteReplacement keeps '$' and '\' plain in the replacement. Each match is
		// replaced by the escaped search text in the search text's own case, e.g. "Heme binding"
		// with part "HEME" gives "<b><big>HEME</big></b> binding".
		return aName.replaceAll("(?i)" + Pattern.quote(aPart), Matcher.quoteReplacement("<b><big>" + escapeHtml(aPart) + "</big></b>"));
	}

	private static String escapeHtml(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	public String getFilteredTreeHtml(String partialName) {
		StringBuffer sb = new StringBuffer();
		sb.append("<ul>\n");
		sb.append("<li>\n");
		TreeableNode aRoot = this.getFilteredTree(partialName);
		if (aRoot != null) {
			sb.append(emphasizeNamePart(aRoot.getName(), partialName));
			addTermHtml(aRoot, sb, partialName);
		}
		sb.append("</li>\n");
		sb.append("</ul>\n");
		
		return sb.toString();
	}
	
	public String getFilteredTreeHtml(TreeableNode aRoot, String partialName) {
		StringBuffer sb = new StringBuffer();
		sb.append("<ul>\n");
		sb.append("<li>\n");
		sb.append(aRoot.getName());
		addTermHtml(aRoot, sb, partialName);
		sb.append("</li>\n");
		sb.append("</ul>\n");
		
		return sb.toString();
	}
	
	
	protected void addTermHtml(TreeableNode aTerm, StringBuffer sb, String partialName) {
		
		sb.append("\t<ul>\n");
		for (TreeableNode gt : aTerm.childNodes) {
			sb.append("\t\t<li ");
			sb.append(">\n");
			String aName = gt.getName();
			sb.append(aName);
			// The hit link is written only for nodes that carry pdbIds. Its ids are separated by
			// spaces.
			if (gt.pdbIds != null) {
				int numHits = gt.pdbIds.size();
				sb.append("  <a href='/pdb/search/smart.do?smartSearchSubtype_0=StructureIdQuery&structureIdList_0=");
				for (Iterator it = gt.pdbIds.iterator(); it.hasNext(); ) {
					sb.append(it.next());
					sb.append(' ');
				}
				sb.append("'>(");
				sb.append(numHits);
				sb.append(" Hit");
				if (numHits > 1) {
					sb.append("s");
				}
				sb.append(")</a>\n");
			}
			if (!gt.isLeaf()) {
				addTermHtml(gt, sb, partialName);
			}
			sb.append("\t\t</li>\n");
		}
		sb.append("\t</ul>\n");
	}

	public TreeableNode getFilteredTree(String partialMatch) {
		List idStrings = findNodesLike(partialMatch);
		Collection<Integer> ids = new TreeSet<Integer>();
		for (Iterator it = idStrings.iterator(); it.hasNext();) {
			String anIdString = (String)it.next();
			// Ids come from the stored id field, which makeIndex writes with Integer.toString. The
			// TreeSet sorts them and drops duplicates.
			ids.add(new Integer(anIdString));
		}
		return getFilteredTree(ids, null);
	}
	
	public TreeableNode getTreeHits(Collection pdbIds) {
		Collection<Integer>treeIds = new TreeSet<Integer>();
		// With no pdbIdToTreeIdMap, treeIds stays empty and nothing is attached to the new root.
		if (pdbIdToTreeIdMap != null) {
			for (Iterator it = pdbIds.iterator(); it.hasNext();) {
				String aPdbId = (String) it.next();
				Collection<Integer>someIds = pdbIdToTreeIdMap.get(aPdbId);
				if (someIds != null) {
					treeIds.addAll(pdbIdToTreeIdMap.get(aPdbId));
				}
			}
		}
		return getFilteredTree(treeIds, pdbIds);
	}
	
	public TreeableNode getFilteredTree(Collection<Integer> ids, Collection pdbIds) {
		// A null id collection gives null. An empty one attaches nothing to the new root.
		if (ids == null) {
			return null;
		}
		Map<Integer, TreeableNode> newTerms = new TreeMap<Integer, TreeableNode>();
		TreeableNode newRoot = root.noConnectionsCopy(); // copies everything except it's parent, children, and children's child ID nodes
		newTerms.put(root.id, newRoot);
		
		// Ids whose node is not in lookupMap are skipped. An id already in newTerms, including the
		// root's, is not copied again.
		for (Integer anId: ids) {
			TreeableNode aTerm = findNode(anId);  // look up the term
			if (aTerm != null) {
				// if we found the term we can add it to the new tree
				// a.) Try to find the term in the new tree
				TreeableNode newLeaf = newTerms.get(aTerm.id);
				if (newLeaf == null) {
					// b.) if we can't find it in the filtered tree we have to create it and
					//  see that the new tree gets rooted
					newLeaf = aTerm.noConnectionsCopy();  // copies everything except it's parent, children, and children's child ID nodes
					// Only hit nodes get pdbIds narrowed to the intersection of their own pdbs and
					// the requested ids. Ancestors copied in connectToRoot keep whatever
					// noConnectionsCopy gives them.
					if ((pdbIds != null) && (newLeaf.pdbs != null)) {
						newLeaf.pdbIds = new TreeSet<String>();
						for (int i = 0; i < newLeaf.pdbs.length; i++) {
							String aPdbId = newLeaf.pdbs[i];
							if (pdbIds.contains(aPdbId)) {
								newLeaf.pdbIds.add(aPdbId);
							}
						}
					}
					newTerms.put(aTerm.id, newLeaf);
					// make sure the new terms root to the new Top
					connectToRoot(newLeaf,newTerms,newRoot);
				}
			}
		} // End looping through all the ids presented here
		
		// Nothing was attached to the new root, so there are no hits.
		if (newRoot.isLeaf()) {
			return null;
		}
		return newRoot;
	}
	
	/**
	 * Invariant: every node already in newTerms is linked up to newRoot, because each copy is put
	 * in the map before its own upward walk. So the walk stops at the first ancestor found in the
	 * map, and a shared ancestor is copied and attached only once. If a parent id is missing from
	 * lookupMap, the chain stops and that branch is left off the new tree.
	 */
	protected void connectToRoot(TreeableNode newLeaf, Map<Integer, TreeableNode> newTerms, TreeableNode newRoot) {
		
		if (newLeaf.equals(newRoot)) {  // we are at the root of the new tree
			return;  // we are finished - there is nothing above the new root
		}
		// if we don't find the parent in the map then create the parent, then create the parent's parent, etc 
		// until you find a parent in the map
		TreeableNode newParent = newTerms.get(newLeaf.parentNodeId);
		if (newParent == null) {
			TreeableNode aParent = findNode(newLeaf.parentNodeId);
			if (aParent != null){
				newParent = aParent.noConnectionsCopy();  // copies everything except it's parent, children, and children's child ID nodes
				newTerms.put(aParent.id, newParent);
				connectToRoot(newParent, newTerms, newRoot);
			} // else we've got some sort of data problem
		}
		if (newParent != null){
			newParent.addChild(newLeaf);
		}
	}
	

	
	/**
	 * This allows removing all subtrees that do not contain entries.
	 */
	public void pruneTree(){
		
		try {
			TreeableNode theRoot = getRoot();
			// First remove children that have no PDBs
			pruneSubTree(theRoot);
			// Now build the new lookupMap object
			Map newLookup = new HashMap();
			// The root is added here because buildSubTreeMap adds only descendants. Nodes cut by
			// pruneSubTree drop out of lookupMap, so findNode returns null for them.
			newLookup.put(new Integer(theRoot.id),theRoot);
			buildSubTreeMap(theRoot, newLookup);
			
			lookupMap = newLookup;
		}catch (SearchTreeableException e){
			e.printStackTrace();
		}
		
	}
	
	public void buildSubTreeMap(TreeableNode tn, Map newLookup){

		TreeableNode aKid = null;
		SortedSet kids = tn.getChildNodes();
		if (kids == null){
			return;
		}
		for (Iterator iter = kids.iterator(); iter.hasNext();){
			aKid = (TreeableNode)iter.next();
			newLookup.put(new Integer(aKid.id), aKid);
			// Go down to the child
			buildSubTreeMap(aKid, newLookup);
		}
	}
	
	public int pruneSubTree(TreeableNode tn){
		
		TreeableNode aKid = null;
		// A TreeSet without a comparator needs the nodes to be mutually comparable.
		SortedSet newKids = new TreeSet();
		// First go around and find if there are any children
		SortedSet kids = tn.getChildNodes();
		if (kids == null){
			return 0;
		}
		// We have children, keep only those that have ids
		for (Iterator iter = kids.iterator(); iter.hasNext(); ){
			aKid = (TreeableNode)iter.next();
			// Precondition: every child has a non-null pdbs array. A child is kept only on its own
			// pdbs, not its descendants'. The node passed in is never removed.
			if (aKid.pdbs.length > 0){
				newKids.add(aKid);
			}
		}
		// Now we've gone around the whole thing
		if (newKids.size() == 0){
			// No children left
			tn.childNodes = null;
		} else {
			tn.childNodes = newKids;
		}
		for (Iterator iter = newKids.iterator(); iter.hasNext();){
			// Now let's keep going, checking children's children
			aKid = (TreeableNode)iter.next();
			pruneSubTree(aKid);
		}
		// Counts only the children removed directly under tn. Counts from the recursive calls are
		// dropped.
		return kids.size() - newKids.size();
	}
	
	public TreeableNode findNode(Integer id){
		return (TreeableNode)lookupMap.get(id);
	}


	
	public void printTree(PrintStream out){
		out.print("Root\n----\n");
		root.printTree(out, "");
	}
	
	/**
	 * These counters are not changed in this class.
	 */
	public int getTreeSize(){
		return treeNonleafCount + treeLeafCount;
	}
	
	public int getTreeLeafCount(){
		return treeLeafCount;
	}
	
	public int getTreeNonLeafCount(){
		return treeNonleafCount;
	}
	
	/**
	 * Duplicates collapse, and the result is in natural string order.
	 */
	public static SortedSet getSortedSetFromStringArray(String[] sa){
		SortedSet ans = new TreeSet();
		for (int i = 0; i < sa.length; i++){
			ans.add(sa[i]);
		}
		return ans;
	}
	
	protected abstract void buildAllNodes() throws DatabaseNotAvailableException, SearchTreeableException;
}
