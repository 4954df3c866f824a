/*
 * Checks the exact text that getSessionInfo produces. A mock session subclass fixes the id and
 * both timestamps, and a tokenizer supplies the attribute names in a set order.
 */
package org.obnomex.util.web;

import com.mockobjects.servlet.MockHttpSession;

import java.util.Calendar;
import java.util.StringTokenizer;

import junit.framework.TestCase;

public class SessionListenerTest extends TestCase {
    
    public SessionListenerTest(String name) {
        super(name);
    }
    
    public void testGetSessionInfo() throws Exception {
        String expectedStr = "Session ID:  Id12345\n" + 
                            "Created:  Thu Jan 05 01:02:03 PST 2006\n" +
                            "Last Access:  Wed Mar 08 01:02:03 PST 2006\n" +
                            "-- Attributes --\n" +
                            "att1:  value1\n" +
                            "att2:  value2\n" +
                            "att3:  value3\n";
                            
        ModifiedMockHttpSession mockSession = new ModifiedMockHttpSession();
        // StringTokenizer is an Enumeration that splits on spaces into att1, att2 and att3, which
        // fixes the order of the attribute lines.
        mockSession.setupGetAttributeNames(new StringTokenizer("att1 att2 att3"));
        mockSession.setupGetAttribute("att1", "value1");
        mockSession.setupGetAttribute("att2", "value2");
        mockSession.setupGetAttribute("att3", "value3");
        
        assertEquals(expectedStr, SessionListener.getSessionInfo(mockSession));
    }

    class ModifiedMockHttpSession extends MockHttpSession {
        Calendar cal = Calendar.getInstance();

        public String getId() {
            return "Id12345";
        }
        
        /**
         * Calendar.set keeps the millisecond field from getInstance, but Date.toString does not
         * print it, so the output stays stable. The expected text assumes the default time zone
         * prints as PST.
         */
        public long getCreationTime() {
            cal.set(2006, Calendar.JANUARY, 5, 1, 2, 3);
            return cal.getTimeInMillis();
        }
        
        public long getLastAccessedTime() {
            cal.set(2006, Calendar.MARCH, 8, 1, 2, 3);
            return cal.getTimeInMillis();
        }
    }
}
