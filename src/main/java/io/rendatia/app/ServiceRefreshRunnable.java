/*
 * Last step of the button timer chain: hides the popup through the owning task's svc.
 */
package io.rendatia.app;

class ServiceRefreshRunnable implements Runnable {
    final DelayedRefreshTask task;

    ServiceRefreshRunnable(DelayedRefreshTask task) {
        this.task = task;
    }

                        @Override
                        public void run() {
                            task.task.service.hidePopup();
                        }
}
