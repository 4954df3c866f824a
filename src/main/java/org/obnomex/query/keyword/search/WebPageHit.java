package org.obnomex.query.keyword.search;

/**
 * One page found by WebPageSearch: its title, url, highlighted fragment and score bar.
 */
public class WebPageHit {
	private String docTitle;
	/**
	 * Stored as given; nothing here bounds the width.
	 */
	private int barsize;
	/** "r,g,b" of the score bar; middle scores keep this yellow */
	private String color = "255,255,100";
	private String fragment;
	private String url;

	public String getDocTitle() { return docTitle; }
	public void setDocTitle(String docTitle) { this.docTitle = docTitle; }
	public int getBarsize() { return barsize; }
	public void setBarsize(int barsize) { this.barsize = barsize; }
	public String getColor() { return color; }
	public void setColor(String color) { this.color = color; }
	public String getFragment() { return fragment; }
	/**
	 * Title and fragment are stored as given; no escaping happens here.
	 */
	public void setFragment(String fragment) { this.fragment = fragment; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
