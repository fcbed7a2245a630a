/*
 * Runs a VPN service that builds a tun interface whose two routes cover all IPv4 traffic, then
 * starts helper threads for the worker and the protect pipe. Callers use the static startVpn,
 * stopVpn and sendPassFd, each of which sends an action intent. onStartCommand forwards every
 * non-null intent to a VpnSvcHandler running on its own foreground-priority HandlerThread.
 * Outcomes are recorded as svcError in AppConfig and as vpnSuccess and vpnDown in AppStateStore;
 * startVpn clears them and stopVpn polls vpnDown. onDestroy wakes, interrupts and closes
 * everything this class opened.
 */
package io.rendatia.app;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.os.Process;

public class vpn_svc extends VpnService {
    public static boolean connected;
    /**
     * -1 marks a descriptor as not open. The close paths check for >= 0 before closing.
     */
    int pipeReadFd = -1;
    int pipeWriteFd = -1;
    int serverPipeFd = -1, clientPipeFd = -1;
    AppConfig prefs;
    AppStateStore flags;
    private Thread workerThread;
    private Thread pipeThread;
    private VpnSvcHandler handler;
    ParcelFileDescriptor tunFd;
    boolean stopping;
    private boolean protectWarned;

    static int log(int level, String msg) { return util.log("vpn_svc", level, msg); }

    /**
     * Locks on the service so two callers cannot both see the same descriptor as open; afterwards
     * the field is always -1.
     */
    final void closeClientPipe() {
        synchronized (this) {
            if (clientPipeFd >= 0) util.jni().pipe_close(clientPipeFd);
            clientPipeFd = -1;
        }
    }

    final void closeServerPipe() {
        synchronized (this) {
            if (serverPipeFd >= 0) util.jni().pipe_close(serverPipeFd);
            serverPipeFd = -1;
        }
    }

    void startWorker(final int fd) {
        workerThread = new Thread(new VpnWorker(this, fd));
        workerThread.start();
    }

    /**
     * Returns util.report's value if the raw pipe cannot be made, -1 if listening fails, and
     * otherwise 0. The raw pipe ends stay stored even when listening fails, so onDestroy still
     * closes them.
     */
    final int openProtectPipe() {
        int res = 0;
        int[] pipeFds = util.jni().jni_pipe();
        if (pipeFds == null)
            res = util.report("protect_fd_pipe", "failed to open pipe");
        else {
            pipeReadFd = pipeFds[0];
            pipeWriteFd = pipeFds[1];
            // server end of the local pipe socket
            serverPipeFd = util.jni().pipe_server_listen(
                new byte[]{0, 112, 114, 111, 116, 101, 99, 116});
            if (serverPipeFd < 0) {
                // The listen failure is reported once per service instance, however often this is
                // called.
                if (!protectWarned) {
                    protectWarned = true;
                    util.report("pipe_server_listen_failed", "");
                }
                res = -1;
            } else {
                pipeThread = new Thread(new ProtectPipeServer(this));
                pipeThread.start();
            }
        }
        return res;
    }

    /**
     * Stores the label under svcError, which startVpn clears before the next attempt.
     */
    private void reportEstablishFailure(String errLabel, String errMsg) {
        if (errMsg == null)
            errMsg = "";
        util.report(errLabel, "establish failed " + errLabel + " " + errMsg);
        prefs.setString(AppConfig.svcError, errLabel);
    }

    private int appendBuilderField(Builder builder, String field,
        String route, int prefBits, boolean topAppend) {
        StringBuilder whynot = new StringBuilder();
        StringBuilder fieldValue;
        try {
            fieldValue = (StringBuilder)util.getField(builder, field,
                whynot);
        } catch(Exception e) {
            fieldValue = null;
            whynot.append("field " + field + " isnt StringBuilder "+e.getMessage());
        }

        int res = 0;
        if (fieldValue == null)
            res = util.report("vpn_svc_no_such_field", whynot.toString());
        else {
            if (!topAppend)
                fieldValue.setLength(0);
            fieldValue.append(" ").append(route).append("/").
                    append(prefBits);
        }
        return res;
    }

