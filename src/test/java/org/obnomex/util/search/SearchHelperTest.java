package org.obnomex.util.search;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import junit.framework.TestCase;

import com.mockobjects.servlet.MockHttpServletRequest;
import com.mockobjects.servlet.MockHttpSession;

import org.obnomex.query.QueryTestData;
import org.obnomex.query.simple.StructureIdQuery;

/**
 * A search request's parameters become a query, and its result count picks the page to forward to.
 */
public class SearchHelperTest extends TestCase {

	/**
	 * Both mocks' setAttribute write into one map, so the test reads what forwardPrep stored on
	 * either the request or the session.
	 */
	final Map params = new HashMap();
	final Map attributes = new HashMap();

	MockHttpServletRequest request = new MockHttpServletRequest() {
		public String getParameter(String name) {
			return (String) params.get(name);
		}
		public java.util.Enumeration getParameterNames() {
			return new Vector(params.keySet()).elements();
		}
		public void setAttribute(String name, Object value) {
			attributes.put(name, value);
		}
	};
	MockHttpSession session = new MockHttpSession() {
		public void setAttribute(String name, Object value) {
			attributes.put(name, value);
		}
	};

	String search(String ids) throws Exception {
		// Only the parameters are reset between searches; attributes carry over.
		params.clear();
		params.put(StructureIdQuery.PARM_NAME, ids);
		// A parameter of only spaces must not reach the user query.
		params.put("blank", "  ");
		Map userQuery = new HashMap();
		SearchHelper.getRequestParms(request, userQuery);
		assertFalse(userQuery.containsKey("blank"));
		StructureIdQuery q = new StructureIdQuery();
		q.setParms(userQuery);
		q.execute();
		return SearchHelper.forwardPrep(request, session, q);
	}

	public void testForwardFollowsTheResultCount() throws Exception {
		QueryTestData.load();
		// The id is trimmed and upper-cased. One hit forwards to oneResult and stores the id.
		assertEquals("oneResult", search(" 8qab "));
		assertEquals("8QAB", attributes.get("structureId"));
		assertEquals("success", search("8QAA,8QAC"));
		assertEquals("noResult", search("9ZZZ"));
		// A null query forwards to the error page.
		assertEquals("searchexception", SearchHelper.forwardPrep(request, session, null));
	}
}
