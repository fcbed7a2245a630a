/*
 * Polls one DownloadManager entry by id and shows its progress on a progress bar. It reposts
 * itself on uiHandler every second, whether or not a row was found, so it keeps running until it
 * is removed from that handler.
 */
package io.rendatia.app;

import android.app.DownloadManager;
import android.database.Cursor;
import android.widget.ProgressBar;

class DownloadProgressPoller implements Runnable {
    final browser_activity activity;
    final long downloadId;
    final DownloadManager downloadManager;
    final ProgressBar progressBar;

    DownloadProgressPoller(browser_activity activity, long downloadId, DownloadManager downloadManager, ProgressBar progressBar) {
        this.activity = activity;
        this.downloadId = downloadId;
        this.downloadManager = downloadManager;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

            if (totalSize == -1 && bytesDownloaded > 0)
                totalSize = 20 * 1024 * 1024; // 20 mb
            cursor.close();

            // The bar keeps 25 points as a floor and maps bytes onto the remaining 75. Example: 5
            // MB of an unknown size, taken as 20 MB, gives 75*5/20+25 = 43. A total of 0 leaves
            // 25, and the long product keeps large byte counts from overflowing int.
            int progress = 25;
            if (totalSize != 0)
                progress = (int) (75L * bytesDownloaded / totalSize) + 25;
            progressBar.setProgress(progress);
        } else if (cursor != null)
            cursor.close();
        activity.uiHandler.postDelayed(this, 1000);
    }
}
