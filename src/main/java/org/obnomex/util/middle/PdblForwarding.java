package org.obnomex.util.middle;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PdblForwarding extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private void processRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		// The host is fixed; only the request path is kept, with each "/pdb/" collapsed to "/".
		// Any query string is dropped.
		redirect("http://local.portal.example"
				+ request.getRequestURI().replaceAll("\\/pdb\\/", "/"), response);

	}

	/**
	 * Encodes the redirect URL (adding the session ID if needed) and redirects to it.
	 * 
	 * @param aDestinationPage
	 *            - The page to redirect to
	 * @param response
	 *            - The servlet response object
	 */
	private void redirect(String aDestinationPage, HttpServletResponse response)
			throws IOException {
		// Encoding may append the session ID when the client does not accept cookies.
		String urlWithSessionID = response.encodeRedirectURL(aDestinationPage);
		response.sendRedirect(urlWithSessionID);
	}

	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}
}
