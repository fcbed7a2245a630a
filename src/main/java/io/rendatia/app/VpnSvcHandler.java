/*
 * Runs on the looper passed in, so commands are handled one at a time, in order. Each message
 * carries the command Intent in obj and the service start id in what. start opens the tunnel and
 * the protect pipe and then starts the worker, while pass_fd resends the tunnel fd to the current
 * engine connection.
 */
package io.rendatia.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles vpn_svc's queued intents ("start", "stop", "pass_fd") one at a time, on the service's
 * own looper thread.
 */
final class VpnSvcHandler extends Handler {
    final vpn_svc service;

    VpnSvcHandler(vpn_svc service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        String action = ((Intent) msg.obj).getAction();
        if ("start".equals(action))
            start(msg.what);
        else if ("stop".equals(action))
            service.stopSelf(); // onDestroy closes everything and sets vpnDown
        else if ("pass_fd".equals(action))
            passFd();
        else
            vpn_svc.log(3, "vpn_svc unknown action " + action);
    }

    /**
     * A start while the tunnel is up only confirms it (the worker hands it to each engine that
     * connects). A start that can't open the tunnel and the protect pipe stops the service, unless
     * a newer command has come.
     */
    private void start(int startId) {
        // openProtectPipe runs only once establishTunnel has returned 0, and a nonzero result from
        // either one ends in the last branch.
        if (service.tunFd != null)
            service.flags.setBool(AppStateStore.vpnSuccess, true);
        else if (service.establishTunnel() == 0 && service.openProtectPipe() == 0)
            service.startWorker(service.tunFd.getFd());
        else
            service.stopSelf(startId);
    }

    /** Hands the tunnel to the engine again, on its current connection. */
    private void passFd() {
        int client = service.clientPipeFd;
        // One log covers all three cases: no tunnel, no engine connection (a negative fd), or a
        // nonzero send result.
        if (service.tunFd == null || client < 0 ||
                util.jni().pipe_send_fd(client, service.tunFd.getFd()) != 0)
            vpn_svc.log(3, "vpn_svc pass_fd: no tunnel or engine");
    }
}
