package io.rendatia.app;

class StateChangeRunnable implements Runnable {
    final RequestState state;
    final WgetAttempt attempt;

    StateChangeRunnable(WgetAttempt attempt, RequestState s) {
        this.attempt = attempt;
        this.state = s;
    }

    @Override
    public void run() {
        attempt.setState(state);
    }
}
