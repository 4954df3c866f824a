package org.obnomex.util.download;

/**
 * Callback interface for monitoring the progress of a long-running 
 * thread.  The idea is to run the long-running process in one thread
 * and run some other "consumer thread" that wants to track the 
 * progress of the long-running thread.  The consumer thread
 * can implement this interface and register an object that
 * implements this interface and register that object to be called
 * when some progress is made on the producer thread.
  */
public interface ProgressListener {
	/**
	 * StreamPutter.createArchive calls this from its own thread with 0, then per-item percentages,
	 * then 100.
	 */
	public void notify(int percentComplete);
}
