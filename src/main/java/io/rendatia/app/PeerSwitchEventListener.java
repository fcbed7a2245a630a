/*
 * Settings change listener that turns the peer switch back on when showPeerPopup changes and now
 * reads true, ignoring other keys and false values.
 */
package io.rendatia.app;

class PeerSwitchEventListener extends AbstractSettings
{
    @Override
    public void onChange(Object obj) {
      onSwitchEvent((ConfigKey)obj);
    }

    public void onSwitchEvent(ConfigKey key) {
        if (key == AppConfig.showPeerPopup) {
            if (peerStatus.prefs.getBool(AppConfig.showPeerPopup))
                peerStatus.peerSwitch.setChecked(true);
        }
    }

    final peer_status peerStatus;

    PeerSwitchEventListener(peer_status peerStatus) {
        this.peerStatus = peerStatus;
    }
}
