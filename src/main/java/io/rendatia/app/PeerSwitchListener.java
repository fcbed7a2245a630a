/*
 * Peer switch listener: turning the switch off reports an event, stores showPeerPopup as true and
 * shows the peer popup, and turning it on does nothing.
 */
package io.rendatia.app;

import android.widget.CompoundButton;

class PeerSwitchListener implements CompoundButton.OnCheckedChangeListener
{
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            util.reportEvent("perrmit_peer_switch_off", "");
            peerStatus.prefs.setBool(AppConfig.showPeerPopup, true);
            util.showPeerPopup(peerStatus);
        }
    }

    final peer_status peerStatus;

    PeerSwitchListener(peer_status peerStatus) {
        this.peerStatus = peerStatus;
    }
}
