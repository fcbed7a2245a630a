/*
 * Delayed task, posted on dialog dismissal, that shows the peer popup on the listener's activity.
 */
package io.rendatia.app;

class DismissRunnable implements Runnable {
	final DialogDismissListener parent;

	DismissRunnable(DialogDismissListener parent) {
		this.parent = parent;
	}

	@Override public void run() {
		util.showPeerPopup(parent.activity);
	}
}
