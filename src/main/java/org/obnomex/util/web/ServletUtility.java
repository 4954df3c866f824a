package org.obnomex.util.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.obnomex.util.error.InvalidHttpPostParameterException;
import org.obnomex.util.logging.PdbLogger;

/**
 * A set of static methods to help with servlets and jsps.
 *
 */
public class ServletUtility {

    /**
     * Map a page being viewed, and the number of items from
     * a query result to the corresponding top nav section.
     * This uses rules to help it determine what section to return.
     * @param aPage a String with the pathname of a jsp.
     * @return one of "Home", "Search", "Queries", "Report",
     *         "Ligand" or "Explore".
     */
    public static String getCurrentNav(String aPage, int queryResultCount) {
        // The page is matched by prefix only, so the order of the branches decides ties: "search/"
        // must be tested before the bare "search" prefix.
        String currentNav  = "Home";
		
		// A null aPage throws here. The queryResultCount argument is never read, so the result
		// depends on the page string alone.
		if (aPage.startsWith("search/") || aPage.startsWith("browse") 
		||  aPage.startsWith("histogram") 
		||  aPage.startsWith("results/multipleAlignment") 
		||  aPage.startsWith("results/treeview")) {
			// Alignment and tree views under "results/" land here, before the general "results"
			// branch would send them to Report.
			currentNav = "Search";
		} else if (aPage.startsWith("sequenceAlignment")) {
			currentNav = "Report";
		} else if (aPage.startsWith("search") 
		|| aPage.startsWith("results") 
		|| aPage.startsWith("redisplay") 
		|| aPage.startsWith("tabular")) {
			// a web results link stays in the home section,
			// any other results page selects the report section.
			if (aPage.indexOf("webResults.do") >= 0) {
				// A "webResults.do" page keeps the Home tab even though its prefix matches the
				// results group.
				currentNav = "Home";
			} else {
				currentNav = "Report";
			}
		} else if (aPage.startsWith("explore") 
		|| aPage.startsWith("geometry") 
		|| aPage.startsWith("obsolete")) {
			currentNav = "Explore";
		} else if (aPage.startsWith("queries")) {
			currentNav = "Queries";
		} else if (aPage.startsWith("ligand")) {
			currentNav = "Ligand";
		} else {
			currentNav = "Home";
		}
		
		return currentNav;
    }
    
    /**
     * Return true if the browser making the request is one
     * we are no longer going to support.  This would be mainly
     * IE 5/Mac.
     * @param req the servlet request object.
     * @return true if the browser is no longer supported.
     */
    public static boolean checkObsoleteBrowser(HttpServletRequest req) {
        boolean msie = false;
        boolean ns = false;
        boolean moz = false;
        boolean opera = false;
        boolean win = false;
        boolean mac = false;
        boolean ppc = false;

        // A missing user-agent header is treated as an obsolete browser, not as an unknown one.
        String s = req.getHeader("user-agent");
        if (s == null)
            return true;
        s = s.toLowerCase();
        PdbLogger.debug(s);
        
        // getClientOS never returns null; it yields "unknown" for a missing header and "Windows"
        // for anything not otherwise matched.
        String os = getClientOS(req);
        if (os.equalsIgnoreCase("Windows"))
            win = true;
        if (os.equalsIgnoreCase("Macintosh"))
            mac = true;
        if (os.equalsIgnoreCase("PPC")) 
            ppc = true;

        //disallow Wget access
        if (s.indexOf("wget") > -1) {
            return true;
        }
            
        if (s.indexOf("msie") > -1)
            msie = true;
        if (s.indexOf("gecko") > -1)
            moz = true;
        if(s.indexOf("netscape") > -1)
            ns = true;
        if (s.indexOf("opera") > -1)
            opera = true;
        if (s.indexOf("lynx") > -1)
            return true;
                

        // Gecko or Netscape clients are accepted first, so a Gecko string that also says "msie"
        // never reaches the IE/Mac checks.
        if (ns || moz)
            return false;
        // Opera that claims to be MSIE on a Mac is excluded here and left to the Opera version
        // check below.
        if (msie && !opera && mac)
            return true;
        if (msie && ppc)
            return true;
        if (msie && win)
            return false;
        if (opera) {
            int loc = s.indexOf("opera");
            // The version is read after "opera", up to "[", with slashes removed and cut at the
            // first space; for "opera 6.03 [en]" this gives "6.03", which passes the >= 5 test.
            String temp = s.substring(loc+5);
            loc = temp.indexOf("[");

            if ( loc >= 0) {
                temp = temp.substring(0,loc);
                temp = temp.trim();
                temp = temp.replaceAll("/", "");
                loc = temp.indexOf(" ");
                // If no space remains after trimming, indexOf gives -1 and substring throws; a
                // non-numeric token makes parseDouble throw.
                temp = temp.substring(0, loc);

                if (Double.parseDouble(temp) >= 5)
                    return false;
                else
                    return true;
            }
            else
                return false;
        }

        // Anything not recognised above, including plain IE without a Windows or Mac token, counts
        // as obsolete.
        return true;
    }

