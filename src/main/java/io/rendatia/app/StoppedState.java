package io.rendatia.app;

final class StoppedState extends State {
    StoppedState(String name) {
        super(name);
    }

    @Override
    protected void onEnter(StateMachine m, State old) {
        ServiceStateMachine m2 =
            (ServiceStateMachine)m;
        svc service = m2.service;
        service.status.setString(AppStateStore.svcState, "stopped");
		// Restarts automatically unless the VPN is needed, the exe crashed or a stop was
		// requested. The start runs when idle is entered.
		if (!service.conf.getBool(AppConfig.vpnNeeded) &&
                !service.conf.getString(AppConfig.svcError).equals("svc_exe_crashed") &&
                !service.stopRequested)
			m2.scheduleStart();
		// A recorded error leads to idle_err instead of idle.
		m.setState(
			service.conf.isSet(AppConfig.svcError) ?
				ServiceStateMachine.idleErrState :
				ServiceStateMachine.idleState);
    }
}
