/*
 * Login listener that ignores the result; its activity field is not used.
 */
package io.rendatia.app;

class EmptyCallback implements LoginListener{

    final browser_activity activity;

    EmptyCallback(browser_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
    }
}
