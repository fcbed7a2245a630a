/*
 * Downloads APK files through the system DownloadManager into the public Downloads folder and
 * tells each caller how its download ended. enqueue starts a download, or reuses the running one
 * for the same URI, and records the caller's DownloadCallback by download id. This object
 * registers itself as a broadcast receiver only while at least one download is tracked. onReceive
 * sends completion broadcasts to onDownloadComplete, which reports the result and forgets the
 * download. It sends notification clicks to onNotificationClicked, which installs a finished file.
 * The receiver is unregistered once the callback map is empty.
 */
package io.rendatia.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.util.HashMap;

class ApkDownloader extends BroadcastReceiver {
    /**
     * The two maps are kept in step: every id in callbacks has its URI string in idByUri, and
     * entries are added and removed together in enqueue, removeDownload and onDownloadComplete.
     */
    private final HashMap<Long, DownloadCallback> callbacks; // indexed by download id
    /**
     * Key is the URI's string form, so a second enqueue of the same address finds the running
     * download instead of starting another.
     */
    private final HashMap<String, Long> idByUri;
    private Context context;
    private DownloadManager downloadManager;
    /**
     * Guards against registering the receiver twice, or unregistering it when it was never
     * registered.
     */
    private boolean started;

    ApkDownloader(Context ctx) {
        context = ctx;
        downloadManager = (DownloadManager) context.getSystemService(
                            Context.DOWNLOAD_SERVICE);
        started = false;
        callbacks = new HashMap<>();
        idByUri = new HashMap<>();
    }

    private void startReceiver() {
        if (started) {
            log(3, "already started dm_bcast_recv");
            return;
        }
        // One receiver handles both finished downloads and taps on the download notification;
        // onReceive tells them apart by action.
        IntentFilter intentFilter = new IntentFilter(
            DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        context.registerReceiver(this, intentFilter);
        started = true;
    }

    private void stopReceiver() {
        if (!started) {
            return;
        }
        // Android throws IllegalArgumentException when the receiver is not registered; the flag is
        // reset either way so a later enqueue registers it again.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // swallow the exception
        }
        started = false;
    }

    /**
     * Cancels a tracked download and tells its callback it failed with an empty local URI. It
     * returns false, touching nothing, when the DownloadManager has no row for the id or this
     * object never tracked it.
     */
    public boolean removeDownload(long id) {
        if (!started) {
            log(3, "delete shouldn't work " + id + " (not m_started)");
        }
        Cursor cursor = queryById(downloadManager, id);
        if (cursor == null) {
            log(3, "download doesn't exist " + id + " (no cursor)");
            return false;
        }
        // Downloads started by other code are left alone, so only ids this object enqueued can be
        // removed here.
        if (!callbacks.containsKey(id)) {
            cursor.close();
            log(3, "download doesn't exist " + id + " (no key)");
            return false;
        }
        String uri = cursor.getString(cursor.getColumnIndex(
            DownloadManager.COLUMN_URI));
        cursor.close();
        log(7, "removing id " + id);
        downloadManager.remove(id);
        // The callback is removed before the URI entry, using the URI read from the row before the
        // cursor was closed.
        callbacks.remove(id).onFinished(uri, "", false);
        idByUri.remove(uri);
        // With no downloads left there is nothing to listen for, so the broadcast receiver is
        // released.
        if (callbacks.isEmpty()) {
            stopReceiver();
        }
        return true;
    }

    public boolean hasUri(String uri) {
        return idByUri.containsKey(uri);
    }

    public long enqueue(String uri, String title,
      String description, String fileName, DownloadCallback callback) {
            return enqueue(Uri.parse(uri), title, description, fileName, callback);
    }

