package io.rendatia.app;

/**
 * Serves the engine's protect requests on vpn_svc's server pipe. Placeholder until issue 13.
 */
class ProtectPipeServer implements Runnable {
    final vpn_svc service;

    ProtectPipeServer(vpn_svc service) {
        this.service = service;
    }

    @Override
    public void run() {
    }
}