    private void addRoutes(Builder builder) {
        // below API 19 the routes are written into the builder's field directly
        if (util.sdkVersion() >= Build.VERSION_CODES.KITKAT ||
                appendBuilderField(builder, "mRoutes", "0.0.0.0", 0, false) != 0 ||
                appendBuilderField(builder, "mRoutes", "128.0.0.0", 1, true) != 0) {
            builder.addRoute("0.0.0.0", 0);
            builder.addRoute("128.0.0.0", 1);
        }
    }

    // up to API 16 the address is written into the builder's field directly
    private void addAddress(Builder builder, String addr, int pref) {
        // If the field write returns non-zero, the public addAddress call runs instead.
        if (util.sdkVersion() > Build.VERSION_CODES.JELLY_BEAN ||
            appendBuilderField(builder, "mAddresses", addr, pref, true) != 0)
            builder.addAddress(addr, pref);
    }

    private void addDnsServer(Builder builder, String dnsServer) {
        builder.addDnsServer(dnsServer);
    }

    // debug switches that simulate each kind of establish failure
    private int checkPreconditions() {
        // Returns 0 only when no debug switch is set. Otherwise the first set switch, in this
        // order, is reported and the result is -1.
        int res = -1;
        if (prefs.getBool(AppConfig.dbgVpnArgFail))
            reportEstablishFailure("vpn_establish_arg", "dbg error");
        else if (prefs.getBool(AppConfig.dbgVpnNotPreparedFail))
            reportEstablishFailure("vpn_establish_not_prepared", null);
        else if (prefs.getBool(AppConfig.dbgVpnOsFail))
            reportEstablishFailure("vpn_establish_os", "dbg error");
        else if (prefs.getBool(AppConfig.dbgVpnSecurityFail))
            reportEstablishFailure("vpn_establish_security", "dbg error");
        else if (prefs.getBool(AppConfig.dbgVpnOtherFail))
            reportEstablishFailure("vpn_establish_other", "dbg error");
        else
            res = 0;
        return res;
    }

    /**
     * Only logs whether the service could be reached; the caller gets no result.
     */
    public static void sendPassFd(Context ctx) {
        Intent intent = new Intent("pass_fd", null, ctx, vpn_svc.class);
        log(5, "vpn_svc pass_fd");
        if (ctx.startService(intent) == null)
            log(3, "vpn_svc pass_fd failed");
        else
            log(5, "vpn_svc pass_fd sent");
    }

