package io.rendatia.app;

/**
 * Runs the kill sequence without SIGTERM, so SIGUSR2 comes first.
 */
class StopWithDumpTask implements Runnable {

    final SvcThread worker;
    final ServiceController owner;

    StopWithDumpTask(ServiceController owner, SvcThread stopThread) {
        this.owner = owner;
        worker = stopThread;
    }

    @Override
    public void run() {
        worker.killService(true);
    }
}
