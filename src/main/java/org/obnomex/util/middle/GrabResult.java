package org.obnomex.util.middle;

/**
 * Holds the result of one timed page fetch: URL, wall time, HTTP response code and body size. The
 * fields are public, so direct assignment bypasses the setters.
 */
public class GrabResult {
	// tell the fetched url
	public String url = "";
	
	// tell the time to fetch it
	public long wallTimeMilliseconds = 0;
	
	// return the HTTP response code
	public int responseCode = 0;
	
	// size of page
	public int responseSizeBytes = 0;
	
	/**
	 * The constructor sets every field, so the "" and 0 defaults apply only until it runs.
	 */
	public GrabResult (String url, long wallTimeMilliseconds, int responseCode, int responseSizeBytes)
	{
		this.url = url;
		this.wallTimeMilliseconds = wallTimeMilliseconds;
		this.responseCode = responseCode;
		this.responseSizeBytes = responseSizeBytes;
	}
	
	/**
	 * @return Returns the responseCode.
	 */
	public int getResponseCode ()
	{
		return responseCode;
	}
	
	/**
	 * @param responseCode The responseCode to set.
	 */
	public void setResponseCode (int responseCode)
	{
		this.responseCode = responseCode;
	}
	
	/**
	 * @return Returns the responseSizeBytes.
	 */
	public int getResponseSizeBytes ()
	{
		return responseSizeBytes;
	}
	
	/**
	 * @param responseSizeBytes The responseSizeBytes to set.
	 */
	public void setResponseSizeBytes (int responseSizeBytes)
	{
		this.responseSizeBytes = responseSizeBytes;
	}
	
	/**
	 * @return Returns the url.
	 */
	public String getUrl ()
	{
		return url;
	}
	
	/**
	 * @param url The url to set.
	 */
	public void setUrl (String url)
	{
		this.url = url;
	}
	
	/**
	 * @return Returns the wallTimeMilliseconds.
	 */
	public long getWallTimeMilliseconds ()
	{
		return wallTimeMilliseconds;
	}
	
	/**
	 * @param wallTimeMilliseconds The wallTimeMilliseconds to set.
	 */
	public void setWallTimeMilliseconds (long wallTimeMilliseconds)
	{
		this.wallTimeMilliseconds = wallTimeMilliseconds;
	}

	/**
	 * Output is tab-separated with the URL last. GrabResultTest compares against this exact text,
	 * so changing any label, separator or the order will fail it.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("Time(ms): ");
		sb.append(wallTimeMilliseconds);
		sb.append('\t');
		sb.append("Response Code: ");
		sb.append(responseCode);
		sb.append('\t');
		sb.append("Response Size(bytes): ");
		sb.append(responseSizeBytes);
		sb.append('\t');
		sb.append("URL: ");
		sb.append(url);
		
		return sb.toString();
	}
	
}
