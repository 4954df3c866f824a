package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Criteria;
import org.hibernate.StatelessSession;
import org.hibernate.criterion.Expression;
import org.obnomex.derived.VSequence;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.keys.EntityKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.middle.PdbProperties;

/**
 * Searches for entities with chain length &gt;= minSeqLen
 * and &lt;= maxSeqLen.
 */
public class SequenceLengthQuery extends AbstractEntityQuery implements Serializable {
	/**	 Serialization number. */
	private static final long serialVersionUID = 1L;

	public static final String SEQ_LEN_PARM_NAME = "v_sequence.chainLength.";
	public static final String MIN_SEQ_LEN_PARM_NAME = "v_sequence.chainLength.min";
	public static final String COMP_SEQ_LEN_PARM_NAME = "v_sequence.chainLength.comparator";
	public static final String MAX_SEQ_LEN_PARM_NAME = "v_sequence.chainLength.max";

   /** Constructor initializes data stored in this object
   **/
   public SequenceLengthQuery() {
	super();
   }

    /**
     * Main for testing only.
     */
    public static void main(String[] args) {
        SequenceLengthQuery me = new SequenceLengthQuery(new Integer(120), new Integer(150));
        System.err.println(me.toXml());
        System.err.println(me.getResult().getStructIds());
        System.err.println(me.getResultIds());
    }


   /** 
    * Constructor that takes ranges.
    * @param minSeqLenIn Minimum length for the chains
    * of the entities of interest
    * @param maxSeqLenIn Maximum length for the chains
    */
   public SequenceLengthQuery(Integer minSeqLenIn, Integer maxSeqLenIn) {
    this();
    minSeqLen = minSeqLenIn;
    maxSeqLen = maxSeqLenIn;
   }

   /**
    * Low limit of chain length for interesting entities.
    */
   protected Integer minSeqLen = null;

   /**
    * High limit of chain length for interesting entities.
    */
   protected Integer maxSeqLen = null;

   /**
    * Clears the chain length limits.
    * @see AbstractEntityQuery#reInitialize()
    */
   public void reInitialize() {
      super.reInitialize();
      minSeqLen = null;
      maxSeqLen = null;
   }

   /**
    * Actually execute the search for this query.
    */
   public void untimedExecute() throws SearchException {
      StatelessSession s = null;
      try {
         s = org.obnomex.ormapping.util.HibernateUtils.getStatelessSession();
         Criteria cq =  s.createCriteria(VSequence.class);

         // With both limits set, a single between is used, and it includes both ends. For example,
         // 120 and 150 match lengths 120 through 150. If neither limit is set, no restriction is
         // added and every sequence is returned.
         if (minSeqLen != null && maxSeqLen != null) {
            cq.add(Expression.between("chainLength", minSeqLen, maxSeqLen));
         } else if (minSeqLen != null) {
            cq.add(Expression.ge("chainLength", minSeqLen));
         } else if (maxSeqLen != null) {
            cq.add(Expression.le("chainLength", maxSeqLen));
         }

         List cnList = cq.list();
         ListIterator li = cnList.listIterator();

         SortedSet ids = new TreeSet();
         while (li.hasNext()) {
            VSequence vs = (VSequence) li.next();
            // Each key has the form "structureId:entityId", the string form that
            // EntityKey.getKeysFromStrings is given. The SortedSet removes duplicate pairs.
            ids.add(new StringBuilder().append(vs.getStructureId()).append(":").append(vs.getEntityId()).toString());
         }
         // On success the session is closed here. On failure it is passed to
         // HandleHibernateException instead, and the error is rethrown as a SearchException.
         s.close();
         keys = EntityKey.getKeysFromStrings(ids);

         // Several hits are shown as an entity list
         if (keys.size() > 1) { display = "entityResults"; }

      } catch (Exception e) {
         HibernateUtils.HandleHibernateException(s, e);
         throw new SearchException("Problem with sequence length SQL query:",e);
      }
   }

   /**
    * Overrides the AbstractQuery method to create a query descriptor.
    * @return    A descriptor for this search.
    */

   public String getDescription() {
     StringBuffer sb = new StringBuffer("Sequence Length Search : ");
     if (minSeqLen!=null) {
       sb.append("Min Sequence Length=");
       sb.append(minSeqLen);
       sb.append(" ");
     }
     if (maxSeqLen!=null) {
       sb.append("Max Sequence Length=");
       sb.append(maxSeqLen);
    }
    return sb.toString();
   }

   /** Get list of data members queryable, in order.
    *  @return java.util.List
    */
   public List getQueryParmNames() {
     List ans = new ArrayList();
     ans.add(MIN_SEQ_LEN_PARM_NAME);
     ans.add(MAX_SEQ_LEN_PARM_NAME);
     return ans;
   }

