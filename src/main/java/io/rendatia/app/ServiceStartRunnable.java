/*
 * Runnable that only hides the service popup when run.
 */
package io.rendatia.app;

class ServiceStartRunnable implements Runnable {
    final svc service;

    ServiceStartRunnable(svc service) {
        this.service = service;
    }

        @Override
        public void run() {
            service.hidePopup();
        }
}
