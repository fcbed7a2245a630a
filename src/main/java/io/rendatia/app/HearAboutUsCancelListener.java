/*
 * Cancel handler for the hear-about-us dialog that reports a fixed cancel event through util with
 * an empty detail string.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class HearAboutUsCancelListener implements DialogInterface.OnCancelListener
{
    @Override
    public void onCancel(DialogInterface dialog) {
        util.reportEvent("help_proj_hear_about_us_cancel", "");
    }

    final help_proj_activity activity;

    HearAboutUsCancelListener(help_proj_activity activity) {
        this.activity = activity;
    }
}
