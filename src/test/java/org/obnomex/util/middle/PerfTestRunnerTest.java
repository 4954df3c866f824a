/*
 * Runs PerfTestRunner against port 8080 and checks the timing lines it prints to standard error,
 * plus one grabber request to a port where nothing answers. When the port is free, a small
 * HttpServer answers every /pdbimages/ request. When binding fails, whatever already listens on
 * 8080 answers instead.
 */
package org.obnomex.util.middle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.Arrays;

import junit.framework.TestCase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * PerfTestRunner posts for the image of each of its ids to the web application on localhost:8080
 * (a small server here, or the web application where one runs) and prints its timings.
 */
public class PerfTestRunnerTest extends TestCase {

	public void testTimings() throws Exception {
		HttpServer server = null;
		try {
			server = HttpServer.create(new InetSocketAddress(8080), 0);
			server.createContext("/pdbimages/", new HttpHandler() {
				public void handle(HttpExchange x) throws IOException {
					// The response body is just the request method name, such as POST, which is
					// enough for a 200 answer with a known length.
					byte[] body = x.getRequestMethod().getBytes();
					x.sendResponseHeaders(200, body.length);
					OutputStream os = x.getResponseBody();
					os.write(body);
					os.close();
				}
			});
			server.start();
		} catch (BindException e) {
			// the web application is running
		}
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Thread runner = new Thread() {
			public void run() { PerfTestRunner.main(new String[0]); }
		};
		// As a daemon thread with a 60-second join, a hung runner neither stalls the test nor
		// keeps the JVM alive; the isAlive check below then fails.
		runner.setDaemon(true);
		try {
			System.setErr(new PrintStream(printed, true));
			runner.start();
			runner.join(60000);
		} finally {
			// System.err is restored and the server stopped even if join is interrupted, so later
			// tests print normally and can bind the port.
			System.setErr(err);
			if (server != null) server.stop(0);
		}
		assertFalse("the runner ends", runner.isAlive());
		String text = printed.toString();
		assertTrue(text, text.indexOf("Time to process Overall - : ") >= 0);
		assertTrue(text, text.indexOf("0Time for " + PerfTestRunner.ids.length + "(ms): ") >= 0);
	}

	public void testNoAnswer() {
		PerfTestFileGrabber grabber = new PerfTestFileGrabber(Arrays.asList(new String[] { "100D" }), "http://127.0.0.1:1/", "0");
		assertFalse(grabber.getFile("http://127.0.0.1:1/100D_bio_r_500.jpg", "false"));
		grabber.printResults();
	}
}
