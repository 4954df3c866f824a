/*
 * Measures elapsed wall-clock time from construction and formats it in seconds. done reports the
 * total since construction. outInterval reports the time since its own previous call, or since
 * construction on the first call, and then restarts that interval.
 */
package org.obnomex.util.load;

public class TimingMessage {
	
	private long strt = 0L;
	private long lastInterval = 0L;
	private StringBuffer mymsg = null;

	private String messagePrefix;

	public TimingMessage(String messagePrefix) {
		strt = System.currentTimeMillis();
	    lastInterval = strt;
	    this.messagePrefix = messagePrefix;
	}

	public int done() {
		// Milliseconds cast to int, which overflows once the elapsed time passes about 24.8 days.
		return (int) (System.currentTimeMillis()-strt);
	}
	
	public String done(String msg) {
		mymsg = new StringBuffer();
		if (this.messagePrefix != null) {
			mymsg.append(this.messagePrefix);
			mymsg.append("  -  ");
		}
		// Float division keeps fractions, so 1500 ms prints as 1.5 seconds.
		float doneTicks=(float)(System.currentTimeMillis()-strt)/1000;
		mymsg.append("Time to process "); 
		mymsg.append(msg);
		mymsg.append(": ");
		mymsg.append(Float.toString(doneTicks));
		mymsg.append(" seconds");
		return mymsg.toString();
	}

	public void outDone(String msg) {
		System.out.println(done(msg));
	}

	public void outInterval(String msg) {
		mymsg = new StringBuffer();
		if (this.messagePrefix != null) {
			mymsg.append(this.messagePrefix);
			mymsg.append("  -  ");
		}
		float doneTicks=(float)(System.currentTimeMillis()-lastInterval)/1000;
		lastInterval = System.currentTimeMillis();
		mymsg.append("Time to process "); 
		mymsg.append(msg);
		mymsg.append(": ");
		mymsg.append(Float.toString(doneTicks));
		mymsg.append(" seconds");
		System.out.println(mymsg.toString());
	}
}
