/*
 * Callback contract that reports a boolean visibility change.
 */
package io.rendatia.app;

public interface VisibilityListener {
    void onStateChanged(boolean visibility);
}
