/*
 * Dialog button listener that records a not-working report through util.logUserAction with code 5,
 * the label user_click_not_working and the helper's apk name.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class NotWorkingClickListener implements DialogInterface.OnClickListener {
    final NotWorkingHelper helper;

    NotWorkingClickListener(NotWorkingHelper notWorkingHelper) {
        this.helper = notWorkingHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        util.logUserAction(5, "user_click_not_working", this.helper.apkName);
    }
}
