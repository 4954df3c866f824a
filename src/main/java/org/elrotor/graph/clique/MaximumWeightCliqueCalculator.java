/*
 * Finds maximum-weight cliques and all cliques within a weight range in a vertex-weighted graph,
 * either by a Java branch-and-bound search or through the external-program wrapper Cliquer. The
 * Java search orders the vertices, then searchSingleWeightedClique walks that order and records in
 * _cliqueSize, for each vertex, the best weight found among the vertices up to it.
 * recurSearchAllWeightedClique prunes with these values, and searchAllWeightedClique enumerates
 * cliques in range into _cliqueList. Scratch arrays are borrowed from and pushed back onto
 * _tempList, and init resets all of this state before each computation.
 */
package org.elrotor.graph.clique;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.elrotor.graph.Subgraph;
import org.elrotor.graph.SubgraphWeightComparator;
import org.elrotor.graph.WeightedGraph;
import org.obnomex.util.middle.PdbProperties;

 public class MaximumWeightCliqueCalculator {
  private static boolean runningLinux = (File.pathSeparatorChar == ':');

  private static boolean cliquerInstalled = false;
  static {
    // Marks the external program as installed when its linux folder exists under the install
    // directory; a slash is appended first so the path joins correctly.
    String ospath = PdbProperties.get("SMAP_INSTALLED_DIR");
		if (!ospath.endsWith("/")){
		  ospath += "/";
	  }

    File cliquerDir = new File( ospath + "external/cliquer/linux/");
    if (cliquerDir.exists()) {
      cliquerInstalled = true;
  }
  }

  private boolean _runningCliquer = false;

  private WeightedGraph _wg = null;
  private List _cliqueList = null;

  private int _minWeight;
  private int _maxWeight;
  private boolean _maximal;

  private WeightedClique _currentClique = null;
  private WeightedClique _bestClique = null;

  /**
   * Indexed by vertex id: the weight recorded for each vertex during the single pass, used for
   * pruning and for choosing where enumeration starts.
   */
  private int[] _cliqueSize = null;
  private int _cliqueListCount;
  /**
   * Stack of reusable scratch arrays with _tempCount as its top; every borrower pushes its array
   * back before returning.
   */
  private int[][] _tempList = null;
  private int _tempCount;

  public MaximumWeightCliqueCalculator(WeightedGraph g, boolean runningCliquer) {
    _wg = g;
    _minWeight = 1;
    _maxWeight = Integer.MAX_VALUE;
    _maximal = true;

    _runningCliquer = runningCliquer;
  }

  /**
   * Replaces the list and scratch state at the start of each public computation, so one calculator
   * can be reused.
   */
  private void init() {
    _cliqueList = new ArrayList();
    _currentClique = new WeightedClique(_wg);
    _bestClique = new WeightedClique(_wg);

    _cliqueSize = new int[_wg.getNumNodes()];
    _cliqueListCount = 0;
    _tempList = new int[_wg.getNumNodes() + 2][_wg.getNumNodes()];
    _tempCount = 0;
  }

  public List getCliqueList() {
    return _cliqueList;
  }

  public void setMinWeight(int w) {
    _minWeight = w;
  }
  public void setMaxWeight(int w) {
    _maxWeight = w;
  }
  public void setMaximal(boolean m) {
    _maximal = m;
  }

  /**
   * The clique is counted every time but copied only when its computed degree is at least 3; the
   * copy is needed because _currentClique keeps changing. The method always returns true.
   */
  private boolean storeClique(WeightedClique clique) {
    _cliqueListCount++;

    clique.computeDegree();
    if (clique.getDegree() >= 3) {
      WeightedClique stored = new WeightedClique(_wg);
      stored.copy(clique);
      _cliqueList.add(stored);
    }

    return true;
  }

  /**
   * A clique is maximal when no vertex is adjacent to all of its members. Members are listed into
   * a borrowed table and each vertex is tested against it, and the first vertex that passes every
   * test gives false. The table is pushed back on both paths.
   */
  private boolean isMaximal(WeightedClique clique) {  //check whether the "cliques" is maximal
    int[] table = constructNodeOrderTable();
    int len = 0;

    //convert the current clique object to a table of nodes in the clique
    for (int i = 0; i < _wg.getNumNodes(); i++) {
      if (clique.contains(i)) table[len++] = i;
    }

    for (int i = 0; i < _wg.getNumNodes(); i++) {
      boolean addable = true;
      for (int j = 0; j < len; j++) {
        //if edge between two nodes is not found, then no need to serach further
        if (!_wg.isEdge(i, table[j])) {
          addable = false;
          break;
        }
      }

      //node i is adjacent to every node of the clique, so the clique can be extended
      if (addable) {
        _tempList[_tempCount++] = table;
        return false;
      }
    }

    //no nodes found that could complete a k+1 clique from the current k clique
    _tempList[_tempCount++] = table;

    return true;
  }

  /**
   * Pops a pooled array when one exists, otherwise allocates one of numNodes ints.
   */
  private int[] constructNodeOrderTable() {
    int[] table = (int[]) null;
    if (_tempCount > 0) {
      _tempCount--;
      table = _tempList[_tempCount];
    } else {
      table = new int[_wg.getNumNodes()];
    }

    return table;
  }

  /**
   * For each vertex v from start onward, its neighbours earlier in the order become the candidates
   * for extending {v}. prune_low starts at min_weight - 1, so lighter branches are cut. A negative
   * result stops the loop, and the return value is the number of cliques passed to storeClique.
   */
  private int searchAllWeightedClique(int[] table, int start, int min_weight, int max_weight, boolean maximal) {
    int[] newtable = constructNodeOrderTable();

    _currentClique.clear();
    for (int i = start; i < _wg.getNumNodes(); i++) {
      int v = table[i];
      _cliqueSize[v] = min_weight;

      int newsize = 0;
      int newweight = 0;

      for (int j = 0; j < i; j++) {
        if (_wg.isEdge(v, table[j])) {
          newtable[newsize] = table[j];
          newweight += _wg.getWeight(table[j]);
          newsize++;
        }
      }

      _currentClique.add(v);
      //initialized prune_low with minweight, thus, prune those cliques that has weight lower than minweight
      int j = recurSearchAllWeightedClique(newtable, newsize, newweight, _wg.getWeight(v), min_weight-1, Integer.MAX_VALUE, min_weight, max_weight, maximal);
      _currentClique.remove(v);

      if (j < 0) break;
    }

    _tempList[_tempCount++] = newtable;

    return _cliqueListCount;
  }

  /**
   * When _minWeight is 0, min_w becomes Integer.MAX_VALUE, so no clique reaches the store
   * threshold and the recursion only reports better weights, which become each vertex's
   * _cliqueSize entry.
   */
  private int searchSingleWeightedClique(int[] table, int min_weight, int max_weight, boolean maximal) {
    int min_w;
    if (_minWeight == 0) {
      min_w = Integer.MAX_VALUE;
    } else {
      min_w = min_weight;
    }

    _cliqueListCount = 0;

    //get the very 1st fresh vertex
    int v = table[0];
    _bestClique.clear();
    _bestClique.add(v);
    int searchWeight = _wg.getWeight(v);

    // If the first vertex alone meets a positive minimum and stays within the maximum, its weight
    // is returned at once; otherwise the starting weight becomes min_weight - 1.
    if (min_weight > 0 && searchWeight >= min_weight) {
      if (searchWeight <= max_weight) {
        return searchWeight;
      } else {
        searchWeight = (min_weight - 1);
      }
    }

    _cliqueSize[v] =  searchWeight;
    _currentClique.clear();

    int[] newtable = (int[]) null;
    if (_tempCount > 0) {
      _tempCount--;
      newtable = _tempList[_tempCount];
    } else {
      newtable = new int[_wg.getNumNodes()];
    }

    int newsize = 0;
    int newweight = 0;
    int i;

    for (i = 1; i < _wg.getNumNodes(); i++) {
      v = table[i]; //get next fresh vertex
      newsize = 0;
      newweight = 0;

      //collect the neighbours of v among the vertices ordered before it
      for (int j = 0; j < i; j++) {
        if (_wg.isEdge(v, table[j])) {
          newweight += _wg.getWeight(table[j]);
          newtable[newsize] = table[j];
          newsize++;
        }
      }


      _currentClique.add(v);

      // prune_high is the previous vertex's bound plus v's weight, since adding v can raise the
      // best by at most that much: a bound of 10 and a weight of 3 stop the search once 13 is
      // reached.
      searchWeight = recurSearchAllWeightedClique(newtable, newsize, newweight, _wg.getWeight(v),
        searchWeight, (_cliqueSize[table[i-1]] + _wg.getWeight(v)), min_w, max_weight, false);

      _currentClique.remove(v);

      //a negative result aborts the search
      if (searchWeight < 0) break;

      //record the best weight found for cliques ending at v
      _cliqueSize[v] = searchWeight;
    }

    _tempList[_tempCount++] = newtable;

    // 0 is what both callers treat as nothing found.
    if (min_weight > 0 && searchWeight > 0) {
      return 0;
    } else {
        return _cliqueSize[table[i-1]];
    }
  }

  /**
   * Candidates table[0..size-1] are all adjacent to every vertex of _currentClique, weight is
   * their total and current_weight is the clique's weight. The return value is the new prune_low,
   * the weight a clique must exceed, or a negative number to abort.
   */
  private int recurSearchAllWeightedClique(int[] table, int size, int weight, int current_weight, int prune_low, int prune_high, int min_weight, int max_weight, boolean maximal) {
    // Once the maximum is reached, the branch returns min_weight - 1 without growing further.
    if (current_weight >= min_weight) {
      if (current_weight <= max_weight) {
        if (!maximal || isMaximal(_currentClique)) {
          if (!storeClique(_currentClique)) {
            return -1;
          }
        }
      }

      if (current_weight >= max_weight) {
        return (min_weight - 1);
      }
    }

    // With no candidates left, a clique that beats prune_low becomes the best, and its weight
    // becomes the new bound unless it already meets the minimum.
    if (size <= 0) {
      if (current_weight > prune_low) {
        if (_bestClique != null) {
          _bestClique.copy(_currentClique);
        }

        if (current_weight < min_weight)
          return current_weight;
        else
          return (min_weight - 1);
      } else {
        return prune_low;
      }
    }

    int[] newtable = constructNodeOrderTable();
    int[] p1 = (int[]) null;

    for (int i = size - 1; i >= 0; i--) {
      int v = table[i];

      // Ends the loop when neither v's recorded bound nor the untried candidate weight can lift
      // the clique above prune_low; weight is reduced after each try to keep the second test to
      // untried candidates.
      if ((current_weight + _cliqueSize[v]) <= prune_low
          || (current_weight + weight) <= prune_low) {
        break;
      }

      int shift = 0;
      int newweight = 0;

      for (int j = 0; j < i; j++) {
        int w = table[j];
        if (_wg.isEdge(v, w)) {
          newtable[shift] = w;
          newweight += _wg.getWeight(w);
          shift++;
        }
      }

      int w = _wg.getWeight(v);
      weight -= w;
      if (current_weight + w + newweight > prune_low) {
        _currentClique.add(v);
        prune_low = recurSearchAllWeightedClique(newtable, shift, newweight, current_weight + w, prune_low, prune_high, min_weight, max_weight, maximal);
        _currentClique.remove(v);

        if (prune_low < 0 || prune_low >= prune_high) {
          break;
        }
      }
    }

    _tempList[_tempCount++] = newtable;

    return prune_low;
  }

  /**
   * Returns null when the bounds conflict or nothing is found. With maximal set and a positive
   * minimum, the best clique is grown by maximalize; if it then exceeds the maximum, enumeration
   * runs from the first vertex whose bound reaches the minimum or is 0.
   */
  public WeightedClique computeMaximumClique() {
    if (_maxWeight > 0 && _minWeight > _maxWeight) return null;

    init();

    //sort vertices on color order
    int[] table = GraphOrderCalculator.computeWeightedGreedyColoringOrder(_wg);

    if (searchSingleWeightedClique(table, _minWeight, _maxWeight, _maximal) == 0) {
      _bestClique = (WeightedClique) null;
    }

    if (_maximal && _minWeight > 0 && _bestClique != null) {
      _bestClique.maximalize();

      if (_bestClique.computeTotalWeight() >  _maxWeight) {
        //greedy finds clique larger than max_weight,
        int i = 0;
        for (i = 0; i < _wg.getNumNodes() - 1; i++) {
          //skip vertices whose recorded weight is below min weight
          if (_cliqueSize[table[i]] >= _minWeight || _cliqueSize[table[i]] == 0) break;
        }

        if (searchAllWeightedClique(table, i, _minWeight, _maxWeight, _maximal) == 0) _bestClique = (WeightedClique) null;
      }
    }

    return _bestClique;
	}

  public int computeMaxiumWeight() {
    WeightedClique wc = computeMaximumClique();
    if (wc == null) return 0;

    return wc.computeTotalWeight();
  }

  public List computeAllMaximalCliques() {
    // The external binary is used only on Linux, when installed and when asked for; a failure
    // gives an empty list.
    if (cliquerInstalled && runningLinux && _runningCliquer) {
      Cliquer cliquer = new Cliquer(_minWeight);
      try {
        System.out.println("running cliquer C implementation");
        List thisCliqueList = cliquer.computeAllCliques(_wg);
        _cliqueList = thisCliqueList;
      } catch (Exception e) {
        e.printStackTrace();
        _cliqueList = new ArrayList();
      }
    }
    else {
      System.out.println("running cliquer java implementation");
      computeAllCliques();
    }

    filterCliquesWithDegree(); //remove subgraphs with degree < 3

    return _cliqueList;
  }

  /**
   * Recomputes each degree, drops cliques under 3 and sorts the rest in place, whichever path
   * produced them.
   */
  private void filterCliquesWithDegree() {
        Iterator iter = _cliqueList.iterator();
        while (iter.hasNext()) {
          WeightedClique wc = (WeightedClique) iter.next();
          wc.computeDegree();
          wc.computeTotalWeight();

          if (wc.getDegree() < 3) {
            iter.remove();
          }
        }
        Collections.sort(_cliqueList, new SubgraphWeightComparator());
  }

    /**
     * Finds the best weight under the degree order with no upper bound, then enumerates cliques in
     * range. A minimum of 0 narrows the search to non-maximal cliques of exactly the best weight,
     * and these values stay in the fields for later calls; a maximum of 0 means unbounded.
     */
    public List computeAllCliques() {
        init();

        if (_maxWeight > 0 && _minWeight > _maxWeight) return _cliqueList;

      int[] table = GraphOrderCalculator.computeDegreeOrder(_wg);
      int n = searchSingleWeightedClique(table, _minWeight, Integer.MAX_VALUE, _maximal);
      if (n == 0) return _cliqueList;

      if (_minWeight == 0) { _minWeight = n; _maxWeight = n; _maximal = false; }
      if (_maxWeight == 0) { _maxWeight = Integer.MAX_VALUE; }

      int i = 0;
      // Skips leading vertices whose bound is nonzero but below the minimum: a minimum of 5 with
      // bounds 2, 4, 6 starts enumeration at index 2.
      for (i = 0; i < _wg.getNumNodes(); i++) {
        if (_cliqueSize[table[i]] >= _minWeight || _cliqueSize[table[i]] == 0) break;
      }
      n = searchAllWeightedClique(table, i, _minWeight, _maxWeight, _maximal);

      return _cliqueList;
    }

		/**
		 * Demo with 25 planted 4-vertex cliques in a 100-vertex random graph, using the external
		 * program when available and printing the count and each clique.
		 */
		public static void main(String[] args) {
			int graphSize = 100;
		  int cliqueSize = 4;
			int totalCliques = graphSize/cliqueSize;

			int[] cliques = new int[totalCliques];
			for (int i = 0; i < totalCliques; i++) {
				cliques[i] = cliqueSize;
			}

			double conect = 0.1;
			RandomWeightedGraphGenerator rGen = new RandomWeightedGraphGenerator(graphSize, cliques, conect);
			rGen.computeRandomGraphWithCliques();
			WeightedGraph wg = rGen.getWeightedGraph();

			MaximumWeightCliqueCalculator ccBuilder = new MaximumWeightCliqueCalculator(wg, true);
			Collection cc = ccBuilder.computeAllMaximalCliques();

			System.out.println("Total cliques: " + cc.size());
      Iterator iter = cc.iterator();
      while (iter.hasNext()) {
        Subgraph sg = (Subgraph) iter.next();
        System.out.println( sg.toString() );
          }
      }
		}
