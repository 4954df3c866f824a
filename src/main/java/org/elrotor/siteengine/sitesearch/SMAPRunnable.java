/*
 * A Runnable type whose run method performs no work.
 */
package org.elrotor.siteengine.sitesearch;

public class SMAPRunnable implements Runnable {
	public void run() {
	}
}
