/*
 * Maps integer tree numbers to descriptions, class names and concrete PdbTree subclasses, and
 * keeps at most one loaded tree per number in a shared map. getTree is the main path: it validates
 * the number, returns the cached tree, or else reads the serialized file whose path comes from
 * getTreeClassName, and falls back to createTree plus saveSerializedTree when the file is absent.
 * If reading fails it uses rebuildTree. rebuildTree always builds, indexes and saves a fresh tree,
 * then replaces the cached copy. The static initializer boxes the numbers and, unless the isDevel
 * property is "true", preloads eleven trees through loadTrees.
 */
package org.obnomex.query.ontology;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;

/**
    This class provides static methods for getting, rebuilding, and otherwise dealing with Trees.
    The integer tree types are basically tree numbers.
 */
public final class PdbTreeFactory
{
    /* 20 is PMR */

    public static final int TAXONOMY_TREE_INT = 1;
    public static final int GENE_ONTOLOGY_TREE_INT = 2;
    public static final int ENZYME_CLASSIFICATION_TREE_INT = 3;
    public static final int BIOLOGICAL_PROCESS_TREE_INT = 4;
    public static final int CELL_COMPONENT_TREE_INT = 5;
    public static final int MOLECULAR_FUNCTION_TREE_INT = 6;
    public static final int LIGAND_CODE_TREE_INT = 7;
    public static final int LIGAND_NAME_TREE_INT = 8;
    /**
     * Number 9 has no tree: isValidTreeType and the switches below all skip it, and 20 is handled
     * only as a bare literal, never through a named constant.
     */
    public static final int DISEASE_TREE_INT = 10;
    public static final int SCOP_TREE_INT = 11;
    public static final int CATH_TREE_INT = 12;
    public static final int GENOME_TREE_INT = 13;
    public static final int AUTHOR_TREE_INT = 14;
    public static final int MESH_TREE_INT = 15;

    /**
     * Boxed forms of the numbers above, used as keys of trees and as arguments to getTree; they
     * stay null until the static initializer assigns them.
     */
    public static Integer TAXONOMY_TREE = null;
    public static Integer GENE_ONTOLOGY_TREE = null;
    public static Integer ENZYME_CLASSIFICATION_TREE = null;
    public static Integer BIOLOGICAL_PROCESS_TREE = null;
    public static Integer CELL_COMPONENT_TREE = null;
    public static Integer MOLECULAR_FUNCTION_TREE = null;
    public static Integer LIGAND_CODE_TREE = null;
    public static Integer LIGAND_NAME_TREE = null;
    public static Integer DISEASE_TREE = null;
    public static Integer SCOP_TREE = null;
    public static Integer CATH_TREE = null;
    public static Integer GENOME_TREE = null;
    public static Integer AUTHOR_TREE = null;
    public static Integer MESH_TREE = null;

    /**
     * Holds Integer tree numbers mapped to loaded PdbTree objects; every access in this class
     * synchronizes on the map object itself.
     */
    private static Map trees = null;

