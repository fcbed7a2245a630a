/*
 * Resumes a pending rules fetch once a login attempt finishes. On failure it only logs and the
 * RuleCallback is not called. On success it first tells the chained listener, then fetches the
 * rules through ApkRulesManager.
 */
package io.rendatia.app;

class RulesGetLoginCallback implements LoginListener
{
    final ApkRulesManager manager;
    final LoginListener next;
    final String appName;
    final RuleCallback callback;
    
    RulesGetLoginCallback(ApkRulesManager manager, LoginListener next,
        String appName, RuleCallback callback)
    {
        this.manager = manager;
        this.next = next;
        this.appName = appName;
        this.callback = callback;
    }
    
    @Override
    public void onResult(boolean success)
    {
        if (!success)
            util.logEvent("login_err", "cant get rules");
        else
        {
            if (next != null)
                next.onResult(true);
            manager.fetchApkRules(appName, callback);
        }
    }
}
