/*
 * Two nested loops do the work. The outer loop accepts engine connections one at a time, and the
 * inner loop answers fd requests on the current one until it fails or vpn_svc stops.
 */
package io.rendatia.app;

/**
 * Serves the engine on vpn_svc's server pipe ("\0protect"). Each connection the engine makes
 * becomes the client end that the worker hands the tunnel to; each socket fd the engine sends over
 * it is protected from the VPN and answered "ok" or "fail". Runs until vpn_svc is stopping.
 */
class ProtectPipeServer implements Runnable {
    final vpn_svc service;

    ProtectPipeServer(vpn_svc service) {
        this.service = service;
    }

    @Override
    public void run() {
        int client;
        // A negative accept result ends the server.
        while (!service.stopping && (client = util.jni().pipe_accept(service.serverPipeFd)) >= 0) {
            // The old end is closed and the new one set under the service's lock, so code that
            // also locks the service sees both as one step.
            synchronized (service) {
                // an earlier engine's end
                service.closeClientPipe();
                service.clientPipeFd = client;
            }
            // The wake is sent only after clientPipeFd is set, so the woken side finds the new
            // end.
            util.jni().pipe_wake(service.pipeWriteFd);
            int fd;
            // A negative fd means this client is gone, and the outer loop then waits for the next
            // connection.
            while (!service.stopping && (fd = util.jni().pipe_recv_fd(client)) >= 0)
                util.jni().pipe_send(client, service.protect(fd) ? "ok" : "fail");
        }
        vpn_svc.log(5, "protect server stopped");
    }
}
