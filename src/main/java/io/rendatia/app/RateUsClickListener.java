/*
 * Handles the rate-us button: it opens the store page for this app's own package, reports the
 * click and closes the dialog that was passed in at construction.
 */
package io.rendatia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

final class RateUsClickListener implements View.OnClickListener {
    final Activity activity;
    final AlertDialog dialog;

    RateUsClickListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override public void onClick(View view) {
        util.openPlayStore(activity, activity.getPackageName());
        util.sendPerr("rate_us_on_google_play", "");
        dialog.dismiss();
    }
}