    /** Initialize the tree types and load the trees */
    static {
        // The map has to exist before loadTrees runs at the end of this block, because getTree
        // reads and writes it.
        trees = new HashMap();

        // Trees
        TAXONOMY_TREE = new Integer(TAXONOMY_TREE_INT);
        GENE_ONTOLOGY_TREE = new Integer(GENE_ONTOLOGY_TREE_INT);
        ENZYME_CLASSIFICATION_TREE = new Integer(ENZYME_CLASSIFICATION_TREE_INT);
        BIOLOGICAL_PROCESS_TREE = new Integer(BIOLOGICAL_PROCESS_TREE_INT);
        CELL_COMPONENT_TREE = new Integer(CELL_COMPONENT_TREE_INT);
        MOLECULAR_FUNCTION_TREE = new Integer(MOLECULAR_FUNCTION_TREE_INT);
        LIGAND_CODE_TREE = new Integer(LIGAND_CODE_TREE_INT);
        LIGAND_NAME_TREE = new Integer(LIGAND_NAME_TREE_INT);
        DISEASE_TREE = new Integer(DISEASE_TREE_INT);
        SCOP_TREE = new Integer(SCOP_TREE_INT);
        CATH_TREE = new Integer(CATH_TREE_INT);
        GENOME_TREE = new Integer(GENOME_TREE_INT);
        AUTHOR_TREE = new Integer(AUTHOR_TREE_INT);
        MESH_TREE = new Integer(MESH_TREE_INT);

        /*** DO NOT LOAD TREES IN DEVELOPMENT */
        boolean isDevel = false;
        // The boxed constants must already be set here, since loadTrees passes them to getTree,
        // which treats a null number as invalid and returns null.
        String isDevelProp = PdbProperties.get("isDevel");
        System.err.println("isDevel Property: " + isDevelProp);
        if (isDevelProp != null && isDevelProp.equalsIgnoreCase("true")) {
            isDevel = true;
        }
        // A missing property or any value other than "true" in any letter case loads the trees
        // now; otherwise each tree is loaded lazily on its first getTree call.
        if (!isDevel) {
            loadTrees();
        }
    }

    /**
        loadTrees() -
        If they are not serialized, build all of the trees.
        If they are serailized, read them.
     */
    public static final void loadTrees() {
        // Gene ontology, ligand code, ligand name and number 20 are not preloaded and load only
        // when first requested. The first SearchTreeableException ends the sequence, so the types
        // after the failing one stay unloaded until asked for.
        try {
            getTree(TAXONOMY_TREE);
            getTree(ENZYME_CLASSIFICATION_TREE);
            getTree(BIOLOGICAL_PROCESS_TREE);
            getTree(CELL_COMPONENT_TREE);
            getTree(MOLECULAR_FUNCTION_TREE);
            getTree(DISEASE_TREE);
            getTree(SCOP_TREE);
            getTree(CATH_TREE);
            getTree(GENOME_TREE);
            getTree(AUTHOR_TREE);
            getTree(MESH_TREE);

        } catch (SearchTreeableException e) {
            System.err.println("-------------- EXCEPTION IN loadTrees() ---------------------");
            e.printStackTrace();
            // Nothing really to do it at this point, unable to recover
        }
    }

    /**
        rebuildTrees() -
        Build all of the trees again and save them serialized.
     */
    public static final void rebuildTrees() {
        // createTree and rebuildTree catch and log their own failures, so one type that fails to
        // build or save does not stop the types after it.
        rebuildTree(TAXONOMY_TREE);
        rebuildTree(ENZYME_CLASSIFICATION_TREE);
        rebuildTree(BIOLOGICAL_PROCESS_TREE);
        rebuildTree(CELL_COMPONENT_TREE);
        rebuildTree(MOLECULAR_FUNCTION_TREE);
        rebuildTree(DISEASE_TREE);
        rebuildTree(SCOP_TREE);
        rebuildTree(CATH_TREE);
        rebuildTree(GENOME_TREE);
        rebuildTree(AUTHOR_TREE);
        rebuildTree(MESH_TREE);
    }

