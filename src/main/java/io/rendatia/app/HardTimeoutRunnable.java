/*
 * Runs on the request's handler once hardTimeout has passed. It records endTime if it is unset,
 * posts CANCELED for the current attempt, logs the duration and calls onTimeout with null. A
 * NullPointerException while posting is reported as an event instead of crashing.
 */
package io.rendatia.app;

class HardTimeoutRunnable implements Runnable {

    final HttpRequest owner;

    HardTimeoutRunnable(HttpRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.endTime == 0) owner.endTime = util.now();
        try {
            owner.attempt.postState(RequestState.CANCELED, 0);
        } catch (NullPointerException e) {
            util.reportEvent("wget_m_attempt_null", "" + owner.url);
        }
        owner.log(3, "HARD TIMEOUT (" + owner.getDuration() + "ms)");
        owner.onTimeout(null);
    }
}
