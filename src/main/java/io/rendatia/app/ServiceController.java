/*
 * Controls the background service: each start makes a new SvcThread worker, and the stop variants
 * kill the service process on a separate thread. A MonitorHandler on the be_mon HandlerThread
 * turns the worker's starting, started and stopping messages into state reports and clears or
 * replaces the worker, so worker and pendingWorker are swapped under this object's lock. State
 * reports go to registered Messenger listeners, and waitForState blocks a caller until the current
 * worker reports a given state.
 */
package io.rendatia.app;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public final class ServiceController {
    final Context context;
    final AppConfig prefs;
    final String dataDir; // config and working directory of the service
    final String libDir; // location of the service binary
    final String downloadDir;

    final MonitorHandler monitor;
    SvcThread worker; // the current running worker
    SvcThread pendingWorker;
    private final List<Messenger> listeners = new ArrayList<Messenger>(); // listeners for worker state
    private final HandlerThread monitorThread;

    /**
     * Static, so SvcThread can report the previous start time even across new workers or
     * controllers in the same process.
     */
    public static long lastRunTime;

    public ServiceController(Context ctx) {
        context = ctx.getApplicationContext();
        prefs = new AppConfig(context);
        dataDir = util.getDataDir(context);
        libDir = util.getLibDir(context);
        downloadDir = util.getDownloadDir(context);

        monitorThread = new HandlerThread("be_mon", Process.THREAD_PRIORITY_FOREGROUND);
        monitorThread.start();
        monitor = new MonitorHandler(this, monitorThread.getLooper());
    }

    public void shutdown() {
        stopAndWait();
        monitorThread.quit();
    }

    public void addListener(Messenger listener) { synchronized (listeners) { listeners.add(listener); } }
    public void removeListener(Messenger listener) { synchronized (listeners) { listeners.remove(listener); } }

    /**
     * Each listener gets its own copy from Message.obtain(msg), because a Message can be sent only
     * once; a listener that throws RemoteException is skipped but stays registered.
     */
    void broadcast(Message msg) {
        synchronized (listeners) {
            for (Messenger listener : listeners) {
                try {
                    listener.send(Message.obtain(msg));
                }
                catch (RemoteException e) { }
            }
        }
    }

    final int log(int level, String msg) {
        return util.log("be", level, msg);
    }

    public void waitForState(int state) {
        SvcThread current = worker;
        if (current == null)
            return;
        // Waits on the worker captured at entry, rereading state after each notification; a state
        // reached before the call is not checked until the next notifyAll, and an interrupt just
        // waits again.
        for (int reported = -state;;) {
            synchronized (current.stateLock) {
                try { current.stateLock.wait(); }
                catch (InterruptedException e) { continue; }
                reported = current.state;
            }
            if (reported == state)
                break;
        }
    }

    // start the service worker
    public synchronized void start(boolean installMode) {
        log(5, "start requested");
        worker = new SvcThread(this, installMode);
        worker.start();
    }

    /**
     * State 2 is what the worker reports just before it runs the service binary.
     */
    public void restart(boolean installMode) { start(installMode); waitForState(2); }

    public synchronized void stop() {
        log(5, "stop requested");
        if (worker != null) {
            // Killing runs on a new thread because killService can wait up to about 36 seconds
            // across its signals.
            new Thread(new StopWorkerTask(this, worker)).start();
        }
    }

    public synchronized void stopWithDump() {
        log(5, "stop requested with a memory dump");
        if (worker != null) {
            new Thread(new StopWithDumpTask(this, worker)).start();
        }
    }

    public void stopAndWait() {
        if (worker != null) {
            stop();
            waitForState(4);
        }
    }

    public void stopWithDumpAndWait() {
        if (worker != null) {
            stopWithDump();
            waitForState(4);
        }
    }
}
