/*
 * Plain idle state: publishes "idle" as the service state, and consumes a pending scheduled start
 * by clearing the flag and switching to starting.
 */
package io.rendatia.app;

final class IdleState extends State {

    IdleState(String name) {
        super(name);
    }

    @Override
    protected void onEnter(StateMachine stateMachine, State old) {
        svc service = ((ServiceStateMachine)stateMachine).service;
        service.status.setString(
            AppStateStore.svcState, "idle");
        if (service.fsm.startScheduled)
        {
            service.log(5, "start was scheduled");
            service.fsm.startScheduled = false;
            stateMachine.setState(ServiceStateMachine.startingState);
        }
    }
}
