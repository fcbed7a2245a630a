package io.rendatia.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles worker messages 1 starting, 2 started and 3 stopping, and relays each as a state report
 * to listeners.
 */
class MonitorHandler extends Handler {
    final ServiceController owner;

    public MonitorHandler(ServiceController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what)
        {
        case 1:
            owner.log(5, "worker-mon received 'starting'");
            owner.worker.reportState(1);
            break;
        case 2:
            owner.log(5, "worker-mon received 'started'");
            owner.worker.reportState(2);
            break;
        case 3:
            owner.log(5, "worker-mon received 'stopping'");
            owner.worker.reportState(3);
            // Holding the controller lock stops start, stop and stopWithDump from swapping the
            // worker while it is joined and cleared.
            synchronized (owner) {
                // Wait for the worker thread to actually stop
                try { owner.worker.join(); } catch (InterruptedException e) { }
                SvcThread exitedWorker = owner.worker;
                int exitCode = owner.worker.exitCode;
                // Clear the current worker
                owner.worker = null;
                owner.log(5, "worker-mon waited until worker stopped " + exitCode);
                // Reported after the worker is cleared, so anyone woken by state 4 already sees no
                // worker.
                exitedWorker.reportState(4, exitCode);
                // Start the pending worker had there been one while the
                // service was running
                if (owner.pendingWorker != null) {
                    // A pending worker starts only after the previous thread has fully ended.
                    owner.log(5, "restarting");
                    owner.worker = owner.pendingWorker;
                    owner.pendingWorker = null;
                    if (owner.worker != null)
                        owner.worker.start();
                }
            }
            break;
        default:
            owner.log(3, "mon invalid msg " + msg.what);
        }
    }
}