    public static String getClientOS(HttpServletRequest req) {
        boolean windows = false;
        boolean mac = false;

        String s = req.getHeader("user-agent");
        if (s == null)
            return "unknown";
        s = s.toLowerCase();
        // The "ppc" test runs only when no Mac token is found, so a Mac PowerPC string reports
        // "Macintosh", not "PPC".
        if (s.indexOf("macintosh") > -1 || s.indexOf("mac_powerpc") > -1)
            mac = true;
            else if (s.indexOf("ppc") > -1)
                return "PPC";
        // The windows flag is set but never read; the fallback below returns "Windows" for every
        // unmatched agent.
        if(s.indexOf("windows nt") > -1)
            windows = true;
        // Linux is checked after the Mac test but returned before it, so a string containing both
        // reports "Linux".
        if(s.indexOf("linux") > -1)
            return "Linux";
        if(mac)
            return "Macintosh";
        return "Windows";
    }

    public static String getBrowserInfo(HttpServletRequest req) {
        boolean msie = false;
        boolean ns = false;
        boolean moz = false;
        boolean opera = false;
        boolean firefox = false;
        boolean safari = false;

        String ver = "";
        String temp = null;

        String s = req.getHeader("user-agent");
        if (s == null)
            return "unknown";
        s = s.toLowerCase();
        if (s.indexOf("lynx") > -1) {
            // Only the first space-delimited token is returned, e.g. "lynx/1.0 XXXX" gives
            // "lynx/1.0"; with no space, indexOf gives -1 and substring throws.
            int loc = s.indexOf(" ");
            temp = s.substring(0, loc);
            return temp;
        }

        if (s.indexOf("msie") > -1) {
            msie = true;
            int loc = s.indexOf("msie ");
            // Reads from after "msie " up to the next ";"; for "msie 1.5; windows nt" this is
            // "1.5". The substring calls throw if "msie " or ";" is absent.
            temp = s.substring(loc+5);
            loc = temp.indexOf(";");
            ver = temp.substring(0,loc);
        }
        if (s.indexOf("gecko") > -1) {
            moz = true;
            // Versions come from "rv:" up to ")"; Safari strings contain "gecko" with no "rv:", so
            // this would throw unless both markers are present.
            int loc = s.indexOf("rv:");
            temp = s.substring(loc+3);
            loc = temp.indexOf(")");
            ver = temp.substring(0,loc);
        }
        if (s.indexOf("netscape") > -1) {
            ns = true;
            int loc = s.indexOf("netscape/");
            temp = s.substring(loc+9);
            loc = temp.indexOf("(");
            if (loc > 0)
                ver = temp.substring(0, loc);
            else
                ver = temp;
        }
        if (s.indexOf("opera") > -1) {
            opera = true;
            int loc = s.indexOf("opera");
            temp = s.substring(loc+5);
            loc = temp.indexOf("[");
            if (loc > 0)
                ver = temp.substring(0, loc);
            else
                ver = temp.trim();
        }
        if (s.indexOf("firefox") > -1) {
            firefox = true;
            int loc = s.indexOf("firefox/");
            temp = s.substring(loc+8);
            ver = temp;
        }

        if (s.indexOf("safari") > -1) {
            safari = true;
            int loc = s.indexOf("safari/");
            temp = s.substring(loc+7);
            ver = temp;
        }
        
        // Each matching block overwrites ver, so the last matching block wins; the return order
        // below chooses the name independently of that.
        ver = ver.trim();

        // Names are chosen in priority Opera, Netscape, IE, Firefox, Safari, Mozilla, so an Opera
        // string that also names MSIE reports Opera.
        if (opera) 
            return "Opera " + ver;
        if (ns)
            return "Netscape " + ver;
        if (msie)
            return "Internet Explorer " + ver;
        if (firefox)
            return "Firefox " + ver;
        if (safari)
            return "Safari " + ver;
        if (moz)
            return "Mozilla " + ver;
        // A bare "mozilla/" agent is reported as Netscape, with the version cut at "[" or "(" and
        // kept untrimmed, e.g. "mozilla/5.0 (..." gives "5.0 ".
        if (s.indexOf("mozilla/") > -1) {
            int loc = s.indexOf("mozilla/");
            temp = s.substring(loc+8);
            loc = temp.indexOf("[");
            if (loc >= 0)
                ver = temp.substring(0, loc);
            else {
                loc = temp.indexOf("(");
                if (loc >= 0)
                    ver = temp.substring(0,loc);
                else
                    ver = temp;
            }

            return "Netscape " + ver;
        }

        return "Unknown Browser [" + s + "]";
    }

