package io.rendatia.app;

import java.io.ByteArrayOutputStream;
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

    AttemptThread(WgetAttempt attempt, String url, HttpRequest owner, String url2) {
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
            for (RequestOption option : owner.options)
                option.apply(attempt);
            attempt.connection.setConnectTimeout(attempt.connectTimeout);
            attempt.statusCode = attempt.connection.getResponseCode();
            String reason = attempt.connection.getResponseMessage();
            attempt.reason = reason != null ? reason : "";
            InputStream in = attempt.statusCode < 400 ? attempt.connection.getInputStream()
                : attempt.connection.getErrorStream();
            attempt.body = in != null ? readAll(in) : "";
            outcome = RequestState.RESPONSE;
        } catch (SocketTimeoutException e) {
            attempt.error = e;
            outcome = RequestState.TIMEOUT;
        } catch (IOException e) {
            attempt.error = e;
            outcome = RequestState.ERROR;
        }
        attempt.postState(outcome, 0);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
