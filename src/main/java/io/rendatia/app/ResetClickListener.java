/*
 * Dialog click handler that resets the activity's actionTarget to NONE for any button.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class ResetClickListener implements DialogInterface.OnClickListener
{
    final browser_activity activity;

    ResetClickListener(browser_activity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) { activity.actionTarget = ActionTarget.NONE; }
}
