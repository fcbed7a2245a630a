/*
 * Handles the status reply requested when the service starts. On failure it reports a stuck
 * service at most daily, stops the executable and clears exeReady. On success it marks the
 * executable started and connected, refreshes connection, routing and apps, starts the VPN if
 * needed, and updates the view and notification.
 */
package io.rendatia.app;

import android.text.format.DateUtils;

import org.json.JSONObject;

class StartStopCallback implements JsonResultCallback {
    final StartedState state;
    final svc service;

    StartStopCallback(StartedState state, svc service) {
        this.state = state;
        this.service = service;
    }

    @Override
    public void onResult(boolean ok, JSONObject json) {
        if (!ok) {
            try {
            long now = System.currentTimeMillis();
            // report a stuck service at most once a day
            if (now-service.conf.getLong(
                    AppConfig.lastSvcStuck) > DateUtils.DAY_IN_MILLIS)
            {
                util.reportEvent(
                    "hola_svc_stuck",
                    "acme_svc stuck stopping");
                service.conf.setLong(
                    AppConfig.lastSvcStuck, now);
            }
            service.exeProcess.stop();
            service.exeState = "exe_off";
            service.status.clear(AppStateStore.exeReady);
            } catch (NullPointerException ex) {}
        } else {
            service.onExeStarted();
            service.exeConnected = true;
            service.refreshConnection();
            service.refreshRouting();
            service.refreshApps();
            if (service.conf.getBool(AppConfig.vpnNeeded))
                service.startVpn();
            service.refreshView(null);
            service.updateNotification();
        }
    }
}
