/*
 * Button handler for the peer popup: it reports the choice and opens the store page of a fixed
 * package id rather than this app's own.
 */
package io.rendatia.app;

import android.app.Activity;
import android.content.DialogInterface;

final class PeerPopupPremiumListener implements DialogInterface.OnClickListener {
    final Activity activity;

    PeerPopupPremiumListener(Activity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        util.sendPerr("peer_popup_get_premium", "");
        util.openPlayStore(activity, "io.rendatia.app.prem");
    }
}
