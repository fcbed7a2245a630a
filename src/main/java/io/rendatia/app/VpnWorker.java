package io.rendatia.app;

/**
 * Hands the tunnel fd to the engine and waits until vpn_svc stops. Placeholder until issue 13.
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
    }
}
