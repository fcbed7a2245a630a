package io.rendatia.app;

final class StoppingState extends State {

    StoppingState(String name) {
        super(name);
    }

    @Override
    protected void onEnter(StateMachine m, State old) {
        svc service = ((ServiceStateMachine)m).service;
        service.status.setString(AppStateStore.svcState, "stopping");
        // Consumes the stop request before stopping the exe.
        service.fsm.stopScheduled = false;
        service.stopExe();
        m.setState(ServiceStateMachine.stoppedState);
    }
}
