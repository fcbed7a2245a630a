/*
 * Share button handler: it calls util.openLink with an empty string on the unblock activity, then
 * reports the click.
 */
package io.rendatia.app;

import android.view.View;

class UnblockShareClickListener implements View.OnClickListener {
    final unblock_activity activity;

    UnblockShareClickListener(unblock_activity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        util.openLink(activity, "");
        util.sendPerr("unblock_activity_share_click", "");
    }
}
