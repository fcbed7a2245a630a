/*
 * Reports whether a rule change succeeded and which enabled state was requested.
 */
package io.rendatia.app;

public interface RuleChangeCallback
{
    public void onChanged(boolean success, boolean enabled);
}
