/*
 * Forwards a view click to the ServiceCallback's onAction, doing nothing when no callback was
 * given; the svc reference is only stored.
 */
package io.rendatia.app;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final svc service;
    final ServiceCallback listener;

    ActionClickListener(svc service, ServiceCallback listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onAction();
    }
}
