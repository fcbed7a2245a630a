/*
 * State entered when the background service halts; it decides between restarting and giving up.
 * Restarts are rationed to three per ten-minute window. The counter and window start live on the
 * service, so they persist across visits to this state.
 */
package io.rendatia.app;

import android.graphics.BitmapFactory;

final class CrashWatchdogState extends State {

    CrashWatchdogState(String name) {
        super(name);
    }

    @Override
    protected void onEnter(StateMachine stateMachine, State prev) {
        ServiceStateMachine fsm = (ServiceStateMachine)stateMachine;
        svc service = fsm.service;
        service.status.set(AppStateStore.svcState, "halted");
        // With the VPN no longer running, or the app exiting, there is nothing to restart.
        if (!service.isVpnRunning() || util.isExiting()) {
            fsm.setState(ServiceStateMachine.stoppingState);
            return;
        }
        long now = util.now();
        // A halt ten or more minutes after the window start opens a new window with three credits.
        // Trace: the first halt sets 3 and decrements to 2, then the second and third leave 1 and
        // 0, and all three restart. A fourth halt inside the window reaches -1 and stops.
        if (now - service.lastCrashTime >= 10 * 60 * 1000) {
            service.crashCount = 3;
            service.lastCrashTime = now;
        }
        service.crashCount--;
        if (service.crashCount < 0) {
            // service crashed too often in the last 10 min
            service.log(3, "hola_svc crashed 3 times in less than 10min");
            // The notification is skipped when the VPN is already marked down.
            if (!service.status.getBoolean(AppStateStore.vpnDown)) {
                util.showNotification(service, "hola_start", service.getLocalizedString(R.string.vpn_off),
                    service.getLocalizedString(R.string.hola_failed), R.drawable.ic_stat_notify,
                    BitmapFactory.decodeResource(service.getResources(),
                                R.drawable.ic_rendatia));
            }
            service.conf.setString(AppConfig.svcError, "svc_exe_crashed");
            fsm.setState(ServiceStateMachine.stoppingState);
        } else {
            // start the service over
            service.log(5, "BE halted, starting over");
            fsm.setState(ServiceStateMachine.restartingState);
        }
    }
}
