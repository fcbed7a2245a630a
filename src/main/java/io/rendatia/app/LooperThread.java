/*
 * Gives an HttpRequest its own Looper. The thread publishes the handler and looper under the
 * owner's monitor, wakes the waiting constructor, and then loops until onAttemptFinished quits it.
 */
package io.rendatia.app;

import android.os.Handler;
import android.os.Looper;

class LooperThread extends Thread {

    final HttpRequest owner;

    LooperThread(HttpRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (owner) {
            owner.handler = new Handler();
            owner.looper = Looper.myLooper();
            owner.notify();
        }
        Looper.loop();
    }
}
