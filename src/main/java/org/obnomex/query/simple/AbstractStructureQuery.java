/*
 * Base for queries whose hits are structure keys. execute runs the subclass's untimedExecute and
 * then turns the raw key set into the final result: for an excludes query it inverts the keys
 * against all current keys of the same kind, and otherwise it keeps only current keys. It then
 * picks a display mode from the hit count, runs Ligand and Citation associated queries over the
 * same keys, and builds the ontology hit trees. The result table and the five tree roots are
 * cached in fields that reInitialize clears. getResult and getStructResultTable run execute on
 * demand before building the table.
 */
package org.obnomex.query.simple;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.obnomex.query.ontology.PdbTree;
import org.obnomex.query.ontology.PdbTreeFactory;
import org.obnomex.query.ontology.TreeableNode;
import org.obnomex.query.result.ResultTable;
import org.obnomex.query.result.ResultTableFactory;
import org.obnomex.query.result.StructResultTable;
import org.obnomex.query.simple.conjunctions.Conjunction;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.error.SearchTreeableException;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.web.CDPlayer;

public abstract class AbstractStructureQuery
    extends AbstractSimpleQuery implements StructureQuery {
  private static final long serialVersionUID = 1L;
  
  /**
   * Clears the cached table and all five tree roots along with the parent's state, so later calls
   * rebuild them from new keys.
   */
  public void reInitialize() {
    super.reInitialize();
    srt = null;
    bpRoot = null;
    ccRoot = null;
    mfRoot = null;
    scopRoot = null;
    cathRoot = null;
  }
  
  public void setCurrentSort(String newSort) {
    super.setCurrentSort(newSort);
    // getResult runs the whole query first if it has not been executed, so changing the sort can
    // trigger a full search.
    keyListUsingCurrentSort = getResult().getKeyList(newSort);
  }
  
  public void execute() throws SearchException {
    // The measured time covers the whole method, including associated queries and tree building,
    // not just untimedExecute.
    long startMs = System.currentTimeMillis();
    untimedExecute();
    // A null key set from untimedExecute becomes an empty set, so the steps below see zero hits
    // instead of null.
    if (keys == null) {
      keys = new TreeSet();
      display = "noresults";
    } else {
      // For an excludes query the hits are inverted: the result is every current key of the same
      // kind minus the ones found. For example, 10 current keys and 3 hits give 7 keys.
      if (isExcludesQuery()) {
        SortedSet otherKeys = null;
        // key type 2 marks entity keys
        if (Conjunction.getKeyType(keys) == 2) {
          otherKeys = new TreeSet(PdbIdType.getEntityKeySet());
        } else {
          otherKeys = new TreeSet(PdbIdType.getCurrentKeys());         
        }
        otherKeys.removeAll(keys);
        keys = otherKeys;
      } else {
        keys = PdbIdType.keepCurrentKeys(keys);
      }
      // Display only moves off noresults when it is still noresults: more than one key shows the
      // result list, exactly one key opens it for exploring, and zero keys keep noresults.
      if (display.equals("noresults")) {
        if (keys.size() > 1) {
          display = "results";
        } else if (keys.size() == 1) {
          display = "explore";
        }
      }
      executed = true;
      // Caches the key list in default sort order; setCurrentSort replaces it later.
      keyListUsingCurrentSort = getResult().getKeyList(getDefaultSort());
    }
    executed = true;
    // Registers this query among its own associated queries, next to the Ligand and Citation ones
    // added below.
    myAssociatedQueries.add((SimpleQuery)this);
    selectAll();
    // The player is sized from the result count, so it is created only after the keys are final.
    myCdPlayer = new CDPlayer(getResultCount());

    // Make sure that we have all of the associated queries, while skipping duplicates.
    
    if (this.getAssociatedQuery("Ligand") == null) {
      // Ligands are looked up from the final keys, so an excludes query gets the ligands of the
      // inverted set.
      LigandIdAssociatedQuery liaq = new LigandIdAssociatedQuery(PdbIdType.getLigandsForStructureKeys(keys));
      liaq.execute();
      this.addAssociatedQuery(liaq);
    }

    if (this.getAssociatedQuery("Citation") == null) {
      PubmedIdAssociatedQuery piaq = new PubmedIdAssociatedQuery(PdbIdType.getPubmedsForStructureKeys(keys));
      piaq.execute();
      this.addAssociatedQuery(piaq);
    }
    // Trees are built last, after the keys are final.
    filterTrees();
    runtimeMilliseconds = (int)(System.currentTimeMillis() - startMs);
  }

  
  /**
   * Table built from keys; reset by reInitialize and filled lazily by getResult or
   * getStructResultTable.
   */
  protected StructResultTable srt = null;

  
  /**
   * Hit-tree roots filled by filterTrees; each stays null when filterTrees skips the build or
   * fails before reaching it, and the has*Tree checks test them for null.
   */
  protected TreeableNode bpRoot = null;
  protected TreeableNode ccRoot = null;
  protected TreeableNode mfRoot = null;
  protected TreeableNode scopRoot = null;
  protected TreeableNode cathRoot = null;
  public boolean hasGoTree() {
    // True if at least one of bpRoot, ccRoot and mfRoot was built.
    if (bpRoot == null && ccRoot == null && mfRoot == null) {
      return false;
    }
    return true;
  }
  public boolean hasScopTree() {
    if (scopRoot != null) {
      return true;
    }
    return false;
  }
  public boolean hasCathTree() {
    if (cathRoot != null) {
      return true;
    }
    return false;
  }

  /**
   * filterTrees performs a collection of getTreeHits calls giving a list of trees from
   * the PDB Ontology trees.
   *
   */

  public void filterTrees() {
    List ids = getIds();
    // Trees are skipped for null ids or for 5000 or more ids, and the roots keep their old values;
    // for example, 4999 ids build all five trees and 5000 build none.
    if (ids != null && ids.size() < 5000) {
      try {
        org.obnomex.query.ontology.PdbTree bpTree =
            org.obnomex.query.ontology.PdbTreeFactory.getTree(4);
        bpRoot = bpTree.getTreeHits(ids);

        org.obnomex.query.ontology.PdbTree ccTree =
            org.obnomex.query.ontology.PdbTreeFactory.getTree(
                PdbTreeFactory.CELL_COMPONENT_TREE);
        ccRoot = ccTree.getTreeHits(ids);

         org.obnomex.query.ontology.PdbTree mfTree =
             org.obnomex.query.ontology.PdbTreeFactory.getTree(
                 PdbTreeFactory.MOLECULAR_FUNCTION_TREE);
        mfRoot = mfTree.getTreeHits(ids);


        PdbTree scopTree = PdbTreeFactory.getTree(PdbTreeFactory.SCOP_TREE);
        scopRoot = scopTree.getTreeHits(ids);

        PdbTree cathTree = PdbTreeFactory.getTree(PdbTreeFactory.CATH_TREE);
        cathRoot = cathTree.getTreeHits(ids);
      } catch (SearchTreeableException e) {
        // A failure stops the remaining trees, but roots assigned before it keep their new values.
        e.printStackTrace();
      }
    }
  }


  public StructResultTable getStructResultTable() {
    // Unlike getResult, this runs execute whenever no table is cached, even if the query was
    // already executed.
    if (srt == null) {
      try {
        execute();
        srt = (StructResultTable) ResultTableFactory.getStructResultTable(keys);
      } catch (SearchException e) {
        e.printStackTrace();
      }
    }
    return srt;
  }

  public ResultTable getResult() {
    // Executes on first use and builds the table from the resulting keys; if execute throws, the
    // error is printed and the table is still built below from whatever keys are set.
    if (!wasExecuted()) {
      try {
        execute();
        srt = (StructResultTable) ResultTableFactory.getStructResultTable(keys);
      } catch (SearchException e) {
        e.printStackTrace();
      }
    }
    // Covers an executed query whose table was never built or was cleared by reInitialize.
    if (srt == null) {
      srt = (StructResultTable) ResultTableFactory.getStructResultTable(keys);
    }
    return srt;
  }

  public TreeableNode getBpRoot() {
    return bpRoot;
  }
  public TreeableNode getCathRoot() {
    return cathRoot;
  }
  public TreeableNode getCcRoot() {
    return ccRoot;
  }
  public TreeableNode getMfRoot() {
    return mfRoot;
  }
  public TreeableNode getScopRoot() {
    return scopRoot;
  }

}
