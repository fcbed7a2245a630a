/*
 * Restarts the executable in place: clears any scheduled start, stops then starts it, and goes to
 * started on success, or records the error in svcError and goes to stopped.
 */
package io.rendatia.app;

final class RestartingState extends State {

    RestartingState(String name) {
        super(name);
    }

    @Override
    protected void onEnter(StateMachine stateMachine, State old) {
        svc service = ((ServiceStateMachine)stateMachine).service;
        service.status.setString(AppStateStore.svcState, "restarting");
        service.fsm.startScheduled = false;
        service.stopExe();
        String err = service.startExe();
        if (err != null) {
            service.conf.setString(AppConfig.svcError, err);
            stateMachine.setState(ServiceStateMachine.stoppedState);
        } else
            stateMachine.setState(ServiceStateMachine.startedState);
    }
}
