/*
 * Runs browser_activity and unblock_activity end to end against a StubServer, so lists, countries
 * and downloads come from real HTTP replies. setUp clears the cached singletons, points both
 * last-working host pairs at the server and waits until two apps and two popular sites have
 * arrived. Tests tap rows and pickers as a user would, build each unblock screen from the intent
 * the main activity started, and wait on background results with ServerClientTest.await. tearDown
 * stops the server, destroys every unblock screen started and empties the static purchases list so
 * purchases do not carry over.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.rendatia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

/** The main screen and the unblock screen, run as a user runs them against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    final Application app = RuntimeEnvironment.getApplication();
    StubServer server;
    AppConfig conf;
    browser_activity main;

    @Before
    public void setUp() throws Exception {
        // Each of these classes holds a static instance; setting it to null stops state left by an
        // earlier test, built against that test's server port, from being reused.
        for (Class<?> c : new Class<?>[]{PopularSites.class, PopularSiteList.class, Blacklist.class,
                BackgroundApkManager.class, ApkRulesManager.class, VpnManager.class})
            ServerClientTest.setStatic(c, "instance", null);
        // current is static as well, so it is cleared before the test selects an item.
        unblock_activity.current = null;
        server = StubServer.start(0);
        conf = new AppConfig(app);
        // port() gives the port the server listens on, and both host pairs below use it.
        String host = "127.0.0.1:" + server.port();
        // The ordinary and Ccgi pairs both point at the same server, so requests of either kind
        // reach it.
        conf.setString(AppConfig.lastWorkingProt, "http://");
        conf.setString(AppConfig.lastWorkingHost, host);
        conf.setString(AppConfig.lastWorkingProtCcgi, "http://");
        conf.setString(AppConfig.lastWorkingHostCcgi, host);
        main = Robolectric.buildActivity(browser_activity.class).setup().get();
        // Waits for two apps and two popular sites, the counts the server returns, so every test
        // starts from loaded lists.
        ServerClientTest.await(() -> main.apps.size() == 2 && main.popularAdapter.getCount() == 2);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server frees its port for the next test's server.
        server.stop();
        for (ActivityController<unblock_activity> screen : screens)
            screen.pause().stop().destroy();
        Field purchases = com.a.a.a.b.class.getDeclaredField("purchases");
        purchases.setAccessible(true);
        ((List<?>) purchases.get(null)).clear();
    }

    static Bitmap flag(android.app.Activity activity, int id) {
        // Tests compare this bitmap by identity with CountryFlags.getFlag, so the view must hold
        // the very bitmap that call returns.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The unblock screens started, destroyed after the test so that their listeners go. */
    final List<ActivityController<unblock_activity>> screens = new ArrayList<>();

    /** The unblock screen that the last tap started. */
    unblock_activity startedUnblockScreen() {
        // getNextStartedActivity takes the intent off the queue, so each tap's screen is read
        // once; the same intent is fed to a new controller to start the unblock screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(unblock_activity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept in screens so tearDown can destroy the screen.
        screens.add(Robolectric.buildActivity(unblock_activity.class, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** Opens the country list with the opener and waits for it to fill. */
    static ListView openPicker(android.support.v4.app.FragmentActivity activity, View opener)
            throws Exception {
        opener.performClick();
        // Idling commits the country dialog fragment before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof country_dialog)
                dialog = f;
        // If several country dialogs exist, the last one in the list is used; the list is then
        // waited on until it has an adapter.
        ListView list = (ListView) dialog.getView().findViewById(R.id.country_selector_list_view);
        ServerClientTest.await(() -> list.getAdapter() != null);
        return list;
    }

    static void pick(ListView list, int position) {
        // performItemClick needs a row view; a fresh one from the adapter serves, with the
        // position used as the id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int positionOf(ListView list, String code) {
        CountryAdapter adapter = (CountryAdapter) list.getAdapter();
        // Returns the first row whose name equals the code and whose enabled flag is false; rows
        // with enabled true are skipped, and no match fails the test with an AssertionError.
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getCountryAt(i).name.equals(code) && !adapter.getCountryAt(i).enabled)
                return i;
        throw new AssertionError("no " + code);
    }

    /** Buys through the billing stand-in (the test's own call), which lifts the free limit. */
    void buy() {
        // Records a purchase, then calls onServiceConnected directly with a null name and binder;
        // idle runs what it posts, after which the tests proceed as a paying user.
        com.a.a.a.b.recordPurchase("unlimited");
        new BillingServiceConnection(main).onServiceConnected(null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The VPN was allowed before, and the service reports it is connected and routing. */
    void serviceUp() {
        // A null prepare result means VpnService.prepare reports that consent was already given.
        ShadowVpnService.setPrepareResult(null);
        // The connected and routing flags are written to AppStateStore on the application, where
        // the screens read service state.
        AppStateStore state = new AppStateStore(app);
        state.setBool(AppStateStore.svcConnected, true);
        state.setBool(AppStateStore.svcRouting, true);
    }

    /** Taps the app row, then picks the country on the unblock screen. */
    unblock_activity unblockApp(int row, String country) throws Exception {
        ((LinearLayout) main.findViewById(R.id.apps_list)).getChildAt(row).performClick();
        unblock_activity screen = startedUnblockScreen();
        ListView list = openPicker(screen, screen.findViewById(R.id.browse_from));
        pick(list, positionOf(list, country));
        // Waits until ApkRulesManager holds the picked country for the current item's apkId, since
        // the pick is stored off the test thread.
        ServerClientTest.await(() -> country.equals(
            ApkRulesManager.getInstance(app).getApkCountry(unblock_activity.current.apkId)));
        return screen;
    }

    @Test
    public void startShowsServedSitesAppsAndFlag() {
        // Row 1 of the popular adapter is built directly; the server's second site is Video.
        View site = main.popularAdapter.getView(1, null, (ViewGroup) main.findViewById(R.id.popular_grid));
        assertEquals("Video", text(site, R.id.item_name));
        LinearLayout apps = (LinearLayout) main.findViewById(R.id.apps_list);
        assertEquals(2, apps.getChildCount());
        assertEquals("Wikipedia", text(apps.getChildAt(0), R.id.app_title));
        assertEquals("Radio", text(apps.getChildAt(1), R.id.app_title));
        // Radio is not installed, so its button reads Install.
        assertEquals("Install", text(apps.getChildAt(1), R.id.app_btn));
        assertEquals("Popular sites in United States", text(main.getWindow().getDecorView(),
            R.id.popular_title));
        // With no browser country chosen the flag is the local country's, us.
        assertSame(CountryFlags.getFlag(main, "us"), flag(main, R.id.browser_flag));
    }

    @Test
    public void typedAddressOrSearchOpensInTheBrowserView() {
        EditText input = (EditText) main.findViewById(R.id.input);
        WebView web = (WebView) main.findViewById(R.id.browser_view);
        input.setText("example.org/page");
        main.findViewById(R.id.go).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_view).getVisibility());
        assertEquals("http://example.org/page", shadowOf(web).getLastLoadedUrl());
        input.setText("cheap flights");
        // Text that is not an address, sent with the keyboard's Go action, becomes a search whose
        // q parameter is the text with spaces as %20.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(shadowOf(web).getLastLoadedUrl(),
            shadowOf(web).getLastLoadedUrl().endsWith("&q=cheap%20flights"));
        // Home shows the lists again.
        main.findViewById(R.id.toggle_home).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_view).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void siteOpensInTheBrowserWithThePickedCountry() throws Exception {
        ExpandableHeightGridView grid = (ExpandableHeightGridView) main.findViewById(R.id.popular_grid);
        // A site tap starts the unblock screen instead of loading the site.
        grid.performItemClick(main.popularAdapter.getView(0, null, grid), 0, 0);
        unblock_activity screen = startedUnblockScreen();
        ListView list = openPicker(screen, screen.findViewById(R.id.browse_from));
        pick(list, positionOf(list, "gb"));
        // Picking gb updates the flag on the unblock screen and on the main screen.
        assertSame(CountryFlags.getFlag(app, "gb"), flag(screen, R.id.apk_flag));
        assertSame(CountryFlags.getFlag(app, "gb"), flag(main, R.id.browser_flag));
        // Open loads the site in the main web view, stores gb as browserCountry and finishes the
        // unblock screen.
        screen.findViewById(R.id.btn_open).performClick();
        assertEquals("http://news.example/",
            shadowOf((WebView) main.findViewById(R.id.browser_view)).getLastLoadedUrl());
        assertEquals("gb", conf.getString(AppConfig.browserCountry));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void countryPickerFiltersAndMovesTheFlag() throws Exception {
        ListView list = openPicker(main, main.findViewById(R.id.browser_flag));
        ((EditText) ((View) list.getParent()).findViewById(R.id.textView1)).setText("kingdom");
        // Adapter filtering runs asynchronously, so the test waits until "kingdom" leaves a single
        // row.
        ServerClientTest.await(() -> list.getAdapter().getCount() == 1);
        pick(list, 0);
        assertEquals("gb", conf.getString(AppConfig.browserCountry));
        assertSame(CountryFlags.getFlag(app, "gb"), flag(main, R.id.browser_flag));
        // The first entry goes back to the local country, which is stored as "".
        pick(openPicker(main, main.findViewById(R.id.browser_flag)), 0);
        assertEquals("", conf.getString(AppConfig.browserCountry));
        assertSame(CountryFlags.getFlag(app, "us"), flag(main, R.id.browser_flag));
    }

    @Test
    public void appUnblockSetsTheRuleThenDownloadsRetriesAndCancels() throws Exception {
        // Paying and a ready VPN keep the upgrade and consent steps out of the way, and allowing
        // package installs skips the unknown-sources prompt.
        buy();
        serviceUp();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        unblock_activity screen = unblockApp(1, "gb");
        AppItem radio = unblock_activity.current;
        View open = screen.findViewById(R.id.btn_open);
        // Open starts the download and turns on both unblocker and holaOn.
        open.performClick();
        ServerClientTest.await(() -> radio.state == DownloadState.DOWNLOADING);
        assertTrue(conf.getBool(AppConfig.unblocker) && conf.getBool(AppConfig.holaOn));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The item keeps the download id, so the request found by it must carry the item's
        // downloadUrl.
        DownloadManager.Request request = shadowOf(dm).getRequest(radio.downloadId);
        assertEquals(radio.downloadUrl, shadowOf(request).getUri().toString());
        // While downloading, the button reads Cancel.
        assertEquals("Cancel", ((TextView) open).getText().toString());
        // The download fails: the button offers a retry, which downloads again.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, radio.downloadId));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadState.DOWNLOAD_FAILED, radio.state);
        assertEquals("Retry", ((TextView) open).getText().toString());
        // Retry downloads again and brings the item back to DOWNLOADING.
        open.performClick();
        ServerClientTest.await(() -> radio.state == DownloadState.DOWNLOADING);
        // A tap while downloading cancels.
        open.performClick();
        assertEquals(DownloadState.INIT, radio.state);
        assertEquals("Install", ((TextView) open).getText().toString());
    }

    @Test
    public void aRowReboundToAnAppBeingDownloadedShowsThatDownload() {
        // Item 1 starts downloading, then item 0 is rebound to the same name and package and takes
        // on the same DOWNLOADING state and download id, so download state follows the package and
        // not the row object.
        main.apps.get(1).startDownload();
        AppItem row = main.apps.get(0);
        row.rebind("Radio", "com.example.radio");
        assertEquals(DownloadState.DOWNLOADING, row.state);
        assertEquals(main.apps.get(1).downloadId, row.downloadId);
    }

    @Test
    public void aPurchaseAfterTheUpgradeDialogGoesOnWithTheOpen() {
        ((LinearLayout) main.findViewById(R.id.apps_list)).getChildAt(1).performClick();
        startedUnblockScreen().findViewById(R.id.btn_open).performClick();
        // Get Premium opens the store page; the purchase made there is found on the way back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DownloadState.INIT, unblock_activity.current.state);
        // The purchase is recorded while the store page would be open; passing the screen through
        // pause and resume finds it and carries the pending open on to PRE_DOWNLOAD.
        com.a.a.a.b.recordPurchase("unlimited");
        screens.get(0).pause().resume();
        assertEquals(DownloadState.PRE_DOWNLOAD, unblock_activity.current.state);
    }

    @Test
    public void appClickBranches() throws Exception {
        buy();
        serviceUp();
        // Unknown sources off: the prompt's OK opens their settings.
        unblock_activity screen = unblockApp(1, "gb");
        screen.findViewById(R.id.btn_open).performClick();
        ServerClientTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.apk_unknown_sources), shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK in the prompt opens the system settings for allowing installs from this app.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            shadowOf(main).getNextStartedActivity().getAction());
        // Installed: the button reads Open and opens the app.
        ComponentName launcher = new ComponentName("org.wikipedia", "org.wikipedia.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        screen = unblockApp(0, "gb");
        assertEquals("Open", text(screen.getWindow().getDecorView(), R.id.btn_open));
        screen.findViewById(R.id.btn_open).performClick();
        // Opening an installed app leaves the item in INIT and starts the app's launcher activity.
        ServerClientTest.await(() -> unblock_activity.current.state == DownloadState.INIT
            && shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());
        // No internet: a dialog says so and nothing starts.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Open shows the no-internet dialog and the item stays in INIT.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btn_open).performClick();
        assertEquals(app.getString(R.string.no_internet_connection_is_available),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(DownloadState.INIT, unblock_activity.current.state);
    }
}
