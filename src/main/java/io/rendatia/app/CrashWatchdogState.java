package io.rendatia.app;

import android.graphics.BitmapFactory;

final class CrashWatchdogState extends State {

    CrashWatchdogState(String id) {
        super(id);
    }

    @Override
    protected void onEnter(StateMachine sm, State prev) {
        ServiceStateMachine fsm = (ServiceStateMachine)sm;
        svc s = fsm.service;
        s.status.set(AppStateStore.svcState, "halted");
        if (!s.isVpnRunning() || util.isExiting()) {
            fsm.setState(ServiceStateMachine.stoppingState);
            return;
        }
        long now = util.now();
        if (now - s.lastCrashTime >= 10 * 60 * 1000) {
            s.crashCount = 3;
            s.lastCrashTime = now;
        }
        s.crashCount--;
        if (s.crashCount < 0) {
            // service crashed too often in the last 10 min
            s.log(3, "hola_svc crashed 3 times in less than 10min");
            if (!s.status.getBoolean(AppStateStore.vpnDown)) {
                util.showNotification(s, "hola_start", s.getLocalizedString(R.string.vpn_off),
                    s.getLocalizedString(R.string.hola_failed), R.drawable.ic_stat_notify,
                    BitmapFactory.decodeResource(s.getResources(),
                                R.drawable.ic_rendatia));
            }
            s.conf.setString(AppConfig.svcError, "svc_exe_crashed");
            fsm.setState(ServiceStateMachine.stoppingState);
        } else {
            // start the service over
            s.log(5, "BE halted, starting over");
            fsm.setState(ServiceStateMachine.restartingState);
        }
    }
}
