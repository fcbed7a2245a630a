/*
 * Click listener that calls the ServiceCallback's onAction when one was supplied; a null callback
 * makes the click a no-op.
 */
package io.rendatia.app;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
    final svc service;
    final ServiceCallback listener;

    SecondActionClickListener(svc service, ServiceCallback listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onAction();
    }
}
