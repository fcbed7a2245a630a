/*
 * Dialog click handler that calls the activity's onConfirm for any button pressed.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener
{
    final browser_activity activity;

    DialogOkListener(browser_activity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) { activity.onConfirm(); }
}
