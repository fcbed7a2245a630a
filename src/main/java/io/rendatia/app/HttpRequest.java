package io.rendatia.app;

import android.os.Handler;
import android.os.Looper;

public class HttpRequest {

    final String url;
    final RequestOption[] options;

    Handler handler;
    WgetAttempt attempt;
    Looper looper = null;
    java.net.Proxy proxy = java.net.Proxy.NO_PROXY;

    boolean useCurrentThread = false;
    String tag = null;
    int tagCode;

    private int hardTimeout = 0;
    private long startTime;
    long endTime;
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
        if (softTimeout > 0) handler.postDelayed(new SoftTimeoutRunnable(this), softTimeout);
        if (hardTimeout > 0) handler.postDelayed(new HardTimeoutRunnable(this), hardTimeout);
        attempt = new WgetAttempt(this, url);
    }

    public static RequestOption setMethod(String method) { return new RequestMethodOption(method); }
    public static RequestOption setConnectTimeout(int t) { return new ConnectTimeoutOption(t); }
    public static RequestOption setSoftTimeout(int t) { return new SoftTimeoutOption(t); }
    public static RequestOption addHeader(String key, String val) { return new RequestHeaderOption(key, val); }
    public static RequestOption setTag(String tag, int code) { return new RequestTagOption(tag, code);}
    public static RequestOption setMaxRetries(int n) { return new MaxRetriesOption(n); }
    public static RequestOption setRetryDelay(int n) { return new RetryDelayOption(n); }
    public static RequestOption setUseCurrentThread(boolean t) { return new UseCurrentThreadOption(t);}
    public static RequestOption setProxy(String host, int port) { return new ProxyOption(host, port); }
    public static RequestOption setKeepAlive(boolean k) { return new KeepAliveOption(k); }

    public void cancel() { attempt.postState(RequestState.CANCELED, 0);}
    public final long getDuration() {
        if (endTime == 0) throw new IllegalStateException();
        return endTime - startTime;
    }

    void onAttemptFinished(WgetAttempt a) {
        if (a.getState() == RequestState.CANCELED || retryCount == maxRetries || isAcceptable(a)) {
            if (endTime == 0) endTime = util.now();
            handler.removeCallbacksAndMessages(null);
            if (looper != null) looper.quit();
            switch (a.getState()) {
                case RESPONSE: onResponse(a); break;
                case ERROR: onError(a); break;
                case TIMEOUT: onTimeout(a); break;
            }
            return;
        }
        retryCount++;
        log(5, "RETRY (" + retryCount + "/" + maxRetries + ") in " + retryDelay + "ms");
        handler.postDelayed(new RetryRunnable(this), retryDelay);
    }

    int log(int level, String msg) { return util.log("wget " + url, level, msg); }

    public void onStart() {}
    public boolean isAcceptable(HttpResponse resp) { return resp.getState() == RequestState.RESPONSE && resp.getStatusCode() < 500; }
    public void onResponse(HttpResponse resp) { if (resp.getStatusCode() < 400) onSuccess(resp); else onError(resp); }
    public void onTimeout(HttpResponse resp) { onFailure(resp); }
    public void onError(HttpResponse resp) { onFailure(resp); }
    public void onSuccess(HttpResponse resp) { onFinished(resp); }
    public void onFailure(HttpResponse resp) { onFinished(resp); }
    public void onFinished(HttpResponse resp) {}
}
