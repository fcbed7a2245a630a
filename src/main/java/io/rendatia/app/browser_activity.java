package io.rendatia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * The launcher: the main screen of popular sites and apps. It holds the stores, the rules, the
 * downloader and the VPN helper that the item classes reach through it.
 */
public class browser_activity extends AppCompatActivity {
    static final String vpnConfigureAction = "vpn_configure";
    /** Notified when the VPN consent is answered. */
    static final Object vpnLock = new Object();
    static String[] vpnPackages;
    static com.google.android.gms.analytics.Tracker tracker;

    /** Notified when the service is connected and routing. */
    final Object svcConnectedLock = new Object();
    final Object svcStateLock = new Object();
    AppConfig config;
    AppStateStore appState;
    Handler uiHandler;
    ApkDownloader downloader;
    ApkRulesManager rules;
    VpnManager vpnHelper;
    PopularSites apkUrls;
    LoginListener rulesHandler;
    BackgroundApkManager countrySettings;
    DownloadProgressPoller progressUpdater;
    Thread.UncaughtExceptionHandler defaultExceptionHandler;
    SiteListAdapter popularAdapter;
    EditText inputView;
    boolean active;
    boolean unlimited;
    ActionTarget pendingAction = ActionTarget.NONE;
    ActionTarget actionTarget = ActionTarget.NONE;
    int dialogChoice;
    com.a.a.a.a billingService;
    boolean billingBound;
    private ResourceStringHelper strings;
    private AbstractSettings settingsListener;
    private AbstractStateBase stateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.init(this);
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        config = new AppConfig(this);
        appState = new AppStateStore(this);
        uiHandler = new Handler();
        strings = new ResourceStringHelper(getApplicationContext());
        downloader = new ApkDownloader(this);
        rules = ApkRulesManager.getInstance(this);
        vpnHelper = VpnManager.getInstance(this);
        apkUrls = PopularSites.getInstance(this);
        rulesHandler = new EmptyCallback(this);
        countrySettings = BackgroundApkManager.getInstance(this);
        setContentView(R.layout.browser_activity);
        settingsListener = new SettingsChangeListener(this);
        config.addListener(settingsListener);
        stateListener = new ServiceEventListener(this);
        appState.addListener(stateListener);
        svc.start(this);
    }

    @Override
    public void onDestroy() {
        config.removeListener(settingsListener);
        appState.removeListener(stateListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        ((hola_app)getApplicationContext()).setCurrentActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    public static int log(int level, String msg){ return util.log("browser_activity", level, msg); }

    static void loadImage(browser_activity activity, ImageView view, String url) {
        new AQuery(activity).id(view).image(url, true, true, 0, R.drawable.site_holder);
    }

    public Activity currentActivity() {
        return ((hola_app)getApplicationContext()).getCurrentActivity();
    }

    public String getLocalizedString(int resId) {
        return strings.getString(resId);
    }

    public String resString(int resId) {
        return strings.getString(resId);
    }

    public String localize(String name) {
        return strings.getStringByName(name);
    }

    /** The English name of an upper-case country code. */
    public String getCountryName(String code) {
        return strings.getStringByName(code);
    }

    public String stateName(DownloadState state) {
        return String.valueOf(state);
    }

    /** Opens the unblock screen for the item. */
    public void openItem(View view, AppItem item) {
        unblock_activity.current = item;
        startActivity(new Intent(this, unblock_activity.class));
    }

    // The screen's parts below are written by the main screen's issues.
    public void request_focus(View view) {}

    public void loadPage(String url, boolean newTab) {}

    public void showBrowser() {}

    public void openUrl(String url) {}

    public void openUri(Uri uri) {}

    public void updateApp(String url, boolean show) {}

    public void refreshList() {}

    public void refreshUi() {}

    public void reloadPopularSites() {}

    public void updatePopularList() {}

    public void updateBrowserFlag() {}

    public void onCountryPicked() {}

    public void onAppSelected(AppItem item) {}

    public void reportAction(String action, String apkId) {}

    public void promptUnknownSources(AppItem item) {}

    public void onSvcStateChanged() {}

    public void updateUi() {}

    public void updateUnblocker() {}

    public void turnOff() {}

    public void checkPopup() {}

    public void showUpdate() {}

    public void openMenu() {}

    public void closeMenu() {}

    public void onConfirm() {}

    public void showUpgradeDialog(Activity activity) {}

    public void confirmChoice(int choice, Activity activity) {}

    public void refreshBilling(boolean restore) {}

    /** A button whose label's trailing dots cycle while set_ellipsis(true) holds. */
    public static class ellipsis_button extends Button {
        final Handler handler = new Handler();
        private final EllipsisAnimator animator = new EllipsisAnimator(this);

        public ellipsis_button(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void set_ellipsis(boolean on) {
            handler.removeCallbacks(animator);
            if (on)
                handler.postDelayed(animator, 500);
        }
    }
}
