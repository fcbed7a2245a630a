/*
 * Runnable that calls startDownload on the app item it holds, wherever it is run.
 */
package io.rendatia.app;

class RefreshRunnable implements Runnable {
    final AppItem target;

    RefreshRunnable(AppItem appItem) {
        this.target = appItem;
    }

    @Override
    public void run() {
        this.target.startDownload();
    }
}
