/*
 * Completion callback for an update download: it restores the button's update label, and only
 * while the activity is active it either installs the APK at path or shows a failure message
 * ending with the app name. It then stops progress refreshes and hides the bar.
 */
package io.rendatia.app;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

class DownloadCallback2 implements DownloadCallback
    {
        final Button button;
        final ProgressBar progressBar;
        final browser_activity activity;

        DownloadCallback2(browser_activity activity, Button button, ProgressBar progressBar)
        {
            this.activity = activity;
            this.button = button;
            this.progressBar = progressBar;
        }

        @Override
        public void onFinished(String uri, String path, boolean downloaded)
        {
            button.setText(R.string.update);
            if (activity.active)
            {
                if (downloaded)
                    util.installApk(activity, path);
                else
                {
                    String failedDownloading = activity.getString(R.string.failed_downloading);
                    failedDownloading += " " + activity.getResources().getString(R.string.app_name);
                    util.showMessage(activity, failedDownloading);
                }
                // Removing progressUpdater first keeps it from refreshing a bar that is being
                // hidden.
                activity.uiHandler.removeCallbacks(activity.progressUpdater);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }
