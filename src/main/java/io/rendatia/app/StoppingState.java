/*
 * Clears a pending stop, stops the executable and moves straight to stopped, with no error branch.
 */
package io.rendatia.app;

final class StoppingState extends State {

    StoppingState(String name) {
        super(name);
    }

    @Override
    protected void onEnter(StateMachine stateMachine, State old) {
        svc service = ((ServiceStateMachine)stateMachine).service;
        service.status.setString(AppStateStore.svcState, "stopping");
        service.fsm.stopScheduled = false;
        service.stopExe();
        stateMachine.setState(ServiceStateMachine.stoppedState);
    }
}