    /**
        getTreeTypeFromDescription -
        This is a handy method to calculate the Integer tree number when all you have is the description
        (for example if you are getting the tree type back from the JSP page and it is a String ).
        @returns Integer Tree number
     */
    public static final Integer getTreeTypeFromDescription(String treeTypeDesc) {
        // Matching is a case-insensitive prefix test in this order, and the first match wins. For
        // example, "Molecular Function" lowercases to "molecular function", fails the earlier
        // prefixes and matches "molecular", giving 6. Text matching no prefix, such as "PMR",
        // yields null, and a null argument throws from toLowerCase.
        Integer answer = null;
        if (treeTypeDesc.toLowerCase().startsWith("taxonomy")) {
            answer = TAXONOMY_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("gene")) {
            answer = GENE_ONTOLOGY_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("enzyme")) {
            answer = ENZYME_CLASSIFICATION_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("biological")) {
            answer = BIOLOGICAL_PROCESS_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("cell")) {
            answer = CELL_COMPONENT_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("molecular")) {
            answer = MOLECULAR_FUNCTION_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("ligand code")) {
            // Both ligand descriptions begin with "ligand", so the prefix must include the second
            // word to tell them apart.
            answer = LIGAND_CODE_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("ligand name")) {
            answer = LIGAND_NAME_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("disease")) {
            answer = DISEASE_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("genome")) {
            answer = GENOME_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("scop")) {
            answer = SCOP_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("cath")) {
            answer = CATH_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("author")) {
            answer = AUTHOR_TREE;
        } else if (treeTypeDesc.toLowerCase().startsWith("mesh")) {
            answer = MESH_TREE;
        }
        return answer;
    }

    /**
     * Gets a boolean that determines whether a given tree type is or isn't valid
     */
    public static boolean isValidTreeType(Integer treeNum) {
        boolean ans;

        // A null type is reported as invalid rather than throwing.
        if (treeNum == null) {
            return false;
        }

        // Accepts 1 through 8, 10 through 15 and 20; any other number, such as 0 or 9, is invalid.
        switch (treeNum.intValue()) {
            case TAXONOMY_TREE_INT:
            case GENE_ONTOLOGY_TREE_INT:
            case ENZYME_CLASSIFICATION_TREE_INT:
            case BIOLOGICAL_PROCESS_TREE_INT:
            case CELL_COMPONENT_TREE_INT:
            case MOLECULAR_FUNCTION_TREE_INT:
            case LIGAND_CODE_TREE_INT:
            case LIGAND_NAME_TREE_INT:
            case DISEASE_TREE_INT:
            case SCOP_TREE_INT:
            case CATH_TREE_INT:
            case GENOME_TREE_INT:
            case AUTHOR_TREE_INT:
            case MESH_TREE_INT:
            case 20: // 20 is PMR Tree
                ans = true;
                break;

            default:
                ans = false;
        }
        return ans;
    }

    /**
     * Retrieves a description based on the tree type. This is the human-readable description
     * for each type of tree.
     */
    public static final String getTreeDescription(Integer treeType) {
        // Numbers not listed keep "Unknown" through the empty default; a null argument throws when
        // intValue unboxes it.
        String answer = "Unknown";

        switch (treeType.intValue()) {
            case TAXONOMY_TREE_INT:
                answer = "Taxonomy";
                break;
            case GENE_ONTOLOGY_TREE_INT:
                answer = "Gene Ontology";
                break;
            case ENZYME_CLASSIFICATION_TREE_INT:
                answer = "Enzyme Classification";
                break;
            case BIOLOGICAL_PROCESS_TREE_INT:
                answer = "Biological Process";
                break;
            case CELL_COMPONENT_TREE_INT:
                answer = "Cell Component";
                break;
            case MOLECULAR_FUNCTION_TREE_INT:
                answer = "Molecular Function";
                break;
            case LIGAND_CODE_TREE_INT:
                answer = "Ligand Code";
                break;
            case LIGAND_NAME_TREE_INT:
                answer = "Ligand Name";
                break;
            case DISEASE_TREE_INT:
                answer = "Disease";
                break;
            case SCOP_TREE_INT:
                answer = "Scop";
                break;
            case CATH_TREE_INT:
                answer = "Cath";
                break;
            case GENOME_TREE_INT:
                answer = "Genome";
                break;
            case AUTHOR_TREE_INT:
                answer = "Author";
                break;
            case MESH_TREE_INT:
                answer = "Medical Subject Headings";
                break;
            case 20:
                answer = "PMR";
                break;
            default:
                break;
        }
        return answer;
    }

