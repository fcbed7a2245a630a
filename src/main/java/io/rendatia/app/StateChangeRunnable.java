/*
 * Moves a posted state change onto the handler thread, so setState and the hooks it triggers
 * always run there, whichever thread posted it.
 */
package io.rendatia.app;

class StateChangeRunnable implements Runnable {
    final RequestState state;
    final WgetAttempt attempt;

    StateChangeRunnable(WgetAttempt attempt, RequestState state) {
        this.attempt = attempt;
        this.state = state;
    }

    @Override
    public void run() {
        attempt.setState(state);
    }
}
