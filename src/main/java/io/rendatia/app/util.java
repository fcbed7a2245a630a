/*
 * Collects the app's static helpers: time, strings, files, logging, error reports, installed apps,
 * screens, mobile data counting, and the engine's process and its local HTTP IPC. One lazily made
 * instance carries the ipc call. init must run first. It sets conf, logDir and perrDir, which log,
 * reportError, dbgSetting and apiUrl read, and it is counted against uninit and cleanup. Log lines
 * pass through a single-thread executor, so they keep their order. Reports become files in the
 * perr folder, and PerrSender runs over that folder on a second single-thread executor. Mobile
 * usage flows from TrafficStats through countMobileUsage into AppConfig keys, and once a day into
 * the mobile_usage table.
 */
package io.rendatia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * The app's shared helpers, all static, plus one instance (get()) that carries the engine's IPC
 * and the JNI bridge calls.
 */
public class util {

    /** What one IPC command gives back: the engine's return value, its output lines and error. */
    public static class ipc_result {
        /**
         * The instance the result was made for; ipc itself never reads it.
         */
        final util owner;
        /**
         * Set from the answer's retval. It stays at its earlier value when ipc fails before
         * parsing, while ipc itself returns -1.
         */
        public int retval;
        /**
         * Lines from the answer's out array are appended, so a reused result keeps the lines of
         * earlier calls.
         */
        public List<String> out = new ArrayList<String>();
        /**
         * Empty until ipc sets it, either to the answer's err (optString gives an empty string
         * when it is absent) or to the exception's text on failure.
         */
        public String err = "";

        public ipc_result(util owner) { this.owner = owner; }
    }

    private static util instance;

    /**
     * Synchronized, so two threads calling at once can't each make their own instance.
     */
    static synchronized util get() {
        if (instance == null)
            instance = new util();
        return instance;
    }

    static util getInstance() { return get(); }

    // Time, in ms since the epoch

    static long now() { return System.currentTimeMillis(); }
    static long nowMs() { return now(); }
    static long getTime() { return now(); }
    static long getTimeMs() { return now(); }

    /**
     * An interrupt ends the sleep early and is swallowed, which leaves the thread's interrupt flag
     * cleared, so callers can't tell it happened.
     */
    static void sleep(int ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { }
    }

    // Numbers, strings and versions

    /** 0 for null or for text that is not a whole number. */
    static int toInt(String s) {
        // parseInt throws NumberFormatException for null as well, so null gives 0. For example,
        // "007" gives 7 and "1.5" gives 0.
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
    }

    /**
     * Null counts as empty, so callers can test len(s) > 0 without a separate null check.
     */
    static int len(String s) { return s == null ? 0 : s.length(); }

    /**
     * s must not be null; the bytes are UTF-8, matching bytesToString.
     */
    static byte[] toBytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    static String bytesToString(byte[] b) { return new String(b, StandardCharsets.UTF_8); }

    /**
     * Same as toInt, so a sequence that isn't digits reads as 0.
     */
    static int parseSeq(String seq) { return toInt(seq); }

