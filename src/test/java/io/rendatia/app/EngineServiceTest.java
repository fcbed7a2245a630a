/*
 * Runs the app's engine service under Robolectric against a real engine process that EngineStub
 * installs into the app's native library directory, then checks the state stores, the engine's
 * conf file and the process list. setUp picks a free port, installs the binary, points AppConfig's
 * API at that port and resets AjaxHostManager's static host lists so every test starts from the
 * same statics. tearDown destroys the service, kills every process of the binary and closes the
 * state store. start builds the service and polls until it is connected and has a cid. waitFor
 * moves the main looper's clock in step with real time, so posted retries and the real process
 * both progress.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import io.rendatia.engine.EngineStub;
import io.rendatia.stubserver.StubServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** svc runs the engine stand-in through its state machine, as the app does. */
@RunWith(RobolectricTestRunner.class)
public class EngineServiceTest {
    Application app;
    AppConfig conf;
    AppStateStore status;
    /**
     * Full path of the engine binary; processes are found and killed by this path.
     */
    String exe;
    int port;
    /**
     * Kept so tearDown can destroy the service; tests that destroy it themselves set it to null so
     * it is not destroyed twice.
     */
    org.robolectric.android.controller.ServiceController<svc> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The engine runs under this machine's uid, which Robolectric's app uid stands for.
        ShadowProcess.setUid((Integer) Files.getAttribute(Paths.get("/proc/self"), "unix:uid"));
        int port;
        // Port 0 makes the OS choose a free port; the socket closes at the end of the try, which
        // frees the port for the engine and the API it serves.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The library dir is moved under the app's own data dir, so tests can write and delete the
        // binary there.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getParent() + "/lib";
        exe = app.getApplicationInfo().nativeLibraryDir + "/libhola_svc_pie.so";
        // The field must hold the port before setUpEngine, which hands this.port to
        // EngineStub.install.
        this.port = port;
        setUpEngine();
        conf = new AppConfig(app);
        conf.setString(AppConfig.dbgApi, "http://127.0.0.1:" + port);
        // util.conf is static and read by the code under test, so it gets this test's AppConfig.
        util.conf = conf;
        status = new AppStateStore(app);
        // The login that a connection starts goes to this machine, where no server answers.
        conf.setString(AppConfig.dbgClientCgiIpPort, "127.0.0.1:9");
        // These host lists and indices are statics that outlive a test; setting them all, and
        // clearing the shuffled list, makes every host pick land on the same dead address.
        AjaxHostManager.ccgiHosts = AjaxHostManager.siteHosts = new String[]{"127.0.0.1:9"};
        AjaxHostManager.zagentIps = new String[]{"127.0.0.1"};
        AjaxHostManager.shuffledSiteHosts = null;
        AjaxHostManager.siteIndex = AjaxHostManager.ccgiIndex = AjaxHostManager.zagentIndex = 0;
    }

    void setUpEngine() throws IOException {
        // Called again by machineRules after it deletes the binary, so the next start finds it.
        EngineStub.install(app.getApplicationInfo().nativeLibraryDir, port);
    }

    @After
    public void tearDown() {
        if (service != null)
            service.destroy();
        // Signal 9 to every process of the binary, so enginePid in the next test sees only that
        // test's engine.
        util.killAll(exe, 9);
        status.close();
    }

    svc start() {
        service = Robolectric.buildService(svc.class).create();
        // cid is the last that a status reply writes
        waitFor(() -> status.getBool(AppStateStore.svcConnected) && conf.isSet(AppConfig.cid));
        return service.get();
    }

    /** Waits with the clock of Robolectric's loopers (HttpRequest's retries) keeping pace. */
    void waitFor(BooleanSupplier cond) {
        // A 30 second real-time bound; each pass advances the main looper 20 ms of its clock and
        // then sleeps 20 ms of real time.
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            assertTrue("timed out", System.currentTimeMillis() < end);
            util.sleep(20);
        }
    }

    /** What the engine was given, from its conf file. */
    String engine(String name) {
        Properties p = new Properties();
        try (FileReader r = new FileReader(new File(app.getFilesDir(), "engine.conf"))) {
            p.load(r);
        } catch (IOException e) {
            // A missing file reads as empty, so waitForEngine keeps polling until the engine has
            // written it.
            return "";
        }
        return p.getProperty(name, "");
    }

    void waitForEngine(String name, String value) {
        // A substring test, so a value holding more still passes: "0 1" satisfies a wait for "0".
        waitFor(() -> engine(name).contains(value));
    }

    int enginePid() {
        List<ProcessUid> found = util.findProcesses(exe);
        // -1 means none or more than one, so a wait for "!= -1" also waits out a moment with two
        // engines.
        return found.size() == 1 ? found.get(0).pid : -1;
    }

    /** Rules as they come from the server, handed on as the app does. */
    void rulesArrive(String app) throws Exception {
        // The parameter shadows the field, hence this.app; the JSON holds one enabled apk rule "r"
        // for country de, named by the package given.
        new RulesGetCallback(ApkRulesManager.getInstance(this.app), "test", null).handleResult("",
            new JSONObject("{\"unblocker_rules\":{\"r\":{\"name\":\"" + app
                + "\",\"type\":\"apk\",\"country\":\"de\",\"enabled\":true}}}"), null);
    }

    @Test
    public void startRunsTheEngineAndFillsTheStores() throws Exception {
        rulesArrive("com.example.video");
        conf.setString(AppConfig.uuid, "u-1");
        conf.setString(AppConfig.sessionKeyJava, "k-1");
        start();
        assertEquals("started", status.getString(AppStateStore.svcState));
        assertTrue(status.getBool(AppStateStore.exeReady));
        assertTrue(status.getBool(AppStateStore.svcRouting));
        assertFalse(status.getString(AppStateStore.sessionKey).isEmpty());
        // A fresh AppConfig reads the stored value, so this shows the cid the engine got was also
        // persisted.
        assertEquals(engine("cid"), new AppConfig(app).getString(AppConfig.cid)); // a cid it keeps
        ServerClientTest.await(() -> conf.getBool(AppConfig.otherVpnInstallSent)); // sent for a cid
        conf.setString(AppConfig.cid, "2"); // the other-VPN event goes once, not on each new cid
        // Counted right after the cid change: still exactly one perr log line with that prefix.
        assertEquals(1, ShadowLog.getLogsForTag("perr").stream()
            .filter(l -> l.msg.startsWith("other_vpn_install_")).count());
        waitForEngine("auth", "uuid=u-1&session_key=k-1");
        waitForEngine("unblocker_json_set", "com.example.video");
        waitForEngine("zid_update", "u-1");
        waitForEngine("report_3g", "0");
    }

    @Test
    public void firstLoginHandsTheEngineItsAuthInfo() throws Exception {
        StubServer server = StubServer.start(0);
        // The static instance is cleared so a value left by an earlier test is not reused.
        ServerClientTest.setStatic(BackgroundApkManager.class, "instance", null);
        conf.setString(AppConfig.lastWorkingProtCcgi, "http://");
        conf.setString(AppConfig.lastWorkingHostCcgi, "127.0.0.1:" + server.port());
        start();
        // The login against the stub server stores a session key; the engine's auth must then
        // carry that same uuid and key.
        waitFor(() -> conf.isSet(AppConfig.sessionKeyJava));
        waitForEngine("auth", "uuid=" + conf.getString(AppConfig.uuid) + "&session_key="
            + conf.getString(AppConfig.sessionKeyJava));
        server.stop();
    }

    @Test
    public void peerStateOfTheSystemEventsReachesTheEngine() {
        // The broadcast is delivered by hand before start, so the engine's first settings already
        // reflect the active-peer state.
        new bcast_recv().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertTrue(status.getBool(AppStateStore.isActivePeer));
        start();
        waitForEngine("report_3g", "0 1");
        waitForEngine("peer_mode_set", "idle");
    }

    @Test
    public void settingsFollowTheEngine() throws Exception {
        start();
        // Settings changed after start reach engine.conf without a restart.
        conf.setString(AppConfig.browserCountry, "fr");
        waitForEngine("country_set", "fr");
        rulesArrive("com.example.music");
        waitForEngine("unblocker_json_set", "com.example.music");

        int pid = enginePid();
        // Changing workDir restarts the engine: a new pid is needed, and connected again, before
        // going on.
        conf.setString(AppConfig.workDir, app.getCacheDir().getPath());
        waitFor(() -> enginePid() != pid && enginePid() != -1
            && status.getBool(AppStateStore.svcConnected));

        // Setting svcError drives the machine to idle_err and ends the engine; removing it returns
        // to idle.
        conf.setString(AppConfig.svcError, "svc_exe_crashed");
        waitFor(() -> "idle_err".equals(status.getString(AppStateStore.svcState)));
        assertEquals(-1, enginePid());
        conf.remove(AppConfig.svcError);
        waitFor(() -> "idle".equals(status.getString(AppStateStore.svcState)));
    }

    @Test
    public void stopEndsTheEngine() {
        start();
        // After stop and destroy no engine process is left and the stores show it down and idle.
        svc.stop(app);
        service.destroy();
        service = null;
        assertEquals(-1, enginePid());
        assertFalse(status.getBool(AppStateStore.svcUp));
        assertEquals("idle", status.getString(AppStateStore.svcState));
    }

    @Test
    public void engineDeathWhileTheVpnIsOffStartsItAgain() {
        start();
        int pid = enginePid();
        // With vpnSuccess unset a killed engine is started again: exeReady drops first, then a new
        // pid comes up started.
        util.killAll(exe, 9);
        waitFor(() -> !status.getBool(AppStateStore.exeReady));
        waitFor(() -> enginePid() != pid && enginePid() != -1 && status.getBool(AppStateStore.exeReady)
            && "started".equals(status.getString(AppStateStore.svcState)));
    }

    @Test
    public void crashWatchdogRestartsTheEngineThenStopsIt() {
        // With vpnSuccess set, deaths are counted: the first three each restart the engine, the
        // fourth leaves idle_err.
        status.setBool(AppStateStore.vpnSuccess, true);
        start();
        for (int death = 1; death <= 3; death++) {
            // The pid is taken before each kill so the wait needs a different one.
            int pid = enginePid();
            util.killAll(exe, 9);
            waitFor(() -> enginePid() != pid && enginePid() != -1
                && "started".equals(status.getString(AppStateStore.svcState)));
        }
        util.killAll(exe, 9);
        waitFor(() -> "idle_err".equals(status.getString(AppStateStore.svcState)));
        assertEquals("svc_exe_crashed", conf.getString(AppConfig.svcError));
        // A second of looper time gives any posted restart the chance to run; none must.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-1, enginePid());
        android.app.Notification failed = shadowOf((android.app.NotificationManager)
            app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
            .getNotification("hola_start", 0);
        assertEquals(app.getString(R.string.hola_failed),
            failed.extras.getString(android.app.Notification.EXTRA_TEXT));
        // Removed so later tests do not begin with it set.
        status.remove(AppStateStore.vpnSuccess);
    }

    @Test
    public void machineRules() throws Exception {
        // Synchronized because the listener and the test thread both touch the list.
        List<String> states = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        status.addListener(new AbstractStateBase() {
            @Override
            public void onChange(Object key) {
                // Keys are compared by identity with the store's constant.
                if (key == AppStateStore.svcState)
                    states.add(status.getString(AppStateStore.svcState));
            }
        });
        // no binary: the start fails as a crash and is not retried
        new File(exe).delete();
        service = Robolectric.buildService(svc.class).create();
        ServiceStateMachine fsm = service.get().fsm;
        waitFor(() -> fsm.getState() == ServiceStateMachine.idleErrState);
        assertEquals("svc_exe_crashed", conf.getString(AppConfig.svcError));
        // The first argument is the target and the second the state required (as at 265); idle_err
        // to started is refused and the state stays.
        assertFalse(fsm.setStateIf(ServiceStateMachine.startedState, ServiceStateMachine.idleErrState));
        assertEquals(ServiceStateMachine.idleErrState, fsm.getState());

        // a scheduled start runs on entering idle
        setUpEngine();
        fsm.scheduleStart();
        // Clearing the error moves the machine to idle, where the start scheduled just before
        // runs.
        conf.remove(AppConfig.svcError);
        waitFor(() -> status.getBool(AppStateStore.svcConnected));

        // a scheduled stop runs on entering started; stopped then schedules the next start
        fsm.scheduleStop();
        // Cleared after scheduling and before the forced move, so the list starts at "restarting".
        states.clear();
        assertTrue(fsm.setStateIf(ServiceStateMachine.restartingState, ServiceStateMachine.startedState));
        waitFor(() -> states.size() >= 7);
        assertEquals(java.util.Arrays.asList("restarting", "started", "stopping", "stopped", "idle",
            "starting", "started"), states.subList(0, 7));
    }

    JSONObject reply(svc s, String body) {
        JSONObject[] got = {null};
        // The URL is never fetched; onSuccess is fed a canned response below.
        StatusJsonRequest r = new StatusJsonRequest(s, "http://127.0.0.1:9/callback.json",
            // its own attempt answers on the main looper, which this test leaves idle
            new RequestOption[]{HttpRequest.setUseCurrentThread(true)},
            (ok, json) -> got[0] = ok ? json : new JSONObject());
        r.onSuccess(new HttpResponse() {
            public RequestState getState() { return RequestState.RESPONSE; }
            public int getStatusCode() { return 200; }
            public String getHeader(String name) { return null; }
            public String getBody() { return body; }
            public JSONObject getJson() {
                try { return new JSONObject(body); } catch (org.json.JSONException e) { return null; }
            }
        });
        // Filled during onSuccess because the request runs its callback on the current thread.
        return got[0];
    }

    @Test
    public void statusRepliesSetTheStampsOnce() {
        // Without the binary no engine runs, so only the replies below change the service's
        // fields.
        new File(exe).delete();
        service = Robolectric.buildService(svc.class).create();
        svc s = service.get();
        // A first-OK stamp 2500 ms in the past; the first reply keeps it and reports slow
        // internet.
        long old = util.nowMs() - 2500;
        s.firstHttpOkStamp = old;
        reply(s, "{\"has_internet\":0,\"cid\":\"c1\"}");
        assertEquals(old, s.firstHttpOkStamp);
        assertEquals(0, s.hasInternetStamp);
        assertTrue(s.slowInternetReported);
        assertFalse(status.getBool(AppStateStore.svcConnected));
        // The first reply with internet sets its stamp; connected, the session key and the cid
        // from the earlier reply are then all in place.
        reply(s, "{\"has_internet\":1,\"protocol\":{\"connected\":1},\"session_key\":\"k\"}");
        long internet = s.hasInternetStamp;
        assertTrue(internet > old && s.connectedStamp >= internet);
        assertTrue(status.getBool(AppStateStore.svcConnected));
        assertEquals("k", status.getString(AppStateStore.sessionKey));
        assertEquals("c1", conf.getString(AppConfig.cid));
        assertTrue(conf.getBool(AppConfig.callbackJsonPerr));
        // hasInternetStamp is set once and kept; a reply without protocol or session key clears
        // both.
        reply(s, "{\"has_internet\":1}");
        assertEquals(internet, s.hasInternetStamp);
        assertEquals("", status.getString(AppStateStore.sessionKey));
        assertFalse(status.getBool(AppStateStore.svcConnected));
        assertEquals(0, reply(s, "not json").length());
    }

    @Test
    public void killServiceEscalatesAndSparesOtherUids() throws Exception {
        start();
        io.rendatia.app.ServiceController exeProcess = service.get().exeProcess;
        int uid = android.os.Process.myUid();
        ShadowProcess.setUid(uid + 1);
        // A different uid makes killService refuse, and the engine keeps running.
        assertEquals(KillResult.UID_MISMATCH, new SvcThread(exeProcess, false).killService(false));
        assertNotEquals(-1, enginePid());
        ShadowProcess.setUid(uid);
        service.destroy();
        service = null;

        // a binary that ignores SIGTERM goes at SIGUSR2
        try (java.io.FileWriter w = new java.io.FileWriter(exe)) {
            // The script ignores TERM, marks itself ready and keeps its own path as its name via
            // exec -a, so findProcesses still matches it.
            w.write("#!/bin/bash\ntrap '' TERM\ntouch \"$0.ready\"\nexec -a \"$0\" sleep 60\n");
        }
        new ProcessBuilder(exe).start();
        // The ready file appears after the trap is set, so the TERM that killService sends will be
        // ignored.
        waitFor(() -> enginePid() != -1 && new File(exe + ".ready").exists()); // SIGTERM ignored
        long t = util.now();
        assertEquals(KillResult.KILLED, new SvcThread(exeProcess, false).killService(false));
        // The time taken shows killService waited before sending its next signal.
        assertTrue(util.now() - t >= 3000);
        assertEquals(-1, enginePid());
    }
}
