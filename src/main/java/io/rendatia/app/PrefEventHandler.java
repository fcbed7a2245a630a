/*
 * Reacts to config changes by dispatching on the ConfigKey that changed, which onChange casts its
 * argument to. VPN flags start or re-evaluate the VPN, a workdir change restarts the service, and
 * svcError moves the state machine among idle, idle_err and stopping. Country keys reapply the
 * browsing country, and a non-empty cid triggers a background login and a one-time report.
 */
package io.rendatia.app;

class PrefEventHandler extends AbstractSettings {
    final svc service;

    PrefEventHandler(svc service) {
        this.service = service;
    }

	@Override
	public void onChange(Object obj) {
		this.onPrefEvent((ConfigKey)obj);
	}

            public void onPrefEvent(ConfigKey key) {
                // Changes arriving before the state machine exists are dropped.
                if (service.fsm == null)
                    return;
                if (key == AppConfig.vpnNeeded) {
                    service.onVpnNeededChanged();
                } else if (key == AppConfig.vpnGranted) {
                    // Only turning vpnGranted on acts here; turning it off does nothing in this
                    // handler.
                    if (service.conf.getBool(AppConfig.vpnGranted))
                    {
                        service.startVpn();
                    }
                } else if (key == AppConfig.workDir) {
                    service.log(7, "want to restart due to workdir change");
                    // A restart is only taken from started; in any other state a stop is scheduled
                    // instead, which StartedState acts on when it is next entered.
                    if (!service.fsm.setStateIf(
                            ServiceStateMachine.restartingState,
                            ServiceStateMachine.startedState))
                        service.fsm.scheduleStop();
                } else if (key == AppConfig.svcError) {
                    if (service.conf.isSet(AppConfig.svcError)) {
                        // An error while idle moves to idle_err, and if already in idle_err
                        // nothing more is done; otherwise a started service is stopped, or a stop
                        // is scheduled.
                        if (service.fsm.setStateIf(ServiceStateMachine.idleErrState,
                                ServiceStateMachine.idleState) ||
                                service.fsm.getState() == ServiceStateMachine.idleErrState)
                            return;
                        if (!service.fsm.setStateIf(ServiceStateMachine.stoppingState,
                                ServiceStateMachine.startedState))
                            service.fsm.scheduleStop();
                    } else {
                        // Clearing the error only leaves idle_err; other states are left as they
                        // are.
                        service.fsm.setStateIf(ServiceStateMachine.idleState, ServiceStateMachine.idleErrState);
                    }
                } else if (key == AppConfig.unblocker) {
                    boolean wantUnblocker = service.conf.getBool(
                        AppConfig.unblocker);
                    service.setUnblocker(wantUnblocker);
                    util.logInfo("unblocker "+
                        (wantUnblocker ? "on" : "off"));
                } else if (key == AppConfig.browserCountry ||
                        key == AppConfig.countrySource
                        || key == AppConfig.countryRoute
                        || key == AppConfig.countryMode
                        || key == AppConfig.countryRegion) {
                    // Any of the five country-related keys reapplies the browser country, falling
                    // back to "us" when it is empty.
                    String cc = service.conf.getString(AppConfig.browserCountry);
                    if (cc.isEmpty())
                        cc = "us";
                    service.setBrowsingCountry(cc);
                } else if (key == AppConfig.cid) {
                    if (!service.conf.getString(AppConfig.cid).isEmpty())
                    {
                        BackgroundApkManager apkManager = BackgroundApkManager.getInstance(service.getApplicationContext());
                        apkManager.login(new NoopBooleanCallback(this));
                        // The event fires only while otherVpnInstallSent is false, and the flag is
                        // set right after, so later cid changes skip it.
                        if (!service.conf.getBool(AppConfig.otherVpnInstallSent))
                        {
                            String vpn =
                                service.conf.getString(AppConfig.otherVpnList);
                            util.reportEvent("other_vpn_install_"+(
                                vpn.isEmpty() ? "no" : "yes"), vpn);
                        }
                        service.conf.setBool(AppConfig.otherVpnInstallSent, true);
                    }
                } else if (key == AppConfig.readyCheck) {
                    if (service.status.getBool(AppStateStore.exeReady))
                        service.onExeReady();
                }
            }
}
