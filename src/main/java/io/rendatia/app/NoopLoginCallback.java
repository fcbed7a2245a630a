/*
 * A LoginListener that ignores the result, used when RegisterGcmTask logs in again.
 */
package io.rendatia.app;

class NoopLoginCallback implements LoginListener {
    final RegisterGcmTask owner;

    NoopLoginCallback(RegisterGcmTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success) {}
}
