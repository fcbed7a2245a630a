/*
 * Started state: marks the service up, then either honours a pending stop or requests a status
 * reply handled by StartStopCallback. On leaving, whatever the next state, it cancels that
 * request, clears the session key and marks the service down.
 */
package io.rendatia.app;

final class StartedState extends State {

    StartedState(String name) {
        super(name);
    }

    @Override
    protected void onEnter(StateMachine stateMachine, State old) {
        svc service = ((ServiceStateMachine)stateMachine).service;
        service.status.setBool(AppStateStore.svcUp, true);
        service.status.setString(AppStateStore.svcState, "started");
        // svcUp is set before a scheduled stop is honoured, so onExit's reset still pairs with it.
        if (service.fsm.stopScheduled)
        {
            stateMachine.setState(ServiceStateMachine.stoppingState);
            return;
        }
        service.sendStatusRequest(200, new StartStopCallback(this, service));
    }

    @Override
    protected void onExit(StateMachine stateMachine, State newState) {
        svc service = ((ServiceStateMachine)stateMachine).service;
        service.exeConnected = false;
        if (service.statusRequest != null)
            service.statusRequest.cancel();
        service.statusRequest = null;
        service.status.clear(
            AppStateStore.sessionKey);
        service.status.setBool(AppStateStore.svcUp, false);
        service.updateNotification();
    }
}
