package io.rendatia.app;

/**
 * Runs the full kill sequence, SIGTERM first, off the caller's thread.
 */
class StopWorkerTask implements Runnable {

    final SvcThread worker;
    final ServiceController owner;

    StopWorkerTask(ServiceController owner, SvcThread stopThread) {
        this.owner = owner;
        worker = stopThread;
    }

    @Override
    public void run() {
        worker.killService(false);
    }
}
