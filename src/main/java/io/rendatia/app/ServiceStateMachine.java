/*
 * Holds the service's eight states as static instances, the transition list between them, and idle
 * as the starting state. States reach svc through the service field and use two flags:
 * scheduleStart sets startScheduled, which idle and idle_err act on when entered, and scheduleStop
 * sets stopScheduled, which started acts on. Starting clears both flags.
 */
package io.rendatia.app;

final class ServiceStateMachine extends AsyncStateMachine {
    /**
     * The static states are shared by every ServiceStateMachine, so they keep no per-machine data
     * and read svc from the machine passed in.
     */
    public final static State idleState = new IdleState("idle");
    public final static State idleErrState = new IdleErrState("idle_err");
    public final static State startingState = new StartingState("starting");
    public final static State startedState = new StartedState("started");
    public final static State stoppingState = new StoppingState("stopping");
    public final static State stoppedState = new StoppedState("stopped");
    public final static State restartingState = new RestartingState("restarting");
    public final static State haltedState = new CrashWatchdogState("halted");
    boolean startScheduled;
    boolean stopScheduled;

    final svc service;

    public ServiceStateMachine(svc service) {
        // Each Transition pairs a from-state with a to-state; started, for example, leads to
        // stopping, restarting and halted, and halted leads to restarting, stopping and stopped.
        super("svc_fsm",
            idleState, new Transition(idleState, startingState),
            new Transition(idleErrState, startingState),
            new Transition(idleState, idleErrState),
            new Transition(idleErrState, idleState),
            new Transition(startingState, startedState),
            new Transition(startingState, stoppedState),
            new Transition(startedState, stoppingState),
            new Transition(stoppingState, stoppedState),
            new Transition(stoppedState, idleState),
            new Transition(stoppedState, idleErrState),
            new Transition(startedState, restartingState),
            new Transition(restartingState, startedState),
            new Transition(restartingState, stoppedState),
            new Transition(haltedState, restartingState),
            new Transition(haltedState, stoppingState),
            new Transition(startedState, haltedState),
            new Transition(haltedState, stoppedState)
        );
        this.service = service;
        service.status.setString(AppStateStore.svcState, "idle");
    }

    public void scheduleStart() {
        startScheduled = true;
    }

    public void scheduleStop() {
        stopScheduled = true;
    }

}
