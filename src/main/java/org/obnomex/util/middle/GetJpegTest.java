/*
 * Runs GetJpeg.doGet against mock request and response objects for one image URI and compares the
 * digest string of the written output with a fixed expected value.
 */
package org.obnomex.util.middle;

import com.mockobjects.servlet.MockHttpServletRequest;
import com.mockobjects.servlet.MockHttpServletResponse;

import junit.framework.TestCase;

/**
 * Tests for the GetJpeg servlet
 */

public class GetJpegTest extends TestCase {

	public GetJpegTest(String name) {
		super(name);
	}

	/**
	 * Test JPG
	 */
	public void testDoGet_JPG() {

		MockHttpServletRequest mockReq = new MockHttpServletRequest();
		ModifiedMockHttpServletResponse theResponse = new ModifiedMockHttpServletResponse();

		// A full URL works because doGet only looks at the text after the last '/' and the first
		// '_'. bioNum "1" and getBest "false" select the lookup without a format and without the
		// fallback.
		mockReq.setupGetRequestURI("http://localhost:8080/pdbimages/1atp_asym_r_500.jpg");
		mockReq.setupAddParameter("bioNum", "1");
		mockReq.setupAddParameter("getBest", "false");

		try {
			GetJpeg theServlet = new GetJpeg();
			theServlet.doGet(mockReq, theResponse);
			
			String os = theResponse.getOutputStreamContents();
			
			// A failed assertion throws an Error, not an Exception, so the catch below does not
			// stop it from failing the test.
			assertEquals("9a78b04331ccd791da37ea2de79dcdfb",MD5.encode(os));

		} catch (Exception e) {
			// Any other exception is only printed and does not fail the test.
			e.printStackTrace();
		}

	}
	
	/**
	 * Response whose setDateHeader and flushBuffer have empty bodies, so calls to them do nothing.
	 */
	class ModifiedMockHttpServletResponse extends MockHttpServletResponse {
		public void setDateHeader(String name, long value) {
		}
		public void flushBuffer() {
		}
	}
}
