package io.rendatia.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Timer;

/**
 * Started service that runs the engine through its state machine and shows its popup and
 * notification.
 */
public class svc extends Service {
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
    String exeState;
    boolean exeConnected;
    boolean stopRequested;
    int startRetries;
    long lastLoginStamp;
    long firstHttpOkStamp, hasInternetStamp, connectedStamp;
    boolean slowInternetReported, slowZserverReported;
    int crashCount;
    long lastCrashTime;
    Timer timer;
    final Object timerLock = new Object();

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

    int log(int level, String s) { return util.log("svc", level, s); }

    String getLocalizedString(int id) {
        return new ResourceStringHelper(this).getString(id);
    }

    void runOnMain(Runnable r) {
        new Handler(getMainLooper()).post(r);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        conf = new AppConfig(this);
        status = new AppStateStore(this);
        uiStates = new States(this);
        countrySelector = new CountryListBuilder(this);
        float_activity.vpnService = this;
        running = true;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (float_activity.vpnService == this)
            float_activity.vpnService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Engine side: placeholders until issue 11.
    String startExe() { return null; }
    void stopExe() {}
    void checkExeExit() {}
    void onExeStarted() {}
    void onExeReady() {}
    void sendStatusRequest(int delay, JsonResultCallback callback) {}
    void setPeerMode(String mode) {}
    void setBrowsingCountry(String country) {}
    void setUnblocker(boolean on) {}
    void setEnabled(boolean enabled) {}
    void setBusy(boolean busy) {}
    void update() {}
    void refresh() {}
    void refreshState() {}
    void refreshConnection() {}
    void refreshRouting() {}
    void refreshApps() {}

    // Popup, prompt and notification: placeholders until issue 12.
    void showPopup(boolean show) {}
    void hidePopup() {}
    void resetPopup() {}
    void onPopupTouched() {}
    void refreshView(AppStateKey key) {}
    void refreshUi() {}
    void showPrompt() {}
    void updateNotification() {}

    // VPN side: placeholders until issue 13.
    boolean isVpnRunning() { return false; }
    void startVpn() {}
    void startVpnService() {}
    void onVpnNeededChanged() {}
}
