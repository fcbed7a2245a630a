/*
 * Pass-through state: publishes "stopped" and schedules a restart unless vpnNeeded is set, the
 * executable crashed or a stop was requested. It then goes to idle_err when svcError is set, else
 * to idle, where that start fires.
 */
package io.rendatia.app;

final class StoppedState extends State {
    StoppedState(String name) {
        super(name);
    }

    @Override
    protected void onEnter(StateMachine stateMachine, State old) {
        ServiceStateMachine fsm =
            (ServiceStateMachine)stateMachine;
        svc service = fsm.service;
        service.status.setString(AppStateStore.svcState, "stopped");
		if (!service.conf.getBool(AppConfig.vpnNeeded) &&
                !service.conf.getString(AppConfig.svcError).equals("svc_exe_crashed") &&
                !service.stopRequested)
			fsm.scheduleStart();
		stateMachine.setState(
			service.conf.isSet(AppConfig.svcError) ?
				ServiceStateMachine.idleErrState :
				ServiceStateMachine.idleState);
    }
}
