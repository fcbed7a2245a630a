/*
 * Resumes a pending apk rule change once a login attempt finishes. On failure it only logs, and
 * the RuleChangeCallback is not called. On success it first tells the chained listener, then posts
 * the rule change through ApkRulesManager.
 */
package io.rendatia.app;

class ApkRuleSetLoginCallback implements LoginListener
{
    final ApkRulesManager manager;
    final LoginListener next;
    final String appName;
    final String note;
    final String country;
    final boolean enabled;
    final String type;
    final RuleChangeCallback callback;
    
    ApkRuleSetLoginCallback(ApkRulesManager manager, LoginListener next,
        final String appName, String note, String country, boolean enabled,
        String type, RuleChangeCallback callback)
    {
        this.manager = manager;
        this.next = next;
        this.appName = appName;
        this.note = note;
        this.country = country;
        this.enabled = enabled;
        this.type = type;
        this.callback = callback;
    }
    
    @Override
    public void onResult(boolean success)
    {
        if (!success)
            util.logEvent("login_err", "can't set rules");
        else
        {
            if (next != null)
                next.onResult(true);
            // The type chosen in setApkRule is passed through unchanged, so a browser app still
            // goes out as "apk-browser".
            manager.postApkRuleSet(appName, note, country, enabled,
                type, callback);
        }
    }
}
