/*
 * Applies a rules fetch reply. The "unblocker_rules" object becomes the manager's apk rules, and
 * the whole reply is kept in memory and persisted. The enabled flag is then recomputed and a rules
 * stamp counter is bumped.
 */
package io.rendatia.app;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

class RulesGetCallback extends AjaxCallback
{
    final ApkRulesManager manager;
    final String appName;
    final RuleCallback callback;
    
    RulesGetCallback(ApkRulesManager manager, String appName, RuleCallback callback)
    {
        this.manager = manager;
        this.appName = appName;
        this.callback = callback;
    }
    
    @Override
    public void callback(String url, Object json, AjaxStatus status)
    {
        handleResult(url, (JSONObject) json, status);
    }
    
    public void handleResult(String url, JSONObject json, AjaxStatus status)
    {
        JSONObject rules = null;
        try
        {
            if (json == null)
            {
                util.logEvent("rule_get_err", appName);
                return;
            }
            rules = json.optJSONObject("unblocker_rules");
            if (rules == null)
            {
                util.logEvent("rule_get_err", "json failed unblocker_rules");
                return;
            }
            // Both rule fields and the saved copy change together under manager.lock.
            // attachAppUids adds uids into the same objects, so apkRules sees them as well.
            synchronized(manager.lock)
            {
                manager.apkRules = rules;
                manager.unblockerRules = manager.attachAppUids(json);
                manager.prefs.setString(AppConfig.rules, json.toString());
            }
            manager.anyApkEnabled = manager.checkApkRules(rules, false);
            // The stamp rises by one for each applied reply, for example from 4 to 5.
            manager.counters.setInt(AppStateStore.rulesStamp,
                manager.counters.getInt(AppStateStore.rulesStamp) + 1);
        }
        finally
        {
            // The finally block reports back on every path, with false when the reply was null or
            // lacked the rules object.
            if (callback != null)
                callback.onResult(rules != null);
        }
    }
}
