/*
 * Idle state entered after an error: publishes "idle_err" as the service state and, if a start was
 * scheduled, clears that flag and moves straight to starting.
 */
package io.rendatia.app;

final class IdleErrState extends State {

    IdleErrState(String name) {
        super(name);
    }

    @Override
    protected void onEnter(StateMachine stateMachine, State old) {
        svc service = ((ServiceStateMachine)stateMachine).service;
        service.status.setString(AppStateStore.svcState, "idle_err");
        if (service.fsm.startScheduled)
        {
            service.log(5, "start was scheduled");
            service.fsm.startScheduled = false;
            stateMachine.setState(ServiceStateMachine.startingState);
        }
    }
}
