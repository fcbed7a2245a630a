/*
 * Entering starting clears both scheduled flags, sets startRetries to 3 and starts the executable,
 * then moves to started on success, or stores the error in svcError and moves to stopped.
 */
package io.rendatia.app;

final class StartingState extends State {

    StartingState(String name) {
        super(name);
    }

    @Override
    protected void onEnter(StateMachine stateMachine, State old) {
        svc service = ((ServiceStateMachine)stateMachine).service;
        service.fsm.startScheduled = false;
        service.fsm.stopScheduled = false;
        service.status.setString(AppStateStore.svcState, "starting");
        service.startRetries = 3;
        String err = service.startExe();
        if (err != null) {
            service.conf.setString(AppConfig.svcError, err);
            stateMachine.setState(ServiceStateMachine.stoppedState);
        }
        else
            stateMachine.setState(ServiceStateMachine.startedState);
    }
}
