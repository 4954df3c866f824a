package org.obnomex.util.web;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import junit.framework.TestCase;

import com.mockobjects.servlet.MockHttpServletRequest;
import com.mockobjects.servlet.MockHttpServletResponse;

import org.obnomex.util.middle.PdbProperties;

/**
 * The filter passes requests on while the site is in service, and sends them to the peer site
 * while it is not, except the admin and status pages.
 */
public class OutOfServiceFilterTest extends TestCase {

	/**
	 * Set by the mocks. request gives "passed" when the chain was called, otherwise the redirect
	 * URL, or null if neither happened.
	 */
	String redirect;
	boolean passed;

	String request(String uri, String query) throws Exception {
		redirect = null;
		passed = false;
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.setupGetRequestURI(uri);
		req.setupQueryString(query);
		MockHttpServletResponse res = new MockHttpServletResponse() {
			public void sendRedirect(String url) {
				redirect = url;
			}
		};
		new OutOfServiceFilter().doFilter(req, res, new FilterChain() {
			public void doFilter(ServletRequest request, ServletResponse response) {
				passed = true;
			}
		});
		return passed ? "passed" : redirect;
	}

	public void testRedirectsToThePeerOnlyWhileOutOfService() throws Exception {
		// The properties are shared, so their values are restored in finally.
		String inService = PdbProperties.get("inService");
		String peer = PdbProperties.get("peerName");
		try {
			PdbProperties.set("peerName", "peer.example:8080");
			PdbProperties.set("inService", "true");
			assertEquals("passed", request("/pdb/explore.do", "structureId=8QAA"));
			PdbProperties.set("inService", "false");
			// The path and query string are kept on the peer.
			assertEquals("http://peer.example:8080/pdb/explore.do?structureId=8QAA", request("/pdb/explore.do", "structureId=8QAA"));
			// A page outside /pdb goes to the peer's /pdb root.
			assertEquals("http://peer.example:8080/pdb", request("/index.html", null));
			// The admin and status pages pass even while out of service.
			assertEquals("passed", request("/pdb/admin/index.jsp", null));
			assertEquals("passed", request("/pdb/status.do", null));
		} finally {
			PdbProperties.set("inService", inService);
			PdbProperties.set("peerName", peer);
		}
	}
}
