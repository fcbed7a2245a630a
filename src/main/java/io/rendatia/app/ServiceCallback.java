/*
 * Lets the service report a named setting toggle and a button action.
 */
package io.rendatia.app;

public interface ServiceCallback {
    void onSetting(String name, boolean enabled);
    void onAction();
}
