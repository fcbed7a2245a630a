/*
 * Per-item poller that refreshes an AppItem's download progress every second through uiHandler.
 * While downloadId is 0 it only reschedules. Otherwise it queries DownloadManager, stores the
 * percentage in item.progress and refreshes the UI. If no row comes back, a progress of 0 is
 * raised to 25.
 */
package io.rendatia.app;

import android.app.DownloadManager;
import android.database.Cursor;
import android.widget.ProgressBar;

class ProgressPoller implements Runnable {
    final AppItem item;
    final browser_activity activity;

    ProgressPoller(AppItem item, browser_activity activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (item.downloadId != 0) {
            browser_activity.log(7, "m_progress_cb.run id=" + item.downloadId);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(item.downloadId);
            Cursor cursor = item.downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // A total of 0 is logged with the download status and yields 25. An unknown total
                // of -1 with some bytes is treated as 20 MB, so 10 MB done gives 10*75/20+25 = 62.
                if (totalSize == 0)
                    util.logEvent("download_total_0", "status=" + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                else if (totalSize == -1 && bytesDownloaded > 0)
                    totalSize = 20 * 1024 * 1024; // 20 mb
                cursor.close();
                int progress = 25;
                if (totalSize != 0)
                    progress = (int) (bytesDownloaded * 75L / totalSize) + 25;
                item.progress = progress;
                // The view's tag must equal apkId, so a view now showing another item keeps its
                // own bar.
                if (item.view != null && item.view.getTag().equals(item.apkId)) {
                    ProgressBar progressBar = (ProgressBar) item.view.findViewById(R.id.progress_bar);
                    progressBar.setProgress(item.progress);
                }
            } else if (item.progress == 0)
                item.progress = 25;
            if (cursor != null && !cursor.isClosed()) // a query with no row
                cursor.close();
            item.activity.refreshUi();
        }
        item.activity.uiHandler.postDelayed(this, 1000);
    }
}
