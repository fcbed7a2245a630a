/*
 * Wraps a caller's AjaxCallback so that any reply other than HTTP 200 starts up to three parallel
 * retries. One goes as plain HTTP to the current rotated host, one to the configured protocol and
 * host, and one through the current zagent IP on port 22222. All three callbacks share one
 * ResponseDispatcher, which decides which reply reaches the wrapped callback. The host indexes
 * these retries read and advance are static in AjaxHostManager, so every manager sees the change.
 */
package io.rendatia.app;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class AjaxFallbackCallback extends AjaxCallback {

    final AjaxHostManager manager;
    final AjaxCallback callback;
    // The params this request was sent with (AQuery keeps its own copy private).
    java.util.Map params;

    AjaxFallbackCallback(AjaxHostManager manager, AjaxCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
    public void callback(String url, Object json, AjaxStatus status) {
        // The request was made with JSONObject.class, so json is a JSONObject or null.
        handleResponse(url, (JSONObject) json, status);
    }

    public void handleResponse(String url, JSONObject response, AjaxStatus status) {
        // Only an exact 200 passes straight through; every other code, including redirects and
        // failed connections, takes the fallback path.
        if (status.getCode() == HttpURLConnection.HTTP_OK) {
            callback.callback(url, response, status);
            return;
        }
        // on failure, try a direct host, the configured host and a zagent proxy in parallel
        boolean isCcgi = manager.mode.equals("ccgi");
        // Only one index moves per failure. If the last request went through a saved proxy, the
        // zagent IP steps on; otherwise the host list for this mode does. For example, with two
        // site hosts and siteIndex 1, rotateHost wraps it to 0.
        if (manager.proxyEnabled) {
            manager.nextZagentIp();
        } else {
            manager.rotateHost(isCcgi);
        }
        String directHost;
        if (isCcgi) directHost = manager.shuffledCcgiHosts[manager.ccgiIndex];
        else directHost = manager.shuffledSiteHosts[manager.siteIndex];
        String zagentIp = manager.shuffledZagentIps[manager.zagentIndex];
        ResponseDispatcher dispatcher = new ResponseDispatcher(this);
        if (directHost != null) {
            DirectAjaxCallback directCallback = new DirectAjaxCallback(this, dispatcher, directHost, isCcgi);
            String directUrl = "http://" + directHost + this.manager.path;
            manager.client.ajax(directUrl, this.params, JSONObject.class, directCallback);
        }
        String backupUrl = manager.protocol + manager.host + manager.path;
        DefaultAjaxCallback defaultCallback = new DefaultAjaxCallback(this, dispatcher);
        manager.client.ajax(backupUrl, this.params, JSONObject.class, defaultCallback);

        ZagentAjaxCallback proxyCallback = new ZagentAjaxCallback(this, dispatcher, zagentIp);
        // The country parameter reaches only the proxied request, because the default request has
        // already been sent with the unmodified URL. It is joined with "&", so path is expected to
        // already hold a query string.
        if (!backupUrl.contains("country=") && manager.prefs.isSet(AppConfig.countryLocalMyip))
            backupUrl += "&" + util.queryParam("country", manager.prefs.getString(AppConfig.countryLocalMyip).toLowerCase());
        // With useZagent set and no country in the URL, ZagentCheckRequest first calls the proxy's
        // myip endpoint with at most 2 attempts and is given backupUrl and proxyCallback to
        // continue with; otherwise the request goes through the proxy at once.
        if (!backupUrl.contains("country=") && manager.useZagent) {
            String myipUrl = "http://" + zagentIp + ":22222/myip";
            new ZagentCheckRequest(this, myipUrl, new RequestOption[]{ HttpRequest.setMaxRetries(2)}, zagentIp, backupUrl, proxyCallback);
        } else {
            // The proxy is a setting on the shared AQuery client, so it is set for this single
            // ajax call and reset to "" and -1 right after it, so that later calls go out
            // directly.
            manager.client.proxy(zagentIp, 22222);
            manager.client.ajax(backupUrl, this.params, JSONObject.class, proxyCallback);
            AjaxHostManager.log(5, "ajax with zagent " + zagentIp + " url " + backupUrl);
            manager.client.proxy("", -1);
        }
    }

}