    /**
     * Retrieves the type of tree from a class name.
     */
    public static final Integer getTreeTypeFromClass(String classname) {
        // Uses the same first-match prefix test as getTreeTypeFromDescription, but against
        // lowercased class names such as "LigandCodeTree" becoming "ligandcodetree". The PMR
        // branch returns a new Integer rather than a shared constant; this still works as a trees
        // key or switch value because Integer compares by value. A null name throws.
        Integer answer = null;

        if (classname.toLowerCase().startsWith("taxonomy")) {
            answer = TAXONOMY_TREE;
        } else if (classname.toLowerCase().startsWith("geneontology")) {
            answer = GENE_ONTOLOGY_TREE;
        } else if (classname.toLowerCase().startsWith("enzyme")) {
            answer = ENZYME_CLASSIFICATION_TREE;
        } else if (classname.toLowerCase().startsWith("biological")) {
            answer = BIOLOGICAL_PROCESS_TREE;
        } else if (classname.toLowerCase().startsWith("cell")) {
            answer = CELL_COMPONENT_TREE;
        } else if (classname.toLowerCase().startsWith("molecular")) {
            answer = MOLECULAR_FUNCTION_TREE;
        } else if (classname.toLowerCase().startsWith("ligandcode")) {
            answer = LIGAND_CODE_TREE;
        } else if (classname.toLowerCase().startsWith("ligandname")) {
            answer = LIGAND_NAME_TREE;
        } else if (classname.toLowerCase().startsWith("disease")) {
            answer = DISEASE_TREE;
        } else if (classname.toLowerCase().startsWith("genome")) {
            answer = GENOME_TREE;
        } else if (classname.toLowerCase().startsWith("scop")) {
            answer = SCOP_TREE;
        } else if (classname.toLowerCase().startsWith("cath")) {
            answer = CATH_TREE;
        } else if (classname.toLowerCase().startsWith("author")) {
            answer = AUTHOR_TREE;
        } else if (classname.toLowerCase().startsWith("mesh")) {
            answer = MESH_TREE;
        } else if (classname.toLowerCase().startsWith("pmr")) {
            answer = new Integer(20);
        }

        return answer;
    }

    /**
        Retrieves the java classname for the Tree.
     */
    public static final String getTreeClassName(Integer treeType) {
        // getTree and rebuildTree pass this name to PdbTree.getTheSerializedName to get the file
        // path, so the name also decides which serialized file a type reads and writes; unknown
        // numbers give null.
        String answer = null;
        switch (treeType.intValue()) {
            case TAXONOMY_TREE_INT:
                answer = "TaxonomyTree";
                break;
            case GENE_ONTOLOGY_TREE_INT:
                answer = "GeneOntologyTree";
                break;
            case ENZYME_CLASSIFICATION_TREE_INT:
                answer = "EnzymeClassificationTree";
                break;
            case BIOLOGICAL_PROCESS_TREE_INT:
                answer = "BiologicalProcessTree";
                break;
            case CELL_COMPONENT_TREE_INT:
                answer = "CellComponentTree";
                break;
            case MOLECULAR_FUNCTION_TREE_INT:
                answer = "MolecularFunctionTree";
                break;
            case LIGAND_CODE_TREE_INT:
                answer = "LigandCodeTree";
                break;
            case LIGAND_NAME_TREE_INT:
                answer = "LigandNameTree";
                break;
            case DISEASE_TREE_INT:
                answer = "DiseaseTree";
                break;
            case SCOP_TREE_INT:
                answer = "ScopTree";
                break;
            case CATH_TREE_INT:
                answer = "CathTree";
                break;
            case GENOME_TREE_INT:
                answer = "GenomeTree";
                break;
            case AUTHOR_TREE_INT:
                answer = "AuthorTree";
                break;
            case MESH_TREE_INT:
                answer = "MeshTree";
                break;
            case 20:
                answer = "PmrTree";
                break;
            default:
                break;
        }
        return answer;
    }

