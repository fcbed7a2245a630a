/*
 * Decides where JSON requests for a mode ("site" or "ccgi") are sent and hands each reply to
 * AjaxFallbackCallback. send() starts from the last working protocol, host and proxy stored in
 * AppConfig for the mode, or from the configured protocol and host when none are saved. Three
 * static pools are each rotated by a random offset once per process and walked with static indexes
 * by rotateHost and nextZagentIp. saveHosts records a route that worked, so the next send starts
 * there.
 */
package io.rendatia.app;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

class AjaxHostManager {

    /**
     * Default pools, copied in rotated order into the shuffled arrays on the first construction.
     */
    public static String[] siteHosts = {"203.0.113.1", "203.0.113.2"}, ccgiHosts = {"203.0.113.3", "203.0.113.4"},
            zagentIps = {"203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9"};
    /**
     * Shared by all instances and null until the first constructor finishes initHostLists.
     */
    static String[] shuffledSiteHosts, shuffledCcgiHosts, shuffledZagentIps;
    /**
     * Positions in the shuffled arrays; the modulo in rotateHost and nextZagentIp keeps each one
     * below its array's length.
     */
    static int siteIndex, ccgiIndex, zagentIndex;

    final Object lock = new Object();
    boolean retrying, proxyEnabled;
    AQuery client;
    int attempts;
    String host;
    String protocol;
    String mode;
    String path;
    AppConfig prefs;
    String lastHost;
    private String[] hostList;
    boolean useZagent;

    public AjaxHostManager(AQuery client, String protocol, String host, String path, String[] hostList, AppConfig prefs, String mode, boolean useZagent) {
        // Double-checked under the class lock, so constructors racing on first use rotate the
        // pools only once.
        if (shuffledSiteHosts == null) {
            synchronized (AjaxHostManager.class) {
                if (shuffledSiteHosts == null)
                    initHostLists();
            }
        }
        this.protocol = protocol;
        this.host = host;
        this.path = path;
        this.hostList = hostList;
        this.client = client;
        this.prefs = prefs;
        this.mode = mode;
        this.useZagent = useZagent;
    }

    public AjaxHostManager(AQuery client, String host, String path, String[] hostList, AppConfig prefs, String mode, boolean useZagent) {
        this(client, "https://", host, path, hostList, prefs, mode, useZagent);
    }

    private void initHostLists() {
        shuffledSiteHosts = rotateRandomly(siteHosts);
        shuffledCcgiHosts = rotateRandomly(ccgiHosts);
        shuffledZagentIps = rotateRandomly(zagentIps);
    }

    // rotates the list by a random offset
    private String[] rotateRandomly(String[] hosts) {
        String[] rotated = new String[hosts.length];
        // For example, with pool {A,B,C} and offset 1 the result is {B,C,A}: the order is kept and
        // only the start moves. nextInt throws on 0, so each pool needs at least one entry.
        int offset = new Random().nextInt(hosts.length);
        for (int i = 0; i < hosts.length; i++) {
            rotated[i] = hosts[(i + offset) % hosts.length];
        }
        return rotated;
    }

    public void send(Map params, AjaxCallback callback) {
        AjaxFallbackCallback cb = new AjaxFallbackCallback(this, callback);
        cb.params = params;
        // Stays empty for modes other than "site" and "ccgi", so those always use the configured
        // host and protocol.
        String workedHost = "", workedProtocol = "";
        String proxy = "";
        if (mode.equals("site")) {
            workedHost = prefs.getString(AppConfig.lastWorkingHost);
            workedProtocol = prefs.getString(AppConfig.lastWorkingProt);
            proxy = prefs.getString(AppConfig.lastProxyHost);
        } else if (mode.equals("ccgi")) {
            workedHost = prefs.getString(AppConfig.lastWorkingHostCcgi);
            workedProtocol = prefs.getString(AppConfig.lastWorkingProtCcgi);
            proxy = prefs.getString(AppConfig.lastProxyHostCcgi);
        }
        // Reset on every send so AjaxFallbackCallback knows whether this request went through a
        // saved proxy.
        proxyEnabled = false;
        // A saved route needs both host and protocol; if either is missing, the configured pair is
        // used with no proxy. A saved proxy is only used together with a saved host.
        if (workedHost.equals("") || workedProtocol.equals("")) {
            workedHost = host;
            workedProtocol = protocol;
        } else if (!proxy.equals("")) {
            client.proxy(proxy, 22222);
            // The change to path stays on the instance, and the contains check keeps later sends
            // from adding the parameter again.
            if (!path.contains("country=") && prefs.isSet(AppConfig.countryLocalMyip))
                path += "&" + util.queryParam("country", prefs.getString(AppConfig.countryLocalMyip).toLowerCase());
            proxyEnabled = true;
        }
        client.ajax(workedProtocol + workedHost + path, params, JSONObject.class, cb);
        // Clears the client-wide proxy as soon as the request is queued.
        client.proxy("", -1);
    }

    final void nextZagentIp() {
        zagentIndex++;
        zagentIndex %= shuffledZagentIps.length;
    }

    void rotateHost(boolean isCcgi) {
        if (isCcgi) {
            ccgiIndex++;
            ccgiIndex %= shuffledCcgiHosts.length;
        } else {
            siteIndex++;
            siteIndex %= shuffledSiteHosts.length;
        }
    }

    /**
     * Every mode other than "site" writes the ccgi keys. The event payload is a JSON string built
     * by concatenation.
     */
    final void saveHosts(String protocol, String host, String proxy, String mode) {
        if (mode.equals("site")) {
            prefs.setString(AppConfig.lastProxyHost, proxy);
            prefs.setString(AppConfig.lastWorkingProt, protocol);
            prefs.setString(AppConfig.lastWorkingHost, host);
        } else {
            prefs.setString(AppConfig.lastProxyHostCcgi, proxy);
            prefs.setString(AppConfig.lastWorkingProtCcgi, protocol);
            prefs.setString(AppConfig.lastWorkingHostCcgi, host);
        }
        util.reportEvent("ajax_host_changed_" + mode, "{\"protocol\":\"" + protocol + "\", \"host\":\"" + host + "\", \"proxy\":\"" + proxy + "\"}");
    }

    /**
     * Every message is logged under the "zajax" tag.
     */
    static void log(int level, String msg) {
        util.log("zajax", level, msg);
    }
}