    /**
     * Returns the DownloadManager id on success, -1 when the download folder can't be used, and 0
     * when the DownloadManager rejects the request. The receiver is started first so no completion
     * broadcast can arrive before it is registered.
     */
    public long enqueue(Uri uri, String title,
      String description, String fileName, DownloadCallback callback) {
        if (!started) {
            startReceiver();
        }
        long id;
        if (hasUri("" + uri)) {
            id = idByUri.get("" + uri);
            callbacks.put(id, callback); // the latest caller is told, as a rebuilt row replaces its old one
        } else {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDescription(description);
            request.setTitle(title);
            request.setNotificationVisibility(DownloadManager.Request
                .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // setDestinationInExternalPublicDir throws IllegalStateException when external storage
            // is not available. The receiver just started is stopped again if nothing else is
            // pending.
            try {
                request.setDestinationInExternalPublicDir(Environment
                    .DIRECTORY_DOWNLOADS, fileName);
            } catch (IllegalStateException e) {
                if (callbacks.isEmpty())
                    stopReceiver();
                return -1;
            }
            // The APK MIME type lets the finished file be opened by the package installer.
            request.setMimeType("application/vnd.android.package-archive");
            // An id is recorded only after enqueue succeeds, so a rejected request leaves both
            // maps unchanged.
            try {
                id = downloadManager.enqueue(request);
            } catch (IllegalArgumentException e) {
                if (callbacks.isEmpty())
                    stopReceiver();
                return 0;
            }
            log(7, "adding id " + id);
            callbacks.put(id, callback);
            idByUri.put("" + uri, id);
        }
        return id;
    }

    // Return a cursor on the download's row, or null if there is none
    private Cursor queryById(DownloadManager downloadManager, long id) {
        // The returned cursor is positioned on its first row and must be closed by the caller;
        // every caller here closes it on each path.
        DownloadManager.Query query = new DownloadManager.Query()
            .setFilterById(id);
        Cursor cursor = downloadManager.query(query);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return null;
        }
        return cursor;
    }

    // Return one of: STATUS_FAILED, STATUS_PAUSED, STATUS_PENDING,
    // STATUS_RUNNING, or STATUS_SUCCESSFUL.
    private int getStatus(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
    }

    /**
     * Reports a finished download to the callback recorded for it, then forgets it. Ids with no
     * row, or that this object does not track, are ignored. This covers removed downloads and
     * downloads enqueued by other code.
     */
    private void onDownloadComplete(DownloadManager manager, long id) {
        Cursor cursor = queryById(manager, id);
        if (cursor == null) {
            return;
        }
        if (!callbacks.containsKey(id)) {
            cursor.close();
            log(7, "download doesn't exist " + id);
            return;
        }
        String uri = cursor.getString(cursor.getColumnIndex(
            DownloadManager.COLUMN_URI));
        boolean success = getStatus(cursor) == DownloadManager.STATUS_SUCCESSFUL;
        // The local file URI is read only on success; failed downloads report an empty string, as
        // removeDownload does.
        String localUri = success ? cursor.getString(cursor.getColumnIndex(
            DownloadManager.COLUMN_LOCAL_URI)) : "";
        cursor.close();
        log(7, "removing id " + id);
        callbacks.remove(id).onFinished(uri, localUri, success);
        idByUri.remove(uri);
        if (callbacks.isEmpty()) {
            stopReceiver();
        }
    }

    /**
     * Installs the file only when the tapped download has finished successfully; taps on running
     * or failed downloads do nothing. The download does not need to be in the callback map.
     */
    private void onNotificationClicked(DownloadManager manager, long id) {
        Cursor cursor = queryById(manager, id);
        if (cursor == null) {
            return;
        }
        if (getStatus(cursor) != DownloadManager.STATUS_SUCCESSFUL) {
            cursor.close();
            return;
        }
        String uri = cursor.getString(cursor.getColumnIndex(
            DownloadManager.COLUMN_LOCAL_URI));
        cursor.close();
        util.installApk(context, uri);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing extra yields id 0, which normally matches no row, so queryById returns null
        // and the handler does nothing.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            onDownloadComplete(downloadManager, id);
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationClicked(downloadManager, id);
        }
    }

    private static int log(int prio, String msg) {
        return util.log("apk_downloader", prio, msg);
    }
}