    /**
        Create a new tree and build the nodes.
     */
    public static final PdbTree createTree(Integer treeType) {
        PdbTree ans = null;
        // Invalid numbers are logged and return null without throwing; because the switch covers
        // every valid number, ans is non-null by the time buildAllNodes runs.
        if (!isValidTreeType(treeType)) {
            PdbLogger.error("ATTEMPTED TO CREATE AN INVALID TREE TYPE (" + treeType + ")");
            return ans;
        }
        try {
            switch (treeType.intValue()) {
                case TAXONOMY_TREE_INT:
                    ans = new TaxonomyTree();
                    break;
                case GENE_ONTOLOGY_TREE_INT:
                    ans = new GeneOntologyTree();
                    break;
                case ENZYME_CLASSIFICATION_TREE_INT:
                    ans = new EnzymeClassificationTree();
                    break;
                case BIOLOGICAL_PROCESS_TREE_INT:
                    ans = new BiologicalProcessTree();
                    break;
                case CELL_COMPONENT_TREE_INT:
                    ans = new CellComponentTree();
                    break;
                case MOLECULAR_FUNCTION_TREE_INT:
                    ans = new MolecularFunctionTree();
                    break;
                case LIGAND_CODE_TREE_INT:
                    ans = new LigandCodeTree();
                    break;
                case LIGAND_NAME_TREE_INT:
                    ans = new LigandNameTree();
                    break;
                case DISEASE_TREE_INT:
                    ans = new DiseaseTree();
                    break;
                case SCOP_TREE_INT:
                    ans = new ScopTree();
                    break;
                case CATH_TREE_INT:
                    ans = new CathTree();
                    break;
                case GENOME_TREE_INT:
                    ans = new GenomeTree();
                    break;
                case AUTHOR_TREE_INT:
                    ans = new AuthorTree();
                    break;
                case MESH_TREE_INT:
                    ans = new MeshTree();
                    break;
                case 20:
                    ans = new PmrTree();
                    break;
                default:
                    break;
            }
            // Nodes are built here, so the caller gets a populated tree; any exception from a
            // constructor or from building is logged and turns the result into null.
            ans.buildAllNodes();
        } catch (Exception e) {
            String errMsg = "Problems building Tree type #" + treeType +
                            "! " + e.getMessage();
            e.printStackTrace();
            PdbLogger.error(errMsg);
            ans = null;
        }
        return ans;
    }

    /**
     * Returns null and leaves both the file and the cache untouched when createTree fails.
     * Otherwise it returns the new tree even if saving fails; in that case the cache keeps
     * whatever entry it had before.
     */
    public static final PdbTree rebuildTree(Integer treeType) {
        PdbTree ans = createTree(treeType);
        if (ans != null) {
            // Indexing happens before the save, so the copy written to disk is the indexed tree.
            ans.makeIndex(true);

            // Create the File
            File f = new File(PdbTree.getTheSerializedName(getTreeClassName(treeType)));

            try {
                // The cache is updated only after a successful save, because a thrown
                // SearchTreeableException skips the put.
                saveSerializedTree(ans, f);
                synchronized (trees) {
                    trees.put(treeType, ans);
                }
            } catch (SearchTreeableException e) {
                e.printStackTrace();
            }
        }
        return ans;
    }

    /**
     * Writes the whole tree with standard Java serialization, and getTree reads it back with
     * readObject, so the tree classes must stay serialization-compatible with existing files. Any
     * failure closes the stream if it was opened, logs, and is rethrown as SearchTreeableException
     * carrying the cause.
     */
    public static final void saveSerializedTree(PdbTree ans, File f)
            throws SearchTreeableException {
        ObjectOutputStream oout = null;
        try {
            // Write out the Object
            System.err.println("about to save it: " + f.getCanonicalPath());
            // createNewFile does nothing when the file already exists; FileOutputStream then
            // truncates it, so an older copy is overwritten.
            f.createNewFile();
            oout = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
            oout.writeObject(ans);
            oout.flush();
            oout.close();
            System.err.println("saved it");
        } catch (Exception e) {
            try {
                if (oout != null) {
                    oout.close();
                }
            } catch (Exception ce) {
                // A close failure during cleanup is only logged, so the original save error is the
                // one rethrown.
                PdbLogger.ignoringError(ce);
            }

            // We were unable to save the tree.
            String errMsg = "Problems saving serialized Tree! " + e.getMessage();
            e.printStackTrace();
            PdbLogger.error(errMsg);
            throw new SearchTreeableException(errMsg, e);
        }
    }

