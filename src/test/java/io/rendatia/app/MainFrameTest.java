/*
 * Drives browser_activity under Robolectric through its top-level frame: the drawer and its tab
 * strip, the overflow menu and its adapter, popups and banners driven by config, the upgrade
 * dialog and the exit prompt. Each test builds a fresh activity with start(), which keeps the
 * controller so tearDown can take it through pause, stop and destroy. Config writes through
 * a.config are asserted to change views at once, with no idle. Clicks whose work is posted are
 * followed by idle() to drain the main looper. The static purchases list is emptied after every
 * test because it lives for the whole process.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's frame: drawer, overflow menu, server popup, update, upgrade and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {
    /**
     * Kept so tearDown can destroy whatever activity the test started; it stays null if a test
     * fails before start() assigns it.
     */
    private ActivityController<browser_activity> controller;

    private browser_activity start() {
        // setup() takes the activity through create, start, resume and visible, so views and
        // listeners exist before idle() lets posted startup work run.
        controller = Robolectric.buildActivity(browser_activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Guarded because a fresh test instance has no controller until start() succeeds.
        if (controller != null)
            controller.pause().stop().destroy();
        // The billing stand-in keeps purchases for the process: the next test starts unpaid.
        Field purchases = com.a.a.a.b.class.getDeclaredField("purchases");
        purchases.setAccessible(true);
        ((List<?>) purchases.get(null)).clear();
    }

    /**
     * Runs every task queued on the main looper, including those posted by clicks and by config
     * listeners.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer slides as it is drawn; Robolectric draws nothing, so the test steps it. */
    private static void slide(DrawerLayout drawer) {
        // Twenty steps of 50 ms advance the looper clock by one second in all; computeScroll after
        // each step moves the drawer by the time that has passed.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensOnTheSettingsTabsAndCloses() {
        browser_activity a = start();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer);
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) a.findViewById(R.id.tabs);
        // The strip is built with three tab views, and the tests address tabs by index, so index 1
        // is the tab titled Web.
        assertEquals(3, tabs.tabsContainer.getChildCount());
        assertEquals("Web", ((TextView) tabs.tabsContainer.getChildAt(1)).getText().toString());

        // Opening the drawer also checks the settings toggle, so the two radio buttons mirror the
        // drawer state.
        a.findViewById(R.id.menu_open).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(((RadioButton) a.findViewById(R.id.toggle_settings)).isChecked());

        // A tab tap moves the pager and selects that tab; setting the pager directly must move the
        // selection back, so the strip follows the pager in both directions.
        tabs.tabsContainer.getChildAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.tabsContainer.getChildAt(2).isSelected());
        pager.setCurrentItem(1);
        idle();
        assertTrue(tabs.tabsContainer.getChildAt(1).isSelected());
        assertFalse(tabs.tabsContainer.getChildAt(2).isSelected());

        // Closing the drawer hands the check back to the home toggle.
        a.findViewById(R.id.menu_close).performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(((RadioButton) a.findViewById(R.id.toggle_home)).isChecked());

        // The toggle opens and closes it too, and back closes an open drawer.
        a.findViewById(R.id.toggle_settings).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open only closes it; the null latest dialog shows that no exit
        // prompt was raised.
        a.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Inflates a new row for the position from the overflow popup's adapter with a throwaway
     * parent; tests click this view, so the row's own click handling is what runs, not the list's
     * item click.
     */
    private View menuRow(browser_activity a, int position) {
        FrameLayout parent = new FrameLayout(a);
        return a.overflowMenu.getPopup().getListView().getAdapter().getView(position, null, parent);
    }

    @Test
    public void overflowMenuItemsOpenTheirScreens() {
        browser_activity a = start();
        a.findViewById(R.id.menu_more).performClick();
        idle();
        assertTrue(a.overflowMenu.isShowing());
        assertTrue(a.findViewById(R.id.menu_more).isSelected());
        // Five rows, addressed by position below: 0 holds the switch, 1 starts peer_status, 2
        // starts space, 3 adds a rate_dialog and 4 shows an alert dialog.
        assertEquals(5, a.overflowMenu.getPopup().getListView().getAdapter().getCount());

        // The unblocker switch toggles its setting and the menu stays open.
        assertFalse(a.config.getBoolean(AppConfig.unblocker));
        // Turning the switch on sets both unblocker and holaOn, and the popup stays open, unlike
        // the plain rows that dismiss it.
        menuRow(a, 0).findViewById(R.id.switch_btn).performClick();
        assertTrue(a.config.getBoolean(AppConfig.unblocker) && a.config.getBoolean(AppConfig.holaOn));
        assertTrue(a.overflowMenu.isShowing());

        // A plain row dismisses the menu, clears the more button's selected state and starts its
        // screen.
        menuRow(a, 1).performClick();
        assertFalse(a.overflowMenu.isShowing());
        assertFalse(a.findViewById(R.id.menu_more).isSelected());
        assertEquals(peer_status.class.getName(),
            shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Each plain row dismissed the menu, so it is reopened before the next row is clicked.
        a.findViewById(R.id.menu_more).performClick();
        idle();
        menuRow(a, 2).performClick();
        assertEquals(space.class.getName(),
            shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.menu_more).performClick();
        idle();
        menuRow(a, 3).performClick();
        idle();
        // idle() lets the fragment transaction run before the fragment list is searched for the
        // rating dialog.
        assertTrue(a.getSupportFragmentManager().getFragments().stream()
            .anyMatch(f -> f instanceof rate_dialog));

        a.findViewById(R.id.menu_more).performClick();
        idle();
        menuRow(a, 4).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void menuAdapterPicksTheRowTypeBySubmenuSizeAndCheckable() {
        browser_activity a = start();
        // The PopupMenu only supplies a real Menu to fill; it is never shown.
        Menu menu = new PopupMenu(a, a.findViewById(R.id.menu_more)).getMenu();
        menu.add("plain");
        addSubMenu(menu, 2, false);   // a title and a button
        menu.add("switch").setCheckable(true);
        addSubMenu(menu, 3, true);
        addSubMenu(menu, 4, true);
        addSubMenu(menu, 5, true);
        addSubMenu(menu, 6, true);
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < menu.size(); i++)
            items.add(menu.getItem(i));
        // The adapter takes the items as plain Objects; null is passed as its first argument and
        // every row still builds.
        MenuAdapter adapter = new MenuAdapter(null, items, LayoutInflater.from(a));
        // Row type per item: plain 0, two-item submenu with one icon 1, checkable 5, icon submenus
        // of three, four, five and six items 3, 4, 6 and 7; each type must also inflate a view.
        int[] expected = {0, 1, 5, 3, 4, 6, 7};
        FrameLayout parent = new FrameLayout(a);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], adapter.getItemViewType(i));
            assertNotNull(adapter.getView(i, null, parent));
        }
        // Two items with an icon first, at position 0: two buttons.
        Menu two = new PopupMenu(a, a.findViewById(R.id.menu_more)).getMenu();
        addSubMenu(two, 2, true);
        List<Object> first = new ArrayList<Object>();
        first.add(two.getItem(0));
        MenuAdapter buttons = new MenuAdapter(null, first, LayoutInflater.from(a));
        // Same size as the submenu that gave type 1 above, but with icons on both items it gets
        // type 2, so icons as well as size choose the row.
        assertEquals(2, buttons.getItemViewType(0));
        assertNotNull(buttons.getView(0, null, parent));
        // A row whose buttons an iconless item hid shows them again for an item with icons.
        addSubMenu(menu, 5, false);
        MenuAdapter recycled = new MenuAdapter(null, Arrays.<Object>asList(menu.getItem(7),
            menu.getItem(5)), LayoutInflater.from(a));
        // The row built for item 7 is passed back as convertView for item 5, a five-item submenu
        // with icons throughout; button3 must be visible again, so reuse must undo the hiding.
        View row = recycled.getView(1, recycled.getView(0, null, parent), parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.button3).getVisibility());
    }

    private static void addSubMenu(Menu menu, int size, boolean icons) {
        // With icons true every item gets the go icon; with false only item 1 does and the rest
        // get 0, so a two-item call gives a title and a button.
        SubMenu sub = menu.addSubMenu("sub" + size);
        for (int i = 0; i < size; i++)
            sub.add("item" + i).setIcon(icons || i == 1 ? R.drawable.go : 0);
    }

    @Test
    public void serverPopupShowsOnceAndItsButtonsDoWhatTheJsonSays() {
        browser_activity a = start();
        String popup = "{\"title\": \"News\", \"text\": \"A new app\", \"play_id\": \"com.example.next\","
            + " \"always_close\": true}";
        // Writing jsonPopup shows the dialog at once, with no idle, so the config listener builds
        // it synchronously.
        a.config.setString(AppConfig.jsonPopup, popup);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new app", shadowOf(dialog).getMessage().toString());
        // OK with a play_id opens that id's market details page, and always_close finishes the
        // activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.example.next",
            shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.isFinishing());

        // Writing identical JSON again raises no new dialog; the next test changes the title to
        // get a second one.
        a.config.setString(AppConfig.jsonPopup, popup);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serverPopupCloseKeepsTheAppAndOkFallsBackOnRedirLink() {
        browser_activity a = start();
        // redirLink is set first so it is in place when a popup with no play_id is confirmed.
        a.config.setString(AppConfig.redirLink, "http://127.0.0.1/next");
        a.config.setString(AppConfig.jsonPopup, "{\"title\": \"Moved\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Close without always_close keeps the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());

        // A new title raises a new dialog; its OK, with no play_id, puts redirLink into the
        // address input and does not finish the activity.
        a.config.setString(AppConfig.jsonPopup, "{\"title\": \"Moved here\"}");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://127.0.0.1/next", a.inputView.getText().toString());
        assertFalse(a.isFinishing());
        // Not JSON: no dialog.
        a.config.setString(AppConfig.jsonPopup, "none");
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateBannerDownloadsAndInstallsTheNewApk() {
        browser_activity a = start();
        // The update banner stays hidden until holaUpdate holds a link, then shows with no idle.
        assertEquals(View.GONE, a.findViewById(R.id.hola_update).getVisibility());
        a.config.setString(AppConfig.holaUpdate, "http://127.0.0.1/rendatia.apk");
        assertEquals(View.VISIBLE, a.findViewById(R.id.hola_update).getVisibility());

        // The shadow's ids start at 0, which ApkDownloader keeps for "download manager disabled".
        DownloadManager dm = (DownloadManager) a.getSystemService(a.DOWNLOAD_SERVICE);
        // This throwaway request takes id 0, so the update's request gets id 1, which getRequest
        // and the completion broadcast below refer to.
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.apk")));
        a.findViewById(R.id.update_btn).performClick();
        // The progress bar shows while the download runs.
        assertEquals(View.VISIBLE, a.findViewById(R.id.update_progress).getVisibility());
        DownloadManager.Request request = shadowOf(dm).getRequest(1);
        assertEquals("http://127.0.0.1/rendatia.apk", shadowOf(request).getUri().toString());
        // The status is marked successful before the broadcast, so the completion for id 1 is
        // handled as a finished download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        idle();

        // The finished file is offered as a VIEW of the package-archive type, and the progress bar
        // goes INVISIBLE rather than GONE.
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.update_progress).getVisibility());
    }

    @Test
    public void upgradeOffersTheStoreUntilAPurchaseIsFound() {
        browser_activity a = start();
        AppItem item = new AppItem(a, -1, "Example", "com.example.app", "g", "", "", "", true);
        // While unpaid, the click shows the upgrade dialog and sets actionTarget to APP instead of
        // moving the item on.
        item.handleClick("main", a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ActionTarget.APP, a.actionTarget);
        // Get Premium opens the app's own store page; unlimited stays off and the item stays in
        // INIT.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=io.rendatia.app",
            shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(a.unlimited);
        assertEquals(DownloadState.INIT, item.state);

        // Restore finds nothing while unpaid; cancel clears the target.
        restore(a, item);
        assertFalse(a.unlimited);
        assertEquals(a.getString(R.string.no_premium_membership), ShadowToast.getTextOfLatestToast());
        item.handleClick("main", a);
        // Cancel in the upgrade dialog clears actionTarget back to NONE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ActionTarget.NONE, a.actionTarget);

        // Once a purchase is recorded, restore turns unlimited on; the next click raises no new
        // dialog and moves the item to PRE_DOWNLOAD.
        com.a.a.a.b.recordPurchase("premium");
        dialog = restore(a, item);
        assertTrue(a.unlimited);
        item.handleClick("main", a);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(DownloadState.PRE_DOWNLOAD, item.state);
    }

    /** A limited click, then "restore purchases" in the upgrade dialog. */
    private static AlertDialog restore(browser_activity a, AppItem item) {
        // clickOnItem(1) chooses the dialog's second list entry before OK; the dialog is returned
        // so a caller can check that no later one replaces it.
        item.handleClick("main", a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void backAsksAndOkFinishes() {
        browser_activity a = start();
        // Both flags are turned on so the test can see the exit turn them off.
        a.config.set(AppConfig.unblocker, true);
        a.config.set(AppConfig.holaOn, true);
        // Back with the drawer closed asks first and does not finish yet.
        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(a.isFinishing());
        // OK finishes the activity and turns both unblocker and holaOn off.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertFalse(a.config.getBoolean(AppConfig.unblocker) || a.config.getBoolean(AppConfig.holaOn));
    }

    @Test
    public void settingsChangesReachTheScreen() {
        browser_activity a = start();
        // dbg_mode follows dbgAdd both ways, with no idle.
        a.config.set(AppConfig.dbgAdd, true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.dbg_mode).getVisibility());
        a.config.set(AppConfig.dbgAdd, false);
        assertEquals(View.GONE, a.findViewById(R.id.dbg_mode).getVisibility());

        // The link is set before the flag; turning dbgUseApkDlLink on starts an activity with the
        // link as its data once the looper is idled.
        a.config.setString(AppConfig.dbgApkDlLink, "http://127.0.0.1/dbg.apk");
        a.config.set(AppConfig.dbgUseApkDlLink, true);
        idle();
        assertEquals("http://127.0.0.1/dbg.apk", shadowOf(a).getNextStartedActivity().getDataString());

        // The code is stored lower-cased: "DE" becomes "de".
        a.config.setString(AppConfig.dbgCountry, "DE");
        assertEquals("de", a.countrySettings.countryCode);

        // The title is popular_sites_in, a space, then localize of the code upper-cased: "de"
        // gives localize("DE").
        a.config.setString(AppConfig.countryLocal, "de");
        assertEquals(a.getString(R.string.popular_sites_in) + " " + a.localize("DE"),
            ((TextView) a.findViewById(R.id.popular_title)).getText().toString());

        // holaOffExt being set forces unblocker back off even though it was just turned on.
        a.config.set(AppConfig.unblocker, true);
        a.config.set(AppConfig.holaOffExt, true);
        assertFalse(a.config.getBoolean(AppConfig.unblocker));

        // The auth screen shows until rendatiaTestOk is set; a click on it starts
        // lum_auth_activity.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lum_auth_screen).getVisibility());
        a.findViewById(R.id.lum_auth_screen).performClick();
        assertEquals(lum_auth_activity.class.getName(),
            shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.config.set(AppConfig.rendatiaTestOk, true);
        assertEquals(View.GONE, a.findViewById(R.id.lum_auth_screen).getVisibility());
    }

    @Test
    public void theStartAppliesTheSavedConfigAndSettings() {
        // The config is written through an AppConfig on the application before any activity
        // exists, so only the start itself can apply these stored values.
        AppConfig conf = new AppConfig(RuntimeEnvironment.getApplication());
        // compat_ver and hola_update arrive together as apkConfig; the loaded hola_update is what
        // shows the banner.
        conf.setString(AppConfig.apkConfig, "{compat_ver: '1', hola_update: 'http://127.0.0.1/r.apk'}");
        conf.set(AppConfig.dbgAdd, true);
        conf.set(AppConfig.rendatiaTestOk, true);
        ApkConfigLoader.loaded = false; // once a process: earlier tests' starts ran it
        browser_activity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.hola_update).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.dbg_mode).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lum_auth_screen).getVisibility());
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topBarLabelsFitOnOneLineOnANarrowScreen() {
        // The 320 by 480 dp qualifier gives a narrow screen and native graphics measures real
        // text, so each top-bar label must lay out on one line.
        browser_activity a = start();
        for (int id : new int[] {R.id.menu_open, R.id.toggle_home, R.id.toggle_settings,
                R.id.menu_more})
            assertEquals(1, ((TextView) a.findViewById(id)).getLineCount());
    }
}
