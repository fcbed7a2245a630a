/*
 * Polls the executable's status JSON and turns it into service status: exeReady, the session key,
 * the connected and routing flags, and the cid in config. It also times start-up in three steps,
 * first HTTP OK, has_internet and protocol connected, and reports each slow step once. Both
 * outcomes clear svc.statusRequest and pass the result to the JsonResultCallback when there is
 * one.
 */
package io.rendatia.app;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class StatusJsonRequest extends HttpRequest {
    final svc service;
    final JsonResultCallback callback;

    StatusJsonRequest(svc service, String url, RequestOption[] options, JsonResultCallback callback) {
        super(url, options);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public boolean isAcceptable(HttpResponse response) {
        return response.getStatusCode() == HttpURLConnection.HTTP_OK;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        service.statusRequest = null;
        service.log(5, "callback.json\n"+response.getBody());
        // A missing config ends handling before the callback, so the callback gets no result in
        // that case.
        if (service.conf==null)
            return;
        // The raw body is reported only the first time, while callbackJsonPerr is unset.
        if (!service.conf.getBool(AppConfig.callbackJsonPerr))
        {
            util.reportError(5,
                "callback_json", response.getBody());
            service.conf.setBool(
                AppConfig.callbackJsonPerr, true);
        }
        JSONObject json = response.getJson();
        if (json == null) {
            onFailure(response);
            return;
        }
        // exeReady is set as soon as any JSON parses, before the connection fields are checked.
        service.status.setBool(AppStateStore.exeReady, true);

        boolean hasInternet =
            json.optInt("has_internet")!=0;
        JSONObject protocol = json.optJSONObject("protocol");
        boolean protocolConnected;
        if (protocol==null)
        {
            util.reportEvent("get_json_null","");
            protocolConnected = false;
        } else
            protocolConnected = protocol.optInt("connected")!=0;
        // While acting as an active peer, a connected protocol passes "idle" to svc.setPeerMode.
        if (protocolConnected && service.status.getBool(AppStateStore.isActivePeer))
            service.setPeerMode("idle");
        boolean vpnRouting = json.optInt("routing")!=0;

        long stamp = util.nowMs();
        if (service.firstHttpOkStamp == 0) {
            service.log(5, "From start to first HTTP OK: "+
                        getDuration()+"ms");
            service.firstHttpOkStamp = stamp;
        }
        if (service.hasInternetStamp == 0) {
            // For a first OK at 1000 ms and a reply at 3500 ms still without internet, 2500
            // exceeds 2000 and the slow report fires once; this check runs only until has_internet
            // is seen.
            if (stamp-service.firstHttpOkStamp > 2000 && !service.slowInternetReported)
            {
                service.slowInternetReported = true;
                util.reportError(4,
                        "hola_svc_slow_conn_internet", "");
            }
            if (hasInternet)
            {
                service.log(5,
                    "From first HTTP OK to has_internet: "+
                    (stamp-service.firstHttpOkStamp)+"ms");
                service.hasInternetStamp = stamp;
            }
        }
        // The zserver step starts only after has_internet; a reply 3000 ms past it without a
        // connected protocol reports once.
        if (service.connectedStamp == 0 && service.hasInternetStamp != 0) {
            if (stamp-service.hasInternetStamp > 3000 && !service.slowZserverReported)
            {
                service.slowZserverReported = true;
                util.reportError(3,
                    "hola_svc_slow_conn_zserver", "");
            }
            if (protocolConnected)
            {
                service.log(5,
                    "From has_internet to protocol.connected: "+
                    (stamp-service.hasInternetStamp)+"ms");
                service.connectedStamp = stamp;
            }
        }
        service.status.setString(AppStateStore.sessionKey,
            json.optString("session_key"));
        service.status.setBool(AppStateStore.svcConnected, protocolConnected);
        service.status.setBool(AppStateStore.svcRouting, vpnRouting);
        String cid;
        // An empty or missing cid leaves config alone; a changed cid is stored and reported, and
        // an equal one is only rewritten.
        if (util.len(cid = json.optString("cid")) > 0)
        {
            String old = service.conf.getString(AppConfig.cid);
            service.conf.setString(AppConfig.cid, cid);
            if (!cid.equals(old))
                util.reportError(5, "has_cid", "cid "+cid);
        }
        service.log(5, "callback_json success");
        if (callback != null)
            callback.onResult(true, json);
    }

    @Override
    public void onFailure(HttpResponse response) {
        // Clearing statusRequest here lets StartedState.onExit skip cancelling a finished request.
        service.statusRequest = null;
        service.log(3, "callback.json failed");
        if (callback != null)
            callback.onResult(false, null);
    }

    @Override
    public void onStart() {
        // Reports a slow-exe event every time onStart is called.
        util.reportError(4, "hola_svc_slow_exe_up", "");
    }
}
