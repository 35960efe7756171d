/*
 * start runs doWork on a new WorkerThread, but only while running is true and no earlier worker is
 * alive.
 */
package com.velvalia.hcicloudsdk.request;

public abstract class BackgroundTask {
   protected boolean running;
   Thread workerThread;

   protected abstract void doWork();

   public final void start() {
      if(this.running && (this.workerThread == null || !this.workerThread.isAlive())) {
         this.workerThread = new WorkerThread(this);
         this.workerThread.start();
      }

   }
}
