/*
 * Service that runs the engine binary through ServiceStateMachine. onCreate builds the three
 * stores with their listeners, the IPC queue, the process controller and its exit monitor, then
 * moves the machine from idle to starting. Listeners, the machine and the popup call back into
 * methods here to start or stop the binary, send IPC commands and JSON requests, and refresh the
 * popup and notification; view work hops to the main thread through runOnMain. The static running
 * flag and float_activity.vpnService expose the live instance. onDestroy waits for the machine to
 * settle, then tears everything down.
 */
package io.rendatia.app;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Started service that runs the engine through its state machine and shows its popup and
 * notification.
 */
public class svc extends Service {
    /**
     * Static, so isRunning answers without an instance. It is set last in onCreate and cleared
     * first in onDestroy.
     */
    private static boolean running;

    AppConfig conf;
    AppStateStore status;
    States uiStates;
    ServiceStateMachine fsm;
    IpcClient ipcQueue;
    UnblockerJsonSetter unblockerSetter;
    CountryListBuilder countrySelector;
    StatusJsonRequest statusRequest;
    ServiceController exeProcess;
    Messenger exeMonitor;
    /**
     * Engine run state as text: exe_on after startExe, exe_started once the run reports, exe_off
     * after stopExe.
     */
    String exeState;
    boolean exeConnected;
    /**
     * True after setEnabled(false) and false after setEnabled(true).
     */
    boolean stopRequested;
    boolean busy;
    int startRetries;
    long lastLoginStamp;
    /**
     * Zeroed at each engine start, so stamps from an earlier run never carry over.
     */
    long firstHttpOkStamp, hasInternetStamp, connectedStamp;
    boolean slowInternetReported, slowZserverReported;
    int crashCount;
    long lastCrashTime;
    Timer timer;
    /**
     * Every read and write of timer in this class is done while holding this lock.
     */
    final Object timerLock = new Object();
    /** The popup while it is shown, and the app it names (null: browsing). */
    rel_layout_back popup;
    String popupApp;
    /**
     * One callback per service, shared by the popup's two click listeners and each
     * CountrySelectorLoader.
     */
    final ServiceCallback popupCallback = new PopupCallback(this);
    UiEventReceiver uiEvents;

