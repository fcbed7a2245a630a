/*
 * Dialog click handler that opens this app's own Play Store page, using the package name as the
 * id.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class StoreClickListener implements DialogInterface.OnClickListener
    {

        final browser_activity activity;

        StoreClickListener(browser_activity activity) { this.activity = activity; }

        @Override
        public void onClick(DialogInterface dialog, int which) { util.openPlayStore(activity, activity.getPackageName()); }
    }