    /**
        Returns the tree of the given type. It is taken from memory if already loaded,
        otherwise read from its serialized file, or built (and then saved serialized)
        if no usable file exists.
     */

    public static final PdbTree getTree(Integer treeType)
            throws SearchTreeableException {

        // Be sure to validate the tree type first
        if (!isValidTreeType(treeType)) {
            // An invalid number, including null, returns null instead of throwing, so callers must
            // check the result.
            PdbLogger.error("Attempted to get an invalid tree (" + treeType + ")");
            return null;
        }

        PdbLogger.debug("Looking for " + getTreeDescription(treeType));

        // Declare the return value
        PdbTree ans = null;

        // Get the class String
        String aClassName = getTreeClassName(treeType);

        // Take care of the resident ones
        Object o = null;
        // Only the lookup is locked and the load below runs outside it, so two callers missing the
        // same type may each load it; the later put replaces the earlier tree.
        synchronized (trees) {
            o = trees.get(treeType);
        }

        // Check if the Tree is null
        if (o == null) {
            // Check if the tree is already serialized

            boolean needToSave = true;
            // Create the File
            File f = new File(PdbTree.getTheSerializedName(aClassName));

            // A readable file supplies the tree and sets needToSave to false. If opening, reading
            // or casting fails, rebuildTree builds, saves and caches a new tree, and needToSave
            // stays true, so that tree is written again below. Only a failed rebuild makes this
            // method throw.
            if (f.exists()) {

                ObjectInputStream ois = null;

                try {
                    // Read in the file
                    ois = new ObjectInputStream(new BufferedInputStream(
                            new FileInputStream(f)));

                    // Build the tree
                    ans = (PdbTree) ois.readObject();

                    // Close the stream
                    ois.close();
                    // Clearing ois keeps the catch block from closing the stream a second time if
                    // a later step throws.
                    ois = null;

                    // Set to false as the file exists
                    needToSave = false;

                } catch (Exception e) {
                    try {
                        if (ois != null) {
                            ois.close();
                        }
                    } catch (Exception ce) {
                        PdbLogger.ignoringError(ce);
                    }

                    String errMsg = "Problems building Tree type #" + treeType +
                                    "! " + e.getMessage();
                    e.printStackTrace();
                    PdbLogger.error(errMsg);

                    // Try to rebuild the tree
                    PdbTree fromRebuild = rebuildTree(treeType);
                    if (fromRebuild == null) {
                        throw new SearchTreeableException(errMsg, e);
                    } else {
                        ans = fromRebuild;
                    }
                }

            }
            // ans is still null here only when no file existed, since the read path either sets
            // ans or throws.
            if (ans == null) {
                System.err.println("ans still null");
                // Build it
                ans = createTree(treeType);
                if (ans == null) {
                    throw new SearchTreeableException("Problems building Tree");
                }
            }
            if (needToSave) {
                saveSerializedTree(ans, f);
            }

            // Save a reference to it
            synchronized (trees) {
                // The put comes after the save, so a save that throws leaves the cache empty for
                // this type, and the next call tries again.
                trees.put(treeType, ans);
            }
        } else {
            ans = (PdbTree) o;
        }
        if (PdbLogger.isDebugOn()) {
            if (ans != null) {
                PdbLogger.debug("Returning: " + ans.toString());
            } else {
                PdbLogger.debug("Returning null - no tree!!!!!!!!!!!");
            }
        }
        return ans;
    }
}
