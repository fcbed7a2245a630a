/*
 * Performs one HTTP attempt on its own thread and reports the result through the attempt's
 * postState. It opens the connection through the owner's proxy and lets each of the owner's
 * options adjust the attempt. It then reads the status, the reason and the body into the attempt,
 * or stores the exception.
 */
package io.rendatia.app;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Runs one attempt of a request: applies the request's options to the connection, then fills the
 * attempt's status, reason and body, or its error, and posts the outcome.
 */
class AttemptThread extends Thread {
    final WgetAttempt attempt;
    final String url;
    final HttpRequest owner;

    AttemptThread(WgetAttempt attempt, String url, HttpRequest owner) {
        this.attempt = attempt;
        this.url = url;
        this.owner = owner;
    }

    @Override
    public void run() {
        RequestState outcome;
        try {
            attempt.url = new URL(url);
            attempt.connection = (HttpURLConnection) attempt.url.openConnection(owner.proxy);
            // Options run before the timeout line, so an option that changes
            // attempt.connectTimeout takes effect here.
            for (RequestOption option : owner.options)
                option.apply(attempt);
            attempt.connection.setConnectTimeout(attempt.connectTimeout);
            // getResponseCode sends the request, so headers set by options must already be in
            // place before this call.
            attempt.statusCode = attempt.connection.getResponseCode();
            String reason = attempt.connection.getResponseMessage();
            attempt.reason = reason != null ? reason : "";
            // A status of 400 or above carries its body on the error stream. getErrorStream can
            // return null, which yields an empty body.
            InputStream in = attempt.statusCode < 400 ? attempt.connection.getInputStream()
                : attempt.connection.getErrorStream();
            attempt.body = in != null ? util.bytesToString(util.readAll(in)) : "";
            outcome = RequestState.RESPONSE;
        } catch (SocketTimeoutException e) {
            attempt.error = e;
            outcome = RequestState.TIMEOUT;
        } catch (IOException e) {
            attempt.error = e;
            outcome = RequestState.ERROR;
        }
        // Reached on every path exactly once, after the attempt's fields are filled, with 0 as the
        // second argument.
        attempt.postState(outcome, 0);
    }
}
