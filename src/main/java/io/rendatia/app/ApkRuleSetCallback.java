/*
 * Receives the server reply to an apk rule change posted by ApkRulesManager.postApkRuleSet. It
 * logs either success or the failing status, then reports the outcome to the caller's
 * RuleChangeCallback.
 */
package io.rendatia.app;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class ApkRuleSetCallback extends AjaxCallback
{
    final ApkRulesManager manager;
    final String appName;
    final boolean enabled;
    final String country;
    final String note;
    final RuleChangeCallback callback;
    
    ApkRuleSetCallback(ApkRulesManager manager, String appName,
        boolean enabled, String country, String note, RuleChangeCallback callback)
    {
        this.manager = manager;
        this.appName = appName;
        this.enabled = enabled;
        this.country = country;
        this.note = note;
        this.callback = callback;
    }
    
    @Override
    public void callback(String url, Object json, AjaxStatus status)
    {
        handleResult(url, (JSONObject) json, status);
    }
    
    public void handleResult(String url, JSONObject json, AjaxStatus status)
    {
        int code = status.getCode();
        boolean success = code == HttpURLConnection.HTTP_OK;
        // Only HTTP 200 counts as success. Other codes are logged with their sign dropped, so -101
        // becomes "rule_set_err_101" and 500 becomes "rule_set_err_500". The country is added to
        // the log text only when one was given.
        util.logEvent(success ? "rule_set" : "rule_set_err_" + (code < 0 ? -code : code),
            appName + " enabled " + enabled + (country != null ? " country " +
            country : "") + " " + note);
        // enabled echoes the requested state, not a value read from the reply, and no local rule
        // state is changed here.
        callback.onChanged(success, enabled);
    }
}
