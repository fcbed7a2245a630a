package io.rendatia.app;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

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
        handleResponse(url, (JSONObject) json, status);
    }

    public void handleResponse(String url, JSONObject response, AjaxStatus status) {
        if (status.getCode() == 200) {
            callback.callback(url, response, status);
            return;
        }
        // on failure, try a direct host, the configured host and a zagent proxy in parallel
        boolean is_ccgi = manager.mode.equals("ccgi");
        if (manager.proxyEnabled) {
            manager.nextZagentIp();
        } else {
            manager.rotateHost(is_ccgi);
        }
        String direct_host;
        if (is_ccgi) direct_host = manager.shuffledCcgiHosts[manager.ccgiIndex];
        else direct_host = manager.shuffledSiteHosts[manager.siteIndex];
        String zagent_ip = manager.shuffledZagentIps[manager.zagentIndex];
        ResponseDispatcher cb = new ResponseDispatcher(this);
        if (direct_host != null) {
            DirectAjaxCallback direct_cb = new DirectAjaxCallback(this, cb, direct_host, is_ccgi);
            String backup_url = "http://" + direct_host + this.manager.path;
            manager.client.ajax(backup_url, this.params, JSONObject.class, direct_cb);
        }
        String backup_url = manager.protocol + manager.host + manager.path;
        DefaultAjaxCallback default_cb = new DefaultAjaxCallback(this, cb);
        manager.client.ajax(backup_url, this.params, JSONObject.class, default_cb);

        ZagentAjaxCallback proxy_cb = new ZagentAjaxCallback(this, cb, zagent_ip);
        if (!backup_url.contains("country=") && manager.prefs.findKey(AppConfig.countryLocalMyip))
            backup_url += "&" + util.queryParam("country", manager.prefs.getString(AppConfig.countryLocalMyip).toLowerCase());
        if (!backup_url.contains("country=") && manager.useZagent) {
            String local_myip_url = "http://" + zagent_ip + ":22222/myip";
            new ZagentCheckRequest(this, local_myip_url, new RequestOption[]{ HttpRequest.setMaxRetries(2)}, zagent_ip, backup_url, proxy_cb);
        } else {
            manager.client.proxy(zagent_ip, 22222);
            manager.client.ajax(backup_url, this.params, JSONObject.class, proxy_cb);
            AjaxHostManager.log(5, "ajax with zagent " + zagent_ip + " url " + backup_url);
            manager.client.proxy("", -1);
        }
    }

}