    /**
     * Get the structureId parameter, or throw an exception if not there.
     * @param request the HttpSevletRequest object.
     * @throws InvalidHttpPostParameterException if no structureId parm.
     * @return the structureId as a PDB 4 character identifier.
     */
    public static String getStructureIdParm(HttpServletRequest request)
                                throws InvalidHttpPostParameterException {
        // Converts a null from checkStructureIdParm into an exception so callers can rely on a
        // non-null id.
        String temp = checkStructureIdParm(request);
        if (temp == null) {
            throw new InvalidHttpPostParameterException(
                        "In order to view this page, you must pass \n" +
                        "parameter 'structureId', 'structureIdList', or the servlet session \n" +
                        "should have attribute 'structureId'");
        } else
            return temp;
    }

    /**
     * Get the structureId parameter or attribute, but return
     * null rather than throwing an exception.
     * @param request the HttpSevletRequest object.
     * @return the structureId as a PDB 4 character identifier, or null
     *         if no structureId parm.
     */
    public static String checkStructureIdParm(HttpServletRequest request) {
        // getSession() creates a session if none exists, so this call may start one.
        HttpSession session = request.getSession();
        String temp = null;
        String sessionStructureId = (String) session.getAttribute("structureId");
        if (sessionStructureId == null) {
           sessionStructureId = (String) request.getAttribute("structureId");
        } 
        
        // note we want to always take the request parameter if not null
        // over the sessionStructureId
        String requestStructureId = request.getParameter("structureId");
        if (requestStructureId == null) {
            requestStructureId = request.getParameter("pdbId");
        }
        
        // fall back to the "pdbId" request attribute
        if (sessionStructureId == null && requestStructureId == null) {
            requestStructureId = (String) request.getAttribute("pdbId");
        } 
        
        String requestStructureIdList = request.getParameter("structureIdList");

        if (PdbLogger.isDebugOn()) {
            PdbLogger.debug("sessionStructureId: " + sessionStructureId);
            PdbLogger.debug("requestStructureId: " + requestStructureId);
            PdbLogger.debug("requestStructureIdList: " + requestStructureIdList);
        }
        if (sessionStructureId == null && requestStructureId == null && requestStructureIdList == null) {
            temp = null;
        } else if (requestStructureId != null) {
            temp = requestStructureId;
            // A request-supplied id is stored in the session, so later requests without the
            // parameter reuse it.
            session.setAttribute("structureId", requestStructureId);
        } else if (sessionStructureId != null) {
            temp = sessionStructureId;
        } else {
            // The list is returned only when no single id exists anywhere; it is returned raw and
            // never stored in the session.
            temp = requestStructureIdList;
        }
        return temp;
    }
    
}
