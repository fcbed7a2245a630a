/*
 * Process-wide singleton that keeps the device's identity and server session. It holds a uuid, a
 * session key and a country code. login is serialized: only one request runs at a time, and later
 * callers are queued in pending. LoginCallback handles each answer, then either starts the next
 * queued login or clears loginInProgress. startLogin also fetches a GCM id in the background when
 * none is stored. That task logs in again once the id arrives.
 */
package io.rendatia.app;

import android.content.Context;

import com.androidquery.AQuery;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

class BackgroundApkManager {
    private static BackgroundApkManager instance;
    private Context appContext;
    /**
     * Filled from prefs at start and replaced by LoginCallback when the server returns a non-empty
     * key.
     */
    public String sessionKey;
    AppConfig prefs;
    AppStateStore settings;
    private AQuery query;
    public String uuid;
    public String countryCode;
    boolean countryMissing;
    /**
     * Listeners of login calls made while one was running. They are only touched under the
     * instance lock, in login and LoginCallback.done.
     */
    Queue<LoginListener> pending = new LinkedList<>();
    boolean loginInProgress = false;

    private BackgroundApkManager(Context context) {
        appContext = context.getApplicationContext();
        prefs = new AppConfig(appContext);
        settings = new AppStateStore(appContext);
        query = new AQuery(appContext);
        // A fresh uuid is saved only as uuidTmp; AppConfig.uuid is written by LoginCallback once
        // the server has returned a session key.
        uuid = prefs.getString(AppConfig.uuid);
        if (uuid.isEmpty()) {
            uuid = newUuid();
            prefs.set(AppConfig.uuidTmp, uuid);
        }
        String country = prefs.getString(AppConfig.dbgCountry);
        country = country.isEmpty() ? prefs.getString(AppConfig.countryLocal) : country;
        countryCode = country.toLowerCase();
        sessionKey = prefs.getString(AppConfig.sessionKeyJava);
    }

    /**
     * Lazily creates the single instance and stores only the application context, so the Context
     * passed in is not kept. The check is not synchronized.
     */
    public static BackgroundApkManager getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundApkManager(context);
        }
        return instance;
    }

    /**
     * The result is "apk-" followed by 32 hex digits, with the random UUID's dashes removed.
     */
    public static String newUuid() {
        return "apk-"
            + UUID.randomUUID().toString().replace("-", "");
    }

    // return "" upon error
    public String fetchGcmId() {
        // gcm.register blocks on the network, so this runs from RegisterGcmTask.doInBackground,
        // not the main thread.
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(appContext);
        String id = "";
        try {
            id = gcm.register("YOUR_GCM_SENDER_ID");
        } catch (IOException e) {
            util.reportException("gcm_register_fail", e);
        } catch (SecurityException e) {
            util.reportException("gcm_register_fail_security", e);
        } catch (NullPointerException e) {
            // the id stays empty
        }
        return id;
    }

    /**
     * Both values come from prefs, so a session saved by an earlier login still counts after a
     * failed one.
     */
    public boolean isRegistered() {
        return !prefs.getString(AppConfig.sessionKeyJava).isEmpty() &&
            !prefs.getString(AppConfig.uuid).isEmpty();
    }

    public void login(LoginListener listener) {
        login(listener, false);
    }

    // with dropIfRunning set, a call made while a login is running is dropped
    // instead of being queued
    public synchronized void login(LoginListener listener,
                                          boolean dropIfRunning) {
        // A dropped call's listener is never told anything.
        if (loginInProgress && dropIfRunning) {
            return;
        }
        // The queued listener gets its result when the running login ends, via a login of its own
        // started from LoginCallback.done.
        if (loginInProgress) {
            if (listener != null) {
                pending.add(listener);
            }
            util.reportEvent("rule_background_apk_in_progress", "login already in progress");
            return;
        }
        loginInProgress = true;
        // Normalizes the uuid to the "apk-" form: "apk-1a" stays as it is, "apk1a" becomes
        // "apk-1a", and "1a" becomes "apk-1a".
        if (uuid.startsWith("apk-")) {
            startLogin(listener, uuid);
        } else if (uuid.startsWith("apk")) {
            startLogin(listener, "apk-" + uuid.substring(3));
        } else {
            startLogin(listener, "apk-" + uuid);
        }
    }

    /**
     * Expects loginInProgress to be set already; LoginCallback.done clears it or passes it on to
     * the next queued login.
     */
    void startLogin(LoginListener listener, String uuid) {
        String cid = prefs.getString(AppConfig.cid);
        String gcmId = prefs.getString(AppConfig.gcmId);
        if (gcmId.isEmpty()) {
            // The GCM id is fetched in the background, and this login goes out without it.
            // RegisterGcmTask logs in again once the id is stored.
            new RegisterGcmTask(this).execute();
        }
        // The uuid being tried is saved as uuidTmp before the request; LoginCallback writes it to
        // AppConfig.uuid only if a key comes back.
        prefs.set(AppConfig.uuidTmp, uuid);
        ApkConfigLoader.fetchConfig(prefs, query, null, false);
        String url = "/background_apk_init?login=1&" + util.urlParam("uuid", uuid)
            + "&" + util.urlParam("os_ver", util.osVersion())
            + "&" + util.urlParam("ver", "1.95.942")
            + "&" + util.urlParam("apkid", appContext.getPackageName())
            + "&" + util.urlParam("flags", "0x40000");
        if (!cid.isEmpty()) {
            url += "&" + util.urlParam("cid", cid);
        }
        if (!gcmId.isEmpty()) {
            url += "&" + util.urlParam("gcm_id", gcmId);
        }
        new CcgiRequest(query, url, prefs, true).send(null,
          new LoginCallback(this, uuid, cid, listener));
    }
}
