/*
 * Kills the worker's service starting with SIGTERM and escalating only if the process survives.
 */
package io.rendatia.app;

class StopWorkerTask implements Runnable {

    final SvcThread worker;
    final ServiceController owner;

    StopWorkerTask(ServiceController owner, SvcThread worker) {
        this.owner = owner;
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.killService(false);
    }
}
