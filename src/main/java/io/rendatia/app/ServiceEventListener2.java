/*
 * Reacts to service status changes: a new apk stamp is confirmed over HTTP, a new rules stamp
 * pushes cached unblocker rules over IPC, connection changes trigger login, country setup and
 * refreshes, and exeReady runs svc.onExeReady. After that chain, exeReady and vpnSvcNeeded are
 * checked together, so the VPN service starts once both are true, whichever became true last.
 */
package io.rendatia.app;

import java.util.Date;

import org.json.JSONObject;

class ServiceEventListener2 extends AbstractStateBase {
    final svc service;

    ServiceEventListener2(svc service) {
        this.service = service;
    }

	@Override
	public void onChange(Object obj) {
		onStatusEvent((AppStateKey)obj);
	}

            public void onStatusEvent(AppStateKey key) {
                if (key == AppStateStore.apkAddedStamp) {
                    int stamp = service.status.getInt(AppStateStore.apkAddedStamp);
                    // The stamp is read before this check but only sent while the service is up;
                    // otherwise the change is dropped.
                    if (!service.status.getBool(AppStateStore.svcUp))
                        return;
                    // The connect timeout is 10, and the stamp goes both into the query and to the
                    // request, which compares it with the reply.
                    new RouteUpdateStampRequest(
                        this,
                        util.apiUrl(
                        "route_update_stamp.json?"+util.queryParam(
                        "stamp", ""+stamp)),
                        new RequestOption[]{
                        HttpRequest.setConnectTimeout(10)},
                        stamp
                    );
                } else if (key == AppStateStore.rulesStamp) {
                    ApkRulesManager rulesManager = ApkRulesManager.getInstance(service.getApplicationContext());
                    JSONObject json = rulesManager.copyUnblockerRules();
                    if (json != null)
                        service.unblockerSetter.sendUnblockerJson(json);
                    else
                        service.log(3, "no cached rules set ");
                } else if (key == AppStateStore.svcConnected) {
                    if (service.status.getBool(AppStateStore.svcConnected))
                    {
                        long now = new Date().getTime();
                        // log in at most once every 6 hours
                        if (service.lastLoginStamp == 0 ||
                                now-service.lastLoginStamp > 21600000)
                        {
                            BackgroundApkManager apkManager =
                                    BackgroundApkManager.getInstance(service.getApplicationContext());
                            apkManager.login(null, true);
                            service.lastLoginStamp = now;
                        }
                        // A stored country is reapplied; when none is set, "us" is written as the
                        // default instead of calling setBrowsingCountry here.
                        if (service.conf.isSet(AppConfig.browserCountry))
                        {
                            String cc =
                                service.conf.getString(AppConfig.browserCountry);
                            service.setBrowsingCountry(cc);
                        } else {
                            service.conf.setString(
                                AppConfig.browserCountry, "us");
                        }
                        service.refreshView(null);
                        service.updateNotification();
                    } else {
                        // On disconnect, only the current time is stored as lastSvcConnected; no
                        // refresh is done.
                        service.conf.setLong(
                            AppConfig.lastSvcConnected, util.nowMs());
                    }
                } else if (key == AppStateStore.exeReady) {
                    if (service.status.getBool(AppStateStore.exeReady))
                        service.onExeReady();
                }
                // This separate check runs after the chain, so an exeReady change both calls
                // onExeReady and may start the VPN service.
                if (key == AppStateStore.exeReady ||
                        key == AppStateStore.vpnSvcNeeded)
                {
                    if (service.status.getBool(AppStateStore.exeReady) &&
                            service.status.getBool(AppStateStore.vpnSvcNeeded))
                        service.startVpnService();
                }
            }
}
