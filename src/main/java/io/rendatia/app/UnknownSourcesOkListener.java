/*
 * OK handler of the unknown-sources prompt. It flags the item, when one is given, as awaiting the
 * setting so that onResumeCheck rechecks later, then opens the system settings screen.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class UnknownSourcesOkListener implements DialogInterface.OnClickListener {
    final browser_activity activity;
    final AppItem item;

    UnknownSourcesOkListener(browser_activity activity, AppItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        browser_activity.log(7, "apk_unknown_btn click okay");
        if (item != null)
            item.awaitingUnknownSources = true;
        util.openUnknownSourcesSettings(activity);
    }
}
