/*
 * Represents one try of an HttpRequest. The constructor resets the result fields and starts an
 * AttemptThread worker. Results arrive through postState, which queues a StateChangeRunnable on
 * the owner's handler. setState accepts only the first change out of RUNNING: it stops the worker,
 * drops this attempt's pending messages, logs, and reports to the owner through onAttemptFinished.
 * The getters expose the result as an HttpResponse.
 */
package io.rendatia.app;

import android.os.SystemClock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class WgetAttempt implements HttpResponse {

    final HttpRequest owner;
    Thread worker;
    RequestState state;
    int connectTimeout;
    HttpURLConnection connection;
    URL url;
    String location;
    int statusCode;
    String reason;
    String body;
    IOException error;
    long startTime, endTime;

    public WgetAttempt(HttpRequest owner, String url) {
        this.owner = owner;
        this.state = RequestState.RUNNING;
        // Default connect timeout in ms; ConnectTimeoutOption can replace it.
        this.connectTimeout = 30000;
        this.location = null;
        // Stays -1 until a status arrives; getHeader treats any value of 0 or less as "no
        // response".
        this.statusCode = -1;
        this.reason = "";
        this.body = null;
        this.error = null;
        this.startTime = util.now();
        this.endTime = 0;
        worker = new AttemptThread(this, url, owner);
        worker.start();
    }

    /**
     * Synchronized and first-wins, so a late timeout and a response cannot both finish the same
     * attempt.
     */
    synchronized void setState(RequestState newState) {

        if (state != RequestState.RUNNING) return;
        if (endTime == 0) endTime = util.now();
        this.state = newState;
        // Interrupts the worker so it stops after a timeout or cancel.
        worker.interrupt();
        // Removes only messages posted with this attempt as their token, such as delayed postState
        // calls, and leaves the request's own timers in place.
        owner.handler.removeCallbacksAndMessages(this);

        switch (state) {
            case RESPONSE:
                int level = statusCode < 400 ? 5 : 3;
                owner.log(level, "HTTP " + statusCode + " " + reason + " (" + getDuration() + "ms)");
                break;
            case ERROR:
                // ERROR must only be posted once error is set, because its toString is logged
                // here.
                owner.log(3, error.toString() + " (" + getDuration() + "ms)");
                break;
            case TIMEOUT:
                reason = "Timeout";
                owner.log(3, "TIMEOUT (" + getDuration() + "ms)");
                break;
            case CANCELED:
                reason = "Canceled";
                owner.log(3, "CANCELED (" + getDuration() + "ms)");
                break;
        }
        owner.onAttemptFinished(this);
    }

    final void postState(RequestState newState, long delayMillis) {
        StateChangeRunnable r = new StateChangeRunnable(this, newState);
        // Delayed posts carry this attempt as their token so setState can drop them; immediate
        // posts carry no token.
        if (delayMillis != 0) owner.handler.postAtTime(r, this, SystemClock.uptimeMillis() + delayMillis);
        else owner.handler.post(r);
    }

    @Override
    public RequestState getState() {
        return state;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    public long getDuration() {
        if (endTime == 0) throw new IllegalStateException();
        return endTime - startTime;
    }

    @Override
    public String getHeader(String name) {
        return statusCode > 0 ? connection.getHeaderField(name) : null;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public JSONObject getJson() {
        // Parses body again on every call and returns null when there is no body or it is not
        // valid JSON, logging the parse error.
        JSONObject json = null;
        try {
            if (body != null) json = new JSONObject(body);
        } catch (JSONException e) {
            owner.log(3, e.toString());
        }
        return json;
    }
}
