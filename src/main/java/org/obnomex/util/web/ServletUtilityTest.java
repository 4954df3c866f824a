/*
 * JUnit 3 tests that drive ServletUtility's static helpers through mock servlet objects. They pass
 * fixed page names, canned user-agent headers, and a mock session with request parameters, then
 * compare each returned string.
 */
package org.obnomex.util.web;

import com.mockobjects.servlet.MockHttpServletRequest;
import com.mockobjects.servlet.MockHttpSession;

import junit.framework.TestCase;

public class ServletUtilityTest extends TestCase {
    
    /**
     * JUnit 3 passes the test method name here and runs each test method on its own instance, so
     * each method gets a fresh mockReq.
     */
    public ServletUtilityTest(String name) {
        super(name);
    }
    
    private MockHttpServletRequest mockReq = new MockHttpServletRequest();

    public void testGetCurrentNav() {
        
        // The "search/" prefix is checked first, so it wins over the broader "search" prefix that
        // otherwise leads to Report.
        assertEquals("Search", ServletUtility.getCurrentNav("search/XXXX", 1));
        assertEquals("Search", ServletUtility.getCurrentNav("browseXXXX", 1));
        assertEquals("Report", ServletUtility.getCurrentNav("sequenceAlignmentXXXX", 1));
        assertEquals("Explore", ServletUtility.getCurrentNav("searchXXXX", 1));
        assertEquals("Report", ServletUtility.getCurrentNav("searchXXXX", 3));
        assertEquals("Explore", ServletUtility.getCurrentNav("exploreXXXX", 1));
        assertEquals("Explore", ServletUtility.getCurrentNav("geometryXXXX", 1));
        assertEquals("Explore", ServletUtility.getCurrentNav("obsoleteXXXX", 1));
        assertEquals("Queries", ServletUtility.getCurrentNav("queriesXXXX", 1));
        // A page that matches no prefix falls through to Home; getCurrentNav never reads the count
        // argument.
        assertEquals("Home", ServletUtility.getCurrentNav("otherStrXXXX", 1));
    }
    
    public void testGetClientOS() {
        mockReq.setupAddHeader("user-agent", null);
        assertEquals("unknown", ServletUtility.getClientOS(mockReq));
        
        mockReq.setupAddHeader("user-agent", "XXXXmacintoshXXXX");
        assertEquals("Macintosh", ServletUtility.getClientOS(mockReq));
        
        // "mac_powerpc" also contains "ppc", but the Macintosh test runs first and the PPC branch
        // is only its else.
        mockReq.setupAddHeader("user-agent", "XXXXmac_powerpcXXXX");
        assertEquals("Macintosh", ServletUtility.getClientOS(mockReq));
        
        mockReq.setupAddHeader("user-agent", "XXXppcXXXX");
        assertEquals("PPC", ServletUtility.getClientOS(mockReq));
        
        // No branch matches "windows nt" to return "Windows"; that value is the fallback for any
        // header that is not Mac, PPC or Linux.
        mockReq.setupAddHeader("user-agent", "XXXwindows ntXXXX");
        assertEquals("Windows", ServletUtility.getClientOS(mockReq));
        
        mockReq.setupAddHeader("user-agent", "XXXlinuxXXXX");
        assertEquals("Linux", ServletUtility.getClientOS(mockReq));
    }
    
    public void testGetBrowserInfo() {
        mockReq.setupAddHeader("user-agent", null);
        assertEquals("unknown", ServletUtility.getBrowserInfo(mockReq));
        
        mockReq.setupAddHeader("user-agent", "lynx/1.0 XXXX");
        assertEquals("lynx/1.0", ServletUtility.getBrowserInfo(mockReq));

        mockReq.setupAddHeader("user-agent", "Mozilla/1.22 (compatible; MSIE 1.5; Windows NT)");
        assertEquals("Internet Explorer 1.5", ServletUtility.getBrowserInfo(mockReq));
        
        mockReq.setupAddHeader("user-agent", 
            "Mozilla/5.0 (Windows; U; Windows CE 4.21; rv:1.8b4) Gecko/20050720 Minimo/0.007 "); 
        // Only the gecko flag is set here. The version is the text after "rv:" up to the next ")",
        // which gives 1.8b4.
        assertEquals("Mozilla 1.8b4", ServletUtility.getBrowserInfo(mockReq));

        mockReq.setupAddHeader("user-agent", 
            "Mozilla/5.0 (Windows; U; Windows NT 5.0; en-US; rv:0.9.2) Gecko/20020508 Netscape6/6.1");
        // The header contains "netscape6/" but not "netscape/", so indexOf gives -1 and -1+9 = 8,
        // which starts just after "mozilla/". Cutting at the first "(" leaves "5.0", and Netscape
        // is reported ahead of Mozilla.
        assertEquals("Netscape 5.0", ServletUtility.getBrowserInfo(mockReq));

        mockReq.setupAddHeader("user-agent", 
            "Mozilla/4.0 (compatible; MSIE 5.0; Windows 2000) Opera 6.03 [en]");
        assertEquals("Opera 6.03", ServletUtility.getBrowserInfo(mockReq));

        mockReq.setupAddHeader("user-agent", 
            "Mozilla/5.0 (Mozilla/5.0 (Windows; U; Windows NT 5.1; nl-NL; rv:1.7.5) Gecko/20041202 Firefox/1.0");
        assertEquals("Firefox 1.0", ServletUtility.getBrowserInfo(mockReq));

        mockReq.setupAddHeader("user-agent", 
            "Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en-us) AppleWebKit/312.1 (KHTML, like Gecko) Safari/312");
        // The header says "like Gecko", so the gecko branch also runs. The Safari version after
        // "safari/" then overwrites it, and Safari is reported before Mozilla.
        assertEquals("Safari 312", ServletUtility.getBrowserInfo(mockReq));
        
        mockReq.setupAddHeader("user-agent", 
            "asdf");
        assertEquals("Unknown Browser [asdf]", ServletUtility.getBrowserInfo(mockReq));
    }
    
    public void testCheckStructureIdParm() {
        MockHttpSession mockSession = new MockHttpSession();
        
        mockReq.setSession(mockSession);
        mockSession.setupGetAttribute("structureId", "1ATP");
        mockReq.setupAddParameter("structureId", "1ATP");
        mockReq.setupAddParameter("structureIdList", "3WEF 2FGH");
        // The request parameter is preferred over the session attribute, so 1ATP comes from the
        // parameter, which is also stored back into the session.
        assertEquals("1ATP", ServletUtility.checkStructureIdParm(mockReq));
        
        mockSession.setupGetAttribute("structureId", null);
        mockReq.setupGetAttribute("2ATP");
        mockReq.setupAddParameter("structureId", "2ATP");
        mockReq.setupAddParameter("structureIdList", "3WEF 2FGH");
        assertEquals("2ATP", ServletUtility.checkStructureIdParm(mockReq));
    }
}
