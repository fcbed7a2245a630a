package io.rendatia.app;

class PopupHideRunnable implements Runnable {
    final svc service;

    PopupHideRunnable(svc service) {
        this.service = service;
    }

        @Override
        public void run() {
            // Only hides the popup; nothing is started here.
            service.hidePopup();
        }
}
