/*
 * Runs IPC commands one at a time on a dedicated background thread, and IpcHandler executes each
 * queued command. start() must precede enqueue(), because it creates the handler bound to the
 * thread's looper. stop() quits that looper.
 */
package io.rendatia.app;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class IpcClient {
    final util owner;
    Context context;
    HandlerThread thread = null;
    Handler handler;

    public IpcClient(util owner, Context context) {
        this.owner = owner;
        thread = new HandlerThread("ipc_thread");
        this.context = context;
    }

    public void start() {
        thread.start();
        handler = new IpcHandler(this, thread.getLooper());
    }

    /**
     * Before start() the handler is still null, so this call would throw.
     */
    public void enqueue(IpcCommand cmd) {
        Message msg = handler.obtainMessage();
        msg.obj = cmd;
        handler.sendMessage(msg);
    }

    public void stop() {
        thread.quit();
    }
}
