/*
 * An HttpRequest to the myip URL tests a zagent before it is used. On success, the backup URL is
 * sent through that zagent with the parent's params and answered in ZagentAjaxCallback. On
 * failure, the manager moves to the next zagent and a network error is dispatched for the backup
 * URL on the main thread.
 */
package io.rendatia.app;

import android.os.Handler;
import android.os.Looper;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * Asks the zagent for /myip first; only when it answers does the proxied try go through it.
 */
class ZagentCheckRequest extends HttpRequest implements Runnable {
    final AjaxFallbackCallback parent;
    final String zagentIp;
    final String backupUrl;
    final ZagentAjaxCallback callback;

    ZagentCheckRequest(AjaxFallbackCallback parent, String myipUrl, RequestOption[] options,
            String zagentIp, String backupUrl, ZagentAjaxCallback callback) {
        super(myipUrl, options);
        this.parent = parent;
        this.zagentIp = zagentIp;
        this.backupUrl = backupUrl;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpResponse resp) {
        AjaxHostManager manager = parent.manager;
        // The proxy is set only around the ajax call, on port 22222, and is cleared with an empty
        // host and -1 right after it.
        manager.client.proxy(zagentIp, 22222);
        manager.client.ajax(backupUrl, parent.params, JSONObject.class, callback);
        AjaxHostManager.log(5, "ajax with zagent " + zagentIp + " url " + backupUrl);
        manager.client.proxy("", -1);
    }

    @Override
    public void onFailure(HttpResponse resp) {
        parent.manager.nextZagentIp();
        // counted as the zagent try's failure on the main thread, where AQuery answers the others
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        callback.dispatcher.dispatch(backupUrl, null,
            new AjaxStatus(AjaxStatus.NETWORK_ERROR, "zagent unreachable"));
    }
}
