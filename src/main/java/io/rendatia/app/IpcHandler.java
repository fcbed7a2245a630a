/*
 * Executes queued IpcCommand objects on the IPC thread through util.ipc and reports the returned
 * code back through each command's onResult.
 */
package io.rendatia.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Arrays;

class IpcHandler extends Handler {
    final IpcClient client;

    IpcHandler(IpcClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        IpcCommand cmd = (IpcCommand)msg.obj;
        // args must hold at least one element, since args[0] is logged.
        util.log(7, "ipc cmd "+cmd.args[0]);
        // Stays -1 when the native ipc routine can't be linked, so onResult is called in either
        // case.
        int err = -1;
        try {
            err = util.get().ipc(cmd.args, cmd.result, cmd.timeoutMs);
        } catch (UnsatisfiedLinkError e) {
            util.sendPerr("apk_install", "ipc cmd "+
                Arrays.toString(cmd.args)+" cant load util_get().ipc " + e);
        }
        cmd.onResult(err);
    }
}
