/*
 * Runnable, posted to the UI thread by PeerStatusTimerTask, that calls refresh on its peer_status.
 */
package io.rendatia.app;

class PeerStatusRefreshTask implements Runnable
{
    @Override
    public void run() {
        owner.peerStatus.refresh();
    }

    final PeerStatusTimerTask owner;

    PeerStatusRefreshTask(PeerStatusTimerTask owner) {
        this.owner = owner;
    }
}
