/*
 * Read-only view of one attempt's result, implemented by WgetAttempt and passed to HttpRequest's
 * hooks.
 */
package io.rendatia.app;

import org.json.JSONObject;

public interface HttpResponse {
    RequestState getState();
    int getStatusCode();
    String getHeader(String name);
    String getBody();
    JSONObject getJson();
}