    /** Root of the popup window. */
    public static class rel_layout_back extends RelativeLayout {
        public rel_layout_back(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public static void start(Context context) {
        context.startService(new Intent(context, svc.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, svc.class));
    }

    public static boolean isRunning() {
        return running;
    }

    int log(int level, String msg) { return util.log("svc", level, msg); }

    String getLocalizedString(int id) {
        return new ResourceStringHelper(this).getString(id);
    }

    void runOnMain(Runnable r) {
        // Builds a new Handler on the main looper each time; r runs later on the main thread, even
        // when called from it.
        new Handler(getMainLooper()).post(r);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first because the IpcClient below is built with util.get().
        util.init(this);
        conf = new AppConfig(this);
        status = new AppStateStore(this);
        uiStates = new States(this);
        fsm = new ServiceStateMachine(this);
        // All three store listeners are attached before the machine is moved out of idle at the
        // end of onCreate.
        conf.addListener(new PrefEventHandler(this));
        status.addListener(new ServiceEventListener2(this));
        uiStates.addListener(new ServiceStateHandler(this));
        uiEvents = new UiEventReceiver(this);
        ipcQueue = new IpcClient(util.get(), this);
        ipcQueue.start();
        unblockerSetter = new UnblockerJsonSetter(this, this);
        countrySelector = new CountryListBuilder(this);
        exeProcess = new ServiceController(this);
        exeMonitor = new Messenger(new ServiceMonitorHandler(this, getMainLooper()));
        // float_activity reaches this service through a static field, which onDestroy clears only
        // if it still points here.
        float_activity.vpnService = this;
        running = true;
        // Runs after uiEvents is created above, since updateNotification does nothing while
        // uiEvents is null.
        updateNotification();
        // Moves the machine to starting only if it is in idle.
        fsm.setStateIf(ServiceStateMachine.startingState, ServiceStateMachine.idleState);
    }

    /**
     * Stops the VPN service, the machine and the engine, waiting up to 40 s for the machine to
     * settle.
     */
    @Override
    public void onDestroy() {
        running = false;
        // The tunnel is stopped on a thread of its own because stopVpn waits for vpn_svc.
        if (isVpnRunning())
            new Thread(() -> vpn_svc.stopVpn(this)).start();
        // Asks the machine to stop the engine before the loop below waits for it.
        setEnabled(false);
        // If the machine never reaches idle, idle-error or halted, the loop polls every 50 ms,
        // about 800 times, and gives up at 40 s.
        long end = util.now() + 40000;
        while (fsm.getState() != ServiceStateMachine.idleState
                && fsm.getState() != ServiceStateMachine.idleErrState
                && fsm.getState() != ServiceStateMachine.haltedState && util.now() < end)
            util.sleep(50);
        // Only after the wait are the machine, the engine controller and the IPC queue stopped;
        // then the stores close and the UI goes.
        fsm.quit();
        exeProcess.shutdown();
        ipcQueue.stop();
        conf.close();
        status.close();
        uiStates.close();
        closeUi();
        if (float_activity.vpnService == this)
            float_activity.vpnService = null;
        util.cleanup();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; a bind request gets no interface.
        return null;
    }

    // The engine

    /**
     * Starts a run of the engine binary; its exit reaches ServiceMonitorHandler. A binary that
     * can't run counts as crashed, so StoppedState does not retry it in a loop.
     */
    String startExe() {
        // A missing or non-executable file returns this error at once, with no other state
        // changed.
        if (!new File(exePath()).canExecute())
            return "svc_exe_crashed";
        firstHttpOkStamp = hasInternetStamp = connectedStamp = 0;
        // The monitor is attached before the start, so even a run that ends at once reports its
        // exit.
        exeProcess.addListener(exeMonitor);
        exeProcess.start(false);
        exeState = "exe_on";
        // Null means the run was started.
        return null;
    }

    String exePath() { return util.getLibDir(this) + "/libhola_svc_pie.so"; }

    /** Stops the engine and waits for it; a stop asked for here is no crash, so it goes unheard. */
    void stopExe() {
        exeProcess.removeListener(exeMonitor);
        // The worker thread is read once; the loop below watches that same thread.
        SvcThread run = exeProcess.worker;
        // A stop before the run has started the binary would find nothing to kill.
        while (run != null && run.isAlive() && util.findProcesses(exePath()).isEmpty())
            util.sleep(20);
        exeProcess.stopAndWait();
        exeState = "exe_off";
        // The store no longer shows a ready engine once it is stopped.
        status.clear(AppStateStore.exeReady);
    }

    /** The engine's run has ended while the machine counts it started: handled as its exit. */
    void checkExeExit() {
        // With no worker thread the run is over, so the machine goes from started to halted; in
        // any other state setStateIf leaves it as it is.
        if (exeProcess.worker == null)
            fsm.setStateIf(ServiceStateMachine.haltedState, ServiceStateMachine.startedState);
        else
            log(5, "exe still running");
    }

    void onExeStarted() {
        exeState = "exe_started";
        log(5, "exe started");
    }

    /** Hands the engine what it needs once it answers: auth info, cached rules, zid and 3g. */
    void onExeReady() {
        // Sends the uuid and the Java session key as query parameters; the request object is
        // created for its effect, and no reference is kept.
        new SetAuthInfoRequest(this, util.apiUrl("set_auth_info.json?"
            + util.queryParam("uuid", conf.getString(AppConfig.uuid)) + "&"
            + util.queryParam("session_key", conf.getString(AppConfig.sessionKeyJava))));
        refreshApps();
        util.ipc_result res = new util.ipc_result(util.get());
        // Sends zid_update with the uuid through the IPC queue.
        ipcQueue.enqueue(new ZidUpdateCallback(this, util.get(),
            new String[]{"zid_update", conf.getString(AppConfig.uuid)}, res, res));
        refreshState();
    }

    /** Asks the engine for callback.json, retrying every delay ms for 10 s while it comes up. */
    void sendStatusRequest(int delay, JsonResultCallback callback) {
        // A delay of 200 gives 10000 / 200 = 50 retries, about 10 s in all. The delay must stay
        // between 1 and 10000: 0 divides by zero, and above 10000 the retry count is 0. Each call
        // replaces statusRequest.
        statusRequest = new StatusJsonRequest(this, util.apiUrl("callback.json"), new RequestOption[]{
            HttpRequest.setRetryDelay(delay), HttpRequest.setMaxRetries(10000 / delay)}, callback);
    }

    private void sendIpc(String... args) {
        // Each command gets a fresh result holder, which nothing here reads.
        ipcQueue.enqueue(new IpcCommand(util.get(), args, new util.ipc_result(util.get())));
    }

    void setPeerMode(String mode) { sendIpc("peer_mode_set", mode); }
    void setBrowsingCountry(String country) {
        sendIpc("country_set", country);
        updateNotification();
    }
    /**
     * The engine takes the flag as "1" or "0".
     */
    void setUnblocker(boolean on) { sendIpc("unblocker_set", on ? "1" : "0"); }

    /** Runs the engine, or stops it for good; a machine between states does so once it settles. */
    void setEnabled(boolean enabled) {
        // Enabling from idle moves to starting now, and from any other state scheduleStart defers
        // it. Disabling from started moves to stopping now; otherwise scheduleStop defers it.
        stopRequested = !enabled;
        if (enabled) {
            if (!fsm.setStateIf(ServiceStateMachine.startingState, ServiceStateMachine.idleState))
                fsm.scheduleStart();
        } else if (!fsm.setStateIf(ServiceStateMachine.stoppingState, ServiceStateMachine.startedState))
            fsm.scheduleStop();
    }

    /** While busy, a rule change for the app in front is on its way. */
    void setBusy(boolean busy) {
        this.busy = busy;
        // Redraws the shown popup, whose country list is disabled while busy.
        refreshView(null);
    }

    /** Hands the engine the unblocker and country settings again. */
    void update() {
        setUnblocker(conf.getBool(AppConfig.unblocker));
        String cc = conf.getString(AppConfig.browserCountry);
        // An empty browserCountry falls back to "us".
        setBrowsingCountry(cc.isEmpty() ? "us" : cc);
    }

    void refresh() {
        refreshApps();
        refreshView(null);
        updateNotification();
    }

    /** Reports to the engine whether the device is on mobile data and may serve as a peer. */
    void refreshState() {
        util.ipc_result res = new util.ipc_result(util.get());
        // Arguments in order: on mobile data, then active peer, each as "1" or "0".
        ipcQueue.enqueue(new Report3gCallback(this, util.get(), new String[]{"report_3g",
            uiStates.getBool(States.mobile) ? "1" : "0",
            status.getBool(AppStateStore.isActivePeer) ? "1" : "0"}, res, res));
    }

    /** Polls callback.json again, so the stores follow the engine's connection. */
    void refreshConnection() {
        // Skipped until the engine has connected; then it polls every 200 ms for up to 50 tries.
        if (exeConnected)
            sendStatusRequest(200, null);
    }

    /** The routing comes with the same callback.json. */
    void refreshRouting() { refreshConnection(); }

    /** Resends the cached unblocker rules of the apps. */
    void refreshApps() {
        JSONObject rules = ApkRulesManager.getInstance(getApplicationContext()).copyUnblockerRules();
        // A null copy means nothing is sent.
        if (rules != null)
            unblockerSetter.sendUnblockerJson(rules);
    }

    // Popup, prompt and notification

    /** The app in front of the user (this one included), or null when none is known. */
    String frontApp() {
        List<ActivityManager.RunningAppProcessInfo> procs =
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        // A null list gives null. Otherwise the first foreground process wins, and refreshUi
        // compares its process name with the package name.
        for (int i = 0; procs != null && i < procs.size(); i++)
            if (procs.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return procs.get(i).processName;
        return null;
    }

    /**
     * Shows the popup over the screen: the country list of popupApp, or of browsing. With
     * autoHide the timer shows its keep-open button, then hides it. It needs the user's leave to
     * draw over other apps.
     */
    void showPopup(boolean autoHide) {
        if (popup == null) {
            // Without overlay permission nothing is shown and popup stays null, so a later call
            // checks again.
            if (!Settings.canDrawOverlays(this))
                return;
            // Inflated only when no popup is shown; a second call just refreshes it.
            popup = (rel_layout_back) View.inflate(this, R.layout.svc_popup, null);
            popup.setOnTouchListener(new ServiceTouchListener(this));
            popup.findViewById(R.id.popup_action).setOnClickListener(
                new ActionClickListener(this, popupCallback));
            popup.findViewById(R.id.popup_title).setOnClickListener(
                new SecondActionClickListener(this, popupCallback));
            popup.findViewById(R.id.popup_reset).setOnClickListener(
                new ServiceResetClickListener(this));
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(popup,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT));
        }
        refreshView(null);
        if (!autoHide)
            return;
        synchronized (timerLock) {
            // Any earlier countdown is cancelled, so only one 2 s ButtonDelayTimerTask is pending
            // for the reset button.
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            timer.schedule(new ButtonDelayTimerTask(this,
                (Button) popup.findViewById(R.id.popup_reset)), 2000);
        }
    }

    void hidePopup() {
        // The timer is stopped first, so no pending task works on the popup after it is removed.
        resetPopup();
        // Removing only when a popup exists makes hidePopup harmless when nothing is shown.
        if (popup != null)
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(popup);
        popup = null;
    }

    /** Stops the timer and hides its button. */
    void resetPopup() {
        synchronized (timerLock) {
            if (timer != null)
                timer.cancel();
            timer = null;
        }
        if (popup != null)
            popup.findViewById(R.id.popup_reset).setVisibility(View.GONE);
    }

    void onPopupTouched() {
        // A null popupApp, meaning browsing, is logged as an empty string.
        util.logEvent(5, "svc_popup_touched", popupApp == null ? "" : popupApp);
    }

    /**
     * Brings the shown popup up to date with its country (the list is built off the main thread)
     * and busy; the screen going off hides it.
     */
    void refreshView(AppStateKey key) {
        if (popup == null)
            return;
        // Called off the main thread, it reposts itself to the main looper with the same key,
        // since the views may be touched only there.
        if (Looper.myLooper() != getMainLooper()) {
            runOnMain(() -> refreshView(key));
            return;
        }
        // Only a screenOff change that turned it on hides the popup; other keys and null just
        // redraw.
        if (key == States.screenOff && uiStates.getBool(States.screenOff)) {
            hidePopup();
            return;
        }
        ((TextView) popup.findViewById(R.id.popup_title)).setText((popupApp == null
            ? getString(R.string.web) : PopularSites.getInstance(this).getDisplayName(popupApp))
            + " · " + getString(R.string.access_from));
        popup.findViewById(R.id.country_selector_list_view).setEnabled(!busy);
        // The country is browserCountry for browsing, or the app's rule country otherwise;
        // CountrySelectorLoader builds the list on its own thread.
        new Thread(new CountrySelectorLoader(this, popup, popupApp == null
            ? conf.getString(AppConfig.browserCountry)
            : ApkRulesManager.getInstance(this).getApkCountry(popupApp), popupCallback)).start();
    }

    /** The user is back: with this app or an app that has a rule in front, the popup shows a while. */
    void refreshUi() {
        String app = frontApp();
        boolean self = getPackageName().equals(app);
        // Returns when no app is known, or when another app has no rule. This package opens the
        // popup for browsing, and another app with a rule opens it named for that app.
        if (app == null || !self && ApkRulesManager.getInstance(this).getApkCountry(app) == null)
            return;
        popupApp = self ? null : app;
        showPopup(true);
    }

    /**
     * Suggests unblocking the app in front when the popular apps list names it and it has no rule:
     * float_activity asks, or unblocks it at once when it is in autoUnblockedApps.
     */
    void showPrompt() {
        String app = frontApp();
        String country = app == null ? null : PopularSites.getInstance(this).getCountry(app);
        // Gives up if the front app is unknown or not in the popular list, suggestions are off or
        // disabled for this app, or the app already has a rule.
        if (country == null || !conf.getBool(AppConfig.enableUnblockSuggest)
                || conf.getStringSet(AppConfig.disableUnblockSuggestByApp).contains(app)
                || ApkRulesManager.getInstance(this).getApkCountry(app) != null)
            return;
        // The last argument is true when the app is in autoUnblockedApps.
        float_activity.start(this, app, country,
            conf.getStringSet(AppConfig.autoUnblockedApps).contains(app));
    }

    /** The notification of the engine's state and the browsing country, while the service is up. */
    void updateNotification() {
        // uiEvents is null before onCreate sets it and after closeUi clears it, so no notification
        // is posted then.
        if (uiEvents == null)
            return;
        String cc = conf.getString(AppConfig.browserCountry);
        // Any svcError shows failed. Otherwise up and connected shows connected, and anything else
        // shows connecting.
        int state = conf.isSet(AppConfig.svcError) ? R.string.hola_failed
            : status.getBool(AppStateStore.svcUp) && status.getBool(AppStateStore.svcConnected)
            ? R.string.svc_connected
            : R.string.svc_connecting;
        // The country name is looked up by the upper-cased code, with "us" standing in for an
        // empty one.
        util.showNotification(this, "svc", getString(R.string.app_name), getString(state) + " · "
            + countrySelector.getStringByName((cc.isEmpty() ? "us" : cc).toUpperCase()),
            R.drawable.ic_stat_notify, null);
        // The two flags are always set to opposite values, here and in closeUi.
        uiStates.set(States.notifHidden, false);
        uiStates.set(States.notifShown, true);
    }

    /** The service is going: its popup, listeners and notification go with it. */
    private void closeUi() {
        hidePopup();
        uiEvents.unregister();
        uiEvents = null;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel("svc", 0);
        uiStates.set(States.notifShown, false);
        uiStates.set(States.notifHidden, true);
    }

    // The VPN

    /** The tunnel is up: established, and vpn_svc not yet down. */
    boolean isVpnRunning() {
        // Both flags must agree: vpnSuccess set and vpnDown not set.
        return status.getBool(AppStateStore.vpnSuccess) && !status.getBool(AppStateStore.vpnDown);
    }

    /**
     * Marks the VPN service as needed once the VPN is wanted and consented to;
     * ServiceEventListener2 starts it when the engine is ready as well. A consent given after a
     * refusal clears the refusal's error and runs the engine again.
     */
    void startVpn() {
        if (!conf.getBool(AppConfig.vpnNeeded) || !conf.getBool(AppConfig.vpnGranted))
            return;
        // Only the vpn_not_granted error is cleared this way; any other svcError stays.
        if (conf.getString(AppConfig.svcError).equals("vpn_not_granted")) {
            conf.remove(AppConfig.svcError);
            setEnabled(true);
        }
        status.setBool(AppStateStore.vpnSvcNeeded, true);
    }

    void startVpnService() {
        String err = vpn_svc.startVpn(this);
        // An error from vpn_svc.startVpn is stored as svcError, which updateNotification then
        // shows as failed.
        if (err != null)
            conf.setString(AppConfig.svcError, err);
    }

    /** Off stops a running tunnel on a thread of its own, since stopVpn waits for vpn_svc. */
    void onVpnNeededChanged() {
        if (conf.getBool(AppConfig.vpnNeeded))
            startVpn();
        else {
            // The need flag is cleared before the running tunnel is stopped.
            status.setBool(AppStateStore.vpnSvcNeeded, false);
            if (isVpnRunning())
                new Thread(() -> vpn_svc.stopVpn(this)).start();
        }
    }
}