   /** Return current query parameter values as a List.
    * @return     java.util.List
    */
   public List getQueryParms() {
	 List ans = new ArrayList();
      // Only limits that are set are listed, so an unbounded search returns an empty list.
      if (minSeqLen!=null) {
        ans.add(new NamedParameter(MIN_SEQ_LEN_PARM_NAME, minSeqLen, Integer.class));
      }
      if (maxSeqLen!=null) {
        ans.add(new NamedParameter(MAX_SEQ_LEN_PARM_NAME, maxSeqLen, Integer.class));
      }
    return ans;
   }

   /** Return parametric query parameter values as a List.
    * Includes comparator parameters as well as criteria.
    * @return     java.util.List
    */
   public List getAllQueryParms() {
		 // This list always holds three entries: the hidden "between" comparator, then min, then
		 // max, even when the limits are null.
		 NamedParameter cp = new
		 NamedParameter(COMP_SEQ_LEN_PARM_NAME,"between",String.class,"");
		 cp.setHiddenOnForm(true);
 	    List ans = new ArrayList();
 	    ans.add(cp);
 	    ans.add(new NamedParameter(MIN_SEQ_LEN_PARM_NAME, minSeqLen, Integer.class, "Chain Length - Minimum"));
 	    ans.add(new NamedParameter(MAX_SEQ_LEN_PARM_NAME, maxSeqLen, Integer.class, "Chain Length - Maximum"));
 	    return ans;
   }

    /**
     * Tells whether the map holds chain length parameters
     * this query can use.
     */
    public boolean acceptsParms(Map userQuery) {
		// Max is checked only when min did not match, so one valid limit is enough: a valid max
		// returns true even if min failed to parse. A present value that is neither an Integer nor
		// a String leaves the result unchanged.
		boolean ans = false;
		if (userQuery.containsKey(MIN_SEQ_LEN_PARM_NAME)) {
	 		try {
			 // We dare not assume the incoming data has typed the values.
				Object obj = userQuery.get(MIN_SEQ_LEN_PARM_NAME);
				if (obj instanceof Integer) {
					ans = true;
				}
				else if (obj instanceof String) {
					try {
	 					Integer.parseInt((String)obj);
	 					ans = true;
					}
					catch (NumberFormatException e) {
			 			ans = false;
			 			e.printStackTrace();
					}
				}
			}
			catch (Exception e) {
 				e.printStackTrace();
			}
		}

	 	if (!ans && userQuery.containsKey(MAX_SEQ_LEN_PARM_NAME)) {
			try {
			 // We dare not assume the incoming data has typed the values.
				Object obj = userQuery.get(MAX_SEQ_LEN_PARM_NAME);
				if (obj instanceof Integer) {
					ans = true;
				}
				else if (obj instanceof String) {
		 			try {
	 					Integer.parseInt((String)obj);
	 					ans = true;
					}
					catch (NumberFormatException e) {
 						ans = false;
 						e.printStackTrace();
					}
	 			}
			}
			catch (Exception e) {
 				e.printStackTrace();
			}
		}

    return ans;
    }

    /**
     * Initialize an empty query object.
     */
    public void setParms(Map userQuery) {
		// Clear any previous values first.
		reInitialize();
	 	if (userQuery.containsKey(MIN_SEQ_LEN_PARM_NAME)) {
	 		try {
			 // We dare not assume the incoming data has typed the values.
				Object obj = userQuery.get(MIN_SEQ_LEN_PARM_NAME);
				if (obj instanceof Integer) {
					minSeqLen = (Integer)obj;
				}
				else if (obj instanceof String) {
					try {
	 					// A non-numeric string only prints a stack trace, and minSeqLen stays
	 					// null.
	 					minSeqLen = new Integer((String)obj);
					}
					catch (NumberFormatException e) {
 						e.printStackTrace();
					}
				}
			}
			catch (Exception e) {
 				e.printStackTrace();
			}
		}

	 	if (userQuery.containsKey(MAX_SEQ_LEN_PARM_NAME)) {
			try {
			 // We dare not assume the incoming data has typed the values.
				Object obj = userQuery.get(MAX_SEQ_LEN_PARM_NAME);
				if (obj instanceof Integer) {
					maxSeqLen = (Integer)obj;
				}
				else if (obj instanceof String) {
		 			try {
	 					maxSeqLen = new Integer((String)obj);
	 				}
					catch (NumberFormatException e) {
 						e.printStackTrace();
					}
	 			}
			}
			catch (Exception e) {
 				e.printStackTrace();
			}

    }

    }

   /**
   * Help URL for this feature.
   * @return String javascript to access the
   * robohelp page for this type.
   */
   public String getHelpLink() {
      return "javascript:callHelp(\""+
      PdbProperties.get("robohelpLocation")+
			"\",\"advancedsearch/sequencefeatures.htm\");";
   }

}
