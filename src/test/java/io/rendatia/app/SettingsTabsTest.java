/*
 * Checks the settings tabs web_set_frag, apps_set_frag and gen_set_frag by hosting each in a bare
 * activity and clicking its rows. Rows open AlertDialogs; helpers pick a list item, type into the
 * dialog's text field and press buttons, idling the main looper after each press so the handlers
 * have run, and the test then reads the "settings" SharedPreferences, AppConfig or AppStateStore,
 * or the next activity the host started. Calling show() again builds a fresh activity and
 * fragment, which proves that stored values are read back rather than only kept in views.
 * Installed packages and mail handlers are set up through Robolectric's PackageManager shadow.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import io.rendatia.stubserver.StubServer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabsTest {

    /** Hosts one settings tab, as the main screen's drawer does. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    private Host host;

    /**
     * Each call builds a new Host and replaces the field, so next() only sees intents started from
     * the latest host; commitNow attaches the fragment synchronously so its view exists on return.
     */
    private View show(Fragment tab) {
        host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Clicks the row at that index in the latest dialog's list; indices follow the order the
     * dialog lists its choices in.
     */
    private static void pick(int item) {
        latest().getListView().performItemClick(null, item, item);
    }

    /**
     * Depth-first search that returns the first EditText under v, or null when there is none.
     */
    private static EditText field(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((ViewGroup) v).getChildAt(i));
            if (e != null)
                return e;
        }
        return null;
    }

    /** Types into the latest dialog's field and presses OK; gives what the field held before. */
    private static String type(String text) {
        AlertDialog dialog = latest();
        EditText edit = field(dialog.getWindow().getDecorView());
        String before = edit.getText().toString();
        edit.setText(text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        return before;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A row's switch is the first child of its holder view.
     */
    private static CompoundButton toggle(View root, int holder) {
        return (CompoundButton) ((ViewGroup) root.findViewById(holder)).getChildAt(0);
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings",
            Context.MODE_PRIVATE);
    }

    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Registers a package, with an icon, so the tabs find it installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable(0xff3060c0));
    }

    private static String message() {
        return shadowOf(latest()).getMessage().toString();
    }

    @Test
    public void webTabRowsStoreTheirChoicesAndShowThemAgain() {
        View v = show(web_set_frag.newInstance());
        assertEquals("1.95.942", text(v, R.id.versionCode));
        // Each row click flips its switch and stores it at once: location and AdBlock go from
        // false to true, fullscreen from true to false.
        v.findViewById(R.id.layoutLocation).performClick();
        v.findViewById(R.id.layoutFullScreen).performClick();
        v.findViewById(R.id.layoutAdBlock).performClick();
        assertTrue(settings().getBoolean("location", false));
        assertFalse(settings().getBoolean("fullscreen", true));
        assertTrue(settings().getBoolean("AdBlock", false));

        v.findViewById(R.id.layoutUserAgent).performClick();
        // Item 3 of the agent list is stored as agentchoose 4, one above its index, and then asks
        // for a custom agent string.
        pick(3);
        type("Agent/1.0");
        v.findViewById(R.id.layoutDownload).performClick();
        type("Saved");
        v.findViewById(R.id.layoutSearch).performClick();
        pick(0);
        type("https://find.example/?q=");
        v.findViewById(R.id.layoutRendering).performClick();
        pick(2);
        assertEquals(4, settings().getInt("agentchoose", 1));
        assertEquals("Agent/1.0", settings().getString("userAgentString", ""));
        // The download label shows the value of do_.b followed by a slash and the folder typed.
        assertEquals(acr.browser.lightning.do_.b + "/Saved", text(v, R.id.downloadText));
        assertEquals("https://find.example/?q=", settings().getString("searchurl", ""));
        assertEquals(2, settings().getInt("renderMode", 0));

        // A fresh fragment restores the stored switches and labels: agentchoose 4 reads Custom and
        // renderMode 2 reads Grayscale.
        v = show(web_set_frag.newInstance());
        assertTrue(toggle(v, R.id.setR1).isChecked());
        assertFalse(toggle(v, R.id.setR2).isChecked());
        assertTrue(toggle(v, R.id.setR4).isChecked());
        assertEquals("Custom", text(v, R.id.agentText));
        assertEquals(acr.browser.lightning.do_.b + "/Saved", text(v, R.id.downloadText));
        assertEquals("Custom URL", text(v, R.id.searchText));
        assertEquals("Grayscale", text(v, R.id.renderText));
        // Item 3 of the search list is stored as search 3 and relabels the row without asking for
        // text, unlike item 0, which asks for a custom URL.
        v.findViewById(R.id.layoutSearch).performClick();
        pick(3);
        assertEquals("Bing", text(v, R.id.searchText));
        assertEquals(3, settings().getInt("search", 1));

        // Bookmarks and Advanced both open SettingsScreen and differ only in the EXTRA_TITLE they
        // pass.
        v.findViewById(R.id.layoutBookmarks).performClick();
        Intent screen = shadowOf(host).getNextStartedActivity();
        assertEquals(acr.browser.lightning.SettingsScreen.class.getName(),
            screen.getComponent().getClassName());
        assertEquals("Bookmarks", screen.getStringExtra(acr.browser.lightning.SettingsScreen.EXTRA_TITLE));
        v.findViewById(R.id.layoutAdvanced).performClick();
        assertEquals("Advanced", shadowOf(host).getNextStartedActivity()
            .getStringExtra(acr.browser.lightning.SettingsScreen.EXTRA_TITLE));
        v.findViewById(R.id.layoutLicense).performClick();
        assertEquals(util.getLicenseUrl(), shadowOf(host).getNextStartedActivity().getDataString());
        // The version row opens the store page for the io.rendatia.app package.
        v.findViewById(R.id.layoutVersion).performClick();
        assertEquals("market://details?id=io.rendatia.app",
            shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void homepageAboutPagesShowTheirNamesAndAnAddressShowsItself() {
        View v = show(web_set_frag.newInstance());
        assertEquals("Home page", text(v, R.id.homepageText));
        v.findViewById(R.id.layoutHomepage).performClick();
        // Item 1 stores about:blank, and the label shows the page's name rather than its address.
        pick(1);
        assertEquals("about:blank", settings().getString("home", ""));
        assertEquals("Blank page", text(v, R.id.homepageText));

        v.findViewById(R.id.layoutHomepage).performClick();
        // Item 3 asks for an address in a field prefilled with the current home, first the default
        // and later the stored custom address, which the label shows as it is.
        pick(3);
        assertEquals("http://www.google.com", type("http://start.example/"));
        assertEquals("http://start.example/", settings().getString("home", ""));

        v = show(web_set_frag.newInstance());
        assertEquals("http://start.example/", text(v, R.id.homepageText));
        v.findViewById(R.id.layoutHomepage).performClick();
        pick(3);
        assertEquals("http://start.example/", type("http://start.example/"));
    }

    @Test
    public void flashAsksBelowApi19AndIsForcedOffFrom19() {
        // sdkVersion is a static field, so it is saved here and restored in finally; otherwise
        // later tests would keep 18 or 19.
        int sdk = web_set_frag.sdkVersion;
        try {
            web_set_frag.sdkVersion = 18;
            View v = show(web_set_frag.newInstance());
            CompoundButton flash = toggle(v, R.id.setR3);
            assertEquals(View.VISIBLE, v.findViewById(R.id.layoutFlash).getVisibility());
            // Without the player the switch falls back off at once.
            v.findViewById(R.id.layoutFlash).performClick();
            assertFalse(flash.isChecked());
            assertEquals(0, settings().getInt("enableflash", -1));

            // Once the player package is installed, the click asks how to run it instead of
            // falling back off.
            install("com.adobe.flashplayer");
            // Manual stores 1, auto 2; cancelling unchecks. The "unsupported" warning shows last.
            int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0};
            for (int i = 0; i < buttons.length; i++) {
                flash.setChecked(false);
                v.findViewById(R.id.layoutFlash).performClick();
                // Each click shows two dialogs, and the choice dialog is the second to last. The
                // loop runs positive, which stores 1, then negative, which stores 2, then cancel,
                // which stores 0 and unchecks the switch.
                AlertDialog choice = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(
                    ShadowAlertDialog.getShownDialogs().size() - 2);
                if (buttons[i] == 0)
                    choice.cancel();
                else
                    press(choice, buttons[i]);
                shadowOf(Looper.getMainLooper()).idle();
                if (buttons[i] != 0)
                    assertEquals(i + 1, settings().getInt("enableflash", 0));
            }
            assertFalse(flash.isChecked());
            assertEquals(0, settings().getInt("enableflash", -1));

            // From API 19 a stored 2 is reset to 0 when the tab is shown, the row is hidden and
            // its switch disabled.
            settings().edit().putInt("enableflash", 2).commit();
            web_set_frag.sdkVersion = 19;
            v = show(web_set_frag.newInstance());
            assertEquals(View.GONE, v.findViewById(R.id.layoutFlash).getVisibility());
            assertFalse(toggle(v, R.id.setR3).isEnabled());
            assertEquals(0, settings().getInt("enableflash", -1));
        } finally {
            web_set_frag.sdkVersion = sdk;
        }
    }

    @Test
    public void appsTabSwitchesAndRowsToggleAndStore() {
        AppConfig conf = new AppConfig(RuntimeEnvironment.getApplication());
        // Through the main screen's drawer, on its third tab.
        browser_activity main = Robolectric.buildActivity(browser_activity.class).setup().get();
        main.findViewById(R.id.menu_open).performClick();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's root view is the parent of the unblocker row.
        View v = (View) main.findViewById(R.id.unblocker_layout).getParent();
        CompoundButton unblocker = (CompoundButton) v.findViewById(R.id.unblocker_switch);
        CompoundButton suggest = (CompoundButton) v.findViewById(R.id.suggestions_switch);
        assertFalse(unblocker.isChecked());
        assertFalse(suggest.isChecked());

        // The unblocker and holaOn, which the service and this switch read, go together.
        v.findViewById(R.id.unblocker_layout).performClick();
        assertTrue(unblocker.isChecked());
        assertTrue(conf.getBoolean(AppConfig.unblocker) && conf.getBoolean(AppConfig.holaOn));
        // Unchecking the switch directly, not through its row, still clears both flags.
        unblocker.setChecked(false);
        assertFalse(conf.getBoolean(AppConfig.unblocker) || conf.getBoolean(AppConfig.holaOn));
        v.findViewById(R.id.suggestions_layout).performClick();
        assertTrue(conf.getBoolean(AppConfig.enableUnblockSuggest));
        suggest.setChecked(false);
        assertFalse(conf.getBoolean(AppConfig.enableUnblockSuggest));

        // With only unblocker set and holaOn off, a fresh tab shows the switch unchecked, so the
        // unblocker flag alone does not decide its state.
        conf.set(AppConfig.unblocker, true);
        v = show(apps_set_frag.newInstance());
        assertFalse(((CompoundButton) v.findViewById(R.id.unblocker_switch)).isChecked());
    }

    @Test
    public void generalTabSharesMailsBugsAndOpensLinksAndScreens() throws Exception {
        // Two installed apps fill the first two share buttons, each tagged with its package name,
        // and the unused third button is hidden.
        install("com.whatsapp");
        install("com.android.mms");
        View v = show(gen_set_frag.newInstance());
        View[] share = {v.findViewById(R.id.button1), v.findViewById(R.id.button2),
            v.findViewById(R.id.button3)};
        assertEquals("com.whatsapp", share[0].getTag());
        assertEquals("com.android.mms", share[1].getTag());
        assertEquals(View.GONE, share[2].getVisibility());
        // A share button sends ACTION_SEND straight to its tagged package, with text that ends in
        // the home URL, while the share row opens a chooser.
        share[1].performClick();
        Intent sent = next();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.android.mms", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(util.getHomeUrl()));
        v.findViewById(R.id.share_layout).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());

        // With no handler for message/rfc822, the report row shows a toast and starts nothing.
        v.findViewById(R.id.issue_report_layout).performClick();
        assertEquals("No email applications are installed", ShadowToast.getTextOfLatestToast());
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.example";
        mail.activityInfo.name = "Compose";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(
            new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);
        // These values appear in the report body as the country code with its name, then cid, then
        // uuid, each on its own line.
        new AppConfig(host).set(AppConfig.cid, "42");
        new AppConfig(host).set(AppConfig.countryLocal, "de");
        new AppConfig(host).set(AppConfig.uuid, "apk-u1");
        // The log under cacheDir/log is attached as a content URI, and reading it through the
        // resolver gives back exactly the bytes written.
        File log = new File(host.getCacheDir(), "log/app.log");
        log.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(log)) {
            w.write("started\n");
        }
        v.findViewById(R.id.issue_report_layout).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent bug = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@app.example", bug.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Rendatia bug report - ", bug.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = bug.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Please describe the problem:"));
        assertTrue(body, body.contains("country: de Germany\ncid: 42\nuuid: apk-u1\n"));
        assertTrue(body, body.endsWith(" run_svc\n"));
        Uri attached = bug.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", attached.getScheme());
        assertEquals("started\n", new String(host.getContentResolver().openInputStream(attached)
            .readAllBytes()));

        v.findViewById(R.id.faq_layout).performClick();
        assertEquals(util.getBaseUrl() + "/faq#android", next().getDataString());
        v.findViewById(R.id.blog_layout).performClick();
        assertEquals("http://vendor.example/blog", next().getDataString());
        v.findViewById(R.id.about_layout).performClick();
        assertEquals(about_activity.class.getName(), next().getComponent().getClassName());
        v.findViewById(R.id.help_proj_layout).performClick();
        assertEquals(help_proj_activity.class.getName(), next().getComponent().getClassName());
        v.findViewById(R.id.use_rendatia_layout).performClick();
        assertEquals(lum_auth_activity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void updateCheckShowsAStoredAnswerElseLogsInAndCancelShowsNothing() throws Exception {
        // Clears BackgroundApkManager's cached instance through reflection so it is rebuilt
        // against this test's server.
        Field instance = BackgroundApkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StubServer server = StubServer.start(0);
        try {
            AppConfig conf = new AppConfig(RuntimeEnvironment.getApplication());
            conf.setString(AppConfig.lastWorkingProtCcgi, "http://");
            conf.setString(AppConfig.lastWorkingHostCcgi, "127.0.0.1:" + server.port());
            AppStateStore state = new AppStateStore(RuntimeEnvironment.getApplication());
            // With usingOldVersion already stored, the check answers at once without asking the
            // server, and the positive button opens the store page.
            state.set(AppStateStore.usingOldVersion, true);
            View v = show(gen_set_frag.newInstance());
            v.findViewById(R.id.check_update_layout).performClick();
            assertEquals("A newer version of Rendatia is available", message());
            press(latest(), DialogInterface.BUTTON_POSITIVE);
            assertEquals("market://details?id=io.rendatia.app", next().getDataString());

            state.remove(AppStateStore.usingOldVersion);
            // Without the stored flag, a progress dialog shows while the server is asked; once
            // another dialog replaces it, the progress dialog is gone and the up-to-date message
            // is shown.
            v.findViewById(R.id.check_update_layout).performClick();
            AlertDialog progress = latest();
            ServerClientTest.await(() -> latest() != progress);
            assertFalse(progress.isShowing());
            assertEquals("Awesome! Your app version is up to date", message());

            // With a newer version on the server, cancelling the progress dialog still lets the
            // request finish and store usingOldVersion as true, but no result dialog follows, so
            // the cancelled dialog stays the latest.
            server.latestVersion = "9.0";
            state.remove(AppStateStore.usingOldVersion);
            v.findViewById(R.id.check_update_layout).performClick();
            AlertDialog cancelled = latest();
            cancelled.cancel();
            // Waits for the background request to store the flag, then idles the main looper so
            // any dialog it posted would already be shown.
            ServerClientTest.await(() -> state.isSet(AppStateStore.usingOldVersion));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(state.getBoolean(AppStateStore.usingOldVersion));
            assertTrue(latest() == cancelled);
        } finally {
            server.stop();
        }
    }
}
