/*
 * Main screen and hub: onCreate builds the config, the state store, the managers and the
 * singletons, then the views, and the item classes and listeners call back through its public
 * methods. Settings and service state reach it through SettingsChangeListener and
 * ServiceEventListener, which are added in onCreate and removed in onDestroy. Service changes move
 * to the UI thread before updateUi runs. updatePopularList rebuilds the app rows from
 * PopularSites, and refreshUi relabels them from each item's DownloadState. The upgrade flow runs
 * showUpgradeDialog, then confirmChoice, then refreshBilling, which reads purchases from the
 * billing service bound in setupFrame.
 */
package io.rendatia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: the main screen of popular sites and apps. It holds the stores, the rules, the
 * downloader and the VPN helper that the item classes reach through it.
 */
public class browser_activity extends AppCompatActivity implements MenuCallback {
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
    /**
     * The handler to chain to after CrashHandler; onCreate unwraps an earlier screen's
     * CrashHandler so that recreations don't nest them.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler;
    SiteListAdapter popularAdapter;
    EditText inputView;
    /**
     * True only between onResume and onPause.
     */
    boolean active;
    /**
     * Set by refreshBilling: true when the billing service reported at least one purchase. It is
     * recomputed on each call, so it can turn false again.
     */
    boolean unlimited;
    /**
     * Set by callers before showUpgradeDialog, which copies it into actionTarget; refreshBilling
     * sets actionTarget back to NONE once it finds a purchase for an APP target.
     */
    ActionTarget pendingAction = ActionTarget.NONE;
    ActionTarget actionTarget = ActionTarget.NONE;
    /**
     * The index picked in the upgrade dialog's list, 0 for premium or 1 for restore. It is reset
     * to 0 each time the dialog opens, matching the preselected item.
     */
    int dialogChoice;
    /**
     * refreshBilling does nothing while this is null.
     */
    com.a.a.a.a billingService;
    /**
     * onDestroy unbinds billingConnection only when this is set.
     */
    boolean billingBound;
    BillingServiceConnection billingConnection;
    OverflowMenuPopup overflowMenu;
    private DrawerLayout drawer;
    private ResourceStringHelper strings;
    private AbstractSettings settingsListener;
    private AbstractStateBase stateListener;
    /** The popular apps, one row each in appsList. */
    final List<AppItem> apps = new ArrayList<AppItem>();
    private LinearLayout appsList;
    private WebView browserView;
    private View mainView;
    private ImageButton flagButton;
    /** Text of the item states, by DownloadState order (an installed app's INIT reads apk_open). */
    private static final int[] stateText = {R.string.apk_install, R.string.apk_install_title2,
        R.string._cancel, R.string.retry, R.string.opening};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.init(this);
        // After a recreation the current default is the old screen's CrashHandler; the check below
        // takes that screen's saved handler instead, so handlers never chain through finished
        // activities.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // A recreated screen takes the place of its own handler: one crash gives one report.
        if (defaultExceptionHandler instanceof CrashHandler)
            defaultExceptionHandler = ((CrashHandler) defaultExceptionHandler).activity
                .defaultExceptionHandler;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        // Config is created and loaded from the apk config first, before any listener or view
        // reads it.
        config = new AppConfig(this);
        ApkConfigLoader.loadConfig(config);
        appState = new AppStateStore(this);
        uiHandler = new Handler();
        strings = new ResourceStringHelper(getApplicationContext());
        downloader = new ApkDownloader(this);
        rules = ApkRulesManager.getInstance(this);
        vpnHelper = VpnManager.getInstance(this);
        apkUrls = PopularSites.getInstance(this);
        rulesHandler = new EmptyCallback(this);
        countrySettings = BackgroundApkManager.getInstance(this);
        // The layout must come before setupMainViews and setupFrame, which look up its views, and
        // settingsListener must exist before setupMainViews replays settings through it.
        setContentView(R.layout.browser_activity);
        settingsListener = new SettingsChangeListener(this);
        config.addListener(settingsListener);
        stateListener = new ServiceEventListener(this);
        appState.addListener(stateListener);
        svc.start(this);
        setupMainViews();
        setupFrame();
        // setupMainViews shows the cached lists; these refreshes redraw when new data arrives, the
        // popular apps through updatePopularList.
        apkUrls.refresh(this::updatePopularList);
        PopularSiteList.getInstance(this).refresh(
            new InstallCheckCallback(this, config.getString(AppConfig.listPopularSite)));
        // The Blacklist refresh has no callback, so nothing here redraws on it.
        Blacklist.getInstance(this).refresh(null);
        checkRatePopup();
    }

    /** The address bar, the browser view and the popular lists, shown from the cached lists. */
    private void setupMainViews() {
        inputView = (EditText) findViewById(R.id.input);
        // Any editor action, Enter or the keyboard's Go, opens the typed text, and returning true
        // consumes the action.
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            openUrl(inputView.getText().toString());
            return true;
        });
        findViewById(R.id.go).setOnClickListener(v -> openUrl(inputView.getText().toString()));
        browserView = (WebView) findViewById(R.id.browser_view);
        // With a WebViewClient set, links load inside this view instead of being handed to another
        // app.
        browserView.setWebViewClient(new WebViewClient());
        mainView = findViewById(R.id.main_view);
        flagButton = (ImageButton) findViewById(R.id.browser_flag);
        flagButton.setOnClickListener(v -> {
            country_dialog dialog = new country_dialog();
            dialog.setListener(new UrlSettingListener(this));
            // The dialog starts on the current browser country, and the pick comes back through
            // UrlSettingListener.
            dialog.setSelectedCountry(browserCountry());
            dialog.show(getSupportFragmentManager(), "");
        });
        ExpandableHeightGridView grid = (ExpandableHeightGridView) findViewById(R.id.popular_grid);
        grid.setExpanded(true);
        popularAdapter = new SiteListAdapter(this);
        grid.setAdapter(popularAdapter);
        grid.setOnItemClickListener(new ItemClickListener(this));
        appsList = (LinearLayout) findViewById(R.id.apps_list);
        // Replays three settings as if they had changed, so the views start from their current
        // values.
        settingsListener.onChange(AppConfig.countryLocal);
        settingsListener.onChange(AppConfig.dbgAdd);
        settingsListener.onChange(AppConfig.rendatiaTestOk);
        findViewById(R.id.lum_auth_screen).setOnClickListener(
            v -> startActivity(new Intent(this, lum_auth_activity.class)));
        // Fills the grid and the app rows from the cached lists before any refresh returns.
        reloadPopularSites();
        updatePopularList();
        updateBrowserFlag();
    }

    /**
     * The settings drawer with its tabs and controls, the update banner, analytics (off the main
     * thread) and the billing service.
     */
    private void setupFrame() {
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        // The titles array also gives the page count: position 0 is general, 1 is web, and
        // anything else is apps.
        final int[] titles = {R.string.general, R.string.web, R.string.apps};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns a new fragment on each call; FragmentPagerAdapter calls again only for
                // pages it has not kept.
                return position == 0 ? new gen_set_frag() : position == 1 ? new web_set_frag()
                    : new apps_set_frag();
            }

            @Override
            public int getCount() { return titles.length; }

            @Override
            public CharSequence getPageTitle(int position) { return getString(titles[position]); }
        });
        ((PagerSlidingTabStrip) findViewById(R.id.tabs)).setViewPager(pager);
        findViewById(R.id.menu_open).setOnClickListener(new OpenMenuClickListener(this));
        findViewById(R.id.menu_close).setOnClickListener(new CloseMenuClickListener(this));
        ((RadioButton) findViewById(R.id.toggle_settings)).setOnCheckedChangeListener(
            new OpenMenuCheckedListener(this));
        ((RadioButton) findViewById(R.id.toggle_home)).setOnCheckedChangeListener(
            new CloseMenuCheckedListener(this));
        // A tap on Home also swaps the page back for the popular lists.
        findViewById(R.id.toggle_home).setOnClickListener(v -> showMain());
        // A swipe opens or closes the drawer too; the toggle follows it.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View view) { openMenu(); }

            @Override
            public void onDrawerClosed(View view) { closeMenu(); }
        });
        showUpdate();
        // Analytics setup runs on its own thread, so onCreate doesn't wait for it.
        new Thread(new AnalyticsInitTask(this)).start();
        billingConnection = new BillingServiceConnection(this);
        // setPackage makes the bind intent explicit, which bindService requires on newer Android,
        // and BIND_AUTO_CREATE starts the service if it is not running.
        bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending"), billingConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // The listeners come off the shared stores first, so the stores stop calling into this
        // finished screen.
        config.removeListener(settingsListener);
        appState.removeListener(stateListener);
        if (billingBound)
            unbindService(billingConnection);
        // util.uninit runs last, pairing the util.init at the start of onCreate.
        util.uninit();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        ((hola_app)getApplicationContext()).setCurrentActivity(this);
        // appHidden and appShown are written as opposites in both onResume and onPause.
        new States(this).set(States.appHidden, false);
        new States(this).set(States.appShown, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
        new States(this).set(States.appShown, false);
        new States(this).set(States.appHidden, true);
    }

    /** The VPN consent that vpnHelper asked for here, recorded as unblock_activity records it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a consent asked for through vpnHelper is handled here; other results go to super.
        if (!vpnHelper.prepareInProgress) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        boolean granted = resultCode == RESULT_OK;
        config.setBool(AppConfig.vpnGranted, granted);
        vpnHelper.prepareInProgress = false;
        // Waiters on vpnLock wake only after vpnGranted and prepareInProgress are written, so they
        // read the final answer.
        synchronized (vpnLock) { vpnLock.notifyAll(); }
        if (granted)
            vpnHelper.onVpnStarted();
        else {
            config.reset(AppConfig.svcError);
            config.setString(AppConfig.svcError, "vpn_not_granted");
        }
    }

    /**
     * The rate-us popup shows once, ratePopupInterval (ms, 3 days unless set) after the first
     * run, unless the server turned it off or five stars were given; dbgShowRate shows it always.
     */
    void checkRatePopup() {
        long now = util.nowMs();
        // A zero firstRunTs marks the first run: it is stamped now, so the age below is 0 and the
        // popup can't show yet.
        if (config.getLong(AppConfig.firstRunTs) == 0)
            config.set(AppConfig.firstRunTs, now);
        // The default interval is 3 * 24 * 3600 * 1000 = 259,200,000 ms.
        long interval = config.isSet(AppConfig.ratePopupInterval)
            ? config.getLong(AppConfig.ratePopupInterval) : 3 * 24 * 3600 * 1000L;
        // && binds tighter than ||, so dbgShowRate alone is enough. Otherwise all four conditions
        // must hold; for example, a first run on day 0 checked on day 3 with no flags set shows
        // the popup.
        if (config.getBoolean(AppConfig.dbgShowRate) || !config.getBoolean(AppConfig.hideRateUs)
                && !config.getBoolean(AppConfig.noRateUsPopup)
                && config.getLong(AppConfig.fiveStarsRateTs) == 0
                && now - config.getLong(AppConfig.firstRunTs) >= interval) {
            // hideRateUs is set before the post, on the debug path too, so the normal path never
            // shows the popup twice.
            config.set(AppConfig.hideRateUs, true);
            uiHandler.post(new ShowRateDialogTask(this));
        }
    }

    public static int log(int level, String msg){ return util.log("browser_activity", level, msg); }

    static void loadImage(browser_activity activity, ImageView view, String url) {
        // AQuery loads the image with memory and file caching and shows site_holder as the
        // fallback.
        new AQuery(activity).id(view).image(url, true, true, 0, R.drawable.site_holder);
    }

    public Activity currentActivity() {
        // May be null; promptUnknownSources falls back to this screen in that case.
        return ((hola_app)getApplicationContext()).getCurrentActivity();
    }

    public String resString(int resId) {
        return strings.getString(resId);
    }

    /** A string by its name, such as the English name of an upper-case country code. */
    public String localize(String name) {
        return strings.getStringByName(name);
    }

    public String stateName(DownloadState state) {
        // The enum constant's name, for example DOWNLOADING.
        return String.valueOf(state);
    }

    /** Opens the unblock screen for the item. */
    public void openItem(View view, AppItem item) {
        // The item is handed over through the static unblock_activity.current, which the unblock
        // screen and refreshUi both read.
        unblock_activity.current = item;
        startActivity(new Intent(this, unblock_activity.class));
    }

    /** Moves the focus to the view, or with null off the address bar, closing the keyboard. */
    public void request_focus(View view) {
        if (view != null) {
            view.requestFocus();
            return;
        }
        inputView.clearFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
            inputView.getWindowToken(), 0);
    }

    /**
     * Loads an address in the browser view; text that is no address (with a space, or with
     * neither a dot nor a scheme) is searched. The view holds one page, so a new tab replaces it.
     */
    public void loadPage(String url, boolean newTab) {
        String page = url.trim();
        if (page.contains(" ") || !page.contains(".") && !page.contains("://"))
            page = getSharedPreferences("settings", MODE_PRIVATE).getString("searchurl",
                "https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=") + Uri.encode(page);
        else if (!page.contains("://"))
            page = "http://" + page;
        // The address bar shows the final URL, not what was typed.
        inputView.setText(page);
        browserView.loadUrl(page);
    }

    public void showBrowser() {
        mainView.setVisibility(View.GONE);
        browserView.setVisibility(View.VISIBLE);
    }

    /** Home: the popular lists again, in place of the page. */
    public void showMain() {
        browserView.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }

    public void openUrl(String url) {
        // The keyboard closes first, then the page loads and replaces the popular lists.
        request_focus(null);
        loadPage(url, false);
        showBrowser();
    }

    /** Hands the link to the app that opens it (the system's downloader for an apk link). */
    public void openUri(Uri uri) {
        util.openUrl(this, uri.toString());
    }

    /**
     * With show false, the page loads without leaving the popular lists.
     */
    public void updateApp(String url, boolean show) {
        loadPage(url, true);
        if (show)
            showBrowser();
    }

    public void refreshList() {
        popularAdapter.notifyDataSetChanged();
        refreshUi();
    }

    /** Shows each app row's state and progress, and tells the unblock screen when it is in front. */
    public void refreshUi() {
        for (AppItem item : apps) {
            // Only INIT on an installed app reads apk_open; every other state, installed or not,
            // takes its label from stateText by ordinal.
            boolean open = item.state == DownloadState.INIT && util.isInstalled(this, item.apkId);
            ((Button) item.view.findViewById(R.id.app_btn)).setText(
                open ? R.string.apk_open : stateText[item.state.ordinal()]);
            ProgressBar bar = (ProgressBar) item.view.findViewById(R.id.progress_bar);
            // INVISIBLE rather than GONE keeps the row's layout steady when the bar hides.
            bar.setVisibility(item.state == DownloadState.DOWNLOADING ? View.VISIBLE : View.INVISIBLE);
            bar.setProgress(item.progress);
        }
        Activity front = currentActivity();
        // The unblock screen is told only when it is the front activity and has an item.
        if (front instanceof unblock_activity && unblock_activity.current != null)
            ((unblock_activity) front).appItemListener.onItemChanged(unblock_activity.current);
    }

    public void reloadPopularSites() {
        popularAdapter.setSites(PopularSiteList.getInstance(this).items);
        popularAdapter.notifyDataSetChanged();
    }

    /** Rebuilds the app rows from the popular list: a tap opens the unblock screen, the button acts. */
    public void updatePopularList() {
        // Both the list and its views are cleared, so each new item's index, apps.size(), matches
        // its row position.
        apps.clear();
        appsList.removeAllViews();
        for (Object o : apkUrls.items) {
            JSONObject json = (JSONObject) o;
            AppItem item = new AppItem(this, apps.size(), json.optString("display"),
                json.optString("_id"), json.optString("group"), json.optString("icon"),
                json.optString("country"), "", true);
            item.view = getLayoutInflater().inflate(R.layout.app_item, appsList, false);
            item.view.setTag(item.apkId);
            ((TextView) item.view.findViewById(R.id.app_title)).setText(item.title);
            ImageView icon = (ImageView) item.view.findViewById(R.id.app_icon);
            // Installed apps show their real icon; the others load iconUrl with @SIZE@ replaced by
            // 48dp converted to pixels.
            if (util.isInstalled(this, item.apkId))
                icon.setImageDrawable(util.getAppIcon(this, item.apkId));
            else
                loadImage(this, icon, item.iconUrl.replace("@SIZE@", "" + util.dpToPx(this, 48)));
            // Each lambda captures its own item, so a tap acts on the row it belongs to.
            item.view.setOnClickListener(v -> openItem(v, item));
            item.view.findViewById(R.id.app_btn).setOnClickListener(v -> item.handleClick("main", this));
            apps.add(item);
            appsList.addView(item.view);
        }
        // The labels are set once all rows exist.
        refreshUi();
    }

    public void updateBrowserFlag() {
        flagButton.setImageBitmap(CountryFlags.getFlag(this, browserCountry()));
    }

    /** The country the browser goes through: the picked one, else the local one. */
    String browserCountry() {
        String country = config.getString(AppConfig.browserCountry);
        // An empty pick falls back to countryLocal, so an empty pick with countryLocal "US" gives
        // "us"; the flag lookup always gets lower case.
        return (country.isEmpty() ? config.getString(AppConfig.countryLocal) : country).toLowerCase();
    }

    public void onCountryPicked() {
        // Only drops the address bar's focus and closes the keyboard.
        request_focus(null);
    }

    public void onAppSelected(AppItem item) {
        reportAction("app selected", item.apkId);
        refreshUi();
    }

    public void reportAction(String action, String apkId) {
        util.logUserAction(5, action, apkId);
    }

    /** Asks to allow unknown sources; OK opens their settings and the item goes on on return. */
    public void promptUnknownSources(AppItem item) {
        Activity front = currentActivity();
        // The dialog is built on the front activity, so it appears over the unblock screen when
        // that screen is in front, and on this screen when there is no front activity.
        new AlertDialog.Builder(front != null ? front : this)
            .setMessage(R.string.apk_unknown_sources)
            .setPositiveButton(R.string.btn_apk_unknown_settings, new UnknownSourcesOkListener(this, item))
            .setNegativeButton(R.string._cancel, null)
            .show();
    }

    /** Told by the service's state store, on the thread that wrote it. */
    public void onSvcStateChanged() {
        runOnUiThread(this::updateUi);
    }

    public void updateUi() {
        updateBrowserFlag();
        refreshUi();
    }

    public void updateUnblocker() {
        refreshUi();
    }

    /** The unblocker goes off (the service follows the setting). */
    public void turnOff() {
        config.set(AppConfig.holaOn, false);
        config.set(AppConfig.unblocker, false);
    }

    /**
     * Shows the server's popup (jsonPopup: title, text, and what OK does: play_id, link, else
     * redirLink, always_close). Back while it is open leaves the app.
     */
    public void checkPopup() {
        JSONObject popup;
        try {
            // Text that isn't a JSON object throws JSONException, and then no popup shows.
            popup = new JSONObject(config.getString(AppConfig.jsonPopup));
            // A popup without its own link gets redirLink, so OK still has a target.
            if (popup.optString("link").isEmpty())
                popup.put("link", config.getString(AppConfig.redirLink));
        } catch (JSONException e) {
            return;
        }
        new AlertDialog.Builder(this)
            .setTitle(popup.optString("title"))
            .setMessage(popup.optString("text"))
            .setPositiveButton(R.string.ok, new PlayLinkClickListener(this, popup))
            .setNegativeButton(R.string.cancel, new CloseOnClickListener(this, popup))
            .setOnKeyListener(new BackKeyListener(this))
            .show();
    }

    /** Shows the update banner when apk_config gave the link of a newer apk (holaUpdate). */
    public void showUpdate() {
        if (!config.getString(AppConfig.holaUpdate).isEmpty())
            findViewById(R.id.hola_update).setVisibility(View.VISIBLE);
    }

    /** The banner's button: downloads the new apk, with progress, and installs it when done. */
    public void downloadUpdate(View button) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.update_progress);
        long id = downloader.enqueue(config.getString(AppConfig.holaUpdate),
            getString(R.string.app_name), getString(R.string.apk_dl_notify), "rendatia.apk",
            new DownloadCallback2(this, (Button) button, progressBar));
        // An id of 0 means the system download manager is disabled, and a negative id means any
        // other failure; either way nothing polls.
        if (id <= 0) {
            util.showMessage(this, getString(id == 0 ? R.string.download_manager_disabled
                : R.string.cant_download_file));
            return;
        }
        // Removing the old poller first keeps one poller running, for example after a second tap.
        uiHandler.removeCallbacks(progressUpdater);
        progressUpdater = new DownloadProgressPoller(this, id,
            (DownloadManager) getSystemService(DOWNLOAD_SERVICE), progressBar);
        progressBar.setVisibility(View.VISIBLE);
        uiHandler.post(progressUpdater);
    }

    /**
     * Opening and closing also check the matching radio button, so swipes and taps leave the
     * toggle in step with the drawer.
     */
    public void openMenu() {
        drawer.openDrawer(GravityCompat.START);
        ((RadioButton) findViewById(R.id.toggle_settings)).setChecked(true);
    }

    public void closeMenu() {
        drawer.closeDrawer(GravityCompat.START);
        ((RadioButton) findViewById(R.id.toggle_home)).setChecked(true);
    }

    /** The "more" button: the overflow menu, its unblocker switch showing the setting. */
    public void showMenu(View anchor) {
        // PopupMenu only supplies an inflatable Menu. OverflowMenuPopup shows it within the
        // window's visible frame, which leaves out areas such as the status bar and the keyboard.
        Menu menu = new PopupMenu(this, anchor).getMenu();
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.menu_unblocker).setChecked(config.getBoolean(AppConfig.unblocker));
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        overflowMenu = new OverflowMenuPopup(menu, util.dpToPx(this, 48), 0, this, getResources());
        overflowMenu.show(this, anchor, false, 0, frame, frame.height());
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        // Unknown ids fall through and do nothing.
        switch (item.getItemId()) {
        case R.id.menu_unblocker:
            // The switch flips its own check mark, then writes holaOn and unblocker to that same
            // value.
            item.setChecked(!item.isChecked());
            config.set(AppConfig.holaOn, item.isChecked());
            config.set(AppConfig.unblocker, item.isChecked());
            break;
        case R.id.menu_peer_status:
            startActivity(new Intent(this, peer_status.class));
            break;
        case R.id.menu_space:
            startActivity(new Intent(this, space.class));
            break;
        case R.id.menu_rate:
            new ShowRateDialogTask(this).run();
            break;
        case R.id.menu_exit:
            confirmExit();
            break;
        }
    }

    @Override
    public void onMenuDismissed() {
        setOpen(false);
    }

    @Override
    public void onMenuVisibilityChanged(boolean visible) {
        setOpen(visible);
    }

    /** The "more" button shows as selected while the menu is open. */
    @Override
    public void setOpen(boolean open) {
        findViewById(R.id.menu_more).setSelected(open);
    }

    /** Back closes the drawer, else asks before leaving. */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START))
            closeMenu();
        else
            confirmExit();
    }

    /** Leaving asks whether the unblocker goes off too; either answer, or back, leaves. */
    void confirmExit() {
        new AlertDialog.Builder(this)
            .setMessage(R.string.exit_turn_off)
            .setPositiveButton(R.string.ok, new DialogOkListener(this))
            .setNegativeButton(R.string.no, new FinishClickListener(this))
            .setOnKeyListener(new ExitKeyListener(this))
            .show();
    }

    public void onConfirm() {
        // turnOff writes the settings before finish, so the change is made even as the screen
        // closes.
        turnOff();
        finish();
    }

    /**
     * The free version's limit was reached: offers premium from the store or restoring a
     * purchase. pendingAction, set by the caller, is what the dialog is about.
     */
    public void showUpgradeDialog(Activity activity) {
        // Snapshots pendingAction, so a later change to it doesn't alter what this dialog's
        // purchase applies to.
        actionTarget = pendingAction;
        dialogChoice = 0;
        AlertDialog dialog = new AlertDialog.Builder(activity)
            .setTitle(R.string.upgrade)
            .setSingleChoiceItems(new String[] {getString(R.string.get_hola_premium),
                getString(R.string.restore)}, 0, (d, which) -> dialogChoice = which)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, new ResetClickListener(this))
            .setOnCancelListener(new ResetOnCancelListener(this))
            .show();
        // The OK listener is replaced after show, when the button exists. This keeps the dialog
        // from closing on its own and leaves closing to ConfirmDialogClickListener.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            new ConfirmDialogClickListener(this, activity, dialog));
    }

    /** 0: the store page of the app; 1: look for a purchase again. */
    public void confirmChoice(int choice, Activity activity) {
        // Choice 0 reuses StoreClickListener with a null dialog; any other value restores a
        // purchase.
        if (choice == 0)
            new StoreClickListener(this).onClick(null, choice);
        else
            refreshBilling(true);
    }

    /**
     * Asks the billing service for the app's purchases: any purchase lifts the limit. A restore
     * the user asked for says when there is none. A purchase found while the upgrade dialog was
     * about an app writes openAfterPurchase, on which the unblock screen goes on with the Open.
     */
    public void refreshBilling(boolean restore) {
        if (billingService == null)
            return;
        Bundle owned = billingService.getPurchases(getPackageName());
        ArrayList<String> items = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        // A RESPONSE_CODE of 0 with a non-empty item list, for example one purchase, sets
        // unlimited; any other code, or an empty or missing list, clears it.
        unlimited = owned.getInt("RESPONSE_CODE") == 0 && items != null && !items.isEmpty();
        // Only an APP target is consumed: actionTarget goes back to NONE and openAfterPurchase
        // gets the current time in ms.
        if (unlimited && actionTarget == ActionTarget.APP) {
            actionTarget = ActionTarget.NONE;
            config.set(AppConfig.openAfterPurchase, util.nowMs());
        }
        // Only a restore the user asked for reports a missing purchase; other refreshes stay
        // quiet.
        if (restore && !unlimited)
            util.showMessage(this, getString(R.string.no_premium_membership));
    }

    /** A button whose label's trailing dots cycle while set_ellipsis(true) holds. */
    public static class ellipsis_button extends Button {
        /**
         * Created with the view, so it posts to the thread that built the button.
         */
        final Handler handler = new Handler();
        private final EllipsisAnimator animator = new EllipsisAnimator(this);

        public ellipsis_button(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void set_ellipsis(boolean on) {
            // Any pending step is removed first, so repeated calls never stack animators. false
            // just stops the animation, and true starts it again after 500 ms.
            handler.removeCallbacks(animator);
            if (on)
                handler.postDelayed(animator, 500);
        }
    }
}
