/*
 * Performs one HTTP request with retries on its own Looper thread, or on the caller's thread when
 * setUseCurrentThread(true) is given. The constructor applies each RequestOption to itself,
 * schedules the soft and hard timeouts and starts the first WgetAttempt. Each attempt reports to
 * onAttemptFinished, which either schedules a RetryRunnable after retryDelay or ends the request,
 * quits the looper and calls the overridable on* hooks. All of these callbacks run on the
 * handler's thread.
 */
package io.rendatia.app;

import android.os.Handler;
import android.os.Looper;

public class HttpRequest {

    final String url;
    final RequestOption[] options;

    Handler handler;
    WgetAttempt attempt;
    /**
     * Set by LooperThread and stays null when useCurrentThread is true.
     */
    Looper looper = null;
    java.net.Proxy proxy = java.net.Proxy.NO_PROXY;

    boolean useCurrentThread = false;
    String tag = null;
    int tagCode;

    private int hardTimeout = 0;
    private long startTime;
    long endTime;
    /**
     * Counts attempts starting at 1, so maxRetries is the total number of attempts and the default
     * of 1 means no retry. For example, with setMaxRetries(2), a first attempt that gets 503 finds
     * 1 != 2, so retryCount becomes 2 and a retry runs; the second attempt then ends the request
     * whatever its result.
     */
    private int retryCount;
    int softTimeout;
    int retryDelay;
    int maxRetries;

    public HttpRequest(String url, RequestOption... options) {
        this.softTimeout = 10000;
        this.maxRetries = 1;
        this.retryCount = 1;
        this.retryDelay = 1000;
        this.startTime = util.now();
        this.endTime = 0;
        this.url = url;
        this.options = options;
        // Options are applied before the thread choice and the timers, so they can change
        // useCurrentThread and the timeouts. Attempt-level options do nothing here through the
        // default no-op.
        for (RequestOption option : this.options) option.apply(this);
        if (useCurrentThread)
            handler = new Handler();
        else {
            new LooperThread(this).start();
            // wait for the LooperThread to start its own looper
            synchronized (this) {
                while (looper == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // retry
                    }
                }
            }
        }
        // Both timers count from construction, not from each attempt.
        if (softTimeout > 0) handler.postDelayed(new SoftTimeoutRunnable(this), softTimeout);
        if (hardTimeout > 0) handler.postDelayed(new HardTimeoutRunnable(this), hardTimeout);
        // Created last so that the handler already exists when the attempt posts its states.
        attempt = new WgetAttempt(this, url);
    }

    public static RequestOption setMethod(String method) { return new RequestMethodOption(method); }
    public static RequestOption setConnectTimeout(int timeout) { return new ConnectTimeoutOption(timeout); }
    public static RequestOption setSoftTimeout(int timeout) { return new SoftTimeoutOption(timeout); }
    public static RequestOption addHeader(String key, String val) { return new RequestHeaderOption(key, val); }
    public static RequestOption setTag(String tag, int code) { return new RequestTagOption(tag, code);}
    public static RequestOption setMaxRetries(int retries) { return new MaxRetriesOption(retries); }
    public static RequestOption setRetryDelay(int delay) { return new RetryDelayOption(delay); }
    public static RequestOption setUseCurrentThread(boolean useCurrentThread) { return new UseCurrentThreadOption(useCurrentThread);}
    public static RequestOption setProxy(String host, int port) { return new ProxyOption(host, port); }
    public static RequestOption setKeepAlive(boolean keepAlive) { return new KeepAliveOption(keepAlive); }

    /**
     * Posts rather than sets the state, so the change happens on the handler thread.
     */
    public void cancel() { attempt.postState(RequestState.CANCELED, 0);}
    public final long getDuration() {
        if (endTime == 0) throw new IllegalStateException();
        return endTime - startTime;
    }

    void onAttemptFinished(WgetAttempt finished) {
        // The request ends on a cancel, on its last attempt, or when isAcceptable passes. A
        // CANCELED state matches no case in the switch below, so no hook runs for it.
        if (finished.getState() == RequestState.CANCELED || retryCount == maxRetries || isAcceptable(finished)) {
            if (endTime == 0) endTime = util.now();
            // A null token removes every pending callback, including timeouts and retries posted
            // with other tokens.
            handler.removeCallbacksAndMessages(null);
            if (looper != null) looper.quit();
            switch (finished.getState()) {
                case RESPONSE: onResponse(finished); break;
                case ERROR: onError(finished); break;
                case TIMEOUT: onTimeout(finished); break;
            }
            return;
        }
        retryCount++;
        log(5, "RETRY (" + retryCount + "/" + maxRetries + ") in " + retryDelay + "ms");
        handler.postDelayed(new RetryRunnable(this), retryDelay);
    }

    int log(int level, String msg) { return util.log("wget " + url, level, msg); }

    public void onStart() {}
    /**
     * By default any response below 500 is kept, so a 4xx ends the request while a 5xx, an error
     * or a timeout is retried.
     */
    public boolean isAcceptable(HttpResponse resp) { return resp.getState() == RequestState.RESPONSE && resp.getStatusCode() < 500; }
    /**
     * Success (status below 400) goes to onSuccess and every failure goes to onFailure; both end
     * in onFinished, so overriding onFinished sees every ending that reaches the hooks.
     */
    public void onResponse(HttpResponse resp) { if (resp.getStatusCode() < 400) onSuccess(resp); else onError(resp); }
    public void onTimeout(HttpResponse resp) { onFailure(resp); }
    public void onError(HttpResponse resp) { onFailure(resp); }
    public void onSuccess(HttpResponse resp) { onFinished(resp); }
    public void onFailure(HttpResponse resp) { onFinished(resp); }
    public void onFinished(HttpResponse resp) {}
}
