/*
 * Cancel handler that resets the activity's actionTarget to NONE when the dialog is cancelled, for
 * example with back.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class ResetOnCancelListener implements DialogInterface.OnCancelListener
    {

        final browser_activity activity;

        ResetOnCancelListener(browser_activity activity) { this.activity = activity; }

        @Override
        public void onCancel(DialogInterface dialog) { activity.actionTarget = ActionTarget.NONE; }
    }
