/*
 * Robolectric tests of the VPN path. svc, with EngineServiceTest standing in for the engine, asks
 * for vpn_svc through startService intents. The test delivers each of those intents itself through
 * a ServiceController and feeds the tunnel from a pipe that ShadowTun.establish returns. It then
 * checks AppStateStore flags, the engine's reports and live threads. setUp gives each test its own
 * temporary folder as java.io.tmpdir, so its socket paths are its own, and clears VpnManager's
 * instance. Threads are found by the names in their stack frames, so renaming stopVpn,
 * VpnWorker.run, ProtectPipeServer.run or waitForUserChoice breaks the waits.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import io.rendatia.jni.JniBridge;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The VPN: svc starts and stops vpn_svc, which hands the tunnel to the engine stand-in and serves
 * its protect requests; and the consent asked for on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VpnTest.ShadowTun.class)
public class VpnTest {
    /**
     * The device's TUN: establish gives the test's pipe. The Builder's String forms call Android's
     * InetAddress.parseNumericAddress, which the JVM lacks: they take the address parsed here.
     */
    @Implements(VpnService.Builder.class)
    public static class ShadowTun {
        /**
         * This is static because Robolectric makes a shadow per Builder. vpnOn sets it before the
         * start, and tearDown clears it.
         */
        static ParcelFileDescriptor tun;
        /**
         * The Builder being shadowed; calling its InetAddress overloads reaches the real methods,
         * not these.
         */
        @RealObject VpnService.Builder builder;

        /**
         * Returns whatever tun holds, which is null unless vpnOn set it.
         */
        @Implementation
        protected ParcelFileDescriptor establish() { return tun; }

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefix) throws Exception {
            // A numeric literal is parsed by InetAddress.getByName without a DNS lookup.
            return builder.addAddress(InetAddress.getByName(address), prefix);
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefix) throws Exception {
            return builder.addRoute(InetAddress.getByName(address), prefix);
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) throws Exception {
            return builder.addDnsServer(InetAddress.getByName(address));
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tmpdir at construction, restored in tearDown.
     */
    String tmpdir = System.getProperty("java.io.tmpdir");
    File sockets;
    AppConfig conf;
    AppStateStore status;
    EngineServiceTest engine;
    ServiceController<vpn_svc> vpn;
    /**
     * Incremented before each startCommand, so every delivery gets a new start id.
     */
    int startId;

    @Before
    public void setUp() throws Exception {
        // This test's own socket names, shared with its engine (a short path: sockets take 107 bytes).
        sockets = Files.createTempDirectory("vpn").toFile();
        System.setProperty("java.io.tmpdir", sockets.getPath());
        ServerClientTest.setStatic(VpnManager.class, "instance", null);
        conf = new AppConfig(app);
        status = new AppStateStore(app);
    }

    @After
    public void tearDown() {
        // The service is ended before the engine, and the socket folder is deleted only after
        // tmpdir points back.
        if (vpn != null)
            vpn.destroy();
        if (engine != null)
            engine.tearDown();
        ShadowTun.tun = null;
        System.setProperty("java.io.tmpdir", tmpdir);
        util.deleteDir(sockets);
    }

    /** svc with the engine stand-in running, as EngineServiceTest starts it; consent was given. */
    void engineUp() throws Exception {
        engine = new EngineServiceTest();
        engine.setUp();
        // Consent is recorded before the engine starts.
        conf.setBool(AppConfig.vpnGranted, true);
        engine.start();
    }

    /** vpnNeeded on; Android (the test here) runs vpn_svc with the intent svc sent. */
    vpn_svc vpnOn(String packet) throws Exception {
        // The packet and its newline are written, and the write end closed, before vpn_svc starts,
        // so the read end given as the TUN holds exactly that one line.
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])) {
            out.write((packet + "\n").getBytes());
        }
        ShadowTun.tun = pipe[0];
        conf.setBool(AppConfig.vpnNeeded, true);
        command("start");
        // The test waits first for vpn_svc to report success, then for the engine to report the
        // packet it read from the tunnel.
        waitFor(() -> status.getBool(AppStateStore.vpnSuccess));
        waitFor(() -> packet.equals(engine.engine("tun")));
        return vpn.get();
    }

    /** Delivers the next intent sent to vpn_svc, creating the service when it isn't running. */
    void command(String action) {
        // A one-slot array lets the lambda store the intent. Each poll pops one started intent, so
        // intents for other components, such as svc's, are discarded until one for vpn_svc comes.
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedService()) != null
            && new ComponentName(app, vpn_svc.class).equals(next[0].getComponent()));
        Intent intent = next[0];
        assertEquals(action, intent.getAction());
        // The service is created with the first intent; later commands reuse it until destroyed
        // clears vpn.
        if (vpn == null)
            vpn = Robolectric.buildService(vpn_svc.class, intent).create();
        vpn.withIntent(intent).startCommand(0, ++startId);
    }

    /** The service stopped itself: Android (the test) ends it. */
    void destroyed(vpn_svc v) {
        // Robolectric only records stopSelf, so the test destroys the service and clears vpn; the
        // next command then creates a fresh one.
        waitFor(() -> shadowOf(v).isStoppedBySelf());
        vpn.destroy();
        vpn = null;
    }

    /** svc stops the tunnel: stopVpn sends stop, and returns once the service has ended. */
    void awaitStop(vpn_svc v) {
        command("stop");
        destroyed(v);
        // Stopping is done only once no thread is still inside stopVpn, the tunnel worker or the
        // protect server.
        waitFor(() -> threadIn("vpn_svc.stopVpn") == null && threadIn("VpnWorker.run") == null
            && threadIn("ProtectPipeServer.run") == null);
    }

    static void waitFor(BooleanSupplier cond) {
        try {
            ServerClientTest.await(cond);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The thread now running Class.method, or null. */
    static Thread threadIn(String method) {
        // Matching on the suffix with a leading dot lets a short name such as vpn_svc.stopVpn
        // match a frame of io.rendatia.app.vpn_svc.stopVpn.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement f : e.getValue())
                if ((f.getClassName() + "." + f.getMethodName()).endsWith("." + method))
                    return e.getKey();
        return null;
    }

    static boolean protectServed() {
        // A connect succeeds only while something listens on the protect socket; the channel is
        // closed straight away.
        try (SocketChannel c = SocketChannel.open(
                UnixDomainSocketAddress.of(JniBridge.socketFile("protect")))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void vpnOnHandsTheTunnelToTheEngine() throws Exception {
        engineUp();
        vpn_svc v = vpnOn("packet 1");
        assertTrue(engine.service.get().isVpnRunning());
        // /proc/self/fd holds an entry only for descriptors open in this process on Linux, so this
        // checks that the TUN fd is still open.
        assertTrue(new File("/proc/self/fd/" + v.tunFd.getFd()).exists());
        // The engine asked to protect its upstream socket; Robolectric's VpnService.protect(int),
        // the device's part, refuses every fd.
        waitFor(() -> engine.engine("protect").equals("fail"));
        assertFalse(conf.isSet(AppConfig.svcError));
    }

    @Test
    public void vpnOffAndRevokeStopTheTunnel() throws Exception {
        Robolectric.buildActivity(browser_activity.class).setup();
        engineUp();
        vpn_svc v = vpnOn("packet 1");
        int tun = v.tunFd.getFd();
        conf.setBool(AppConfig.vpnNeeded, false);
        awaitStop(v);
        assertTrue(status.getBool(AppStateStore.vpnDown));
        assertFalse(engine.service.get().isVpnRunning());
        // After the stop, the TUN descriptor must be closed, serverPipeFd must be back at -1, and
        // nothing may listen on the protect socket.
        assertFalse(new File("/proc/self/fd/" + tun).exists());
        assertEquals(-1, v.serverPipeFd);
        assertFalse(protectServed());

        // Again, until the system takes the VPN away: the main screen's unblocker goes off too.
        conf.setBool(AppConfig.unblocker, true);
        v = vpnOn("packet 2");
        // The test calls onRevoke as the system would. It then expects holaOffExt on, the
        // unblocker turned off, and vpnNeeded cleared once stopped.
        v.onRevoke();
        assertTrue(conf.getBool(AppConfig.holaOffExt));
        waitFor(() -> !conf.getBool(AppConfig.unblocker));
        awaitStop(v);
        assertFalse(conf.isSet(AppConfig.vpnNeeded));
        assertFalse(engine.service.get().isVpnRunning());
    }

    @Test
    public void serviceGoingStopsTheTunnel() throws Exception {
        engineUp();
        vpn_svc v = vpnOn("packet 1");
        // Destroying the engine's service alone must be enough to make vpn_svc stop.
        engine.service.destroy();
        engine.service = null;
        awaitStop(v);
        assertTrue(status.getBool(AppStateStore.vpnDown));
    }

    @Test
    public void refusedConsentIsRecordedAndCancelResetsTheItem() throws Exception {
        browser_activity main = Robolectric.buildActivity(browser_activity.class).setup().get();
        // The latest dialog is kept so that a new one can be told apart by identity.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A non-null prepare result makes VpnService.prepare report that consent is still needed,
        // so a consent activity gets started.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        AppItem item = new AppItem(main, -1, "Example", "com.example.app", "g", "", "", "", true);
        item.setState(DownloadState.OPENING);
        item.runInstallTask(main, new AppRule("de"), "com.example.app");
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("vpn_prepare", consent.intent.getAction());

        // The refusal is delivered only once the permission task's thread is parked.
        awaitTaskWaiting();
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        // A refusal must leave vpnGranted unset, record vpn_not_granted as svcError and show that
        // message in a dialog. The dialog's negative button must return the item to INIT while
        // unblocker and holaOn stay on.
        assertFalse(conf.isSet(AppConfig.vpnGranted));
        assertEquals("vpn_not_granted", conf.getString(AppConfig.svcError));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.vpn_not_granted), shadowOf(dialog).getMessage());
        awaitTaskWaiting();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> item.state == DownloadState.INIT);
        assertTrue(conf.getBool(AppConfig.unblocker) && conf.getBool(AppConfig.holaOn));
    }

    @Test
    public void consentGivenAfterARefusalRunsTheEngineAndTheTunnel() throws Exception {
        browser_activity main = Robolectric.buildActivity(browser_activity.class).setup().get();
        engine = new EngineServiceTest();
        engine.setUp();
        engine.start();
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        main.vpnHelper.prepare(main);
        // vpnNeeded is set before the refusal, which must bring svcState to idle_err. A second
        // prepare that is accepted must then bring the tunnel up.
        conf.setBool(AppConfig.vpnNeeded, true);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
            Activity.RESULT_CANCELED, null);
        waitFor(() -> "idle_err".equals(status.getString(AppStateStore.svcState)));
        main.vpnHelper.prepare(main);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
            Activity.RESULT_OK, null);
        vpnOn("packet 1");
        assertTrue(engine.service.get().isVpnRunning());
    }

    @Test
    public void aRefusalWhileTheScreenFinishesCountsAsCancelled() throws Exception {
        browser_activity main = Robolectric.buildActivity(browser_activity.class).setup().get();
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        AppItem item = new AppItem(main, -1, "Example", "com.example.app", "g", "", "", "", true);
        item.setState(DownloadState.OPENING);
        item.runInstallTask(main, new AppRule("de"), "com.example.app");
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        awaitTaskWaiting();
        // The activity finishes before the refusal arrives; the item must still go back to INIT.
        main.finish();
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> item.state == DownloadState.INIT);
    }

    /** VpnPermissionTask blocks until it is notified; an earlier notify would be lost. */
    static void awaitTaskWaiting() {
        waitFor(() -> threadIn("VpnPermissionTask.waitForUserChoice") != null
            && threadIn("VpnPermissionTask.waitForUserChoice").getState() == Thread.State.WAITING);
    }

    @Test
    public void stopGivesUpWhenTheServiceNeverEnds() throws Exception {
        // No vpn_svc is ever run, so stopVpn must give up by itself within 15 seconds. The thread
        // is a daemon so that a hung stop cannot keep the JVM alive.
        Thread stop = new Thread(() -> vpn_svc.stopVpn(app));
        stop.setDaemon(true);
        stop.start();
        stop.join(15000);
        assertFalse(stop.isAlive());
    }

    @Test
    public void debugSwitchesFailTheEstablishWithTheirLabel() {
        // Parallel arrays: switch i must give label i as svcError, so dbgVpnOsFail gives
        // vpn_establish_os. Each run must end with the service stopping itself, vpnSuccess off and
        // vpnDown on, and the switch is turned off again before the next run.
        ConfigKey[] switches = {AppConfig.dbgVpnArgFail, AppConfig.dbgVpnNotPreparedFail,
            AppConfig.dbgVpnOsFail, AppConfig.dbgVpnSecurityFail, AppConfig.dbgVpnOtherFail};
        String[] labels = {"vpn_establish_arg", "vpn_establish_not_prepared", "vpn_establish_os",
            "vpn_establish_security", "vpn_establish_other"};
        for (int i = 0; i < switches.length; i++) {
            conf.setBool(switches[i], true);
            vpn_svc.startVpn(app);
            command("start");
            destroyed(vpn.get());
            assertEquals(labels[i], conf.getString(AppConfig.svcError));
            assertFalse(status.getBool(AppStateStore.vpnSuccess));
            assertTrue(status.getBool(AppStateStore.vpnDown));
            conf.setBool(switches[i], false);
        }
    }
}
