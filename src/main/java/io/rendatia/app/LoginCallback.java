/*
 * Handles the server's answer to one BackgroundApkManager.startLogin request and stores what it
 * returns. That covers the country, the peer mobile usage and battery limits, the session key with
 * the uuid it was issued for, and the upgrade flag. After each answer, done tells the listener
 * whether the device is registered. It then runs the next login queued in owner.pending, or ends
 * the running-login state.
 */
package io.rendatia.app;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

class LoginCallback extends AjaxCallback<JSONObject> {
    final BackgroundApkManager owner;
    final LoginListener listener;
    final String uuid;
    final String cid;

    LoginCallback(BackgroundApkManager owner,
                  String uuid, String cid, LoginListener listener) {
        this.owner = owner;
        this.uuid = uuid;
        this.cid = cid;
        this.listener = listener;
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        handleResponse(url, json, status);
    }

    public void handleResponse(String url, JSONObject json,
    AjaxStatus status) {
        // the session key is masked in the log
        String loggedResponse = String.valueOf(json);
        // Every occurrence of the key's text in the logged JSON becomes "***"; with no key the
        // response is logged unchanged.
        String responseKey = json == null ? "" : json.optString("key");
        if (!responseKey.isEmpty()) {
            loggedResponse = loggedResponse.replace(responseKey, "***");
        }
        util.log("auth", 5, "req " + url + " response " + loggedResponse);
        // Nothing is stored for a missing body; done still runs so queued logins proceed and
        // loginInProgress is cleared.
        if (json == null) { // a failed login: the stored answers stay
            done();
            return;
        }
        String country = json.optString("country");
        if (country.isEmpty()) {
            // countryMissing keeps the empty-country event to once per process. The empty country
            // is still stored below.
            if (!owner.countryMissing) {
                util.reportEvent("rule_background_apk_init_err",
                    "empty country");
            }
            owner.countryMissing = true;
        }
        else {
            String overrideCountry = owner.prefs.getString(AppConfig.dbgCountry);
            // A non-empty debug country override replaces the server's country.
            country = overrideCountry.isEmpty() ?
                country : overrideCountry;
        }
        country = country.toLowerCase();
        // Defaults apply when the server omits the field: 0.05 for usage and 0.6 for battery
        // level.
        double usagePct = json.optDouble("peer_mobile_usage_percentage",
            0.05);
        owner.prefs.set(AppConfig.peer3gUsagePer, (float) usagePct);
        double batteryLvl = json.optDouble("peer_mobile_battery_level", 0.6);
        owner.prefs.set(AppConfig.peer3gBatteryLevel, (float) batteryLvl);
        owner.countryCode = country;
        owner.prefs.set(AppConfig.countryLocal, country);
        String key = json.optString("key");
        if (key.isEmpty()) {
            util.reportEvent("rule_background_apk_init_err",
                "empty session key");
        } else {
            // The session key and uuid are stored together, so isRegistered turns true only for a
            // uuid the server accepted.
            owner.sessionKey = key;
            owner.uuid = uuid;
            owner.prefs.set(AppConfig.sessionKeyJava, key);
            owner.prefs.set(AppConfig.uuid, uuid);
            // a running engine gets them again (PrefEventHandler)
            owner.prefs.set(AppConfig.readyCheck, util.nowMs());
            util.reportEvent("rule_background_apk_init_set",
                "uuid " + owner.uuid
                + " session_key " + owner.sessionKey
                + " cid " + (cid.isEmpty() ? "none" : cid));
        }
        // A missing "upgrade" field reads as false.
        boolean oldVer = json.optBoolean("upgrade");
        owner.settings.set(AppStateStore.usingOldVersion, oldVer);
        done();
    }

    /** Tells the listener, then starts the next queued login. */
    private void done() {
        // The listener gets owner.isRegistered(), which reads stored prefs, so a failed request
        // still reports true if an earlier session exists.
        if (listener != null) {
            listener.onResult(owner.isRegistered());
        }
        // Takes the same lock as login, so a login call can't slip in between polling an empty
        // queue and clearing loginInProgress.
        synchronized (owner) {
            LoginListener nextListener = owner.pending.poll();
            if (nextListener != null) {
                // The next queued listener reuses this call's normalized uuid and keeps
                // loginInProgress set.
                owner.startLogin(nextListener, uuid);
            }
            else {
                owner.loginInProgress = false;
            }
        }
    }
}
