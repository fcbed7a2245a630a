/*
 * Robolectric tests of bcast_recv.onReceive and util.updatePeerState. Each test feeds a system
 * broadcast built from an action and an optional data URI, then checks the AppConfig and States
 * values, the services started, and the requests the engine received. setUp starts an HttpServer
 * on a loopback port as the engine's ipc endpoint, records each request body in engineGot, and
 * points AppConfig.dbgApi at that port. tearDown stops the server and calls util.uninit to match
 * the util.init in setUp.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

/** bcast_recv's system events, and the peer rules they run. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is a CopyOnWriteArrayList because the server's handler thread adds to it while the test
     * thread reads it during await.
     */
    final List<String> engineGot = new CopyOnWriteArrayList<>();
    HttpServer engine;
    AppConfig conf;
    States states;

    @Before
    public void setUp() throws Exception {
        util.init(app);
        conf = new AppConfig(app);
        states = new States(app);
        // the engine's ipc, on loopback
        engine = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        engine.createContext("/ipc", ex -> {
            // NUL bytes become spaces so the body can be compared as text, as with report_3g 1 1
            // below.
            engineGot.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                .replace('\0', ' '));
            // A length of 0 makes HttpServer send a chunked body; the reply is retval 0 whatever
            // the request.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("{\"retval\":0}".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        engine.start();
        conf.setString(AppConfig.dbgApi, "http://127.0.0.1:" + engine.getAddress().getPort());
    }

    @After
    public void tearDown() {
        engine.stop(0);
        util.uninit();
    }

    /**
     * A null data gives an intent with no data; otherwise the string is parsed as a URI, such as
     * package:com.other.vpn.
     */
    void receive(String action, String data) {
        new bcast_recv().onReceive(app, new Intent(action, data == null ? null : Uri.parse(data)));
    }

    String startedService() {
        // getNextStartedService removes the intent from Robolectric's queue, so each call consumes
        // one start and returns null once none are left.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void bootStartsServiceAndRestartsSinceBootCounts() {
        // Trace: on boot the since-boot count of 300 and the daily count of 500 must be archived
        // in mobile_usage under date 20240101. The since-boot counters must then be zeroed and
        // lastUsageTs set to -1.
        conf.setString(AppConfig.currMobileUsageDate, "20240101");
        conf.set(AppConfig.dailyMobileUsage, 500L);
        conf.set(AppConfig.mobileUsageSinceBoot, 300L);
        conf.set(AppConfig.sinceBoot3gBytes, 300L);
        conf.set(AppConfig.lastUsageTs, 123L);
        receive(Intent.ACTION_BOOT_COMPLETED, null);
        assertEquals(svc.class.getName(), startedService());
        assertEquals(0, conf.getLong(AppConfig.mobileUsageSinceBoot));
        assertEquals(0, conf.getLong(AppConfig.sinceBoot3gBytes));
        assertEquals(-1, conf.getLong(AppConfig.lastUsageTs));
        // try-with-resources closes the cursor even if an assertion fails.
        try (Cursor c = new MobileUsageDbHelper(app).getReadableDatabase().rawQuery(
                "SELECT date, device_bw_since_boot, device_daily_bw FROM mobile_usage", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(20240101, c.getInt(0));
            assertEquals(300, c.getLong(1));
            assertEquals(500, c.getLong(2));
        }
    }

    @Test
    public void eventsSetTheirStates() throws Exception {
        receive(Intent.ACTION_POWER_DISCONNECTED, null);
        assertTrue(states.getBool(States.onBattery));
        receive(Intent.ACTION_POWER_CONNECTED, null);
        assertFalse(states.getBool(States.onBattery));
        receive(Intent.ACTION_SCREEN_ON, null);
        assertTrue(states.getBool(States.screenOn));
        receive(Intent.ACTION_SCREEN_OFF, null);
        assertFalse(states.getBool(States.screenOn));
        // An off-hook call state must turn States.inCall on.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(
            TelephonyManager.CALL_STATE_OFFHOOK);
        receive(TelephonyManager.ACTION_PHONE_STATE_CHANGED, null);
        assertTrue(states.getBool(States.inCall));
        // A level of 30 on a scale of 100 must be stored as the fraction 0.3.
        new bcast_recv().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(0.3f, states.getFloat(States.batteryLevel), 0.001f);

        // mobile data: the device's use is counted, and the engine is told
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // With lastUsageTs at -1 and 4000 mobile rx bytes, both the daily and the since-boot
        // mobile usage must come out as 4000.
        conf.set(AppConfig.lastUsageTs, -1L);
        ShadowTrafficStats.setMobileRxBytes(4000);
        engineGot.clear();
        receive(ConnectivityManager.CONNECTIVITY_ACTION, null);
        assertTrue(states.getBool(States.mobile));
        assertFalse(states.getBool(States.wifi));
        assertTrue(conf.getBool(AppConfig.lastOnMobile));
        assertEquals(4000, conf.getLong(AppConfig.dailyMobileUsage));
        assertEquals(4000, conf.getLong(AppConfig.mobileUsageSinceBoot));
        // The engine's request may arrive after onReceive returns, so the test waits on the
        // condition instead of asserting at once.
        ServerClientTest.await(() -> engineGot.contains("report_3g 1 1"));
    }

    @Test
    public void peerOnMobileKeepsToBatteryAndUsageLimits() {
        // Trace: a per-app cap of 0.05 of the 1000-byte daily usage is 50, so app usage of 50
        // allows the peer and 51 refuses it.
        conf.set(AppConfig.peer3gUsagePer, 0.05f);
        conf.set(AppConfig.peer3gBatteryLevel, 0.6f);
        conf.setBool(AppConfig.disableJava3gMonitor, true);
        conf.set(AppConfig.dailyMobileUsage, 1000L);
        conf.set(AppConfig.dailyMobileUsageApp, 50L);
        states.set(States.mobile, true);
        assertTrue(util.updatePeerState(app, conf, states));
        conf.set(AppConfig.dailyMobileUsageApp, 51L);
        assertFalse(util.updatePeerState(app, conf, states));

        // App usage goes back to 0 so that only the battery rule decides. On battery, a level of
        // 0.5 below the 0.6 threshold refuses, and 0.6 allows.
        conf.set(AppConfig.dailyMobileUsageApp, 0L);
        states.set(States.onBattery, true);
        states.set(States.batteryLevel, 0.5f);
        assertFalse(util.updatePeerState(app, conf, states));
        states.set(States.batteryLevel, 0.6f);
        assertTrue(util.updatePeerState(app, conf, states));

        // off mobile data the limits don't apply
        states.set(States.batteryLevel, 0.1f);
        assertFalse(util.updatePeerState(app, conf, states));
        states.set(States.mobile, false);
        assertTrue(util.updatePeerState(app, conf, states));
    }

    @Test
    public void vpnAppInstallIsReported() throws Exception {
        // Only com.other.vpn answers the VpnService interface intent, so only that install counts
        // as a VPN app.
        ResolveInfo vpn = new ResolveInfo();
        vpn.serviceInfo = new ServiceInfo();
        vpn.serviceInfo.packageName = "com.other.vpn";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
            new Intent(VpnService.SERVICE_INTERFACE), vpn);
        receive(Intent.ACTION_PACKAGE_ADDED, "package:com.other.plain");
        receive(Intent.ACTION_PACKAGE_ADDED, "package:com.other.vpn");
        // The report appears in the perr log tag. The plain app must not be logged, yet
        // apkAddedStamp must count both installs as 2.
        ServerClientTest.await(() -> ShadowLog.getLogsForTag("perr").stream()
            .anyMatch(l -> l.msg.equals("other_vpn_installed com.other.vpn")));
        assertFalse(ShadowLog.getLogsForTag("perr").stream().anyMatch(l -> l.msg.contains("plain")));
        assertEquals(2, new AppStateStore(app).getInt(AppStateStore.apkAddedStamp));
    }

    @Test
    public void mediaMountMovesTheWorkFolderAndRestarts() {
        // With storage mounted, workDir must move to the external files folder and svc must be
        // started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        receive(Intent.ACTION_MEDIA_MOUNTED, "file:///sdcard");
        assertEquals(app.getExternalFilesDir(null).getPath(), conf.getString(AppConfig.workDir));
        assertEquals(svc.class.getName(), startedService());
        // A second mount finds workDir already external and must start nothing, since the first
        // start was consumed above.
        receive(Intent.ACTION_MEDIA_MOUNTED, "file:///sdcard");
        assertNull(startedService());

        // Unmounting must bring workDir back to util.getDataDir and start svc again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        receive(Intent.ACTION_MEDIA_UNMOUNTED, "file:///sdcard");
        assertEquals(util.getDataDir(app), conf.getString(AppConfig.workDir));
        assertEquals(svc.class.getName(), startedService());
    }
}
