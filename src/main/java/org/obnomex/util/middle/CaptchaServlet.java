package org.obnomex.util.middle;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.octo.captcha.service.CaptchaServiceException;
import com.octo.captcha.service.image.ImageCaptchaService;

/**
 * Serves the captcha of the session as a JPEG image, and checks an answer to it: with the
 * parameter j_captcha_response it answers "true" or "false" (text/plain).
 */
public class CaptchaServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** one service for the whole application; it keeps the challenge of each session id */
	static final ImageCaptchaService service = new PdbManageableImageCaptchaService();

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// getSession() opens a session when there is none. The challenge is kept under the session
		// id, so the image and its answer must come in the same session.
		String sessionId = request.getSession().getId();
		String answer = request.getParameter("j_captcha_response");
		if (answer != null) {
			boolean ok;
			try {
				// The check is made against the challenge stored for this session id. Any other
				// answer text simply gives false.
				ok = service.validateResponseForID(sessionId, answer).booleanValue();
			} catch (CaptchaServiceException e) {
				// no challenge for this session (none asked, or already answered)
				ok = false;
			}
			response.setContentType("text/plain");
			response.getWriter().print(ok);
			return;
		}
		BufferedImage challenge = service.getImageChallengeForID(sessionId, request.getLocale());
		// no-store makes the browser ask again each time, so it never shows a cached image of an
		// older challenge.
		response.setHeader("Cache-Control", "no-store");
		response.setContentType("image/jpeg");
		ImageIO.write(challenge, "jpeg", response.getOutputStream());
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// POST is treated exactly as GET, so the answer parameter may come in either.
		doGet(request, response);
	}
}
