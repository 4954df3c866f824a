/*
 * Fetches one image URL per id over HTTP and times each request, as a load measurement. run()
 * walks the id list and builds each URL as grabUrl plus the id plus "_bio_r_500.jpg". It passes
 * each URL to getFile, which posts the request and appends a GrabResult with elapsed time, status
 * and body length to myResults. run() also stores the wall time of the whole pass in
 * grabMilliseconds, then lowers the class-wide activeCount, which getActiveCount reads under the
 * same class lock. printResults and printResultsDetail should be called after run returns, because
 * until then grabMilliseconds holds the start timestamp rather than a duration.
 */
package org.obnomex.util.middle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.PostMethod;

public class PerfTestFileGrabber implements FileGrabber, Runnable {
    
	String grabUrl = null;
	String myId = null;
	List myIdsToRun = null;
	
	/**
	 * Holds one GrabResult for each request that got a response; requests that throw add nothing,
	 * so the size can be below the id count.
	 */
	List myResults = new ArrayList();
	
	public PerfTestFileGrabber(List ids, String aUrl, String myId) {
		super();
		myIdsToRun = ids;
		grabUrl = aUrl;
		this.myId = myId;
	}
	
	@Override
	public boolean getFile(String url, String fileName) {

		// This first holds the start time and is replaced below by the elapsed time, so the figure
		// includes URI parsing and client setup, not just the network exchange.
		long getFileMilliSecs = System.currentTimeMillis();
		
		URI uri;

		if (url == null) {
			return false;
		}

		try {
			uri = new URI(url);
		}
		catch (URIException uriException) {
			System.err.println("MiaFileGrabber.Invalid_URL_passed_to_MiaFileGrabber_Message"
					+ url);
			return false;
		}

		HttpClient client = new HttpClient();
		client.setConnectionTimeout(10000);
		client.setTimeout(10000);

		HostConfiguration hc = new HostConfiguration();
		
		String pathAndQuery = null;
		
		try {
			// The request goes to the host, port and scheme taken from the URI, while only the
			// path and query are handed to the method as its target.
			hc.setHost(uri.getHost(), uri.getPort(), uri.getScheme());
			pathAndQuery = uri.getPath() + "?" + uri.getQuery();
		}
		catch (URIException e) {
			System.out.println("MiaFileGrabber.Problem_with_URL_passed_to_MiaFileGrabber_Message" + e.getMessage());
			return false;
		}
		client.setHostConfiguration(hc);

		HttpMethod method = null;

		method = new PostMethod(pathAndQuery);
	
		method.setStrictMode(true);

		// Execute request
		int responseCode = 404;
		String statusText = null;
		byte[] responseBody = null;
		String body = "";
		String bodyBlob = "";
		
		try {
			// Any status reaches the result list, but only 2xx bodies are read; other statuses are
			// recorded with body length 0 and still return true, so run does not retry them.
			responseCode = client.executeMethod(method);
			if ((responseCode >= 200)  && (responseCode < 300)) {
				body = method.getResponseBodyAsString();
				bodyBlob = body;
			}
			statusText = method.getStatusText();
		}
		catch (HttpException he) {
			System.err.println("MiaFileGrabber.Http_error_connecting_Message"
					+ uri + "'  -  " + he.getMessage());
			return false;
		}
		catch (IOException ioe) {
			System.err.println("MiaFileGrabber.Unable_to_connect_Message" + uri
					+ "'  -  " + ioe.getMessage());
			return false;
		}
		catch (Exception e) {
			System.err.println("Could NOT get URL:" + url + ", message:"
					+ e.getMessage());
			return false;
		}
		// Release current connection to the connection pool once you are done
		method.releaseConnection();
		getFileMilliSecs = System.currentTimeMillis() - getFileMilliSecs;
		myResults.add(new GrabResult(pathAndQuery, getFileMilliSecs, responseCode, body.length()));
		return true;
	}
	
	
	
	
	/**
	 * Shared across all grabbers because it is static; the increment and decrement lock on the
	 * class, so threads running different grabbers exclude each other.
	 */
	protected static int activeCount = 0;
	
	protected void incrementActiveCount() {
		synchronized (PerfTestFileGrabber.class) {
			activeCount++;
		}
	}
	protected void decrementActiveCount() {
		synchronized (PerfTestFileGrabber.class) {
			activeCount--;
		}
	}
	/**
	 * A static synchronized method locks the Class object, the same lock the increment and
	 * decrement take, so this read sees their latest value.
	 */
	protected static synchronized int getActiveCount() {
		return activeCount;
	}
	
	
	/**
	 * With one try allowed, each id is fetched exactly once, and a false from getFile just moves
	 * on to the next id.
	 */
	public static final int MAX_RETRIES = 1;
	private long grabMilliseconds = 0;
	
	public void run () {
		
		/** Run through the grabber for each of the ids */
		if (grabUrl != null) {
			ListIterator l = myIdsToRun.listIterator();
			grabMilliseconds = System.currentTimeMillis();
			while (l.hasNext()) {
				boolean didItWork = false;
				int retryCount = 0;
				while ( (!didItWork) && (retryCount < MAX_RETRIES) ) {
					didItWork = getFile( (grabUrl + l.next().toString() + "_bio_r_500.jpg"), "false");
					retryCount++;
				}
			}
			grabMilliseconds = System.currentTimeMillis() - grabMilliseconds;
		}
		// This runs even when grabUrl is null, so the count drops once per run call whether or not
		// any request was made.
		decrementActiveCount();
	}
	
	public void printResults() {
		long avgtime = 0;
		ListIterator l = myResults.listIterator();
		while (l.hasNext()) {
			avgtime += ((GrabResult) l.next()).getWallTimeMilliseconds();
		}
		// Divides by the result count; the average is reported as 0 when no request succeeded.
		System.err.println(myId + "Time for " + myResults.size() + "(ms): " + grabMilliseconds + ",  Avg. Time(ms) = " + (myResults.isEmpty() ? 0 : avgtime / myResults.size()) );
	}
	
	public void printResultsDetail() {
		System.err.println(this.myId + " ------------ Time for " + myResults.size() + "(ms): " + grabMilliseconds);
		ListIterator l = myResults.listIterator();
		while (l.hasNext()) {
			System.err.println( l.next().toString() );
		}
	}
}
