/*
 * Peer popup button that reports the choice and turns off showPeerPopup, so DialogDismissListener
 * stops scheduling the popup.
 */
package io.rendatia.app;

import android.content.DialogInterface;

final class PeerPopupStayListener implements DialogInterface.OnClickListener {
    @Override public void onClick(DialogInterface dialog, int which) {
        util.sendPerr("peer_popup_stay_peer", "");
        util.conf.setBoolean(AppConfig.showPeerPopup, false);
    }
}
