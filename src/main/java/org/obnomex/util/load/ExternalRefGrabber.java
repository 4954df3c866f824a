/*
 * Worker thread that takes Loader jobs from a shared blocking queue and runs each one's
 * downloadRequiredExternalResources in turn. It stops when it takes an EndOfStreamLoader or is
 * interrupted while waiting.
 */
package org.obnomex.util.load;

import java.util.concurrent.BlockingQueue;

public class ExternalRefGrabber extends Thread {
  
  private BlockingQueue<Loader> q;
  
  private ExternalRefGrabber() {}
  
  private Loader myLoader = null;
  
  public ExternalRefGrabber(BlockingQueue<Loader> q, String name) {
    super(name);
    this.q = q;
  }
  
  public void run() {
    while (true) {
      try {
        myLoader = q.take();
        // Each end marker stops only the one worker that takes it.
        if (myLoader instanceof EndOfStreamLoader) {
          System.err.println("ExternalRefGrabber ("+this.getName()+") dying!");
          break;
        }
        
        
        System.err.println("ExternalRefGrabber ("+this.getName()+") starting - "+myLoader.getClass().getName());
        myLoader.downloadRequiredExternalResources();
        System.err.println("ExternalRefGrabber ("+this.getName()+") finished - "+myLoader.getClass().getName());
        
      } catch (InterruptedException ie) {
        ie.printStackTrace();
        break;
      } catch (Throwable th) {
        th.printStackTrace();
      }
    }
  }

  /**
   * Returns the most recently taken loader, which may be the end marker.
   */
  public Loader getMyLoader() {
    return myLoader;
  }

}
