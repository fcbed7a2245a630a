/*
 * Loops until the service's stopping flag is set. It sends the tunnel fd once per new client pipe
 * fd, then blocks in pipe_wait until it is woken.
 */
package io.rendatia.app;

/**
 * Hands the tunnel fd to the engine through the client end of the protect pipe, again each time
 * the engine connects anew, and sleeps on the wake pipe until vpn_svc is stopping.
 */
class VpnWorker implements Runnable {
    final vpn_svc service;
    final int fd;

    VpnWorker(vpn_svc service, int fd) {
        this.service = service;
        this.fd = fd;
    }

    @Override
    public void run() {
        // handedTo remembers the last client tried, even when the send failed, so a failed send is
        // not retried until the client fd changes; -1 means none yet.
        int handedTo = -1;
        while (!service.stopping) {
            int client;
            synchronized (service) {
                client = service.clientPipeFd;
            }
            if (client >= 0 && client != handedTo) {
                handedTo = client;
                // dbgVpnFdPassFail simulates a failed hand-over
                if (service.prefs.getBool(AppConfig.dbgVpnFdPassFail) ||
                        util.jni().pipe_send_fd(client, fd) != 0)
                    util.report("vpn_fd_pass_failed", "fd " + fd);
                else
                    vpn_svc.log(5, "tun fd passed to the engine");
            }
            // A negative wait result ends the loop even while stopping is still false.
            if (util.jni().pipe_wait(service.pipeReadFd) < 0)
                break;
        }
        vpn_svc.log(5, "vpn worker stopped");
    }
}
