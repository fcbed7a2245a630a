/*
 * Reports whether fetching the apk rules from the server succeeded.
 */
package io.rendatia.app;

public interface RuleCallback
{
    public void onResult(boolean success);
}
