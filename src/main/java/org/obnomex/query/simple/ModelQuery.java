package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;

import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.query.keys.StructureKey;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.web.CDPlayer;

/**
 * Allows search on Models.
 *
 */
public class ModelQuery extends AbstractSimpleQuery implements Serializable {
    private static final long serialVersionUID = 1;

    public ModelQuery () {
        super();
        currentSort = "structId";
    }

    //-----------------------------------------------
    //  TEST
    //-----------------------------------------------

    public static void main(String[] args) {
        ModelQuery me = new ModelQuery("1LC9", null, "kinase");
        try {
            me.untimedExecute();
        } catch (SearchException e) {
            e.printStackTrace();
        }

        System.err.println(me.toXml());

        System.err.println(me.getResultKeys());

    }


    protected String structId = null;
    protected String author = null;
    protected String title = null;


    //-----------------------------------------------
    //  Constants
    //-----------------------------------------------

    public static final String STRUCT_ID_PARM_NAME = "modelStructId";
    public static final String AUTHOR_PARM_NAME = "modelAuthor";
    public static final String TITLE_PARM_NAME = "modelTitle";


    //-----------------------------------------------
    //  "Regular" Methods
    //-----------------------------------------------

    public void reInitialize() {
        super.reInitialize();
        structId = null;
        author = null;
        title = null;
    }

    //-----------------------------------------------
    //  "Special" Methods
    //-----------------------------------------------

    /**
     * Constructor mostly intended for unit testing purposes.
     */
    public ModelQuery(String structId, String author, String title) {
        this();

        if (structId != null) {
            // Trimming and upper-casing come before the length test, so " 1abc " counts as the
            // four-character id "1ABC".
            structId = structId.trim().toUpperCase();
            this.structId = structId;

            if (structId.length() == 0) {
                this.structId = null;
            }
        }

        // A four-character id is treated as an exact structure id, so author and title are
        // dropped; any other length keeps them as extra filters.
        if ((this.structId == null) || (this.structId.length() != 4)) {
            this.author = author;
            if ((author != null) && (author.trim().length() == 0)) {
                this.author = null;
            }

            this.title = title;
	        if ((title != null) && (title.trim().length() == 0)) {
                this.title = null;
            }
        }
    }

    /**
     * Allows the sort type to change. The query is re-executed so the
     * results come back in the new order.
     */
    public void setCurrentSort(String newSort) {

        // Only plain identifiers are allowed because the sort value is pasted straight into the
        // order by clause; anything else falls back to "structId".
        if ((newSort == null) || !isPropertyName(newSort)) {
            newSort = "structId";
        }

        // Comparison ignores case, so a sort that differs only in case is not rerun.
        if (newSort.equalsIgnoreCase(getCurrentSort())) {
            // Nothing to do! They are already getting sorted by that...
            return;
        }

        currentSort = newSort;

        // Wipe out existing paging pointers...
        myCdPlayer = new CDPlayer(getResultCount());

        // Re-Execute the query to get the new results in the right
        // order. Any prior results will be replaced.
        // Warning: Some of the queries, that return histogram data, may barf when re-exec'd.
        try {
            // Failures are printed, not thrown, so after a failed rerun currentSort names an order
            // the results were not built with.
            untimedExecute();
        } catch (SearchException e1) {
            e1.printStackTrace();
        }
    }


