/*
 * Receives the JSON answer of an asynchronous config request and hands its text to
 * ApkConfigLoader.parseAndApply, checked against the stored config. It logs when no JSON arrived,
 * and runs the optional completion action in both cases.
 */
package io.rendatia.app;

import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

final class ApkConfigCallback extends AjaxCallback<JSONObject> {
    final AppConfig settings;
    final Runnable onDone;

    ApkConfigCallback(AppConfig settings, Runnable onDone) {
        this.settings = settings;
        this.onDone = onDone;
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        onResponse(url, json, status);
    }

    public void onResponse(String url, JSONObject data, AjaxStatus status) {
        if (null != data) {
            // The stored config text serves as the previous version for the compat_ver check. Save
            // is true, so an accepted answer replaces the stored text.
            ApkConfigLoader.parseAndApply(settings, settings.getString(AppConfig.apkConfig), data.toString(), true);
        } else {
            ApkConfigLoader.log(Log.DEBUG, "ajax request failed");
        }
        if (onDone != null) {
            onDone.run();
        }
    }
}
