/*
 * Clears the shared current-dialog reference when a dialog closes. While the peer popup setting is
 * on, it also schedules DismissRunnable to show that popup half a second later.
 */
package io.rendatia.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final Activity activity;
    DialogDismissListener(Activity activity) { this.activity = activity; }

    @Override public void onDismiss(DialogInterface dialog) {
        util.currentDialog = null;
        // new Handler() binds to the looper of the thread running onDismiss.
        if (util.conf.getBoolean(AppConfig.showPeerPopup))
            new Handler().postDelayed(new DismissRunnable(this), 500);
    }
}
