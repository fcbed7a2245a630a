package io.rendatia.app;

import android.os.Handler;
import android.os.Looper;

/**
 * Handles vpn_svc's queued intents ("start", "stop", "pass_fd") one at a time. Placeholder until
 * issue 13.
 */
final class VpnSvcHandler extends Handler {
    final vpn_svc service;

    VpnSvcHandler(vpn_svc service, Looper looper) {
        super(looper);
        this.service = service;
    }
}
