package io.rendatia.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The app's shared helpers, all static, plus one instance (get()) that carries the engine's IPC
 * and the JNI bridge calls.
 */
public class util {

    /** What one IPC command gives back: the engine's return value, its output lines and error. */
    public static class ipc_result {
        final util owner;
        public int retval;
        public List<String> out = new ArrayList<String>();
        public String err = "";

        public ipc_result(util owner) { this.owner = owner; }
    }

    private static util instance;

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

    static void sleep(int ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { }
    }

    // Numbers, strings and versions

    /** 0 for null or for text that is not a whole number. */
    static int toInt(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
    }

    static int len(String s) { return s == null ? 0 : s.length(); }

    static byte[] toBytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    static String bytesToString(byte[] b) { return new String(b, StandardCharsets.UTF_8); }

    static int parseSeq(String seq) { return toInt(seq); }

    static String joinOutput(List<String> out) { return TextUtils.join("\n", out); }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.2"; a missing
     * part counts as 0. Negative when v1 is older, 0 when equal, positive when newer.
     */
    static int compareVersions(String v1, String v2) {
        String[] a = v1.split("\\."), b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int res = Integer.compare(i < a.length ? toInt(a[i]) : 0, i < b.length ? toInt(b[i]) : 0);
            if (res != 0)
                return res;
        }
        return 0;
    }

    /** One "name=value" query pair, both URL encoded; callers join the pairs with "&". */
    static String urlParam(String name, String value) {
        try {
            return URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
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
        return (int)(dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    static boolean isOnline(Context ctx) {
        NetworkInfo info = ((ConnectivityManager)ctx.getSystemService(
            Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Files and folders

    static boolean fileExists(String path) { return new File(path).exists(); }

    /** The whole file, or null when it can't be read. */
    static byte[] readFileBytes(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    static String readFile(String path) {
        byte[] b = readFileBytes(path);
        return b == null ? null : bytesToString(b);
    }

    static void writeFile(String path, String text) {
        try (FileWriter w = new FileWriter(path)) { w.write(text); } catch (IOException e) { }
    }

    static void copyFile(String from, String to) {
        byte[] b = readFileBytes(from);
        if (b == null)
            return;
        try (FileOutputStream out = new FileOutputStream(to)) { out.write(b); } catch (IOException e) { }
    }

    static void renameFile(String from, String to) { new File(from).renameTo(new File(to)); }
    static void moveFile(File f, String to) { renameFile(f.getPath(), to); }
    static void deleteFile(File f) { f.delete(); }

    /** Deletes the folder with all it holds. */
    static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                deleteDir(f);
        dir.delete();
    }

    static void deletePath(String path) { deleteDir(new File(path)); }

    /** The bytes of all files under the folder (of the file itself when it is one). */
    static long dirSize(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return dir.length();
        long size = 0;
        for (File f : files)
            size += dirSize(f);
        return size;
    }

    static long pathSize(String path) { return dirSize(new File(path)); }

    static String getDataDir(Context ctx) { return ctx.getFilesDir().getPath(); }
    static String getConfDir(Context ctx) { return getDataDir(ctx); }
    static String getAppDir(Context ctx) { return getDataDir(ctx); }
    static String getLibDir(Context ctx) { return ctx.getApplicationInfo().nativeLibraryDir; }
    static String getDownloadDir(Context ctx) { return getDataDir(ctx) + "/download"; }

    /** The work folder stored in workDir (bcast_recv moves it), else the data folder. */
    static String getWorkDir(Context ctx) {
        String dir = new AppConfig(ctx).getString(AppConfig.workDir);
        return len(dir) > 0 ? dir : getDataDir(ctx);
    }

    // Links

    static String getBaseUrl() { return "http://vendor.example"; }
    static String getHomeUrl() { return getBaseUrl(); }
    static String getLicenseUrl() { return getBaseUrl() + "/legal/license"; }

    // Server addresses (issue "Server client" writes them; compile-only until then)

    static String getCcgiHost() { return ""; }
    static String getCcgiPath() { return ""; }
    static String getSiteHost() { return ""; }
    static String getSitePath() { return ""; }

    // Logs and error reports (issue "Logs" writes them; compile-only until then)

    static AppConfig conf;
    static final Object logLock = new Object();
    static int logState;
    static String pendingLog = "";
    static FileWriter logWriter;
    static File logFile;
    static String logDir;
    static Pattern perrFilePattern = Pattern.compile("(\\d{8}_\\d{6}_perr_.+)\\.(\\d+)\\.log");

    static synchronized void init(Context ctx) {
        if (conf == null)
            conf = new AppConfig(ctx.getApplicationContext());
    }

    static void uninit() { }
    static void initActivity(Activity activity) { }
    static void releaseActivity() { }
    static void cleanup() { }
    static boolean isDisabled() { return false; }
    static boolean isExiting() { return false; }
    static void closeLog() { }
    static void flushLog() { }
    static int log(String tag, int level, String msg) { return 0; }
    static int log(int level, String msg) { return 0; }
    static int logTag(String tag, int level, String msg) { return 0; }
    static void logInfo(String msg) { }
    static void logEvent(String name, String info) { }
    static void logEvent(int level, String name, String info) { }
    static void logEventWithLevel(int level, String name, String info) { }
    static void logWithLevel(int level, String name, String info, String extra) { }
    static void logStat(int level, String name, String info) { }
    static void logUserAction(String msg) { }
    static void logUserAction(int level, String name, String info) { }
    static int report(String name, String info) { return -1; }
    static void reportEvent(String name, String info) { }
    static void reportError(int level, String name, String info) { }
    static void reportError(int level, String name, String info, String extra) { }
    static void reportException(String name, Exception e) { }
    static void sendEvent(String name, String info) { }
    static void sendPerr(String name, String info) { }
    static void sendPerrAtLevel(int level, String name, String info) { }
    static int sendPerrFile(String url, String type, int seq, String file, String data) { return -1; }
    static String getDebugInfo() { return ""; }
    static String getDeviceInfo() { return ""; }

    // Installed apps

    static boolean isInstalled(Context ctx, String pkg) {
        try {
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
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null)
            ctx.startActivity(intent);
    }

    static boolean unknownSourcesEnabled(Context ctx) {
        if (Build.VERSION.SDK_INT >= 26)
            return ctx.getPackageManager().canRequestPackageInstalls();
        return Settings.Secure.getInt(ctx.getContentResolver(),
            Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }

    static void openUnknownSourcesSettings(Context ctx) {
        ctx.startActivity(Build.VERSION.SDK_INT >= 26 ? new Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + ctx.getPackageName()))
            : new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }

    // Apps, the store and screens (the main screen, settings and peer issues write the empty ones)

    static void openUrl(Context ctx, String url) {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The store page of the app; referrer, when not empty, goes with it. */
    static void openPlayStore(Context ctx, String pkg, String referrer) {
        openUrl(ctx, "market://details?id=" + pkg
            + (referrer.isEmpty() ? "" : "&referrer=" + Uri.encode(referrer)));
    }

    static void openPlayStore(Context ctx, String pkg) { openPlayStore(ctx, pkg, ""); }
    static void openAppStore(Context ctx, String pkg) { openPlayStore(ctx, pkg, ""); }
    static void openStorePage(Context ctx, String pkg) { openPlayStore(ctx, pkg, ""); }

    static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    static void showMessage(Context ctx, String msg) { showToast(ctx, msg); }

    /** True while the free version's limit applies; kept in force until the billing check lands. */
    static boolean isLimited(Context ctx) { return true; }

    static void launchApp(Context ctx, String pkg, String url) { }
    static void installApk(Context ctx, String path) { }
    static void installApk(Context ctx, String apkId, String clickSource) { }
    static void downloadApk(Context ctx, String apkId) { }
    static void share(Context ctx, String pkg) { }
    static void openLink(Context ctx, String pkg) { }
    static void shareApp(Context ctx, String pkg) { }
    static void rateApp(Activity activity, int stars) { }
    static void sendEmail(String chooserTitle, String to, String subject, String body,
            String attachPath, boolean attach, Activity activity) { }
    static void showPeerPopup(Activity activity) { }
    static Dialog currentDialog;
    static void resetStats(Context ctx) { }
    static void showNotification(Context ctx, String id, String title, String text, int icon,
            Bitmap largeIcon) { }

    // System events (issue "Service popup, notification, ... system events"; compile-only until then)

    static void updateServiceState(Context ctx) { }
    static void onBootCompleted(Context ctx, AppConfig prefs) { }
    static void onConnectivityChanged(Context ctx) { }
    static void updatePeerState(Context ctx, AppConfig prefs, States states) { }
    static String findWorkDirUri(Context ctx) { return null; }
    static void changeWorkDir(Context ctx, String uri) { }

    // The engine's process and IPC (issue "Engine service"; compile-only until then)

    static String apiUrl(String path) { return ""; }
    static boolean isGdbEnabled() { return false; }
    static boolean isPremium(Context ctx) { return false; }

    static int exec(String prefix, String cmd, boolean wait, StringBuilder out, StringBuilder err,
            String env, int timeoutMs) { return -1; }

    static KillResult killAll(String path, int signo) { return KillResult.NOT_FOUND; }
    static int waitForExit(String path, int waitMs) { return 0; }
    int ipc(String[] args, ipc_result res, int timeoutMs) { return -1; }

    // The VPN's JNI bridge (issue "VPN tunnel"; compile-only until then)

    static util jni() { return get(); }
    int[] jni_pipe() { return null; }
    void pipe_close(int fd) { }
    void pipe_wake(int fd) { }
    int pipe_server_listen(byte[] name) { return -1; }
    static void clearFlag(Context ctx, String flag) { }

    /**
     * The value of a field declared by the object's class or a superclass, however private; null,
     * with the reason in whynot, when there is none.
     */
    static Object getField(Object obj, String name, StringBuilder whynot) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                whynot.append("field " + name + " " + e);
                return null;
            }
        }
        whynot.append("no field " + name + " in " + obj.getClass().getName());
        return null;
    }
}
