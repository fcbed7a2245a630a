/*
 * LoginListener that ignores the login result; the stored handler is not read here.
 */
package io.rendatia.app;

class NoopBooleanCallback implements LoginListener {
            final PrefEventHandler handler;

            NoopBooleanCallback(PrefEventHandler handler) {
                this.handler = handler;
            }

            @Override
            public void onResult(boolean ok) {}
}