    final int establishTunnel() {
        int status = -1;
        Builder builder = new Builder();
        builder.setSession("ExampleVpn");
        addAddress(builder, "10.90.90.1", 29);

        if (prefs.getBool(AppConfig.useExtDns)) {
            addDnsServer(builder, "8.8.8.8");
            addDnsServer(builder, "8.8.4.4");
        }
        addRoutes(builder);

        log(5, "before tun open");
        // A simulated failure skips establish() entirely, even though the builder is already
        // configured.
        if (checkPreconditions() >= 0) {
            try {
                Intent intent = new Intent();
                intent.setClass(this, browser_activity.class);
                intent.setAction(browser_activity.vpnConfigureAction);
                tunFd = builder.
                    setConfigureIntent(PendingIntent.getActivity(this, 0, intent, 0)).
                    establish();
                // establish() returns null when the app is not prepared for VPN. The foreground
                // and running flags are attached as a small JSON string.
                if (tunFd == null) {
                    reportEstablishFailure("vpn_establish_not_prepared",
                        "{\"app_foreground\":\"" + flags.getBool(AppStateStore.appForeground) +
                        "\", \"app_running\":\"" + flags.getBool(AppStateStore.appRunning) +
                        "\"}");
                } else {
                    log(5, "tun opened with fd " + tunFd.getFd());
                    flags.setBool(AppStateStore.vpnSuccess, true);
                    util.report("vpn_establish_success", "");
                    status = 0;
                }
            } catch (IllegalArgumentException e) {
                // Each specific exception type gets its own label; the last catch maps any other
                // Exception to vpn_establish_other.
                reportEstablishFailure("vpn_establish_arg", e.getMessage());
            } catch (IllegalStateException e) {
                reportEstablishFailure("vpn_establish_os", e.getMessage());
            } catch (SecurityException e) {
                reportEstablishFailure("vpn_establish_security", e.getMessage());
            } catch (Exception e) {
                reportEstablishFailure("vpn_establish_other", e.getMessage());
            }
        }
        return status;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        util.init(this);
        prefs = new AppConfig(this);
        flags = new AppStateStore(this);
        log(5, "vpn_svc created");
        // Intents are handled on this background looper, not the main thread; onDestroy quits it.
        HandlerThread handlerThread = new HandlerThread(
                "vpn_svc", Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        handler = new VpnSvcHandler(this, handlerThread.getLooper());
    }
    
    @Override
    public void onDestroy() {
        log(5, "vpn_svc stopping");
        util.clearFlag(this, "unblocker_on");
        stopping = true;
        // Wakes through the pipe's write end before interrupting the threads; both pipe ends are
        // closed only after that.
        if (pipeWriteFd >= 0)
            util.jni().pipe_wake(pipeWriteFd);
        try {
            // The empty catches also absorb the NullPointerException raised when a thread field is
            // null.
            workerThread.interrupt();
        } catch (Exception e) {
        }
        try {
            pipeThread.interrupt();
        } catch (Exception e) {
        }
        if (pipeWriteFd >= 0)
            util.jni().pipe_close(pipeWriteFd);
        if (pipeReadFd >= 0)
            util.jni().pipe_close(pipeReadFd);
        closeServerPipe();
        closeClientPipe();
        workerThread = pipeThread = null;
        if (tunFd != null)
            try { tunFd.close(); } catch (Exception e) {}
        // quitSafely lets messages that are already due finish before the looper stops.
        handler.getLooper().quitSafely();
        log(5, "vpn_svc stopped");
        // stopVpn polls for vpnDown, and it is set only after the tun descriptor and pipes are
        // closed.
        flags.setBool(AppStateStore.vpnDown, true);
        util.cleanup();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent; that case is reported and nothing is
        // queued.
        if (intent == null)
            util.report("vpn_svc_no_intent", "onStartCommand run without intent");
        else {
            log(5, "vpn_svc onStartCommand action " + intent.getAction());
            stopping = false;
            // The message's what is startId and its obj is the intent, so the handler receives the
            // action.
            handler.sendMessage(handler.obtainMessage(startId, intent));
        }
        return Service.START_STICKY;
    }

    @Override
    public void onRevoke() {
        // Called by the platform when VPN permission is revoked. It only updates preferences and
        // flags; it does not stop the service.
        log(7, "onrevoke called start");
        prefs.setBool(AppConfig.holaOffExt, true);
        util.clearFlag(this, "unblocker_on");
        prefs.remove(AppConfig.vpnNeeded);
        prefs.remove(AppConfig.vpnGranted);
        prefs.remove(AppConfig.holaOn);
        log(7, "onrevoke called end");
    }

    public static String startVpn(Context ctx) {
        AppConfig prefs = new AppConfig(ctx);
        AppStateStore flags = new AppStateStore(ctx);
        // Clears the previous run's outcome first, so any later vpnSuccess, vpnDown or svcError
        // belongs to this start. Returns null on success, or vpn_start_failed.
        flags.remove(AppStateStore.vpnSuccess);
        flags.remove(AppStateStore.vpnDown);
        prefs.remove(AppConfig.svcError);
        ComponentName componentName = ctx.startService(
                new Intent("start", null, ctx, vpn_svc.class));
        return componentName == null ? "vpn_start_failed" : null;
    }

    public static void stopVpn(Context ctx) {
        new AppConfig(ctx);
        AppStateStore flags = new AppStateStore(ctx);
        log(5, "stop vpn_svc");
        ComponentName componentName = ctx.startService(
                new Intent("stop", null, ctx, vpn_svc.class));
        if (componentName == null) {
            log(3, "failed stopping vpn_svc");
            return; // no service to set vpnDown
        }

        // Blocks the calling thread, checking every 50 ms, until onDestroy sets vpnDown, for at
        // most 10 s.
        for (int waited = 0; !flags.getBool(AppStateStore.vpnDown) && waited < 10000; waited += 50)
            util.sleep(50);
    }
}
// vi: ts=4:sts=4:et:sw=4
