/*
 * HTTP request confirming a route update stamp: success is logged only when the JSON reply echoes
 * the same stamp value.
 */
package io.rendatia.app;

import org.json.JSONObject;

class RouteUpdateStampRequest extends HttpRequest {

    final ServiceEventListener2 parent;
    final int stamp;

    RouteUpdateStampRequest(ServiceEventListener2 parent, String url, RequestOption[] options, int stamp) {
        super(url, options);
        this.parent = parent;
        this.stamp = stamp;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        JSONObject json = response.getJson();
        // A null JSON body is handled as a failure.
        if (json == null) {
            onFailure(response);
            return;
        }
        // has() is checked first because optInt gives 0 for a missing key, which would otherwise
        // match a stamp of 0.
        boolean ok = json.has("stamp") && json.optInt("stamp") == stamp;
        if (ok)
            parent.service.log(5, "route_update_stamp.json success");
        else
            parent.service.log(3, "route_update_stamp.json failed");
    }

    @Override
    public void onFailure(HttpResponse response) {
        parent.service.log(3, "route_update_stamp.json failed");
    }
}
