/*
 * Dialog click handler that finishes the activity whichever button was pressed.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener
    {

        final browser_activity activity;

        FinishClickListener(browser_activity activity) { this.activity = activity; }

        @Override
        public void onClick(DialogInterface dialog, int which) { activity.finish(); }
    }
