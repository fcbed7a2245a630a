/*
 * Timer task that, on each tick, moves to the UI thread and refreshes peer_status there through
 * PeerStatusRefreshTask.
 */
package io.rendatia.app;

import java.util.TimerTask;

class PeerStatusTimerTask extends TimerTask
{
    @Override
    public void run() {
        peerStatus.runOnUiThread(new PeerStatusRefreshTask(this));
    }

    final peer_status peerStatus;

    PeerStatusTimerTask(peer_status peerStatus) {
        this.peerStatus = peerStatus;
    }
}
