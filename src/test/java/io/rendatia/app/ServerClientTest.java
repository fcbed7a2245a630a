/*
 * Tests the app's server clients against a StubServer on loopback: login in BackgroundApkManager,
 * config loading, rules, app lists, host fallback and raw HttpRequest. setUp clears the singletons
 * by reflection, points the configured client host at DEAD and the static host lists in
 * AjaxHostManager at the stub, and saves the stub as the last working host. tearDown puts the
 * lists back, because they are static and would otherwise carry into other tests. Callbacks append
 * to results, and await pumps the main looper until the expected count arrives.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.androidquery.AQuery;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.rendatia.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server client's jobs against the server stand-in, reached through settings only. */
@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
    /**
     * An address that never answers in these tests; saving it as the host forces the clients to
     * fall back or fail.
     */
    static final String DEAD = "127.0.0.1:1";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every client callback appends here. Tests await its size and clear it between steps.
     */
    final List<Object> results = new ArrayList<>();
    StubServer server;
    String stub;
    String[][] hostLists;
    AppConfig conf;

    @Before
    public void setUp() throws Exception {
        // These singletons would keep state from earlier tests. Clearing their instance fields
        // makes getInstance build fresh ones that read this test's config.
        for (Class<?> c : new Class<?>[]{BackgroundApkManager.class, ApkRulesManager.class, PopularSites.class})
            setStatic(c, "instance", null);
        server = StubServer.start(0);
        stub = "127.0.0.1:" + server.port();
        conf = new AppConfig(app);
        // Code that uses the shared util.conf sees this test's config; tearDown sets it back to
        // null.
        util.conf = conf;
        // the configured host and the public host lists point at this machine
        conf.setString(AppConfig.dbgClientCgiIpPort, DEAD);
        hostLists = new String[][]{AjaxHostManager.siteHosts, AjaxHostManager.ccgiHosts,
            AjaxHostManager.zagentIps};
        // The stub becomes the only entry in the host lists. Nulling the shuffled copy and zeroing
        // the indexes leaves no order or position from an earlier test.
        AjaxHostManager.ccgiHosts = AjaxHostManager.siteHosts = new String[]{stub};
        AjaxHostManager.zagentIps = new String[]{"127.0.0.1"};
        AjaxHostManager.shuffledSiteHosts = null;
        AjaxHostManager.siteIndex = AjaxHostManager.ccgiIndex = AjaxHostManager.zagentIndex = 0;
        saveHost(stub);
    }

    @After
    public void tearDown() {
        server.stop();
        util.conf = null;
        AjaxHostManager.siteHosts = hostLists[0];
        AjaxHostManager.ccgiHosts = hostLists[1];
        AjaxHostManager.zagentIps = hostLists[2];
        AjaxHostManager.shuffledSiteHosts = null;
    }

    /**
     * Saves the host with plain http for both the ccgi and the normal request kinds. The fallback
     * test shows these saved hosts are tried before the lists.
     */
    void saveHost(String host) {
        for (ConfigKey prot : new ConfigKey[]{AppConfig.lastWorkingProtCcgi, AppConfig.lastWorkingProt})
            conf.setString(prot, "http://");
        conf.setString(AppConfig.lastWorkingHostCcgi, host);
        conf.setString(AppConfig.lastWorkingHost, host);
    }

    /**
     * Reaches private static fields by reflection; setAccessible is needed because they aren't
     * visible here.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper, where AQuery answers, and the clock until done holds (at most 20 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The 20 s deadline is wall-clock time. Each pass advances the main looper by 10 ms to
        // deliver callbacks, then sleeps 10 ms of real time so background network work can
        // progress. The assert ends the wait with a failure once time runs out.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Logs in once and waits for its single answer, then clears results so the caller counts only
     * its own callbacks.
     */
    BackgroundApkManager loggedIn() throws Exception {
        BackgroundApkManager m = BackgroundApkManager.getInstance(app);
        m.login(results::add);
        await(() -> results.size() == 1);
        results.clear();
        return m;
    }

    @Test
    public void loginStoresTheSessionAndRunsQueuedLoginsButDropsForcedOnes() throws Exception {
        server.country = "DE";
        BackgroundApkManager m = BackgroundApkManager.getInstance(app);
        // Two plain logins while one is already running are both answered, but the forced third
        // one is dropped, so exactly two results arrive, both true.
        m.login(results::add);
        m.login(results::add);
        m.login(results::add, true);
        await(() -> results.size() == 2);
        assertEquals("[true, true]", results.toString());
        assertFalse(m.loginInProgress);
        assertTrue(m.isRegistered());
        assertTrue(m.uuid.startsWith("apk-"));
        assertEquals(m.uuid, conf.getString(AppConfig.uuid));
        assertEquals(m.sessionKey, conf.getString(AppConfig.sessionKeyJava));
        // The stub's country "DE" is stored in lower case.
        assertEquals("de", conf.getString(AppConfig.countryLocal));
        assertFalse(new AppStateStore(app).getBool(AppStateStore.usingOldVersion));
    }

    @Test
    public void loginAnswerWithoutCountryOrKeyLeavesTheAppUnregistered() throws Exception {
        // An empty country leaves countryMissing set and an empty stored country. A latest version
        // of 2.0 marks the app as running an old version.
        server.country = "";
        server.latestVersion = "2.0";
        BackgroundApkManager m = loggedIn();
        assertTrue(m.countryMissing);
        assertEquals("", conf.getString(AppConfig.countryLocal));
        assertTrue(new AppStateStore(app).getBool(AppStateStore.usingOldVersion));

        // no host answers: the login gets no key, the stored answers stay, and the next login may run
        conf.remove(AppConfig.sessionKeyJava);
        conf.setString(AppConfig.countryLocal, "us");
        AjaxHostManager.ccgiHosts = new String[]{DEAD};
        AjaxHostManager.shuffledSiteHosts = null;
        saveHost(DEAD);
        m.login(results::add);
        await(() -> results.size() == 1);
        assertEquals("[false]", results.toString());
        assertFalse(m.isRegistered());
        assertEquals("us", conf.getString(AppConfig.countryLocal));
        assertTrue(new AppStateStore(app).getBool(AppStateStore.usingOldVersion));
        assertFalse(m.loginInProgress);
    }

    @Test
    public void configWithANewerCompatVerIsAppliedAndSaved() throws Exception {
        // With nothing saved yet, this config is applied and its JSON is stored unchanged.
        server.config = new JSONObject("{\"compat_ver\":\"2.10\",\"idle_time\":77}");
        ApkConfigLoader.fetchConfig(conf, new AQuery(app), () -> results.add("done"));
        await(() -> results.size() == 1);
        assertEquals(77, conf.getInt(AppConfig.idleTime));
        assertEquals(server.config.toString(), conf.getString(AppConfig.apkConfig));
    }

    @Test
    public void configOlderIsAppliedNotSavedAndOneWithoutCompatVerChangesNothing() {
        String saved = "{\"compat_ver\":\"2.10\"}";
        conf.setString(AppConfig.apkConfig, saved);
        // Worked case with 2.10 saved: 2.9 is compared as an older version, so idle_time 5 is
        // applied but not saved. An equal 2.10 applies 6, and the saved string is still unchanged.
        // A config without compat_ver changes nothing, so idle_time stays 6.
        ApkConfigLoader.parseAndApply(conf, saved, "{\"compat_ver\":\"2.9\",\"idle_time\":5}", true);
        assertEquals(5, conf.getInt(AppConfig.idleTime));
        ApkConfigLoader.parseAndApply(conf, saved, "{\"compat_ver\":\"2.10\",\"idle_time\":6}", true);
        assertEquals(saved, conf.getString(AppConfig.apkConfig));
        ApkConfigLoader.parseAndApply(conf, saved, "{\"idle_time\":9}", true);
        assertEquals(6, conf.getInt(AppConfig.idleTime));
        assertEquals(saved, conf.getString(AppConfig.apkConfig));
    }

    @Test
    public void ruleSetLogsInFirstAndTheNextGetShowsIt() throws Exception {
        ApkRulesManager rules = ApkRulesManager.getInstance(app);
        // Setting a rule before any login logs in first; on success the manager is registered.
        rules.setApkRule("org.wikipedia", "note", "GB", true,
            (success, enabled) -> results.add(success), null);
        await(() -> results.size() == 1);
        assertEquals(true, results.get(0));
        assertTrue(BackgroundApkManager.getInstance(app).isRegistered());

        AppStateStore state = new AppStateStore(app);
        // The stamp is read before the get, because a successful get must raise it by exactly one.
        int stamp = state.getInt(AppStateStore.rulesStamp);
        rules.getApkRules("org.wikipedia", results::add, null);
        await(() -> results.size() == 2);
        assertEquals(true, results.get(1));
        // The country set as "GB" is read back in lower case.
        assertEquals("gb", rules.getApkCountry("org.wikipedia"));
        assertTrue(rules.isAnyApkEnabled());
        assertTrue(conf.getString(AppConfig.rules).contains("org.wikipedia"));
        assertEquals(stamp + 1, state.getInt(AppStateStore.rulesStamp));
    }

    @Test
    public void cachedRulesWithoutTheirSectionLoadEmptyAndEnablingWithNoCountryKeepsTheRules()
            throws Exception {
        // Cached rules without an unblocker_rules section load as empty, so there is no country.
        conf.setString(AppConfig.rules, "{\"other\":{}}");
        assertNull(ApkRulesManager.getInstance(app).getApkCountry("org.wikipedia"));
        conf.setString(AppConfig.rules, "{\"unblocker_rules\":{\"1\":{\"type\":\"apk\","
            + "\"name\":\"org.wikipedia\",\"country\":\"gb\",\"enabled\":false}}}");
        // Clearing the instance makes getInstance reload the new cached rules.
        setStatic(ApkRulesManager.class, "instance", null);
        ApkRulesManager rules = ApkRulesManager.getInstance(app);
        // Enabling with a null country keeps the cached country gb.
        rules.setApkRuleLocally("org.wikipedia", null, true);
        assertEquals("gb", rules.getApkCountry("org.wikipedia"));
    }

    @Test
    public void aRefusedRulePostReachesTheCallbackAsAFailure() throws Exception {
        loggedIn();
        // After a real login the stored key is replaced, so the stub refuses the post. The
        // callback gets success false together with the requested enabled value, true.
        conf.setString(AppConfig.sessionKeyJava, "wrong");
        ApkRulesManager.getInstance(app).setApkRule("org.wikipedia", "", "us", true,
            (success, enabled) -> results.add(success + " " + enabled), null);
        await(() -> results.size() == 1);
        assertEquals("false true", results.get(0));
    }

    @Test
    public void listsAreFetchedCachedAndReloadedByANewInstance() throws Exception {
        // Each list name goes with its config key and the item count the stub serves; for example,
        // blacklist has one item.
        String[] names = {"popular", "popular_site", "blacklist"};
        ConfigKey[] keys = {AppConfig.listPopular, AppConfig.listPopularSite, AppConfig.listBlacklist};
        int[] sizes = {2, 2, 1};
        for (int i = 0; i < names.length; i++) {
            results.clear();
            AppList list = new AppList(app, names[i], keys[i]);
            list.refresh(() -> results.add(true));
            await(() -> results.size() == 1);
            assertEquals(sizes[i], list.items.size());
            assertEquals(list.json.toString(), conf.getString(keys[i]));
            // A new AppList on the same key reloads the cached JSON, so byId has the same count
            // without a fetch.
            assertEquals(sizes[i], new AppList(app, names[i], keys[i]).byId.size());
        }
        // Once the popular lists are cached, PopularSites maps the package name to its display
        // name.
        assertEquals("Wikipedia", PopularSites.getInstance(app).getDisplayName("org.wikipedia"));
    }

    @Test
    public void whenTheSavedHostFailsTheFallbackHostThatAnswersIsSaved() throws Exception {
        // With DEAD saved, login falls back to the stub from the list and saves it with http and
        // no proxy host.
        saveHost(DEAD);
        BackgroundApkManager m = loggedIn();
        assertTrue(m.isRegistered());
        assertEquals(stub, conf.getString(AppConfig.lastWorkingHostCcgi));
        assertEquals("http://", conf.getString(AppConfig.lastWorkingProtCcgi));
        assertEquals("", conf.getString(AppConfig.lastProxyHostCcgi));

        // The site host kind falls back the same way, here through a list refresh.
        saveHost(DEAD);
        new AppList(app, "blacklist", AppConfig.listBlacklist).refresh(() -> results.add(true));
        await(() -> results.size() == 1);
        assertEquals(stub, conf.getString(AppConfig.lastWorkingHost));
    }

    @Test
    public void httpRequestReadsTheAnswerThroughTheZagentAndReportsAnError() throws Exception {
        // The zagent started here serves as the proxy for the first request.
        server.startZagent("127.0.0.1");
        new HttpRequest("http://" + stub + "/access/apk/blacklist/json",
                HttpRequest.setProxy("127.0.0.1", StubServer.ZAGENT_PORT),
                HttpRequest.addHeader("X-Test", "1"), HttpRequest.setKeepAlive(true)) {
            @Override
            public void onFinished(HttpResponse resp) {
                results.add(resp);
            }
        };
        // The second request goes to DEAD with two retries 10 ms apart and ends in an error.
        new HttpRequest("http://" + DEAD + "/myip", HttpRequest.setMaxRetries(2),
                HttpRequest.setRetryDelay(10)) {
            @Override
            public void onFinished(HttpResponse resp) {
                results.add(resp);
            }
        };
        await(() -> results.size() == 2);
        HttpResponse ok = (HttpResponse) results.get(0), failed = (HttpResponse) results.get(1);
        // Both requests run at once and may finish in either order, so they are swapped when the
        // first result isn't a response.
        if (ok.getState() != RequestState.RESPONSE) {
            ok = failed;
            failed = (HttpResponse) results.get(0);
        }
        assertEquals(200, ok.getStatusCode());
        assertEquals("application/json", ok.getHeader("Content-Type"));
        // The blacklist answer holds one item in arr, matching the list size above.
        assertEquals(1, ok.getJson().getJSONArray("arr").length());
        assertEquals(RequestState.ERROR, failed.getState());
        assertNull(failed.getBody());
    }
}
