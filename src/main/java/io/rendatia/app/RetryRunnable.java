/*
 * Posted by onAttemptFinished after retryDelay; it replaces owner.attempt with a fresh
 * WgetAttempt, which starts its own worker thread.
 */
package io.rendatia.app;

class RetryRunnable implements Runnable {
    final HttpRequest owner;

    RetryRunnable(HttpRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.attempt = new WgetAttempt(owner, owner.url);
    }
}