    /**
     * Joins with newlines and adds no trailing one; an empty list gives an empty string.
     */
    static String joinOutput(List<String> out) { return TextUtils.join("\n", out); }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.2"; a missing
     * part counts as 0. Negative when v1 is older, 0 when equal, positive when newer.
     */
    static int compareVersions(String v1, String v2) {
        // split takes a regex, which is why the dot is escaped; "1.10" splits into "1" and "10".
        String[] a = v1.split("\\."), b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Comparing "1.2" with "1.2.1": the third part is missing in v1 and counts as 0
            // against 1, so the result is negative. A part that isn't a number, such as "beta",
            // counts as 0 through toInt.
            int res = Integer.compare(i < a.length ? toInt(a[i]) : 0, i < b.length ? toInt(b[i]) : 0);
            if (res != 0)
                return res;
        }
        return 0;
    }

    /** One "name=value" query pair, both URL encoded; callers join the pairs with "&". */
    static String urlParam(String name, String value) {
        try {
            // URLEncoder turns spaces into + and encodes = and &, so a value can't split the pair
            // apart. A null name or value throws.
            return URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this can't happen in practice; it is rethrown
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    static String queryParam(String name, String value) { return urlParam(name, value); }

    // Device and OS

    static int sdkVersion() { return Build.VERSION.SDK_INT; }
    static int getSdkVersion() { return sdkVersion(); }
    static int getApiLevel() { return sdkVersion(); }
    static String getOsVersion() { return Build.VERSION.RELEASE; }
    static String osVersion() { return getOsVersion(); }
    static String getDeviceName() { return Build.MANUFACTURER + " " + Build.MODEL; }

    static int dpToPx(Context ctx, int dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at
        // density 2.625 is 26.25 + 0.5, which gives 26.
        return (int)(dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    static boolean isOnline(Context ctx) {
        // getActiveNetworkInfo returns null when no network is active, hence the null check below.
        NetworkInfo info = ((ConnectivityManager)ctx.getSystemService(
            Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Files and folders

    static boolean fileExists(String path) { return new File(path).exists(); }

    /** The whole file, or null when it can't be read. */
    static byte[] readFileBytes(String path) {
        try {
            // readAll closes the stream. A missing file throws FileNotFoundException, which is an
            // IOException, so it also yields null.
            return readAll(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    static String readFile(String path) {
        byte[] b = readFileBytes(path);
        // Decoded as UTF-8; a file that can't be read stays null instead of becoming an empty
        // string.
        return b == null ? null : bytesToString(b);
    }

    static void writeFile(String path, String text) {
        // Replaces the whole file using the default charset. Write errors are dropped, so the
        // caller can't tell whether the text landed.
        try (FileWriter w = new FileWriter(path)) { w.write(text); } catch (IOException e) { }
    }

    static void copyFile(String from, String to) {
        // The whole source is read into memory first; a missing or unreadable source leaves the
        // target untouched.
        byte[] b = readFileBytes(from);
        if (b == null)
            return;
        // Overwrites the target; failures are dropped like in writeFile.
        try (FileOutputStream out = new FileOutputStream(to)) { out.write(b); } catch (IOException e) { }
    }

    static void renameFile(String from, String to) { new File(from).renameTo(new File(to)); }
    static void moveFile(File f, String to) { renameFile(f.getPath(), to); }
    static void deleteFile(File f) { f.delete(); }

    /** Deletes the folder with all it holds. */
    static void deleteDir(File dir) {
        // listFiles returns null for a plain file or an unreadable folder. That ends the recursion
        // and lets the same call delete a single file.
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                deleteDir(f);
        // Children go first, since File.delete only removes an empty folder.
        dir.delete();
    }

    static void deletePath(String path) { deleteDir(new File(path)); }

    /**
     * Calls cb for each entry of the folder, in name order, until one returns non-zero, which is
     * then returned; -1 when the folder can't be listed.
     */
    static int walkDir(String dir, ProcEntryCallback cb, Object cbArg) {
        // list returns null when dir is not a folder or can't be read.
        String[] names = new File(dir).list();
        if (names == null)
            return -1;
        // Sorted as strings for a stable order. In /proc this puts "10" before "9".
        Arrays.sort(names);
        for (String name : names) {
            // cb gets the folder, the entry's name and their joined path; cbArg is passed through
            // unchanged.
            int res = cb.onEntry(dir, name, dir + "/" + name, cbArg);
            if (res != 0)
                return res;
        }
        return 0;
    }

    /** The bytes of all files under the folder (of the file itself when it is one). */
    static long dirSize(File dir) {
        File[] files = dir.listFiles();
        // A plain file lists as null, so its own length is counted. A folder that can't be listed
        // also gives its own length.
        if (files == null)
            return dir.length();
        long size = 0;
        // Adds each child's total recursively; folders themselves add nothing beyond their
        // contents.
        for (File f : files)
            size += dirSize(f);
        return size;
    }

    static long pathSize(String path) { return dirSize(new File(path)); }

    /**
     * The app's internal files folder, which the conf, app, download and default work folders all
     * build on.
     */
    static String getDataDir(Context ctx) { return ctx.getFilesDir().getPath(); }
    static String getConfDir(Context ctx) { return getDataDir(ctx); }
    static String getAppDir(Context ctx) { return getDataDir(ctx); }
    /**
     * The folder the native libraries were unpacked into at install time.
     */
    static String getLibDir(Context ctx) { return ctx.getApplicationInfo().nativeLibraryDir; }
    /**
     * Only the path; nothing here creates the folder.
     */
    static String getDownloadDir(Context ctx) { return getDataDir(ctx) + "/download"; }

    /** The work folder stored in workDir (bcast_recv moves it), else the data folder. */
    static String getWorkDir(Context ctx) {
        String dir = new AppConfig(ctx).getString(AppConfig.workDir);
        // An unset workDir reads as null or empty, and len treats both as 0, so the data folder is
        // used.
        return len(dir) > 0 ? dir : getDataDir(ctx);
    }

    // Links

    static String getBaseUrl() { return "http://vendor.example"; }
    static String getHomeUrl() { return getBaseUrl(); }
    static String getLicenseUrl() { return getBaseUrl() + "/legal/license"; }

    // Server addresses: the vendor's names, unless the debug keys point them elsewhere

    /** A debug setting, or def when it is unset (or util.init has not run). */
    private static String dbgSetting(ConfigKey key, String def) {
        // conf is null before init and after the last uninit; checking it lets these getters run
        // at any time.
        return conf != null && conf.isSet(key) ? conf.getString(key) : def;
    }

    /**
     * dbgClientCgiIpPort also feeds getSiteHost, so one override moves both hosts together.
     */
    static String getCcgiHost() { return dbgSetting(AppConfig.dbgClientCgiIpPort, "client.vendor.example"); }
    static String getCcgiPath() { return dbgSetting(AppConfig.dbgClientCgi, "/client_cgi"); }
    static String getSiteHost() { return dbgSetting(AppConfig.dbgClientCgiIpPort, "vendor.example"); }
    /** The lists sit at the site's root. */
    static String getSitePath() { return ""; }
    /** Error reports go to PERR_URL when it is set, else to the client server's /perr. */
    static String getPerrUrl() { return dbgSetting(AppConfig.PERR_URL, "http://" + getCcgiHost() + "/perr"); }

    // Logs and error reports

    /*
     * Levels are syslog numbers: 3 error, 4 warning, 5 notice, 6 info, 7 debug; log returns -1 for
     * an error, else 0. Callers add LOG_PERR (512) to an error that should never happen (514,
     * 515): the line is then also reported as a perr.
     */
    static final int LOG_PERR = 512;
    /**
     * Indexed by the syslog level 0 to 7; log masks the level with 7, so the index always stays in
     * range.
     */
    private static final String[] levelNames =
        {"emerg", "alert", "crit", "err", "warning", "notice", "info", "debug"};
    /**
     * Set by init and cleared by the last uninit; dbgSetting, apiUrl, isGdbEnabled and isDisabled
     * read it without a lock.
     */
    static AppConfig conf;
    /**
     * Held in openLog and uninit while the writer is replaced or closed and logState changes.
     */
    static final Object logLock = new Object();
    /** 0 before the log file first opens (lines wait in pendingLog), 1 open, 2 closed. */
    static int logState;
    /**
     * Lines logged before the log first opens; openLog writes them to the file first and then
     * empties this.
     */
    static String pendingLog = "";
    static FileWriter logWriter;
    static File logFile;
    static String logDir;
    static String perrDir;
    /**
     * Parses the names reportError builds. In yyyyMMdd_HHmmss_perr_uijava_crash.4.log, group 1 is
     * everything before ".4" and group 2 is "4".
     */
    static Pattern perrFilePattern = Pattern.compile("(\\d{8}_\\d{6}_perr_.+)\\.(\\d+)\\.log");
    /**
     * How many init calls are not yet matched by uninit.
     */
    static int initCount;
    /**
     * The application context of the last full init; a later init from the same application only
     * counts up.
     */
    private static Context appContext;
    private static boolean exiting;
    /**
     * Keeps perr file names apart when two reports fall in the same second.
     */
    private static final AtomicInteger perrSeq = new AtomicInteger();
    // One thread each: log lines keep their order, and perr passes never overlap.
    private static final ExecutorService logExecutor = Executors.newSingleThreadExecutor();
    private static final ExecutorService perrExecutor = Executors.newSingleThreadExecutor();

    /**
     * Counted: the first call opens the log file (cache/log/app.log) and sends the perr files an
     * earlier run left; the last uninit closes the log.
     */
    static synchronized void init(Context ctx) {
        // Any init, full or only counted, ends an earlier exiting state.
        exiting = false;
        // A process has one application; under tests each test's own takes util over.
        if (initCount++ > 0 && ctx.getApplicationContext() == appContext)
            return;
        // The application context outlives activities, so keeping it static does not hold an
        // activity in memory.
        appContext = ctx.getApplicationContext();
        conf = new AppConfig(appContext);
        // The log lives in the cache folder, which the system may clear when space runs low;
        // openLog recreates it.
        logDir = ctx.getCacheDir() + "/log";
        perrDir = getDataDir(ctx) + "/perr";
        openLog();
        // Sends the perr files an earlier run left, off the calling thread.
        perrExecutor.execute(new PerrSender(perrDir));
    }

    /** Makes the log and perr folders and opens the log file, again after space deletes them. */
    static synchronized void openLog() {
        // mkdirs does nothing when the folder exists, so openLog may run again at any time.
        new File(logDir).mkdirs();
        new File(perrDir).mkdirs();
        synchronized (logLock) {
            // Closes the previous writer first, so a reopen doesn't leave an old file handle open.
            closeLog();
            logFile = new File(logDir, "app.log");
            try {
                // Opened for appending, so lines from earlier runs stay in app.log.
                logWriter = new FileWriter(logFile, true);
                logWriter.write(pendingLog);
                logWriter.flush();
            } catch (IOException e) { }
            // Emptied even when the open or write failed, so the same lines are never written
            // twice by a later open.
            pendingLog = "";
            logState = 1;
        }
    }

    static synchronized void uninit() {
        // Only the last of the counted inits closes the log; earlier uninits just count down.
        if (--initCount > 0)
            return;
        // Waits for the queued lines first, so nothing logged before uninit is lost when the
        // writer closes.
        flushLog();
        synchronized (logLock) {
            closeLog();
            logState = 2;
        }
        // From here isDisabled is true and the debug settings fall back to their defaults.
        conf = null;
    }

    /**
     * Activities take part in the same count as the service, so the log stays open while any of
     * them is alive.
     */
    static void initActivity(Activity activity) { init(activity); }
    static void releaseActivity() { uninit(); }

    /** The app's service is going away: from now until the next init, util is exiting. */
    static synchronized void cleanup() {
        // Set before uninit, so isExiting already reads true while the log flushes and closes.
        exiting = true;
        uninit();
    }

    /** True while util holds no settings: before init, or after the last uninit. */
    static boolean isDisabled() { return conf == null; }
    static boolean isExiting() { return exiting; }

    /** Called with logLock held. */
    static void closeLog() {
        // A close error is dropped, and the writer is forgotten either way.
        if (logWriter != null)
            try { logWriter.close(); } catch (IOException e) { }
        logWriter = null;
    }

    /** Waits until the lines logged so far are written. */
    static void flushLog() {
        try {
            // The executor has one thread, so this empty task runs only after every line queued
            // before it; get blocks until it has run.
            logExecutor.submit(new LogWriteTask("")).get();
        } catch (InterruptedException | ExecutionException e) { }
    }

    static int log(String tag, int level, String msg) {
        // Masks off LOG_PERR and any other high bits, so 515 becomes 3, an error.
        int prio = level & 7;
        // Maps syslog levels to logcat: 0 to 3 become ERROR, 4 WARN, 7 DEBUG, and 5 and 6 INFO.
        Log.println(prio <= 3 ? Log.ERROR : prio == 4 ? Log.WARN : prio == 7 ? Log.DEBUG : Log.INFO,
            tag, msg);
        // Formatted on the caller's thread, so the time is when log was called; the write happens
        // later on the log thread. A new SimpleDateFormat is made per call because instances must
        // not be shared across threads.
        logExecutor.execute(new LogWriteTask(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
            Locale.US).format(new Date()) + " " + tag + " " + levelNames[prio] + ": " + msg + "\n"));
        // reportError logs again under the tag perr at prio, which no longer has the flag, so the
        // report can't loop back here.
        if ((level & LOG_PERR) != 0)
            reportError(prio, "log_err", tag + ": " + msg);
        // Callers can return this directly: return log(3, ...) gives -1.
        return prio <= 3 ? -1 : 0;
    }

    static int log(int level, String msg) { return log("util", level, msg); }
    static int logTag(String tag, int level, String msg) { return log(tag, level, msg); }
    static void logInfo(String msg) { log(6, msg); }
    static void logEvent(String name, String info) { logEvent(5, name, info); }
    /**
     * The event's name and info share one line under the tag event.
     */
    static void logEvent(int level, String name, String info) { log("event", level, name + " " + info); }
    static void logEventWithLevel(int level, String name, String info) { logEvent(level, name, info); }
    /**
     * extra is appended to info with no separator.
     */
    static void logWithLevel(int level, String name, String info, String extra) {
        logEvent(level, name, info + extra);
    }
    static void logStat(int level, String name, String info) { logEvent(level, name, info); }
    static void logUserAction(String msg) { log("user", 5, msg); }
    static void logUserAction(int level, String name, String info) { logEvent(level, name, info); }

    /** Reports an error; returns -1, the error result of the callers. */
    static int report(String name, String info) {
        // Level 3, so the report's log line reaches logcat as ERROR.
        reportError(3, name, info);
        return -1;
    }

    static void reportEvent(String name, String info) { reportError(5, name, info); }
    static void reportError(int level, String name, String info) { reportError(level, name, info, ""); }

    /**
     * Logs the report, keeps it as a perr file and sends the folder's unsent files. "uijava_"
     * marks the reports of the app's own code, so a crash goes as uijava_crash, sent as text.
     */
    static void reportError(int level, String name, String info, String extra) {
        // The level is passed on as given, so a level carrying LOG_PERR would report a second time
        // through log.
        log("perr", level, name + " " + info);
        if (perrDir == null)
            return; // no folder before the first init: the log line alone stays
        // The name is the time to the second, then _perr_uijava_, the report's name and a sequence
        // number, which perrFilePattern parses back. For example, name crash with seq 4 gives
        // ..._perr_uijava_crash.4.log. The body is info, a newline, then extra.
        writeFile(perrDir + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(
            new Date()) + "_perr_uijava_" + name + "." + perrSeq.incrementAndGet() + ".log",
            info + "\n" + extra);
        // Each report queues another pass over the folder; the single perr thread runs the passes
        // one after another.
        perrExecutor.execute(new PerrSender(perrDir));
    }

    static void reportException(String name, Exception e) {
        // The stack trace goes as extra, after the exception's own text.
        reportError(3, name, e.toString(), Log.getStackTraceString(e));
    }

    static void sendEvent(String name, String info) { reportEvent(name, info); }
    static void sendPerr(String name, String info) { reportEvent(name, info); }
    static void sendPerrAtLevel(int level, String name, String info) { reportError(level, name, info); }

    /** Posts one perr file's fields as a form; 0 when the server took it. */
    static int sendPerrFile(String url, String type, int seq, String file, String data) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // 10 s each for connecting and for reading, so one unreachable server holds the perr
            // thread for a bounded time per file.
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            // Enabling output makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // The form body holds type, seq, file and data, each URL encoded, in that order.
                out.write(toBytes(urlParam("type", type) + "&" + urlParam("seq", "" + seq) + "&"
                    + urlParam("file", file) + "&" + urlParam("data", data)));
            }
            // Reading the code sends the request and waits for the answer. Only 200 counts, so a
            // 204 or a redirect is a failure.
            int code = c.getResponseCode();
            c.disconnect();
            return code == 200 ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    static String getDebugInfo() { return getDeviceInfo(); }

    /** Device, OS and app version, one "name: value" line each. */
    static String getDeviceInfo() {
        // Three lines, each ending in a newline, so the block can be appended to other text
        // directly.
        return "device: " + getDeviceName() + "\nandroid: " + getOsVersion() + " sdk "
            + sdkVersion() + "\nversion: 1.95.942\n";
    }

    // Installed apps

    static boolean isInstalled(Context ctx, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which is the
            // only not-installed signal used here.
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean isAppInstalled(Context ctx, String pkg) { return isInstalled(ctx, pkg); }
    static boolean isPackageInstalled(Context ctx, String pkg) { return isInstalled(ctx, pkg); }

    /** The app's icon, or null when it is not installed. */
    static Drawable getAppIcon(Context ctx, String pkg) {
        try {
            return ctx.getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's uid, or -1 when it is not installed. */
    static int getAppUid(Context ctx, String pkg) {
        try {
            return ctx.getPackageManager().getApplicationInfo(pkg, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** True for an app that opens http links. */
    static boolean isBrowserApp(Context ctx, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).setPackage(pkg);
        return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    static void openApp(Context ctx, String pkg) {
        // null when the app has no launcher activity or isn't installed, and then nothing opens.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null)
            ctx.startActivity(intent);
    }

    static boolean unknownSourcesEnabled(Context ctx) {
        // From Android O the permission belongs to each app, so this asks about this app; before O
        // it was one global setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return ctx.getPackageManager().canRequestPackageInstalls();
        // 0 is the default when the setting is missing, which reads as off.
        return Settings.Secure.getInt(ctx.getContentResolver(),
            Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }

    static void openUnknownSourcesSettings(Context ctx) {
        // From O, the settings page for this app's install permission; before O, the security page
        // holding the global switch.
        ctx.startActivity(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + ctx.getPackageName()))
            : new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }

    // Apps, the store and screens

    static void openUrl(Context ctx, String url) {
        // With no app that can handle the URL, startActivity throws ActivityNotFoundException.
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The store page of the app; referrer, when not empty, goes with it. */
    static void openPlayStore(Context ctx, String pkg, String referrer) {
        // Uri.encode keeps any & or = inside the referrer from splitting the query. referrer must
        // not be null, since isEmpty is called on it.
        openUrl(ctx, "market://details?id=" + pkg
            + (referrer.isEmpty() ? "" : "&referrer=" + Uri.encode(referrer)));
    }

    static void openPlayStore(Context ctx, String pkg) { openPlayStore(ctx, pkg, ""); }
    static void openAppStore(Context ctx, String pkg) { openPlayStore(ctx, pkg, ""); }
    static void openStorePage(Context ctx, String pkg) { openPlayStore(ctx, pkg, ""); }

    static void showToast(Context ctx, String msg) {
        // A Toast needs a thread with a Looper, which is usually the main thread.
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    static void showMessage(Context ctx, String msg) { showToast(ctx, msg); }

    /** The free version is limited: only a purchase (browser_activity.unlimited) lifts it. */
    static boolean isLimited(Context ctx) { return true; }

    /** Opens the installed app; source is the screen the user started it from. */
    static void launchApp(Context ctx, String pkg, String source) {
        // Logged before opening, so the launch is recorded even when openApp finds no launcher
        // activity.
        logEvent("launch_app", pkg + " " + source);
        openApp(ctx, pkg);
    }

    /** Hands a downloaded apk (a file path or a file:/content: URI) to the system's installer. */
    static void installApk(Context ctx, String path) {
        // Any colon means a URI, so a "content:" path is parsed as is, while "/sdcard/a.apk"
        // becomes a file: URI.
        Uri uri = path.contains(":") ? Uri.parse(path) : Uri.fromFile(new File(path));
        // NEW_TASK allows starting from a context that is not an activity; the read grant lets the
        // installer open a content URI.
        ctx.startActivity(new Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** Opens the app when it is installed, else gets it from the store. */
    static void installApk(Context ctx, String apkId, String clickSource) {
        // apkId is a package name here, checked the same way as isInstalled.
        if (isInstalled(ctx, apkId))
            launchApp(ctx, apkId, clickSource);
        else
            downloadApk(ctx, apkId);
    }

    /** An app with no download link of its own comes from its store page. */
    static void downloadApk(Context ctx, String apkId) { openPlayStore(ctx, apkId); }
    /** Shares the app's link through the app pkg, or through a chooser when pkg is empty. */
    static void openLink(Context ctx, String pkg) {
        // The shared text is the share body from resources, a space, then the home link.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(
            Intent.EXTRA_TEXT, ctx.getString(R.string.intent_share_body) + " " + getHomeUrl());
        // An empty pkg shows the chooser; pkg must not be null.
        ctx.startActivity(pkg.isEmpty() ? Intent.createChooser(intent, ctx.getString(R.string.share))
            : intent.setPackage(pkg));
    }
    /** Five stars ask for a rating on the store page; fewer ask what to do better. */
    static void rateApp(Activity activity, int stars) {
        // Five or more stars; anything below, including 0 or a negative count, falls through to
        // the feedback form.
        if (stars >= 5) {
            Button button = new Button(activity);
            button.setText(R.string.rate_in_google);
            // Built before the listener is set, so RateUsClickListener can be handed the dialog.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.please_rate_us).setView(button).create();
            button.setOnClickListener(new RateUsClickListener(activity, dialog));
            dialog.show();
            return;
        }
        // The text typed here reaches RateMailSendListener together with the star count when Send
        // is pressed.
        EditText input = new EditText(activity);
        input.setHint(R.string.rate_us_hint);
        new AlertDialog.Builder(activity).setTitle(R.string.rate_us_three_stars_title)
            .setView(input).setPositiveButton(R.string.send, new RateMailSendListener(input, stars))
            .setNegativeButton(R.string.cancel, new RateMailCancelListener()).show();
    }
    /**
     * A mail chooser addressed to to; with attach, the file at attachPath goes with it through the
     * app's FileProvider. With no mail app, a message says so.
     */
    static void sendEmail(String chooserTitle, String to, String subject, String body,
            String attachPath, boolean attach, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, new String[] {to})
            .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body);
        // attachPath is looked at only when attach is set. A missing file is skipped silently and
        // the mail goes without it.
        if (attach && fileExists(attachPath)) {
            // The authority is the package name plus ".files", which must match the FileProvider
            // declared for the app.
            intent.putExtra(Intent.EXTRA_STREAM, android.support.v4.content.FileProvider
                .getUriForFile(activity, activity.getPackageName() + ".files", new File(attachPath)));
            // Lets the chosen mail app read the content URI of the attachment.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Checked on the bare intent, so an empty chooser is never shown.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            showToast(activity, activity.getString(R.string.not_email_app));
            return;
        }
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
    /**
     * The "don't be a peer" popup, one at a time; DialogDismissListener shows it again while
     * showPeerPopup stays set, that is until the user chooses to stay a peer.
     */
    static void showPeerPopup(Activity activity) {
        // Only one popup at a time: currentDialog stays set while one is up, and a finishing
        // activity can't show a dialog.
        if (currentDialog != null || activity.isFinishing())
            return;
        // Kept in currentDialog; DialogDismissListener gets the activity so it can bring the popup
        // back.
        currentDialog = new AlertDialog.Builder(activity).setTitle(R.string.hola_premium)
            .setMessage(R.string.get_premium_msg)
            .setPositiveButton(R.string.get_hola_premium, new PeerPopupPremiumListener(activity))
            .setNegativeButton(R.string.stay_a_peer, new PeerPopupStayListener())
            .setOnDismissListener(new DialogDismissListener(activity)).show();
    }
    /**
     * The peer popup on screen; showPeerPopup won't make another while this is set.
     */
    static Dialog currentDialog;
    /** Clears the mobile usage counters and the rows of the mobile usage table. */
    static void resetStats(Context ctx) {
        AppConfig prefs = new AppConfig(ctx);
        // Each key goes back to its default through reset, sinceBoot3gBytes included, so the next
        // count measures from the stored default.
        for (ConfigKey key : new ConfigKey[] {AppConfig.dailyMobileUsage,
                AppConfig.dailyMobileUsageApp, AppConfig.mobileUsageSinceBoot,
                AppConfig.usageSinceBootApp, AppConfig.sinceBoot3gBytes})
            prefs.reset(key);
        MobileUsageDbHelper db = new MobileUsageDbHelper(ctx);
        // A null where clause matches every row, so the whole table is emptied.
        db.getWritableDatabase().delete("mobile_usage", null, null);
        db.close();
    }
    /** Posts the notification of this id, replacing the one before; a tap opens the main screen. */
    static void showNotification(Context ctx, String id, String title, String text, int icon,
            Bitmap largeIcon) {
        NotificationManager nm =
            (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with UPDATE_CURRENT makes all these notifications share one
        // PendingIntent; FLAG_IMMUTABLE is required for pending intents from Android 12.
        Notification.Builder b = new Notification.Builder(ctx).setSmallIcon(icon)
            .setContentTitle(title).setContentText(text).setLargeIcon(largeIcon)
            .setContentIntent(PendingIntent.getActivity(ctx, 0, new Intent(ctx, browser_activity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Making a channel that already exists keeps its settings and only updates its name,
            // so doing it on every call is harmless.
            nm.createNotificationChannel(new NotificationChannel("svc",
                ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            b.setChannelId("svc");
        }
        // The tag is id and the number is 0, so a later call with the same id replaces this
        // notification.
        nm.notify(id, 0, b.build());
    }

    // System events

    /** The service runs while the unblocker is on (holaOn) or the main screen is shown. */
    static void updateServiceState(Context ctx) {
        // Either setting keeps the service running; both must be off for it to stop.
        if (new AppConfig(ctx).getBool(AppConfig.holaOn) || new States(ctx).getBool(States.appShown))
            svc.start(ctx);
        else
            svc.stop(ctx);
    }

    /** The day's usage so far goes to the table before bcast_recv zeroes the since-boot counts. */
    static void onBootCompleted(Context ctx, AppConfig prefs) {
        // No date stored yet means no day has been counted, so there is no row to store.
        if (prefs.isSet(AppConfig.currMobileUsageDate))
            saveMobileUsage(ctx, prefs);
    }

    /** The usage so far is counted on the network it was used on, then the new network is noted. */
    static void onConnectivityChanged(Context ctx) {
        AppConfig prefs = new AppConfig(ctx);
        // Counted before lastOnMobile changes, so the bytes so far are charged to the network they
        // were used on.
        countMobileUsage(ctx, prefs);
        prefs.set(AppConfig.lastOnMobile, new States(ctx).getBool(States.mobile));
    }

    /**
     * Whether the device may serve as a peer: always off mobile data; on it, only while it charges
     * or its battery is at least peer3gBatteryLevel full, and while this app has used at most
     * peer3gUsagePer of the device's mobile data today. It is kept as isActivePeer, and the engine
     * is told with the 3g report.
     */
    static boolean updatePeerState(Context ctx, AppConfig prefs, States states) {
        countMobileUsage(ctx, prefs);
        boolean mobile = states.getBool(States.mobile);
        // Charging always counts as enough battery. On battery, a level of 0.4 against a threshold
        // of 0.5 fails.
        boolean battery = !states.getBool(States.onBattery)
            || states.getFloat(States.batteryLevel) >= prefs.getFloat(AppConfig.peer3gBatteryLevel);
        // With peer3gUsagePer at 0.1 and 200 MB used by the device today, the app may use up to 20
        // MB. When the device has used nothing today, only an app count of 0 passes.
        boolean usage = prefs.getLong(AppConfig.dailyMobileUsageApp)
            <= prefs.getFloat(AppConfig.peer3gUsagePer) * prefs.getLong(AppConfig.dailyMobileUsage);
        // && binds tighter than ||, so this reads as !mobile || (battery && usage).
        boolean peer = !mobile || battery && usage;
        new AppStateStore(ctx).setBool(AppStateStore.isActivePeer, peer);
        String[] args = {"report_3g", mobile ? "1" : "0", peer ? "1" : "0"};
        // The engine is told on a new thread so the caller never waits on the IPC; its result is
        // not looked at.
        new Thread(() -> get().ipc(args, new ipc_result(get()), 5000)).start();
        return peer;
    }

    /**
     * Counts the mobile data used since the last count, from TrafficStats: the device's, and this
     * app's while the device was on mobile data (lastOnMobile), into the since-boot and daily keys.
     * The first count ever only takes the counters; a new day stores the day before in the table.
     * Off while the server's config leaves the 3g monitor to the engine.
     */
    private static void countMobileUsage(Context ctx, AppConfig prefs) {
        // While disableJava3gMonitor is set, none of the counters or keys change.
        if (prefs.getBool(AppConfig.disableJava3gMonitor))
            return;
        int uid = android.os.Process.myUid();
        // TrafficStats gives -1 when it can't count; max clamps that to 0.
        long device = Math.max(0, TrafficStats.getMobileRxBytes())
            + Math.max(0, TrafficStats.getMobileTxBytes());
        long app = Math.max(0, TrafficStats.getUidRxBytes(uid))
            + Math.max(0, TrafficStats.getUidTxBytes(uid));
        // The device's bytes since the previous count; the difference turns negative after the
        // counters restart.
        long deviceUsed = device - prefs.getLong(AppConfig.sinceBoot3gBytes);
        // The app's bytes count only when the device was on mobile data at the last count, so
        // traffic on other networks is not charged.
        long appUsed = prefs.getBool(AppConfig.lastOnMobile)
            ? app - prefs.getLong(AppConfig.lastUsageBytes) : 0;
        // bcast_recv zeroes the counts at boot, when the counters restart
        if (!prefs.isSet(AppConfig.lastUsageTs) || deviceUsed < 0 || appUsed < 0)
            deviceUsed = appUsed = 0;
        // yyyyMMdd, so days compare as strings and saveMobileUsage can store the date as a number.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // A new day, or the very first count: the day before, if any, goes to the table, and the
        // daily keys start over.
        if (!today.equals(prefs.getString(AppConfig.currMobileUsageDate))) {
            if (prefs.isSet(AppConfig.currMobileUsageDate))
                saveMobileUsage(ctx, prefs);
            prefs.set(AppConfig.currMobileUsageDate, today);
            prefs.reset(AppConfig.dailyMobileUsage);
            prefs.reset(AppConfig.dailyMobileUsageApp);
        }
        // The since-boot keys keep growing across days; only the daily ones restart.
        add(prefs, AppConfig.mobileUsageSinceBoot, deviceUsed);
        add(prefs, AppConfig.usageSinceBootApp, appUsed);
        add(prefs, AppConfig.dailyMobileUsage, deviceUsed);
        add(prefs, AppConfig.dailyMobileUsageApp, appUsed);
        // The raw counters are kept for the next difference. For example, a device counter of 5000
        // now against 3000 stored adds 2000.
        prefs.set(AppConfig.sinceBoot3gBytes, device);
        prefs.set(AppConfig.lastUsageBytes, app);
        // lastUsageTs records that a count has run, which the next call checks before using the
        // differences.
        prefs.set(AppConfig.lastUsageTs, now());
    }

    private static void add(AppConfig prefs, ConfigKey key, long n) {
        // n is never negative here, since countMobileUsage zeroes negative differences first.
        prefs.set(key, prefs.getLong(key) + n);
    }

    /** The usage of the day in currMobileUsageDate, as a row of the mobile_usage table. */
    private static void saveMobileUsage(Context ctx, AppConfig prefs) {
        ContentValues row = new ContentValues();
        // The yyyyMMdd date goes in as the number toInt gives for it.
        row.put("date", toInt(prefs.getString(AppConfig.currMobileUsageDate)));
        row.put("app_bw", prefs.getLong(AppConfig.dailyMobileUsageApp));
        // The device's usage since boot, not the day's; the day's device usage is the next column.
        row.put("device_bw_since_boot", prefs.getLong(AppConfig.mobileUsageSinceBoot));
        row.put("device_daily_bw", prefs.getLong(AppConfig.dailyMobileUsage));
        MobileUsageDbHelper db = new MobileUsageDbHelper(ctx);
        db.getWritableDatabase().insert("mobile_usage", null, row);
        db.close();
    }

    /** The work folder belongs in the app's folder on external storage while it is mounted. */
    static String findWorkDirUri(Context ctx) {
        // getExternalFilesDir can still return null, hence the fallback to the data folder.
        File ext = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            ? ctx.getExternalFilesDir(null) : null;
        // Returned as a file: URI string, which is the form changeWorkDir takes.
        return Uri.fromFile(ext != null ? ext : new File(getDataDir(ctx))).toString();
    }

    /** The engine restarts in the new work folder on the change (PrefEventHandler). */
    static void changeWorkDir(Context ctx, String uri) {
        // The URI's path part; for a file: URI from findWorkDirUri, that is the folder itself.
        String dir = Uri.parse(uri).getPath();
        new File(dir).mkdirs();
        // Stored only after the folder exists; getWorkDir returns it from then on.
        new AppConfig(ctx).set(AppConfig.workDir, dir);
    }

    // The engine's process and IPC

    /** The engine's local API on loopback; the debug key dbgApi points it elsewhere. */
    static String apiUrl(String path) {
        // Before init conf is null, so the default address is used.
        String base = conf == null ? "" : conf.getString(AppConfig.dbgApi);
        // path is added after a slash, so "ipc" becomes the base followed by /ipc.
        return (base.isEmpty() ? "http://127.0.0.1:6853" : base) + "/" + path;
    }

    /** The debug key dbgHolaSvc runs the engine under gdbserver. */
    static boolean isGdbEnabled() { return conf != null && conf.getBool(AppConfig.dbgHolaSvc); }

    static boolean isPremium(Context ctx) { return !isLimited(ctx); }

    /**
     * Runs prefix + cmd (split at spaces) with env's "NAME=value" pairs added. With wait, waits
     * up to timeoutMs (-1: no limit) and returns the exit code, -1 on a timeout; without, returns
     * 0 once started. The output goes to out and err when given. -1 when it can't start.
     */
    static int exec(String prefix, String cmd, boolean wait, StringBuilder out, StringBuilder err,
            String env, int timeoutMs) {
        // Split at runs of spaces, so no argument can hold a space; trim keeps a leading blank
        // from making an empty first word.
        ProcessBuilder pb = new ProcessBuilder((prefix + cmd).trim().split(" +"));
        // A null env adds nothing; the child otherwise inherits this process's environment.
        for (String pair : env == null ? new String[0] : env.trim().split(" +")) {
            int eq = pair.indexOf('=');
            // A pair with no =, or one that starts with =, is skipped.
            if (eq > 0)
                pb.environment().put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Process p;
        try {
            p = pb.start();
        } catch (IOException e) {
            log(3, "exec " + cmd + ": " + e);
            return -1;
        }
        // Both streams are drained on their own threads, even without wait, so a child that writes
        // a lot can't stall on a full pipe.
        Thread outReader = drain(p.getInputStream(), out), errReader = drain(p.getErrorStream(), err);
        // Without wait, the readers keep running and out and err fill in later.
        if (!wait)
            return 0;
        try {
            if (timeoutMs < 0)
                p.waitFor();
            else if (!p.waitFor(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                // The child is ended on a timeout and its exit code is never read.
                p.destroy();
                return -1;
            }
            // Joined so that out and err hold all of the output before returning.
            outReader.join();
            errReader.join();
        } catch (InterruptedException e) {
            return -1;
        }
        return p.exitValue();
    }

    /** Reads the stream to its end on a thread of its own, into to when given. */
    private static Thread drain(final java.io.InputStream in, final StringBuilder to) {
        // Reads everything first, then appends once while holding the builder's lock.
        Thread t = new Thread(() -> {
            try {
                String s = bytesToString(readAll(in));
                if (to != null)
                    synchronized (to) { to.append(s); }
            } catch (IOException e) { }
        });
        t.start();
        return t;
    }

    /** The stream's bytes to its end; the stream is closed after. */
    static byte[] readAll(java.io.InputStream in) throws IOException {
        try (java.io.InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end; since the buffer is never empty, 0 does not occur.
            for (int n; (n = i.read(buf)) > 0; )
                out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** The processes whose command line starts with path. */
    static List<ProcessUid> findProcesses(String path) {
        List<ProcessUid> found = new ArrayList<ProcessUid>();
        // Each /proc entry goes to ProcessUidCollector, which fills found; walkDir stops early
        // only if the collector returns non-zero.
        walkDir("/proc", new ProcessUidCollector(path, found), null);
        return found;
    }

    /**
     * Sends signo to each process of the binary at path. Processes of another uid are left alone
     * (UID_MISMATCH); FAILED when a signal could not be sent.
     */
    static KillResult killAll(String path, int signo) {
        List<ProcessUid> found = findProcesses(path);
        // NOT_FOUND wins over every other result when nothing matched.
        if (found.isEmpty())
            return KillResult.NOT_FOUND;
        KillResult res = KillResult.KILLED;
        for (ProcessUid p : found) {
            // A foreign uid sets UID_MISMATCH even over an earlier FAILED. A later failed kill
            // can't replace UID_MISMATCH, since FAILED is set only while res is still KILLED.
            if (p.uid != android.os.Process.myUid())
                res = KillResult.UID_MISMATCH;
            else if (exec("", "kill -" + signo + " " + p.pid, true, null, null, null, 3000) != 0
                    && res == KillResult.KILLED)
                res = KillResult.FAILED;
        }
        return res;
    }

    /** Waits up to waitMs for the binary's processes to end; returns the ms waited. */
    static int waitForExit(String path, int waitMs) {
        long start = now();
        // Polls /proc every 20 ms. Returns near 0 when nothing runs, or at least waitMs when the
        // processes never end.
        while (!findProcesses(path).isEmpty() && now() - start < waitMs)
            sleep(20);
        return (int)(now() - start);
    }

    /**
     * Sends one command to the engine (a POST of the NUL-separated arguments to its "ipc" path)
     * and fills res from its JSON answer. Returns the command's retval, -1 when the engine can't
     * be reached.
     */
    int ipc(String[] args, ipc_result res, int timeoutMs) {
        try {
            // A new connection per call; timeoutMs applies to the connect and to the read
            // separately.
            HttpURLConnection c = (HttpURLConnection) new URL(apiUrl("ipc")).openConnection();
            c.setConnectTimeout(timeoutMs);
            c.setReadTimeout(timeoutMs);
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // The arguments are joined by NUL characters, so an argument may hold spaces but
                // not a NUL.
                out.write(toBytes(TextUtils.join("\0", args)));
            }
            // An error status makes getInputStream throw an IOException, so a non-2xx answer also
            // ends as -1.
            org.json.JSONObject json =
                new org.json.JSONObject(bytesToString(readAll(c.getInputStream())));
            // getInt throws JSONException when retval is missing, which is caught below.
            res.retval = json.getInt("retval");
            org.json.JSONArray out = json.optJSONArray("out");
            // A missing out array leaves res.out as it was.
            for (int i = 0; out != null && i < out.length(); i++)
                res.out.add(out.getString(i));
            res.err = json.optString("err");
            return res.retval;
        } catch (IOException | org.json.JSONException e) {
            // retval keeps its earlier value; callers detect failure through the returned -1.
            res.err = e.toString();
            return -1;
        }
    }

    // The VPN's JNI bridge (the native library; stubs/ holds its stand-in)

    static io.rendatia.jni.JniBridge jni() { return io.rendatia.jni.JniBridge.get(); }

    /** A flag is a file of its name in the data folder, which the engine shares (its confdir). */
    static void clearFlag(Context ctx, String flag) { new File(getDataDir(ctx), flag).delete(); }

    /**
     * The value of a field declared by the object's class or a superclass, however private; null,
     * with the reason in whynot, when there is none.
     */
    static Object getField(Object obj, String name, StringBuilder whynot) {
        // Walks up from the runtime class, so a subclass field of the same name hides the
        // superclass's. NoSuchFieldException simply moves the search to the superclass.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // setAccessible lets private and protected fields be read.
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                // Appends, so whynot must not be null, and it keeps whatever text earlier calls
                // put there.
                whynot.append("field " + name + " " + e);
                return null;
            }
        }
        // Reached only after every class up to Object has been searched.
        whynot.append("no field " + name + " in " + obj.getClass().getName());
        return null;
    }
}
