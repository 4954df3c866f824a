package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.obnomex.query.keys.EntityKey;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.query.result.EntityResultTable;
import org.obnomex.query.result.ResultTable;
import org.obnomex.query.result.ResultTableFactory;
import org.obnomex.query.result.StructResultTable;
import org.obnomex.query.simple.conjunctions.Conjunction;
import org.obnomex.query.simple.conjunctions.ConjunctionFactory;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.web.CDPlayer;

/**  The CompositeQuery class is an object that holds one single SimpleQuery and
*    a Conjunction combining its results with the results of the previous query
*    in the refinement chain.
*
*    A bag of keys is created by a single SimpleQuery.
*
*    You can combine this with any Query that you want to perform.
*    This specialized structure  is needed to support inter-query conjunctions.
*
*/
public class CompositeQuery extends AbstractStructureQuery implements EntityQuery, Serializable {
   /*
   *   Pointer structure:
   *    - start with query Q (structure, ligand, small molecule, whatever)
   *       the SimpleQuery is held in "mySimpleQuery", and its keys are copied into this object.
   *    - refine Q by A:
   *            the getInstance factory method creates a new CompositeQuery, and puts subquery reference in mySimpleQuery.
   *            the new query points back to Q through prevQuery, and Q points forward to it through nextQuery.
   */
   private static final long serialVersionUID = 1L;

   /* ---------------------------------------------
   *   *   *   *  P R O P E R T I E S   S E C T I O N
   *   --------------------------------------------    */
   protected int queryRefinementLevel = 0;  // 0 denotes no refining went on.  Future refinements have a higher sequence.
   
   protected Conjunction myConjunction = null; // the conjunction on this level
   protected CompositeQuery prevQuery = null; 
   protected AbstractStructureQuery mySimpleQuery = null;  // query that was playing the role of "argument" in a a Q  V  Q conjunction.
   protected CompositeQuery nextQuery = null; 
   
   /**
    * Wraps an already built query as a new chain level, running it first if needed so its keys
    * exist before they are shared. The new object shares the query's key collections rather than
    * copying them; it starts at refinement level 0 with no links, which refineQuery sets
    * afterwards.
    */
   public static CompositeQuery getInstance ( AbstractStructureQuery q) throws SearchException{
     CompositeQuery ans = new CompositeQuery ();
     ans.mySimpleQuery = q;
     if (!q.executed){
        q.execute();
     }
     ans.keys = q.keys;
     ans.keyListUsingCurrentSort = q.keyListUsingCurrentSort;
     // The key type is worked out from the keys themselves; 1 means structure keys and 2 means
     // entity keys, and every switch below depends on it.
     ans.currentKeyType = Conjunction.getKeyType(ans.keys);
     ans.display = q.display;
     // Starts with every key selected, so a fresh level shows all of its results as checked.
     ans.selectAll();
     return ans;
   }
   
   @Override
   public void reInitialize () {
      super.reInitialize();
      // The cached tables come from the old keys, so they are dropped here or they would outlive a
      // reset.
      this.myCachedEntityResultTable = null;
      this.myCachedStructResultTable = null;
   }
   
   @Override
   public boolean isSelected ( String id) {
      boolean ans = false;
      // Any key type other than 1 or 2 falls through, so the id reports as not selected.
      switch ( currentKeyType) {
         case 1: 
             ans = this.selectedKeys.contains( new StructureKey( id));
             break;
         case 2:
             ans = this.selectedKeys.contains( new EntityKey( id));
             break;
      }
      return ans; 
   }
   @Override
   public void unSelectId( String id) {
      // With an unknown key type nothing is removed; the id must be wrapped in the key class that
      // matches the current type or the lookup misses.
      switch ( this.currentKeyType) {
         case 1: 
             this.selectedKeys.remove( new StructureKey( id));
             break;
         case 2:
             this.selectedKeys.remove( new EntityKey( id));
             break;
      }
   }
   @Override
   public void selectId( String id) {
      // With an unknown key type the id is silently ignored.
      switch ( this.currentKeyType) {
         case 1: 
             this.selectedKeys.add( new StructureKey( id));
             break;
         case 2:
             this.selectedKeys.add( new EntityKey( id));
             break;
      }
   } 
   protected CompositeQuery () { };
  
