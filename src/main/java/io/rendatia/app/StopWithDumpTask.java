/*
 * Kills the worker's service with skipTerm true, so SIGTERM is skipped and SIGUSR2 is the first
 * signal sent.
 */
package io.rendatia.app;

class StopWithDumpTask implements Runnable {

    final SvcThread worker;
    final ServiceController owner;

    StopWithDumpTask(ServiceController owner, SvcThread worker) {
        this.owner = owner;
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.killService(true);
    }
}
