/*
 * Helpers for a search servlet action. Two of them copy request parameters and attributes into a
 * caller's query map, and another logs both at debug level. forwardPrep turns a query's result
 * count into a forward name and may leave the chosen structure id or spelling suggestions in the
 * HTTP session. Both copy helpers use put, so when a key appears as both a parameter and an
 * attribute, the one copied last wins.
 */
package org.obnomex.util.search;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.obnomex.query.simple.AbstractSimpleQuery;
import org.obnomex.query.simple.SpellChecker;
import org.obnomex.util.error.AnalysisException;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.error.InvalidHttpPostParameterException;
import org.obnomex.util.logging.PdbLogger;

public class SearchHelper {

    
    /**
     * getParameter gives only the first value of a parameter, so just one value of a multi-valued
     * parameter enters the map. Blank or whitespace-only values are skipped and leave any existing
     * map entry for that key unchanged.
     */
    public static void getRequestParms(HttpServletRequest request, Map userQuery) {
        // some parms have single values, some have multiple (ie a list from a multi - select) 
        String aKey = null;
        String aVal = null;
        for (        Enumeration myEnum = request.getParameterNames();        myEnum.hasMoreElements();          ) {
            aKey = (String) myEnum.nextElement();
            aVal = request.getParameter(aKey);
            if (aVal != null) {
                aVal = aVal.trim();
                if (aVal.length() > 0) {
                    userQuery.put(aKey, aVal);
                }
            }
        }
    }
    
    
    // copies every non-null request attribute into the user query
    public static void getRequestAttributes(HttpServletRequest request, Map userQuery) {
        String aKey = null;
        Object aVal = null;
        for (        Enumeration attrEnum = request.getAttributeNames();        attrEnum.hasMoreElements();          ) {
            aKey = (String) attrEnum.nextElement();
            // Attribute values are stored as the objects themselves, without trimming and without
            // the empty-string check used for parameters.
            aVal = request.getAttribute(aKey);                        
            if (aVal != null) {
                userQuery.put(aKey, aVal);
            }
        }
    }
    
    /**
     * Builds a single debug message that first lists every key and value from the request's
     * parameter map, then every entry already in userQuery.
     */
    public static void showRequestParms(HttpServletRequest request, Map userQuery) {
    	// some parms have single values, some have multiple (ie a list from a multi - select) 
        StringBuffer sb = new StringBuffer("SearchAction - showRequestParms\n---------------------------\n\nParameters:");
        String aKey = null;
        Map parmMap = request.getParameterMap();
    	for (Iterator it = parmMap.keySet().iterator(); it.hasNext();) {
            aKey = (String) it.next();
            sb.append("\n\t");
            sb.append(aKey);
            sb.append(" - ");        
            sb.append(parmMap.get(aKey));
    	}
        for (Iterator it = userQuery.keySet().iterator(); it.hasNext();) {
            aKey = (String) it.next();
            sb.append("\n\t");
            sb.append(aKey);
            sb.append(" - ");        
            sb.append(userQuery.get(aKey));
    	}
    	PdbLogger.debug(sb.toString());
    }
    
    /**
     * Chooses the forward name from the result count and the "radioset" parameter. One result with
     * radioset not "All" (in any case) gives "oneResult"; one result with "All", or more than one,
     * gives "success"; zero results with spelling suggestions gives "spellCheck". Anything else
     * stays "noResult". A null query gives "searchexception", and a result key type of 2 replaces
     * whatever name was chosen.
     */
    public static String forwardPrep(HttpServletRequest request, HttpSession session, AbstractSimpleQuery aQuery)
            throws InvalidHttpPostParameterException, AnalysisException, DatabaseNotAvailableException, RemoteException {
        String forwardDest = "noResult";
        int qcount = 0;
        // A missing parameter becomes "" so the equalsIgnoreCase checks below never run on null.
        String b = request.getParameter("radioset");
        if (b == null) {
            b = "";
        }
        if (aQuery != null) {
            qcount = aQuery.getResultCount();
        }
        if (PdbLogger.isDebugOn())
            PdbLogger.debug("SearchAction got " + qcount + " structures from search");
        if (qcount == 1 && !b.equalsIgnoreCase("All")) {
            // With exactly one result, the first id in getResultIds() is the structure the
            // "oneResult" page reads from the session.
            String myStructureId = (String) (aQuery.getResultIds().first());
            if (PdbLogger.isDebugOn()) {
                PdbLogger.debug("myStructureId: " + myStructureId);
            }
            session.setAttribute("structureId", myStructureId);
            forwardDest = "oneResult";
        } else if (((qcount == 1) && (b.equalsIgnoreCase("All"))) || (qcount > 1)) {
            forwardDest = "success";
        } else if (qcount == 0) {
            // With zero results, a query that is not a SpellChecker, or one with no suggestions,
            // keeps "noResult".
            if (aQuery instanceof SpellChecker) {
                Collection spellChecks = ((SpellChecker) aQuery).getMySpellChecks();
                int scount = spellChecks.size();
                if (spellChecks.size() > 0) {
                    session.setAttribute("spellChecks", spellChecks);
                    forwardDest = "spellCheck";
                }
                if (PdbLogger.isDebugOn())
                    PdbLogger.debug("Spelling suggestions: Found alternate spellings" + scount);
            }
        }
        // When aQuery is null, qcount stays 0 and the instanceof test is false, so none of the
        // branches above touch it before this check.
        if (aQuery == null) {
            System.err.println("Query is empty, this is a problem! Exiting Search");
            forwardDest = "searchexception";
            request.setAttribute("searchexception", "Query is null");
            return forwardDest;
        }
        // This runs after every branch above, so key type 2 turns "oneResult", "success",
        // "spellCheck" or "noResult" into "successEntities"; session attributes set above stay in
        // place.
        if (aQuery.getResultKeyType() == 2) {
            forwardDest = "successEntities";
        }
        return forwardDest;
    }
    
    
}
