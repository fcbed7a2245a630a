/*
 * Keeps one in-memory copy of the unblocker rules, loaded from saved preferences when the instance
 * is built, and changes it either through the server or locally. setApkRule and getApkRules first
 * make sure the background manager is registered; when it is not, they log in through a chained
 * listener before posting a rule change or fetching the full rule set. RulesGetCallback replaces
 * unblockerRules and apkRules with a fetched reply. apkRules is the "unblocker_rules" object
 * inside unblockerRules, keyed by rule id, and the lookups scan it for entries of type "apk" by
 * package name.
 */
package io.rendatia.app;

import android.content.Context;

import com.androidquery.AQuery;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ApkRulesManager
{
    /**
     * Built lazily by getInstance and shared by every later caller in the process.
     */
    private static ApkRulesManager instance;
    /**
     * Held by RulesGetCallback while it swaps in fetched rules and saves them.
     */
    final Object lock = new Object();
    /**
     * unblockerRules is the whole rules document and apkRules is its "unblocker_rules" member.
     * Both are null when no saved document parsed, and apkRules alone is null when the document
     * lacks that member.
     */
    JSONObject unblockerRules, apkRules;
    /**
     * Cached result of checkApkRules run without the installed-app test.
     */
    boolean anyApkEnabled;
    private BackgroundApkManager loginManager;
    AppConfig prefs;
    AppStateStore counters;
    private AQuery http;
    private Context appContext;
    private StatusCallback statusCallback;
    
    private ApkRulesManager()
    {
        
    }
    
    private ApkRulesManager(Context context, final StatusCallback status)
    {
        appContext = context.getApplicationContext();
        prefs = new AppConfig(appContext);
        counters = new AppStateStore(appContext);
        http = new AQuery(appContext);
        loginManager = BackgroundApkManager.getInstance(context);
        statusCallback = status;
        JSONObject json = null;
        // An unparsable saved value leaves json null, and the manager starts with no rules.
        try{json =  new JSONObject(prefs.getString(AppConfig.rules));}
        catch(JSONException e){}
        if (json != null)
            unblockerRules = attachAppUids(json);
        if (unblockerRules == null)
            return;
        apkRules = unblockerRules.optJSONObject("unblocker_rules");
        if (apkRules != null)
            anyApkEnabled = checkApkRules(apkRules, false);
        else
        {
            // A saved document without an "unblocker_rules" object is cleared from preferences,
            // though unblockerRules still holds it in memory.
            prefs.reset(AppConfig.rules);
            return;
        }
    }
    
    public static ApkRulesManager getInstance(Context context)
    {
        // Only the first caller's context is used; later calls return that instance whatever
        // context they pass.
        if (instance == null)
            instance = new ApkRulesManager(context, null);
        return instance;
    }
    
    void postApkRuleSet(String name, final String note, String country,
        final boolean enabled, String type, final RuleChangeCallback callback)
    {
        // Session key and uuid are sent twice, once in the URL query and once in the posted
        // parameters.
        String sessionKey = prefs.getString(AppConfig.sessionKeyJava);
        String uuid = prefs.getString(AppConfig.uuid);
        Map<String, String> params = new HashMap<String, String>();
        params.put("session_key", sessionKey);
        params.put("uuid", uuid);
        // The caller's type ("apk" or "apk-browser") goes under "md5", while the "type" parameter
        // is always "apk".
        params.put("md5", type);
        params.put("name", name);
        params.put("enabled", enabled  ? "1" : "0");
        // When country is null it is left out entirely rather than sent empty.
        if (country != null)
            params.put("country", country);
        params.put("type", "apk");
        CcgiRequest ajax = new CcgiRequest(http, "/rule_apk_set.json?" +
            util.urlParam("session_key", sessionKey) + "&" +
            util.urlParam("uuid", uuid), prefs);
        ApkRuleSetCallback cb = new ApkRuleSetCallback
            (this, name, enabled, country, note, callback);
        ajax.send(params, cb);
    }
    
    private String findApkRuleId(String name)
    {
        // Linear scan that returns the first key whose rule has type exactly "apk" and the given
        // name. Entries of other types, such as "apk-browser", never match, and null comes back
        // when nothing does.
        for (Iterator<String> iter = apkRules.keys(); iter.hasNext();)
        {
            String k = iter.next();
            JSONObject rule = apkRules.optJSONObject(k);
            if (rule.optString("type").equals("apk") && rule.optString("name").equals(name))
                return k;
        }
        return null;
    }
    
    public void setApkRule(final String name, final String note,
        final String country, final boolean enabled,
        final RuleChangeCallback callback, LoginListener next)
    {
        final String type;
        // Browser apps are tagged "apk-browser", and this tag reaches the server only through
        // postApkRuleSet.
        if (util.isBrowserApp(appContext, name))
            type = "apk-browser";
        else
            type = "apk";
        // When not registered, the change waits on login and ApkRuleSetLoginCallback posts it
        // afterwards. If login fails, the RuleChangeCallback is not called.
        if (loginManager.isRegistered())
            postApkRuleSet(name, note, country, enabled, type, callback);
        else
            loginManager.login(new ApkRuleSetLoginCallback
                (this, next, name, note, country, enabled, type, callback));
    }
    
    /**
     * Mirrors a rule change in memory only: nothing is saved or sent to the server. It does
     * nothing when no apk rules are loaded.
     */
    public void setApkRuleLocally(final String name, String country,
        boolean enabled)
    {
        if (apkRules == null)
            return;
        JSONObject rule = apkRules.optJSONObject(findApkRuleId(name));
        // With no matching rule, disabling does nothing and enabling adds a new rule keyed by the
        // package name, with the country stored as given rather than lowercased.
        if (rule == null)
        {
            if (!enabled)
                return;
            JSONObject newRule = new JSONObject();
            try
            {
                synchronized(this)
                {
                    newRule.put("country", country);
                    newRule.put("enabled", true);
                    newRule.put("type", "apk");
                    newRule.put("name", name);
                    // The uid is stored only when getAppUid resolves the package, that is, when it
                    // does not return -1.
                    int uid = util.getAppUid(appContext, name);
                    if (uid != -1)
                        newRule.put("uid", uid);
                    apkRules.put(name, newRule);
                }
            }
            catch(JSONException e){}
        }
        else
        {
            try
            {
                // When disabling, or enabling with no country, the stored country is kept and
                // only "enabled" changes.
                if (enabled && country != null)
                    rule.put("country", country.toLowerCase());
                rule.put("enabled", enabled);
            }
            catch(JSONException e){}
        }
    }
    
    public String getApkCountry(String name)
    {
        if (apkRules == null)
            return null;
        JSONObject rule = apkRules.optJSONObject(findApkRuleId(name));
        if (rule == null)
            return null;
        // The country is lowercased before the checks, so an enabled rule storing "US" returns
        // "us". An empty country or a disabled rule gives null.
        String country = rule.optString("country").toLowerCase();
        if (country.isEmpty() || !rule.optBoolean("enabled"))
            return null;
        return country;
    }
    
    /**
     * Returns true at the first enabled "apk" rule; when checkInstalled is set, it must also be
     * the first whose app is installed. For example, with rule a enabled but not installed and
     * rule b enabled and installed, the result is true at a without the check and at b with it.
     * The status callback, when present, hears the same answer.
     */
    boolean checkApkRules(JSONObject rules, boolean checkInstalled)
    {
        for (Iterator<String> iter = rules.keys(); iter.hasNext();)
        {
            String k = iter.next();
            JSONObject rule = rules.optJSONObject(k);
            if (!rule.optString("type").equals("apk"))
                continue;
            if (rule.optBoolean("enabled"))
            {
                if (checkInstalled)
                {
                    if (util.isAppInstalled(appContext, rule.optString("name")))
                    {
                        if (statusCallback != null)
                            statusCallback.onStatus(true);
                        return true;
                    }
                }
                else 
                {
                    if (statusCallback != null)
                        statusCallback.onStatus(true);
                    return true;
                }
            }
        }
        if (statusCallback != null)
            statusCallback.onStatus(false);
        return false;
    }
    
    public boolean isAnyApkEnabled(){return anyApkEnabled;}
    
    public boolean isApkInCountry(String apk, String country)
    {
        if (apkRules == null)
            return false;
        JSONObject rule = apkRules.optJSONObject(findApkRuleId(apk));
        // Compares exactly against the stored country, so "US" does not match a stored "us". The
        // rule must also be enabled.
        return rule != null && rule.optString("country").equals(country)
            && rule.optBoolean("enabled");
    }
    
    void fetchApkRules(final String name, RuleCallback callback)
    {
        String sessionKey = prefs.getString(AppConfig.sessionKeyJava);
        String uuid = prefs.getString(AppConfig.uuid);
        // No body parameters are sent. name only reaches RulesGetCallback, which uses it in the
        // error log.
        CcgiRequest ajax = new CcgiRequest
            (http, "/rules_apk_get.json?" + util.urlParam("session_key", sessionKey) +
            "&" + util.urlParam("uuid", uuid), prefs);
        RulesGetCallback cb = new RulesGetCallback(this, name, callback);
        ajax.send(null, cb);
    }
    
    public void getApkRules(final String name, final RuleCallback callback,
        LoginListener next)
    {
        // When not registered, the fetch waits on login through RulesGetLoginCallback. If login
        // fails, the RuleCallback is not called.
        if (loginManager.isRegistered())
            fetchApkRules(name, callback);
        else
            loginManager.login(new RulesGetLoginCallback(this, next, name, callback));
    }
    
    /**
     * Builds a deep copy by serializing and reparsing, so changes to the result do not reach the
     * manager. It returns null when no rules are loaded or the text fails to parse.
     */
    public synchronized JSONObject copyUnblockerRules()
    {
        JSONObject json = null;
        if (unblockerRules != null)
        {
            try{json = new JSONObject(unblockerRules.toString());}
            catch(JSONException e){}
        }
        return json;
    }
    
    // adds the installed app's uid to each apk rule under "unblocker_rules"
    JSONObject attachAppUids(JSONObject json)
    {
        try
        {
            JSONObject rules = json.optJSONObject("unblocker_rules");
            if (rules == null)
                return json;
            // Uids are written into the given objects in place and the same json is returned, so
            // any reference already held to its "unblocker_rules" member sees them too.
            for (Iterator<String> iter = rules.keys(); iter.hasNext();)
            {
                String k = iter.next();
                JSONObject rule = rules.optJSONObject(k);
                if (rule != null && rule.optString("type").equals("apk"))
                {
                    int appUid = util.getAppUid(appContext,
                        rule.optString("name"));
                    // -1 means the package did not resolve, and such rules get no uid.
                    if (appUid != -1)
                        rule.put("uid", appUid);
                }
            }
        }
        catch (JSONException e){}
        return json;
    }
}
