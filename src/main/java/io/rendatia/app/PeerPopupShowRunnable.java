package io.rendatia.app;

class PeerPopupShowRunnable implements Runnable {
	final DialogDismissListener parent;

	PeerPopupShowRunnable(DialogDismissListener parent) {
		this.parent = parent;
	}

	@Override public void run() {
		util.showPeerPopup(parent.activity);
	}
}