   protected int currentKeyType=0;  // keep track of the type of key in use in the current query (1 = structure, 2 = entity).
   protected transient StructResultTable myCachedStructResultTable = null;
   protected transient EntityResultTable myCachedEntityResultTable = null;

/*
 * The logic applied in this method is: keys in the current query get combined with keys in the
 * previous query, applying the boolean operator indicated in conjunctionTypeString.
 */

   protected void conjunct( String conjunctionTypeString) {
      // The first level has no earlier keys to combine with, so its own keys and display stay as
      // they were copied in getInstance.
      if ( prevQuery == null){
         return; // Conjunction serves no operational purpose on the first query.
      }
      myConjunction = ConjunctionFactory.getInstance(prevQuery.getResultKeys(), this.getResultKeys(), conjunctionTypeString);
      // The combined result replaces this level's own keys, so from here on this level holds the
      // chained result rather than just its simple query's keys.
      this.keys = myConjunction.getResult();
      this.selectAll();
      // The sort list is rebuilt from the new key set; leaving the old one would show keys the
      // conjunction removed.
      this.keyListUsingCurrentSort = new ArrayList<>();
      keyListUsingCurrentSort.addAll(keys);
      this.executed = true;
      // The key type is recomputed because the conjunction may return a different key type than
      // this level's own query produced.
      currentKeyType = Conjunction.getKeyType(keys);
      // Both caches are cleared so the table getters rebuild them from the combined keys.
      myCachedStructResultTable = null;
      myCachedEntityResultTable = null;
      this.display = "noresults";
      // Entity results always use the entity page, even for a single key. Structure results use
      // the list page for two or more keys and the explore page for exactly one. An empty result
      // stays "noresults".
      if (keys.size() > 1 || currentKeyType == 2) {
          if ( currentKeyType == 2) {
              this.display = "entityResults";
          } else {
              this.display = "results";
          }
      } else {
          if (keys.size() == 1) {
              this.display = "explore";
          }
      }
      // The player is sized to the combined count, so it must be created after the keys are
      // replaced.
      this.myCdPlayer = new CDPlayer(this.getResultCount());
   }
   /**  The refineQuery method is called on a query already in session to make a composite query from it
    *   and the given query.
    */
   public CompositeQuery refineQuery ( String conjunctionTypeStringIn, AbstractStructureQuery sq) throws SearchException {
     String conjunctionTypeString = conjunctionTypeStringIn;
     // A null conjunction type defaults to "and".
     if ( conjunctionTypeString == null) {
         conjunctionTypeString = "and";  // default conjunction
     }
     if (!sq.executed){
         sq.execute();
     }
     CompositeQuery answer = CompositeQuery.getInstance(sq);
     // The back and forward links must be set before conjunct runs, because conjunct returns early
     // while prevQuery is null.
     answer.prevQuery = this;
     answer.queryRefinementLevel = this.queryRefinementLevel +1;
     // Only one forward link is kept, so refining the same level twice detaches the earlier
     // refinement from the chain walk.
     this.nextQuery = answer;       // updating on outer level forward chain.

     // The new query has already been run; combine its keys with those of this query.
     answer.conjunct( conjunctionTypeString );
     if ( PdbLogger.isDebugOn()) {
        PdbLogger.debug("\n\n\n\n\nJust Refined Query:\n-------------------" + answer.toXml() + "\n and got result count: " + answer.getResultCount() + "\n\n\n\n\n");
     }
     return answer;
   }

   //---------------------------------------------------------------------------
   /** this method returns the entity result table for the keys held in this result, cached after the first call.
    */
   @Override
   public EntityResultTable getEntityResultTable( ) {
      if ( myCachedEntityResultTable == null) {
           myCachedEntityResultTable = ResultTableFactory.getEntityResultTable(this.keys);
      }
      return myCachedEntityResultTable; 
   }