    /** Tells whether a sort value is a plain property name of the model. */
    private static boolean isPropertyName(String name) {
        // Rejects null, empty and names with a non-identifier character, for example "structId
        // desc".
        if ((name == null) || (name.length() == 0) || !Character.isJavaIdentifierStart(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Performs the underlying query against the database. Values
     * will be placed into the "keys" member object.
     */
    public void untimedExecute()
        throws SearchException {

        setQueryType("Model");

        boolean needWhere = true;

        StringBuffer sql = new StringBuffer("select model.structId from org.obnomex.derived.Model as model");

        // "all", in any case, means no id filter; in that branch author and title are used
        // instead.
        if ((structId != null) && (!structId.equalsIgnoreCase("all"))) {
            sql.append(" where ");

            // If they give exactly 4 chars, use straight equals (faster).
            // If they give something different, assume a "contains" search.
            if (structId.length() == 4) {
                sql.append("model.structId = '");
                sql.append(escapeSql(structId));
                sql.append("' ");
            } else {
                sql.append("model.structId like '%");
                sql.append(escapeSql(structId));
                sql.append("%' ");
            }
        } else {

            // If, and only if the structureId field is empty can author get used
		    // and if no structureId, and no author, can title get used.

            boolean needAnd = false;
            // Author is always the first condition in this branch, so it always opens the where
            // clause and needAnd is still false.
            if (author != null) {
                sql.append(" where ");
                needWhere = false;

                if (needAnd) {
                    sql.append(" and ");
                    needAnd = false;
                }
                sql.append("model.authors like '%");
                sql.append(escapeSql(author));
                sql.append("%' ");
                needAnd = true;
            }

            // Title opens the where clause only if there was no author; otherwise it is joined
            // with "and".
            if (title != null) {
	            if (needWhere) {
		            sql.append(" where ");
		            needWhere = false;
	            }

                if (needAnd) {
                    sql.append(" and ");
                    needAnd = false;
                }
                sql.append("model.title like '%");
                sql.append(escapeSql(title));
                sql.append("%' ");
                needAnd = true;
            }
        }

        sql.append(" order by model.");
        // Checked again here because currentSort can be set without going through setCurrentSort.
        sql.append(isPropertyName(currentSort) ? currentSort : "structId");

        // Actually issue the query...
        StatelessSession sess = null;
        try {
            sess = HibernateUtils.getStatelessSession();
            List li = sess.createQuery(sql.toString()).list();
            keys = new TreeSet();
            keyListUsingCurrentSort = new ArrayList();

            // Place them in a set...
            ListIterator it = li.listIterator();
            String s = null;
            StructureKey sk = null;
            while (it.hasNext()) {
                s = (String)it.next();
                // Only the first four characters are kept, which assumes every returned structId
                // is at least four characters long; a shorter value throws and becomes a
                // SearchException.
                sk = new StructureKey(s.substring(0, 4));  // First 4 chars of String s is structId

                keys.add(sk);  // Add to an unsorted set, just in case
                // The TreeSet keeps its own ordering, while this list keeps the order from the SQL
                // sort for display.
                keyListUsingCurrentSort.add(sk);  // Add to a list that ensures order used in sql
            }

            // Close happens only on success; on failure the session is passed to the Hibernate
            // error handler before SearchException is thrown.
            sess.close();

        } catch (Exception e) {
            HibernateUtils.HandleHibernateException(sess, e);
            throw new SearchException("Error getting model data: "+e.toString());
        }

        // If at least 1 response, change to model-specific jsp page...
        if (keys.size() >= 1) {
            // With no results, display keeps whatever value it already had.
            display = "modelResults";
        }
    }



    /**
     * Provides a description of the current query. This info
     * is useful for things like displaying to an end user.
     */
    public String getDescription() {
        StringBuffer sb = new StringBuffer();
        sb.append("Model Search : ");

        if (structId != null) {
            sb.append("Structure ID=");
            sb.append(structId);
            sb.append("  ");
        }
		
		if (author != null) {
			sb.append("Author=");
			sb.append(author);
			sb.append("  ");
		}

		if (title != null) {
			sb.append("Title=");
			sb.append(title);
			sb.append("  ");
		}

        return sb.toString();
    }


    /**
     * @return A list of all the parms accepted by this query.
     * Always create a new list and return it.
     */
    public List getQueryParmNames() {
        List ans = new ArrayList();
        ans.add(STRUCT_ID_PARM_NAME);
        ans.add(AUTHOR_PARM_NAME);
        ans.add(TITLE_PARM_NAME);
        return ans;
    }


    /**
     * @return A list of all the parms accepted by this query.
     * (The only parms returned here are those set).
     * Always create a new list and return it.
     */
    public List getQueryParms() {
        List ans = new ArrayList();
        if (structId != null) {
            ans.add(new NamedParameter(STRUCT_ID_PARM_NAME, structId, String.class));
        }
        if (author != null) {
            ans.add(new NamedParameter(AUTHOR_PARM_NAME, author, String.class));
        }
        if (title != null) {
            ans.add(new NamedParameter(TITLE_PARM_NAME, title, String.class));
        }
        return ans;
    }


    /**
     * @return A list of all the NamedParameter objects accepted by this query.
     * Always create a new list and return it.
     */
    public List getAllQueryParms() {
        List ans = new ArrayList();
        ans.add(new NamedParameter(STRUCT_ID_PARM_NAME, structId, String.class, "Structure ID"));
        ans.add(new NamedParameter(AUTHOR_PARM_NAME, author, String.class, "Author"));
        ans.add(new NamedParameter(TITLE_PARM_NAME, title, String.class, "Structure Title"));
        return ans;
    }

    /**
     * Indicates what parms this query knows how to deal with.
     * This is called to locate a given query instance on the page,
     * so we can populate it with values coming from the user.
     * That is the map contains key/value pairs. Look at each
     * key, if it is utilized by this query in some way, return true.
	 *
     */
    public boolean acceptsParms(Map userQuery) {
        boolean ans = false;

        // Look for your parm in the list of all the parms.  If found, return true.
        if (userQuery.containsKey(STRUCT_ID_PARM_NAME)) {
            try {
                String s = (String)userQuery.get(STRUCT_ID_PARM_NAME);
                ans = ((s != null) && (s.trim().length() > 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each parameter is only checked if no earlier one had a usable value, so one non-blank
        // field is enough.
        if (!ans) {
            if (userQuery.containsKey(AUTHOR_PARM_NAME)) {
                try {
                    String s = (String)userQuery.get(AUTHOR_PARM_NAME);
                    ans = ((s != null) && (s.trim().length() > 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

		if (!ans) {
			if (userQuery.containsKey(TITLE_PARM_NAME)) {
				try {
					String s = (String)userQuery.get(TITLE_PARM_NAME);
					ans = ((s != null) && (s.trim().length() > 0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

        return ans;
    }


    /**
     * Sets some or all of the parameters for this query.
     * @param userQuery is a Map with the users values for the parameters.
     *        Key is parmname. Object is value.
     *        No type checking is done.
     */
    public void setParms(Map userQuery) {
        // No matter what, wipe the slate clean...
        reInitialize();

        if (userQuery.containsKey(STRUCT_ID_PARM_NAME)) {
            Object obj = userQuery.get(STRUCT_ID_PARM_NAME);
            if (obj instanceof String) {
                this.structId = ((String)obj).trim().toUpperCase();
                if (this.structId.length() == 0) {
                    this.structId = null;
                }
            }
        }

        // Same rule as the constructor: a four-character id means author and title are never read.
        if ((this.structId == null) || (this.structId.length() != 4)) {
            if (userQuery.containsKey(AUTHOR_PARM_NAME)) {
                Object obj = userQuery.get(AUTHOR_PARM_NAME);
                if (obj instanceof String) {
                    // Author and title are upper-cased, unlike in the test constructor.
                    this.author = ((String)obj).trim().toUpperCase();
                }
            }

            if (userQuery.containsKey(TITLE_PARM_NAME)) {
                Object obj = userQuery.get(TITLE_PARM_NAME);
                if (obj instanceof String) {
                    this.title = ((String)obj).trim().toUpperCase();
                }
            }
        }
    }
}
