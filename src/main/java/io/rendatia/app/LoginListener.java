/*
 * Told whether the device holds a stored session key and uuid once a login attempt ends.
 */
package io.rendatia.app;

public interface LoginListener {
    public void onResult(boolean success);
}