   /**
    * Returns the number of Keys under a Composite Query Object.
    */
   @Override
   public int getResultCount () {
      return keys.size();
   }
   /**  
    *  This method returns only the number of structures sitting in the current Composite Query Object.
    *  Keys of another type are first mapped to their structure keys.
    */
   public int getStructureResultCount() {
      int ans = 0;
      // Non-structure keys are mapped to structure keys first, so several entities in one
      // structure count once.
      if ( currentKeyType != 1) {
          ans = StructureKey.getStructKeysFromKeys(keys).size();
      } else {
          ans = keys.size();
      }
      return ans;
   }
   /**  this method returns the structure result table for the current keys, cached after the first call.
    */
   public StructResultTable getStructureResultTable () {
      if ( myCachedStructResultTable == null) {
           // The cast relies on the factory returning a StructResultTable for these keys.
           myCachedStructResultTable = (StructResultTable) ResultTableFactory.getStructResultTable(this.keys);
      }
      return myCachedStructResultTable;      
   }
   @Override
   public ResultTable getResult() { 
      ResultTable ans = null;
      // Returns null when the key type is neither 1 nor 2.
      switch ( currentKeyType) {
      case 1: 
          ans = this.getStructureResultTable();
          break;
      case 2:
          ans = this.getEntityResultTable();
          break;
      }
      return ans;
   }
   public CompositeQuery getTopQuery () {
      if ( prevQuery == null) return this;
      return prevQuery.getTopQuery();
      
   }
   /**
    * Walks forward from the top and stops at the first level whose number is at least the one
    * requested. A level above the deepest one returns the last query; zero or a negative number
    * returns the top.
    */
   public CompositeQuery getQueryByLevel ( int desiredQueryLevel) {
       CompositeQuery answer = this.getTopQuery();
       while ( answer.nextQuery != null) {
           if (desiredQueryLevel>answer.queryRefinementLevel) {
              answer = answer.nextQuery;
           } else {
              break;
           } 
       }
       return answer;
   }
   public Conjunction getConjunction () {
      return this.myConjunction;
   }
   public SimpleQuery getSimpleQuery () { 
      return this.mySimpleQuery;  
   }
   public String getSimpleQueryDescription () {
      return mySimpleQuery.getDescription();  
   }
   public CompositeQuery  getNextQuery (){
      return nextQuery;      
   }
   public CompositeQuery getPrevQuery () {
      return prevQuery;      
   }
   @Override
   public void  untimedExecute() throws SearchException {
      if (!mySimpleQuery.wasExecuted())mySimpleQuery.untimedExecute();
   }

