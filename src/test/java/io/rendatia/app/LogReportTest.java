/*
 * Tests util's log file and the perr report pipeline against a StubServer: order and rotation of
 * the app log, lines logged before the file opens, upload-once of report files, retry after a
 * failed upload, and the crash handler. setUp drops every util.init reference left by earlier
 * tests, then inits util and points the client cgi host at the stub. perrFile finds one report by
 * name and text and returns util.perrFilePattern's match, whose groups 1 and 2 name the .sent
 * marker that sent looks for.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

import io.rendatia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogReportTest {
    final Application app = RuntimeEnvironment.getApplication();
    StubServer server;

    @Before
    public void setUp() throws Exception {
        release(); // screens of earlier tests may still hold util
        util.init(app);
        server = StubServer.start(0);
        util.conf.setString(AppConfig.dbgClientCgiIpPort, "127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        server.stop();
        release();
    }

    static void release() {
        // util counts init calls in initCount; uninit until zero so the next init starts afresh.
        while (util.initCount > 0)
            util.uninit();
    }

    String url(String path) { return "http://127.0.0.1:" + server.port() + path; }

    /** The only perr file of that name, matched by perrFilePattern. */
    static Matcher perrFile(String name) { return perrFile(name, ""); }

    /** The one report of that name holding text (a stray thread of an earlier test may add others). */
    static Matcher perrFile(String name, String text) {
        // Name and content filters together; a second matching file fails the count check below.
        String[] files = new File(util.perrDir).list((d, n) -> n.contains("_perr_uijava_" + name + ".")
            && n.endsWith(".log") && util.readFile(util.perrDir + "/" + n).contains(text));
        assertEquals(1, files.length);
        // Eight digits, underscore, six digits, then _perr_ and the name, ending .log.
        assertTrue(files[0].matches("(\\d){8}_(\\d){6}_perr_.+\\.log")); // PerrLogCollector's
        Matcher m = util.perrFilePattern.matcher(files[0]);
        assertTrue(m.matches());
        return m;
    }

    static boolean sent(Matcher m) {
        // The marker perrDir/group1.group2.sent means the file was uploaded; group 2 is also the
        // seq sent.
        return new File(util.perrDir, m.group(1) + "." + m.group(2) + ".sent").exists();
    }

    @Test
    public void linesFromSeveralThreadsKeepTheirOrderAndTheFileRotatesAt128K() throws Exception {
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            String tag = "writer" + t;
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 400; i++)
                    util.log(tag, 5, "line " + i + " " + "x".repeat(60));
            });
            threads[t].start();
        }
        for (Thread t : threads)
            t.join();
        // Flushed so every buffered line is on disk before the files are read.
        util.flushLog();
        File old = new File(util.logDir, "app.log.1");
        assertTrue(old.length() >= 131072);
        assertTrue(util.logFile.length() < 131072);
        String all = util.readFile(old.getPath()) + util.readFile(util.logFile.getPath());
        for (int t = 0; t < threads.length; t++) {
            int at = -1;
            for (int i = 0; i < 400; i++) {
                int next = all.indexOf("writer" + t + " notice: line " + i + " ");
                assertTrue(next > at);
                at = next;
            }
        }
    }

    @Test
    public void linesLoggedBeforeTheFileOpensAreWrittenFirst() {
        release();
        // Under logLock the state is reset as before any file opened, so lines logged now are held
        // until init opens the file, ahead of later lines.
        synchronized (util.logLock) { // as a new process starts
            util.logState = 0;
            util.pendingLog = "";
        }
        util.log("early", 3, "before open");
        util.flushLog();
        util.init(app);
        util.log("late", 7, "after open");
        util.flushLog();
        String text = util.readFile(util.logFile.getPath());
        int early = text.indexOf("early err: before open\n");
        assertTrue(early >= 0);
        assertTrue(text.indexOf("late debug: after open\n") > early);
    }

    @Test
    public void aReportIsUploadedOnceAndASecondPassSendsNothing() throws Exception {
        util.reportEvent("rate_us_5_stars", "stars 5");
        Matcher m = perrFile("rate_us_5_stars");
        ServerClientTest.await(() -> sent(m));
        assertEquals(1, server.perr.received.size());
        Map<String, String> got = server.perr.received.get(0);
        assertEquals("uijava_rate_us_5_stars", got.get("type"));
        assertEquals(m.group(2), got.get("seq"));
        assertEquals(m.group(0), got.get("file"));
        // The data field is Base64 of the report text, which gained a newline.
        assertEquals("stars 5\n", util.bytesToString(Base64.decode(got.get("data"), 0)));

        // A second pass finds the .sent marker and uploads nothing.
        new PerrSender(util.perrDir).run();
        assertEquals(1, server.perr.received.size());
    }

    @Test
    public void twoReportsOfOneNameInOneSecondAreBothUploaded() throws Exception {
        util.reportEvent("twice", "first");
        util.reportEvent("twice", "second");
        // Both files exist at once, so reports of one name in the same second get distinct names.
        Matcher first = perrFile("twice", "first"), second = perrFile("twice", "second");
        ServerClientTest.await(() -> sent(first) && sent(second));
        assertEquals(2, server.perr.received.size());
    }

    @Test
    public void aFailedUploadLeavesTheFileUnsentForTheNextPass() throws Exception {
        AtomicInteger refused = new AtomicInteger();
        // Each refused upload is counted and answered with 500.
        server.handle("/down", ex -> {
            refused.incrementAndGet();
            StubServer.reply(ex, 500, "text/plain", "down");
        });
        util.conf.setString(AppConfig.PERR_URL, url("/down"));
        util.sendPerr("peer_popup_stay_peer", "");
        Matcher m = perrFile("peer_popup_stay_peer");
        ServerClientTest.await(() -> refused.get() == 1);
        // A failed upload leaves no marker.
        assertFalse(sent(m));

        util.conf.reset(AppConfig.PERR_URL); // back to the client server's /perr
        // A manual pass then uploads the file to the stub's /perr.
        new PerrSender(util.perrDir).run();
        assertTrue(sent(m));
        assertEquals(1, server.perr.received.size());
    }

    @Test
    public void anUncaughtExceptionWritesTheCrashReportAndGoesToThePreviousHandler()
        throws Exception
    {
        Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passed = new Throwable[1];
        // A capturing handler stands in as the one the app's handler must pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
        try {
            // Creating and recreating the activity installs the app's handler over the capturing
            // one.
            Robolectric.buildActivity(browser_activity.class).create().recreate();
            RuntimeException crash =
                new RuntimeException("outer", new IllegalStateException("inner"));
            Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passed[0]);

            Matcher m = perrFile("crash", "outer");
            String report = util.readFile(util.perrDir + "/" + m.group(0));
            assertTrue(report.startsWith("pid " + android.os.Process.myPid() + "\ncause:\n"
                + "java.lang.RuntimeException: outer"));
            // Each cause in the chain gets its own "cause:" block.
            assertTrue(report.contains("\ncause:\njava.lang.IllegalStateException: inner"));
            ServerClientTest.await(() -> sent(m));
            // The received list is copied, then searched by file name, since other reports may be
            // in it too.
            Map<String, String> got = new ArrayList<>(server.perr.received).stream()
                .filter(r -> r.get("file").equals(m.group(0))).findFirst().get();
            assertEquals("uijava_crash", got.get("type"));
            assertEquals(report, got.get("data")); // sent as text, not Base64
        } finally {
            // The earlier handler is put back even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(prev);
        }
    }
}
