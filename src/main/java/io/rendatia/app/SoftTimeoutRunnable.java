/*
 * Fires once on the handler after softTimeout, logs, and calls the onStart hook; the running
 * attempt keeps going.
 */
package io.rendatia.app;

class SoftTimeoutRunnable implements Runnable {

    final HttpRequest owner;

    SoftTimeoutRunnable(HttpRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.log(4, "SOFT TIMEOUT (" + owner.softTimeout + "ms)");
        owner.onStart();
    }
}