   @Override
   public String getDescription() {
     String answer = "Problem getting Query Description!";
     // Only the top level (level 0) builds the text; deeper levels delegate to the top, so every
     // level describes the whole chain.
     if (this.queryRefinementLevel == 0) {
         StringBuffer sb = new StringBuffer();
         CompositeQuery aQuery = this;
         do {
            // The top level has no conjunction, so its description is printed without an operator
            // line.
            if ( aQuery.myConjunction != null) {
                   sb.append(aQuery.myConjunction.getConjunctionType());
                   sb.append('\n');
            }
                sb.append(aQuery.mySimpleQuery.getDescription());
                sb.append('\n');
            aQuery = aQuery.nextQuery;
         } while (aQuery != null);
         
         answer = sb.toString();
     } else {
         answer = this.getTopQuery().getDescription();
     }
     return answer;
   }
   /** This method works similar to the description method: it goes through the query chain from the top query
    *  and merges the status parameters of every simple query.
    */
   @Override
   public Map getStatusParmMap() {
      Map answer =  new HashMap<>();
      String aKey= null; String aVal= null;
      Map aMap = null;
      Iterator it = null;
      // Later levels are written last, so their values win when two simple queries use the same
      // parameter name.
      if (this.queryRefinementLevel == 0) {
         CompositeQuery aQuery = this;
         do {
            aMap = aQuery.mySimpleQuery.getStatusParmMap();
            if (aMap != null) {
                it = aMap.keySet().iterator();
                while (it.hasNext()) {
                   aKey = (String) it.next(); aVal = (String) aMap.get(aKey);
                   answer.put( aKey, aVal);
                }        
            }
            aQuery = aQuery.nextQuery;
         } while (aQuery != null);
      } else {
         answer = this.getTopQuery().getStatusParmMap();
      }
      return answer;
   }
   /** The parameters are accepted only if every simple query in the chain accepts them.
    */
   @Override
   public boolean acceptsParms(Map userQuery) {
     boolean ans = true; 
     if (this.queryRefinementLevel == 0) {
         CompositeQuery aQuery = this;
         do {
            // Short-circuits, so once one query rejects the parameters the later ones are not
            // asked.
            ans = ans && aQuery.mySimpleQuery.acceptsParms(userQuery);
            aQuery = aQuery.nextQuery;
         } while (aQuery != null);
     } else {
        ans = getTopQuery().acceptsParms(userQuery);
     }
     return ans;
   }
   /**  This method continues the pattern of looping through the query chain to get the consistent set of simple parms. */
   @Override
   public List getQueryParmNames() {
      List ans = null;
      if (this.queryRefinementLevel == 0) {
          ans =  new ArrayList<>();
          CompositeQuery aQuery = this;
          do {
             ans.addAll( aQuery.mySimpleQuery.getQueryParmNames());   
             aQuery = aQuery.nextQuery;
          } while (aQuery != null);
      } else {
         ans = getTopQuery().getQueryParmNames();
      }
      return ans;
   }
   @Override
   public List getQueryParms() {
      List ans = null;
      if (this.queryRefinementLevel == 0) {
          ans =  new ArrayList<>();
          CompositeQuery aQuery = this;
          do {
             ans.addAll( aQuery.mySimpleQuery.getQueryParms());   
             aQuery = aQuery.nextQuery;
          } while (aQuery != null);
      } else {
         ans = getTopQuery().getQueryParms();
      }
      return ans;
   }
   @Override
   public List  getAllQueryParms() {
      List ans = null;
      if (this.queryRefinementLevel == 0) {
          ans =  new ArrayList<>();
          CompositeQuery aQuery = this;
          do {
             ans.addAll( aQuery.mySimpleQuery.getAllQueryParms());   
             aQuery = aQuery.nextQuery;
          } while (aQuery != null);
      } else {
         ans = getTopQuery().getAllQueryParms();
      }
      return ans;
   }
   @Override
   public void setParms ( Map userQuery ) {
      // Every simple query in the chain gets the same parameter map; each one picks out its own
      // names.
      if (this.queryRefinementLevel == 0) {
          reInitialize();
          CompositeQuery aQuery = this;
          do {
             aQuery.mySimpleQuery.setParms(userQuery);
             aQuery = aQuery.nextQuery;
          } while (aQuery != null);
      } else {
        getTopQuery().setParms(userQuery);        
      }
   }

   
   /*  Here is an example of the Composite Query XML:  
    * 
    *   We assume the participiant queries are valid XML by themselves.
    *  

     <orgPdbCompositeQuery version="1.0">
        <queryRefinement>
          <queryRefinementLevel>0</queryRefinementLevel>  
          <pdbxKeywordsQuery version="1.0">
             ... xml for the simple query
          </pdbxKeywordsQuery>
        </queryRefinement>
        <queryRefinement>
          <queryRefinementLevel>1</queryRefinementLevel>
          <conjunctionType>and</conjunctionType>
          <authorSearchQuery version="1.0">
             ... xml for the simple query
          </authorSearchQuery>
       </queryRefinement>
    </orgPdbCompositeQuery>
    */
   @Override
   public String  toXml () {
      String answer = null;
      // Only the top level writes the document, walking forward through nextQuery; level 0 has no
      // conjunctionType element.
      if (this.queryRefinementLevel == 0) {
          StringBuffer sb = new StringBuffer("");
          sb.append("<orgPdbCompositeQuery version=\"1.0\">\n");
          CompositeQuery aQuery = this;
          do {
             sb.append(" <queryRefinement>\n");                
             sb.append("  <queryRefinementLevel>");sb.append( aQuery.queryRefinementLevel); sb.append("</queryRefinementLevel>\n");
             if (aQuery.myConjunction != null) {
                sb.append("  <conjunctionType>");sb.append( aQuery.myConjunction.getConjunctionType()); sb.append("</conjunctionType>\n");
             }
             sb.append( aQuery.mySimpleQuery.toXml());
             sb.append(" </queryRefinement>\n");
             aQuery = aQuery.nextQuery;
          } while (aQuery != null);
          sb.append("</orgPdbCompositeQuery>");
          answer = sb.toString();
      } else {
          answer = this.getTopQuery().toXml();
      }
      return answer;
   }   
}
