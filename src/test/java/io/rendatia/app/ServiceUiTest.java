/*
 * Drives the svc service under Robolectric against a local StubServer and checks what the user
 * sees: the country popup shown when the device is unlocked with an app in front, the
 * float_activity suggestion that offers to unblock an app, and the text of the service's
 * notification. setUp clears the static instances of several managers, starts the stub server on a
 * free port and points AppConfig at it before creating the service, so each test starts with fresh
 * managers that read this test's config. Helpers simulate an unlock with a chosen foreground
 * package and read back the popup's checked country, the suggestion's dialog and the notification.
 * tearDown destroys the service, stops the server and kills any engine process a test started.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import io.rendatia.engine.EngineStub;
import io.rendatia.stubserver.StubServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVpnService;

/** The service's screen side: its popup, the unblock suggestion and the notification. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUiTest {
    final Application app = RuntimeEnvironment.getApplication();
    StubServer server;
    AppConfig conf;
    ServiceController<svc> controller;
    svc service;

    @Before
    public void setUp() throws Exception {
        // Clears the cached instance of each class so managers built in an earlier test, tied to
        // that test's server port and config, are rebuilt here.
        for (Class<?> c : new Class<?>[]{PopularSites.class, BackgroundApkManager.class,
                ApkRulesManager.class, VpnManager.class})
            ServerClientTest.setStatic(c, "instance", null);
        // Port 0 lets the system pick a free port, and the host string is built from server.port()
        // so the app's requests reach this server.
        server = StubServer.start(0);
        conf = new AppConfig(app);
        String host = "127.0.0.1:" + server.port();
        conf.setString(AppConfig.lastWorkingProtCcgi, "http://");
        conf.setString(AppConfig.lastWorkingHostCcgi, host);
        // An empty unblocker rule set, so no app starts out with a rule.
        conf.setString(AppConfig.rules, "{\"unblocker_rules\":{}}");
        // One popular app, org.wikipedia with country gb, which is the package the suggestion
        // tests bring to the front.
        conf.setString(AppConfig.listPopular,
            "{\"arr\":[{\"_id\":\"org.wikipedia\",\"display\":\"Wikipedia\",\"country\":\"gb\"}]}");
        // Overlay drawing is granted so the service is allowed to show its popup over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildService(svc.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        // The service is destroyed before the server stops, and killAll then sends signal 9 to any
        // process still running from the engine library in the native library directory.
        controller.destroy();
        server.stop();
        util.killAll(app.getApplicationInfo().nativeLibraryDir + "/libhola_svc_pie.so", 9);
    }

    /** The user unlocks the device with app in front. */
    void userBackWith(String pkg) {
        // The ActivityManager shadow reports this single process as the foreground one, which is
        // what the service finds after the unlock broadcasts.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(
            pkg, 1, new String[]{pkg});
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class))
            .setProcesses(Collections.singletonList(front));
        // Screen off, screen on and user present together mimic an unlock; idling the main looper
        // delivers the broadcasts and runs the work they post before the caller asserts.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The country checked in the popup's list, once the list is there. */
    String checkedCountry() throws InterruptedException {
        ListView list = (ListView) service.popup.findViewById(R.id.country_selector_list_view);
        // The list fills in after the popup appears, and getCheckedItemPosition stays negative
        // until a row is checked, so this waits for a position of 0 or more.
        ServerClientTest.await(() -> list.getCheckedItemPosition() >= 0);
        return ((AppRule) list.getItemAtPosition(list.getCheckedItemPosition())).name;
    }

    @Test
    public void popupShowsAndAppliesTheCountryThenHides() throws Exception {
        conf.setString(AppConfig.browserCountry, "de");
        userBackWith(app.getPackageName());
        assertEquals("de", checkedCountry());

        ListView list = (ListView) service.popup.findViewById(R.id.country_selector_list_view);
        // Scans from the top for the row whose rule name is fr; the loop relies on such a row
        // existing.
        int fr = 0;
        while (!((AppRule) list.getItemAtPosition(fr)).name.equals("fr"))
            fr++;
        // The click stores fr as the browser country and re-checks that row, and the popup then
        // closes on its own, which the final await waits for.
        list.performItemClick(null, fr, fr);
        assertEquals("fr", conf.getString(AppConfig.browserCountry));
        assertEquals("fr", checkedCountry());
        ServerClientTest.await(() -> service.popup == null);
    }

    @Test
    public void popupOfAnAppSetsItsRuleOnTheServer() throws Exception {
        ApkRulesManager rules = ApkRulesManager.getInstance(app);
        // Stores a gb rule for the app locally only, so the popup opens on gb without any server
        // request.
        rules.setApkRuleLocally("org.wikipedia", "gb", true);
        userBackWith("org.wikipedia");
        assertEquals("gb", checkedCountry());
        ((PopupCallback) service.popupCallback).onSetting("fr", true);
        assertTrue(service.busy);
        ServerClientTest.await(() -> !service.busy);
        assertEquals("fr", rules.getApkCountry("org.wikipedia"));
    }

    /**
     * Takes the next started activity, checks that it is float_activity for org.wikipedia, and
     * builds that activity from the same intent so its dialog is shown.
     */
    float_activity suggestion() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(float_activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("org.wikipedia", intent.getStringExtra("apk_id"));
        return Robolectric.buildActivity(float_activity.class, intent).setup().get();
    }

    /**
     * Sets the remember checkbox of the latest dialog, which decides what the button pressed
     * afterwards stores.
     */
    AlertDialog dialog(boolean remember) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(remember);
        return dialog;
    }

    @Test
    public void suggestionYesRemembersAndUnblocks() throws Exception {
        // A null prepare result means VPN permission is already granted, so answering yes can turn
        // the VPN on without a system prompt.
        ShadowVpnService.setPrepareResult(null);
        conf.setBool(AppConfig.enableUnblockSuggest, true);
        userBackWith("org.wikipedia");
        float_activity activity = suggestion();
        ApkRulesManager rules = ApkRulesManager.getInstance(app);
        // Keeps the current rules object; when a different object appears, the rules have been
        // reloaded from the server.
        Object cached = rules.apkRules;
        dialog(true).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(conf.getStringSet(AppConfig.autoUnblockedApps).contains("org.wikipedia"));
        assertTrue(conf.getBool(AppConfig.holaOn) && conf.getBool(AppConfig.vpnNeeded));
        assertTrue(activity.isFinishing());
        // the rule as the server has it
        ServerClientTest.await(() -> rules.apkRules != cached);
        assertTrue(rules.isApkInCountry("org.wikipedia", "gb"));
        // unblocked now: no more prompts, the popup shows its country
        userBackWith("org.wikipedia");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("gb", checkedCountry());
    }

    @Test
    public void suggestionNoStopsPromptsAndCancelCloses() throws Exception {
        conf.setBool(AppConfig.enableUnblockSuggest, true);
        userBackWith("org.wikipedia");
        float_activity activity = suggestion();
        // Cancelling without remember only finishes the activity and adds nothing to the per-app
        // disable set, so the next unlock prompts again.
        dialog(false).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(conf.getStringSet(AppConfig.disableUnblockSuggestByApp).isEmpty());

        userBackWith("org.wikipedia");
        activity = suggestion();
        // With remember checked, the neutral button also finishes the activity, leaves holaOn off
        // and stops any further prompt for this app.
        dialog(true).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(conf.getBool(AppConfig.holaOn));
        userBackWith("org.wikipedia");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void autoUnblockedAppStartsWithoutAsking() {
        conf.setBool(AppConfig.enableUnblockSuggest, true);
        conf.addToStringSet(AppConfig.autoUnblockedApps, "org.wikipedia");
        userBackWith("org.wikipedia");
        // An app already in autoUnblockedApps is not asked about: the activity started for it
        // carries start_vpn set to true.
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("start_vpn", false));
    }

    String notificationText() {
        // The service posts its notification with tag svc and id 0.
        Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
            .getNotification("svc", 0);
        return n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void notificationFollowsStateAndCountry() throws Exception {
        // the engine binary can't run here
        ServerClientTest.await(() -> conf.isSet(AppConfig.svcError));
        conf.setString(AppConfig.browserCountry, "de");
        assertEquals("Rendatia failed to start · Germany", notificationText());
        // Destroying the service removes its notification.
        controller.destroy();
        assertNull(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
            .getNotification("svc", 0));

        // with the engine stand-in installed, the service connects
        ShadowProcess.setUid((Integer) Files.getAttribute(Paths.get("/proc/self"), "unix:uid"));
        int port;
        // Opening a socket on port 0 and closing it at once yields a free port for the engine's
        // debug API.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Moves the native library directory into the app's data folder, where EngineStub.install
        // writes the engine and where tearDown's killAll looks for it.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getParent() + "/lib";
        EngineStub.install(app.getApplicationInfo().nativeLibraryDir, port);
        conf.setString(AppConfig.dbgApi, "http://127.0.0.1:" + port);
        // Clears the earlier failure so the new service reports Connecting rather than the failed
        // state.
        conf.reset(AppConfig.svcError);
        controller = Robolectric.buildService(svc.class).create();
        service = controller.get();
        assertEquals("Connecting… · Germany", notificationText());
        ServerClientTest.await(() -> notificationText().equals("Connected · Germany"));
        // Changing the country rewrites the notification at once, with no wait.
        conf.setString(AppConfig.browserCountry, "fr");
        assertEquals("Connected · France", notificationText());
        Intent tap = shadowOf(shadowOf((NotificationManager) app.getSystemService(
            NotificationManager.class)).getNotification("svc", 0).contentIntent).getSavedIntent();
        assertEquals(browser_activity.class.getName(), tap.getComponent().getClassName());

        // the engine dies (and stays down while the VPN is wanted)
        conf.setBool(AppConfig.vpnNeeded, true);
        util.killAll(app.getApplicationInfo().nativeLibraryDir + "/libhola_svc_pie.so", 9);
        ServerClientTest.await(() -> notificationText().equals("Connecting… · France"));
    }
}
