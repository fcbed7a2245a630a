/*
 * Receives a request's success flag and parsed JSON, null on failure.
 */
package io.rendatia.app;

import org.json.JSONObject;

public interface JsonResultCallback {
    void onResult(boolean ok, JSONObject json);
}
