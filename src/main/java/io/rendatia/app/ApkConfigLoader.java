/*
 * Loads the app's remote configuration and copies its fields into AppConfig. loadConfig applies
 * the stored copy only on its first call. fetchConfig asks the server for a fresh copy through
 * CcgiRequest, whose callback returns to parseAndApply, and applyConfig then writes each known
 * key. Fields are written before the compat_ver comparison, so an older or equal config still
 * changes them. Only saving the whole text depends on the version being newer.
 */
package io.rendatia.app;

import android.os.Build;
import android.util.Log;

import com.androidquery.AQuery;

import org.json.JSONException;
import org.json.JSONObject;

class ApkConfigLoader {
    /**
     * Set by the first loadConfig call and never cleared here, so later calls return at once.
     */
    public static boolean loaded;

    public static synchronized void loadConfig(AppConfig settings) {
        if (loaded) {
            return;
        }
        // The flag is set before parsing, so a stored text that fails to parse is not tried again.
        loaded = true;

        String savedConfig = settings.getString(AppConfig.apkConfig);
        // The previous text "{}" has no compat_ver, so the comparison runs against an empty
        // version. Save is false because this text is already the stored one. An empty or
        // unparsable stored text is only logged by parseAndApply.
        ApkConfigLoader.parseAndApply(settings, "{}", savedConfig, false);
    }

    public static void fetchConfig(AppConfig settings, AQuery aq, Runnable onDone) {
        // Defaults isFirstRun to false, which sends is_first_run=0.
        fetchConfig(settings, aq, onDone, false);
    }

    public static void fetchConfig(AppConfig settings, AQuery aq,
            Runnable onDone, boolean isFirstRun) {
        String uuidTmp = settings.getString(AppConfig.uuidTmp);
        // The query reports build and device details. The uuid parameter is appended only when a
        // temporary id is stored; otherwise the string ends in a bare '&'.
        String cmd =
                "/apk_config.json?"
                        + util.urlParam("is_first_run", isFirstRun ? "1" : "0")
                        + "&" + util.urlParam("version", "1.95.942 android arm")
                        + "&" + util.urlParam("tag", "MAIN")
                        + "&" + util.urlParam("build_date", "17-May-18 13:55:56")
                        + "&" + util.urlParam("makeflags", "DIST=APP ARCH=ANDROID AUTO_SIGN=y RELEASE=y")
                        + "&" + util.urlParam("os_version", util.getOsVersion())
                        + "&" + util.urlParam("device", util.getDeviceName())
                        + "&" + util.urlParam("cpu_abi", Build.CPU_ABI)
                        + "&" + util.urlParam("cpu_abi2", Build.CPU_ABI2)
                        + "&" + (uuidTmp.isEmpty() ? "" : util.urlParam("uuid", uuidTmp));

        // Uses the non-heavy CcgiRequest constructor. The callback runs parseAndApply and then
        // onDone.
        CcgiRequest request = new CcgiRequest(aq, cmd, settings);
        request.send(null, new ApkConfigCallback(settings, onDone));
    }

    /**
     * Changes nothing unless the new config has compat_ver. Each key that is present overwrites
     * its setting through opt* coercion. For example, "idle_time":"30" is stored as 30, a
     * non-numeric value becomes 0, and a non-boolean value becomes false.
     */
    private static void applyConfig(AppConfig settings, JSONObject current, JSONObject updated, boolean save) {
        if (!updated.has("compat_ver")) {
            log(Log.DEBUG, "sanity check failed: no compat_ver");
            return;
        }

        if (updated.has("idle_time")) {
            settings.setInt(AppConfig.idleTime, updated.optInt("idle_time"));
        }
        if (updated.has("popup")) {
            settings.setString(AppConfig.jsonPopup, updated.optString("popup"));
        }
        if (updated.has("redir_link")) {
            settings.setString(AppConfig.redirLink, updated.optString("redir_link"));
        }
        if (updated.has("use_play_site")) {
            settings.setBoolean(AppConfig.usePlaySite, updated.optBoolean("use_play_site"));
        }
        if (updated.has("rate_5_with_button")) {
            settings.setBoolean(AppConfig.rate5WithButton,
                    updated.optBoolean("rate_5_with_button"));
        }
        if (updated.has("disable_java_3g_monitor")) {
            settings.setBoolean(AppConfig.disableJava3gMonitor,
                    updated.optBoolean("disable_java_3g_monitor"));
        }
        if (updated.has("js_conf")) {
            settings.setString(AppConfig.jsConf, updated.optString("js_conf"));
        }
        if (updated.has("hola_update")) {
            settings.setString(AppConfig.holaUpdate, updated.optString("hola_update"));
        }
        if (updated.has("no_rate_us_popup")) {
            // If setBoolean throws ClassCastException, the key is removed and the boolean is
            // written again.
            try {
                settings.setBoolean(AppConfig.noRateUsPopup, updated.optBoolean("no_rate_us_popup"));
            } catch (ClassCastException e) {
                settings.remove(AppConfig.noRateUsPopup);
                settings.setBoolean(AppConfig.noRateUsPopup, updated.optBoolean("no_rate_us_popup"));
            }
        }
        if (updated.has("use_ext_dns")) {
            settings.setBoolean(AppConfig.useExtDns, updated.optBoolean("use_ext_dns"));
        }
        String newCompatVer = updated.optString("compat_ver");
        // When the previous text parsed, the new compat_ver must compare as greater. An equal or
        // lower version returns before saving, though the fields above are already set. When
        // current is null because the previous text did not parse, the check is skipped.
        if (current != null) {
            String oldCompatVer = current.optString("compat_ver");
            int res = util.compareVersions(newCompatVer, oldCompatVer);
            if (res <= 0) {
                log(Log.WARN,
                        "not updated: compat_ver prev=" + oldCompatVer
                                + " new=" + newCompatVer);
                return;
            }
        }

        // Only the callback path passes save=true; loadConfig passes false.
        if (save) {
            settings.setString(AppConfig.apkConfig, updated.toString());
        }
        log(Log.WARN, "loaded ver " + newCompatVer);
    }

    /**
     * Unparsable previous config text only skips the version check; an unparsable new one aborts
     * with no changes.
     */
    public static void parseAndApply(AppConfig settings, String previousText, String newText, boolean save) {
        JSONObject current = null;
        try {
            current = new JSONObject(previousText);
        } catch (JSONException e) {
            log(Log.DEBUG, "parsing prev failed: " + e);
        }

        JSONObject updated;
        try {
            updated = new JSONObject(newText);
        } catch (JSONException e) {
            log(Log.DEBUG, "parsing curr failed: " + e);
            return;
        }

        applyConfig(settings, current, updated, save);
    }

    /**
     * Every message is logged under the apk_config tag.
     */
    static void log(int pri, String msg) {
        util.log("apk_config", pri, msg);
    }
}
